package ohd.hseb.rfc.ivp.core.stats;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * Class that implements the moments statistics functionality: sample means and standard
 * deviations of the observations and forecasts, their correlation and the multiplicative bias.
 */
public class MomentsVerificationStatistics extends StatTableVerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "MomentsVerificationStatistics";

	/**
	 * Constant for MomentsVerificationStatistics.  The number of measures calculated by this class.
	 */
	static final int NUMBER_OF_MEASURES = 8;

	/**
	 * These are column indices of each sample row; columns 2 to 7 hold the values returnStatNames
	 * names, in its order.
	 */
	static final int CAT_NUM = 0;
	static final int SAMPLE_SIZE = 1;
	static final int OBS_MEAN = 2;
	static final int FCST_MEAN = 3;
	static final int OBS_STDDEV = 4;
	static final int FCST_STDDEV = 5;
	static final int CORR = 6;
	static final int BIAS = 7;

	public static final String OBS_MEAN_COL_ID = "OBS_MEAN";
	public static final String FCST_MEAN_COL_ID = "FCST_MEAN";
	public static final String OBS_STDDEV_COL_ID = "OBS_STDDEV";
	public static final String FCST_STDDEV_COL_ID = "FCST_STDDEV";
	public static final String CORR_COL_ID = "CORR";
	public static final String BIAS_COL_ID = "BIAS";

	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 */
	public MomentsVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis)
		throws VerificationStatisticsException
	{
		if (verifdata == null || vgroup == null)
		{
			throw new VerificationStatisticsException("Null parameter passed in to " + CLASSNAME + " constructor.");
		}

		_verificationGroup = vgroup;
		_baseVerificationData = verifdata;
		_obsUsedAsCategoryVar = xaxis;

		calculateData();
	}

	/**
	 * calculateData calculates the values for this VerificationStatistics object.  Each
	 * category's pairs give the means, the sample standard deviations (divisor n-1), Pearson's
	 * correlation and the bias, the forecast mean over the observed mean.  A value that cannot be
	 * computed (no pairs, fewer than two, no spread, an observed mean of zero) is -999.0.
	 */
	public void calculateData()
	{
		int numcat = getNumberOfCategories();

		// Variable 0 of an extracted subset is the observation and variable 1 the forecast.
		int observationIndex = 0;
		int forecastIndex = 1;

		initialize(numcat, NUMBER_OF_MEASURES, false);

		for (int i = 0; i < numcat; i++)
		{
			double[] asample = new double[NUMBER_OF_MEASURES];
			for (int j = OBS_MEAN; j <= BIAS; j++)
			{
				asample[j] = -999.0;
			}
			// Categories are numbered from 1, and a row is added for every category, even one with
			// no pairs.
			asample[CAT_NUM] = i + 1;
			asample[SAMPLE_SIZE] = 0.0;

			DataSet d = _verificationGroup.extractSubset(_baseVerificationData, i, _obsUsedAsCategoryVar);

			if ( d != null )
			{
				int n = d.getSampleSize();
				asample[SAMPLE_SIZE] = n;
				asample[OBS_MEAN] = d.mean(observationIndex);
				asample[FCST_MEAN] = d.mean(forecastIndex);

				// The n-1 divisor needs at least two pairs.
				if (n > 1)
				{
					asample[OBS_STDDEV] = Math.sqrt(d.sampleVariance(observationIndex));
					asample[FCST_STDDEV] = Math.sqrt(d.sampleVariance(forecastIndex));

					if (asample[OBS_STDDEV] != 0.0 && asample[FCST_STDDEV] != 0.0)
					{
						// Example: obs 1,2,3 and fcst 2,4,6 give a sum of products of 28;
						// subtracting 3*2*4=24 and dividing by 2 gives a covariance of 2, and with
						// deviations 1 and 2 the correlation is 1.
						double covariance = (d.sumProduct(observationIndex, forecastIndex)
								- n * asample[OBS_MEAN] * asample[FCST_MEAN]) / (n - 1);
						asample[CORR] = covariance / (asample[OBS_STDDEV] * asample[FCST_STDDEV]);
					}
				}

				// For example, a forecast mean of 3 over an observed mean of 2 gives a bias of
				// 1.5.
				if (asample[OBS_MEAN] != 0.0)
				{
					asample[BIAS] = asample[FCST_MEAN] / asample[OBS_MEAN];
				}
			}
			addSample(asample);
		}
	}

	/**
	 * returnStatNames is used to return the names of all of the statistics which are returned by
	 * this object, in the order of the columns after the sample size.
	 */
	public String[] returnStatNames()
	{
		String[] statNames = {OBS_MEAN_COL_ID,
				FCST_MEAN_COL_ID,
				OBS_STDDEV_COL_ID,
				FCST_STDDEV_COL_ID,
				CORR_COL_ID,
				BIAS_COL_ID};
		return statNames;
	}

}
