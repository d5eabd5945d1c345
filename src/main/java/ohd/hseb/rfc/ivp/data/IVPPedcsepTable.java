/*
 * Builds one IVPPedcsepRecord for each pedcsep row during the chunked selectNumber of
 * IVPForecastTable, which calls readRecord with the result set already on that row.
 */
package ohd.hseb.rfc.ivp.data;

import java.sql.ResultSet;
import java.sql.SQLException;

import ohd.hseb.db.Database;

/**
 * Reads rows of pedcsep into IVPPedcsepRecord in chunks, by column position 1 to 18 as
 * IVPPedfsepTable reads pedfsep.
 */
public class IVPPedcsepTable extends IVPForecastTable
{
	private static final long serialVersionUID = 1L;

	public static final String CLASSNAME = "IvpPedcsepTable";

	public IVPPedcsepTable(Database database)
	{
		super(database, "pedcsep");
	}

	protected IVPForecastRecord readRecord(ResultSet rs) throws SQLException
	{
		IVPPedcsepRecord record = new IVPPedcsepRecord();

		// readKey takes columns 1 to 11, so the value columns here start at 12 and depend on the
		// table's SELECT * column order.
		readKey(record, rs);
		record.setDatavalue(rs.getDouble(12));
		record.setShef_qualifier_code(getTrimmedString(rs.getString(13)));
		record.setQuality_code(rs.getInt(14));
		record.setRevision(getTrimmedString(rs.getString(15)));
		record.setProduct_id(getTrimmedString(rs.getString(16)));
		record.setProducttime(getLongTimeFromDateTimeString(rs.getString(17)));
		record.setPostingtime(getLongTimeFromDateTimeString(rs.getString(18)));

		return record;
	}
}
