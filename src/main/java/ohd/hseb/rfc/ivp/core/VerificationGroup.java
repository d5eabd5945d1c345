package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.misc.BoundedRegions;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * One verification group: its locations, the period and how it is cut into analysis intervals,
 * the issuance-time and lead-time intervals, the forecast and observed categories, the breakdowns
 * by location and forecast type-source, and the output files. The cursors over the analysis
 * intervals, forecast type-sources, issuance and lead times give the current subset; each
 * reset* puts its cursor on the first value and each gotoNext* moves it, false past the last.
 * <p>
 * Analysis intervals: n > 0 cuts the period into windows of n days (the last one ends at the end);
 * MONTHLY_WINDOWS (-2) gives twelve windows, the whole period restricted to one calendar month
 * each; MONTHLY_WINDOWS_COMBINED (-3) the same twelve, verified as one data set; any other
 * value one window, the whole period.
 * <p>
 * Issuance times are hours of the day of the basis time, lead times the hours from the basis time
 * to the valid time, each from its start to its end in steps (a step of 0 or less: one interval).
 * An interval holds its start but not its end, the last one both.
 */
public class VerificationGroup
{
	static final String CLASSNAME = "VerificationGroup";

	public static final int MONTHLY_WINDOWS = -2;
	public static final int MONTHLY_WINDOWS_COMBINED = -3;
	/**
	 * The L makes the product a long, so multiplying by a day count of intervals cannot overflow
	 * int arithmetic.
	 */
	static final long MILLIS_PER_DAY = 24 * 3600 * 1000L;

	private List _verificationLocations;
	private Calendar _start;
	private Calendar _end;
	private int _analysisInterval;
	private int _numFcstCat;
	private int _numObsCat;
	private int _leadtimeStart;
	private int _leadtimeEnd;
	private int _leadtimeStep;
	private int _issuanceStart;
	private int _issuanceEnd;
	private int _issuanceStep;
	private boolean _breakdownByLocation;
	private boolean _breakdownByForecastTS;
	private SegmentedLine _responseTimes;
	private String _outputFileName;
	private String _pairsFileName;
	private AddAdjust _addAdj;

	private List _idents;
	private String _currentLocationID;
	private int _intervalIndex;
	private int _forecastTSIndex;
	private int _issuanceIndex;
	private int _leadtimeIndex;

	/**
	 * @param verificationLocations the locations; the group keeps copies with its categories
	 * @param forecastCategories the forecast categories of every location, "min, max, n" as
	 * VerificationLocation reads them (empty: one category)
	 * @param observedCategories the same for the observed values
	 * @param responseTimes the river response times chosen (SLOW, MEDIUM, FAST; empty for none)
	 * @param outputFileName the statistics file, or null for none
	 * @param pairsFileName the pairs file, or null for none
	 */
	public VerificationGroup(List verificationLocations, Calendar start, Calendar end, int analysisInterval,
							 String forecastCategories, String observedCategories,
							 int leadtimeStart, int leadtimeEnd, int leadtimeStep,
							 int issuanceStart, int issuanceEnd, int issuanceStep,
							 boolean breakdownByLocation, boolean breakdownByForecastTS,
							 String responseTimes, String outputFileName, String pairsFileName)
		throws VerificationGroupException
	{
		_verificationLocations = new ArrayList();
		for (int i = 0; i < verificationLocations.size(); i++)
		{
			VerificationLocation loc = (VerificationLocation)verificationLocations.get(i);
			try
			{
				// Each location is rebuilt with the group's categories and its own obs type. A
				// failure at any location aborts the whole group with that location's message.
				_verificationLocations.add(new VerificationLocation(loc, forecastCategories, observedCategories, loc.getObsType()));
			}
			catch (VerificationLocationException vle)
			{
				throw new VerificationGroupException(vle.getMessage());
			}
		}
		// The category counts come from the first location alone; with no locations they stay 0.
		if (_verificationLocations.size() > 0)
		{
			VerificationLocation first = (VerificationLocation)_verificationLocations.get(0);
			_numFcstCat = first.getForecastBounds().getNumberOfRegions();
			_numObsCat = first.getObservedBounds().getNumberOfRegions();
		}

		// The calendars are cloned so later changes by the caller do not move the period.
		_start = (Calendar)start.clone();
		_end = (Calendar)end.clone();
		_analysisInterval = analysisInterval;
		_leadtimeStart = leadtimeStart;
		_leadtimeEnd = leadtimeEnd;
		_leadtimeStep = leadtimeStep;
		_issuanceStart = issuanceStart;
		_issuanceEnd = issuanceEnd;
		_issuanceStep = issuanceStep;
		_breakdownByLocation = breakdownByLocation;
		_breakdownByForecastTS = breakdownByForecastTS;
		_responseTimes = new SegmentedLine(responseTimes, null, false);
		_outputFileName = outputFileName;
		_pairsFileName = pairsFileName;
		_addAdj = new AddAdjust();
		_idents = new ArrayList();
	}

