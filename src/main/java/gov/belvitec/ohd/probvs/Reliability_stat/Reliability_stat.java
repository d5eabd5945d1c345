/*
 * Builds a reliability table for probabilistic forecasts: for each value category and each
 * forecast-probability bin, it counts the years whose forecast probability for that category fell
 * in the bin and how many of those years had an observation inside the category, then takes their
 * ratio. runStatModule drives the work through the DMI: readData loads data, computeStatistic
 * fills _fcstbins, _categoryprobs and _reliabilityData, and writeData formats those fields into up
 * to five files. The format methods only read the shared fields, so they must run after
 * computeStatistic.
 */
package gov.belvitec.ohd.probvs.Reliability_stat;

import gov.belvitec.ohd.probvs.applicationControl.probVerDMI;
import gov.belvitec.ohd.probvs.applicationControl.statModule;
import gov.belvitec.ohd.probvs.exception.statException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.misc.HString;

public class Reliability_stat extends statModule {

	/**
	 * Column indices into each per-year forecast DataSet: the value and its plotting probability.
	 */
	private static int FCST_VALUE = 0;
	private static int FCST_PROB = 1;
	private static int FCST_NUMVAR = 2;
	/**
	 * Columns 0 and 1 of _reliabilityData hold each bin's lower and upper probability bound;
	 * per-category blocks start at column 2.
	 */
	private static int REL_FCSTLB = 0;
	private static int REL_FCSTUB = 1;
	/**
	 * Offsets inside each category's block of RELCAT_NUMVARS columns: the forecast count, the
	 * observed count and their ratio, so category i's ratio sits at column 2 + 3*i + 2.
	 */
	private static int RELCAT_FCST = 0;
	private static int RELCAT_OBS = 1;
	private static int RELCAT_RATIO = 2;
	private static int RELCAT_NUMVARS = 3;
	/**
	 * Default bin edges, used only until loadForecastBins replaces _fcstbins with the configured
	 * edges.
	 */
	private static double[] FCST_BINS = {0.0, 0.1, 0.7, 1.0};


	/**
	 * Set by runStatModule and passed to populateData when reading data.
	 */
	int _timeIteration;

	/**
	 * One row per probability bin; built by initializeReliabilityDataSet and filled by
	 * computeStatistic.
	 */
	DataSet _reliabilityData = null;
	/**
	 * One row per forecast year: column 0 is the year, then one forecast probability per category.
	 */
	DataSet _categoryprobs = null;

	/**
	 * Parsed FcstProbBins values; loadForecastBins edits this same Vector in place through
	 * get_fcstProbBins.
	 */
	Vector _fcstprobbins;

	double[] _fcstbins = FCST_BINS;
	
	/**
	 * statShortName becomes part of the default output file names.
	 */
	public Reliability_stat() {
		this.statShortName = "Rel_stat";
		_reliabilityData = null;
	}

	/**
	 * An empty name means the output is not wanted and returns null, which writeData treats as
	 * skip. "<default>" gives outputDir + mask + "." + carryover month-day + "." + SHEF code +
	 * ".Rel_stat." + ext. Any other name is appended directly to the output directory, with no
	 * separator added.
	 */
	String buildOutputFilename(String outFileName, String ext) {

		String mthd = "buildOutputFilename";
		get_msgLog().writeMessage("              " + mthd + "\n");

		String filename = null;

		if (outFileName.equalsIgnoreCase("")) {
			filename = null;
		} else
			if (outFileName.equalsIgnoreCase("<default>")) {
				filename = this.get_DMI().getOutputDir() + 
				this.get_DMI().getFileNameMask() + "." + 
				this.get_DMI().getCarryoverMonthDay() + "." + 
				this.get_DMI().getShefCode() + "." +
				statShortName + "." +
				ext;
			} else {
				filename = this.get_DMI().getOutputDir() + outFileName;
			}
		return filename;
	}

