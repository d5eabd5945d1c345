/*
 * Computes Relative Operating Characteristic (ROC) points for a probabilistic forecast ensemble
 * and writes them out as text reports. runStatModule drives a fixed sequence: readData loads
 * forecasts and observations through the DMI, computeStatistic builds the results, and writeData
 * produces up to five output files. computeStatistic first turns each year's sorted ensemble into
 * a value/probability DataSet. It then pairs each year's forecast quantile at every probability
 * threshold with that year's observation, and counts 2x2 contingency tables per forecast category
 * to get POD and POFD. The fields _probthresh, _contingencydata and _rocData are filled during
 * computeStatistic and only read by the format methods, so the writers give meaningful output only
 * after a successful computeStatistic.
 */
package gov.belvitec.ohd.probvs.ROC_stat;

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

/**
 * Relies on inherited members such as get_DMI, get_msgLog, getParameterValue and the category max
 * value methods, so those must be usable before any method here runs.
 */
public class ROC_stat extends statModule {

    /**
     * Column indices of the per-year forecast DataSets built by buildForecastDataSets: column 0
     * holds an ensemble value and column 1 the plotting probability given to it.
     */
    private static int FCST_VALUE = 0;
    private static int FCST_PROB = 1;
    private static int FCST_NUMVAR = 2;

    //Contingency table data indices
    private static int CONDATA_FCST = 0;
    /**
     * Each contingency DataSet row pairs the forecast quantile of one year with the observation of
     * that same year.
     */
    private static int CONDATA_OBS = 1;
    private static int CONDATA_NUMVAR = 2;

    //ROC result data
    private static int ROC_PROB_THRESH = 0;
    /**
     * For category i, the POD sits in _rocData column 1 + i*ROCCAT_NUMVAR + ROCCAT_POD and the
     * POFD one column to its right; for example, i = 2 gives columns 5 and 6. Column
     * ROC_PROB_THRESH (0) is reserved for the threshold.
     */
    private static int ROCCAT_POD = 0;
    private static int ROCCAT_POFD = 1;
    private static int ROCCAT_NUMVAR = 2;

    /**
     * The actual number of the time iteration to work on.
     */
    int _timeIteration;


    /**
     * _rocData has one row per probability threshold. _contingencydata holds one DataSet per
     * threshold, in the same order as _probthresh. _probthresh holds the Double thresholds parsed
     * by setProbabilityThresholds.
     */
    DataSet _rocData = null;
    Vector _contingencydata = null;
    Vector _probthresh = null;

    /**
     * Constructor Method; sets the Stat short name.
     */
    public ROC_stat() {
        super();

        // statShortName becomes part of the default output file names built in
        // buildOutputFilename.
        statShortName = "ROC_stat";
    }

    /**
     * Maps an output parameter value to a file path, or to null when that output is switched off;
     * writeData skips an output whenever this returns null.
     */
    String buildOutputFilename(String outFileName, String ext) {
        String mthd = "buildOutputFilename";

        get_msgLog().writeMessage("              "+mthd+"\n");

        String filename = null;
        // An empty parameter value disables the output.
        if (outFileName.equalsIgnoreCase(""))
        {
            filename = null;
        } else if (outFileName.equalsIgnoreCase("<default>"))
        {
            // For "<default>", the name is assembled from DMI settings, for example outputDir +
            // mask + "." + carryover month-day + "." + SHEF code + ".ROC_stat.results" when ext is
            // "results".
            filename = get_DMI().getOutputDir() +
                    get_DMI().getFileNameMask() +
                    "." + get_DMI().getCarryoverMonthDay() + "." +
                    get_DMI().getShefCode() + "." +
                    statShortName + "." + ext;
        } else
        {
            // Any other value is appended to the output directory by plain concatenation; no
            // separator is added here.
            filename = get_DMI().getOutputDir() + outFileName;
        }
        return filename;
    }

