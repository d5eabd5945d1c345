package ohd.hseb.rfc.ivp.batch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupException;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * Handles the verification group tokens of an IVP batch file and holds the groups defined from
 * them (IVPBatchProcessor's define groups action).
 */
public class GroupBatchProcessor extends BatchProcessor
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "GroupBatchProcessor";

	/**
	 * Read by index, in step with COMMAND_DEFAULTS and the *_TOK constants. DUR, EXTREMUM,
	 * FCST_TS and PE share their names with the location and pairing tokens.
	 */
	public static final String[] COMMAND_TOKENS = { "ANALYSIS_END", "ANALYSIS_INTERVAL", "ANALYSIS_START", "DUR",
			"EXTREMUM", "FCST_TS", "LEADTIME_END", "LEADTIME_START", "LEADTIME_STEP", "ISSUANCE_END",
			"ISSUANCE_START", "ISSUANCE_STEP", "OUTPUT_FILE", "PE", "RIVER_RESPONSE", "STATS_BY_LOCATION",
			"STATS_BY_FCST_TS", "PAIRS_FILE", "ACTIVE", "FCST_CATEGORIES", "OBS_CATEGORIES" };

	/**
	 * The same length and order as COMMAND_TOKENS (21 entries). For example, entry 6 gives
	 * LEADTIME_END the default NONE, which becomes NO_END hours.
	 */
	public static final String[] COMMAND_DEFAULTS = { "*", "0", "* - 14 DAYS", "ALL", "ALL", "ALL", "NONE",
			"0hours", "NONE", "24hours", "0hours", "NONE", "NONE", "ALL", "ALL", "ON", "OFF", "NONE", "ACTIVE",
			"NONE", "NONE" };

	public static final int ANALYSIS_END_TOK = 0;
	public static final int ANALYSIS_INTERVAL_TOK = 1;
	public static final int ANALYSIS_START_TOK = 2;
	public static final int DUR_TOK = 3;
	public static final int EXTREMUM_TOK = 4;
	public static final int FCST_TS_TOK = 5;
	public static final int LEADTIME_END_TOK = 6;
	public static final int LEADTIME_START_TOK = 7;
	public static final int LEADTIME_STEP_TOK = 8;
	public static final int ISSUANCE_END_TOK = 9;
	public static final int ISSUANCE_START_TOK = 10;
	public static final int ISSUANCE_STEP_TOK = 11;
	public static final int OUTPUT_FILE_TOK = 12;
	public static final int PE_TOK = 13;
	public static final int RIVER_RESPONSE_TOK = 14;
	public static final int STATS_BY_LOCATION_TOK = 15;
	public static final int STATS_BY_FCST_TS_TOK = 16;
	public static final int PAIRS_FILE_TOK = 17;
	public static final int ACTIVE_TOK = 18;
	public static final int FCST_CATEGORIES_TOK = 19;
	public static final int OBS_CATEGORIES_TOK = 20;

	/** The define groups value that makes one group per lid. */
	public static final String ONE_PER_LOCATION = "ONE_PER_LOCATION";

	/** The units of the lead and issuance time values ("24hours", "2days", "1NONE") and their hours. */
	static final String[] TIME_UNITS = { "NONE", "weeks", "days", "hours", "week", "day", "hour", "wk", "dy", "hr" };
	/**
	 * Entry i gives the hours of TIME_UNITS[i]; NONE has 0 here, but computeHours returns
	 * noneHours for it instead.
	 */
	static final int[] TIME_UNIT_HOURS = { 0, 168, 24, 1, 168, 24, 1, 168, 24, 1 };

	/** A lead or issuance end of NONE: no upper bound. */
	public static final int NO_END = 9999;

	/**
	 * Every setting as last set, indexed like COMMAND_TOKENS; the values are parsed again when
	 * groups are defined.
	 */
	private String[] _values = new String[COMMAND_TOKENS.length];

	private Calendar _start;
	private Calendar _end;
	private int _analysisInterval;
	/**
	 * Indexed like COMMAND_TOKENS; only the lead and issuance entries are set.
	 */
	private int[] _hours = new int[COMMAND_TOKENS.length];

	private List _verificationGroups = new ArrayList();

	public GroupBatchProcessor()
	{
		super();
		initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
	}

	/**
	 * Returns false for a token that is not a group token; throws when a group token's value is
	 * invalid, keeping the previous setting.
	 */
	public boolean processToken(InputToken tok) throws BatchFileException
	{
		// "<default>" is replaced before the value is stored or parsed.
		substituteDefault(tok, retrieveDefault(tok.getToken()));
		// This runs for every token, before it is known whether the token is a group token.
		storeMostRecentValue(tok);

		int index = findToken(COMMAND_TOKENS, tok.getToken());
		if (index < 0)
		{
			return false;
		}
		// setValue returns before storing anything, so a failed token keeps the earlier setting.
		if (!setValue(index, tok.getValue().trim()))
		{
			throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue()
					+ "\" is invalid.\n");
		}
		Messenger.writeMsg(40980, "Group setting " + COMMAND_TOKENS[index] + " set to \"" + _values[index] + "\".\n");
		return true;
	}

	/**
	 * A value of "<default>" is swapped for the default, when the token has one.
	 */
	static void substituteDefault(InputToken tok, String defaultValue)
	{
		// With no default, the literal "<default>" stays and is checked as an ordinary value.
		if (tok.getValue().trim().equalsIgnoreCase("<default>") && (defaultValue != null))
		{
			Messenger.writeMsg(40980, "Token \"" + tok.getToken() + "\" has default of \"" + defaultValue + "\".\n");
			tok.setValue(defaultValue);
		}
	}

	/** The index of the token among the names, ignoring case; -1 when it is not one of them. */
	static int findToken(String[] names, String token)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equalsIgnoreCase(token))
			{
				return i;
			}
		}
		return -1;
	}

	private boolean setValue(int index, String value)
	{
		if (index == ANALYSIS_START_TOK || index == ANALYSIS_END_TOK)
		{
			Calendar cal = HCalendar.processDate(value, index == ANALYSIS_END_TOK);
			if (cal == null)
			{
				return false;
			}
			// An unreadable date returns false above, leaving the earlier date in place.
			if (index == ANALYSIS_START_TOK)
				_start = cal;
			else
				_end = cal;
		}
		else if (index == ANALYSIS_INTERVAL_TOK)
		{
			// days, or the monthly windows
			if (value.equalsIgnoreCase("MONTHLY"))
				_analysisInterval = VerificationGroup.MONTHLY_WINDOWS;
			else if (value.equalsIgnoreCase("MONTHLY_COMBINED"))
				_analysisInterval = VerificationGroup.MONTHLY_WINDOWS_COMBINED;
			else
			{
				try
				{
					_analysisInterval = Integer.parseInt(value);
				}
				catch (NumberFormatException nfe)
				{
					return false;
				}
			}
		}
		else if (index >= LEADTIME_END_TOK && index <= ISSUANCE_STEP_TOK)
		{
			// NONE means no bound for the two ends (NO_END) and 0 for the starts and steps. For
			// example, LEADTIME_END "NONE" gives 9999 and LEADTIME_STEP "NONE" gives 0.
			int hours = computeHours(value, (index == LEADTIME_END_TOK || index == ISSUANCE_END_TOK) ? NO_END : 0);
			if (hours < 0)
			{
				return false;
			}
			_hours[index] = hours;
		}
		else if (index == STATS_BY_LOCATION_TOK || index == STATS_BY_FCST_TS_TOK)
		{
			if (!value.equalsIgnoreCase("ON") && !value.equalsIgnoreCase("OFF"))
			{
				return false;
			}
		}
		else if (index == ACTIVE_TOK)
		{
			if (!value.equalsIgnoreCase("ACTIVE") && !value.equalsIgnoreCase("INACTIVE") && !value.equalsIgnoreCase("BOTH"))
			{
				return false;
			}
		}
		else if (value.length() == 0)
		{
			return false;
		}
		// Only values that passed their check get here; they are stored trimmed, with their case
		// kept.
		_values[index] = value;
		return true;
	}

	/**
	 * The hours of a lead or issuance time value: a whole quantity followed by a unit, e.g.
	 * "24hours", "2days"; NONE (alone, with a quantity, or empty) gives noneHours. -1 when the
	 * value cannot be read.
	 */
	static int computeHours(String value, int noneHours)
	{
		for (int i = 0; i < TIME_UNITS.length; i++)
		{
			// Units are tried in array order, ignoring case, so "24HOURS" is read like "24hours".
			if (value.toLowerCase().endsWith(TIME_UNITS[i].toLowerCase()))
			{
				// The quantity is trimmed, so "2 days" reads as 2 and gives 48 hours.
				String quantity = value.substring(0, value.length() - TIME_UNITS[i].length()).trim();
				if (i == 0)
				{
					// A value ending in NONE gives noneHours whatever comes before it; "1NONE" is
					// never parsed as a number.
					return noneHours;
				}
				try
				{
					int number = Integer.parseInt(quantity);
					// For example, "2days" gives 48 and "1wk" gives 168. A negative quantity gives
					// -1.
					return (number < 0) ? -1 : number * TIME_UNIT_HOURS[i];
				}
				catch (NumberFormatException nfe)
				{
					return -1;
				}
			}
		}
		// A value with no unit is accepted only when empty; "24" gives -1.
		return (value.length() == 0) ? noneHours : -1;
	}

	/** True when the list is ALL or holds the value, ignoring case. */
	static boolean isInList(String list, String value)
	{
		SegmentedLine line = new SegmentedLine(list, null, false);
		for (int i = 0; i < line.getNumberOfSegments(); i++)
		{
			// An ALL segment anywhere in the list matches every value.
			if (line.getASegment(i).equalsIgnoreCase("ALL") || line.getASegment(i).equalsIgnoreCase(value))
			{
				return true;
			}
		}
		return false;
	}

	/** Whether the location passes the group's PE, DUR, EXTREMUM, FCST_TS, RIVER_RESPONSE and ACTIVE settings. */
	private boolean isLocationForGroup(VerificationLocation loc)
	{
		// The settings are read as they stand now, so a group uses the values set before its
		// define groups action.
		String ts = _values[FCST_TS_TOK];
		String active = _values[ACTIVE_TOK];
		return isInList(_values[PE_TOK], loc.getPE()) && isInList(_values[DUR_TOK], loc.getDur())
				&& isInList(_values[EXTREMUM_TOK], loc.getExtremum())
				&& (ts.equalsIgnoreCase("ALL_BUT_PERSIST") ? !loc.isLocationForPersistence() : isInList(ts, loc.getFcstTS()))
				&& isInList(_values[RIVER_RESPONSE_TOK], loc.getResponseTime())
				&& (active.equalsIgnoreCase("BOTH") || loc.getActiveStateAsString().equalsIgnoreCase(
						active.equalsIgnoreCase("ACTIVE") ? "Y" : "N"));
	}

	/**
	 * Defines groups from those of the locations that pass the group settings: one group of the
	 * listed lids, or one group per lid for ONE_PER_LOCATION. The groups are added to those
	 * already defined.
	 */
	public void defineGroups(String lids, List locations) throws IVPBatchProcessorException
	{
		// The keyword is matched after trimming and ignoring case.
		boolean onePerLocation = lids.trim().equalsIgnoreCase(ONE_PER_LOCATION);
		List groupLids = new ArrayList();
		List groupLocations = new ArrayList();
		for (int i = 0; i < locations.size(); i++)
		{
			VerificationLocation loc = (VerificationLocation)locations.get(i);
			if (isLocationForGroup(loc) && (onePerLocation || isInList(lids, loc.getLid())))
			{
				// The upper-case lid makes lids that differ only in case share one group.
				// Otherwise the whole lids string is the only key, giving a single group.
				String key = onePerLocation ? loc.getLid().toUpperCase() : lids;
				// groupLids and groupLocations stay parallel: entry i of each describes group i,
				// in the order the lids were first met.
				if (!groupLids.contains(key))
				{
					groupLids.add(key);
					groupLocations.add(new ArrayList());
				}
				((List)groupLocations.get(groupLids.indexOf(key))).add(loc);
			}
		}
		// Nothing is added when no location matches.
		if (groupLids.size() == 0)
		{
			throw new IVPBatchProcessorException("No locations match \"" + lids + "\" and the group settings.\n");
		}

		// A list containing ALL is passed as "", and any other list is passed as written.
		String responseTimes = isInList(_values[RIVER_RESPONSE_TOK], "ALL") ? "" : _values[RIVER_RESPONSE_TOK];
		for (int i = 0; i < groupLocations.size(); i++)
		{
			try
			{
				// If a later group fails, the groups added before it in this loop stay in the
				// list.
				_verificationGroups.add(new VerificationGroup((List)groupLocations.get(i), _start, _end, _analysisInterval,
						computeCategories(FCST_CATEGORIES_TOK), computeCategories(OBS_CATEGORIES_TOK),
						_hours[LEADTIME_START_TOK], _hours[LEADTIME_END_TOK], _hours[LEADTIME_STEP_TOK],
						_hours[ISSUANCE_START_TOK], _hours[ISSUANCE_END_TOK], _hours[ISSUANCE_STEP_TOK],
						_values[STATS_BY_LOCATION_TOK].equalsIgnoreCase("ON"), _values[STATS_BY_FCST_TS_TOK].equalsIgnoreCase("ON"),
						responseTimes, computeFileName(OUTPUT_FILE_TOK), computeFileName(PAIRS_FILE_TOK)));
			}
			catch (VerificationGroupException vge)
			{
				throw new IVPBatchProcessorException(vge.getMessage());
			}
			// The number counts every group defined so far, including those from earlier calls.
			Messenger.writeMsg(32897, "Defined verification group " + _verificationGroups.size() + " with "
					+ ((List)groupLocations.get(i)).size() + " location(s) for \"" + groupLids.get(i) + "\".\n");
		}
	}

	/** "min, max, n" categories; NONE gives an empty string (one category). */
	private String computeCategories(int index)
	{
		return _values[index].equalsIgnoreCase("NONE") ? "" : _values[index];
	}

	/** The file name; null for NONE. */
	private String computeFileName(int index)
	{
		return _values[index].equalsIgnoreCase("NONE") ? null : _values[index];
	}

	public void clearGroups()
	{
		_verificationGroups.clear();
	}

	public List getVerificationGroups()
	{
		// This is the held list itself, so later definitions and clearGroups show up through it.
		return _verificationGroups;
	}
}
