package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.misc.BoundedRegions;

/**
 * Class that implements the error statistics functionality.
 */
public class ErrorVerificationStatistics extends VerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "ErrorVerificationStatistics";


	/**
	 * Constant for ErrorVerificationStatistics.  The number of measures calculated by this class.
	 */
	static final int NUMBER_OF_MEASURES = 6;

	/**
	 * Constant for ErrorVerificationStatistics.  The category number for this set of statistics.
	 */
	static final int CAT_NUM = 0;

	/**
	 * Constant for ErrorVerificationStatistics.  The RMSE value for this category.
	 */
	static final int RMSE = 1;

	/**
	 * Constant for ErrorVerificationStatistics.  The Max Error value for this category.
	 */
	static final int MAXERR = 2;

	/**
	 * Constant for ErrorVerificationStatistics.  The MAE value for this category.
	 */
	static final int MAE = 3;

	/**
	 * Constant for ErrorVerificationStatistics.  The ME value for this category.
	 */
	static final int ME = 4;

	/**
	 * Constant for ErrorVerificationStatistics.  The sample size value for this category.
	 */
	static final int SAMPLE_SIZE = 5;

	/**
	 * Column id for the RMSE column.  This value should be used for information retrieval.
	 */
	public static final String RMSE_COL_ID = "RMSE";

	/**
	 * Column id for the Maximum Error column.  This value should be used for information retrieval.
	 */
	public static final String MAXERR_COL_ID = "MAXERR";

	/**
	 * Column id for the MAE column.  This value should be used for information retrieval.
	 */
	public static final String MAE_COL_ID = "MAE";

	/**
	 * Column id for the ME column.  This value should be used for information retrieval.
	 */
	public static final String ME_COL_ID = "ME";

	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 */
	public ErrorVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis)
		throws VerificationStatisticsException
	{
		// Both inputs are required because calculateData, run at the end of construction, reads
		// both.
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
	 * calculateData calculates the values for this VerificationStatistics object.
	 */
	public void calculateData()
	{
		BoundedRegions bounds = new BoundedRegions();

		//Step 1 - Figure out how many categories there are
		int numcat = 0;
		int categoryVariable = -1;
		int computationVariable = -1;

		int observationIndex = 0;
		int forecastIndex = 1;

		// The flag picks only the category count and how subsets are drawn. Errors always compare
		// column 0 (observation) with column 1 (forecast).
		if (_obsUsedAsCategoryVar)
		{
			numcat = _verificationGroup.getNumObsCat();
			categoryVariable = observationIndex;
			computationVariable = forecastIndex;
		}
		else
		{
			numcat = _verificationGroup.getNumFcstCat();
			categoryVariable = forecastIndex;
			computationVariable = observationIndex;
		}

		//Step 2 - Create the data array
		//Initialize a maximum number of samples.
		initialize(numcat, NUMBER_OF_MEASURES + 1, false);

		//Step3 - Calculate needed summary statistics for each category.
		for (int i = 0; i < numcat; i++)
		{
			double[] asample = new double[NUMBER_OF_MEASURES + 1];
			DataSet d = null;

			// A null subset gives -999.0 for every error and a sample size of 0.
			d = _verificationGroup.extractSubset(_baseVerificationData, i, _obsUsedAsCategoryVar);

			//Set the category
			asample[CAT_NUM] = i + 1;

			//Make sure to account for data subsets that are null.
			if ( d != null )
			{
				//Set the RMSE
				asample[RMSE] = Math.sqrt(d.meanSquaredError(observationIndex, forecastIndex));
				//Max error
				asample[MAXERR] = d.maximumError(observationIndex, forecastIndex);
				//MAE
				asample[MAE] = d.averageAbsError(observationIndex, forecastIndex);
				//ME
				asample[ME] = d.averageError(observationIndex, forecastIndex);
				//Sample Size
				asample[SAMPLE_SIZE] = d.getSampleSize();
			}
			else
			{
				asample[RMSE]			= -999.0;
				asample[MAXERR]			= -999.0;
				asample[MAE]			= -999.0;
				asample[ME] 			= -999.0;
				asample[SAMPLE_SIZE]	= 0.0;
			}
			addSample(asample);
		}
	}

	/**
	 * returnPipeOutput is used to return the built values within this object in a form appropriate
	 * for outputting to a pipe (|) readable format.
     * @return List - a list of lines which can be directly output to a file or passed directly to a java application
	 * capable of parsing output from a PipeReader/Writer.
     * @param linestart String
	 */
	public List returnPipeOutput(String linestart)
	{
		List results = new ArrayList();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);

		// The format is linestart|cat|n|RMSE|MAXERR|MAE|ME. A null linestart drops the first three
		// fields, and the line starts at RMSE.
		for (int i = 0; i < this.getSampleSize(); i++)
		{
			//Build the output line element by element.
			String aline = "";

			if (linestart != null)
			{
				//Output the first element.  This is usually a location identifier, but does not have to be.
				aline += linestart;

				//Output the category number
				aline += "|" + (int)this.getValue(i, CAT_NUM);

				//Output the sample size
				aline += "|" + (int)this.getValue(i, SAMPLE_SIZE);
				aline += "|";
			}

			//Output the RMSE
			aline += nf.format(this.getValue(i, RMSE));

			//Output the Maximum Error
			aline += "|" + nf.format(this.getValue(i, MAXERR));

			//Output MAE
			aline += "|" + nf.format(this.getValue(i, MAE));

			//Output ME
			aline += "|" + nf.format(this.getValue(i, ME));

			results.add(aline);
		}

		return results;
	}

	/**
	 * returnVerificationGroupOutputLines is an implementation of the abstract method declared in
	 * VerificationStatistics.  It is used to return the data stored in this class in a form appropriate
	 * for outputting the data for a WEST database.
	 * @param categoryType String
	 * @param lid String
	 */
	public List returnVerificationGroupOutputLines(String categoryType, String lid)
	{
		List results = new ArrayList();

		for (int i = 0; i < this.getSampleSize(); i++)
		{
			String[] statNames = returnStatNames();
			double[] statistics = new double[5];
			// This order must match returnStatNames index for index.
			statistics[0] = this.getValue(i, RMSE);
			statistics[1] = this.getValue(i, MAXERR);
			statistics[2] = this.getValue(i, MAE);
			statistics[3] = this.getValue(i, ME);
			VerificationGroupOutputLine outputLine = new VerificationGroupOutputLine(_verificationGroup,
					lid,
					categoryType,
					(int)this.getValue(i, CAT_NUM),
					(int)this.getValue(i, SAMPLE_SIZE),
					statNames,
					statistics);
			results.add(outputLine);
		}

		return results;
	}

	/**
	 * returnStatNames is used to return the names of all of the statistics which are returned by
	 * this object.  These names can be thought of as the "columns" of data
	 * which are represented by the graphics package.
	 * @return String[] - Array containing the names of all of the statistic that are returned
	 * by this class.
	 */
	public String[] returnStatNames()
	{
		// The sample size is passed separately, so it has no name here.
		String[] statNames = {RMSE_COL_ID,
				MAXERR_COL_ID,
				MAE_COL_ID,
				ME_COL_ID};
		return statNames;
	}

}
