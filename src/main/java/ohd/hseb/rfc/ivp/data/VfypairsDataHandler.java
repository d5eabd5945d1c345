package ohd.hseb.rfc.ivp.data;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.db.DbTable;
import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;

//------------------------------------------------------------------------------
/**
 * The pairs of one location whose valid time lies from a start to an end, read from vfypairs
 * or taken from pairs in memory, then kept when their valid time is in the monthly interval
 * (a calendar month, 1 to 12; -999 for any), their forecast value between the forecast bounds,
 * their lead time (hours from basis to valid time) between the lead bounds and the hour of the
 * day of their basis time between the issuance bounds, all bounds included. The good pairs are
 * getRawData, the bad ones (isRecordBad) getBadData.
 */
public class VfypairsDataHandler
{
	static final String CLASSNAME = "VfypairsDataHandler";

	/**
	 * The quality code of a pair as pairing makes it; a pair with any other code is bad.
	 */
	public static final int GOOD_QUALITY_CODE = 1879048191;

	private static final String COLUMNS = "lid, pe1, pe2, dur, idur, fcst_t, fcst_s, e, p, validtime, basistime, " +
		"fcstvalue, quality_code, obs_t, obs_s, obstime, obsvalue";
	public static final String KEY_WHERE = " WHERE lid = ? AND pe1 = ? AND pe2 = ? AND dur = ? AND idur = ? AND " +
		"fcst_t = ? AND fcst_s = ? AND e = ? AND p = ? AND validtime = ? AND basistime = ?";

	private VerificationLocation _location;
	private long _start;
	private long _end;
	private int _monthlyInterval;
	/**
	 * Unset bounds are the widest doubles, so they let any finite value through.
	 */
	private double _fcstLb = -Double.MAX_VALUE;
	private double _fcstUb = Double.MAX_VALUE;
	private double _leadLb = -Double.MAX_VALUE;
	private double _leadUb = Double.MAX_VALUE;
	private double _issuanceLb = -Double.MAX_VALUE;
	private double _issuanceUb = Double.MAX_VALUE;

	private HashMap _sourceOfPairs; // location identifier to its list of pairs
	private List _rawdata = new ArrayList();
	private List _badData = new ArrayList();

//------------------------------------------------------------------------------
	public VfypairsDataHandler(VerificationLocation location, Calendar start, Calendar end, int monthlyInterval)
	{
		_location = location;
		// Kept as milliseconds, so later changes to the Calendars have no effect here.
		_start = start.getTimeInMillis();
		_end = end.getTimeInMillis();
		_monthlyInterval = monthlyInterval;
	}

	public void setFcstLb(double value)
	{
		_fcstLb = value;
	}
	public void setFcstUb(double value)
	{
		_fcstUb = value;
	}
	public void setLeadLb(double value)
	{
		_leadLb = value;
	}
	public void setLeadUb(double value)
	{
		_leadUb = value;
	}
	public void setIssuanceLb(double value)
	{
		_issuanceLb = value;
	}
	public void setIssuanceUb(double value)
	{
		_issuanceUb = value;
	}

	/**
	 * Pairs in memory, by VerificationData.buildIdentifyingString of their location; null to read
	 * vfypairs.
	 */
	public void setSourceOfPairs(HashMap sourceOfPairs)
	{
		_sourceOfPairs = sourceOfPairs;
	}

	public boolean isSourceOfPairsDefined()
	{
		return _sourceOfPairs != null;
	}

	public List getRawData()
	{
		return _rawdata;
	}

	public List getBadData()
	{
		return _badData;
	}

//------------------------------------------------------------------------------
	public void loadData() throws VfypairsDataHandlerException
	{
		List pairs = new ArrayList();
		DbTable table = new DbTable(ArchiveDbTools.ADB_CTL.getConnection(CLASSNAME + Thread.currentThread().getName()));

		Messenger.writeMsg(32808, "Reading the vfypairs rows of " + VerificationData.buildIdentifyingString(_location) + ".\n");

		try
		{
			PreparedStatement statement = table.getConnection().prepareStatement("SELECT " + COLUMNS + " FROM vfypairs " +
				"WHERE lid = ? AND pe1 || pe2 = ? AND dur = ? AND e = ? AND fcst_t || fcst_s = ? AND validtime between ? and ? " +
				"ORDER BY basistime, validtime");
			statement.setString(1, _location.getLid());
			statement.setString(2, _location.getPE());
			statement.setString(3, _location.getDur());
			statement.setString(4, _location.getExtremum());
			statement.setString(5, _location.getFcstTS());
			statement.setString(6, DbTable.getDateTimeStringFromLongTime(_start));
			statement.setString(7, DbTable.getDateTimeStringFromLongTime(_end));

			ResultSet rs = statement.executeQuery();
			while (rs.next())
			{
				VfypairsRecord rec = new VfypairsRecord();
				rec.setLid(table.getTrimmedString(rs.getString(1)));
				rec.setPe1(rs.getString(2));
				rec.setPe2(rs.getString(3));
				rec.setDur(rs.getString(4));
				rec.setIdur(rs.getShort(5));
				rec.setFcst_t(rs.getString(6));
				rec.setFcst_s(rs.getString(7));
				rec.setE(rs.getString(8));
				rec.setP(rs.getString(9));
				rec.setValidtime(DbTable.getLongTimeFromDateTimeString(rs.getString(10)));
				rec.setBasistime(DbTable.getLongTimeFromDateTimeString(rs.getString(11)));
				rec.setFcstvalue(rs.getDouble(12));
				rec.setQuality_code(rs.getInt(13));
				rec.setObs_t(rs.getString(14));
				rec.setObs_s(rs.getString(15));
				rec.setObstime(DbTable.getLongTimeFromDateTimeString(rs.getString(16)));
				rec.setObsvalue(rs.getDouble(17));
				pairs.add(rec);
			}
			rs.close();
			statement.close();
		}
		catch (SQLException sqle)
		{
			throw new VfypairsDataHandlerException(sqle.getMessage());
		}

		sortPairs(pairs);
	}

