package ohd.hseb.rfc.ivp.core;

import java.util.Vector;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.util.misc.BoundedRegions;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * One location to verify: a vfyruninfo row, the type of observations to pair it with (RAW or
 * PROCESSED), its flood criteria and the category bounds of its forecast and observed values.
 */
public class VerificationLocation
{
	static final String CLASSNAME = "VerificationLocation";

	public static final String PERSISTENCE_TS = "FR";
	/**
	 * Stands for an unknown flood criterion, and is the lower end of the single category used when
	 * no bounds are given.
	 */
	public static final double MISSING = -999.0;

	private String _lid;
	private String _pe;
	private String _dur;
	private String _extremum;
	private String _fcstTS;
	private String _sensorPrefs;
	private String _responseTime;
	private String _active;
	private String _national;
	private String _obsType;

	/**
	 * Action, flood, moderate, major and record levels, as stages and then as discharges.
	 */
	private double[] _floodCriteria;

	private BoundedRegions _forecastBounds;
	private BoundedRegions _observedBounds;

	private boolean _inVfyruninfoTable;

	/**
	 * @param vfyruninfoRow lid, pe, dur, extremum, fcst_ts, sensor_prefs, response_time, active and
	 * national; a row read from vfyruninfo goes on with the ten flood criteria (null where unknown).
	 * @param forecastBounds "min, max, n": n forecast categories of equal width from min to max;
	 * empty for one category of every value above MISSING
	 * @param observedBounds the same for the observed values
	 * @param obsType RAW or PROCESSED
	 */
	public VerificationLocation(Vector vfyruninfoRow, String forecastBounds, String observedBounds, String obsType)
		throws VerificationLocationException
	{
		// The nine named fields are required; fields past the nineteenth (nine plus ten criteria)
		// are ignored.
		if (vfyruninfoRow.size() < 9)
		{
			throw new VerificationLocationException("A vfyruninfo row needs 9 fields, not " + vfyruninfoRow.size() + ".");
		}

		// Each of the first nine fields must be a String or null, or the cast throws
		// ClassCastException.
		_lid = (String)vfyruninfoRow.get(0);
		_pe = (String)vfyruninfoRow.get(1);
		_dur = (String)vfyruninfoRow.get(2);
		_extremum = (String)vfyruninfoRow.get(3);
		_fcstTS = (String)vfyruninfoRow.get(4);
		_sensorPrefs = (String)vfyruninfoRow.get(5);
		_responseTime = (String)vfyruninfoRow.get(6);
		_active = (String)vfyruninfoRow.get(7);
		_national = (String)vfyruninfoRow.get(8);
		_obsType = obsType;

		// Any tenth field marks the row as read from vfyruninfo, even when every criterion in it
		// is null.
		_inVfyruninfoTable = vfyruninfoRow.size() > 9;
		_floodCriteria = new double[10];
		for (int i = 0; i < 10; i++)
		{
			Object criterion = (vfyruninfoRow.size() > 9 + i) ? vfyruninfoRow.get(9 + i) : null;
			// A present criterion is parsed from its text; one that is not numeric throws
			// NumberFormatException rather than VerificationLocationException.
			_floodCriteria[i] = (criterion == null) ? MISSING : Double.parseDouble(criterion.toString());
		}

		_forecastBounds = buildBounds(forecastBounds);
		_observedBounds = buildBounds(observedBounds);
	}

	public VerificationLocation(VerificationLocation location)
	{
		_lid = location._lid;
		_pe = location._pe;
		_dur = location._dur;
		_extremum = location._extremum;
		_fcstTS = location._fcstTS;
		_sensorPrefs = location._sensorPrefs;
		_responseTime = location._responseTime;
		_active = location._active;
		_national = location._national;
		_obsType = location._obsType;
		// The criteria are copied, but the bounds objects are shared with the source location.
		_floodCriteria = location._floodCriteria.clone();
		_forecastBounds = location._forecastBounds;
		_observedBounds = location._observedBounds;
		_inVfyruninfoTable = location._inVfyruninfoTable;
	}

	/**
	 * A copy of the location with other category bounds ("min, max, n", as above) and type of
	 * observations.
	 */
	public VerificationLocation(VerificationLocation location, String forecastBounds, String observedBounds, String obsType)
		throws VerificationLocationException
	{
		this(location);
		_obsType = obsType;
		_forecastBounds = buildBounds(forecastBounds);
		_observedBounds = buildBounds(observedBounds);
	}

	private static BoundedRegions buildBounds(String bounds) throws VerificationLocationException
	{
		SegmentedLine line = new SegmentedLine(bounds, null, false);

		if (line.getNumberOfSegments() == 0)
		{
			// With no bounds given there is a single category, running from MISSING up to
			// Double.MAX_VALUE.
			return new BoundedRegions(MISSING, Double.MAX_VALUE, 1);
		}

		try
		{
			// Any count other than three, or a segment that does not parse, becomes a
			// VerificationLocationException naming the string.
			if (line.getNumberOfSegments() != 3)
			{
				throw new NumberFormatException();
			}
			return new BoundedRegions(Double.parseDouble(line.getASegment(0)), Double.parseDouble(line.getASegment(1)),
									  Integer.parseInt(line.getASegment(2)));
		}
		catch (NumberFormatException nfe)
		{
			throw new VerificationLocationException("Bounds \"" + bounds + "\" are not of the form min, max, n.");
		}
	}

