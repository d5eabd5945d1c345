package ohd.hseb.rfc.ivp.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of pehfsep: a day of hourly forecast values from validtime, the value of hour hr in
 * slot hr with its shef qualifier. Slots the row does not fill hold MISSING.
 */
public class IVPPehfsepRecord extends IVPForecastRecord
{
	private static final long serialVersionUID = 1L;

	/**
	 * buildAllFcstDataRecords treats anything at or below -999 as missing, not only this value.
	 */
	public static final double MISSING = -9999.0;

	private double[] zvalues;
	private String[] qzvalues;

	public IVPPehfsepRecord()
	{
		zvalues = new double[24];
		// Qualifiers start null; only the value slots are filled with MISSING.
		qzvalues = new String[24];

		Arrays.fill(zvalues, MISSING);
	}

	public double getZvalue(int hr)
	{
		// hr is 0 to 23; any other index throws ArrayIndexOutOfBoundsException.
		return zvalues[hr];
	}
	public void setZvalue(int hr, double value)
	{
		zvalues[hr] = value;
	}

	public String getQzvalue(int hr)
	{
		return qzvalues[hr];
	}
	public void setQzvalue(int hr, String value)
	{
		qzvalues[hr] = value;
	}

	/**
	 * One FcstDataRecord per filled hour, earliest first; missing values (-999 or less) are left
	 * out, as FcstDataHandler leaves them out of pedfsep.
	 */
	public List buildAllFcstDataRecords()
	{
		List records = new ArrayList();

		for (int hr = 0; hr < 24; hr++)
		{
			if (getZvalue(hr) > -999.0)
			{
				records.add(new FcstDataRecord(this, hr));
			}
		}

		return records;
	}
}
