/*
 * Writes rows to the forecast, observation, vfyruninfo and floodcriteria tables through
 * TestDatabase and reads them back with FcstDataHandler, ObsDataHandler and VfyruninfoHandler. The
 * tests check the order of the results, that missing values are dropped, that hourly and
 * six-hourly columns expand, how an observation is chosen by sensor preference and nearness, and
 * what happens when the database cannot be reached. Before each test the DAT rows of every listed
 * table are deleted, so tests do not see each other's rows. insertRow fills the nine shared key
 * columns and then the table-specific values in the order the caller names them.
 */
package ohd.hseb.rfc.ivp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ohd.hseb.db.DbTable;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Forecasts, observations and vfyruninfo rows put in the database that ivp_db_url names (.ci/run
 * makes it), read back through the handlers as PairingProcessor and PairingBatchProcessor use them.
 */
public class ArchiveReadersTest
{
	/**
	 * The nine key columns in the order insertRow fills them; the trailing ", " lets the caller's
	 * column list follow.
	 */
	private static final String KEY = "lid, pe1, pe2, dur, idur, t, s, e, p, ";
	/**
	 * Every table a test writes to, cleared of DAT rows before each test.
	 */
	private static final String[] TABLES = {"pedfsep", "pedcsep", "pehfsep", "peqfsep", "pecrsep", "pedpsep", "vfyruninfo", "floodcriteria"};

	@Before
	public void setUp() throws Exception
	{
		TestDatabase.delete("DAT%", TABLES);
	}

	private static void insertRow(String table, String columns, String lid, String dur, String ts, Object... values) throws SQLException
	{
		// Nine placeholders for the key, then one per extra value, so three values give twelve.
		String marks = "?, ?, ?, ?, ?, ?, ?, ?, ?";
		for (int i = 0; i < values.length; i++)
		{
			marks += ", ?";
		}
		Object[] all = new Object[9 + values.length];
		// Duration varies by table kind; idur is 0, extremum and probability are Z, and the
		// type-source splits into t and s.
		Object[] key = {lid, "H", "G", dur, (short)0, ts.substring(0, 1), ts.substring(1), "Z", "Z"};
		System.arraycopy(key, 0, all, 0, 9);
		System.arraycopy(values, 0, all, 9, values.length);
		TestDatabase.sql("INSERT INTO " + table + " (" + KEY + columns + ") VALUES (" + marks + ")", all);
	}

	private static Calendar time(String dateTime)
	{
		// Times go through DbTable in both directions, so inserted and asserted strings share one
		// form.
		return HCalendar.computeCalendarFromMilliseconds(millis(dateTime));
	}

	private static long millis(String dateTime)
	{
		return DbTable.getLongTimeFromDateTimeString(dateTime);
	}

	private static String dateTime(long millis)
	{
		return DbTable.getDateTimeStringFromLongTime(millis);
	}

	private static List loadForecasts(String dur, String ts) throws FcstDataHandlerException
	{
		// The load window runs from 1 to 3 March; lid, PE and extremum match the inserted rows.
		FcstDataHandler handler = new FcstDataHandler("DAT1", "HG", dur, "Z", ts, time("2026-03-01 00:00:00"), time("2026-03-03 00:00:00"));
		handler.loadData(true);
		assertFalse(handler.doMoreForecastsNeedToBePaired());
		return handler.getRawData();
	}

	private static void assertForecast(List records, int index, String validTime, double value)
	{
		FcstDataRecord record = (FcstDataRecord)records.get(index);
		assertEquals(validTime, dateTime(record.getValidTime()));
		assertEquals(value, record.getValue(), 0.0);
	}

