package ohd.hseb.rfc.ivp.data;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import ohd.hseb.db.Database;

/**
 * Reads rows of pehfsep into IVPPehfsepRecord in chunks. The key columns come by position 1 to 11;
 * the value columns by name, zHH00 and qzHH00 going to hour HH.
 */
public class IVPPehfsepTable extends IVPForecastTable
{
	private static final long serialVersionUID = 1L;

	public static final String CLASSNAME = "IvpPehfsepTable";

	public IVPPehfsepTable(Database database)
	{
		this(database, "pehfsep");
	}

	protected IVPPehfsepTable(Database database, String tableName)
	{
		super(database, tableName);
	}

	/**
	 * Overridden so a subclass reuses readRecord with its own record type.
	 */
	protected IVPPehfsepRecord createRecord()
	{
		return new IVPPehfsepRecord();
	}

	protected IVPForecastRecord readRecord(ResultSet rs) throws SQLException
	{
		IVPPehfsepRecord record = createRecord();
		ResultSetMetaData metaData = rs.getMetaData();

		readKey(record, rs);

		for (int column = 12; column <= metaData.getColumnCount(); column++)
		{
			// Lowercased so the z and qz prefixes match whatever case the driver reports.
			String name = metaData.getColumnName(column).toLowerCase();

			if (name.startsWith("qz"))
			{
				// For qz0600, characters 2 to 4 give hour 06; the minute digits are ignored.
				record.setQzvalue(Integer.parseInt(name.substring(2, 4)), getTrimmedString(rs.getString(column)));
			}
			// an empty value column stays MISSING
			else if (rs.getString(column) != null)
			{
				// For z0600, characters 1 to 3 give hour 06. A name whose digits do not parse
				// throws NumberFormatException.
				record.setZvalue(Integer.parseInt(name.substring(1, 3)), rs.getDouble(column));
			}
		}

		return record;
	}
}
