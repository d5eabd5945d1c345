/*
 * Base class for forecast table rows. It holds the key columns shared by the forecast tables and
 * builds a WHERE clause that pins one row by all of them. The validtime comparator reads rows
 * through these shared getters.
 */
package ohd.hseb.rfc.ivp.data;

import ohd.hseb.db.DbRecord;

/* Consolidates features of all FCST records.
 * 
 */
public abstract class IVPForecastRecord extends DbRecord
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
    /**
     * validtime and basistime hold milliseconds, and getWhereString turns them into date-time
     * strings through the inherited getDateTimeStringFromLongTime.
     */
    private long validtime;
    private long basistime;
	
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
	
	public long getValidtime()
	{
		return validtime;
	}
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
	
	public String getWhereString()
	{
		// Example: lid X, pe1 H and pe2 G start the clause as WHERE lid = 'X' AND pe1 = 'H' AND
		// pe2 = 'G', and the remaining columns follow in the same form. Every column, idur
		// included, is compared with a quoted literal.
		String outString = "WHERE lid = '" + lid + "'" +
					" AND pe1 = '" + pe1 +"'" +
					" AND pe2 = '" + pe2 + "'" +
					" AND dur = '" + dur +"'" +
					" AND idur = '" + idur +"'" +
					" AND t = '" + t +"'" +
					" AND s = '" + s +"'" +
					" AND e = '" + e +"'" +
					" AND p = '" + p +"'" +
					" AND validtime = '" + getDateTimeStringFromLongTime(validtime) +"'" +
					" AND basistime = '" + getDateTimeStringFromLongTime(basistime) +"'";
		
		return outString;
		
	}
	
}