	/**
	 * A copy with its own lists and cursors; the locations themselves are shared.
	 */
	public VerificationGroup(VerificationGroup group)
	{
		// This is a new list, but it holds the same location objects.
		_verificationLocations = new ArrayList(group._verificationLocations);
		_start = (Calendar)group._start.clone();
		_end = (Calendar)group._end.clone();
		_analysisInterval = group._analysisInterval;
		_numFcstCat = group._numFcstCat;
		_numObsCat = group._numObsCat;
		_leadtimeStart = group._leadtimeStart;
		_leadtimeEnd = group._leadtimeEnd;
		_leadtimeStep = group._leadtimeStep;
		_issuanceStart = group._issuanceStart;
		_issuanceEnd = group._issuanceEnd;
		_issuanceStep = group._issuanceStep;
		_breakdownByLocation = group._breakdownByLocation;
		_breakdownByForecastTS = group._breakdownByForecastTS;
		// The response times are rebuilt from their text, so the copy does not share the
		// original's SegmentedLine.
		_responseTimes = new SegmentedLine(group._responseTimes.reconstructLine(",", false), null, false);
		_outputFileName = group._outputFileName;
		_pairsFileName = group._pairsFileName;
		// The amounts are shared, so an amount set through one group is seen by its copies.
		_addAdj = group._addAdj;
		_idents = new ArrayList(group._idents);
		_currentLocationID = group._currentLocationID;
		_intervalIndex = group._intervalIndex;
		_forecastTSIndex = group._forecastTSIndex;
		_issuanceIndex = group._issuanceIndex;
		_leadtimeIndex = group._leadtimeIndex;
	}

	/*------------locations------------*/

	public List getVerificationLocations()
	{
		return _verificationLocations;
	}

	public void setVerificationLocations(List locations)
	{
		// The list is kept as given; neither the group's categories nor the category counts are
		// applied to it.
		_verificationLocations = locations;
	}

	/** The persistence (FR) locations of the group. */
	public List getPersistenceLocations()
	{
		List persistence = new ArrayList();
		for (int i = 0; i < _verificationLocations.size(); i++)
		{
			if (((VerificationLocation)_verificationLocations.get(i)).isLocationForPersistence())
				persistence.add(_verificationLocations.get(i));
		}
		return persistence;
	}

	/** What each location gives to describe, once each in the order of the locations. */
	private List collectUnique(int field)
	{
		List unique = new ArrayList();
		for (int i = 0; i < _verificationLocations.size(); i++)
		{
			VerificationLocation loc = (VerificationLocation)_verificationLocations.get(i);
			// The field index selects: 0 lid, 1 lid and SHEF, 2 forecast type-source, 3 dur, 4
			// extremum. Uniqueness is decided by equals, so it is case sensitive.
			String[] values = {loc.getLid(), loc.getLid() + " " + loc.getPE() + loc.getDur() + loc.getExtremum(),
				loc.getFcstTS(), loc.getDur(), loc.getExtremum()};
			if (!unique.contains(values[field]))
				unique.add(values[field]);
		}
		return unique;
	}

	public List getUniqueLids()
	{
		return collectUnique(0);
	}

	/** "lid pe dur extremum" of each location, e.g. "DAT1 HGIZ". */
	public List getUniqueLidsAndSHEFs()
	{
		return collectUnique(1);
	}

	public boolean doAllLocationsHaveTheSameDur()
	{
		// An empty group counts as having the same dur.
		return collectUnique(3).size() <= 1;
	}

	public boolean doAllLocationsHaveTheSameExtremum()
	{
		return collectUnique(4).size() <= 1;
	}

	/** VerificationData.buildIdentifyingString of each location, to the location. */
	public HashMap getIdentifierToLocationMap()
	{
		HashMap map = new HashMap();
		for (int i = 0; i < _verificationLocations.size(); i++)
		{
			VerificationLocation loc = (VerificationLocation)_verificationLocations.get(i);
			// When two locations share an identifying string, the later one wins.
			map.put(VerificationData.buildIdentifyingString(loc), loc);
		}
		return map;
	}