	/**
	 * Makes sure the bin edges start at 0.0 and end at 1.0, e.g. FcstProbBins "0.2,0.5" is parsed
	 * to [0.2, 0.5, 1.0], and here 0.0 is inserted, giving _fcstbins {0.0, 0.2, 0.5, 1.0}, three
	 * bins.
	 */
	boolean loadForecastBins()
	{
		if (!setForecastProbabilityBins()) {
			get_msgLog().writeMessage(" Error: Forecast probability bins not specified. Unable to proceed!\n");
			return false;
		}
		
		/* Add probabilities 0.0 and 1.0 if necessary */
		
		Vector userbins = this.get_fcstProbBins();
		boolean foundzero = false;
		boolean foundone = false;
		
		for (int i = 0 ; i < userbins.size() ; i++) {
			if (((Double)userbins.get(i)).doubleValue() == 0.0 ) { foundzero = true; }
			if (((Double)userbins.get(i)).doubleValue() == 1.0 ) { foundone = true; }
		}
		
		if (!foundzero) { userbins.insertElementAt(new Double(0.0),0); }
		// setForecastProbabilityBins already appends 1.0 when the last value is below it, so this
		// insertion only runs if that did not happen.
		if (!foundone) { userbins.insertElementAt(new Double(1.0),userbins.size()); }
		
		_fcstbins = new double[userbins.size()];
		int i;
		for (i = 0 ; i < userbins.size() ; i++) {
			_fcstbins[i] = ((Double)userbins.get(i)).doubleValue();
		}

		return true;
	}

	/**
	 * Row 0 of the sorted data holds the ranks; each later row holds a year followed by that
	 * year's sorted forecast values. Each row becomes a pair [year, DataSet] whose samples pair
	 * each value with the plotting position j/(n+1), where n is the number of values: with four
	 * values the row size is 5, giving 0.2, 0.4, 0.6 and 0.8.
	 */
	Vector buildForecastDataSets(Vector sortedfcstdata)
	{
		String mthd = "buildForecastDataSets";
		get_msgLog().writeMessage("              " + mthd + "\n");

		Vector ranks = (Vector)sortedfcstdata.get(0);

		Vector result = new Vector();
		Vector subresult = new Vector();
		DataSet newdata;
		
		double[] asample = new double[FCST_NUMVAR];
		
		for (int i = 1 ; i < sortedfcstdata.size() ; i++) {
			subresult = new Vector();
			Vector workingrow = (Vector)sortedfcstdata.get(i);
			newdata = new DataSet(workingrow.size() - 1, FCST_NUMVAR);
			for (int j = 1 ; j < workingrow.size() ; j++) {
				asample[FCST_VALUE] = Double.parseDouble(workingrow.get(j).toString());
				asample[FCST_PROB] = ((double)j / (double)workingrow.size());
				newdata.addSample(asample);
			}
			subresult.add(workingrow.get(0));
			subresult.add(newdata);
			result.add(subresult);
		}
		
		return result;
	}
	
	
	
	/**
	 * The row order follows fcstdatasets, so row i of _categoryprobs and entry i of the forecast
	 * list always refer to the same year; computeObsFreq relies on that.
	 */
	boolean initializeCategoryProbDataSet(Vector fcstdatasets, int numcats) 
	{
		String mthd = "initializeCategoryProbDataSet";
		get_msgLog().writeMessage("              " + mthd + "\n");

		int numyears = fcstdatasets.size();		
		
		_categoryprobs = new DataSet(numyears, 1 + numcats);
		_categoryprobs.setSampleSize(numyears);
		
		for (int i = 0 ; i < numyears ; i++) {
			Vector workingvector = (Vector)fcstdatasets.get(i);
			_categoryprobs.setValue(i, 0, Double.parseDouble(workingvector.get(0).toString()));
		}
		
		return true;
	}

	/**
	 * With bins {0.0, 0.1, 0.7, 1.0} and two categories this makes 3 rows and 2 + 3*2 = 8 columns,
	 * with rows (0.0, 0.1), (0.1, 0.7) and (0.7, 1.0) in the first two columns.
	 */
	boolean initializeReliabilityDataSet(int numcats) 
	{
		String mthd = "initializeReliabilityDataSet";
		get_msgLog().writeMessage("              " + mthd + "\n");

 		_reliabilityData = new DataSet(_fcstbins.length-1, 2 + RELCAT_NUMVARS * numcats);
 		_reliabilityData.setSampleSize(_fcstbins.length-1);

 		for (int j = 1 ; j < _fcstbins.length ; j++)
 		{
 			_reliabilityData.setValue(j - 1, REL_FCSTLB, _fcstbins[j - 1]);
 			_reliabilityData.setValue(j - 1, REL_FCSTUB, _fcstbins[j]);

 		}

		return true;

	}

	/**
	 * Scans the observed list linearly; each entry is a Vector of an Integer year and a Double
	 * value.
	 */
	double returnObsValueForYear(Vector obsdata, int year){


		String mthd = "returnObsValueForYear";
		get_msgLog().writeMessage("              " + mthd + "\n");

		for (int i = 0 ; i < obsdata.size() ; i++) {
			Vector workingvec = (Vector)obsdata.get(i);
			if (year == ((Integer)workingvec.get(0)).intValue()) {
				return ((Double)workingvec.get(1)).doubleValue();
			}
		}
		// A year with no observation yields -999.0, which computeObsFreq leaves out of the counts.
		return -999.0;

	}

