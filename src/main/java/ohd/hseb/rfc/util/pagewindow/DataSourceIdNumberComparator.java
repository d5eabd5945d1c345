package ohd.hseb.rfc.util.pagewindow;

import java.util.Comparator;

/**
 * Orders data sources by ascending ID number.
 * @see DataSource
 */
public class DataSourceIdNumberComparator implements Comparator<DataSource>
{
	public int compare( DataSource source0, DataSource source1 )
	{
		// Integer.compare cannot overflow, as subtracting the two IDs could.
		return Integer.compare( source0.getIdNumber(), source1.getIdNumber() );
	}
}
