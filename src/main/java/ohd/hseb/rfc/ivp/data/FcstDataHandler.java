/*
 * Fetches forecast rows for a set of locations and filters from one of four archive tables and
 * turns them into a flat list of FcstDataRecord values. The constructor picks the table from the
 * type-source and duration. loadData(true) must come first, because only that call creates the
 * table reader. Each loadData call then asks the reader for at most READING_CHUNK_SIZE rows
 * matching the clause from buildWhere, sorts them by validtime and expands them into _rawdata,
 * which is replaced on every call. doMoreForecastsNeedToBePaired asks the same reader whether rows
 * remain, and findSmallestBasisTime scans the current _rawdata.
 */
package ohd.hseb.rfc.ivp.data;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

//------------------------------------------------------------------------------
public class FcstDataHandler
{
	static final String CLASSNAME = "FcstDataHandler";
	
	/**
	 * Lowercase table names. determineTableName returns their uppercase forms, and loadData and
	 * buildRawDataFromTableRecords match those with equalsIgnoreCase.
	 */
	public final static String PEDFSEP_TABLE = "pedfsep";
	public final static String PEHFSEP_TABLE = "pehfsep";
	public final static String PEQFSEP_TABLE = "peqfsep";
    public final static String PEDCSEP_TABLE = "pedcsep";
	
	static final int DEFAULT_INITIAL_CAPACITY = 1000;
	/**
	 * Row limit passed to selectNumber on every loadData call, so one call reads at most 1000
	 * table rows. An hourly or quarterly row can still add several values to _rawdata.
	 */
	static final int READING_CHUNK_SIZE = 1000;
	
	
	/**
	 * The comma-separated filters are held as segmented lists built from the quote-doubled input,
	 * and buildWhere rejoins them for the in (...) clauses.
	 */
	private SegmentedLine _lids; 
	private SegmentedLine _pes;
	private String _dur;
	private SegmentedLine _extremums; // e
	private String _ts;
	private Calendar _start;
	private Calendar _end;
	/**
	 * Holds the FcstDataRecord values from the latest loadData call and stays null until the first
	 * call.
	 */
	private List _rawdata;

	private String _fcsttable; // pedcsep, pehfsep, peqfsep or pedfsep, based on ts and dur

	private Comparator _sortcomparator;
	
