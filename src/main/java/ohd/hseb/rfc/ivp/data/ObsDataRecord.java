/*
 * Flattens one observed value into lid, pe, duration, extremum, type-source, time and value. The
 * source is either one slot of an observed table row, whose time and value the caller works out,
 * or the observation side of a stored pair. ObsDataRecordDesirabilityComparator ranks these
 * records by getTs and getObsTime.
 */
package ohd.hseb.rfc.ivp.data;

import ohd.hseb.raxdb.generated.VfypairsRecord;

//------------------------------------------------------------------------------
// one observed value: a slot of an observed table row, or the observation of a pair
public class ObsDataRecord
{
	private String _lid;
	private String _pe; // pe1 and pe2 concat
	private String _dur;
	private String _ext;
	private String _ts; // t and s concat
	private long _obsTime; // milliseconds
	private double _value;

//------------------------------------------------------------------------------
	public ObsDataRecord(IVPObservedRecord rec, long obsTime, double value)
	{
		_lid = rec.getLid().trim();
		// The pe and ts fields each join two columns, e.g. "H" and "G" give "HG"; only lid is
		// trimmed.
		_pe = rec.getPe1() + rec.getPe2();
		_dur = rec.getDur();
		_ext = rec.getE();
		_ts = rec.getT() + rec.getS();
		_obsTime = obsTime;
		_value = value;
	}

//------------------------------------------------------------------------------
	public ObsDataRecord(VfypairsRecord rec)
	{
		_lid = rec.getLid().trim();
		_pe = rec.getPe1() + rec.getPe2();
		_dur = rec.getDur();
		_ext = rec.getE();
		// This is the pair's observed type-source, not its forecast one, so sensor preferences
		// rank the observation.
		_ts = rec.getObs_t() + rec.getObs_s();
		_obsTime = rec.getObstime();
		_value = rec.getObsvalue();
	}

//------------------------------------------------------------------------------
	public String getLid()
	{
		return _lid;
	}
	public String getPe()
	{
		return _pe;
	}
	public String getDur()
	{
		return _dur;
	}
	public String getExtremum()
	{
		return _ext;
	}
	public String getTs()
	{
		return _ts;
	}
	public long getObsTime()
	{
		return _obsTime;
	}
	public double getValue()
	{
		return _value;
	}
}
