/*
 * Plain data holder for one pair row: each setter stores its argument as given and each getter
 * returns it, with no checks, so nulls and zeros pass straight through.
 */
package ohd.hseb.raxdb.generated;

import ohd.hseb.db.DbRecord;

/**
 * One row of vfypairs: a forecast value paired with an observed value. Times are in
 * milliseconds.
 */
public class VfypairsRecord extends DbRecord
{
	/**
	 * Declared explicitly so the serialized form does not rest on a version id computed from the
	 * class layout, which would change whenever a field is added.
	 */
	private static final long serialVersionUID = 1L;

	private String lid;
	private String pe1;
	private String pe2;
	private String dur;
	/**
	 * Held as a short, so a caller with an int value must narrow it before setIdur.
	 */
	private short idur;
	private String fcst_t;
	private String fcst_s;
	private String e;
	private String p;
	/**
	 * Milliseconds, like basistime and obstime; DbRecord.getDateTimeStringFromLongTime renders
	 * such a value as a GMT 'yyyy-MM-dd HH:mm:ss' string, so 0 becomes 1970-01-01 00:00:00.
	 */
	private long validtime;
	private long basistime;
	private double fcstvalue;
	private int quality_code;
	private String obs_t;
	private String obs_s;
	private long obstime;
	private double obsvalue;

	public String getLid()
	{
		return lid;
	}
	public void setLid(String value)
	{
		lid = value;
	}

	public String getPe1()
	{
		return pe1;
	}
	public void setPe1(String value)
	{
		pe1 = value;
	}

	public String getPe2()
	{
		return pe2;
	}
	public void setPe2(String value)
	{
		pe2 = value;
	}

	public String getDur()
	{
		return dur;
	}
	public void setDur(String value)
	{
		dur = value;
	}

	public short getIdur()
	{
		return idur;
	}
	public void setIdur(short value)
	{
		idur = value;
	}

	public String getFcst_t()
	{
		return fcst_t;
	}
	public void setFcst_t(String value)
	{
		fcst_t = value;
	}

	public String getFcst_s()
	{
		return fcst_s;
	}
	public void setFcst_s(String value)
	{
		fcst_s = value;
	}

	public String getE()
	{
		return e;
	}
	public void setE(String value)
	{
		e = value;
	}

	public String getP()
	{
		return p;
	}
	public void setP(String value)
	{
		p = value;
	}

	public long getValidtime()
	{
		return validtime;
	}
	/**
	 * Any long is accepted, negative included; a time before 1970 formats as an earlier GMT date.
	 */
	public void setValidtime(long value)
	{
		validtime = value;
	}

	public long getBasistime()
	{
		return basistime;
	}
	public void setBasistime(long value)
	{
		basistime = value;
	}

	public double getFcstvalue()
	{
		return fcstvalue;
	}
	public void setFcstvalue(double value)
	{
		fcstvalue = value;
	}

	public int getQuality_code()
	{
		return quality_code;
	}
	public void setQuality_code(int value)
	{
		quality_code = value;
	}

	public String getObs_t()
	{
		return obs_t;
	}
	public void setObs_t(String value)
	{
		obs_t = value;
	}

	public String getObs_s()
	{
		return obs_s;
	}
	public void setObs_s(String value)
	{
		obs_s = value;
	}

	public long getObstime()
	{
		return obstime;
	}
	public void setObstime(long value)
	{
		obstime = value;
	}

	public double getObsvalue()
	{
		return obsvalue;
	}
	public void setObsvalue(double value)
	{
		obsvalue = value;
	}
}