    /*
    The data vector comes into this method having the year as the first element of the
    individual data vectors.  This method builds individual data sets for each year so
    that quantiles may be retrieved on a year-by-year basis for use in the contingency tables
     */
    Vector buildForecastDataSets(Vector sortedfcstdata) {

        String mthd = "buildForecastDataSets";

        get_msgLog().writeMessage("              "+mthd+"\n");

        Vector ranks = (Vector) sortedfcstdata.get(0);
        Vector result = new Vector();
        Vector subresult = new Vector();
        int i, j;
        double asample[] = new double[FCST_NUMVAR];

        // Element 0 of the sorted forecast data is not a year row, so the loop starts at 1. Each
        // remaining row holds the year at element 0, followed by the ensemble members.
        for (i = 1; i < sortedfcstdata.size(); i++)
        {
            subresult = new Vector();
            Vector workingrow = (Vector) sortedfcstdata.get(i);
            // The row count is one less than the row length because element 0 is the year, not a
            // member.
            DataSet newdata =
                    new DataSet(workingrow.size() - 1, FCST_NUMVAR);
            for (j = 1; j < workingrow.size(); j++)
            {
                asample[FCST_VALUE] = Double.parseDouble(workingrow.get(j).toString());

                // The probability is the rank divided by the full row length, which equals n/(N+1)
                // for N members. For example, a year with four members (row size 5) gets
                // probabilities 0.2, 0.4, 0.6 and 0.8.
                asample[FCST_PROB] = (double) j / (double) workingrow.size();
                newdata.addSample(asample);
            }
            // Each result entry is a two-element Vector [year, DataSet]; computeContingencyData
            // reads it back in that order.
            subresult.add(workingrow.get(0));
            subresult.add(newdata);
            result.add(subresult);
        }
        return result;
    }

    //Initialize the ROC dataset with the probability threshold values
    boolean initializeROCDataSet(int numcats) {

        String mthd = "initializeROCDataSet";

        get_msgLog().writeMessage("              " + mthd + "\n");

        int j ;
        // The table has one row per threshold and 1 + 2*numcats columns, giving the threshold
        // column plus a POD/POFD pair for each category.
        _rocData = new DataSet(_probthresh.size(),
                1 + ROCCAT_NUMVAR * numcats);
        _rocData.setSampleSize(_probthresh.size());
        for (j = 1; j < _probthresh.size(); j++)
            _rocData.setValue(j-1, ROC_PROB_THRESH, ( (Double) _probthresh.get(j)).doubleValue());
        return true;
    }
    //Return the observed value for a requested year
    double returnObsValueForYear(Vector obsdata, int year) {
        String mthd = "returnObsValueForYear";

        get_msgLog().writeMessage("              "+mthd+"\n");

        // Observation rows are [Integer year, Double value]. The scan is linear and returns the
        // first row whose year matches.
        for (int i = 0; i < obsdata.size(); i++) {
            Vector workingvec = (Vector) obsdata.get(i);

            if (year == ((Integer) workingvec.get(0)).intValue())
            {
                return ( (Double) workingvec.get(1)).doubleValue();
            }
        }
        // -999 marks a year with no observation. Such years are left out of the contingency data.
        return -999.;
    }

    //For each probability threshold, pair the yearly forecast quantile with the observed value of that year
    boolean computeContingencyData(Vector fcstbyyear, Vector obsdata) {

        String mthd = "computeContingencyData";

        get_msgLog().writeMessage("              "+mthd+"\n");

        int i;
        int j;
        double threshvalue;
        double obsvalue;
        double asample[] = new double[CONDATA_NUMVAR];
        _contingencydata = new Vector();

        // The outer loop runs over thresholds, so _contingencydata.get(j) always corresponds to
        // _probthresh.get(j). computeContingencyTable relies on that alignment.
        for (j = 0; j < _probthresh.size(); j++)
        {
            // The capacity is the number of years, but years without an observation add no sample,
            // so a set can hold fewer rows.
            DataSet conddata = new DataSet(fcstbyyear.size(), CONDATA_NUMVAR);
            for (i = 0; i < fcstbyyear.size(); i++)
            {
                Vector workingvec = (Vector) fcstbyyear.get(i);
                DataSet workingfcst = (DataSet) workingvec.get(1);
                // The year is parsed through its string form and truncated, so an Integer, a
                // Double or a numeric string all work here.
                int workingyear = (int) Double.parseDouble(workingvec.get(0).toString());
                // The forecast value at the threshold probability is read from this year's
                // ensemble, using the value and probability columns set up in
                // buildForecastDataSets.
                threshvalue = workingfcst.getQuantile(((Double) _probthresh.get(j)).doubleValue(),
                                                      FCST_VALUE, FCST_PROB);
                obsvalue = returnObsValueForYear(obsdata, workingyear);
                if (obsvalue == -999.)
                    continue;
                asample[CONDATA_FCST] = threshvalue;
                asample[CONDATA_OBS] = obsvalue;
                conddata.addSample(asample);
            }
            _contingencydata.add(conddata);

        }
        return true;
    }