	@Test
	public void forecastsOfEachTableKindComeInValidTimeOrder() throws Exception
	{
		String values = "validtime, basistime, datavalue, shef_qualifier_code, quality_code";
		// Rows go in out of order, so the ascending result shows the sort by valid time.
		insertRow("pedfsep", values, "DAT1", "D", "FF", "2026-03-02 12:00:00", "2026-03-01 00:00:00", 2.0, "Z", 0);
		insertRow("pedfsep", values, "DAT1", "D", "FF", "2026-03-01 12:00:00", "2026-03-01 00:00:00", 1.0, "Z", 0);
		// -9999 is left out as missing.
		insertRow("pedfsep", values, "DAT1", "D", "FF", "2026-03-01 18:00:00", "2026-03-01 00:00:00", -9999.0, "Z", 0);
		// This pedcsep row is returned only when loading CF, not among the FF forecasts.
		insertRow("pedcsep", values, "DAT1", "D", "CF", "2026-03-01 06:00:00", "2026-03-01 00:00:00", 5.0, "Z", 0);

		List records = loadForecasts("D", "FF");
		assertEquals(2, records.size()); // the missing value is left out
		assertForecast(records, 0, "2026-03-01 12:00:00", 1.0);
		assertForecast(records, 1, "2026-03-02 12:00:00", 2.0);

		records = loadForecasts("D", "CF");
		assertEquals(1, records.size());
		assertEquals("CF", ((FcstDataRecord)records.get(0)).getTs());

		// a day row of hourly values: the filled hours, each at validtime plus its hour
		String hours = "validtime, basistime, z0000, z0100, z2300, qz0000, qz0100, qz2300";
		// Each hourly row gives one forecast per filled hour column at validtime plus that hour:
		// three from each day, six in all.
		insertRow("pehfsep", hours, "DAT1", "H", "FF", "2026-03-02 00:00:00", "2026-03-01 00:00:00", 7.0, 8.0, 9.0, "Z", "Z", "Z");
		insertRow("pehfsep", hours, "DAT1", "H", "FF", "2026-03-01 00:00:00", "2026-03-01 00:00:00", 1.0, 2.0, 3.0, "Z", "Z", "Z");
		records = loadForecasts("H", "FF");
		assertEquals(6, records.size());
		assertForecast(records, 0, "2026-03-01 00:00:00", 1.0);
		assertForecast(records, 2, "2026-03-01 23:00:00", 3.0);
		assertForecast(records, 3, "2026-03-02 00:00:00", 7.0);
		// No quality code is inserted for hourly rows, and their records report -999.
		assertEquals(-999, ((FcstDataRecord)records.get(0)).getQualityCode());

		String quarters = "validtime, basistime, z0000, z0600, z1200, z1800, qz0000, qz0600, qz1200, qz1800";
		// Columns z0000 to z1800 give four forecasts at 00, 06, 12 and 18.
		insertRow("peqfsep", quarters, "DAT1", "Q", "FF", "2026-03-01 00:00:00", "2026-03-01 00:00:00", 1.0, 2.0, 3.0, 4.0, "Z", "Z", "Z", "Z");
		records = loadForecasts("Q", "FF");
		assertEquals(4, records.size());
		assertForecast(records, 1, "2026-03-01 06:00:00", 2.0);
		assertForecast(records, 3, "2026-03-01 18:00:00", 4.0);
	}

	private static ObsDataRecord pickObservation(ObsDataHandler handler, long time, boolean persistence, String sensorPrefs)
	{
		// The window spans an hour either side of the time, or for persistence from an hour before
		// up to the time itself.
		handler.chooseBounds(time - 3600000L, persistence ? time : time + 3600000L);
		List candidates = handler.retrieveCandidatesFromList(time, "DAT1", "HG", "I", "Z", persistence);
		ObsDataRecordDesirabilityComparator comparator = new ObsDataRecordDesirabilityComparator();
		comparator.setSensorPrefList(sensorPrefs);
		comparator.setValidTime(time);
		// The comparator returns the index of the best candidate under the sensor preferences and
		// nearness to the time.
		return (ObsDataRecord)candidates.get(comparator.findBestRecord(candidates));
	}

