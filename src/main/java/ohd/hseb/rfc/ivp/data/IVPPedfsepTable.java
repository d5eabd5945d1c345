/*
 * Reads and writes rows of the pedfsep table, mapping each row's 18 columns by position to and
 * from IVPPedfsepRecord fields. select and selectNRecords run one query and drain it into a list.
 * selectNumber instead keeps its result set in _rs across calls so a large query can be read in
 * batches, and doesMoreRemainInResultSet, resetResultSet and hasConnectionClosed report on or
 * clear that shared cursor. Writes go through prepared statements whose parameters follow the same
 * column order, and insertOrUpdate chooses between insert and update by first selecting with the
 * record's own where string.
 */
package ohd.hseb.rfc.ivp.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.db.Database;
import ohd.hseb.db.DbTable;

public class IVPPedfsepTable extends DbTable implements IVPForecastTableInterface
{
	private static final long serialVersionUID = 1L;

	public static final String CLASSNAME = "IvpPedfsepTable";
	
	//variables for iterative methods
	private ResultSet _rs;
	/**
	 * True while selectNumber's cursor may still hold rows; false before any batch is read, after
	 * a batch comes back short, and after resetResultSet.
	 */
	private boolean _moreRemains;
	/**
	 * Stays -1 until select or selectNRecords runs; each of them resets it to 0 and then counts
	 * the rows it builds.
	 */
	private int _recordsFound = -1;

	public IVPPedfsepTable(Database database)
	{
		super(database);
		setTableName("pedfsep");
		_rs = null;
	}
	
	/**
	 * The where text is appended verbatim after the table name, so it must carry its own WHERE
	 * keyword or be empty, which returns every row.
	 */
	public List select(String where) throws SQLException
	{
		IVPPedfsepRecord record = null;
		List recordList = new ArrayList();
		
		_recordsFound = 0;
		
		String selectStatement = "SELECT * FROM pedfsep " + where;

		ResultSet rs = getStatement().executeQuery(selectStatement);
		
		while (rs.next())
		{
			record = new IVPPedfsepRecord();

			_recordsFound++;
			
			// Columns are read by position 1 to 18, so this mapping only holds while the table
			// keeps this column order.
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
			record.setDatavalue(rs.getDouble(12));
			record.setShef_qualifier_code(getTrimmedString(rs.getString(13)));
			record.setQuality_code(rs.getInt(14));
			record.setRevision(getTrimmedString(rs.getString(15)));
			record.setProduct_id(getTrimmedString(rs.getString(16)));
			record.setProducttime(getLongTimeFromDateTimeString(rs.getString(17)));
			record.setPostingtime(getLongTimeFromDateTimeString(rs.getString(18)));

			recordList.add(record);
		}
		
		// Closed here because the result set is local; the batch cursor _rs is not touched.
		rs.close();

		return recordList;
	}
	
	/**
	 * Uses the same mapping as select but stops once maxRecordCount rows are built; with 10
	 * matching rows and maxRecordCount 4 it returns the first 4 in query order and leaves
	 * _recordsFound at 4.
	 */
	public List selectNRecords(String where, int maxRecordCount) throws SQLException
	{
		IVPPedfsepRecord record = null;
		List recordList = new ArrayList();
		
		_recordsFound = 0;
		
		String selectStatement = "SELECT * FROM pedfsep " + where;

		ResultSet rs = getStatement().executeQuery(selectStatement);
		
		while (rs.next())
		{
			record = new IVPPedfsepRecord();

			_recordsFound++;
			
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
			record.setDatavalue(rs.getDouble(12));
			record.setShef_qualifier_code(getTrimmedString(rs.getString(13)));
			record.setQuality_code(rs.getInt(14));
			record.setRevision(getTrimmedString(rs.getString(15)));
			record.setProduct_id(getTrimmedString(rs.getString(16)));
			record.setProducttime(getLongTimeFromDateTimeString(rs.getString(17)));
			record.setPostingtime(getLongTimeFromDateTimeString(rs.getString(18)));

			recordList.add(record);
			
			// The check comes after the add, so the row just built counts toward the limit.
			if (_recordsFound >= maxRecordCount)
			{
				break;
			}
		}
		
		rs.close();

		return recordList;
	}
	
