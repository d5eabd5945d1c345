/*
 * Stores a pecrsep row's 96 quarter-hour values and qualifiers in flat arrays indexed by hour*4 +
 * min/15. The accessors check hour and minute first. For hours outside 0 to 23 or minutes other
 * than 0, 15, 30 and 45, getters return -999.0 or a single space and setters do nothing.
 * computeEndTime adds 23 h 45 min to obstime, reaching the last quarter-hour slot. toString writes
 * the key fields, then all values, then all qualifiers.
 */
package ohd.hseb.rfc.ivp.data;

/**
 * This class represents a database row for anything based on the pecrsep
 * table, holding one day of 15-minute values.
 */

public class IVPPecrsepRecord extends IVPObservedRecord {

    private static final long serialVersionUID = 1L;
    
    /**
     * 23 × 3,600,000 + 45 × 60,000 = 82,800,000 + 2,700,000 = 85,500,000 ms. The int arithmetic
     * stays below the int limit before the result is widened to long.
     */
    final static long ENDTIME_ADD = (23 * 60 * 60 * 1000) + (45 * 60 * 1000);
    
    private double zvalues[];
    private String qzvalues[];
    
    public IVPPecrsepRecord()
    {
        // 24 hours × 4 quarters gives 96 slots. Values start at 0.0 and qualifiers at null until
        // they are set.
        zvalues = new double[24*4];
        qzvalues = new String[24*4];
    }
    
    public IVPPecrsepRecord(IVPPecrsepRecord origRecord)
    {
        // Copies the key fields and all 96 slots through the checked accessors. The minute loop
        // steps through 0, 15, 30 and 45, so each slot is visited once.
        this();
        this.setLid(origRecord.getLid());
        this.setPe1(origRecord.getPe1());
        this.setPe2(origRecord.getPe2());
        this.setDur(origRecord.getDur());
        this.setIdur(origRecord.getIdur());
        this.setT(origRecord.getT());
        this.setS(origRecord.getS());
        this.setE(origRecord.getE());
        this.setP(origRecord.getP());
        this.setObstime(origRecord.getObstime());
        
        for ( int hr = 0; hr < 24; hr++)
        {
            for ( int min = 0; min < 60; min = min + 15)
            {
                this.setZvalue(hr, min, origRecord.getZvalue(hr, min));
                this.setQzvalue(hr, min, origRecord.getQzvalue(hr, min));
            }
        }
    }
    
    
    public double getZvalue(int hour, int min)
    {
        // Example: hour 13, min 30 maps to 13*4 + 30/15 = 54. Minute 20 or hour 24 returns -999.0
        // without touching the array.
        if ((hour >= 0) && (hour < 24))
        {    
	        if ((min == 0 || min == 15 || min == 30 || min == 45))
	            return zvalues[hour*4 + min/15];
	        else
	            return -999.0;
        } else
            return -999.0;
    }
    
    public void setZvalue(int hour, int min, double value)
    {
        if ((hour >= 0) && (hour < 24))
        {
	        if ((min == 0 || min == 15 || min == 30 || min == 45))
	            zvalues[hour*4 + min/15] = value;
	        else
	            return;
        } else
        	return;
    }
    
    public String getQzvalue(int hour, int min)
    {
        if ((hour >= 0) && (hour < 24))
        {
	        if ((min == 0 || min == 15 || min == 30 || min == 45))
	            return qzvalues[hour*4 + min/15];
	        else
	            return " ";
        }
        else
            return " ";
    }
    
    public void setQzvalue(int hour, int min, String value)
    {
        // Stores "" + value, so a null argument is stored as the text null.
        if ((hour >= 0) && (hour < 24))
        {
	        if ((min == 0 || min == 15 || min == 30 || min == 45))
	            qzvalues[hour*4 + min/15] = "" + value;
	        else
	            return;
        } else
            return;
	    }
        
        @Override
        public String toString()
        {
            // Each value is followed by a space. Qualifiers are separated by single spaces with
            // none after the last one, at hour 23 minute 45, and unset qualifiers print as null.
            String outString = "" +
            				getLid() +
							" " + 
							getPe1() +
							" " + 
							getPe2() +
							" " + 
							getDur() +
							" " + 
							getIdur() +
							" " +
							getT() +
							" " + 
							getS() +
							" " + 
							getE() +
							" " + 
							getP() +
							" " +
							getDateTimeStringFromLongTime(getObstime()) +
							" ";
            
            for ( int hour = 0; hour < 24; hour++)
            {
                for ( int min = 0; min < 60; min = min + 15)
                {
                    outString += getZvalue(hour, min) + " ";
                }
            }
            
            for ( int hour = 0; hour < 24; hour++)
            {
                for ( int min = 0; min < 60; min = min + 15)
                {
                    outString += getQzvalue(hour, min);
                    if (( hour != 23) || (min != 45) )
                        outString += " ";
                }
            }
            
            return outString;
            
            
        }
	
	@Override
	public long computeStartTime()
	{
		// Same as the inherited start time, which is the obstime of the first slot.
		return getObstime();
	}

    @Override
    public long computeEndTime()
    {
        return getObstime() + ENDTIME_ADD;
    }	

}
