package ohd.hseb.rfc.ivp.core.stats;

import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * Class that implements the quantiles and extremes functionality: per category, the minimum,
 * the quantiles read from the empirical CDF (the one CDFVerificationStatistics plots) and the
 * maximum of the variable that is not the category variable.
 */
public class QuantileVerificationStatistics extends StatTableVerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "QuantileVerificationStatistics";

	static final int CAT_NUM = 0;
	static final int SAMPLE_SIZE = 1;
	static final int MINIMUM = 2;

	public static final String MINIMUM_COL_ID = "MINIMUM";
	public static final String MAXIMUM_COL_ID = "MAXIMUM";

	/**
	 * The column id of a quantile is this prefix followed by the quantile, e.g. "QUAN 0.5".
	 */
	public static final String QUANTILE_COL_ID_PREFIX = "QUAN ";

	/**
	 * The quantiles (Double probabilities) to compute.
	 */
	private List _quantiles;

	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 * @param quantiles List - Double probabilities.
	 */
	public QuantileVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis, List quantiles)
		throws VerificationStatisticsException
	{
		if (verifdata == null || vgroup == null || quantiles == null)
		{
			throw new VerificationStatisticsException("Null parameter passed in to " + CLASSNAME + " constructor.");
		}

		_verificationGroup = vgroup;
		_baseVerificationData = verifdata;
		_obsUsedAsCategoryVar = xaxis;
		_quantiles = quantiles;

		calculateData();
	}

	/**
	 * calculateData calculates the values for this VerificationStatistics object.  Each row is
	 * category, sample size, minimum, one value per quantile, maximum; -999.0 for a category
	 * without pairs.
	 */
	public void calculateData()
	{
		// As for the CDF: with observed categories the forecasts are described, and the other way
		// round.
		int numcat = getNumberOfCategories();
		int computationVariable = getComputationVariable();

		// The columns are category, sample size and minimum, then one per quantile, then the
		// maximum; three quantiles give 7 columns.
		int numberOfValues = MINIMUM + _quantiles.size() + 2;
		initialize(numcat, numberOfValues, false);

		for (int i = 0; i < numcat; i++)
		{
			double[] asample = new double[numberOfValues];
			for (int j = MINIMUM; j < numberOfValues; j++)
			{
				asample[j] = -999.0;
			}
			asample[CAT_NUM] = i + 1;
			asample[SAMPLE_SIZE] = 0.0;

			DataSet d = _verificationGroup.extractSubset(_baseVerificationData, i, _obsUsedAsCategoryVar);

			if ( d != null )
			{
				// The CDF goes into a variable appended to the subset, which is always its last.
				d.addNewVariable();
				d.createCDF(computationVariable, d.getNumberOfVariables() - 1);

				asample[SAMPLE_SIZE] = d.getSampleSize();
				asample[MINIMUM] = d.getSmallest(computationVariable);
				for (int j = 0; j < _quantiles.size(); j++)
				{
					// Quantile columns start right after the minimum, and each list entry must be
					// a Double or the cast fails.
					asample[MINIMUM + 1 + j] = d.getQuantile(((Double) _quantiles.get(j)).doubleValue(),
							computationVariable, d.getNumberOfVariables() - 1);
				}
				// The maximum is always the last column.
				asample[numberOfValues - 1] = d.getLargest(computationVariable);
			}
			addSample(asample);
		}
	}

	/**
	 * returnStatNames returns MINIMUM, one "QUAN q" per quantile and MAXIMUM.
	 */
	public String[] returnStatNames()
	{
		// There are two more names than quantiles, matching the columns after the sample size.
		String[] statNames = new String[_quantiles.size() + 2];
		statNames[0] = MINIMUM_COL_ID;
		for (int j = 0; j < _quantiles.size(); j++)
		{
			// The quantile is shown in Double.toString form, so 0.5 gives "QUAN 0.5" and 1 gives
			// "QUAN 1.0".
			statNames[j + 1] = QUANTILE_COL_ID_PREFIX + _quantiles.get(j);
		}
		statNames[statNames.length - 1] = MAXIMUM_COL_ID;
		return statNames;
	}

}