    int[][] computeContingencyTable(int probthreshnum, double catmaxvalue) {

        String mthd = "computeContingencyTable";

        get_msgLog().writeMessage("              "+mthd+"\n");
        int[][] result = new int[2][2];
        /* result variable indices
           first index: observation, second index: forecast
           0th element corresponds to non-event (-1 specified)
           1th element corresponds to event (2 specified)
           Each cell in table holds count.
         */
        int i;
        int j;
        // computeContingencyData must already have run; probthreshnum is an index into
        // _probthresh, not a probability value.
        DataSet workingdata = (DataSet) _contingencydata.get(probthreshnum);
        DataSet sub;

        for (i = 0; i < 2; i++)
        {
            for (j = 0; j < 2; j++)
            {
                int obsinequality;
                //compute count where observations are above/below value passed
                if (i == 0)
                    obsinequality = -1;
                else
                    obsinequality = 2;

                int fcstinequality;
                if (j == 0)
                    fcstinequality = -1;
                else
                    fcstinequality = 2;
                // First the years are restricted by their forecast quantile relative to
                // catmaxvalue, then the observations in that subset are counted against the same
                // value. Cell [i][j] therefore counts years with observation side i and forecast
                // side j.
                sub = workingdata.extractSubset(CONDATA_FCST, fcstinequality, catmaxvalue); //create a subset with the data given the inequality and value
                int count;
                // A null or empty subset counts as zero, so the method still returns a full 2x2
                // table when no year qualifies.
                if (sub == null)
                    count = 0;
                else if (sub.getSampleSize() <= 0)
                    count = 0;
                else
                    count = sub.countValues(CONDATA_OBS, obsinequality, catmaxvalue);
                result[i][j] = count;
            }
        }
        return result;
    }

    boolean computeStatistic() {
        String mthd = "computeStatistic";

        get_msgLog().writeMessage("              "+mthd+"\n");

        // Forecasts must be sorted and ranked before the sorted forecast data is read below.
        if (!get_DMI().sortForecasts())
        {
            return false;
        }

        if (!get_DMI().createRanks())
        {
            return false;
        }

        Vector obsdata = get_DMI().get_observedData();
        Vector fcstdatasets = buildForecastDataSets(get_DMI().get_sortedForecastData());

        //set the category min and max values and the probability thresholds

        if (setProbabilityLevels())
        {
            // When setProbabilityLevels returns true, the category values are derived from the
            // sorted forecasts and the observations. Otherwise they come from
            // setCategoryMaxValues. A failure of either path stops the computation.
            if (!assignCategoryMaxValues( get_DMI().get_sortedForecastData(),  get_DMI().get_observedData()))
                return false;
        }
        else
        {
            if (!setCategoryMaxValues())
                return false;
        }
        // The thresholds have to be parsed before initializeROCDataSet and computeContingencyData,
        // because both read _probthresh.
        if (!setProbabilityThresholds())
            return false;
        Vector catmaxvalues = get_categoryMaxValues();

        // One extra category is passed here, so _rocData has two more columns than the loop below
        // fills.
        if (!initializeROCDataSet(catmaxvalues.size()+1))
            return false;

        if (!computeContingencyData(fcstdatasets, obsdata))
            return false;

        double currentcat = 0.;
        int i, j;
        double result[] = new double[2];

//--compute statistic and add to table
        for (i = 0; i < catmaxvalues.size(); i++)
        {
            currentcat = ( (Double) catmaxvalues.get(i)).doubleValue();
            for (j = 0; j < _probthresh.size(); j++)
            {
                // The table is recomputed for each pair of category and threshold, because the
                // category value sets the event boundary.
                int[][] conttable = computeContingencyTable(j, currentcat);
                double pod = -999.;
                // POD is observed-and-forecast events over all observed events. For example,
                // [1][0] = 2 and [1][1] = 6 give 6/8 = 0.75. With no observed events it stays
                // -999.
                if (conttable[1][0] + conttable[1][1] != 0)
                    pod = ( (double) conttable[1][1] /
                           ( (double) conttable[1][0] + (double) conttable[1][1]));
                // POFD is forecast-but-not-observed over all observed non-events. For example,
                // [0][0] = 9 and [0][1] = 3 give 3/12 = 0.25. With no non-events it stays -999.
                double pofd = -999.;
                if (conttable[0][1] + conttable[0][0] != 0)
                    pofd = ( (double) conttable[0][1] /
                            ( (double) conttable[0][1] + (double) conttable[0][0]));

                //add statistic to table
                _rocData.setValue(j, 1 + i * ROCCAT_NUMVAR + ROCCAT_POD, pod);
                // The -999 marker is stored as is; the format methods test for it to print a blank
                // or 0.00.
                _rocData.setValue(j, 1 + i * ROCCAT_NUMVAR + ROCCAT_POFD, pofd);
            }
        }
//--finished computing statistic

        return true;
    }

