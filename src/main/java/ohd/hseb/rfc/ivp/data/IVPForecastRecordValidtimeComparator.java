/*
 * Comparator that FcstDataHandler uses to sort each fetched chunk. It reads only validtime, so
 * rows with equal times compare as 0 and keep their incoming order under Collections.sort. Both
 * arguments must be IVPForecastRecord instances.
 */
package ohd.hseb.rfc.ivp.data;

import java.util.Comparator;

/* Sorts FCST records by validtime, earliest first.
 * 
 */
public class IVPForecastRecordValidtimeComparator implements Comparator {
	
	static final String CLASSNAME = "FcstValidtimeComparator";
	
	 public int compare(Object o1, Object o2)
	  {
		IVPForecastRecord rec1 = (IVPForecastRecord)o1;
		IVPForecastRecord rec2 = (IVPForecastRecord)o2;
			
			if ( rec1.getValidtime() < rec2.getValidtime() )
			{
				return -1;
			}
			else if ( rec1.getValidtime() > rec2.getValidtime())
			{
				return 1;
			}
			else return 0;						
	  }

	 public boolean equals(Object o1, Object o2)
	 {
		 return false;  
	 }
}
