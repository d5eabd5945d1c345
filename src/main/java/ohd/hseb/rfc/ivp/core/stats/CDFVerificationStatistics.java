package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.BoundedRegions;

/**
 * Class that implements the CDF curve functionality.
 */
public class CDFVerificationStatistics extends VerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "CDFVerificationStatistics";

	/**
	 * Constant used to indicate the stage is the independent variable.
	 */
	public static final int STAGE_VARIABLE			= 0;

	/**
	 * Constant used to indicate the probability is the dependent variable.
	 */
	public static final int PROBABILITY_VARIABLE	= 1;

	/**
	 * Column id for the CDF plot.
	 */
	public static final String CDFPLOT_COL_ID = "CDFPLOT";

	/**
	 * Sample sizes for the groups.
	 */
	protected int[] _sampleSizes;

	/**
	 * Constructor for a subclass that fills the table itself (PDFVerificationStatistics).
	 */
	protected CDFVerificationStatistics()
	{
	}


	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 */
	public CDFVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis)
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

		// Column 0 of the base data holds observations and column 1 holds forecasts.
		int observedIndex = 0;
		int forecastIndex = 1;

		// The flag picks the variable that defines the categories, and the CDF is built from the
		// other one. Example: with observed categories, each category's curve is the CDF of its
		// forecasts.
		if (_obsUsedAsCategoryVar)
		{
			numcat = _verificationGroup.getNumObsCat();
			categoryVariable = observedIndex;
			computationVariable = forecastIndex;
		}
		else
		{
			numcat = _verificationGroup.getNumFcstCat();
			categoryVariable = forecastIndex;
			computationVariable = observedIndex;
		}

		//Step 2 - Create the data array
		//Initialize a maximum number of samples.
		initialize(Math.max(1, _baseVerificationData.getSampleSize()), numcat * 2, false);
		// Storage holds two columns per category: column 2i is the stage value and 2i+1 its CDF
		// probability. With 3 categories there are 6 columns, and category 2 uses columns 2 and 3.
		setSampleSize(_baseVerificationData.getSampleSize());

		//Step3 - Create the DataSet data structure
		_sampleSizes = new int[numcat];
		int largestSize = 0;

		for (int i = 0; i < numcat; i++)
		{
			DataSet d = null;

			d = _verificationGroup.extractSubset(_baseVerificationData, i, _obsUsedAsCategoryVar);

			//Make sure to account for data subsets that are null.
			if ( d == null )
			{
				// A null subset becomes a placeholder, so the category keeps its column pair. No
				// CDF column is added to it.
				d = new DataSet(1, 1);
			}
			else
			{
				//Add a variable to contain the cdf values.
				d.addNewVariable();
				// The CDF goes into the column just added, which is always the last one; the copy
				// loop below reads it from there.
				d.createCDF(computationVariable, d.getNumberOfVariables() - 1);
			}

			/**
			 * Set up the value of the 2 variables.
			 * The first is the forecast/observation
			 * The second is the cdf value
			 */
			for (int j = 0; j < d.getSampleSize(); j++)
			{
				setValue(j, (i * 2) + STAGE_VARIABLE, d.getValue(j, computationVariable));
				setValue(j, (i * 2) + PROBABILITY_VARIABLE, d.getValue(j, d.getNumberOfVariables() - 1));
			}
			//Blank out the rest of the values;
			for (int j = d.getSampleSize(); j < _baseVerificationData.getSampleSize(); j++)
			{
				// Rows past this category's own count, up to the full base sample size, get the
				// -999.0 missing marker so no stale values remain.
				setValue(j, (i * 2) + STAGE_VARIABLE, -999.0);
				setValue(j, (i * 2) + PROBABILITY_VARIABLE, -999.0);
			}
			//Set up  the number of samples per set.
			_sampleSizes[i] = d.getSampleSize();
			if (d.getSampleSize() > largestSize)
			{
				largestSize = d.getSampleSize();
			}
		}

		//Set up the sample size as the largest value.
		setSampleSize(largestSize);
		// Rows shrink to the largest category, never below one. Example: 100 base samples with
		// categories of 40 and 25 leave 40 rows. Rows 25 to 39 of the second category stay -999.0.
		changeMaximumNumberOfSamples(Math.max(1, largestSize));
	}

	/**
	 * returnVerificationGroupOutputLines is an implementation of the abstract method declared in
	 * VerificationStatistics.  It is used to return the data stored in this class in a form appropriate
	 * for outputting the data for a WEST database.
	 * @param categoryType String - Name of the category fields.
	 * @param lid String - Location identifier for the data.
	 * @return List - List of VerificationGroupOutputLine items ready for output to a WEST database.
	 */
 	public List returnVerificationGroupOutputLines(String categoryType, String lid)
	{
		List results = new ArrayList();

		//Determine the number of categories
		int numberOfCategories = this.getNumberOfVariables() / 2;

		//Now add a line for each category.
		for (int i = 0; i < numberOfCategories; i++)
		{
			int[] variableIndices = new int[2];
			variableIndices[0] = (i * 2);
			variableIndices[1] = (i * 2) + 1;
			DataSet sub = extractSubset(variableIndices);
			PlotData plottedData = null;


			if (sub == null)
			{
				plottedData = new PlotData(1, 2);
			}
			else
			{
				plottedData = new PlotData(extractSubset(variableIndices));
			}
			// The -999.0 padding rows become holes, so they are not plotted as points.
			plottedData.replaceMissingWithHoles();

			//The sample size is generated in this class, not from the database.

			VerificationGroupOutputLine outputLine = new VerificationGroupOutputLine(_verificationGroup,
																					 lid,
																					 categoryType,
																					 i + 1,
																					 _sampleSizes[i],
																					 returnStatNames()[0],
																					 plottedData);
			results.add(outputLine);
		}

		return results;
	}

	/**
	 * returnPipeOutput is used to return the built values within this object in a form appropriate
	 * for outputting to a pipe (|) readable format.
	 * @param linestart String - start of each line.  This value will be output at the beginning of each line that
         * is returned.  For example, the location identifier or the valid date for a date cycle verification.
         * @return List - a list of lines which can be directly output to a file or passed directly to a java application
         * capable of parsing output from a PipeReader/Writer.
         */
 	public List returnPipeOutput(String linestart)
	{
		// Each category yields only a -999 placeholder, not the curve. Example:
		// "ABC|0|25||-999.000000"; with a null linestart the line is "|-999.000000".
		List results = new ArrayList();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);

		//Determine the number of categories
		int numberOfCategories = this.getNumberOfVariables() / 2;

		//Now add a line for each category.
		for (int i = 0; i < numberOfCategories; i++)
		{
			//Build the output line element by element.
			String aline = "";

			if (linestart != null)
			{
				//Output the first element.  This is usually a location identifier, but does not have to be.
				aline += linestart;
				aline += "|" + (i);

				//Output the number of samples
				aline += "|" + (_sampleSizes[i]);
				aline += "|";
			}

			//Output the missing value placeholder
			aline += "|" + nf.format(-999.0);

			results.add(aline);
		}

		return results;
	}

	/**
	 * returnStatNames is used to return the names of all of the statistics which are returned by
	 * this object.  These names can be thought of as the "columns" of data
	 * which are represented by the graphics package.
	 *
	 * @return String[] - Array containing the names of all of the statistic that are returned
	 * by this class.
	 */
 	public String[] returnStatNames()
	{
		// This single name tags every category's output line.
		String[] statNames = {CDFPLOT_COL_ID};
		return statNames;
	}

}
