package ohd.hseb.rfc.ivp.data;

import java.util.HashMap;
import java.util.Iterator;

import ohd.hseb.db.Database;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The archive database connections, each kept under a name (the callers use thread names, so
 * every job thread reads through its own connection). A name with no connection of its own
 * gets one to the URL of the ivp_db_url setting when it is first asked for.
 */
public class ArchiveDbTools
{
	private static final String DB_URL_SETTING = "ivp_db_url";

	/**
	 * The one shared instance. disconnectFromAllDatabases locks it, so that method and the
	 * synchronized methods exclude each other.
	 */
	public static final ArchiveDbTools ADB_CTL = new ArchiveDbTools();

	private HashMap _connections = new HashMap();

	public synchronized void createDatabaseConnection(String name, String url)
	{
		_connections.put(name, new Database(url));
	}

	/**
	 * The URL of the named connection, or the ivp_db_url setting when there is none.
	 */
	public synchronized String getUrl(String name)
	{
		Database database = (Database)_connections.get(name);

		if (database != null)
		{
			return database.getUrl();
		}

		return MiscTools.getAppsDefaults(DB_URL_SETTING);
	}

	public synchronized Database getConnection(String name)
	{
		if (!_connections.containsKey(name))
		{
			// Here getUrl always falls back to the ivp_db_url setting, since the name has no
			// connection yet.
			createDatabaseConnection(name, getUrl(name));
		}

		return (Database)_connections.get(name);
	}

	/**
	 * Forgets the named connection; callers disconnect it first.
	 */
	public synchronized void removeDatabaseConnectionFull(String name)
	{
		_connections.remove(name);
	}

	public static void disconnectFromAllDatabases()
	{
		synchronized (ADB_CTL)
		{
			Iterator iterator = ADB_CTL._connections.values().iterator();

			while (iterator.hasNext())
			{
				((Database)iterator.next()).disconnect();
			}

			// Cleared only after every connection is disconnected, so the next getConnection for
			// any name makes a new one.
			ADB_CTL._connections.clear();
		}
	}
}
