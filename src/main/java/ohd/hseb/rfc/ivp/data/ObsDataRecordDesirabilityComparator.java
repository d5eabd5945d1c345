package ohd.hseb.rfc.ivp.data;

import java.util.Comparator;
import java.util.List;

import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * Orders observations by how well they suit a forecast: first by the place of their type-source
 * in the sensor preference list (a comma list such as "RG,RX"; type-sources not in it come after
 * all listed ones), then by their distance from the valid time, then earlier before later.
 */
public class ObsDataRecordDesirabilityComparator implements Comparator
{
	static final String CLASSNAME = "ObsDataRecordDesirabilityComparator";

	/**
	 * The sensor preferences of a location that prefers no type-source.
	 */
	public static final String NO_SENSOR_PREFS = "NONE";

	private List _sensorPrefs;
	private long _validTime;

	public ObsDataRecordDesirabilityComparator()
	{
		setSensorPrefList(NO_SENSOR_PREFS);
	}

	public void setSensorPrefList(String sensorPrefs)
	{
		// Upper-cased here and in rankOfTs, so preferences match type-sources in any case.
		_sensorPrefs = new SegmentedLine(sensorPrefs.toUpperCase(), null, false).getSegments();
	}

	public void setValidTime(long validTime)
	{
		_validTime = validTime;
	}

	private int rankOfTs(ObsDataRecord rec)
	{
		int rank = _sensorPrefs.indexOf(rec.getTs().toUpperCase());

		if (rank < 0)
		{
			// Every unlisted type-source gets the same rank, size(). They all come after every
			// listed one and tie with each other.
			return _sensorPrefs.size();
		}
		return rank;
	}

	// negative when o1 is the more desirable observation
	public int compare(Object o1, Object o2)
	{
		ObsDataRecord rec1 = (ObsDataRecord)o1;
		ObsDataRecord rec2 = (ObsDataRecord)o2;

		if (rankOfTs(rec1) != rankOfTs(rec2))
		{
			return rankOfTs(rec1) < rankOfTs(rec2) ? -1 : 1;
		}

		// Equal preference falls to the distance from _validTime. It is 0 until setValidTime is
		// called, so set it before comparing.
		long distance1 = Math.abs(rec1.getObsTime() - _validTime);
		long distance2 = Math.abs(rec2.getObsTime() - _validTime);

		if (distance1 != distance2)
		{
			return distance1 < distance2 ? -1 : 1;
		}

		// At equal distance the earlier wins, so 1 hour before the valid time beats 1 hour after.
		return Long.compare(rec1.getObsTime(), rec2.getObsTime());
	}

	/**
	 * The index of the most desirable record in a list of ObsDataRecord; the first of equals.
	 */
	public int findBestRecord(List records)
	{
		// An empty list still returns 0, which indexes nothing.
		int best = 0;

		for (int i = 1; i < records.size(); i++)
		{
			if (compare(records.get(i), records.get(best)) < 0)
			{
				best = i;
			}
		}

		return best;
	}
}
