package ohd.hseb.rfc.ivp.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ohd.hseb.db.DbTable;
import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Forecasts and raw observations of two locations put in the database that ivp_db_url names
 * (.ci/run makes it), paired by a batch run of pairing tokens and doPairing, then read back from
 * vfypairs through VfypairsDataHandler.
 */
public class PairingBatchProcessorTest
{
	@Before
	public void setUp() throws Exception
	{
		// Old PRA rows are removed first, so pair counts depend on this setup alone.
		TestDatabase.delete("PRA%", "pedfsep", "pecrsep", "vfyruninfo", "vfypairs");
		TestDatabase.locations("FF", "PRA1", "PRA2");
		// persistence rows, left out of pairing by FCST_TS ALL; they read the FR pairs back
		TestDatabase.locations("FR", "PRA1", "PRA2");

		// basis time 12:00; PRA1 valid 18:00 (observed at 19:00, the window's edge), 00:00 (observed
		// then) and 06:00 (observed at 07:15, outside); observed at 11:45 for persistence
		TestDatabase.forecast("PRA1", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 5.0);
		TestDatabase.forecast("PRA1", "2026-04-02 00:00:00", "2026-04-01 12:00:00", 6.0);
		TestDatabase.forecast("PRA1", "2026-04-02 06:00:00", "2026-04-01 12:00:00", 7.0);
		// The columns name the hour and minute of each value on the row's day: 3.0 at 11:45 and
		// 5.5 at 19:00.
		TestDatabase.observations("PRA1", "2026-04-01 00:00:00", "z1145, z1900", 3.0, 5.5);
		TestDatabase.observations("PRA1", "2026-04-02 00:00:00", "z0000, z0715", 6.5, 7.5);
		// PRA2: nothing observed before the basis time, so no persistence pair
		TestDatabase.forecast("PRA2", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 10.0);
		TestDatabase.observations("PRA2", "2026-04-01 00:00:00", "z1830", 11.0);
	}

	private static void doPairing() throws Exception
	{
		PairingBatchProcessor processor = new PairingBatchProcessor();
		// A window of 1 hour pairs 18:00 with the 19:00 observation, at its edge, and leaves 06:00
		// unpaired against 07:15.
		String[][] tokens = {{"LOCATION", "PRA1,PRA2"}, {"PE", "HG"}, {"DUR", "<default>"}, {"EXTREMUM", "Z"},
			{"FCST_TS", "ALL"}, {"OBS_TYPE", "RAW"}, {"PAIRING_WINDOW", "1"}, {"PERSISTENCE", "ON"},
			{"START_TIME", "2026-04-01 00:00:00"}, {"END_TIME", "2026-04-03"}};
		for (int i = 0; i < tokens.length; i++)
		{
			assertTrue(processor.processToken(new InputToken(tokens[i][0], tokens[i][1])));
		}
		assertTrue(processor.doPairing());
	}

	/** The pairs of the location read back through VfypairsDataHandler, good then bad. */
	private static List loadPairs(String lid, String ts) throws Exception
	{
		VerificationLocation location =
			(VerificationLocation)VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations(lid, "HG", "I", "Z", ts).get(0);
		VfypairsDataHandler handler = new VfypairsDataHandler(location, HCalendar.processDate("2026-04-01", false),
			HCalendar.processDate("2026-04-03", true), -999);
		handler.loadData();
		// Good pairs come first and bad pairs after them, so a pair marked bad moves to the end of
		// the list.
		List pairs = new ArrayList(handler.getRawData());
		pairs.addAll(handler.getBadData());
		return pairs;
	}

	private static void assertPair(List pairs, int index, String validTime, double fcst, String obsTime, double obs)
	{
		VfypairsRecord pair = (VfypairsRecord)pairs.get(index);
		assertEquals(validTime, DbTable.getDateTimeStringFromLongTime(pair.getValidtime()));
		assertEquals("2026-04-01 12:00:00", DbTable.getDateTimeStringFromLongTime(pair.getBasistime()));
		assertEquals(fcst, pair.getFcstvalue(), 0.0);
		assertEquals(obsTime, DbTable.getDateTimeStringFromLongTime(pair.getObstime()));
		assertEquals(obs, pair.getObsvalue(), 0.0);
		assertEquals("RG", pair.getObs_t() + pair.getObs_s());
	}

	@Test
	public void pairsAreBuiltWithinTheWindowWithPersistenceAndUpdatedByALaterRun() throws Exception
	{
		doPairing();

		List pairs = loadPairs("PRA1", "FF");
		assertEquals(2, pairs.size()); // valid 06:00 has no observation within the hour
		assertPair(pairs, 0, "2026-04-01 18:00:00", 5.0, "2026-04-01 19:00:00", 5.5);
		assertPair(pairs, 1, "2026-04-02 00:00:00", 6.0, "2026-04-02 00:00:00", 6.5);
		assertEquals(VfypairsDataHandler.GOOD_QUALITY_CODE, ((VfypairsRecord)pairs.get(0)).getQuality_code());

		// persistence: the forecast is the last observation by the basis time, the observation the pair's
		pairs = loadPairs("PRA1", "FR");
		assertEquals(2, pairs.size());
		// The persistence forecast, 3.0, is the 11:45 observation, the last one before the 12:00
		// basis time.
		assertPair(pairs, 0, "2026-04-01 18:00:00", 3.0, "2026-04-01 19:00:00", 5.5);
		assertEquals(0, loadPairs("PRA2", "FR").size());
		// PRA2 pairs 18:00 with 18:30, 30 minutes later and inside the window.
		assertPair(loadPairs("PRA2", "FF"), 0, "2026-04-01 18:00:00", 10.0, "2026-04-01 18:30:00", 11.0);

		// a second run updates the pairs, keeping a pair marked bad as bad
		TestDatabase.sql("UPDATE pecrsep SET z1830 = 12.0 WHERE lid = 'PRA2'");
		// A quality code of 0 marks the pair bad, and the second run must keep it bad.
		TestDatabase.sql("UPDATE vfypairs SET quality_code = 0 WHERE lid = 'PRA1' AND fcst_t || fcst_s = 'FF' AND validtime = '2026-04-02 00:00:00'");
		doPairing();
		pairs = loadPairs("PRA2", "FF");
		assertEquals(1, pairs.size());
		assertPair(pairs, 0, "2026-04-01 18:00:00", 10.0, "2026-04-01 18:30:00", 12.0);
		pairs = loadPairs("PRA1", "FF");
		assertEquals(2, pairs.size());
		assertTrue(VfypairsDataHandler.isRecordBad((VfypairsRecord)pairs.get(1)));
		assertPair(pairs, 1, "2026-04-02 00:00:00", 6.0, "2026-04-02 00:00:00", 6.5);
	}
}