	/**
	 * The location identifiers of the pairs being verified, in the order of their index in the
	 * data set (VerificationData.getLocationIdentifiers).
	 */
	public void setIdents(List idents)
	{
		_idents = idents;
	}

	public List getLocationIdentifiers()
	{
		return _idents;
	}

	/** The lid verified now, or null for all the locations together. */
	public void setCurrentLocationID(String lid)
	{
		_currentLocationID = lid;
	}

	public String getCurrentLocationID()
	{
		return _currentLocationID;
	}

	public boolean getBreakdownByLocation()
	{
		return _breakdownByLocation;
	}

	public boolean getBreakdownByForecastTS()
	{
		return _breakdownByForecastTS;
	}

	public void setBreakdownByForecastTS(boolean breakdown)
	{
		_breakdownByForecastTS = breakdown;
	}

	public SegmentedLine getResponseTimes()
	{
		return _responseTimes;
	}

	public String getOutputFileName()
	{
		return _outputFileName;
	}

	public String getPairsFileName()
	{
		return _pairsFileName;
	}

	public AddAdjust getAddAdj()
	{
		return _addAdj;
	}

	/*------------categories------------*/

	public int getNumFcstCat()
	{
		return _numFcstCat;
	}

	public int getNumObsCat()
	{
		return _numObsCat;
	}

	/**
	 * The observed (obs true) or forecast categories of the location with this identifier.
	 */
	public BoundedRegions retrieveBounds(String identifier, boolean obs)
	{
		// The identifier must be one of the group's locations, or there is no location to read
		// bounds from.
		VerificationLocation loc = (VerificationLocation)getIdentifierToLocationMap().get(identifier);
		return obs ? loc.getObservedBounds() : loc.getForecastBounds();
	}

	/**
	 * The samples of data (VerificationData columns) whose observed (obs true) or forecast value
	 * lies in category cat of its location: from the category's minimum up to, not including, its
	 * maximum. null when no sample does.
	 */
	public DataSet extractSubset(DataSet data, int cat, boolean obs)
	{
		DataSet subset = new DataSet(data.getSampleSize(), data.getNumberOfVariables(), data.getMakeRowsVariables());
		HashMap locations = getIdentifierToLocationMap();
		for (int i = 0; i < data.getSampleSize(); i++)
		{
			// The location column holds, as a double, an index into the identifiers given to
			// setIdents, so those must be in the same order as the data set.
			VerificationLocation loc = (VerificationLocation)locations.get(_idents.get((int)data.getValue(i, VerificationData.LOCATION_VAR)));
			BoundedRegions bounds = obs ? loc.getObservedBounds() : loc.getForecastBounds();
			double value = data.getValue(i, obs ? VerificationData.OBS_VAR : VerificationData.FCST_VAR);
			// Categories are half open: with min 0 and max 10, a value of 10 falls into the next
			// category, not this one.
			if (value >= bounds.getRegionMin(cat) && value < bounds.getRegionMax(cat))
				subset.addSample(data.getSample(i));
		}
		// The result is null rather than an empty set when no sample matches.
		if (subset.getSampleSize() == 0)
			return null;
		return subset;
	}

	/*------------period and analysis intervals------------*/

	public Calendar getStart()
	{
		return _start;
	}

	public Calendar getEnd()
	{
		return _end;
	}

	public int getAnalysisInterval()
	{
		return _analysisInterval;
	}

	public void setAnalysisInterval(int interval)
	{
		_analysisInterval = interval;
	}

	public boolean areAllIntervalsToBeCombined()
	{
		return _analysisInterval == MONTHLY_WINDOWS_COMBINED;
	}

	private boolean isMonthly()
	{
		return _analysisInterval == MONTHLY_WINDOWS || _analysisInterval == MONTHLY_WINDOWS_COMBINED;
	}

	private int computeNumberOfIntervals()
	{
		if (isMonthly())
			return 12;
		if (_analysisInterval <= 0)
			return 1;
		long span = _end.getTimeInMillis() - _start.getTimeInMillis();
		// This is a ceiling division: a 10-day span with 7-day windows gives (10d + 7d - 1 ms) /
		// 7d = 2, and a 14-day span also gives 2. A zero or negative span still gives one window.
		return (int)Math.max(1, (span + _analysisInterval * MILLIS_PER_DAY - 1) / (_analysisInterval * MILLIS_PER_DAY));
	}

	public void resetInterval()
	{
		_intervalIndex = 0;
	}

	public boolean gotoNextInterval()
	{
		if (_intervalIndex + 1 >= computeNumberOfIntervals())
			return false;
		_intervalIndex++;
		return true;
	}

