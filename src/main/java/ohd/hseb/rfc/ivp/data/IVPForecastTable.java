package ohd.hseb.rfc.ivp.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.db.Database;
import ohd.hseb.db.DbTable;

/**
 * The chunked reading of a forecast table, as IVPPedfsepTable reads pedfsep: selectNumber keeps
 * its result set open between calls. Each table turns a row into its own record.
 */
public abstract class IVPForecastTable extends DbTable implements IVPForecastTableInterface
{
	//variables for iterative methods
	private ResultSet _rs;
	/**
	 * Starts false, but while _rs is null the first selectNumber still runs the query.
	 */
	private boolean _moreRemains;

	protected IVPForecastTable(Database database, String tableName)
	{
		super(database);
		setTableName(tableName);
		_rs = null;
	}

	/**
	 * Reads only the current row; selectNumber does the next() calls.
	 */
	protected abstract IVPForecastRecord readRecord(ResultSet rs) throws SQLException;

	// the key columns 1 to 11, lid to basistime
	protected void readKey(IVPForecastRecord record, ResultSet rs) throws SQLException
	{
		record.setLid(getTrimmedString(rs.getString(1)));
		record.setPe1(getTrimmedString(rs.getString(2)));
		record.setPe2(getTrimmedString(rs.getString(3)));
		record.setDur(getTrimmedString(rs.getString(4)));
		record.setIdur(rs.getShort(5));
		record.setT(getTrimmedString(rs.getString(6)));
		record.setS(getTrimmedString(rs.getString(7)));
		record.setE(getTrimmedString(rs.getString(8)));
		record.setP(getTrimmedString(rs.getString(9)));
		record.setValidtime(getLongTimeFromDateTimeString(rs.getString(10)));
		record.setBasistime(getLongTimeFromDateTimeString(rs.getString(11)));
	}

	//returns up to count records per call, continuing from the previous call's result set
	public List selectNumber(String where, int count) throws SQLException
	{
		List recordList = new ArrayList();

		if (!_moreRemains && (_rs != null))
		{
			// the resultset has been exhausted
			return recordList;
		}

		if (_rs == null)
		{
			// where is appended to the SQL text as written, after the table name.
			_rs = getStatement().executeQuery("SELECT * FROM " + getTableName() + " " + where);
		}

		// Set before reading, so a chunk that fills count leaves it true for the next call.
		_moreRemains = true;

		while (_rs.next())
		{
			recordList.add(readRecord(_rs));

			if (recordList.size() == count)
			{
				// this is the amount desired so return
				break;
			}
		}

		// if we exhausted the rs set
		if (recordList.size() < count)
		{
			// A short chunk means next() returned false. With 100 rows and count 50, the calls
			// return 50, 50, then an empty list that closes the set. A count of zero or less never
			// breaks the loop, so it returns every remaining row.
			_rs.close();
			_moreRemains = false;
		}

		return recordList;
	}

	//interface method
	public boolean doesMoreRemainInResultSet()
	{
		return _moreRemains;
	}
}