	/**
	 * As loadData, from the pairs in memory of this location.
	 */
	public void loadDataFromSourcePairs()
	{
		// Needs setSourceOfPairs first with a non-null map.
		List pairs = (List)_sourceOfPairs.get(VerificationData.buildIdentifyingString(_location));
		List inPeriod = new ArrayList();

		// A location with no list in the map gives empty good and bad lists. The pairs keep their
		// order in memory; they are not re-sorted by time.
		for (int i = 0; pairs != null && i < pairs.size(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
			if (rec.getValidtime() >= _start && rec.getValidtime() <= _end)
				inPeriod.add(rec);
		}
		sortPairs(inPeriod);
	}

	/**
	 * Puts the pairs within the month and the bounds in the good or the bad list.
	 */
	private void sortPairs(List pairs)
	{
		// New lists, not cleared ones, so lists handed out earlier by getRawData or getBadData
		// stay as they were.
		_rawdata = new ArrayList();
		_badData = new ArrayList();

		for (int i = 0; i < pairs.size(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
			Calendar valid = HCalendar.computeCalendarFromMilliseconds(rec.getValidtime());
			double lead = VerificationData.computeLeadTime(rec);
			double issuance = VerificationData.computeIssuance(rec);

			// Calendar.MONTH counts from 0, hence the + 1: a March valid time gives 2 + 1 = 3.
			// Pairs failing any test go in neither list.
			if ((_monthlyInterval == -999 || valid.get(Calendar.MONTH) + 1 == _monthlyInterval) &&
				rec.getFcstvalue() >= _fcstLb && rec.getFcstvalue() <= _fcstUb &&
				lead >= _leadLb && lead <= _leadUb && issuance >= _issuanceLb && issuance <= _issuanceUb)
			{
				(isRecordBad(rec) ? _badData : _rawdata).add(rec);
			}
		}

		// The last count includes the pairs dropped by month or bounds.
		Messenger.writeMsg(32808, "Kept " + _rawdata.size() + " good and " + _badData.size() + " bad pairs of " +
			pairs.size() + " for " + VerificationData.buildIdentifyingString(_location) + ".\n");
	}

//------------------------------------------------------------------------------
	public static boolean isRecordBad(VfypairsRecord rec)
	{
		// Any code but GOOD_QUALITY_CODE counts as bad, including 0.
		return rec.getQuality_code() != GOOD_QUALITY_CODE;
	}

	/**
	 * Puts the pairs in vfypairs: a pair whose forecast (lid to basistime) is there already updates
	 * its forecast value and observation, keeping its quality code; the others are inserted.
	 *
	 * @param pairs VfypairsRecords
	 * @param processed 1 when the observations came from the processed tables, 0 from the raw ones
	 * @return the number of pairs inserted or updated
	 */
	public static int insertPairs(List pairs, int processed)
	{
		int count = 0;
		DbTable table = new DbTable(ArchiveDbTools.ADB_CTL.getConnection(CLASSNAME + Thread.currentThread().getName()));

		Messenger.writeMsg(32788, "Inserting or updating " + pairs.size() + " pairs with " +
			((processed == 1) ? "processed" : "raw") + " observations in vfypairs.\n");

		try
		{
			PreparedStatement update = table.getConnection().prepareStatement(
				"UPDATE vfypairs SET fcstvalue = ?, obs_t = ?, obs_s = ?, obstime = ?, obsvalue = ?" + KEY_WHERE);
			PreparedStatement insert = table.getConnection().prepareStatement("INSERT INTO vfypairs (" + COLUMNS +
				") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			for (int i = 0; i < pairs.size(); i++)
			{
				VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
				update.setDouble(1, rec.getFcstvalue());
				update.setString(2, rec.getObs_t());
				update.setString(3, rec.getObs_s());
				update.setString(4, rec.getDateTimeStringFromLongTime(rec.getObstime()));
				update.setDouble(5, rec.getObsvalue());
				setKey(update, 6, rec);

				// No row with this key was updated, so the pair is new. Only an insert sets
				// quality_code; an update leaves the stored one.
				if (update.executeUpdate() == 0)
				{
					setKey(insert, 1, rec);
					// Parameters 12 to 17 follow the key in the order of COLUMNS.
					insert.setDouble(12, rec.getFcstvalue());
					insert.setInt(13, rec.getQuality_code());
					insert.setString(14, rec.getObs_t());
					insert.setString(15, rec.getObs_s());
					insert.setString(16, rec.getDateTimeStringFromLongTime(rec.getObstime()));
					insert.setDouble(17, rec.getObsvalue());
					insert.executeUpdate();
				}
				// Counts updates and inserts alike; on an SQLException the loop stops and the
				// count is the pairs put before it.
				count++;
			}
			update.close();
			insert.close();
		}
		catch (SQLException sqle)
		{
			Messenger.writeMsg(57729, "Unable to put pairs in vfypairs after " + count + " of them: " + sqle.getMessage() + "\n");
		}

		return count;
	}

	/** The key columns lid to basistime, from parameter first on. */
	public static void setKey(PreparedStatement statement, int first, VfypairsRecord rec) throws SQLException
	{
		// The null at index 4 holds idur's place, which the loop sets as a short, so positions
		// match KEY_WHERE. With first 6 the key fills parameters 6 to 16; with first 1 it fills 1
		// to 11.
		String[] values = {rec.getLid(), rec.getPe1(), rec.getPe2(), rec.getDur(), null, rec.getFcst_t(), rec.getFcst_s(),
			rec.getE(), rec.getP(), rec.getDateTimeStringFromLongTime(rec.getValidtime()),
			rec.getDateTimeStringFromLongTime(rec.getBasistime())};
		for (int i = 0; i < values.length; i++)
		{
			if (i == 4)
				statement.setShort(first + i, rec.getIdur());
			else
				statement.setString(first + i, values[i]);
		}
	}

//------------------------------------------------------------------------------
	public static void dumpVfypairsRecord(VfypairsRecord rec)
	{
		Messenger.writeMsg(32848, "Pair: " + dumpVfypairsRecordToString(rec) + "\n");
	}

	/**
	 * The pair's columns in the order of vfypairs, separated by |, times as CCYY-MM-DD hh:mm:ss:
	 * lid|pe1|pe2|dur|idur|fcst_t|fcst_s|e|p|validtime|basistime|fcstvalue|quality_code|obs_t|obs_s|obstime|obsvalue
	 */
	public static String dumpVfypairsRecordToString(VfypairsRecord rec)
	{
		return rec.getLid() + "|" + rec.getPe1() + "|" + rec.getPe2() + "|" + rec.getDur() + "|" + rec.getIdur() + "|" +
			   rec.getFcst_t() + "|" + rec.getFcst_s() + "|" + rec.getE() + "|" + rec.getP() + "|" +
			   rec.getDateTimeStringFromLongTime(rec.getValidtime()) + "|" +
			   rec.getDateTimeStringFromLongTime(rec.getBasistime()) + "|" + rec.getFcstvalue() + "|" +
			   rec.getQuality_code() + "|" + rec.getObs_t() + "|" + rec.getObs_s() + "|" +
			   rec.getDateTimeStringFromLongTime(rec.getObstime()) + "|" + rec.getObsvalue();
	}

	/**
	 * Writes a comment line naming the group's current analysis interval and the columns, then
	 * each pair as dumpVfypairsRecordToString gives it.
	 *
	 * @return false when writing fails
	 */
	public static boolean dumpVfypairsRecordsToPairsFile(List pairs, BufferedWriter file, VerificationGroup group)
	{
		try
		{
			file.write("# Pairs from " + HCalendar.convertCalendarToString(group.computeCurrentIntervalStartDate(), "CCYY-MM-DD hh:mm:ss") +
				" to " + HCalendar.convertCalendarToString(group.computeCurrentIntervalEndDate(), "CCYY-MM-DD hh:mm:ss") +
				": " + COLUMNS.replaceAll(", ", "|"));
			file.newLine();
			for (int i = 0; i < pairs.size(); i++)
			{
				file.write(dumpVfypairsRecordToString((VfypairsRecord)pairs.get(i)));
				file.newLine();
			}
		}
		catch (IOException ioe)
		{
			// Stops at the first failure; lines already written stay. The writer is neither
			// flushed nor closed here.
			return false;
		}
		return true;
	}
}
