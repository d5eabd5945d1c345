/*
 * Checks how the group tokens turn a list of locations into verification groups, and that bad
 * token values are refused. `processor` builds a fresh processor with defaults and feeds it token
 * pairs in order. `location` builds each test location. `defineGroups` then keeps only the
 * locations that pass the filters and makes either one group per location or one group for a lid
 * list. The list that `getVerificationGroups` returns is kept across calls: later `defineGroups`
 * calls append to it, and `clearGroups` empties it.
 */
package ohd.hseb.rfc.ivp.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.InputToken;

/**
 * Groups defined from locations by the group tokens: the location filters, one group per lid or
 * one of a lid list, the lead and issuance time values, and the values refused.
 */
public class GroupBatchProcessorTest
{
	private static VerificationLocation location(String lid, String ts, String response, String active) throws Exception
	{
		// Only the lid, the forecast time series, the river response and the active flag vary
		// between test locations; the other vector entries are the same for every one.
		return new VerificationLocation(new Vector(Arrays.asList(lid, "HG", "I", "Z", ts, "RG", response, active, "N")), "", "", "RAW");
	}

	private static GroupBatchProcessor processor(String[][] tokens) throws Exception
	{
		GroupBatchProcessor processor = new GroupBatchProcessor();
		// Defaults come first, so any token not given keeps a default value and each token
		// processed afterwards overrides only its own setting.
		processor.createDefaults();
		for (int i = 0; i < tokens.length; i++)
		{
			processor.processToken(new InputToken(tokens[i][0], tokens[i][1]));
		}
		return processor;
	}

	@Test
	public void groupsHoldTheLocationsPassingTheSettingsWithTheirTimes() throws Exception
	{
		GroupBatchProcessor processor = processor(new String[][] {{"RIVER_RESPONSE", "FAST,MEDIUM"},
			{"FCST_TS", "ALL_BUT_PERSIST"}, {"LEADTIME_START", "1days"}, {"LEADTIME_END", "2 days"},
			{"LEADTIME_STEP", "6hr"}, {"ISSUANCE_STEP", "<default>"}});
		List locations = Arrays.asList(location("A", "FF", "FAST", "Y"), location("A", "FR", "FAST", "Y"),
			location("B", "FF", "SLOW", "Y"), location("C", "FF", "MEDIUM", "N"), location("D", "FF", "MEDIUM", "Y"));

		// B is dropped as SLOW, A's FR series by ALL_BUT_PERSIST, and C by the default active
		// setting, so only A (FF) and D give groups.
		processor.defineGroups(GroupBatchProcessor.ONE_PER_LOCATION, locations);
		List groups = processor.getVerificationGroups();
		assertEquals(2, groups.size());
		VerificationGroup group = (VerificationGroup)groups.get(0);
		assertEquals(Arrays.asList("A"), group.getUniqueLids());
		assertEquals(1, group.getVerificationLocations().size());
		// "1days" and "2 days" both parse, with or without a space, to 24 and 48 hours.
		assertEquals(24, group.getLeadtimeStart());
		assertEquals(48, group.getLeadtimeEnd());
		// The first lead time window ends one 6 hour step after the start: 24 + 6 = 30.
		assertEquals(30, group.computeCurrentLeadtimeEnd());
		assertEquals(24, group.computeCurrentIssuanceEnd()); // issuance 0 to 24 hours, no step
		assertEquals("FAST, MEDIUM", group.getResponseTimes().reconstructLine(", ", false));

		// The lid list is matched regardless of case and spaces; B fails the filters, so one more
		// group holding A and D is appended to the same list.
		processor.defineGroups("d, B, a", locations);
		assertEquals(3, groups.size());
		assertEquals(Arrays.asList("A", "D"), ((VerificationGroup)groups.get(2)).getUniqueLids());

		processor.clearGroups();
		assertEquals(0, groups.size());
		try
		{
			// B is SLOW and C is inactive, so no location passes and no group is made.
			processor.defineGroups("B,C", locations);
			fail("no location passes");
		}
		catch (IVPBatchProcessorException ibpe)
		{
			assertEquals("No locations match \"B,C\" and the group settings.\n", ibpe.getMessage());
		}
	}

	@Test
	public void invalidValuesAreRefused() throws Exception
	{
		// Each value breaks its token's rules: an unknown unit, a negative time, an unknown
		// choice, or an unparsable date.
		String[][] tokens = {{"LEADTIME_END", "2 fortnights"}, {"ISSUANCE_START", "-3hours"}, {"ACTIVE", "SOME"},
			{"STATS_BY_LOCATION", "MAYBE"}, {"ANALYSIS_INTERVAL", "WEEKLY"}, {"ANALYSIS_START", "yesterday"}};
		for (int i = 0; i < tokens.length; i++)
		{
			try
			{
				// Each bad token goes to its own fresh processor, so one refusal cannot affect the
				// next check.
				processor(new String[][] {tokens[i]});
				fail(tokens[i][0] + " " + tokens[i][1]);
			}
			catch (BatchFileException bfe)
			{
				assertEquals("Token \"" + tokens[i][0] + "\" value of \"" + tokens[i][1] + "\" is invalid.\n", bfe.getMessage());
			}
		}
	}
}
