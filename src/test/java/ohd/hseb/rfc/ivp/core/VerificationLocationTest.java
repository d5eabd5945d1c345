/*
 * Builds locations from nine-field rows and checks that a row with type-source FR is the
 * persistence version of its FF row, which pairs each location claims, how an observed-bounds
 * string becomes regions, which response times are valid, and that a short row or an unreadable
 * bounds string throws VerificationLocationException.
 */
package ohd.hseb.rfc.ivp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import ohd.hseb.raxdb.generated.VfypairsRecord;

public class VerificationLocationTest
{
	private static VerificationLocation location(String fcstTS, String responseTime, String observedBounds) throws Exception
	{
		// Only the type-source, response time and observed-bounds string vary between the
		// locations built here.
		Vector row = new Vector(Arrays.asList("DAT1", "HG", "I", "Z", fcstTS, "RG", responseTime, "Y", "N"));
		return new VerificationLocation(row, "", observedBounds, "PROCESSED");
	}

	@Test
	public void persistenceRowsPairsAndBoundsFollowTheRowsFields() throws Exception
	{
		VerificationLocation forecast = location("FF", "FAST", "0, 30, 3");
		VerificationLocation persistence = location("FR", "FAST", "");

		// The relation runs one way: FR is the persistence version of FF, not the reverse.
		assertTrue(persistence.isThisLocationPersistenceVersionOfPassedInLocation(forecast));
		assertFalse(forecast.isThisLocationPersistenceVersionOfPassedInLocation(persistence));

		VfypairsRecord pair = new VfypairsRecord();
		pair.setLid("DAT1");
		pair.setPe1("H");
		pair.setPe2("G");
		pair.setDur("I");
		pair.setE("Z");
		pair.setFcst_t("F");
		// Type F with source R makes this an FR pair, so only the persistence location claims it.
		pair.setFcst_s("R");
		assertTrue(persistence.isPairForThisLocation(pair));
		assertFalse(forecast.isPairForThisLocation(pair));

		// "0, 30, 3" gives three regions of width 10: the first ends at 10 and the overall maximum
		// is 30.
		assertEquals(3, forecast.getObservedBounds().getNumberOfRegions());
		assertEquals(10.0, forecast.getObservedBounds().getRegionMax(0), 0.0);
		assertEquals(30.0, forecast.getOverallObservedMax(), 0.0);
		// no bounds: one category of every value above the missing value
		assertEquals(1, forecast.getForecastBounds().getNumberOfRegions());
		// With no forecast bounds the overall minimum is the missing value -999.
		assertEquals(-999.0, forecast.getOverallForecastMin(), 0.0);

		assertTrue(forecast.isThisLocationValid());
		// Response time SOON makes a location invalid, where FAST is valid.
		assertFalse(location("FF", "SOON", "").isThisLocationValid());
		// A location built from a row is not flagged as read from vfyruninfo.
		assertFalse(forecast.isInVfyruninfoTable());
	}

	@Test
	public void shortRowsAndUnreadableBoundsAreRejected() throws Exception
	{
		try
		{
			// Two numbers are not a readable bounds string.
			location("FF", "FAST", "0, 30");
			fail();
		}
		catch (VerificationLocationException vle)
		{
		}
		try
		{
			// A two-field row falls short of the nine fields.
			new VerificationLocation(new Vector(Arrays.asList("DAT1", "HG")), "", "", "RAW");
			fail();
		}
		catch (VerificationLocationException vle)
		{
		}
	}
}
