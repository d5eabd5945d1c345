package ohd.hseb.rfc.ivp.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * The pairs being verified as a DataSet, one sample a pair (the good pairs; the bad ones are only
 * kept beside them). The variables: OBS_VAR the observed value, FCST_VAR the forecast value,
 * LOCATION_VAR the index of the pair's location identifier in getLocationIdentifiers,
 * TYPESOURCE_VAR the index of its forecast type-source in getForecastTypeSources, ISSUANCE_VAR
 * the hour of the day of its basis time and LEADTIME_VAR the hours from its basis time to its
 * valid time.
 */
public class VerificationData extends DataSet
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "VerificationData";

	public static final int OBS_VAR = 0;
	public static final int FCST_VAR = 1;
	public static final int LOCATION_VAR = 2;
	public static final int TYPESOURCE_VAR = 3;
	public static final int ISSUANCE_VAR = 4;
	public static final int LEADTIME_VAR = 5;
	static final int NUMBER_OF_VARIABLES = 6;

	private List _rawPairs; // VfypairsRecord of each sample, in sample order
	private List _badData;
	private List _locationIdentifiers;
	private List _forecastTypeSources;

	public VerificationData()
	{
		// Starts with zero samples of six variables; the pairs constructor then makes room for all
		// its pairs.
		super(0, NUMBER_OF_VARIABLES);
		_rawPairs = new ArrayList();
		_badData = new ArrayList();
		_locationIdentifiers = new ArrayList();
		_forecastTypeSources = new ArrayList();
	}

	/**
	 * @param pairs the good pairs (VfypairsRecord); there must be at least one
	 */
	public VerificationData(List pairs) throws VerificationDataException
	{
		this();
		if (pairs == null || pairs.size() == 0)
		{
			throw new VerificationDataException("No pairs were given to verify.");
		}

		changeMaximumNumberOfSamples(pairs.size());
		for (int i = 0; i < pairs.size(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
			String identifier = buildIdentifyingString(rec);
			String typeSource = rec.getFcst_t() + rec.getFcst_s();
			// Indices follow first appearance: pairs at locations A, B, A give LOCATION_VAR 0, 1,
			// 0.
			if (!_locationIdentifiers.contains(identifier))
				_locationIdentifiers.add(identifier);
			if (!_forecastTypeSources.contains(typeSource))
				_forecastTypeSources.add(typeSource);

			double[] sample = new double[NUMBER_OF_VARIABLES];
			sample[OBS_VAR] = rec.getObsvalue();
			sample[FCST_VAR] = rec.getFcstvalue();
			sample[LOCATION_VAR] = _locationIdentifiers.indexOf(identifier);
			sample[TYPESOURCE_VAR] = _forecastTypeSources.indexOf(typeSource);
			sample[ISSUANCE_VAR] = computeIssuance(rec);
			sample[LEADTIME_VAR] = computeLeadTime(rec);
			addSample(sample);
			// Added together with addSample, so sample i and pair i always stay together.
			_rawPairs.add(rec);
		}
	}

	/**
	 * The samples of data in the group's current subset: a pair of one of the group's locations,
	 * of the current location when the group has one, of the current forecast type-source when the
	 * group is broken down by it, and in the current issuance and lead-time intervals (each from
	 * its start up to, not including, its end; the last interval also holds its end). The indices
	 * keep data's identifier and type-source lists.
	 */
	public VerificationData(VerificationData data, VerificationGroup group)
	{
		this();
		// Shared, not copied, so the subset's LOCATION_VAR and TYPESOURCE_VAR indices still mean
		// the same. A change to a list shows in both objects.
		_locationIdentifiers = data._locationIdentifiers;
		_forecastTypeSources = data._forecastTypeSources;
		_badData = data._badData;

		List groupIdentifiers = new ArrayList(group.getIdentifierToLocationMap().keySet());
		// Computed only when broken down by type-source. The test below reads it only then, so it
		// is never used while null.
		String currentTS = group.getBreakdownByForecastTS() ? group.computeCurrentForecastTS() : null;
		for (int i = 0; i < data.getSampleSize(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)data._rawPairs.get(i);
			if (!groupIdentifiers.contains(_locationIdentifiers.get((int)data.getValue(i, LOCATION_VAR)))
				|| (group.getCurrentLocationID() != null && !group.getCurrentLocationID().equalsIgnoreCase(rec.getLid()))
				|| (group.getBreakdownByForecastTS() && !currentTS.equalsIgnoreCase(rec.getFcst_t() + rec.getFcst_s()))
				|| !isInInterval(data.getValue(i, ISSUANCE_VAR), group.computeCurrentIssuanceStart(),
								 group.computeCurrentIssuanceEnd(), group.getIssuanceEnd())
				|| !isInInterval(data.getValue(i, LEADTIME_VAR), group.computeCurrentLeadtimeStart(),
								 group.computeCurrentLeadtimeEnd(), group.getLeadtimeEnd()))
			{
				continue;
			}
			// getSample(i) carries all six variables unchanged into the subset.
			addSample(data.getSample(i));
			_rawPairs.add(rec);
		}
	}

	private static boolean isInInterval(double value, int start, int end, int lastEnd)
	{
		// Half-open [start, end), closed at end only when end is lastEnd. With lastEnd 24 and
		// intervals 0-12 and 12-24, 12 falls in the second, and so does 24.
		return value >= start && (value < end || (end == lastEnd && value == end));
	}

	/**
	 * The identifier of a location and its pairs: "lid pe dur extremum ts", e.g. "DAT1 HG I Z FF".
	 */
	public static String buildIdentifyingString(String lid, String pe, String dur, String ext, String ts)
	{
		// Parts are joined by single spaces and not trimmed. The same location with different
		// padding gives different identifiers.
		return lid + " " + pe + " " + dur + " " + ext + " " + ts;
	}

	public static String buildIdentifyingString(VerificationLocation loc)
	{
		return buildIdentifyingString(loc.getLid(), loc.getPE(), loc.getDur(), loc.getExtremum(), loc.getFcstTS());
	}

	public static String buildIdentifyingString(VfypairsRecord rec)
	{
		return buildIdentifyingString(rec.getLid(), rec.getPe1() + rec.getPe2(), rec.getDur(), rec.getE(),
									  rec.getFcst_t() + rec.getFcst_s());
	}

	/** The hour of the day of the pair's basis time. */
	public static double computeIssuance(VfypairsRecord rec)
	{
		Calendar basis = HCalendar.computeCalendarFromMilliseconds(rec.getBasistime());
		// Minutes become a fraction: 06:30 gives 6.5. Seconds are dropped.
		return basis.get(Calendar.HOUR_OF_DAY) + basis.get(Calendar.MINUTE) / 60.0;
	}

	/** The hours from the pair's basis time to its valid time. */
	public static double computeLeadTime(VfypairsRecord rec)
	{
		// 3.6E06 ms per hour: 90 minutes (5,400,000 ms) give 1.5. A valid time before the basis
		// time gives a negative value.
		return (rec.getValidtime() - rec.getBasistime()) / 3.6E06;
	}

	public List getRawPairs()
	{
		return _rawPairs;
	}

	public List getBadData()
	{
		return _badData;
	}

	public void setBadData(List badData)
	{
		_badData = badData;
	}

	/** The identifiers (buildIdentifyingString) of the locations with pairs, by LOCATION_VAR index. */
	public List getLocationIdentifiers()
	{
		return _locationIdentifiers;
	}

	/** The forecast type-sources of the pairs, by TYPESOURCE_VAR index. */
	public List getForecastTypeSources()
	{
		return _forecastTypeSources;
	}
}
