/*
 * Holds one observed row with 31 day-indexed values and matching qualifier strings next to the key
 * fields inherited from IVPObservedRecord. It can copy itself, print every field on one line, and
 * derive a time window that starts at the obstime and ends at midnight on the last day of that
 * month.
 */
package ohd.hseb.rfc.ivp.data;

import java.util.Calendar;

import ohd.hseb.rfc.util.misc.HCalendar;

public class IVPPedpsepRecord extends IVPObservedRecord
{
	private static final long serialVersionUID = 1L;

    /**
     * 30 days × 24 × 3600 × 1000 = 2,592,000,000 milliseconds.
     */
    public static final long ENDTIME_ADD = 2592000000l; // milliseconds in 30 days

	/**
	 * Indexed by day 0 to 30; both arrays are allocated at length 31 in the constructor, and every
	 * accessor checks that range.
	 */
	private double[] zvalues;
	private String[] qzvalues;
	
	public IVPPedpsepRecord()
	{
		super();
		
		zvalues = new double[31];
		qzvalues = new String[31];
	}
	
	/**
	 * Goes through the range-checked setters for every day, so the copy gets its own arrays rather
	 * than sharing the original's.
	 */
	public IVPPedpsepRecord(IVPPedpsepRecord origRecord)
	{
		this();
		
		setLid(origRecord.getLid());
		setPe1(origRecord.getPe1());
		setPe2(origRecord.getPe2());
		setDur(origRecord.getDur());
		setIdur(origRecord.getIdur());
		setT(origRecord.getT());
		setS(origRecord.getS());
		setE(origRecord.getE());
		setP(origRecord.getP());
		setObstime(origRecord.getObstime());
		
		for (int day = 0; day < 31; day++)
		{
			setZvalue(day, origRecord.getZvalue(day));
			setQzvalue(day, origRecord.getQzvalue(day));
		}
	}
	
	public double getZvalue(int day)
	{
		// An index outside 0 to 30, such as 31, yields -999.0 instead of throwing.
		if ((day >= 0) && (day < 31))
		{
			return zvalues[day];
		}
		
		// else we have a problem
		return -999.0;
	}
	
	public void setZvalue(int day, double value)
	{
		// An index outside 0 to 30 is silently ignored.
		if ((day >= 0) && (day < 31))
		{
			zvalues[day] = value;
		}
		
		return;
	}

	public String getQzvalue(int day)
	{
		if ((day >= 0) && (day < 31))
		{
			return qzvalues[day];
		}
		
		// else we have a problem
		return " ";
	}
	
	public void setQzvalue(int day, String value)
	{
		if ((day >= 0) && (day < 31))
		{
			// The string concatenation turns a null value into the text "null" rather than storing
			// null.
			qzvalues[day] = "" + value;
		}
		
		return;
	}
	
	public String toString()
	{
		String outString = getLid() + " " + getPe1() + " " + getPe2() + " " + 
		getDur() + " " + getIdur() + " " + getT() + " " + getS() + " " + getE() + 
		" " + getP() + " " + getDateTimeStringFromLongTime(getObstime()) + " ";

		for (int day = 0; day < 31; day++)
		{
			outString += getZvalue(day) + " ";
		}

		for (int day = 0; day < 31; day++)
		{
			outString += getQzvalue(day);
			if (day != 30)
			{
				outString += " ";
			}
		}
		
		return outString;
	}

    public long computeStartTime()
    {
    	return getObstime();
    }

    /**
     * Moves the obstime's calendar to the final day of its month, using HCalendar's day count for
     * that year and month, and sets the hour, minute and second to zero, so any obstime in a month
     * ends the window at that month's last midnight.
     */
    public long computeEndTime()
    {
    	Calendar cal = HCalendar.computeCalendarFromMilliseconds(getObstime());

    	cal.set(Calendar.DAY_OF_MONTH, HCalendar.computeDaysInMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
	    return cal.getTimeInMillis();
	}
}
