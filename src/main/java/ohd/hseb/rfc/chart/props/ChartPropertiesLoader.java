package ohd.hseb.rfc.chart.props;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * class which can load the properties from a template file
 */
public class ChartPropertiesLoader {

    // Data Members
    // --------------------------------------------------------------------------------------------------------------------
    // object which holds all of the chart properties we are trying to load
    // from the template file
    private ChartProperties _chartProperties;

    // print writer to be used to store the output of this class
    private PrintWriter _pw;

    // flag to determine whether axis limits were changed from
    // the template file.
    private boolean _wereAxisLimitsChangedFromRead;

    // Constructors
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * Constructor
     * 
     * @param chartProperties
     *            ChartProperties to use
     */
    public ChartPropertiesLoader(ChartProperties chartProperties) {
        // set the property
        setChartProperties(chartProperties);

        // load up template file tokens from chart properties
        _chartProperties.getPlotTitle().setTemplateFileTokens("ChartTitle");

        // Each property is bound to its template key here, and both reading and writing go through
        // these names. A key changed here no longer matches files written with the old one.
        _chartProperties.getPrimaryYAxisProps().getAxisLabelProps().setTemplateFileTokens("ChartYAxis1Title");

        // set axis label
        _chartProperties.getSecondaryYAxisProps().getAxisLabelProps().setTemplateFileTokens("ChartYAxis2Title");

        _chartProperties.getXAxisProps().getAxisLabelProps().setTemplateFileTokens("ChartXAxisTitle");
        _chartProperties.getXAxisProps().getAxisDateFormatProps().setTemplateFileTokens("ChartXAxisDateFormat");

        // Only the x-axis tick labels have a key. The y-axis tick labels are copied from them when
        // reading.
        _chartProperties.getXAxisProps().getTickLabelProps().setTemplateFileTokens("ChartTickMarkFont");

        String[] tokens = { "ChartWidth", "ChartHeight" };
        _chartProperties.getChartDimensions().setTemplateFileTokens(tokens);

        tokens = new String[2];
        // Each limits property takes five keys in the same order for every axis: lower, upper,
        // tick spacing, label spacing, scale.
        tokens = new String[] { "ChartPYAxisLower", "ChartPYAxisUpper", "ChartPYAxisTickSpacing", "ChartPYAxisLabelSpacing",
                "ChartPYAxisScale" };

        _chartProperties.getPrimaryYAxisProps().getAxisLimitsProps().setTemplateFileTokens(tokens);

        tokens = new String[] { "ChartSYAxisLower", "ChartSYAxisUpper", "ChartSYAxisTickSpacing", "ChartSYAxisLabelSpacing",
                "ChartSYAxisScale" };
        _chartProperties.getSecondaryYAxisProps().getAxisLimitsProps().setTemplateFileTokens(tokens);

        _chartProperties.getLegendProps().getLegendTitleProps().setTemplateFileTokens("ChartLegendTitle");
        _chartProperties.getLegendProps().getLegendBoxProps().setTemplateFileTokens("ChartLegendBox");
        _chartProperties.getLegendProps().setTemplateFileTokens("Legends");

        // The x-axis property itself carries the tick rotation, which AxisProperty reads and
        // writes as quarter turns.
        _chartProperties.getXAxisProps().setTemplateFileTokens("ChartXTickRotate");

        tokens = new String[5];

        // set the x-axis limit template tokens depending on whether the x-axis is a date axis
        if (_chartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisDates()) {
            tokens[0] = "ChartMinDate";
            tokens[1] = "ChartMaxDate";
            tokens[2] = "ChartTickSpacingDate";
            tokens[3] = "ChartLabelSpacingDate";
            tokens[4] = "ChartScaleDate";
        } else {
            tokens[0] = "ChartMinXValue";
            tokens[1] = "ChartMaxXValue";
            tokens[2] = "ChartTickSpacingXValue";
            tokens[3] = "ChartLabelSpacingXValue";
            tokens[4] = "ChartScaleXValue";

        }

        _chartProperties.getXAxisProps().getAxisLimitsProps().setTemplateFileTokens(tokens);

        _chartProperties.getXAxisProps().getAxisValuesProps().setTemplateFileTokens("ChartX");

        _chartProperties.getPlotAreaProps().setTemplateFileTokens("PlotArea");
    }

