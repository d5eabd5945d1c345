package ohd.hseb.rfc.ivp.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ohd.hseb.db.DbTable;
import ohd.hseb.rfc.util.misc.Messenger;

//------------------------------------------------------------------------------
/**
 * The observations of one lid, pe, dur and extremum between a start and an end, from the raw
 * table (pecrsep for duration I, pedrsep otherwise) or the processed one (pehpsep for H, peqpsep
 * for Q, pedpsep otherwise). The table rows are kept in obstime order; the candidate bounds are
 * the stretch of rows that can hold observations between a lower and an upper time.
 */
public class ObsDataHandler
{
	static final String CLASSNAME = "ObsDataHandler";

	public final static String PECRSEP_TABLE = "pecrsep";
	public final static String PEDRSEP_TABLE = "pedrsep";
	public final static String PEHPSEP_TABLE = "pehpsep";
	public final static String PEQPSEP_TABLE = "peqpsep";
	public final static String PEDPSEP_TABLE = "pedpsep";

	static final double MISSING = -9999.0;
	/**
	 * A long, so the slot offsets are long arithmetic. Day 30 is 30 * 24 * 60 * 60000 =
	 * 2,592,000,000 ms, past the int range.
	 */
	static final long MILLIS_PER_MINUTE = 60 * 1000L;

	private String _lid;
	private String _pe;
	private String _dur;
	private String _ext;
	private long _startTime; // milliseconds
	private long _endTime;
	private double _pairingWindow; // hours
	private String _sensorPrefs;

	private String _obstable;

	private List _rawdata; // IVPObservedRecord rows, obstime order

	private int _lowerIndex; // candidate rows are _lowerIndex to _upperIndex - 1
	private int _upperIndex;
	private long _lowerTime;
	private long _upperTime;

//------------------------------------------------------------------------------
	public ObsDataHandler(String lid, String pe, String dur, String ext, Calendar start, Calendar end, double pairingWindow, boolean processed)
	{
		_lid = lid;
		_pe = pe;
		_dur = dur;
		_ext = ext;
		_startTime = start.getTimeInMillis();
		_endTime = end.getTimeInMillis();
		_pairingWindow = pairingWindow;
		_sensorPrefs = ObsDataRecordDesirabilityComparator.NO_SENSOR_PREFS;
		_rawdata = new ArrayList();

		if (!processed)
		{
			_obstable = _dur.trim().equalsIgnoreCase("i") ? PECRSEP_TABLE : PEDRSEP_TABLE;
		}
		else if (_dur.trim().equalsIgnoreCase("h"))
		{
			_obstable = PEHPSEP_TABLE;
		}
		else if (_dur.trim().equalsIgnoreCase("q"))
		{
			_obstable = PEQPSEP_TABLE;
		}
		else
		{
			_obstable = PEDPSEP_TABLE;
		}
	}

//------------------------------------------------------------------------------
	public void setSensorPreferences(String sensorPrefs)
	{
		_sensorPrefs = sensorPrefs;
	}

//------------------------------------------------------------------------------
	public String getTableFromWhichDataWasAcquired()
	{
		return _obstable;
	}

//------------------------------------------------------------------------------
	/**
	 * A row covers the time from its obstime to its last slot, so the query reaches back from the
	 * start by that much. The values follow as parameters: lid, pe, dur, extremum, from, to.
	 */
	public String buildWhere(String table)
	{
		// pe1 || pe2 lets pe be passed as one string such as HG. The parameter order here must
		// match setString 1 to 6 in loadData.
		return " WHERE lid = ? AND pe1 || pe2 = ? AND dur = ? AND e = ? AND obstime between ? and ?";
	}

