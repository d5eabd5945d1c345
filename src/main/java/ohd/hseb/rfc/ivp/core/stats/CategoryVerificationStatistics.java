package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * Class that implements the POD/False Alarm category statistics functionality.
 */
public class CategoryVerificationStatistics extends VerificationStatistics
{
	private static final long	serialVersionUID	= 1L;

    /**
	 * Class name for this class.
	 */
	static final String CLASSNAME = "CategoryVerificationStatistics";

	/**
	 * Constant for CategoryVerificationStatistics.  The number of measures calculated by this class.
	 */
	static final int 	NUMBER_OF_MEASURES	= 13;

	/**
	 * Constant for CategoryVerificationStatistics.  The category number for this set of statistics.
	 */
	static final int	CAT_NUM			= 0;

	/**
	 * Constant for CategoryVerificationStatistics.  The Probability of Detection for this category.
	 */
	static final int 	POD				= 1;

	/**
	 * Constant for CategoryVerificationStatistics.  The False Alarm Ratio for this category.
	 */
	static final int 	TFAR			= 2;

	/**
	 * Constant for CategoryVerificationStatistics.  The Hit False Alarm Ratio for this category.
	 */
	static final int 	HFAR			= 3;

	/**
	 * Constant for CategoryVerificationStatistics.  The Underforecasting Ratio for this category.
	 */
	static final int 	UFR				= 4;

	/**
	 * Constant for CategoryVerificationStatistics.  The Overforecasting Ratio for this category.
	 */
	static final int	OFR				= 5;

	/**
	 * Constant for CategoryVerificationStatistics.  The Critical Success Index for this category.
	 */
	static final int 	CSI				= 6;

	/**
	 * Constant for CategoryVerificationStatistics.  The Gilbert Skill Score for this category.
	 */
	static final int	GILBERT			= 7;

	/**
	 * Constant for CategoryVerificationStatistics.  The area under the Receiver Operating Characteristic curve for this category.
	 */
	static final int	ROCAREA			= 8;

	/**
	 * Constant for CategoryVerificationStatistics.  The average lead time for this category.
	 */
	static final int	LEADTIME		= 9;

	/**
	 * Constant for CategoryVerificationStatistics.  The sample size in this category for observations.
	 */
	static final int SAMPLE_SIZEOBS		= 10;

	/**
	 * Constant for CategoryVerificationStatistics.  The sample size in this category for forecasts.
	 */
	static final int SAMPLE_SIZEFCST		= 11;

	/**
	 * Constant for CategoryVerificationStatistics.  The detected sample size in this category.
	 */
	static final int SAMPLE_SIZEDET		= 12;

	/**
	 * Constant for CategoryVerificationStatistics.  Used to indicate which category variable is being used
	 * in calculations.
	 */
	static final int[] SAMPLE_SIZE_INDEX = {	SAMPLE_SIZEOBS,	//POD
											SAMPLE_SIZEFCST,	//TFAR
											SAMPLE_SIZEFCST,	//HFAR
											SAMPLE_SIZEOBS,	//UFR
											SAMPLE_SIZEOBS,	//OFR
											SAMPLE_SIZEDET };	//LEADTIME

	/**
	 * Column id for the probability of detection column.  This value should be used for information retrieval.
	 */
	public static final String POD_COL_ID = "POD";

	/**
	 * Column id for the True False Alarm Ratio column.  This value should be used for information retrieval.
	 */
	public static final String TFAR_COL_ID = "TFAR";

	/**
	 * Column id for the Hit False Alarm Ratio column.  This value should be used for information retrieval.
	 */
	public static final String HFAR_COL_ID = "HFAR";

	/**
	 * Column id for the Underforecasting  Ratio column.  This value should be used for information retrieval.
	 */
	public static final String UFR_COL_ID = "UFR";

	/**
	 * Column id for the Overforecasting Ratio column.  This value should be used for information retrieval.
	 */
	public static final String OFR_COL_ID = "OFR";

	/**
	 * Column id for the Critical Success Index column.  This value should be used for information retrieval.
	 */
	public static final String CSI_COL_ID = "CSI";

	/**
	 * Column id for the Gilbert Skill Score column.  This value should be used for information retrieval.
	 */
	public static final String GILBERT_COL_ID = "GILBERT";