    // Methods
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * set the ChartProperties object
     * 
     * @param chartProperties
     *            ChartProperties object
     */
    public void setChartProperties(ChartProperties chartProperties) {
        _chartProperties = chartProperties;
    }

    /**
     * get the ChartProperties
     * 
     * @return ChartProperties
     */
    public ChartProperties getChartProperties() {
        return _chartProperties;
    }

    /**
     * open output to a given print writer
     * 
     * @param filename
     *            filename to write to
     * @throws IOException
     *             if a problem occurred opening the PrintWriter
     */
    public void openPrintWriter(File filename) throws IOException {
        // FileWriter truncates an existing file and uses the platform default encoding.
        _pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
    }

    /**
     * close the print writer
     */
    public void closePrintWriter() {
        // Does nothing if openPrintWriter was never called.
        if (_pw != null) {
            _pw.flush();
            _pw.close();
        }
    }

    /**
     * write out the non-default chart properties to the print writer
     */
    public void writeChartProperties() {
        // openPrintWriter must be called first. Titles come before the other properties, the same
        // order as writeTemplateFileContentsToString.
        _pw.print(writeTitlePropertiesToString());
        _pw.print(writeOtherPropertiesToString());
    }

    /**
     * read chart properties from a file name
     * 
     * @param file
     *            file
     * @throws PropertyLoadException
     *             if a problem occurred reading in the values
     */
    public void readChartPropertiesFromBatch(File file) throws PropertyLoadException {
        readChartPropertiesFromBatch(file.getAbsolutePath());
    }

    /**
     * read chart properties from a file name
     * 
     * @param fileName
     *            to read in
     * @throws PropertyLoadException
     *             if a problem occurred reading the properties
     */
    public void readChartPropertiesFromBatch(String fileName) throws PropertyLoadException {
        // create a system settings object
        // automatically reads in properties from fileName
        SystemSettings settings = new SystemSettings(fileName);

        // read in the properties from the system settings
        this.readChartPropertiesFromSettings(settings);
    }