	/**
	 * -999.0 marks an open bound: a missing lower bound uses probability 0.0 and a missing upper
	 * bound uses 1.0. For each year the category probability is the probability getProbability
	 * returns at the upper bound minus the one at the lower bound, stored in column 1 + catnum.
	 */
	boolean computeCategoryProbabilities(Vector fcstbyyear, int catnum, double catlb, double catub) 
	{
		String mthd = "computeCategoryProbabilities";
		get_msgLog().writeMessage("              " + mthd + "\n");

		for (int i = 0 ; i < fcstbyyear.size() ; i++) {
			Vector workingvec = (Vector)fcstbyyear.get(i);
			DataSet workingfcst = (DataSet)workingvec.get(1);

			double catproblb = 0.0;
			if (catlb != -999.0) {
				catproblb = workingfcst.getProbability(catlb, FCST_VALUE, FCST_PROB);
			}
			
			double catprobub = 1.0;
			if (catub != -999.0) {
				catprobub = workingfcst.getProbability(catub, FCST_VALUE, FCST_PROB);
			}
			
			double catprob = catprobub - catproblb;
			
			_categoryprobs.setValue(i, 1 + catnum, catprob);
		}

		return true;

	}

	/**
	 * Counts the years whose probability for category catnum lies in the bin (binlb, binub], and,
	 * of those, the years whose observation lies in (catlb, catub]. It returns {total, hits}; e.g.
	 * 10 years in the bin with 3 observations inside the category give {10, 3}, a ratio of 0.3.
	 */
	double[] computeObsFreq(Vector fcstbyyear, Vector obsdata, int catnum, double catlb, double catub, double binlb, double binub) 
	{
		String mthd = "computeObsFreq";
		get_msgLog().writeMessage("              " + mthd + "\n");

		int obscount = 0;
		int totalcount = 0;
		
		double[] result = new double[2];

		double usedbinlb = binlb;
		
		// Bins are open at the bottom, so a category probability of exactly 0.0 would fit no bin;
		// lowering the first edge puts it in the first bin.
		if (usedbinlb == 0.0) { usedbinlb = -0.001;}

		for (int i = 0 ; i < fcstbyyear.size() ; i++) {
			Vector workingvec = (Vector)fcstbyyear.get(i);
			DataSet workingfcst = (DataSet)workingvec.get(1);
			
			int workingyear = (int)Double.parseDouble(workingvec.get(0).toString());
			double catprob = _categoryprobs.getValue(i, 1 + catnum);
			
			if ((catprob > usedbinlb) && (catprob <= binub)) {
				double obsvalue = returnObsValueForYear(obsdata, workingyear);
				// Skipped years count toward neither total, so a bin can end up with a total of
				// zero.
				if (obsvalue == -999.0) { continue; }
				
				if (( (catlb == -999.0) || (obsvalue > catlb)) && (( catub == -999.0 ) || (obsvalue <= catub))) {
					obscount++;
				}
				
				totalcount++;
			}
		}

		result[0] = (double)totalcount;
		result[1] = (double)obscount;
		return result;

	}
	
