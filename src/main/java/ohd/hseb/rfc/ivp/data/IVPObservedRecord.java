/*
 * Base class for observed table rows, holding the key columns shared by those tables and a single
 * obstime in milliseconds. computeStartTime and computeEndTime both return obstime here, and
 * subclasses whose rows span a period can override them, as IVPPecrsepRecord does for its end
 * time. getWhereString builds a clause that matches one row on all key columns, with obstime
 * formatted by the inherited getDateTimeStringFromLongTime.
 */
package ohd.hseb.rfc.ivp.data;

import ohd.hseb.db.DbRecord;

/* Consolidates features of all OBS records.
 * 
 */
public abstract class IVPObservedRecord extends DbRecord
{
	private static final long serialVersionUID = 1L;
	private String lid;
	private String pe1;
	private String pe2;
	private String dur;
	private short idur;
	private String t;
	private String s;
	private String e;
	private String p;
    private long obstime;
	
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
	public String getT()
	{
		return t;
	}
	public void setT(String value)
	{
		t = value;
	}
	public String getS()
	{
		return s;
	}
	public void setS(String value)
	{
		s = value;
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
	
	public long getObstime()
	{
		return obstime;
	}
	public void setObstime(long value)
	{
		obstime = value;
	}	
	
	public long computeStartTime()
	{
		// Start and end are the same instant for a row that has only one time.
		return getObstime();
	}
	public long computeEndTime()
	{
		return getObstime();
	}	
	
	public String getWhereString()
	{
		// Every column, idur included, is compared with a quoted literal.
		String outString = "WHERE lid = '" + lid + "'" +
					" AND pe1 = '" + pe1 +"'" +
					" AND pe2 = '" + pe2 + "'" +
					" AND dur = '" + dur +"'" +
					" AND idur = '" + idur +"'" +
					" AND t = '" + t +"'" +
					" AND s = '" + s +"'" +
					" AND e = '" + e +"'" +
					" AND p = '" + p +"'" +
					" AND obstime = '" + getDateTimeStringFromLongTime(obstime) +"'";
		
		return outString;
		
	}
	
}