	/**
	 * VALUES names no columns, so the 18 parameters must follow the table's physical column order;
	 * the -999 start value is always replaced by the row count that executeUpdate returns.
	 */
	public int insert(IVPPedfsepRecord record) throws SQLException
	{
		int returnCode = -999;
		
		PreparedStatement insertStatement = getConnection().
		prepareStatement(
		" INSERT INTO pedfsep VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, ?        )");
		
		insertStatement.setString(1,record.getLid());
		insertStatement.setString(2,record.getPe1());
		insertStatement.setString(3,record.getPe2());
		insertStatement.setString(4,record.getDur());
		insertStatement.setShort(5,record.getIdur());
		insertStatement.setString(6,record.getT());
		insertStatement.setString(7,record.getS());
		insertStatement.setString(8,record.getE());
		insertStatement.setString(9,record.getP());
		// The four time fields are held in the record as long times and are turned back into
		// date-time text through the record's own getDateTimeStringFromLongTime.
		insertStatement.setString(10,record.getDateTimeStringFromLongTime(record.getValidtime()));
		insertStatement.setString(11,record.getDateTimeStringFromLongTime(record.getBasistime()));
		insertStatement.setDouble(12,record.getDatavalue());
		insertStatement.setString(13,record.getShef_qualifier_code());
		insertStatement.setInt(14,record.getQuality_code());
		insertStatement.setString(15,record.getRevision());
		insertStatement.setString(16,record.getProduct_id());
		insertStatement.setString(17,record.getDateTimeStringFromLongTime(record.getProducttime()));
		insertStatement.setString(18,record.getDateTimeStringFromLongTime(record.getPostingtime()));

		returnCode = insertStatement.executeUpdate();

		return returnCode;
	}
	
	/**
	 * An empty where removes every row in the table; the result is the number of rows deleted.
	 */
	public int delete(String where) throws SQLException
	{
		int returnCode = -999;

		String deleteStatement = "DELETE FROM pedfsep " + where;
		
		returnCode = getStatement().executeUpdate(deleteStatement);

		return returnCode;
	}

	/**
	 * The where text follows the SET list directly, and every column, key columns included, is
	 * overwritten with this record's values in each matching row.
	 */
	public int update(IVPPedfsepRecord record, String where) throws SQLException
	{
		int returnCode = -999;

		PreparedStatement updateStatement = getConnection().prepareStatement(
		" UPDATE pedfsep SET lid = ?, pe1 = ?, pe2 = ?, dur = ?, idur = ?, " +
		"t = ?, s = ?, e = ?, p = ?, validtime = ?, basistime = ?, " +
		"datavalue = ?, shef_qualifier_code = ?, quality_code = ?, revision = ?, " +
		"product_id = ?, producttime = ?, postingtime = ?        " +
		where);

		updateStatement.setString(1,record.getLid());
		updateStatement.setString(2,record.getPe1());
		updateStatement.setString(3,record.getPe2());
		updateStatement.setString(4,record.getDur());
		updateStatement.setShort(5,record.getIdur());
		updateStatement.setString(6,record.getT());
		updateStatement.setString(7,record.getS());
		updateStatement.setString(8,record.getE());
		updateStatement.setString(9,record.getP());
		updateStatement.setString(10,getDateTimeStringFromLongTime(record.getValidtime()));
		updateStatement.setString(11,getDateTimeStringFromLongTime(record.getBasistime()));
		updateStatement.setDouble(12,record.getDatavalue());
		updateStatement.setString(13,record.getShef_qualifier_code());
		updateStatement.setInt(14,record.getQuality_code());
		updateStatement.setString(15,record.getRevision());
		updateStatement.setString(16,record.getProduct_id());
		updateStatement.setString(17,getDateTimeStringFromLongTime(record.getProducttime()));
		updateStatement.setString(18,getDateTimeStringFromLongTime(record.getPostingtime()));

		returnCode = updateStatement.executeUpdate();

		return returnCode;
	}

	/**
	 * Only rows matching the record's own where string are removed.
	 */
	public int delete(IVPPedfsepRecord record) throws SQLException
	{
		int returnCode = -999;

		String deleteStatement = "DELETE FROM pedfsep " + record.getWhereString();
		
		returnCode = getStatement().executeUpdate(deleteStatement);

		return returnCode;
	}

	/**
	 * oldRecord only supplies the where string that picks the rows, and newRecord supplies all 18
	 * values, so the key columns can change in the update.
	 */
	public int update(IVPPedfsepRecord oldRecord, IVPPedfsepRecord newRecord) throws SQLException
	{
		int returnCode = -999;

		PreparedStatement updateStatement = getConnection().
		prepareStatement(
		" UPDATE pedfsep SET lid = ?, pe1 = ?, pe2 = ?, dur = ?, " +
		"idur = ?, t = ?, s = ?, e = ?, p = ?, validtime = ?, " +
		"basistime = ?, datavalue = ?, shef_qualifier_code = ?, " +
		"quality_code = ?, revision = ?, product_id = ?, producttime = ?, " +
		"postingtime = ?        " + oldRecord.getWhereString());

		updateStatement.setString(1,newRecord.getLid());
		updateStatement.setString(2,newRecord.getPe1());
		updateStatement.setString(3,newRecord.getPe2());
		updateStatement.setString(4,newRecord.getDur());
		updateStatement.setShort(5,newRecord.getIdur());
		updateStatement.setString(6,newRecord.getT());
		updateStatement.setString(7,newRecord.getS());
		updateStatement.setString(8,newRecord.getE());
		updateStatement.setString(9,newRecord.getP());
		updateStatement.setString(10,getDateTimeStringFromLongTime(newRecord.getValidtime()));
		updateStatement.setString(11,getDateTimeStringFromLongTime(newRecord.getBasistime()));
		updateStatement.setDouble(12,newRecord.getDatavalue());
		updateStatement.setString(13,newRecord.getShef_qualifier_code());
		updateStatement.setInt(14,newRecord.getQuality_code());
		updateStatement.setString(15,newRecord.getRevision());
		updateStatement.setString(16,newRecord.getProduct_id());
		updateStatement.setString(17,getDateTimeStringFromLongTime(newRecord.getProducttime()));
		updateStatement.setString(18,getDateTimeStringFromLongTime(newRecord.getPostingtime()));

		returnCode = updateStatement.executeUpdate();

		return returnCode;
	}
	