	/**
	 * Forecasts must be sorted and ranked before the sorted data is read into per-year DataSets.
	 */
	boolean computeStatistic() 
	{

		String mthd = "computeStatistic";
		get_msgLog().writeMessage("              " + mthd + "\n");

		if (!this.get_DMI().sortForecasts()) return false;

		if (!this.get_DMI().createRanks()) return false;

		Vector obsdata = this.get_DMI().get_observedData();
		Vector fcstdatasets = this.buildForecastDataSets(this.get_DMI().get_sortedForecastData());
		
		// Category limits come either from probability levels, converted to value limits from the
		// forecasts and observations, or directly from configured maximum values.
		if (setProbabilityLevels()) {
			// Figure out the max values for each category
			if (!assignCategoryMaxValues(this.get_DMI().get_sortedForecastData(), this.get_DMI().get_observedData())) {
				return false;
			}
		}
		else {
			if (!setCategoryMaxValues()) {
				return false;
			}
		}
		
		if (!loadForecastBins()) return false;
		
		Vector catmaxvalues = this.get_categoryMaxValues();

		// n maximum values define n + 1 categories: the first has no lower bound and the last no
		// upper bound.
		if (!initializeReliabilityDataSet(catmaxvalues.size() + 1)) return false;
		if (!initializeCategoryProbDataSet(fcstdatasets, catmaxvalues.size() + 1)) return false;
		

		double prevcat = -999.0;
		double currentcat = 0.0;
		double[] result = new double[2];
		double ratio;

		// The loop runs one step past the last maximum value so the final, open-ended category
		// (currentcat = -999.0) is included. With maxima [10, 20] the categories are (-inf, 10],
		// (10, 20] and (20, +inf).
		for (int i = 0 ; i <= catmaxvalues.size() ; i++) {
			
			currentcat = -999.0;
			if (i < catmaxvalues.size()) {
				currentcat = ((Double)catmaxvalues.get(i)).doubleValue();
			}
			
			if (!computeCategoryProbabilities(fcstdatasets,i, prevcat, currentcat)) return false;

			for (int j = 1 ; j < _fcstbins.length ; j++)
			{
				result = computeObsFreq(fcstdatasets, obsdata, i, prevcat, currentcat, _fcstbins[j-1],_fcstbins[j]);
				// When the total is zero this is 0.0/0.0, which is NaN in Java; the next line
				// replaces it with -999.0, the marker the format methods test for.
				ratio = result[1]/result[0];
				
				if (result[0] == 0.0) {ratio = -999.0;}
				_reliabilityData.setValue(j - 1, 2 + i * RELCAT_NUMVARS + RELCAT_FCST, result[0]);
				_reliabilityData.setValue(j - 1, 2 + i * RELCAT_NUMVARS + RELCAT_OBS, result[1]);
				_reliabilityData.setValue(j - 1, 2 + i * RELCAT_NUMVARS + RELCAT_RATIO, ratio);

			}

			// Each category's upper limit becomes the next category's lower limit, so the
			// categories share edges and do not overlap.
			prevcat = currentcat;
		}


		return true;
	}

