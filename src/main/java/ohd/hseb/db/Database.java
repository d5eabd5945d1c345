package ohd.hseb.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One JDBC connection to the archive database, opened from its URL on first use.
 */
public class Database
{
	private String _url;
	private Connection _connection;

	public Database(String url)
	{
		_url = url;
		_connection = null;
	}

	public Connection getConnection() throws SQLException
	{
		// The connection is opened on first use and reused afterward. After disconnect, the next
		// call opens a new one.
		if (_connection == null)
		{
			// The tables pass times as 'CCYY-MM-DD hh:mm:ss' strings into timestamp columns, so
			// string parameters are sent untyped and the server casts them.
			Properties properties = new Properties();
			properties.setProperty("stringtype", "unspecified");

			_connection = DriverManager.getConnection(_url, properties);
		}

		return _connection;
	}

	public String getUrl()
	{
		return _url;
	}

	public void disconnect()
	{
		if (_connection != null)
		{
			try
			{
				_connection.close();
			}
			catch (SQLException sqle)
			{
				// nothing more can be done with a connection that fails to close
			}

			// Cleared even when close fails, so the next getConnection reconnects.
			_connection = null;
		}
	}
}