	/**
	 * How far before the start time a row's obstime may lie and still hold later slots. pedrsep
	 * rows hold one value at obstime, so 0.
	 */
	private long computeRowSpan(String table)
	{
		if (table.equals(PEDPSEP_TABLE))
			return IVPPedpsepRecord.ENDTIME_ADD;
		if (table.equals(PEDRSEP_TABLE))
			return 0;
		return IVPPecrsepRecord.ENDTIME_ADD;
	}

//------------------------------------------------------------------------------
	public void loadData() throws ObsDataHandlerException
	{
		Messenger.writeMsg(32788, "Loading the " + _obstable + " data (pairing window " + _pairingWindow +
			" hours, sensor preferences " + _sensorPrefs + ").\n");

		// Named by thread, so concurrent loads each use their own connection from ArchiveDbTools.
		DbTable table = new DbTable(ArchiveDbTools.ADB_CTL.getConnection("ObsDataHandler" + Thread.currentThread().getName()));
		_rawdata = new ArrayList();

		try
		{
			PreparedStatement statement = table.getConnection().prepareStatement("SELECT * FROM " + _obstable + buildWhere(_obstable));
			statement.setString(1, _lid);
			statement.setString(2, _pe);
			statement.setString(3, _dur);
			statement.setString(4, _ext);
			// Reaching back by the row span keeps a row that starts before the start time but has
			// later slots inside the range.
			statement.setString(5, DbTable.getDateTimeStringFromLongTime(_startTime - computeRowSpan(_obstable)));
			statement.setString(6, DbTable.getDateTimeStringFromLongTime(_endTime));

			ResultSet rs = statement.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();

			while (rs.next())
			{
				_rawdata.add(readRecord(table, rs, metaData));
			}

			rs.close();
			statement.close();
		}
		catch (SQLException sqle)
		{
			throw new ObsDataHandlerException(sqle.getMessage());
		}

		// chooseBounds walks the rows by index and stops at the first row that fails, so it relies
		// on this obstime order after every load.
		Collections.sort(_rawdata, new IVPObservedRecordObstimeComparator());

		Messenger.writeMsg(32808, "Found " + _rawdata.size() + " records in " + _obstable + ".\n");
	}

//------------------------------------------------------------------------------
	/**
	 * pedpsep rows become IVPPedpsepRecord, zDD going to day DD - 1; the others IVPPecrsepRecord,
	 * zHHMM going to the slot of HH:MM and a pedrsep value to the slot of 00:00. Slots with no value
	 * hold MISSING.
	 */
	private IVPObservedRecord readRecord(DbTable table, ResultSet rs, ResultSetMetaData metaData) throws SQLException
	{
		IVPObservedRecord record;
		IVPPecrsepRecord slotsRecord = null;
		IVPPedpsepRecord daysRecord = null;

		if (_obstable.equals(PEDPSEP_TABLE))
		{
			daysRecord = new IVPPedpsepRecord();
			// Every slot starts MISSING, so columns that are absent or NULL read as missing.
			for (int day = 0; day < 31; day++)
				daysRecord.setZvalue(day, MISSING);
			record = daysRecord;
		}
		else
		{
			slotsRecord = new IVPPecrsepRecord();
			for (int slot = 0; slot < 24 * 4; slot++)
				slotsRecord.setZvalue(slot / 4, (slot % 4) * 15, MISSING);
			record = slotsRecord;
		}

		record.setLid(table.getTrimmedString(rs.getString(1)));
		record.setPe1(table.getTrimmedString(rs.getString(2)));
		record.setPe2(table.getTrimmedString(rs.getString(3)));
		record.setDur(table.getTrimmedString(rs.getString(4)));
		record.setIdur(rs.getShort(5));
		record.setT(table.getTrimmedString(rs.getString(6)));
		record.setS(table.getTrimmedString(rs.getString(7)));
		record.setE(table.getTrimmedString(rs.getString(8)));
		record.setP(table.getTrimmedString(rs.getString(9)));
		record.setObstime(DbTable.getLongTimeFromDateTimeString(rs.getString(10)));

		if (_obstable.equals(PEDRSEP_TABLE))
		{
			// pedrsep has one value, column 11, and its qualifier, column 12. The value goes to
			// the 00:00 slot so it counts at obstime.
			if (rs.getString(11) != null)
				slotsRecord.setZvalue(0, 0, rs.getDouble(11));
			slotsRecord.setQzvalue(0, 0, table.getTrimmedString(rs.getString(12)));
			return record;
		}

		for (int column = 11; column <= metaData.getColumnCount(); column++)
		{
			// Lowercased so the qz test and the digit offsets work whatever case the driver
			// reports.
			String name = metaData.getColumnName(column).toLowerCase();
			boolean qualifier = name.startsWith("qz");
			String digits = name.substring(qualifier ? 2 : 1);

			if (daysRecord != null)
			{
				// pedpsep digits are the day of the month, counted from 1, so z01 goes to slot 0.
				int day = Integer.parseInt(digits) - 1;
				if (qualifier)
					daysRecord.setQzvalue(day, table.getTrimmedString(rs.getString(column)));
				else if (rs.getString(column) != null)
					daysRecord.setZvalue(day, rs.getDouble(column));
			}
			else
			{
				// z0615 gives hour 6 and minute 15.
				int hour = Integer.parseInt(digits.substring(0, 2));
				int min = Integer.parseInt(digits.substring(2, 4));
				if (qualifier)
					slotsRecord.setQzvalue(hour, min, table.getTrimmedString(rs.getString(column)));
				else if (rs.getString(column) != null)
					slotsRecord.setZvalue(hour, min, rs.getDouble(column));
			}
		}

		return record;
	}

//------------------------------------------------------------------------------
	public List getRawData()
	{
		return _rawdata;
	}

//------------------------------------------------------------------------------
	/**
	 * Every row is a candidate, at any time.
	 */
	public void resetBounds()
	{
		setCandidateBounds(0, _rawdata.size());
		// The extreme longs let no observation time fail the time test in
		// retrieveCandidatesFromList.
		_lowerTime = Long.MIN_VALUE;
		_upperTime = Long.MAX_VALUE;
	}

//------------------------------------------------------------------------------
	/**
	 * The rows to start the next chooseBounds from.
	 */
	public void setCandidateBounds(int lowerIndex, int upperIndex)
	{
		_lowerIndex = lowerIndex;
		_upperIndex = upperIndex;
	}

//------------------------------------------------------------------------------
	/**
	 * Moves the candidate rows from where they are to those that reach into lowerTime to
	 * upperTime (inclusive), so forecasts taken in time order move them only a little.
	 */
	public void chooseBounds(long lowerTime, long upperTime)
	{
		_lowerTime = lowerTime;
		_upperTime = upperTime;

		// Clamped so an index left from a longer list, or passed to setCandidateBounds, never
		// points past the end.
		_lowerIndex = Math.min(_lowerIndex, _rawdata.size());
		while (_lowerIndex > 0 && row(_lowerIndex - 1).computeEndTime() >= lowerTime)
			_lowerIndex--;
		while (_lowerIndex < _rawdata.size() && row(_lowerIndex).computeEndTime() < lowerTime)
			_lowerIndex++;

		// Kept at or above _lowerIndex, so the range is never negative; an empty range has both
		// indices equal. If each row's start and end were its obstime, rows at hours 0 to 9 with
		// bounds 3h and 5h would give 3 and 6.
		_upperIndex = Math.min(Math.max(_upperIndex, _lowerIndex), _rawdata.size());
		while (_upperIndex < _rawdata.size() && row(_upperIndex).computeStartTime() <= upperTime)
			_upperIndex++;
		while (_upperIndex > _lowerIndex && row(_upperIndex - 1).computeStartTime() > upperTime)
			_upperIndex--;
	}