	/**
	 * Overwrites any existing file. An open failure prints a stack trace and returns null, and
	 * writeData then skips that output.
	 */
	BufferedWriter openOutputFile(String outfile) {

		BufferedWriter bwOut;
		bwOut = null;

		try {
			final FileWriter out = new FileWriter(outfile, false);
			bwOut = new BufferedWriter(out);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return bwOut;

	}
	
	/**
	 * Writes one row per category, with blank lower and upper limits for the first and last
	 * category. Each column shows the observed frequency for one bin, and an empty bin (-999.0) is
	 * left blank.
	 */
	boolean formatResultOSStream(BufferedWriter bwOut) {

		final String mthd = "Reliability_stat::formatResultOSStream";

		get_msgLog().writeMessage("                 " + mthd + "\n");

		double value;
		String aline;

		// Uses the default locale, so the decimal separator follows it; the one integer digit is
		// enough for ratios, which lie between 0 and 1.
		NumberFormat freqfmt = NumberFormat.getInstance();

		freqfmt.setMaximumFractionDigits(2);
		freqfmt.setMinimumFractionDigits(2);
		freqfmt.setMaximumIntegerDigits(1);
		freqfmt.setMinimumIntegerDigits(1);

		NumberFormat catfmt = NumberFormat.getInstance();

		catfmt.setMaximumFractionDigits(2);
		catfmt.setMinimumFractionDigits(2);

		
		Vector catmaxvalues = this.get_categoryMaxValues();

		try {
			bwOut.write("\n\n 1) Reliability Results\n    -------------------\n\n");
			
			bwOut.write("         Forecast Categories | Probability ranges from #1% to less than #2%  ( or to 100% )\n");

			aline = "            From       to <  | ";
			String aline2 = "      -----------------------+-";
			
			for (int i = 1 ; i < _fcstbins.length ; i++) {
				
				aline += "    ";
				// Bin edges are shown as whole percentages; the int cast truncates any fractional
				// part.
				aline += HString.formatStringToFieldWidth(3,"" + (int)(_fcstbins[i - 1] * 100.0), false);
				aline += " ";
				aline += HString.formatStringToFieldWidth(3,"" + (int)(_fcstbins[i] * 100.0), false);
				
				aline2 += "-----------";
			}
			
			bwOut.write(aline + "\n");
			bwOut.write(aline2 + "\n");
			
			String numberstr;
			
			for (int i = 0 ; i <= catmaxvalues.size() ; i++) {
				aline = "      ";
				
				numberstr = " ";
				if (i > 0) {
					numberstr = "" + catfmt.format(((Double)catmaxvalues.get(i - 1)).doubleValue());
				}
				aline += HString.formatStringToFieldWidth(11, numberstr, false);

				numberstr = " ";
				if (i < catmaxvalues.size()) {
					numberstr = "" + catfmt.format(((Double)catmaxvalues.get(i)).doubleValue());
				}
				aline += HString.formatStringToFieldWidth(11, numberstr, false);
				
				aline += " | ";
				
				for (int j = 0 ; j < _reliabilityData.getSampleSize() ; j++) {
					value = _reliabilityData.getValue(j, 2 + RELCAT_NUMVARS * i + RELCAT_RATIO);
					if (value != -999.0) {
						numberstr = "" + freqfmt.format(value);
						aline += HString.formatStringToFieldWidth(11, numberstr, false);
					}
					else {
						aline += HString.formatStringToFieldWidth(11, " ", false);
					}
						
				}
				bwOut.write(aline + "\n");
				
			}
			bwOut.write("\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Writes the raw forecasts and the observations whose years fall inside the run, start and end
	 * included.
	 */
	boolean formatSourceDataOSStream(BufferedWriter bwOut) {

		final String mthd = "Reliability_stat::formatSourceDataOSStream";

		get_msgLog().writeMessage("                 " + mthd + "\n");

		try {
			bwOut.write("\n\n 1) Forecast");
			bwOut.write("\n    ---------\n\n");
			this.get_DMI().dumpForecastData(this.get_DMI().get_forecastData(), bwOut);
			bwOut.write("\n\n 2) Observation");
			bwOut.write("\n    -------------\n");
			bwOut.write("\n     Year |   observation \n");
			// Observations are listed in sortObserved order; afterwards sortObservedByValue is
			// called, so the shared observed list is left in that ordering.
			this.get_DMI().sortObserved();
			final Iterator obsIterator = this.get_DMI().get_observedData().iterator();
			final int runstart = this.get_DMI().get_runStart();
			final int runend = this.get_DMI().get_runEnd();

			while (obsIterator.hasNext()) {
				final Vector obs = (Vector) obsIterator.next();
				if ((((Integer) obs.elementAt(0)).intValue() >= runstart) && (((Integer) obs.elementAt(0)).intValue() <= runend)) {
					bwOut.write("\n     " + obs.elementAt(0) + " |   " + obs.elementAt(1) + " ");
				}
			}
			bwOut.write("\n\n\n");
			this.get_DMI().sortObservedByValue();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Writes the sorted forecasts, then two tables. The first gives each year's probability per
	 * category. The second gives, per category and bin, the forecast count, the observed count and
	 * the ratio.
	 */
	boolean formatWorkOSStream(BufferedWriter bwOut) {
		String mthd = "RPSSStat::formatWorkOSStream";

		get_msgLog().writeMessage("                 " + mthd + "\n");
		double total = 0.0;
		double value = 0.0;
		String aline;
		String aline2;
		String aline3;
		String aline4;
		double catmaxval;

		NumberFormat freqfmt = NumberFormat.getInstance();

		freqfmt.setMaximumFractionDigits(2);
		freqfmt.setMinimumFractionDigits(2);
		freqfmt.setMaximumIntegerDigits(1);
		freqfmt.setMinimumIntegerDigits(1);

		NumberFormat catfmt = NumberFormat.getInstance();

		catfmt.setMaximumFractionDigits(3);
		catfmt.setMinimumFractionDigits(3);

		NumberFormat countfmt = NumberFormat.getInstance();

		countfmt.setMaximumFractionDigits(0);
		countfmt.setMinimumFractionDigits(0);

		
		Vector catmaxvalues = this.get_categoryMaxValues();
		// With no maximum values the single category's header shows 0.000; for the last, open
		// category, catmaxval keeps the previous limit, which is printed under ">".
		catmaxval = 0.0;

		try {
			bwOut.write("\n\n 1) Sorted Forecast  Rank = 100*n/(N+1)");
			bwOut.write("\n    ------------------------------------\n\n");
			this.get_DMI().dumpForecastData(this.get_DMI().get_sortedForecastData(), bwOut);
			bwOut.write("\n");
			
			bwOut.write(" 2) Reliability work data\n");
			bwOut.write("    ---------------------\n");
			bwOut.write("\n");
			bwOut.write("     2.1) Forecast Probability by category\n");
			bwOut.write("\n");

			aline = "                  |";
			aline2 = "            Year  |";
			aline3 = "            ------+";
			
			for (int i = 0 ; i <= catmaxvalues.size() ; i++) {
				if (i < catmaxvalues.size()) {
					catmaxval = ((Double)catmaxvalues.get(i)).doubleValue();
					aline += HString.formatStringToFieldWidth(10,"<",false);
				} else {
					aline += HString.formatStringToFieldWidth(10,">",false);
				}
				aline2 +=  HString.formatStringToFieldWidth(10,catfmt.format(catmaxval),false);
				aline3 += "----------";
			}	

			aline += "  |      ";
			aline2 += "  | Total";
			aline3 += "--+------";
			
			bwOut.write(aline + "\n");
			bwOut.write(aline2 + "\n");
			bwOut.write(aline3 + "\n");

			
			total = 0.0;
			
			for (int i = 0 ; i < _categoryprobs.getSampleSize(); i++) {
				aline = "            ";
				aline += (int)_categoryprobs.getValue(i, 0) + "  |";
				// The category probabilities telescope from 0.0 to 1.0, so each Total should read
				// 1.00, allowing for rounding.
				total = 0.0;
				for (int j = 1 ; j < _categoryprobs.getNumberOfVariables() ; j++) {
					aline += HString.formatStringToFieldWidth(10,""+freqfmt.format(_categoryprobs.getValue(i,j)),false);
					total += _categoryprobs.getValue(i,j);
				}
				aline += "  |" + HString.formatStringToFieldWidth(6,""+freqfmt.format(total),false);
			
				bwOut.write(aline + "\n");
			
			}
			
			bwOut.write("\n");
			bwOut.write("\n");
			
			bwOut.write("     2.2) Reliability\n");
			bwOut.write("\n");
			
			bwOut.write("         Forecast Categories | Probability ranges from #1% to less than #2% ( or to 100% )\n");

			aline = "            From       to <  |  ";
			aline2 = "      -----------------------+--";

			for (int i = 1 ; i < _fcstbins.length ; i++) {
				aline += "    ";
				aline += HString.formatStringToFieldWidth(3,""+(int)(_fcstbins[i - 1] * 100.0), false);
				aline += " ";
				aline += HString.formatStringToFieldWidth(3,""+(int)(_fcstbins[i] * 100.0), false);
				aline2 += "-----------";
			}
			bwOut.write(aline + "\n");
			bwOut.write(aline2 + "\n");
			String numberstr;
			
			for (int i = 0 ; i <= catmaxvalues.size() ; i++) {
				aline = "      ";
				aline2 = "      ";
				aline3 = "      ";
				aline4 = "      ";
				
				numberstr = " ";
				if (i > 0) {
					numberstr = "" + catfmt.format(((Double)catmaxvalues.get(i - 1)).doubleValue());
				}
				aline += HString.formatStringToFieldWidth(11, numberstr, false);
				aline2 += HString.formatStringToFieldWidth(11, " ", false);
				aline3 += HString.formatStringToFieldWidth(11, " ", false);
				aline4 += "-----------";

				numberstr = " ";
				if (i < catmaxvalues.size()) {
					numberstr = "" + catfmt.format(((Double)catmaxvalues.get(i)).doubleValue());
				}
				aline += HString.formatStringToFieldWidth(11, numberstr, false);
				aline2 += HString.formatStringToFieldWidth(11, " ", false);
				aline3 += HString.formatStringToFieldWidth(11, " ", false);
				aline4 += "-----------";

				aline += " | F";
				aline2 += " | O";
				aline3 += " | R";
				aline4 += "-+--";
				
				// Rows F, O and R hold the forecast count, the hit count and the ratio; here an
				// empty bin prints -999.00 instead of the blank used in the results file.
				for (int j = 0 ; j < _reliabilityData.getSampleSize() ; j++) {
					aline += HString.formatStringToFieldWidth(11,"" + countfmt.format(_reliabilityData.getValue(j, 2 + RELCAT_NUMVARS * i + RELCAT_FCST)), false);
					aline2 += HString.formatStringToFieldWidth(11,"" + countfmt.format(_reliabilityData.getValue(j, 2 + RELCAT_NUMVARS * i + RELCAT_OBS)), false);
					 value = _reliabilityData.getValue(j, 2 + RELCAT_NUMVARS * i + RELCAT_RATIO);
					if (value != -999.0) {
						numberstr = "" + freqfmt.format(_reliabilityData.getValue(j, 2 + RELCAT_NUMVARS * i + RELCAT_RATIO));
						aline3 += HString.formatStringToFieldWidth(11, numberstr, false);
					}
					else {
						aline3 += HString.formatStringToFieldWidth(11, "-999.00", false);
					}
					aline4 += "-----------";
				}
				bwOut.write(aline + "\n");
				bwOut.write(aline2 + "\n");
				bwOut.write(aline3 + "\n");
				bwOut.write(aline4 + "\n");
				
			}		
			bwOut.write("\n");
		} 
			catch (IOException e) { e.printStackTrace(); }
	
		return true;
	}

	/**
	 * Tab-delimited output: the first row gives NaN, NaN, the category maxima and INF for the open
	 * last category. Each later row gives a bin's bounds and one ratio per category, with -999.0
	 * for an empty bin.
	 */
	boolean formatTableOSStream(BufferedWriter bwOut) {

		final String mthd = "Reliability_stat::formatTableOSStream";

		get_msgLog().writeMessage("                 " + mthd + "\n");

		String aline;

		NumberFormat freqfmt = NumberFormat.getInstance();

		freqfmt.setMaximumFractionDigits(2);
		freqfmt.setMinimumFractionDigits(2);
		freqfmt.setMaximumIntegerDigits(1);
		freqfmt.setMinimumIntegerDigits(1);

		NumberFormat catfmt = NumberFormat.getInstance();

		catfmt.setMaximumFractionDigits(2);
		catfmt.setMinimumFractionDigits(2);

		
		Vector catmaxvalues = this.get_categoryMaxValues();

		try {
			bwOut.write("% Formatted for Matlab and Spreadsheets; <tab> delimited columns.\n");
			bwOut.write("%\n");
			bwOut.write("% ==========================\n");
			bwOut.write("% Reliability Diagram Points.\n");
			bwOut.write("% ==========================\n");
			bwOut.write("% First line provides forecast cateogry max values corresponding to data\n");
			bwOut.write("% in that column.\n");
			bwOut.write("% For every row after, the first column is lower bound of the forecast\n");
			bwOut.write("% probability bin, the second column is the upper bound of the bin,\n");
			bwOut.write("% and then the reliability diagram point is provided for each category.\n");

			aline = "NaN\tNaN\t";
			String numberstr;
			
			for (int i = 0 ; i < catmaxvalues.size() ; i++) {
				
				numberstr = "" + catfmt.format(((Double)catmaxvalues.get(i)).doubleValue());
				aline += numberstr + "\t";
				
			}
			aline += "INF\t";
			bwOut.write(aline + "\n");
			double value;
			// The row count equals _fcstbins.length - 1, so _fcstbins[j] stays within range up to
			// the last edge.
			for (int j = 1 ; j <= _reliabilityData.getSampleSize() ; j++) {
				aline = "" + freqfmt.format(_fcstbins[j - 1]) + "\t";
				aline += "" + freqfmt.format(_fcstbins[j]) + "\t";
				for (int i = 0 ; i <= catmaxvalues.size() ; i++) {
					value = _reliabilityData.getValue(j - 1, 2 + RELCAT_NUMVARS * i + RELCAT_RATIO);
					if (value != -999.0) {
						numberstr = "" + freqfmt.format(value);
						aline += numberstr + "\t";
					}
					else {
						aline += "-999.0\t";
					}
					
				}
				
				bwOut.write(aline + "\n");
				
			}
			bwOut.write("\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}


	/**
	 * Reads no properties; it only logs and reports success.
	 */
	public boolean getStatModuleProperties() throws statException {

		String mthd = "getStatModuleProperties";

		this.get_msgLog().writeMessage("   >>---> " + mthd + " Working here!!!! \n\n");

		return true;
	}

	/**
	 * Any exception from the DMI loading calls is turned into false, which stops runStatModule
	 * before computing.
	 */
	boolean readData()
	{
		String mthd = "readData";
		this.get_msgLog().writeMessage("              " + mthd + "\n");
		
		try {
		if (!get_DMI().populateData(_timeIteration, 4)) return false;
		if (!this.get_DMI().populateData(_timeIteration, 3)) return false;
		}
		
		catch(Exception e) {
			return false;
		}
		
        return true;
		
	}
	
	/**
	 * The DMI and time iteration must be set first because every later step reads them. The steps
	 * run in order (read, compute, write), and the first one that returns false ends the run.
	 */
	@Override
	public boolean runStatModule(probVerDMI dmiObj, int timeIteration)
	throws statException {

	final String mthd = "Reliability_stat.runStatModule";

	this.get_msgLog().writeMessage(mthd);
	this.set_DMI(dmiObj);
	this._timeIteration = timeIteration;

	/*
	* read data
	*/
	if (!readData()) return false;

	/*
	* Compute Statistic
	*/
	if (!computeStatistic()) return false;

	/*
	* write results
	*/
	if (!writeData()) return false;

	return true;
	}

	/**
	 * Each of the five outputs is optional and is written only when its parameter names a file. A
	 * file that cannot be opened or written is skipped with a stack trace, and the method still
	 * returns true.
	 */
	boolean writeData() {

		BufferedWriter _bwResults = null;
		BufferedWriter _bwSourceData = null;
		BufferedWriter _bwWork = null;
		BufferedWriter _bwXML = null;
		BufferedWriter _bwTable = null;

		String mthd = "writeData";
		get_msgLog().writeMessage("              " + mthd + "\n");

		String outFile = null;
		
		outFile = buildOutputFilename(getParameterValue("StatTableOutput"), "results");
		if (outFile != null) {
			get_msgLog().writeMessage("                 " + "Reliability Result        out to " + outFile + "\n");
			_bwResults = openOutputFile(outFile);
			if (_bwResults != null) {
				try {
					formatResultOSStream(_bwResults);
					_bwResults.close();
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		outFile = buildOutputFilename(getParameterValue("DataOutput"), "data");
		if (outFile != null) {
			get_msgLog().writeMessage("    " + "Source Data       out to " + outFile + "\n");
			_bwSourceData = openOutputFile(outFile);
			if (_bwSourceData != null) {
				try {
					formatSourceDataOSStream(_bwSourceData);
					_bwSourceData.close();
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		outFile = buildOutputFilename(getParameterValue("IntWorkOutput"), "iwk");
		if (outFile != null) {
			get_msgLog().writeMessage("    " + "Work Data       out to " + outFile + "\n");
			_bwWork = openOutputFile(outFile);
			if (_bwWork != null) {
				try {
					formatWorkOSStream(_bwWork);
					_bwWork.close();
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		outFile = buildOutputFilename(getParameterValue("StatXMLOutput"), "XML");
		if (outFile != null) {
			get_msgLog().writeMessage("    " + "Reliability Result in XML format out to " + outFile + "\n");
			_bwXML = openOutputFile(outFile);
			if (_bwXML != null) {
				try {
					// The XML output wraps the same plain-text results in a single <Reliability>
					// element.
					_bwXML.write("<Reliability>\n");
					formatResultOSStream(_bwXML);
					_bwXML.write("\n</Reliability>\n");
					_bwXML.close();
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		outFile = buildOutputFilename(getParameterValue("MatlabTableOutput"), "table");
		if (outFile != null) {
			get_msgLog().writeMessage("                 " + "Reliability Table        out to " + outFile + "\n");
			_bwTable = openOutputFile(outFile);
			if (_bwTable != null) {
				try {
					formatTableOSStream(_bwTable);
					_bwTable.close();
				}
				catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		
		get_msgLog().writeMessage("\n");

		return true;
	}
	
/**
 * Parses the comma-separated FcstProbBins parameter. Values must be non-decreasing and within
 * [0.0, 1.0]; equal values are accepted and give an empty bin. A token that is not a number makes
 * Double.parseDouble throw NumberFormatException, which is not caught here.
 */
public boolean setForecastProbabilityBins() {

	String mthd = null;
	String mssg = null;

	mthd = "setProbabilityLevels";
	
	String nameMask = "FcstProbBins";

	_fcstprobbins = new Vector();

	double lastValue = 0.0;
	String svalue;
	double value;

	StringTokenizer parms = new StringTokenizer(getParameterValue(nameMask), ",");

	while(parms.hasMoreTokens()) {
		svalue = ((String)parms.nextElement()).trim();
		value = Double.parseDouble(svalue);

		// Because lastValue starts at 0.0, a negative first value fails this order test before the
		// range test is reached.
		if (value < lastValue) {
			mssg = " Error: Probability Values are NOT in ascending order. Unable to proceed!\n";
			get_msgLog().writeMessage(mthd, mssg);
			return false;
		}

		if (value < 0.0 || value > 1.0) {
			mssg = " Error: Probability bin values not between 0.0 and 1.0.  Unable to proceed!\n";
			get_msgLog().writeMessage(mthd, mssg);
			return false;
		}

		_fcstprobbins.add(new Double(value));

		lastValue = value;

	}

	if (_fcstprobbins.size() == 0) {
		mssg = " Error: _nProbabilityLevels = 0!\n";
		get_msgLog().writeMessage(mthd, mssg);
		return false;
	}

	// Ensures the top edge is 1.0, e.g. "0.1,0.5" becomes [0.1, 0.5, 1.0].
	if (lastValue < 1.0) {
		mssg = " Warning: Added missing last Probability level = 1.0.\n";
		get_msgLog().writeMessage(mthd, mssg);
		_fcstprobbins.add(new Double(1.0));

	}

	// More than 16 levels only produces a warning; the bins are kept.
	if (_fcstprobbins.size() > 16) {
		mssg = " Warning: _nProbabilityLevels > 16!\n";
		get_msgLog().writeMessage(mthd, mssg);
	}
	
	return true;
	
}


/**
 * Returns the live Vector, not a copy, so changes made by callers such as loadForecastBins show up
 * in _fcstprobbins.
 */
public Vector get_fcstProbBins() {
	return _fcstprobbins;
}
	
	
}