	@Test
	public void theObservationOfThePreferredSensorNearestTheValidTimeIsPicked() throws Exception
	{
		// Each z column is a time of day on the row's date: RX has values at 10:00, 11:30, 11:45,
		// 12:30 and 13:00, RG at 10:00 and 12:00; empty slots give no observation.
		String slots = "obstime, z1000, z1130, z1145, z1200, z1230, z1300, qz1130";
		insertRow("pecrsep", slots, "DAT1", "I", "RG", "2026-03-01 00:00:00", 1.0, null, null, 2.0, null, null, "Z");
		insertRow("pecrsep", slots, "DAT1", "I", "RX", "2026-03-01 00:00:00", 5.0, 3.0, 4.0, null, 6.0, 7.0, "Z");
		insertRow("pecrsep", slots, "DAT1", "I", "RX", "2026-03-05 00:00:00", 9.0, 9.0, 9.0, 9.0, 9.0, 9.0, "Z"); // outside

		// The 5 March row is outside the period, so two rows are loaded.
		ObsDataHandler handler = new ObsDataHandler("DAT1", "HG", "I", "Z", time("2026-03-01 06:00:00"), time("2026-03-02 00:00:00"), 1.0, false);
		handler.setSensorPreferences("RX,RG");
		handler.loadData();
		assertEquals("pecrsep", handler.getTableFromWhichDataWasAcquired());
		assertEquals(2, handler.getRawData().size());
		handler.setCandidateBounds(0, 1);

		// the preferred sensor wins over an observation right at the valid time
		ObsDataRecord best = pickObservation(handler, millis("2026-03-01 12:00:00"), false, "RX,RG");
		// The window is 11:00 to 13:00; RG has a value right at 12:00, but RX is preferred and its
		// nearest value is 11:45.
		assertEquals("RX", best.getTs());
		assertEquals("2026-03-01 11:45:00", dateTime(best.getObsTime()));
		assertEquals(4.0, best.getValue(), 0.0);

		// equally near: the earlier one; with no preferences the nearest of any sensor
		long between = millis("2026-03-01 12:07:30");
		// RX's 11:45 and 12:30 are both 22.5 minutes away, and the earlier wins.
		assertEquals("2026-03-01 11:45:00", dateTime(pickObservation(handler, between, false, "RX").getObsTime()));
		// RG's 12:00 is 7.5 minutes away, nearer than any RX value.
		assertEquals("RG", pickObservation(handler, between, false, ObsDataRecordDesirabilityComparator.NO_SENSOR_PREFS).getTs());

		// persistence takes nothing after the basis time; the bounds also move back to earlier times
		best = pickObservation(handler, millis("2026-03-01 12:20:00"), true, "RX,RG");
		// The persistence window 11:20 to 12:20 leaves out RX at 12:30, so 11:45 remains the
		// nearest RX value.
		assertEquals("2026-03-01 11:45:00", dateTime(best.getObsTime()));
		// The window 9:00 to 11:00 holds RG's 10:00 value of 1.
		assertEquals(1.0, pickObservation(handler, millis("2026-03-01 10:00:00"), false, "RG").getValue(), 0.0);

		// all the observations once the bounds are reset, as the time-series view reads them
		handler.resetBounds();
		// With the bounds reset, the time passed no longer limits the result: all seven slot
		// values of the two rows come back.
		assertEquals(7, handler.retrieveCandidatesFromList(0, "DAT1", "HG", "I", "Z", false).size());
	}

	@Test
	public void processedDailyObservationsLieOnTheDaysOfTheirRow() throws Exception
	{
		// Columns z01 and z02 give two observations; the second, value 2, is dated 2 March at
		// midnight.
		insertRow("pedpsep", "obstime, z01, z02, qz01, qz02", "DAT1", "D", "RG", "2026-03-01 00:00:00", 1.0, 2.0, "Z", "Z");

		ObsDataHandler handler = new ObsDataHandler("DAT1", "HG", "D", "Z", time("2026-03-02 00:00:00"), time("2026-03-03 00:00:00"), -999.0, true);
		handler.loadData();
		assertEquals("pedpsep", handler.getTableFromWhichDataWasAcquired());
		handler.resetBounds();
		List observations = handler.retrieveCandidatesFromList(0, "DAT1", "HG", "D", "Z", false);
		assertEquals(2, observations.size());
		assertEquals("2026-03-02 00:00:00", dateTime(((ObsDataRecord)observations.get(1)).getObsTime()));
		assertEquals(2.0, ((ObsDataRecord)observations.get(1)).getValue(), 0.0);
	}

