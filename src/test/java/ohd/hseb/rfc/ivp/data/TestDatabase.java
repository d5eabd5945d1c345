package ohd.hseb.rfc.ivp.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows the tests make up in the database that ivp_db_url names (.ci/run makes it), each test class
 * with location ids of its own: locations HG I Z, their forecasts FF, their raw observations RG.
 */
public class TestDatabase
{
	/** Runs the SQL, its marks taking the values; a query gives its rows, each its columns joined by blanks. */
	public static List<String> sql(String sql, Object... values) throws SQLException
	{
		// Every statement goes over the one connection named TestDatabase.
		PreparedStatement statement = ArchiveDbTools.ADB_CTL.getConnection("TestDatabase").getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		List<String> rows = new ArrayList<String>();
		// Statements that return no rows give an empty list.
		if (statement.execute())
		{
			ResultSet rs = statement.getResultSet();
			while (rs.next())
			{
				// A NULL column reads as null. Joined to other columns it shows as "null".
				String row = rs.getString(1);
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row += " " + rs.getString(i);
				rows.add(row);
			}
		}
		statement.close();
		return rows;
	}

	/** Deletes the rows whose lid is like the pattern from each table. */
	public static void delete(String lids, String... tables) throws SQLException
	{
		for (String table : tables)
			sql("DELETE FROM " + table + " WHERE lid LIKE ?", lids);
	}

	/** A vfyruninfo row of each lid with the forecast type-source (sensor RG, response FAST, active, not national). */
	public static void locations(String ts, String... lids) throws SQLException
	{
		for (String lid : lids)
			sql("INSERT INTO vfyruninfo VALUES (?, 'HG', 'I', 'Z', ?, 'RG', 'FAST', 'Y', 'N')", lid, ts);
	}

	/** A forecast of the lid in pedfsep. */
	public static void forecast(String lid, String validTime, String basisTime, double value) throws SQLException
	{
		sql("INSERT INTO pedfsep (lid, pe1, pe2, dur, idur, t, s, e, p, validtime, basistime, datavalue, shef_qualifier_code, "
			+ "quality_code) VALUES (?, 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', ?, ?, ?, 'Z', 0)", lid, validTime, basisTime, value);
	}

	/** The lid's observations of the day in pecrsep, in the columns named (z1800, ...). */
	public static void observations(String lid, String day, String columns, Object... values) throws SQLException
	{
		// One mark for each value after the lid and the day.
		String marks = "";
		for (int i = 0; i < values.length; i++)
			marks += ", ?";
		Object[] all = new Object[values.length + 2];
		all[0] = lid;
		all[1] = day;
		System.arraycopy(values, 0, all, 2, values.length);
		sql("INSERT INTO pecrsep (lid, pe1, pe2, dur, idur, t, s, e, p, obstime, " + columns + ") VALUES "
			+ "(?, 'H', 'G', 'I', 0, 'R', 'G', 'Z', 'Z', ?" + marks + ")", all);
	}
}
