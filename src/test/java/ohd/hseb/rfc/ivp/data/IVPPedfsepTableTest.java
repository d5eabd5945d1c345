/*
 * Checks IVPPedfsepTable against the live database. setUp gets a named connection from
 * ArchiveDbTools.ADB_CTL and deletes every TST row, and record() builds a complete HG FF forecast
 * row in which only the lid, validtime and value vary. The first test reads matching rows back two
 * at a time with selectNumber. The second test shows that insertOrUpdate replaces a row with the
 * same key, and the third shows that a named connection overrides the default URL until it is
 * removed.
 */
package ohd.hseb.rfc.ivp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ohd.hseb.db.Database;
import ohd.hseb.db.DbTable;

/**
 * Forecast rows in pedfsep of the database that ivp_db_url names (.ci/run makes it), read back
 * the way FcstDataHandler reads them.
 */
public class IVPPedfsepTableTest
{
	/**
	 * Matches only TSTA1's instantaneous HG forecasts of extremum Z and type-source FF within a
	 * one-day window. pe1 || pe2 joins the two one-letter columns so they can be compared with
	 * 'HG', and BETWEEN includes both ends of the window.
	 */
	private static final String WHERE = " WHERE lid in ('TSTA1') AND pe1 || pe2 in ('HG') AND dur='I' "
		+ "AND e in ('Z') AND t || s in ('FF') "
		+ "AND validtime between '2026-03-01 00:00:00' and '2026-03-02 00:00:00'";

	private IVPPedfsepTable _table;

	@Before
	public void setUp() throws Exception
	{
		// The connection name includes the current thread's name, so each thread asks for a name
		// of its own.
		Database database = ArchiveDbTools.ADB_CTL.getConnection("FcstDataHandler" + Thread.currentThread().getName());
		_table = new IVPPedfsepTable(database);
		// The TST pattern covers both lids the tests insert and anything an earlier run left
		// behind, so the counts asserted below start from an empty set.
		_table.delete("WHERE lid LIKE 'TST%'");
	}

	/**
	 * Fixes every key column except the lid and validtime, so two rows built with the same lid and
	 * validtime share a key.
	 */
	private IVPPedfsepRecord record(String lid, String validtime, double value)
	{
		IVPPedfsepRecord record = new IVPPedfsepRecord();
		record.setLid(lid);
		record.setPe1("H");
		record.setPe2("G");
		record.setDur("I");
		record.setIdur((short)0);
		record.setT("F");
		record.setS("F");
		record.setE("Z");
		record.setP("Z");
		record.setValidtime(DbTable.getLongTimeFromDateTimeString(validtime));
		record.setBasistime(DbTable.getLongTimeFromDateTimeString("2026-03-01 00:00:00"));
		record.setDatavalue(value);
		record.setShef_qualifier_code("Z");
		record.setQuality_code(VfypairsDataHandler.GOOD_QUALITY_CODE);
		record.setRevision("0");
		record.setProduct_id("TSTPROD");
		// Copies the basistime set just above, so these two lines must stay after setBasistime.
		record.setProducttime(record.getBasistime());
		record.setPostingtime(record.getBasistime());
		return record;
	}

	@Test
	public void forecastsAreReadBackInChunksOfTheWhereClause() throws Exception
	{
		// The rows go in out of validtime order, so it is the sort below, not insertion order,
		// that puts them in order.
		_table.insert(record("TSTA1", "2026-03-01 18:00:00", 3.5));
		_table.insert(record("TSTA1", "2026-03-01 06:00:00", 1.5));
		_table.insert(record("TSTA1", "2026-03-01 12:00:00", 2.5));
		_table.insert(record("TSTA1", "2026-03-02 06:00:00", 9.0)); // after the window
		_table.insert(record("TSTB2", "2026-03-01 06:00:00", 9.0)); // another location

		// Three rows match, so this call returns two of them and keeps the result set open for the
		// next call.
		List first = _table.selectNumber(WHERE, 2);
		assertEquals(2, first.size());
		assertTrue(_table.doesMoreRemainInResultSet());
		// the kept result set is scrollable, so the probe of a live connection passes
		assertFalse(_table.hasConnectionClosed());

		// This call continues the kept result set and returns the one remaining row: 2 + 1 = 3.
		List all = _table.selectNumber(WHERE, 2);
		all.addAll(first);
		assertEquals(3, all.size());
		assertFalse(_table.doesMoreRemainInResultSet());

		// Sorting puts the earliest validtime at index 0 (value 1.5) and the latest at index 2
		// (value 3.5).
		Collections.sort(all, new IVPForecastRecordValidtimeComparator());
		IVPPedfsepRecord earliest = (IVPPedfsepRecord)all.get(0);
		assertEquals("2026-03-01 06:00:00", earliest.getDateTimeStringFromLongTime(earliest.getValidtime()));
		assertEquals(1.5, earliest.getDatavalue(), 0.0);
		assertEquals("HG", earliest.getPe1() + earliest.getPe2());
		assertEquals("TSTPROD", earliest.getProduct_id());
		assertEquals(3.5, ((IVPPedfsepRecord)all.get(2)).getDatavalue(), 0.0);
	}

	@Test
	public void insertOrUpdateFindsTheRowByItsWhereString() throws Exception
	{
		// The same lid and validtime give the same key, so the second call updates the first row
		// to 4.0 instead of adding a second row.
		_table.insertOrUpdate(record("TSTA1", "2026-03-01 06:00:00", 1.5));
		_table.insertOrUpdate(record("TSTA1", "2026-03-01 06:00:00", 4.0));

		List rows = _table.select(WHERE);
		assertEquals(1, rows.size());
		assertEquals(4.0, ((IVPPedfsepRecord)rows.get(0)).getDatavalue(), 0.0);
	}

	@Test
	public void connectionsAreKeptByNameWithTheSettingAsDefaultUrl() throws Exception
	{
		// For a name that has not been registered, getUrl falls back to this environment setting.
		String url = System.getenv("ivp_db_url");
		assertEquals(url, ArchiveDbTools.ADB_CTL.getUrl("TSTJob"));

		// The URL points at port 1 on localhost, where no database answers.
		ArchiveDbTools.ADB_CTL.createDatabaseConnection("TSTJob", "jdbc:postgresql://localhost:1/none");
		assertEquals("jdbc:postgresql://localhost:1/none", ArchiveDbTools.ADB_CTL.getUrl("TSTJob"));
		try
		{
			// a database that can't be reached fails at the first query, as an SQLException
			new IVPPedfsepTable(ArchiveDbTools.ADB_CTL.getConnection("TSTJob")).selectNumber(WHERE, 1);
			fail();
		}
		catch (SQLException sqle)
		{
		}

		// Once the name is removed, getUrl for it returns the default again.
		ArchiveDbTools.ADB_CTL.removeDatabaseConnectionFull("TSTJob");
		assertEquals(url, ArchiveDbTools.ADB_CTL.getUrl("TSTJob"));
	}
}