    BufferedWriter openOutputFile(String outfile) {
        BufferedWriter bwOut = null;
        try
        {
            // The append flag is false, so an existing file is overwritten.
            FileWriter out = new FileWriter(outfile, false);
            bwOut = new BufferedWriter(out);
        } catch (IOException e)
        {
            // On failure the stack trace is printed and null is returned; every caller in
            // writeData checks for null before writing.
            e.printStackTrace();
        }
        return bwOut;
    }

    boolean formatResultOSStream(BufferedWriter bwOut, boolean header) {
        String mthd = "ROC_stat::formatResultOSStream";

        get_msgLog().writeMessage("                 "+mthd+"\n");

        String aline = null;
        String aline2 = null;
        String aline3 = null;
        String numberstr = null;

        // With one integer digit and exactly two decimals, 0.5 prints as 0.50 and 1 as 1.00, which
        // fits POD, POFD and threshold values in [0,1].
        NumberFormat freqfmt = NumberFormat.getInstance();
        freqfmt.setMaximumFractionDigits(2);
        freqfmt.setMinimumFractionDigits(2);
        freqfmt.setMaximumIntegerDigits(1);
        freqfmt.setMinimumIntegerDigits(1);

        NumberFormat catfmt = NumberFormat.getInstance();
        catfmt.setMaximumFractionDigits(2);
        catfmt.setMinimumFractionDigits(2);

        Vector catmaxvalues = get_categoryMaxValues();

        try
        {
            // The header is false when this table is embedded in the work file under its own
            // heading.
            if (header)
            {
                bwOut.write("\n\n 1) ROC Results\n    -------------------\n\n");
            }
            // Each category column is 15 characters wide: a 12-wide label plus " | ", matching two
            // 6-wide numbers plus " | ". Changing one width without the others misaligns the
            // table.
            bwOut.write("                  | Forecast Categories\n");
            aline = "      Probability | ";
            aline2 = "       Thresholds | ";
            aline3 = "      ------------+-";
            int i,j;
            for (i = 0; i < catmaxvalues.size(); i++)
            {
                numberstr = catfmt.format(((Double) catmaxvalues.get(i)).doubleValue());
                aline = aline + HString.formatStringToFieldWidth(12, numberstr, false);
                aline = aline + " | ";
                aline2 = aline2 + HString.formatStringToFieldWidth(6, "POFD", false);
                aline2 = aline2 + HString.formatStringToFieldWidth(6, "POD", false);
                aline2 = aline2 + " | ";
                aline3 = aline3 + "-------------+-";
            }
            bwOut.write(aline + "\n");
            bwOut.write(aline2 + "\n");
            bwOut.write(aline3 + "\n");

            // There is one output row per _rocData sample, which is one per threshold. The row
            // label is taken from _probthresh at the same index.
            for (j = 0; j < _rocData.getSampleSize(); j++)
            {
                aline = "      ";
                numberstr = "" + freqfmt.format(((Double) _probthresh.get(j)).doubleValue());
                aline = aline + HString.formatStringToFieldWidth(11, numberstr, false);
                aline = aline + " | ";
                for (i = 0; i < catmaxvalues.size(); i++)
                {
                    //add pofd
                    double value = _rocData.getValue(j, 1 + ROCCAT_NUMVAR * i + ROCCAT_POFD);
                    // POFD is written before POD, matching the header order; a -999 value leaves a
                    // blank 6-wide cell.
                    if (value != -999.)
                    {
                        numberstr = "" + freqfmt.format(value);
                        aline = aline + HString.formatStringToFieldWidth(6, numberstr, false);
                    }
                    else
                    {
                        aline = aline + HString.formatStringToFieldWidth(6, " ", false);
                    }
                    //add pod
                    value = _rocData.getValue(j, 1 + ROCCAT_NUMVAR * i + ROCCAT_POD);
                    if (value != -999.)
                    {
                        numberstr = "" + freqfmt.format(value);
                        aline = aline + HString.formatStringToFieldWidth(6, numberstr, false);
                    }
                    else
                    {
                        aline = aline + HString.formatStringToFieldWidth(6, " ", false);
                    }

                    aline = aline + " | ";
                }
                bwOut.write(aline + "\n");
            }
            bwOut.write("\n");
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // Returns true even when a write failed.
        return true;
    }

    /**
     * Writes the forecast data and the observations within the run period.
     *
     * @param bwOut - writer to which the output gets written
     */
    boolean formatSourceDataOSStream(BufferedWriter bwOut) {
        String mthd = "ROC_stat::formatSourceDataOSStream";

        get_msgLog().writeMessage("                 "+mthd+"\n");

        try
        {
            // The raw, unsorted forecast data is listed first, through the DMI's own dump routine.
            bwOut.write("\n\n 1) Forecast");
            bwOut.write("\n    ---------\n\n");
            get_DMI().dumpForecastData( get_DMI().get_forecastData(), bwOut);
            bwOut.write("\n\n 2) Observation");
            bwOut.write("\n    -------------\n");

            bwOut.write("\n     Year |   observation \n");

            // sortObserved is called before listing; sortObservedByValue is called at the end.
            // Both reorder the DMI's shared observation list in place.
            get_DMI().sortObserved();

            Iterator obsIterator =  get_DMI().get_observedData().iterator();
            Vector obs;

            int runStart =  get_DMI().get_runStart();
            int runEnd =  get_DMI().get_runEnd();
            while (obsIterator.hasNext())
            {
                obs = (Vector) obsIterator.next();
                // Years outside runStart..runEnd (bounds inclusive) hit the empty statement and
                // are skipped.
                if ( ( (Integer) obs.elementAt(0)).intValue() < runStart ||
                    ( (Integer) obs.elementAt(0)).intValue() > runEnd)
                    ;
                else
                {
                    bwOut.write("\n     " + obs.elementAt(0) + " |   "
                                + obs.elementAt(1) + " ");

                }

            }
            bwOut.write("\n\n\n");
            // This call is skipped if an IOException occurs earlier in the try block.
            get_DMI().sortObservedByValue();

        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Writes the intermediate work file: the sorted forecasts, every contingency table grouped by
     * threshold, then the ROC result table. Tables are recomputed from _contingencydata, so
     * computeStatistic must have run first.
     */
    boolean formatWorkOSStream(BufferedWriter bwOut) {
        String mthd = "RPSSStat::formatWorkOSStream";

        get_msgLog().writeMessage("                 "+mthd+"\n");

        String aline = null;
        String aline2 = null;
        String aline3 = null;
        String numberstr = null;
        double total = 0, value = 0;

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

        Vector catmaxvalues = get_categoryMaxValues();

        double catmaxval = 0.0;

        try
        {

            bwOut.write("\n\n 1) Sorted Forecast  Rank = 100*n/(N+1)");
            bwOut.write("\n    ------------------------------------\n\n");
            get_DMI().dumpForecastData( get_DMI().get_sortedForecastData(), bwOut);

            bwOut.write("\n");
            bwOut.write(" 2) Reliability work data\n");
            bwOut.write("    ---------------------\n");
            bwOut.write("\n");
            bwOut.write("     2.1) Contingency Tables by Category and Probability Threshold" + "\n");
            bwOut.write("\n");
            bwOut.write("                  | Forecast Categories" + "\n");
            // The six extra characters in the header lines line up with the FCSTN/FCSTY labels
            // that open each table row below.
            aline = "      Probability |      ";
            aline2 = "       Thresholds |      ";
            aline3 = "      ------------+------";
            int i,j;
            for (i = 0; i < catmaxvalues.size(); i++)
            {
                numberstr = catfmt.format(((Double) catmaxvalues.get(i)).doubleValue());
                aline = aline + (HString.formatStringToFieldWidth(12, numberstr, false));
                aline = aline + " | ";
                aline2 = aline2 + HString.formatStringToFieldWidth(6, "OBSN", false);
                aline2 = aline2 + HString.formatStringToFieldWidth(6, "OBSY", false);
                aline2 = aline2 + " | ";
                aline3 = aline3 + "-------------+-";
            }
            bwOut.write(aline + "\n");
            bwOut.write(aline2 + "\n");
            bwOut.write(aline3 + "\n");

            for (j = 0; j < _rocData.getSampleSize(); j++)
            {
                aline = "      ";
                aline2 = "      ";
                aline3 = "      ";
                // Thresholds are printed with catfmt's three decimals here, not the two decimals
                // used in the result table.
                numberstr = "" + catfmt.format(((Double) _probthresh.get(j)).doubleValue());
                aline = aline + HString.formatStringToFieldWidth(11, numberstr, false);
                aline = aline + " | FCSTN";
                aline2 = aline2 + "            | FCSTY";
                aline3 = aline3 + "------------+------";
                for (i = 0; i < catmaxvalues.size(); i++)
                {
                    // The two lines per threshold split the table by forecast. The FCSTN line
                    // shows [0][0] and [1][0]; the FCSTY line shows [0][1] and [1][1], placed
                    // under the OBSN and OBSY headings.
                    int[][] conttable = computeContingencyTable(j, ( (Double) catmaxvalues.get(i)).doubleValue());
                    aline = aline + HString.formatStringToFieldWidth(6,
                            countfmt.format(conttable[0][0]), false);
                    aline = aline + HString.formatStringToFieldWidth(6,
                            countfmt.format(conttable[1][0]), false);
                    aline2 = aline2 + HString.formatStringToFieldWidth(6,
                            countfmt.format(conttable[0][1]), false);
                    aline2 = aline2 + HString.formatStringToFieldWidth(6,
                            countfmt.format(conttable[1][1]), false);
                    aline3 = aline3 + "------------";
                    aline = aline + " | ";
                    aline2 = aline2 + " | ";
                    aline3 = aline3 + "-+-";
                }
                bwOut.write(aline + "\n");
                bwOut.write(aline2 + "\n");
                bwOut.write(aline3 + "\n");
            }
            bwOut.write("\n");
            bwOut.write("\n");
            bwOut.write("     2.2) ROC Results" + "\n");
            bwOut.write("\n");
            // The result table is embedded without its own section heading.
            formatResultOSStream(bwOut, false);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    boolean formatTableOSStream(BufferedWriter bwOut) {
        String mthd = "ROC_stat::formatTableOSStream";

        get_msgLog().writeMessage("                 "+mthd+"\n");

        String aline = null;
        String numberstr = null;


        NumberFormat freqfmt = NumberFormat.getInstance();
        freqfmt.setMaximumFractionDigits(2);
        freqfmt.setMinimumFractionDigits(2);
        freqfmt.setMaximumIntegerDigits(1);
        freqfmt.setMinimumIntegerDigits(1);

        NumberFormat catfmt = NumberFormat.getInstance();
        catfmt.setMaximumFractionDigits(2);
        catfmt.setMinimumFractionDigits(2);

        Vector catmaxvalues = get_categoryMaxValues();

        try
        {
            // Lines starting with % are comment lines for the consuming tools; the data rows are
            // tab-separated.
            bwOut.write("% Formatted for Matlab and Spreadsheets; <tab> delimited columns." + "\n");
            bwOut.write("%" + "\n");
            bwOut.write("% ==================" + "\n");
            bwOut.write("% ROC Diagram Points." + "\n");
            bwOut.write("% ==================" + "\n");
            bwOut.write("% First line provides forecast thresholds corresponding to data" + "\n");
            bwOut.write("% in that column." + "\n");
            bwOut.write("% For every row after, first column is probability threshold used to" + "\n");
            bwOut.write("% calculate the POFD and POD points.  Then, POFD and POD points are" + "\n");
            bwOut.write("% provided for each of the forecast thresholds." + "\n");
            // NaN fills the threshold column of the header row, so every row has the same column
            // count.
            aline = "NaN\t";
            int i,j;
            for (i = 0; i < catmaxvalues.size(); i++)
            {
                numberstr = catfmt.format(((Double) catmaxvalues.get(i)).doubleValue());
                // Each category value is written twice, once above its POFD column and once above
                // its POD column.
                aline += numberstr + "\t" + numberstr + "\t";
            }
            bwOut.write(aline + "\n");
            for (j = 0; j < _rocData.getSampleSize(); j++)
            {
                numberstr = "" + freqfmt.format(((Double) _probthresh.get(j)).doubleValue());
                aline = numberstr + "\t";
                for (i = 0; i < catmaxvalues.size(); i++)
                {
                    //add pofd
                    double value = _rocData.getValue(j, 1 + ROCCAT_NUMVAR * i + ROCCAT_POFD);
                    // Unlike the result table, a -999 value is written here as 0.00 rather than
                    // left blank.
                    if (value != -999.)
                        numberstr = "" + freqfmt.format(value);
                    else
                        numberstr = "" + freqfmt.format(0.0);
                    aline += numberstr + "\t";
                    //add pod
                    value = _rocData.getValue(j, 1 + ROCCAT_NUMVAR * i + ROCCAT_POD);
                    if (value != -999.)
                        numberstr = "" + freqfmt.format(value);
                    else
                        numberstr = ""+freqfmt.format(0.0);
                    aline += numberstr + "\t";
                }
                bwOut.write(aline + "\n");
            }
            bwOut.write("\n");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    public boolean getStatModuleProperties()
            throws statException {
        boolean result = true;
        String mthd = "getStatModuleProperties";


        // Only logs a message and reports success.
        get_msgLog().writeMessage("   >>---> "+mthd+" Working here!!!! \n\n");
        return result;
    }

    boolean readData() {
        String mthd = "readData";

        get_msgLog().writeMessage("              "+mthd+"\n");
        try
        {
            // Both populateData calls must succeed for the current time iteration, first with
            // argument 4 and then with 3.
            if (!get_DMI().populateData(_timeIteration, 4))
            {
                return false;
            }
            if (!get_DMI().populateData(_timeIteration, 3))
            {
                return false;
            }
        } catch (Exception e)
        {
            // Any exception from the DMI is reported only as a false return.
            return false;
        }

        return true;
    }

    @Override
    public boolean runStatModule(probVerDMI dmiObj, int timeIteration) throws
            statException {

        String mthd = "ROC_stat.runStatModule";

        get_msgLog().writeMessage(mthd);

        // The DMI and time iteration must be set before readData, which uses both.
        set_DMI(dmiObj);
        _timeIteration = timeIteration;

        // Each stage runs only if the previous one returned true.
        if (!readData())
            return false;

        if (!computeStatistic())
            return false;

        if (!writeData())
            return false;

        return true;
    }

    boolean writeData() {
        String outFile = null;
        BufferedWriter _bwResults = null;
        BufferedWriter _bwSourceData = null;
        BufferedWriter _bwWork = null;
        BufferedWriter _bwXML = null;
        BufferedWriter _bwTable = null;


        String mthd = "writeData";

        get_msgLog().writeMessage("              "+mthd+"\n");

        // Each of the five outputs is controlled by its own parameter and handled independently;
        // an output that fails to open is skipped without affecting the others.
        outFile = buildOutputFilename(getParameterValue("StatTableOutput"), "results");
        if (outFile != null)
        {
            get_msgLog().writeMessage("                 RPS Result        out to " + outFile + "\n");
            _bwResults = openOutputFile(outFile);
            if (_bwResults != null)
            {
                try
                {
                    formatResultOSStream(_bwResults, true);
                    _bwResults.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        outFile = buildOutputFilename(getParameterValue("DataOutput"), "data");
        if (outFile != null)
        {
            get_msgLog().writeMessage("    Source Data       out to " + outFile + "\n");
            _bwSourceData = openOutputFile(outFile);
            if (_bwSourceData != null)
            {
                try
                {
                    formatSourceDataOSStream(_bwSourceData);
                    _bwSourceData.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        outFile = buildOutputFilename(getParameterValue("IntWorkOutput"), "iwk");
        if (outFile != null)
        {
            get_msgLog().writeMessage("    Work Data       out to " + outFile + "\n");
            _bwWork = openOutputFile(outFile);
            if (_bwWork != null)
            {
                try
                {
                    formatWorkOSStream(_bwWork);
                    _bwWork.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        outFile = buildOutputFilename(getParameterValue("StatXMLOutput"), "XML");
        if (outFile != null)
        {
            get_msgLog().writeMessage("    ROC Result in XML format out to " + outFile + "\n");
            _bwXML = openOutputFile(outFile);
            if (_bwXML != null)
            {
                try
                {
                    // The XML output is the plain-text result table wrapped in a <ROC> element.
                    _bwXML.write("<ROC>\n");
                    formatResultOSStream(_bwXML, true);
                    _bwXML.write("\n</ROC>\n");
                    _bwXML.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        outFile = buildOutputFilename(getParameterValue("MatlabTableOutput"), "table");
        if (outFile != null)
        {
            get_msgLog().writeMessage("                 ROC Table        out to " + outFile + "\n");
            _bwTable = openOutputFile(outFile);
            if (_bwTable != null)
            {
                try
                {
                    formatTableOSStream(_bwTable);
                    _bwTable.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        get_msgLog().writeMessage("\n");
        // Returns true whether or not any file could be written.
        return true;
    }

    /**
     * sets the probability thresholds. The user specifies the probability
     * threshold corresponding to the forecast values at each point on the ROC
     * curve.
     *
     * @return boolean indicating successful execution.
     */
    public boolean setProbabilityThresholds() {
        String mthd = null;
        String mssg = null;

        mthd = "setProbabilityThresholds";

        String nameMask = "ProbThresholds";
        StringTokenizer parms;
        String svalue;
        double value;

        // The thresholds are rebuilt from scratch on each call. For example, "0.1, 0.5,0.9" yields
        // [0.1, 0.5, 0.9]; a token that is not a number throws NumberFormatException out of this
        // method.
        _probthresh = new Vector();
        double lastValue = 0;
        parms = new StringTokenizer(getParameterValue(nameMask), ",");
        while (parms.hasMoreTokens())
        {
            svalue = ((String) parms.nextElement()).trim();
            value = Double.parseDouble(svalue);
            // Equal neighbours pass this check, so repeated thresholds are kept. Because lastValue
            // starts at 0, a negative first value reports the ascending-order error, not the range
            // error.
            if (value < lastValue)
            {
                mssg = " Error: Probability threshold values are NOT in ascending order. Unable to proceed!\n";
                get_msgLog().writeMessage(mthd, mssg);
                return false;
            } else if (value <= 0 || value >= 1)
            {
                // Both 0 and 1 themselves are rejected; only values strictly between them are
                // accepted.
                mssg = " Error: Probability threshold values not between 0.0 and 1.0.  Unable to proceed!\n";
                get_msgLog().writeMessage(mthd, mssg);
                return false;
            }
            else
            {
                _probthresh.add(new Double(value));
                lastValue = value;
            }

        }

        // An empty or absent list of tokens fails. More than 16 thresholds only logs a warning.
        if (_probthresh.size() == 0)
        {
            mssg = " Error: Number of thresholds = 0!\n";
            get_msgLog().writeMessage(mthd, mssg);
            return false;
        }
        else if (_probthresh.size() > 16)
        {
            mssg =
                    " Warning: Number of thresholds > 16!\n";

            get_msgLog().writeMessage(mthd, mssg);
        }

        return true; //if there is a least one assigned

    }

} // end class ROC_stat