	/**
	 * Column id for the ROC area column.  This value should be used for information retrieval.
	 */
	public static final String ROCAREA_COL_ID = "ROCAREA";

	/**
	 * Column id for the Observed Sample Size column.
	 */
	public static final String SAMPLESO_COL_ID = "SAMPLESO";

	/**
	 * Column id for the Forecast Sample Size column.
	 */
	public static final String SAMPLESF_COL_ID = "SAMPLESF";

	/**
	 * Column id for the Average Lead Time column.
	 */
	public static final String AVG_LDTIME_COL_ID = "AVGLDTM";

	/**
	 *  The total lead time for hits of the category.
	 */
	double _ldtimetotal;

	/**
	 *  The number of detection points in the category.
	 */
	int _numdetects;

	private int _numberOfROCPoints;

	/**
	 * Constructor.
	 */
	public CategoryVerificationStatistics()
	{
	}
	/**
	 * Constructor.
	 * @param verifdata DataSet - base data.
	 * @param vgroup VerificationGroup
	 * @param xaxis boolean
	 * @param numberOfROCPoints int - number of points found on logit-logit ROC area curve
	 */
	public CategoryVerificationStatistics(DataSet verifdata,
								  VerificationGroup vgroup,
								  boolean xaxis,
								  int numberOfROCPoints)
			throws VerificationStatisticsException
	{
		if (verifdata == null || vgroup == null)
		{
			throw new VerificationStatisticsException("Null parameter passed in to " + CLASSNAME + " constructor.");
		}

		_numberOfROCPoints = numberOfROCPoints;
		_verificationGroup = vgroup;
		_baseVerificationData = verifdata;
		_obsUsedAsCategoryVar = xaxis;

		calculateData();
	}


