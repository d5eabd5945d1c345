package ohd.hseb.db;

import java.io.Serializable;

/**
 * Base of the record classes, one row of a table each.
 */
public abstract class DbRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String getDateTimeStringFromLongTime(long time)
	{
		// Uses the same GMT format as the tables. Example: 0 gives 1970-01-01 00:00:00.
		return DbTable.getDateTimeStringFromLongTime(time);
	}
}
