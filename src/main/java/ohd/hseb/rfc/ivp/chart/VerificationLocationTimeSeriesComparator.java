package ohd.hseb.rfc.ivp.chart;

import java.util.Comparator;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.data.VerificationData;

/* Sorts vfypairs records into time series: by location identifying string
 * (lid, pe, dur, extremum, forecast type-source; ignoring case), then by
 * basistime, then by validtime, earliest first.
 */
public class VerificationLocationTimeSeriesComparator implements Comparator {

	static final String CLASSNAME = "VerificationLocationTimeSeriesComparator";

	public int compare(Object o1, Object o2)
	{
		VfypairsRecord rec1 = (VfypairsRecord)o1;
		VfypairsRecord rec2 = (VfypairsRecord)o2;

		// Records compare equal only when they match in all three keys. The order of such records
		// is then left to the sort.
		int result = VerificationData.buildIdentifyingString(rec1).compareToIgnoreCase(VerificationData.buildIdentifyingString(rec2));
		if (result == 0)
			result = Long.compare(rec1.getBasistime(), rec2.getBasistime());
		if (result == 0)
			result = Long.compare(rec1.getValidtime(), rec2.getValidtime());
		return result;
	}
}