	/**
	 * This method computes the counts for each grid cell in the contingency table.
	 */
	private int[][] computeCounts(DataSet lidsubset, int catindex, int lidindex, int obsindex, int simindex)
	{
		boolean upcond = false;
		String lid = (String)_verificationGroup.getLocationIdentifiers().get(lidindex);
		double val1 = _verificationGroup.retrieveBounds(lid, _obsUsedAsCategoryVar).getRegionMin(catindex);
		double val2 = _verificationGroup.retrieveBounds(lid, _obsUsedAsCategoryVar).getRegionMax(catindex);
		int[][] counts = new int[3][3];
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				counts[i][j] = 0;
			}
		}

		if (lidsubset == null)
		{
			return counts;
		}
		for (int i = 0; i < lidsubset.getSampleSize(); i++)
		{
			int[] cell = computeGridCell(lidsubset.getValue(i, obsindex), lidsubset.getValue(i, simindex), val1, val2);
			if (cell == null)
			{
				continue;
			}
			counts[cell[0]][cell[1]]++;
			if (cell[0] == 1 && cell[1] == 1)
			{
			    _ldtimetotal = _ldtimetotal + lidsubset.getValue(i, 5);
			    _numdetects++;
			}
		}

		return counts;
	}

	/**
	 * Lower bounds are inclusive and upper bounds exclusive. Example: with [10, 20), an
	 * observation of 20 goes to row 2 and a forecast of 9.9 to column 0. The method returns null
	 * only for a NaN observation, since every comparison with NaN is false. A NaN forecast falls
	 * into column 2.
	 */
	protected int[] computeGridCell(double obsvalue, double simvalue, double fcstCatLB, double fcstCatUB, double obsCatLB, double obsCatUB)
	{

		if (obsvalue < obsCatLB)
		{
			if (simvalue < fcstCatLB)
			{
				int[] cell = {0, 0};
				return cell;
			}
			else if (simvalue >= fcstCatLB && simvalue < fcstCatUB)
			{
				int[] cell = {0, 1};
				return cell;
			}
			else
			{
				int[] cell = {0, 2};
				return cell;
			}
		}
		else if (obsvalue >= obsCatLB && obsvalue < obsCatUB)
		{
			if (simvalue < fcstCatLB)
			{
				int[] cell = {1, 0};
				return cell;
			}
			else if (simvalue >= fcstCatLB && simvalue < fcstCatUB)
			{
				int[] cell = {1, 1};
				return cell;
			}
			else
			{
				int[] cell = {1, 2};
				return cell;
			}
		}
		else if (obsvalue >= obsCatUB)
		{
			if (simvalue < fcstCatLB)
			{
				int[] cell = {2, 0};
				return cell;
			}
			else if (simvalue >= fcstCatLB && simvalue < fcstCatUB)
			{
				int[] cell = {2, 1};
				return cell;
			}
			else
			{
				int[] cell = {2, 2};
				return cell;
			}
		}
		return null;

	}

	private int[] computeGridCell(double obsvalue, double simvalue, double val1, double val2)
	{
		return computeGridCell(obsvalue,simvalue,val1,val2,val1,val2);
	}

	/**
	 * Adds counts into currenttotal in place and returns that same array, so the first table
	 * passed in becomes the accumulator.
	 */
	protected int[][] runningTotal(int[][] currenttotal, int[][] counts)
	{
		for (int i = 0; i < currenttotal.length; i++)
		{
			for (int j = 0; j < currenttotal[i].length; j++)
			{
				currenttotal[i][j] = currenttotal[i][j] + counts[i][j];
			}
		}

		return currenttotal;
	}

	/**
	 * Each ratio is -999.0 when counts is null or its denominator is zero. Example: row 1 = {2, 6,
	 * 2} gives POD 0.6, UFR 0.2 and OFR 0.2. HFAR counts only forecasts in the category whose
	 * observation was below it (row 0) as false alarms.
	 */
	protected double[] calculateSample(int[][] counts, double[] sample)
	{
		double hits = 0.0;
		double misses = 0.0;
		double fars = 0.0;
		double total = 0.0;

		//POD
		if (counts != null && ((counts[1][0] + counts[1][1] + counts[1][2]) != 0))
		{
			sample[POD] = (double)counts[1][1] / (double)(counts[1][0] + counts[1][1] + counts[1][2]);
		}
		else
		{
			sample[POD] = -999.0;
		}

		//FAR
		if (counts != null && ((counts[0][1] + counts[1][1] + counts[2][1]) != 0))
		{
			sample[TFAR] = (double)(counts[0][1] + counts[2][1]) / (double)(counts[0][1] + counts[1][1] + counts[2][1]);
		}
		else
		{
			sample[TFAR] = -999.0;
		}

		//HFAR
		if (counts != null && ((counts[0][1] + counts[1][1]) != 0))
		{
			sample[HFAR] = (double)counts[0][1] / (double)(counts[0][1] + counts[1][1]);
		}
		else
		{
			sample[HFAR] = -999.0;
		}

		//UFR
		if (counts != null && ((counts[1][0] + counts[1][1] + counts[1][2]) != 0))
		{
			sample[UFR] = (double)counts[1][0] / (double)(counts[1][0] + counts[1][1] + counts[1][2]);
		}
		else
		{
			sample[UFR] = -999.0;
		}

		//OFR
		if (counts != null && ((counts[1][0] + counts[1][1] + counts[1][2]) != 0))
		{
			sample[OFR] = (double)counts[1][2] / (double)(counts[1][0] + counts[1][1] + counts[1][2]);
		}
		else
		{
			sample[OFR] = -999.0;
		}

		//CSI
		if (counts != null)
		{
			hits = counts[1][1];
			// Misses take both sides of row 1, and false alarms both sides of column 1, excluding
			// the hit cell.
			misses = counts[1][0] + counts[1][2];
			fars = counts[0][1] + counts[2][1];
			total = counts[0][0] + counts[0][1] + counts[0][2] +
									counts[1][0] + counts[1][1] + counts[1][2] +
									counts[2][0] + counts[2][1] + counts[2][2];
		}

		if (hits + misses + fars == 0.0)
		{
			sample[CSI] = -999.0;
		}
		else
		{
			sample[CSI] = hits / (hits + misses + fars);
		}

		//Gilbert
		double hitsRandom = ((hits + misses) * (hits + fars)) / total;
		if (hits + misses + fars - hitsRandom != 0.0 && total != 0.0)
		{
			sample[GILBERT] = (hits - hitsRandom) / ((hits + misses + fars) - hitsRandom);
		}
		else
		{
			sample[GILBERT] = -999.0;
		}

		// This is a default; calculateData replaces it with the ROC result.
		sample[ROCAREA] = -999.0;

		//LEADTIME
		if (_numdetects != 0) 
		{
		    // Uses the fields filled by computeCounts, not the table passed in.
		    sample[LEADTIME] = _ldtimetotal / _numdetects;
		}
		else 
		{
		    sample[LEADTIME] = -999.0;
		}

		//SAMPLE_SIZEOBS, SAMPLE_SIZEFCST, SAMPLE_SIZEDET
		sample[SAMPLE_SIZEOBS] = 0;
		sample[SAMPLE_SIZEFCST] = 0;
		sample[SAMPLE_SIZEDET] = 0;
		if (counts != null)
		{
			sample[SAMPLE_SIZEOBS] = counts[1][0] + counts[1][1] + counts[1][2];
			sample[SAMPLE_SIZEFCST] = counts[0][1] + counts[1][1] + counts[2][1];
			sample[SAMPLE_SIZEDET] = counts[1][1];
		}
		
		
		
		return sample;
	}


	/**
	 * calculateData calculates the values for this VerificationStatistics object.
	 */
	public void calculateData()
	{
		//Step 1 - Figure out how many categories there are
		int numcat = 0;

		// The tables always read observations from column 0 and forecasts from column 1. The flag
		// only picks the category count and the bounds.
		int observedIndex = 0;
		int forecastIndex = 1;

		if (_obsUsedAsCategoryVar)
		{
			numcat = _verificationGroup.getNumObsCat();
		}
		else
		{
			numcat = _verificationGroup.getNumFcstCat();
		}

		//Step 2 - Create the data array
		//Initialize a maximum number of samples.
		initialize(numcat, NUMBER_OF_MEASURES + 1, false);



		//Step 3 - Calculate needed summary statistics for each category.

		DataSet lidsub = null;
		int numlids = _verificationGroup.getLocationIdentifiers().size();
		int[][] counts = null;
		int[][] total = null;




		double [] rocAreas = new double[numcat];



		//Step 3a - Determine the area under the ROC curve for each category.





		try
		{
			ROCCategoryVerificationStatistics rocStats = new ROCCategoryVerificationStatistics(_baseVerificationData, _verificationGroup, _obsUsedAsCategoryVar, _numberOfROCPoints);
			// If building the ROC statistics fails, every category's ROC area becomes -999.0.
			rocAreas = rocStats.computeROCAreas();
		}
		catch (VerificationStatisticsException vse)
		{
			for (int i = 0; i < rocAreas.length; i++)
			{
				rocAreas[i] = -999.0;
			}
		}

		//Step 3b - Calculate the other statistics;
		for (int i = 0; i < numcat; i++)
		{

			double[] asample = new double[NUMBER_OF_MEASURES + 1];
			 // These accumulators are reset per category because computeCounts adds to them across
			 // all locations.
			 _numdetects = 0;
			_ldtimetotal = 0.0;
			// Entries 1 to 10 start at -999.0, and the sample-size entries are then reset to 0.
			for (int j = 1; j < asample.length - 3; j++)
			{
				asample[j] = -999.0;
			}
			asample[SAMPLE_SIZEOBS] = 0;
		        asample[SAMPLE_SIZEFCST] = 0;
		        asample[SAMPLE_SIZEDET] = 0;
			asample[CAT_NUM] = i + 1;


			for (int j = 0; j < numlids; j++)
			{

				// With several locations, rows are selected by matching variable 2 to the
				// location's index. A single location uses the whole data set.
				if (numlids != 1)
				{
					//Extract the samples for this location.
					lidsub = _baseVerificationData.extractSubset(2, 0, (double) j);
				}
				else
				{
					lidsub = _baseVerificationData;
				}
				counts = computeCounts(lidsub, i, j, observedIndex, forecastIndex);

				if (counts != null)
				{
					if (total == null)
					{
						// The first table becomes the running total, and later tables are added
						// into it.
						total = counts;
					}
					else
					{
						total = runningTotal(total, counts);
					}
				}
			}


			asample = calculateSample(total, asample);


			// One ROC area per category maps straight across. Otherwise area i-1 goes to category
			// i, and the first category keeps -999.0. Example: 4 categories with 3 areas give
			// categories 2 to 4 the areas 0 to 2.
			if (rocAreas.length == numcat)
			{
				asample[ROCAREA] = rocAreas[i];
			}
			else
			{
				if (i > 0)
				{
					asample[ROCAREA] = rocAreas[i - 1];
				}
			}






			// Cleared so the next category starts a fresh total.
			total = null;

			addSample(asample);
		}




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
		List results = new ArrayList();

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);

		// One line per category row, as
		// linestart|cat|POD|TFAR|HFAR|UFR|OFR|CSI|GILBERT|ROC|LEADTIME|nObs|nFcst. With a null
		// linestart, the line starts at POD.
		for (int i = 0; i < this.getSampleSize(); i++)
		{
			//Build the output line element by element.
			String aline = "";

			if (linestart != null)
			{
				//Output the first element.  This is usually a location identifier, but does not have to be.
				aline += linestart;

				//Output the category number
				aline += "|" + (int)this.getValue(i, 0);
				aline += "|";
			}

			//Output the POD
			aline += nf.format(this.getValue(i, POD + 0));

			//Output the False Alarm Ratio
			aline += "|" + nf.format(this.getValue(i, TFAR + 0));

			//Output the Hit False Alarm Ratio
			aline += "|" + nf.format(this.getValue(i, HFAR + 0));

			//Output the UFR
			aline += "|" + nf.format(this.getValue(i, UFR + 0));

			//Output the OFR
			aline += "|" + nf.format(this.getValue(i, OFR + 0));

			//Output the CSI
			aline += "|" + nf.format(this.getValue(i, CSI + 0));

			//Output the Gilbert
			aline += "|" + nf.format(this.getValue(i, GILBERT + 0));

			//Output the ROC area
			aline += "|" + nf.format(this.getValue(i, ROCAREA + 0));

			//Outpout the Average Lead Time
		        aline += "|" + nf.format(this.getValue(i, LEADTIME + 0));

		    	//Output the Observed Sample Size
		    	aline += "|" + (int)this.getValue(i, SAMPLE_SIZEOBS + 0);

			//Output the Forecast Sample Size
			aline += "|" + (int)this.getValue(i, SAMPLE_SIZEFCST + 0);

			results.add(aline);
		}

		return results;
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

		for (int i = 0; i < this.getSampleSize(); i++)
		{
			String[] statNames = returnStatNames();
			double[] statistics = new double[statNames.length];
			// This order must match returnStatNames index for index.
			statistics[0] = this.getValue(i, POD + 0);
			statistics[1] = this.getValue(i, TFAR + 0);
			statistics[2] = this.getValue(i, HFAR + 0);
			statistics[3] = this.getValue(i, UFR + 0);
			statistics[4] = this.getValue(i, OFR + 0);
			statistics[5] = this.getValue(i, CSI + 0);
			statistics[6] = this.getValue(i, GILBERT + 0);
			statistics[7] = this.getValue(i, ROCAREA + 0);
			statistics[8] = this.getValue(i, LEADTIME + 0 );
			statistics[9] = (int)this.getValue(i, SAMPLE_SIZEOBS + 0);
			statistics[10] = (int)this.getValue(i, SAMPLE_SIZEFCST + 0);
			//The sample size is taken according to the category variable.
			int sampsize = 0;
			// The reported sample size follows the category variable: observed counts for observed
			// categories, forecast counts otherwise.
			if (this._obsUsedAsCategoryVar)
			{
				sampsize = (int)this.getValue(i, SAMPLE_SIZEOBS + 0);
			}
			else
			{
				sampsize = (int)this.getValue(i, SAMPLE_SIZEFCST + 0);
			}
			VerificationGroupOutputLine outputLine = new VerificationGroupOutputLine(_verificationGroup,
					lid,
					categoryType,
					(int)this.getValue(i, CAT_NUM + 0),
					sampsize,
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
		// The detected sample size is stored but not listed here, so it is never output.
		String[] statNames = {POD_COL_ID,
				TFAR_COL_ID,
				HFAR_COL_ID,
				UFR_COL_ID,
				OFR_COL_ID,
				CSI_COL_ID,
				GILBERT_COL_ID,
				ROCAREA_COL_ID,
				AVG_LDTIME_COL_ID,
				SAMPLESO_COL_ID,
				SAMPLESF_COL_ID };
				
		return statNames;
	}

}