	/**
	 * Assigned only by loadData(true). Later loadData calls and doMoreForecastsNeedToBePaired
	 * dereference it, so they need that first call.
	 */
	private IVPForecastTableInterface  _table;
	
	
//------------------------------------------------------------------------------
	public IVPPedfsepTable getTable()
	{
		// The cast assumes the reader is an IVPPedfsepTable, which loadData creates only when the
		// chosen table is pedfsep.
		return (IVPPedfsepTable)_table;
	}
	
//------------------------------------------------------------------------------
	public FcstDataHandler(String lids, String pes, String dur, String exts, String ts, Calendar start, Calendar end)	
	{
		// Start and end are cloned before their time zone is set to GMT, so the caller's calendars
		// stay unchanged. The clones keep the same instants but report their fields in GMT.
		_lids = new SegmentedLine(escapeQuotes(lids), null, false);
		_pes = new SegmentedLine(escapeQuotes(pes), null, false);
		_dur = dur;
		_extremums = new SegmentedLine(escapeQuotes(exts), null, false);
		_ts = ts;
		_start = (Calendar)start.clone();
		_start.setTimeZone(TimeZone.getTimeZone("GMT"));
		_end = (Calendar)end.clone();
		_end.setTimeZone(TimeZone.getTimeZone("GMT"));

		// determine which table to query against
		_fcsttable = determineTableName();
		
		// Orders each fetched chunk of table rows before loadData expands them.
		_sortcomparator = new IVPForecastRecordValidtimeComparator();
	}

	
//------------------------------------------------------------------------------
	private String determineTableName()
	{
		// The type-source check takes precedence over duration, so ts "CF" with dur "h" still
		// gives PEDCSEP. Otherwise dur h gives PEHFSEP, q gives PEQFSEP, and any other duration,
		// including an empty one, gives PEDFSEP. Both checks trim their input before testing it.
		String retval;
		
		// a type-source starting with 'C' selects the pedcsep table
		if (_ts.trim().length() > 0 && _ts.trim().toUpperCase().charAt(0) == 'C')
		{
			retval = PEDCSEP_TABLE.toUpperCase();
		}
		else if (_dur.trim().equalsIgnoreCase("h"))
		{
			retval = PEHFSEP_TABLE.toUpperCase();
		}
		else if (_dur.trim().equalsIgnoreCase("q"))
		{
			retval = PEQFSEP_TABLE.toUpperCase();
		}		
		else // default
		{
			retval = PEDFSEP_TABLE.toUpperCase();
		}

				
		return retval;
	}
		
//------------------------------------------------------------------------------
	public void loadData(boolean firstRead) throws FcstDataHandlerException
	{
		Messenger.writeMsg(32788, "Loading the " + _fcsttable + " data.\n");
		// Only the first read opens a connection and builds the reader. The connection name joins
		// the class name with the current thread's name.
		if (firstRead)
		{
			Messenger.writeMsg(32808, "Initializing the "+_fcsttable+" table reader.\n");
			
			if (_fcsttable.equalsIgnoreCase(PEDCSEP_TABLE))
			{
				_table = new IVPPedcsepTable(ArchiveDbTools.ADB_CTL.getConnection("FcstDataHandler"+Thread.currentThread().getName()));
			}
			else if (_fcsttable.equalsIgnoreCase(PEHFSEP_TABLE))
			{
				_table = new IVPPehfsepTable(ArchiveDbTools.ADB_CTL.getConnection("FcstDataHandler"+Thread.currentThread().getName()));
			}
			else if (_fcsttable.equalsIgnoreCase(PEQFSEP_TABLE))
			{
				_table = new IVPPeqfsepTable(ArchiveDbTools.ADB_CTL.getConnection("FcstDataHandler"+Thread.currentThread().getName()));
			}
			else if (_fcsttable.equalsIgnoreCase(PEDFSEP_TABLE))
			{
				_table = new IVPPedfsepTable(ArchiveDbTools.ADB_CTL.getConnection("FcstDataHandler"+Thread.currentThread().getName()));
			}
			else 
			{
				throw new FcstDataHandlerException("Invalid fcst table name: " + _fcsttable+".");
			}	
		}		
		
			Messenger.writeMsg(32808,"Calling "+_fcsttable+" table selection for at most "+READING_CHUNK_SIZE+" many records...\n");
			List tableRecords = null;
			// Replacing the list on every call drops the previous chunk's values.
			_rawdata = new ArrayList();
	
			try
			{
				tableRecords = _table.selectNumber(buildWhere(), READING_CHUNK_SIZE);
			}
			catch (SQLException sqle)
            {
				// An SQL failure is rethrown carrying only its message text.
				throw new FcstDataHandlerException( sqle.getMessage());
            }
			
			Messenger.writeMsg(32808,"Found "+tableRecords.size()+" records matching where clause in "+_fcsttable+".\n");
			
			// With no matching rows the method returns early, leaving _rawdata as an empty list.
			if (tableRecords.size() == 0)
			{

				return;
			}

			Messenger.writeMsg(32788, "Sorting " + _fcsttable + " data.\n");
			// Collections.sort is stable, so rows with equal validtime keep the order in which
			// selectNumber returned them.
			Collections.sort(tableRecords, _sortcomparator);
			Messenger.writeMsg(32788, "Sorting " + _fcsttable + " complete.\n");
			
			
			
			buildRawDataFromTableRecords(tableRecords);

			Messenger.writeMsg(32808,"Found "+_rawdata.size()+" forecast values in the list of records.\n");

	} // end loadData
	
//------------------------------------------------------------------------------
	public void buildRawDataFromTableRecords(List records)
	{


		// Appends to the existing _rawdata. Daily and computed rows add one record only when their
		// data value is above -999.0. Hourly and quarterly rows add every record their
		// buildAllFcstDataRecords returns. Each element must be the record class of the current
		// table, or its cast fails.
		for (int i = 0; i < records.size(); i++)
		{
			
			if (_fcsttable.equalsIgnoreCase(PEDCSEP_TABLE))
			{
	            if (((IVPPedcsepRecord)records.get(i)).getDatavalue() > -999.0)
	            {
	                // we do not process the missing values
	                _rawdata.add(new FcstDataRecord( (IVPPedcsepRecord)(records.get(i))));
	            }
				
			}
			else if (_fcsttable.equalsIgnoreCase(PEHFSEP_TABLE))
			{
				_rawdata.addAll( ((IVPPehfsepRecord)records.get(i)).buildAllFcstDataRecords() );
			}
			else if (_fcsttable.equalsIgnoreCase(PEQFSEP_TABLE))
			{
				_rawdata.addAll( ((IVPPeqfsepRecord)records.get(i)).buildAllFcstDataRecords() );
			}			
			else // (_fcsttable.equalsIgnoreCase(PEDFSEP_TABLE))
			{
	            if (((IVPPedfsepRecord)records.get(i)).getDatavalue() > -999.0)
	            {
	                // we do not process the missing values
	                _rawdata.add(new FcstDataRecord( (IVPPedfsepRecord)(records.get(i))));
	            }
			}			
				
		} // end for i records
		
	}
	
//------------------------------------------------------------------------------
	public String buildWhere()
	{
		// The clause always filters on lid and the validtime range, and adds the pe, dur, extremum
		// and type-source filters only when those inputs are non-empty. For dur "h" and ts "FF" it
		// appends "AND dur='h' AND t || s in ('FF') ", where || joins the two columns in SQL
		// before the comparison. The length checks do not trim, so a blank dur still adds a
		// filter. BETWEEN includes both endpoints.
		String where = " WHERE ";
		
		where += "lid in ("+_lids.reconstructLine(",",true, true)+") ";
		
		// add the optional restrictions that were given
		if (_pes.getNumberOfSegments() > 0)
			where += "AND pe1 || pe2 in ("+_pes.reconstructLine(",",true, true)+") ";
				
		if (_dur.length() > 0)
			where += "AND dur='"+escapeQuotes(_dur)+"' ";
			
		if (_extremums.getNumberOfSegments() > 0)
			where += "AND e in ("+_extremums.reconstructLine(",",true, true)+") ";		
		
		if (_ts.length() > 0)
			where += "AND t || s in ('"+escapeQuotes(_ts)+"') ";		

		
		
		String startdate = HCalendar.convertCalendarToString(_start, "CCYY-MM-DD hh:mm:ss");
		String enddate = HCalendar.convertCalendarToString(_end, "CCYY-MM-DD hh:mm:ss");
		
		where += "AND validtime between '"+startdate+"' and '"+enddate+"'";
	
		
		Messenger.writeMsg(57384,"The "+_fcsttable+" where clause produced: '"+where+"'.\n");
		
		return where;
	}

//------------------------------------------------------------------------------
	private static String escapeQuotes(String value)
	{
		// Doubles each single quote so the value can sit inside an SQL string literal, so a'b
		// becomes a''b. A null value is returned as null.
		if (value == null)
			return null;
		return value.replace("'", "''");
	}

//------------------------------------------------------------------------------
	public long findSmallestBasisTime()
	{
		// Finds the earliest basis time in milliseconds with a linear scan of the current chunk,
		// and returns -999 when the chunk is empty. The first element seeds the minimum, so the
		// loop starts at index 1.
		if (_rawdata.size() <= 0)
			return -999L;
		
		FcstDataRecord record = (FcstDataRecord)_rawdata.get(0);
		long minbasistime = (long)record.getBasisTime();
		for (int i = 1; i < _rawdata.size(); i++)
		{
			record = (FcstDataRecord)_rawdata.get(i);
			if (record.getBasisTime() < minbasistime)
				minbasistime = record.getBasisTime();				
		}
		return minbasistime;				
	}
	
//------------------------------------------------------------------------------
	public boolean doMoreForecastsNeedToBePaired()
	{
		// The answer comes from the table reader, so this needs a prior loadData(true).
		return _table.doesMoreRemainInResultSet();
	}
//------------------------------------------------------------------------------
	public List getRawData()
	{
		return _rawdata;
	}
	
//==============================================================================
	public static void main(String[] args)	
	{
	}
}