	public Calendar computeCurrentIntervalStartDate()
	{
		if (isMonthly() || _analysisInterval <= 0)
			return (Calendar)_start.clone();
		// Monthly windows keep the whole period; the month they are limited to comes from
		// computeCurrentMonthlyInterval.
		return HCalendar.computeCalendarFromMilliseconds(_start.getTimeInMillis() + _intervalIndex * _analysisInterval * MILLIS_PER_DAY);
	}

	public Calendar computeCurrentIntervalEndDate()
	{
		if (isMonthly() || _analysisInterval <= 0)
			return (Calendar)_end.clone();
		long end = _start.getTimeInMillis() + (_intervalIndex + 1) * _analysisInterval * MILLIS_PER_DAY;
		// The last window is cut at the end, e.g. 10 days with 7-day windows gives days 0 to 7,
		// then 7 to 10.
		return HCalendar.computeCalendarFromMilliseconds(Math.min(end, _end.getTimeInMillis()));
	}

	/** The calendar month (1 to 12) of the current monthly window, -999 when not monthly. */
	public int computeCurrentMonthlyInterval()
	{
		if (isMonthly())
			return _intervalIndex + 1;
		// -999 marks that the windows are not monthly.
		return -999;
	}

	/*------------forecast type-sources------------*/

	public void resetForecsastTypeSource()
	{
		_forecastTSIndex = 0;
	}

	public boolean gotoNextForecastTS()
	{
		// The type-sources are recollected from the locations on each call, in location order, so
		// changing the locations moves what the cursor points at.
		if (_forecastTSIndex + 1 >= collectUnique(2).size())
			return false;
		_forecastTSIndex++;
		return true;
	}

	/** The type-source of the current breakdown, one of the locations' forecast type-sources. */
	public String computeCurrentForecastTS()
	{
		return (String)collectUnique(2).get(_forecastTSIndex);
	}

	/*------------issuance and lead times------------*/

	public int getIssuanceStart()
	{
		return _issuanceStart;
	}

	public int getIssuanceEnd()
	{
		return _issuanceEnd;
	}

	public int getLeadtimeStart()
	{
		return _leadtimeStart;
	}

	public int getLeadtimeEnd()
	{
		return _leadtimeEnd;
	}

	public void resetIssuanceTime()
	{
		_issuanceIndex = 0;
	}

	public boolean gotoNextIssuanceTime()
	{
		// This stops once the current interval reaches the end. With start 0, end 24 and step 6
		// the intervals are 0-6, 6-12, 12-18 and 18-24; a step of 0 gives only 0-24.
		if (computeCurrentIssuanceEnd() >= _issuanceEnd)
			return false;
		_issuanceIndex++;
		return true;
	}

	public int computeCurrentIssuanceStart()
	{
		return (_issuanceStep <= 0) ? _issuanceStart : _issuanceStart + _issuanceIndex * _issuanceStep;
	}

	public int computeCurrentIssuanceEnd()
	{
		// The last interval is clipped, e.g. start 0, end 20 and step 6 end with 18-20.
		return (_issuanceStep <= 0) ? _issuanceEnd : Math.min(_issuanceEnd, computeCurrentIssuanceStart() + _issuanceStep);
	}

	public void resetLeadtime()
	{
		_leadtimeIndex = 0;
	}

	public boolean gotoNextLeadtime()
	{
		// This stops in the same way as the issuance times, once the current lead-time interval
		// reaches the end.
		if (computeCurrentLeadtimeEnd() >= _leadtimeEnd)
			return false;
		_leadtimeIndex++;
		return true;
	}

	public int computeCurrentLeadtimeStart()
	{
		return (_leadtimeStep <= 0) ? _leadtimeStart : _leadtimeStart + _leadtimeIndex * _leadtimeStep;
	}

	public int computeCurrentLeadtimeEnd()
	{
		return (_leadtimeStep <= 0) ? _leadtimeEnd : Math.min(_leadtimeEnd, computeCurrentLeadtimeStart() + _leadtimeStep);
	}

	/*------------pipe lines------------*/

	/** The columns of the lines that generateNatlStatsLine builds. */
	public static String generateNatlPipeHeader()
	{
		return "interval start|interval end|office|location|forecast ts|lead start|lead end|issuance start|issuance end|"
			 + "min fcst|max fcst|min obs|max obs|cat type|cat|n|statistics";
	}