    /**
     * read in properties from a system settings file
     * 
     * @param settings
     *            settings to access
     * @throws PropertyLoadException
     *             is a problem occurred reading the settings
     */
    public void readChartPropertiesFromSettings(SystemSettings settings) throws PropertyLoadException {
        // Reset on every read so the flag reports only this read.
        _wereAxisLimitsChangedFromRead = false;

        // copy the working property set from the drawing properties
        ChartProperties workingCopy = new ChartProperties(_chartProperties);

        // try to load up all the values from the template file that
        // have been set to change the values inside the graphic
        // fail with an exception event if any of them cannot be set
        // reset a flag if using the template file changed certain values
        String secondaryYAxisSetting = "";

        // Every value is read into workingCopy, so any exception leaves _chartProperties
        // unchanged. The undo-queue push and the flag set by
        // turnOnWereAxisLimitsChangedFromReadFlag are not undone if a later read fails.
        try {
            workingCopy.getPlotTitle().readInPropertyFromTemplateFile(settings);

            workingCopy.getChartDimensions().readInPropertyFromTemplateFile(settings);

            workingCopy.getPlotAreaProps().readInPropertyFromTemplateFile(settings);

            workingCopy.getPrimaryYAxisProps().getAxisLabelProps().readInPropertyFromTemplateFile(settings);

            // A true result marks the limits as changed by the template.
            if (workingCopy.getPrimaryYAxisProps().getAxisLimitsProps().readInPropertyFromTemplateFile(settings)) {
                turnOnWereAxisLimitsChangedFromReadFlag();
            }

            workingCopy.getSecondaryYAxisProps().getAxisLabelProps().readInPropertyFromTemplateFile(settings);

            // ChartSYAxis acts only as a switch; its value is not parsed here.
            secondaryYAxisSetting = settings.getSettingString("ChartSYAxis");

            // the setting for limits is only used if the ChartSYAxis setting
            // is present and not empty
            if (secondaryYAxisSetting != null && secondaryYAxisSetting.length() > 0 && workingCopy.getSecondaryYAxisProps()
                    .getAxisLimitsProps().readInPropertyFromTemplateFile(settings)) {
                turnOnWereAxisLimitsChangedFromReadFlag();
            }

            workingCopy.getXAxisProps().getAxisLabelProps().readInPropertyFromTemplateFile(settings);

            workingCopy.getXAxisProps().getAxisDateFormatProps().readInPropertyFromTemplateFile(settings);

            // x-axis mode 2 reads the per-point axis values instead of the limits
            if (workingCopy.getOwningChartDrawer().getPrimaryPlotData().getXAxisMode() == 2) {
                // Mode 2 takes per-point labels from ChartX instead of numeric or date limits.
                // Either one counts as a limits change.
                if (workingCopy.getXAxisProps().getAxisValuesProps().readInPropertyFromTemplateFile(settings)) {
                    turnOnWereAxisLimitsChangedFromReadFlag();
                }
            } else {
                if (workingCopy.getXAxisProps().getAxisLimitsProps().readInPropertyFromTemplateFile(settings)) {
                    turnOnWereAxisLimitsChangedFromReadFlag();
                }
            }

            // Reads the tick rotation from ChartXTickRotate.
            workingCopy.getXAxisProps().readInPropertyFromTemplateFile(settings);

            workingCopy.getXAxisProps().getTickLabelProps().readInPropertyFromTemplateFile(settings);

            // set the primary and secondary axes to use some of the axis label
            // properties
            workingCopy.getSecondaryYAxisProps().getTickLabelProps().copyFrom(workingCopy.getXAxisProps().getTickLabelProps());
            // Must follow the x tick label read above, because both y axes take their tick label
            // settings from it. The template has no y-axis tick keys.
            workingCopy.getPrimaryYAxisProps().getTickLabelProps().copyFrom(workingCopy.getXAxisProps().getTickLabelProps());


            workingCopy.getLegendProps().getLegendTitleProps().readInPropertyFromTemplateFile(settings);
            workingCopy.getLegendProps().getLegendBoxProps().readInPropertyFromTemplateFile(settings);
            workingCopy.getLegendProps().readInPropertyFromTemplateFile(settings);

        } catch (ChartPropertyException cpe) {
            // The original exception is reduced to its message.
            throw new PropertyLoadException("Unable to load property: " + cpe.getMessage());
        }

        // if we got this far, then everything worked, so reset the chart
        // properties
        _chartProperties.copyFrom(workingCopy);
    }

    /**
     * return the flag for whether the axis limits were changed from the template file read in
     * 
     * @return whether the axis limits were changed from the template file read in
     */
    public boolean axisLimitsWereChangedFromRead() {
        return _wereAxisLimitsChangedFromRead;
    }

    /**
     * call this function everytime the axis limits are changed from reading in the template file. As soon as I turn it
     * on, I do 2 things:<br>
     * - turn on the 'read from template' flag<br>
     * - push the initial axis settings onto the undo queue<br>
     * By doing and setting the flag simultaneously, it ensures that it happens everywhere we want it to happen.
     * <br>
     * <br>
     * NOTE: I only push things onto the queue if it was previously false, because push into queue works on the first
     * push call. Otherwise, I will push duplicated default chart onto the queue.
     */
    public void turnOnWereAxisLimitsChangedFromReadFlag() {
        // push existing settings into the queue
        if (_wereAxisLimitsChangedFromRead == false) {
            // _chartProperties still holds the pre-read state here, since the working copy is
            // copied in only at the end of the read. Pushing only on the first change keeps one
            // queue entry per read.
            _chartProperties.getLimitsQueue().pushIntoQueues(_chartProperties);
        }

        // set this flag on
        _wereAxisLimitsChangedFromRead = true;
    }

    /**
     * write the contents of all of the template file properties into a string
     * 
     */
    public String writeTemplateFileContentsToString() {
        String results = "";

        // write out the all properties for the title
        results += writeTitlePropertiesToString();

        // write out the all properties, except for the chart title
        results += writeOtherPropertiesToString();

        return results;
    }

