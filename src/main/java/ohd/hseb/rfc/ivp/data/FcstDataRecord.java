/*
 * Flattens one forecast value from any of four forecast row types into a holder that has getters
 * only. Daily and computed rows map one-to-one, taking the row's data value, quality code and
 * qualifier. Hourly and quarterly rows are read at an hour offset hr: validtime is shifted and the
 * hr-th value and qualifier are taken, while the quality code is fixed at -999. For all four row
 * types, lid is trimmed, pe joins pe1 and pe2, and ts joins t and s.
 */
package ohd.hseb.rfc.ivp.data;

import java.util.Calendar;

import ohd.hseb.rfc.util.misc.HCalendar;

//------------------------------------------------------------------------------
// you could extend this for item-specific record data
public class FcstDataRecord
{
	private String _lid;
	private String _pe; // pe1 and pe2 concat
	private String _dur;
	private short _idur;
	private String _ts;
	private String _ext;
	private String _prob;
	/**
	 * Times are in milliseconds as returned by the source row, and the Calendar getters convert
	 * them through HCalendar.
	 */
	private long _validTime;
	private long _basisTime;
	private double _value;
	private int _qc;
	private char _shefqc;

	//--------------------------------------------------------------------------------
	public FcstDataRecord(IVPPedfsepRecord rec)
	{
		// Copies from a daily row. The qualifier string must be non-empty, because charAt(0)
		// throws on an empty string.
		_lid = new String(rec.getLid().trim());
		_pe = new String(rec.getPe1() + rec.getPe2());
		_dur = new String(rec.getDur());
		_idur = rec.getIdur();
		_ts = new String(rec.getT() + rec.getS());
		_ext = new String(rec.getE());
		_prob = new String(rec.getP());
		_validTime = rec.getValidtime();
		_basisTime = rec.getBasistime();
		_value = rec.getDatavalue();
		_qc = rec.getQuality_code();
		_shefqc = rec.getShef_qualifier_code().charAt(0); // one item string
		
	}
//------------------------------------------------------------------------------
	public FcstDataRecord(IVPPedcsepRecord rec)
	{
		// Same mapping as the daily-row constructor, applied to a computed row.
		_lid = new String(rec.getLid().trim());
		_pe = new String(rec.getPe1() + rec.getPe2());
		_dur = new String(rec.getDur());
		_idur = rec.getIdur();
		_ts = new String(rec.getT() + rec.getS());
		_ext = new String(rec.getE());
		_prob = new String(rec.getP());
		_validTime = rec.getValidtime();
		_basisTime = rec.getBasistime();
		_value = rec.getDatavalue();
		_qc = rec.getQuality_code();
		_shefqc = rec.getShef_qualifier_code().charAt(0); // one item string
		
	}	
	// hr is the hour offset from the record's validtime
	public FcstDataRecord(IVPPehfsepRecord rec, int hr)
	{
		// Example: hr = 6 moves validtime forward 6 × 3,600,000 = 21,600,000 ms. The 1000L literal
		// makes the final product a long. The value and the qualifier's first character come from
		// slot hr of the row.
		_lid = new String(rec.getLid().trim());
		_pe = new String(rec.getPe1() + rec.getPe2());
		_dur = new String(rec.getDur());
		_idur = rec.getIdur();
		_ts = new String(rec.getT() + rec.getS());
		_ext = new String(rec.getE());
		_prob = new String(rec.getP());

		// need to add an hr * 1 hr ms = 3,600,000 ms to validtime
		_validTime = rec.getValidtime() + hr*60*60*1000L;
		_basisTime = rec.getBasistime();
		_value = rec.getZvalue(hr);
		// No quality code is read from the row, so -999 is stored.
		_qc = -999;
		_shefqc = rec.getQzvalue(hr).charAt(0); // one item string
		
	}
	// hr is the hour offset from the record's validtime
	public FcstDataRecord(IVPPeqfsepRecord rec, int hr)
	{
		// Same offset arithmetic as the hourly constructor, applied to a quarterly row, with hr
		// still counted in whole hours.
		_lid = new String(rec.getLid().trim());
		_pe = new String(rec.getPe1() + rec.getPe2());
		_dur = new String(rec.getDur());
		_idur = rec.getIdur();
		_ts = new String(rec.getT() + rec.getS());
		_ext = new String(rec.getE());
		_prob = new String(rec.getP());
		// need to add an hr * 1 hr ms = 3,600,000 ms to validtime
		_validTime = rec.getValidtime() + hr*60*60*1000L;
		_basisTime = rec.getBasistime();
		_value = rec.getZvalue(hr);
		_qc = -999;
		_shefqc = rec.getQzvalue(hr).charAt(0); // one item string
		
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
	public String getExtremum()
	{
		return _ext;
	}	
	public String getProbability()
	{
		return _prob;
	}			
	public String getTs()
	{
		return _ts;
	}
	public String getDur()
	{
		return _dur;
	}
	public short getIdur()
	{
		return _idur;
	}
	public long getValidTime()
	{
		return _validTime;
	}
	public Calendar getValidTimeAsCalendar()
	{
		// Builds a Calendar from the stored milliseconds on each call.
		return HCalendar.computeCalendarFromMilliseconds(_validTime);
	}
	public long getBasisTime()
	{
		return _basisTime;
	}
	public Calendar getBasisTimeAsCalendar()
	{
		return HCalendar.computeCalendarFromMilliseconds(_basisTime);
	}	
	public double getValue()
	{
		return _value;
	}
	public int getQualityCode()
	{
		return _qc;
	}
	public char getShefQualCode()
	{
		return _shefqc;
	}	
	
}
