package ohd.hseb.rfc.ivp.core.stats;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * Class that implements the PDF curve functionality: per category, a histogram estimate of the
 * probability density of the variable the CDF plot describes.  The table and its output are the
 * CDF plot's, with densities in place of the CDF probabilities.
 */
public class PDFVerificationStatistics extends CDFVerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "PDFVerificationStatistics";

	/**
	 * Column id for the PDF plot.
	 */
	public static final String PDFPLOT_COL_ID = "PDFPLOT";

	private int _numberOfBins;

	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 * @param numberOfBins int - number of bins (points) of each curve
	 */
	public PDFVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis, int numberOfBins)
		throws VerificationStatisticsException
	{
		if (verifdata == null || vgroup == null)
		{
			throw new VerificationStatisticsException("Null parameter passed in to " + CLASSNAME + " constructor.");
		}
		// A positive count keeps the width division and the bin array well defined.
		if (numberOfBins <= 0)
		{
			throw new VerificationStatisticsException("The number of PDF bins must be positive.");
		}
		_verificationGroup = vgroup;
		_baseVerificationData = verifdata;
		_obsUsedAsCategoryVar = xaxis;
		_numberOfBins = numberOfBins;

		calculateData();
	}

	/**
	 * calculateData calculates the values for this VerificationStatistics object.  Columns 2i and
	 * 2i+1 hold category i's bin centres and densities: the range from the smallest to the largest
	 * value is cut into equal bins (the largest value falls in the last), and a bin's density is
	 * its count over the number of values times the bin width.  A category without pairs, or whose
	 * values are all equal, has -999.0 throughout.
	 */
 	public void calculateData()
	{
		int numcat = getNumberOfCategories();
		int computationVariable = getComputationVariable();

		// There is one row per bin and two columns per category.
		initialize(_numberOfBins, numcat * 2, false);
		setSampleSize(_numberOfBins);

		_sampleSizes = new int[numcat];

		for (int i = 0; i < numcat; i++)
		{
			DataSet d = _verificationGroup.extractSubset(_baseVerificationData, i, _obsUsedAsCategoryVar);

			if ( d == null )
			{
				_sampleSizes[i] = 0;
				continue;
			}
			// The recorded sample size includes any -999.0 values skipped below.
			_sampleSizes[i] = d.getSampleSize();

			double smallest = d.getSmallest(computationVariable);
			double largest = d.getLargest(computationVariable);
			// For example, values from 0 to 10 in 5 bins give a width of 2 and centres at 1, 3, 5,
			// 7 and 9.
			double width = (largest - smallest) / _numberOfBins;
			if ( width <= 0.0 )
			{
				continue;
			}

			int[] counts = new int[_numberOfBins];
			int n = 0;
			for (int j = 0; j < d.getSampleSize(); j++)
			{
				double value = d.getValue(j, computationVariable);
				if (value == -999.0)
				{
					continue;
				}
				// The largest value would index one past the end (10 gives (10-0)/2 = 5), so it is
				// put into the last bin.
				int bin = Math.min((int) ((value - smallest) / width), _numberOfBins - 1);
				counts[bin]++;
				n++;
			}

			for (int bin = 0; bin < _numberOfBins; bin++)
			{
				setValue(bin, (i * 2) + STAGE_VARIABLE, smallest + (bin + 0.5) * width);
				// The densities, each times the width, sum to 1; for example, 3 of 10 values in a
				// bin of width 2 give 0.15.
				setValue(bin, (i * 2) + PROBABILITY_VARIABLE, counts[bin] / (n * width));
			}
		}
	}

	/**
	 * returnStatNames returns the one name that tags every category's output line.
	 */
 	public String[] returnStatNames()
	{
		String[] statNames = {PDFPLOT_COL_ID};
		return statNames;
	}

}
