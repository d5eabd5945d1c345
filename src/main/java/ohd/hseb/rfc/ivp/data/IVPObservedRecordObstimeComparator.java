/*
 * Orders observed rows by obstime, earliest first, and breaks ties between rows at the same time
 * with their key text columns. Each tie-break uses String.compareTo, so text is ordered by
 * character code and upper case sorts before lower case. lid, idur and p are never compared, so
 * two rows that differ only in those return 0.
 */
package ohd.hseb.rfc.ivp.data;

import java.util.Comparator;

public class IVPObservedRecordObstimeComparator implements Comparator {
	
	  static final String CLASSNAME = "IVPObservedRecordObstimeComparator";
	  
	  public IVPObservedRecordObstimeComparator()
	  {}
	  
	  //sorts obstimes EARLIEST first, then by pe1, pe2, dur, t, s and e
	  public int compare(Object o1, Object o2)
	  {
		// Example: for two rows at the same obstime with pe1 H and Q, "H".compareTo("Q") is
		// negative, so the H row sorts first and the later fields are not read. Both arguments
		// must be IVPObservedRecord, and a null text field reached in the chain throws
		// NullPointerException.
		IVPObservedRecord rec1 = (IVPObservedRecord) o1;
		IVPObservedRecord rec2 = (IVPObservedRecord) o2;
			
			if ( rec1.getObstime() < rec2.getObstime() )
			{
				return -1;
			}
			else if ( rec1.getObstime() > rec2.getObstime())
			{
				return 1;
			}
			else
			{
				// Each level calls compareTo once per sign, and only a zero result falls through
				// to the next field.
				if ( rec1.getPe1().compareTo(rec2.getPe1()) < 0) 
				{
					return -1;
				}
				else if ( rec1.getPe1().compareTo(rec2.getPe1()) > 0) 
				{							
					return 1;
				}
				else
				{
					if ( rec1.getPe2().compareTo(rec2.getPe2()) < 0) 
					{
						return -1;
					}
					else if ( rec1.getPe2().compareTo(rec2.getPe2()) > 0) 
					{							
						return 1;
					}
					else
					{
			
						if ( rec1.getDur().compareTo(rec2.getDur()) < 0) 
						{
							return -1;
						}
						else if ( rec1.getDur().compareTo(rec2.getDur()) > 0) 
						{							
							return 1;
						}
						else 
						{
						    if ( rec1.getT().compareTo(rec2.getT()) < 0) 
						    {
						       return -1;
						    }
						    else if ( rec1.getT().compareTo(rec2.getT()) > 0) 
						    {							
						       return 1;
						    }
						    else // go to s
						    {
						    	if ( rec1.getS().compareTo(rec2.getS()) < 0) 
						    	{
						    		return -1;
						    	}
						    	else if ( rec1.getS().compareTo(rec2.getS()) > 0) 
						    	{							
						    		return 1;
						    	}
						    	else
						    	{
						    		if ( rec1.getE().compareTo(rec2.getE()) < 0) 
						    		{
						    			return -1;
						    		}
						    		else if ( rec1.getE().compareTo(rec2.getE()) > 0) 
						    		{							
						    			return 1;
						    		}
						    		else
						    		{
						    			return 0;
						    		}						    		
						    	}
						    } // end ts equal						    
						} // end dur equal						
				   } // end pe2 equal
				} // end pe1 equal
			} // end obstime ==
		
	  } // end compare

	  @Override
	  public boolean equals(Object o1) {
		  return false;
	  }		
		
} // end class