	@Test
	public void theLocationsOfTheRestrictionsComeInKeyOrderWithTheirFloodCriteria() throws Exception
	{
		// Rows differ only in lid, PE and type-source and go in out of key order.
		String columns = "INSERT INTO vfyruninfo VALUES (?, ?, 'I', 'Z', ?, 'RG', 'FAST', 'Y', 'N')";
		TestDatabase.sql(columns, "DAT2", "QR", "FF");
		TestDatabase.sql(columns, "DAT1", "HG", "FR");
		TestDatabase.sql(columns, "DAT1", "HG", "FF");
		TestDatabase.sql(columns, "DAT3", "HG", "FF");
		TestDatabase.sql("INSERT INTO floodcriteria (lid, action_stage, flood_stage) VALUES ('DAT1', 10.5, 12.0)");

		// Lids DAT1 and DAT2 with ALL_BUT_PERSIST drop FR and DAT3, leaving DAT1 HG FF and then
		// DAT2 QR FF.
		List locations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations("DAT1,DAT2", "ALL", "ALL", "ALL", "ALL_BUT_PERSIST");
		assertEquals(2, locations.size());
		VerificationLocation first = (VerificationLocation)locations.get(0);
		assertEquals("DAT1 HG FF", first.getLid() + " " + first.getPE() + " " + first.getFcstTS());
		// The flood stage comes from floodcriteria; no major stage was inserted, so it reads as
		// -999.
		assertEquals(12.0, first.getFloodStage(), 0.0);
		assertEquals(-999.0, first.getMajorFloodStage(), 0.0);
		assertTrue(first.isInVfyruninfoTable());
		assertEquals("RAW", first.getObsType());
		assertEquals("DAT2", ((VerificationLocation)locations.get(1)).getLid());

		// Without the persistence filter DAT1 has both FF and FR; restricting to FR over DAT1 and
		// DAT3 leaves only DAT1's FR row.
		assertEquals(2, VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations("DAT1", "HG", "I", "Z", "ALL").size());
		assertEquals(1, VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations("DAT1 DAT3", "HG", "I", "Z", "FR").size());

		// Reloading the full table model makes this test's PE QR and type-source FR appear among
		// the distinct values.
		VfyruninfoHandler.initializeFullTableModel();
		assertTrue(VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniquePEs().contains("QR"));
		assertTrue(VfyruninfoHandler.FULL_TABLE_MODEL.retrieveUniqueFcstTSs().contains("FR"));
	}

	@Test
	public void anUnreachableDatabaseGivesNoLocationsAndFailsTheLoads() throws Exception
	{
		// The connection names pair the handler name with the thread's name; both are pointed at
		// an unreachable URL.
		String thread = Thread.currentThread().getName();
		ArchiveDbTools.ADB_CTL.createDatabaseConnection("VfyruninfoHandler" + thread, "jdbc:postgresql://localhost:1/none");
		ArchiveDbTools.ADB_CTL.createDatabaseConnection("ObsDataHandler" + thread, "jdbc:postgresql://localhost:1/none");
		try
		{
			// The location lookup gives an empty list rather than throwing, while the table model
			// reload and the observation load throw.
			assertEquals(0, new VfyruninfoHandler().retrieveAllLocations("DAT1", "ALL", "ALL", "ALL", "ALL").size());
			try
			{
				VfyruninfoHandler.initializeFullTableModel();
				fail();
			}
			catch (VfyruninfoHandlerException vhe)
			{
			}
			try
			{
				new ObsDataHandler("DAT1", "HG", "I", "Z", time("2026-03-01 00:00:00"), time("2026-03-02 00:00:00"), 1.0, false).loadData();
				fail();
			}
			catch (ObsDataHandlerException odhe)
			{
			}
		}
		finally
		{
			// Removing both connections in finally keeps later tests on this thread away from the
			// unreachable URL.
			ArchiveDbTools.ADB_CTL.removeDatabaseConnectionFull("VfyruninfoHandler" + thread);
			ArchiveDbTools.ADB_CTL.removeDatabaseConnectionFull("ObsDataHandler" + thread);
		}
	}
}
