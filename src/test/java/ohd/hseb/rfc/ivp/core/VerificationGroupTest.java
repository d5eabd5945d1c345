/*
 * Builds VerificationGroup objects over two in-memory locations and checks how its type-source,
 * lead-time and interval cursors pick subsets of VerificationData, how observed-category subsets
 * are cut, and how VfypairsDataHandler splits pairs held in a map. The location and pair helpers
 * share one key (VG1, HG, I, Z), so the identifier strings built from the pairs match the ones
 * handed to the group through setIdents. Each subset is built from the group's current cursor
 * state, so the reset and goto calls must run in the order shown before each VerificationData is
 * made.
 */
package ohd.hseb.rfc.ivp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * A group's cursors over type-sources, lead times and monthly windows, and the subsets of pairs
 * that VerificationProcessor builds from them.
 */
public class VerificationGroupTest
{
	/**
	 * Milliseconds in an hour; pair() multiplies lead times by it.
	 */
	private static final long HOUR = 3600000L;

	private static VerificationLocation location(String ts) throws Exception
	{
		// Only the type-source varies between locations; the third argument is the observed-bounds
		// string, left empty here.
		return new VerificationLocation(new Vector(Arrays.asList("VG1", "HG", "I", "Z", ts, "RG", "FAST", "Y", "N")), "", "", "RAW");
	}

	private static VfypairsRecord pair(String ts, int lead, double obs)
	{
		VfypairsRecord rec = new VfypairsRecord();
		// The two-letter type-source is split into type and source letters, so "FF" gives fcst_t F
		// and fcst_s F, matching the key that location() builds.
		String[] key = {"VG1", "H", "G", "I", ts.substring(0, 1), ts.substring(1), "Z", "Z"};
		rec.setLid(key[0]); rec.setPe1(key[1]); rec.setPe2(key[2]); rec.setDur(key[3]);
		rec.setFcst_t(key[4]); rec.setFcst_s(key[5]); rec.setE(key[6]); rec.setP(key[7]);
		// Every pair shares one basis time, so the lead alone moves the valid time: lead 6 puts it
		// at 18:00 on 1 April.
		rec.setBasistime(HCalendar.processDate("2026-04-01 12:00:00", false).getTimeInMillis());
		rec.setValidtime(rec.getBasistime() + lead * HOUR);
		rec.setFcstvalue(obs + 1.0);
		rec.setObsvalue(obs);
		// Good quality keeps the pair; the second test sets 0 on one pair to see it go to the bad
		// list.
		rec.setQuality_code(VfypairsDataHandler.GOOD_QUALITY_CODE);
		return rec;
	}

	@Test
	public void subsetsFollowTheCursorsAndIntervalEdges() throws Exception
	{
		List locations = Arrays.asList(location("FF"), location("FR"));
		// Forecast categories 0 to 20 and observed categories 0 to 10, each in two bins; lead
		// times 0 to 12 cut every 6 hours and issuance hours 0 to 24.
		VerificationGroup group = new VerificationGroup(locations, HCalendar.processDate("2026-01-01", false),
			HCalendar.processDate("2026-12-31", true), VerificationGroup.MONTHLY_WINDOWS, "0, 20, 2", "0, 10, 2",
			0, 12, 6, 0, 24, 0, false, true, "FAST", null, null);
		// Three FF pairs at leads 0, 6 and 12 and one FR pair at lead 6; observations 5 and 9 feed
		// the category checks below.
		List pairs = new ArrayList(Arrays.asList(pair("FF", 0, 2.0), pair("FF", 6, 5.0), pair("FF", 12, 9.0), pair("FR", 6, 7.0)));
		VerificationData data = new VerificationData(pairs);
		// The group takes one identifier per type-source from the data, in the order asserted
		// next.
		group.setIdents(data.getLocationIdentifiers());
		assertEquals(Arrays.asList("VG1 HG I Z FF", "VG1 HG I Z FR"), data.getLocationIdentifiers());

		// lead times [0, 6) then [6, 12], the last interval holding its end
		group.resetForecsastTypeSource();
		// The first lead interval [0, 6) holds only the lead-0 FF pair.
		group.resetLeadtime();
		assertEquals(1, new VerificationData(data, group).getSampleSize());
		// The interval [6, 12] keeps both the lead-6 and lead-12 FF pairs; this subset
		// (observations 5 and 9) is reused for the category checks.
		assertTrue(group.gotoNextLeadtime());
		VerificationData subset = new VerificationData(data, group);
		assertEquals(2, subset.getSampleSize());
		// There is no third lead interval; the type-source cursor then moves to FR, whose only
		// pair has observation 7.
		assertFalse(group.gotoNextLeadtime());
		assertTrue(group.gotoNextForecastTS());
		assertEquals("FR", group.computeCurrentForecastTS());
		assertEquals(7.0, new VerificationData(data, group).getValue(0, VerificationData.OBS_VAR), 0.0);
		assertFalse(group.gotoNextForecastTS());

		// observed categories [0, 5) and [5, 10): 5 goes to the upper one
		assertEquals(2, group.getNumObsCat());
		// Of observations 5 and 9, none lies in [0, 5), which gives null rather than an empty
		// subset, while both lie in [5, 10).
		assertNull(group.extractSubset(subset, 0, true));
		assertEquals(2, group.extractSubset(subset, 1, true).getSampleSize());

		// monthly windows: the whole period once for each calendar month
		group.resetInterval();
		// Eleven advances after the reset reach the twelfth month; one more fails and leaves the
		// cursor on month 12, whose interval ends at the group end.
		for (int month = 1; month < 12; month++)
			assertTrue(group.gotoNextInterval());
		assertFalse(group.gotoNextInterval());
		assertEquals(12, group.computeCurrentMonthlyInterval());
		assertEquals(group.getEnd(), group.computeCurrentIntervalEndDate());
	}

	@Test
	public void pairsInMemoryAreKeptByMonthAndLeadTimeAndSortedByQuality() throws Exception
	{
		// Thirty days later moves this pair's valid time from 1 April to 1 May.
		VfypairsRecord may = pair("FF", 6, 1.0);
		may.setValidtime(may.getValidtime() + 30 * 24 * HOUR);
		VfypairsRecord bad = pair("FF", 24, 3.0);
		bad.setQuality_code(0);
		// Only the first pair is kept: may lies in another month, bad has quality 0 and the
		// lead-30 pair is past the upper bound of 24 set below.
		List pairs = Arrays.asList(pair("FF", 6, 2.0), may, bad, pair("FF", 30, 4.0));
		HashMap source = new HashMap();
		// The map is keyed by the same identifier string the location and VerificationData use.
		source.put("VG1 HG I Z FF", pairs);

		VfypairsDataHandler handler = new VfypairsDataHandler(location("FF"), HCalendar.processDate("2026-01-01", false),
			HCalendar.processDate("2026-12-31", true), 4);
		handler.setSourceOfPairs(source);
		handler.setLeadLb(0);
		handler.setLeadUb(24);
		// The lead bounds are set before loading, and loading filters against them.
		handler.loadDataFromSourcePairs();
		assertEquals(1, handler.getRawData().size());
		assertEquals(2.0, ((VfypairsRecord)handler.getRawData().get(0)).getObsvalue(), 0.0);
		// The bad-quality pair is listed apart, while the out-of-month and out-of-lead pairs are
		// in neither list.
		assertEquals(Arrays.asList(bad), handler.getBadData());
	}
}
