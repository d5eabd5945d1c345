package ohd.hseb.rfc.ivp.data;

import java.util.Comparator;

import ohd.hseb.raxdb.generated.VfypairsRecord;

/* Sorts vfypairs records by basistime, earliest first.
 * 
 */
public class VfypairsBasistimeComparator implements Comparator {
	
	static final String CLASSNAME = "VfypairsBasistimeComparator";
	
	 /**
	  * Orders by basistime only; equal times keep their order in a stable sort.
	  */
	 public int compare(Object o1, Object o2)
	  {
		// Long.compare avoids the overflow that subtracting two millisecond times could give.
		return Long.compare(((VfypairsRecord)o1).getBasistime(), ((VfypairsRecord)o2).getBasistime());
	  }
}