    /**
     * write out all of the title properties
     * 
     * @return string of all of the title properties
     */
    private String writeTitlePropertiesToString() {
        InputToken intok = new InputToken();
        String results = "";

        // Only properties whose default flag is cleared are written, one per line, so a value
        // changed through a plain setter is not saved.
        if (!_chartProperties.getPlotTitle().isThisPropertyDefault()) {
            results += _chartProperties.getPlotTitle().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getPrimaryYAxisProps().getAxisLabelProps().isThisPropertyDefault()) {
            results += _chartProperties.getPrimaryYAxisProps().getAxisLabelProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getSecondaryYAxisProps().getAxisLabelProps().isThisPropertyDefault()) {
            results += _chartProperties.getSecondaryYAxisProps().getAxisLabelProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getXAxisProps().getAxisLabelProps().isThisPropertyDefault()) {
            results += _chartProperties.getXAxisProps().getAxisLabelProps().writePropertyToString() + "\n";
        }


        if (!_chartProperties.getLegendProps().getLegendTitleProps().isThisPropertyDefault()) {
            results += _chartProperties.getLegendProps().getLegendTitleProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getLegendProps().getLegendBoxProps().isThisPropertyDefault()) {
            results += _chartProperties.getLegendProps().getLegendBoxProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getXAxisProps().getTickLabelProps().isThisPropertyDefault()) {
            results += _chartProperties.getXAxisProps().getTickLabelProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getLegendProps().isThisPropertyDefault()) {
            results += _chartProperties.getLegendProps().writePropertyToString() + "\n";
        }


        return results;
    }

    /**
     * write out all of the non-title properties
     * 
     * @return string of all of the non-title properties
     */
    private String writeOtherPropertiesToString() {
        InputToken intok = new InputToken();
        String results = "";

        if (!_chartProperties.getChartDimensions().isThisPropertyDefault()) {
            results += _chartProperties.getChartDimensions().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getPlotAreaProps().isThisPropertyDefault()) {
            results += _chartProperties.getPlotAreaProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getPrimaryYAxisProps().getAxisLimitsProps().isThisPropertyDefault()) {
            results += _chartProperties.getPrimaryYAxisProps().getAxisLimitsProps().writePropertyToString() + "\n";
        }

        if (!_chartProperties.getSecondaryYAxisProps().getAxisLimitsProps().isThisPropertyDefault()) {
            // the switch without which the second axis's limits are not read; only a chart that
            // shows a second axis writes it, so a one-axis template leaves that axis automatic
            if (_chartProperties.isSecondaryYAxisPresent())
                results += new InputToken("ChartSYAxis", "ON").computeCommandLine() + "\n";
            results += _chartProperties.getSecondaryYAxisProps().getAxisLimitsProps().writePropertyToString() + "\n";
        }

        // The x-axis property itself writes the tick rotation.
        if (!_chartProperties.getXAxisProps().isThisPropertyDefault()) {
            results += _chartProperties.getXAxisProps().writePropertyToString() + "\n";
        }

        // Point-label charts write the per-point labels instead of the x limits, never both.
        if (_chartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisPointLabels()) {
            if (!_chartProperties.getXAxisProps().getAxisValuesProps().isThisPropertyDefault()) {
                results += _chartProperties.getXAxisProps().getAxisValuesProps().writePropertyToString() + "\n";
            }
        } else {
            if (!_chartProperties.getXAxisProps().getAxisLimitsProps().isThisPropertyDefault()) {
                results += _chartProperties.getXAxisProps().getAxisLimitsProps().writePropertyToString() + "\n";
            }
        }

        // write this out ONLY if a date plot
        if (_chartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisDates()) {
            // The date format is written only for date x-axes, even if it was changed.
            if (!_chartProperties.getXAxisProps().getAxisDateFormatProps().isThisPropertyDefault()) {
                results += _chartProperties.getXAxisProps().getAxisDateFormatProps().writePropertyToString() + "\n";
            }

        }

        return results;
    }


}