	/**
	 * If no row matches, insert runs and typically returns 1; if one or more match, the first is
	 * passed to update. Because this goes through select, it also resets _recordsFound.
	 */
	public int insertOrUpdate(IVPPedfsepRecord record) throws SQLException
	{
		int returnCode = -999;

		List recordList = select(record.getWhereString());

		if (recordList.size() < 1)
		{
			returnCode = insert(record);
		}
		else
		{
			IVPPedfsepRecord oldRecord = (IVPPedfsepRecord)recordList.get(0);

			returnCode = update(oldRecord,record);
		}

		return returnCode;
	}
	
	//returns up to count records per call, continuing from the previous call's result set
	public List selectNumber(String where, int count) throws SQLException
	{
		IVPPedfsepRecord record = null;
		List recordList = new ArrayList();

		// A closed cursor stays non-null, so once a batch has come back short every later call
		// returns an empty list until resetResultSet. With count 3 and 7 matching rows, calls
		// return 3, 3 and 1 records, and then empty lists.
		if (!_moreRemains && (_rs != null))
		{
			// the resultset has been exhausted so the length of the
			// list of data records retrieved will be 0
			return recordList;
		}

		// The query runs only when no cursor is open, so where is ignored on later calls;
		// resetResultSet is needed before a different where can take effect.
		if (_rs == null)
		{
			String selectStatement = "SELECT * FROM pedfsep " + where;

			_rs = getStatement().executeQuery(selectStatement);
		}
		
		//we will be at beginning or where more remains
		//but not necessarily all has been retrieved
		_moreRemains = true;

		while (_rs.next())
		{
			record = new IVPPedfsepRecord();
						
			record.setLid(getTrimmedString(_rs.getString(1)));
			record.setPe1(getTrimmedString(_rs.getString(2)));
			record.setPe2(getTrimmedString(_rs.getString(3)));
			record.setDur(getTrimmedString(_rs.getString(4)));
			record.setIdur(_rs.getShort(5));
			record.setT(getTrimmedString(_rs.getString(6)));
			record.setS(getTrimmedString(_rs.getString(7)));
			record.setE(getTrimmedString(_rs.getString(8)));
			record.setP(getTrimmedString(_rs.getString(9)));
			record.setValidtime(getLongTimeFromDateTimeString(_rs.getString(10)));
			record.setBasistime(getLongTimeFromDateTimeString(_rs.getString(11)));
			record.setDatavalue(_rs.getDouble(12));
			record.setShef_qualifier_code(getTrimmedString(_rs.getString(13)));
			record.setQuality_code(_rs.getInt(14));
			record.setRevision(getTrimmedString(_rs.getString(15)));
			record.setProduct_id(getTrimmedString(_rs.getString(16)));
			record.setProducttime(getLongTimeFromDateTimeString(_rs.getString(17)));
			record.setPostingtime(getLongTimeFromDateTimeString(_rs.getString(18)));

			recordList.add(record);

			// If the last row exactly fills a batch, _moreRemains stays true; the next call then
			// finds no rows, returns an empty list and closes the cursor.
			if (recordList.size() == count)
			{
                // this is the amount desired so return
  				break;
			}

			// else we got a record but not the requested amount so
			// continue selecting ...
		}

		// whether we filled the demand and broke or the rs was exhausted
		// we have records and can return them
		
		// if we exhausted the rs set
		if (recordList.size() < count)
		{
    		// rs ran out so close it and set moreRemains to false
    		// so the next time !_moreRemains is true and an
    		// empty list is returned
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
	
	//interface method
	public void resetResultSet() throws SQLException
	{
		// Clearing _rs is what lets the next selectNumber call run a fresh query.
		if (_rs != null)
		{
			// close the result set so the next selectNumber call starts a new query
			_rs.close();
			
			_rs = null;
		}
		
		_moreRemains = false;
	}
	
	//interface method
	public boolean hasConnectionClosed()
	{
		if (_rs == null)
		{
			// the connection hasn't been opened yet so it obviously
			// hasn't been closed by somebody else
			return false;
		}

		try
		{
			// Moving forward one row and then back leaves the cursor where it was when both calls
			// succeed. previous needs a scrollable result set, and any SQLException from either
			// call, such as one from a cursor that selectNumber has already closed, is reported as
			// true.
			_rs.next();
			_rs.previous();

			// no exception occurred so the connection is open
			return false;
		}
		catch (SQLException sqle)
		{
			return true;
		}
	}

	public static void main(String[] args)
	{
	}
}
