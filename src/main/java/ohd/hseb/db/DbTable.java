package ohd.hseb.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Base of the table classes: the connection, the table name, and the conversion between long
 * milliseconds and the GMT 'CCYY-MM-DD hh:mm:ss' strings of the date-time columns.
 */
public class DbTable
{
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Database _database;
	private String _tableName;

	public DbTable(Database database)
	{
		_database = database;
	}

	public void setTableName(String tableName)
	{
		_tableName = tableName;
	}

	public String getTableName()
	{
		return _tableName;
	}

	public Connection getConnection() throws SQLException
	{
		// Every table built on the same Database shares its one connection.
		return _database.getConnection();
	}

	/**
	 * A new scrollable statement on each call, so a result set kept open between calls (as
	 * selectNumber keeps one) is not closed by the next query, and can step back with previous().
	 */
	public Statement getStatement() throws SQLException
	{
		return getConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	public String getTrimmedString(String value)
	{
		if (value == null)
		{
			return null;
		}

		return value.trim();
	}

	/**
	 * A null or unreadable string (an empty column) gives 0.
	 */
	public static long getLongTimeFromDateTimeString(String dateTimeString)
	{
		if (dateTimeString == null)
		{
			return 0;
		}

		// A new SimpleDateFormat on each call, since that class is not thread-safe. GMT keeps the
		// strings independent of the machine's time zone.
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		try
		{
			// Example: 1970-01-02 00:00:00 parses to 86400000. Text after the seconds is ignored
			// by parse.
			return format.parse(dateTimeString).getTime();
		}
		catch (ParseException pe)
		{
			return 0;
		}
	}

	public static String getDateTimeStringFromLongTime(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		return format.format(new java.util.Date(time));
	}
}