	public String getLid()
	{
		return _lid;
	}
	public String getPE()
	{
		return _pe;
	}
	public String getDur()
	{
		return _dur;
	}
	public String getExtremum()
	{
		return _extremum;
	}
	public String getFcstTS()
	{
		return _fcstTS;
	}
	public String getSensorPreferences()
	{
		return _sensorPrefs;
	}
	public String getResponseTime()
	{
		return _responseTime;
	}
	public String getActiveStateAsString()
	{
		return _active;
	}
	public String getNationalStateAsString()
	{
		return _national;
	}
	public String getObsType()
	{
		return _obsType;
	}

	public double getActionStage()
	{
		return _floodCriteria[0];
	}
	public double getFloodStage()
	{
		return _floodCriteria[1];
	}
	public double getModerateFloodStage()
	{
		return _floodCriteria[2];
	}
	public double getMajorFloodStage()
	{
		return _floodCriteria[3];
	}
	public double getRecordStage()
	{
		return _floodCriteria[4];
	}
	public double getActionDischarge()
	{
		return _floodCriteria[5];
	}
	public double getFloodDischarge()
	{
		return _floodCriteria[6];
	}
	public double getModerateFloodDischarge()
	{
		return _floodCriteria[7];
	}
	public double getMajorFloodDischarge()
	{
		return _floodCriteria[8];
	}
	public double getRecordDischarge()
	{
		return _floodCriteria[9];
	}

	public BoundedRegions getForecastBounds()
	{
		return _forecastBounds;
	}
	public BoundedRegions getObservedBounds()
	{
		return _observedBounds;
	}
	public double getOverallForecastMin()
	{
		// The overall minimum is the lower bound of the first category.
		return _forecastBounds.getRegionMin(0);
	}
	public double getOverallForecastMax()
	{
		return _forecastBounds.getOverallMax();
	}
	public double getOverallObservedMin()
	{
		return _observedBounds.getRegionMin(0);
	}
	public double getOverallObservedMax()
	{
		return _observedBounds.getOverallMax();
	}

	/**
	 * True for a location read from vfyruninfo, false for one made from fields alone.
	 */
	public boolean isInVfyruninfoTable()
	{
		return _inVfyruninfoTable;
	}

	// stages are PEs H*, discharges PEs Q*
	public boolean isLocationStage()
	{
		// A PE beginning with neither H nor Q is neither a stage nor a discharge, and no flood
		// criteria are shown for it.
		return _pe.toUpperCase().startsWith("H");
	}
	public boolean isLocationDischarge()
	{
		return _pe.toUpperCase().startsWith("Q");
	}

	public boolean isLocationForPersistence()
	{
		return _fcstTS.equalsIgnoreCase(PERSISTENCE_TS);
	}

	/**
	 * True when this is the persistence (FR) row of the passed location's lid, pe, dur and extremum.
	 */
	public boolean isThisLocationPersistenceVersionOfPassedInLocation(VerificationLocation location)
	{
		// Only this location must be FR; the passed location's forecast type-source is not
		// compared.
		return isLocationForPersistence() && _lid.equalsIgnoreCase(location.getLid()) &&
			   _pe.equalsIgnoreCase(location.getPE()) && _dur.equalsIgnoreCase(location.getDur()) &&
			   _extremum.equalsIgnoreCase(location.getExtremum());
	}

	public boolean isPairForThisLocation(VfypairsRecord pair)
	{
		// The two-letter pe and fcst ts are matched against the pair's two halves joined, e.g. H
		// and G give HG.
		return _lid.equalsIgnoreCase(pair.getLid()) && _pe.equalsIgnoreCase(pair.getPe1() + pair.getPe2()) &&
			   _dur.equalsIgnoreCase(pair.getDur()) && _extremum.equalsIgnoreCase(pair.getE()) &&
			   _fcstTS.equalsIgnoreCase(pair.getFcst_t() + pair.getFcst_s());
	}

	/**
	 * A row vfyruninfo can hold: a lid, a two-letter pe and fcst ts, a one-letter dur and extremum,
	 * response time SLOW, MEDIUM or FAST, active and national Y or N.
	 */
	public boolean isThisLocationValid()
	{
		// Each code is wrapped in pipes before the lookup, so only a whole listed value matches
		// (MED is rejected); the match is case-sensitive.
		return _lid.length() > 0 && _pe.length() == 2 && _dur.length() == 1 && _extremum.length() == 1 &&
			   _fcstTS.length() == 2 && "|SLOW|MEDIUM|FAST|".indexOf("|" + _responseTime + "|") >= 0 &&
			   "|Y|N|".indexOf("|" + _active + "|") >= 0 && "|Y|N|".indexOf("|" + _national + "|") >= 0;
	}

	public String generateLocationInformationString()
	{
		String info = "Location: " + _lid + "\nPE: " + _pe + "\nDuration: " + _dur + "\nExtremum: " + _extremum +
					  "\nForecast TS: " + _fcstTS + "\nSensor Preferences: " + _sensorPrefs +
					  "\nResponse Time: " + _responseTime + "\nActive: " + _active + "\nNational: " + _national +
					  "\nObserved Type: " + _obsType + "\n";

		if (isLocationStage())
		{
			info += "Action/Flood/Moderate/Major/Record Stage: " + getActionStage() + " / " + getFloodStage() + " / " +
					getModerateFloodStage() + " / " + getMajorFloodStage() + " / " + getRecordStage() + "\n";
		}
		else if (isLocationDischarge())
		{
			info += "Action/Flood/Moderate/Major/Record Discharge: " + getActionDischarge() + " / " + getFloodDischarge() +
					" / " + getModerateFloodDischarge() + " / " + getMajorFloodDischarge() + " / " + getRecordDischarge() + "\n";
		}

		return info;
	}
}