	/**
	 * The current subset: the analysis interval, the location (ALL when not broken down), the
	 * forecast type-source (ALL when not broken down), the issuance and the lead-time interval.
	 */
	public String generatePipeLinePrefix()
	{
		// These eight fields, in this order, are what generateNatlStatsLine reads back by
		// position.
		return HCalendar.convertCalendarToString(computeCurrentIntervalStartDate(), "CCYY-MM-DD hh:mm:ss") + "|" +
			   HCalendar.convertCalendarToString(computeCurrentIntervalEndDate(), "CCYY-MM-DD hh:mm:ss") + "|" +
			   ((_currentLocationID == null) ? "ALL" : _currentLocationID) + "|" +
			   (_breakdownByForecastTS ? computeCurrentForecastTS() : "ALL") + "|" +
			   computeCurrentIssuanceStart() + "|" + computeCurrentIssuanceEnd() + "|" +
			   computeCurrentLeadtimeStart() + "|" + computeCurrentLeadtimeEnd();
	}

	/**
	 * The office id, the setting ivp_rfc; empty when it is not set.
	 */
	public static String computeOfficeId()
	{
		String office = MiscTools.getAppsDefaults("ivp_rfc");
		return (office == null) ? "" : office;
	}

	/**
	 * The national line of a pipe line (generatePipeLinePrefix, then fcst or obs, cat, n and the
	 * statistics), in generateNatlPipeHeader's columns: the office, the category's bounds on its
	 * side (the other side's are MISSING), then fcst or obs, cat, n and the statistics.
	 */
	public String generateNatlStatsLine(String line)
	{
		// The limit of 9 keeps the eight prefix fields apart and leaves the rest, such as
		// "fcst|2|n|statistics", whole in fields[8].
		String[] fields = line.split("\\|", 9);
		// Anything that does not start with "obs|" is taken as forecast.
		boolean obs = fields[8].startsWith("obs|");
		// The bounds come from the first location, so the group must hold one.
		VerificationLocation first = (VerificationLocation)_verificationLocations.get(0);
		BoundedRegions bounds = obs ? first.getObservedBounds() : first.getForecastBounds();
		// The category in the line counts from 1, the regions from 0: "fcst|2|..." reads region 1.
		int cat = Integer.parseInt(fields[8].split("\\|")[1]) - 1;
		String catBounds = bounds.getRegionMin(cat) + "|" + bounds.getRegionMax(cat);
		String none = VerificationLocation.MISSING + "|" + VerificationLocation.MISSING;
		// The office is inserted after the interval end, and lead times are moved before issuance
		// times, to match generateNatlPipeHeader.
		return fields[0] + "|" + fields[1] + "|" + computeOfficeId() + "|" + fields[2] + "|" + fields[3] + "|" + fields[6] + "|"
			 + fields[7] + "|" + fields[4] + "|" + fields[5] + "|" + (obs ? none + "|" + catBounds : catBounds + "|" + none)
			 + "|" + fields[8];
	}

	/**
	 * Amounts added to the observed values of pairs, by lid, pe, observed type-source, extremum and
	 * duration (0 where none is set).
	 */
	public static class AddAdjust
	{
		private HashMap _amounts = new HashMap();

		private static String buildKey(String lid, String pe, String obsTS, String ext, String dur)
		{
			// Upper-casing makes lookups ignore case. The separators keep lid "AB" with pe "C"
			// apart from lid "A" with pe "BC".
			return (lid + "|" + pe + "|" + obsTS + "|" + ext + "|" + dur).toUpperCase();
		}

		public void setAddAdjust(String lid, String pe, String obsTS, String ext, String dur, double amount)
		{
			// Setting the same key again replaces the earlier amount.
			_amounts.put(buildKey(lid, pe, obsTS, ext, dur), Double.valueOf(amount));
		}

		public double retrieveAddAdjust(String lid, String pe, String obsTS, String ext, String dur)
		{
			Double amount = (Double)_amounts.get(buildKey(lid, pe, obsTS, ext, dur));
			return (amount == null) ? 0.0 : amount.doubleValue();
		}

		/** Adds each pair's amount to its observed value; returns the list it was given. */
		public List applyAddAdjust(List pairs)
		{
			for (int i = 0; i < pairs.size(); i++)
			{
				VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
				// The records are changed in place, so applying the list twice adds the amount
				// twice.
				rec.setObsvalue(rec.getObsvalue() + retrieveAddAdjust(rec.getLid(), rec.getPe1() + rec.getPe2(),
					rec.getObs_t() + rec.getObs_s(), rec.getE(), rec.getDur()));
			}
			return pairs;
		}
	}
}