	private IVPObservedRecord row(int index)
	{
		return (IVPObservedRecord)_rawdata.get(index);
	}

//------------------------------------------------------------------------------
	/**
	 * The observations (ObsDataRecord) of the candidate rows for lid, pe, dur and extremum that
	 * lie within the bounds, leaving out missing values (-999 or less); for persistence only those
	 * at or before time.
	 */
	public List retrieveCandidatesFromList(long time, String lid, String pe, String dur, String ext, boolean persistence)
	{
		List candidates = new ArrayList();

		for (int i = _lowerIndex; i < _upperIndex; i++)
		{
			IVPObservedRecord rec = row(i);

			// Matching ignores case. pe is matched against pe1 + pe2 as one string.
			if (!(rec.getLid().equalsIgnoreCase(lid) && (rec.getPe1() + rec.getPe2()).equalsIgnoreCase(pe) &&
				  rec.getDur().equalsIgnoreCase(dur) && rec.getE().equalsIgnoreCase(ext)))
			{
				continue;
			}

			// 31 day slots for pedpsep, 96 quarter-hour slots otherwise. Every slot is tried, and
			// MISSING ones fail the value test.
			int slots = (rec instanceof IVPPedpsepRecord) ? 31 : 24 * 4;
			for (int slot = 0; slot < slots; slot++)
			{
				long obsTime;
				double value;
				if (rec instanceof IVPPedpsepRecord)
				{
					// Day slot d lies d whole days after obstime.
					obsTime = rec.getObstime() + slot * 24 * 60 * MILLIS_PER_MINUTE;
					value = ((IVPPedpsepRecord)rec).getZvalue(slot);
				}
				else
				{
					// Slot 9 lies 135 minutes after obstime, the 02:15 slot.
					obsTime = rec.getObstime() + slot * 15 * MILLIS_PER_MINUTE;
					value = ((IVPPecrsepRecord)rec).getZvalue(slot / 4, (slot % 4) * 15);
				}

				// Both time bounds are inclusive. Persistence also drops observations after time.
				if (value > -999.0 && obsTime >= _lowerTime && obsTime <= _upperTime && (!persistence || obsTime <= time))
				{
					candidates.add(new ObsDataRecord(rec, obsTime, value));
				}
			}
		}

		return candidates;
	}
}
