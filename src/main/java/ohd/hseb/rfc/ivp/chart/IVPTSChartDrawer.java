/*
 * Draws the time series chart for a verification group. Forecast series are the primary plot data,
 * observed series are the secondary plot data, and the chart adds bad-series markers, horizontal
 * category lines and one emphasized series. createPlotData has the IVPTSPlotDataGenerator rebuild
 * its identifying strings, selected location and series, then hands both data sets to the base
 * class. One legend index is the shared state: a negative value means nothing is emphasized, a
 * value below the forecast label count names a forecast series, and a larger value names an
 * observed series. Legend clicks and shifts change that index, and the label stored with it finds
 * the index again after axis-limit changes regenerate the data.
 */
package ohd.hseb.rfc.ivp.chart;

import RalriTia.BoxWhiskerLayer;
import RalriTia.Chart;
import RalriTia.DataSet;
import RalriTia.LineLayer;

import java.util.Calendar;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.ChartDrawerLegendClickable;
import ohd.hseb.rfc.chart.ChartDrawerSeriesSymbol;
import ohd.hseb.rfc.chart.ChartDrawerZoomable;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.ivp.core.IVPGenericStringAdjustor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.ObsDataRecord;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.BoundedRegions;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * 
 * Draws the Time Series/Regression Chart (``the extrinsic plots'') for ivp.
 * 
 * 
 */

public class IVPTSChartDrawer extends ChartDrawer implements
        ChartDrawerLegendClickable, ChartDrawerZoomable {
    private static final long serialVersionUID = 1L;

    final static String CLASSNAME = "IVPTSChartDrawer";

    private static final String DEFAULT_LEGEND_LOCATION = "Shown Location";
    /**
     * Settings key read by loadLineSettings; the setting is read as a double and truncated to an
     * int width, with DEFAULT_CATLINEWIDTH used as the fallback.
     */
    static final String TOK_CATLINEWIDTH = "IVPDataCatLineWidth";
    static final int DEFAULT_CATLINEWIDTH = 3;

    // Other Instance variables
    //
    // widths of lines read from settings or defaults
    //
    /**
     * Stores whether the category lines would be plotted at all (i.e.
     * visible/not).
     */
    private boolean _catLinesVis;
    /**
     * Width shared by the horizontal category lines and the vertical basistime line in
     * prepareSpecialLinesMarksAndZones.
     */
    private int _catLineWidth;

    // emphasized layer legend index is the index. If it is greater than the
    // number of identifying timeseries strings, it represents the observed data
    // at that index-total.
    private int _emphasizedLayerLegendIndex;
    /**
     * Box-whisker layer built by the latest addEmphasizedLayer call; it is assigned only when the
     * generator returned error bar data.
     */
    private BoxWhiskerLayer _emphasizedLayer;
    /**
     * Legend text of the emphasized entry, kept so updateDataForAxisLimitsChange can find the
     * index again by text once the legend is rebuilt; null when nothing is emphasized.
     */
    private String _emphasizedLayerLegendLabel;
    /**
     * (Re)Generates the Plot Data when a render is about to happen.
     */
    private IVPTSPlotDataGenerator _dataGenerator;
    /**
     * Group passed to IVPGenericStringAdjustor when label placeholders are expanded;
     * setVerificationGroup can replace it.
     */
    protected VerificationGroup _verificationGroup;

    /**
     * Leaves every field at its Java default, so the generator and chart properties stay null and
     * the emphasized index is 0 rather than the -999 "none" marker.
     */
    public IVPTSChartDrawer() {
    }

    public IVPTSChartDrawer(IVPDataHashMapper mapper, VerificationGroup grp)
            throws ChartCreationException {
        super();

        // default nothing is emphasized
        _emphasizedLayerLegendIndex = -999;
        _emphasizedLayerLegendLabel = null;

        _dataGenerator = new IVPTSPlotDataGenerator(mapper, this, grp);

        // When vsys_dir is not set the path falls back to the working directory, giving
        // "./app-defaults/ivp_chart_bg.png".
        String verifyDir = MiscTools.getAppsDefaults("vsys_dir");
        if (verifyDir == null) {
            verifyDir = ".";
        }
        _backgroundImageFullPathName = verifyDir + "/app-defaults/ivp_chart_bg.png";
        resetToDefault();

        _verificationGroup = grp;

        _catLinesVis = false;

        loadLineSettings();

        // The properties object is built after loadLineSettings, once the generator and group are
        // in place, and it receives this drawer.
        _chartProperties = new IVPTSChartProperties(this);

        setCategoryLinesVisible(false);
    }

    private void loadLineSettings() {
        // The cast truncates toward zero, so a setting of 2.7 gives a width of 2.
        _catLineWidth = (int) SystemSettings.retrieveSystemSettingDouble(
                TOK_CATLINEWIDTH, DEFAULT_CATLINEWIDTH);
    }

    /**
     * Implementation of an abstract method in the base class. Gets the
     * timeseries data for a location from the filedata mapper. Refreshes/
     * regenerates/generates the plot data.
     */
    @Override
    public void createPlotData() {
        // Clears the empty flag before generation so that the final flag depends only on this
        // run's results.
        setChartIsEmpty(false);

        _dataGenerator.buildListOfPlottedTimeSeriesIdentifyingStrings();
        _dataGenerator.determineSelectedLocation();
        boolean forecastDataPresent = _dataGenerator
                .generateTimeSeriesPlotData();
        boolean observedDataPresent = _dataGenerator
                .generateObservedTimeSeriesPlotData();

        // The chart counts as empty only when both forecast and observed generation report no
        // data; observed data alone still gives a non-empty chart.
        setChartIsEmpty(!forecastDataPresent && !observedDataPresent);

        // Forecast series go to the primary source and observed series to the secondary source, so
        // forecast entries come first among the legend indices.
        setPrimaryPlotData(_dataGenerator.getTimeSeriesData());
        setSecondaryPlotData(_dataGenerator.getObservedTimeSeriesData());
    }

    /**
     * Redraws the emphasized observed series on top in the emphasized color, with symbol size and
     * line width one larger than its legend entry. Nothing is drawn when there is no secondary
     * source.
     */
    protected void addEmphasizedObservedLayer() {
        if (_secondaryDataSource == null)
            return;

        // The index of the observed series within the secondary data source
        // is found by subtracting the number of forecast time series in the
        // legend from the emphasized layer legend index value.
        int index = _emphasizedLayerLegendIndex
                - getNumberOfForecastTimeSeriesInLegend();
        // For example, with 5 forecast labels an emphasized legend index of 6 selects observed
        // series 1.
        addLayer(_secondaryDataSource.getXSeries(index),
                _secondaryDataSource.getYSeries(index),
                _secondaryDataSource.getSeriesPlotTypes()[index], "",
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex).getShapeStr(),
                ((IVPTSChartProperties) _chartProperties)
                        .getEmphasizedColor(), _chart.yAxis(),
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex)
                        .getSymbolSize() + 1,
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex)
                        .getLineWidth() + 1);
    }

    /**
     * Redraws the emphasized forecast series in the emphasized color with a larger symbol and
     * wider line. It then asks the generator for that series' error bar data and, if some exists,
     * adds a box-whisker layer and a separate series of variable 3 on top.
     */
    protected void addEmphasizedLayer() {
        // The emphasized layer is shown by adding it on top of the others.
        int index = _emphasizedLayerLegendIndex;

        // The legend index is used directly as the primary series index; addFirstLayers calls this
        // only when the index is below the forecast label count.
        addLayer(_primaryDataSource.getXSeries(_emphasizedLayerLegendIndex),
                _primaryDataSource.getYSeries(_emphasizedLayerLegendIndex),
                _primaryDataSource
                        .getSeriesPlotTypes()[_emphasizedLayerLegendIndex],
                "",
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex).getShapeStr(),
                ((IVPTSChartProperties) _chartProperties)
                        .getEmphasizedColor(), _chart.yAxis(),
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex)
                        .getSymbolSize() + 1,
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex)
                        .getLineWidth() + 1);

        // Built with the whisker color; its fill and line colors style both the box-whisker layer
        // and its data symbol.
        ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex).getShapeStr(),
                ((IVPTSChartProperties) _chartProperties).getWhiskerColor());

        _dataGenerator
                .generateFocusedTimeSeriesErrorBarData(_emphasizedLayerLegendIndex);
        PlotData errorData = _dataGenerator.getFocusedTimeSeriesErrorBarData();
        // When the generator gives no error bar data, only the redrawn series is shown and
        // _emphasizedLayer keeps its earlier value.
        if (errorData != null) {
            // Variables 2, 1 and 4 of the error data feed the box-whisker layer, and variable 0
            // supplies its x values on the next line.
            BoxWhiskerLayer layer = _chart.addBoxWhiskerLayer(null, null,
                    errorData.getVariable(2), errorData.getVariable(1),
                    errorData.getVariable(4), seriesSymbol.getFillColor(),
                    seriesSymbol.getLineColor(), seriesSymbol.getLineColor());
            layer.setXData(errorData.getVariable(0));
            layer.setLineWidth(_chartProperties.getLegendProps()
                    .getEntry(_emphasizedLayerLegendIndex).getLineWidth() + 1);
            DataSet set = layer.getDataSet(0);
            set.setUseYAxis(_chart.yAxis());

            set.setDataSymbol(
                    seriesSymbol.getSymbol(),
                    _chartProperties.getLegendProps()
                            .getEntry(_emphasizedLayerLegendIndex)
                            .getSymbolSize(), seriesSymbol.getFillColor(),
                    seriesSymbol.getLineColor());

            _emphasizedLayer = layer;

            // Variable 3 is plotted against the same x values with plot type 0, the emphasized
            // observed symbol and the whisker color.
            addLayer(errorData.getVariable(0),
                    errorData.getVariable(3),
                    0,
                    "",
                    ((IVPTSChartProperties) _chartProperties)
                            .getEmphasizedObservedSymbol(),
                    ((IVPTSChartProperties) _chartProperties).getWhiskerColor(),
                    _chart.yAxis(),
                    _chartProperties.getLegendProps()
                            .getEntry(_emphasizedLayerLegendIndex)
                            .getSymbolSize() + 1,
                    _chartProperties.getLegendProps()
                            .getEntry(_emphasizedLayerLegendIndex)
                            .getLineWidth() + 1);
        }
    }

    /**
     * For any of the "Forecast" time series that have an identifying string in
     * the list of bad timeseries, this method draws a line through the entire
     * time series with a color based on the time series properties.
     */
    protected void addBadSeriesLayers(boolean forEmphasizedLayer) {
        LineLayer layer;
        Integer index;
        SegmentedLine segLine = new SegmentedLine("@", false);

        for (int i = 0; i < _dataGenerator.getPlottedTimeSeriesIdentifyingStrings()
                .size(); i++) {
            // Passes only the emphasized index when forEmphasizedLayer is true, and every other
            // index when it is false. For example, with emphasized index 2 the true call handles
            // only i=2 and the false call skips it; with -999 the true call handles nothing and
            // the false call handles all.
            if (!((forEmphasizedLayer && i != _emphasizedLayerLegendIndex) || (!forEmphasizedLayer && i == _emphasizedLayerLegendIndex))) {
                String identifier = (String) _dataGenerator
                        .getPlottedTimeSeriesIdentifyingStrings().get(i);
                // A null result means this identifying string is not a bad series, so it gets no
                // marker.
                index = (Integer) _dataGenerator.getTimeSeriesData()
                        .getIdentAndBasistimeBadToColumsMap().get(identifier);
                // This identifying string is not among the bad series
                if (index == null) {
                    continue;
                }

                ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(
                        _chartProperties.getLegendProps().getEntry(i)
                                .getShapeStr(), _chartProperties
                                .getLegendProps().getEntry(i).getColor());
                ChartDrawerSeriesSymbol emphasizedSeriesSymbol = new ChartDrawerSeriesSymbol(
                        _chartProperties.getLegendProps().getEntry(i)
                                .getShapeStr(), ((IVPTSChartProperties) _chartProperties)
                                .getEmphasizedColor());

                segLine.segmentTheLine((String) _dataGenerator
                        .getPlottedTimeSeriesIdentifyingStrings().get(i));
                // Note for the bad timeseries the position is always 1.
                segLine.getASegment(1);

                // Bad series sit in adjacent x and y columns of the primary data. For example,
                // column 8 plots variable 8 against variable 9.
                int xIndex = ((Integer) _dataGenerator.getTimeSeriesData()
                        .getIdentAndBasistimeBadToColumsMap()
                        .get(identifier)).intValue();
                int yIndex = xIndex + 1;
                int lineColor = seriesSymbol.getLineColor();
                int size = _chartProperties.getLegendProps().getEntry(i)
                        .getSymbolSize();

                // The emphasized pass swaps in the emphasized color and grows the symbol by one.
                if (forEmphasizedLayer) {
                    lineColor = emphasizedSeriesSymbol.getLineColor();
                    size++;
                }

                // Bad series are drawn as a scatter layer that passes Chart.Transparent and the
                // chosen line color, on the primary y axis.
                layer = _chart.addScatterLayer(
                        ((PlotData) _primaryDataSource).getVariable(xIndex),
                        ((PlotData) _primaryDataSource).getVariable(yIndex), "",
                        seriesSymbol.getSymbol(), size, Chart.Transparent,
                        lineColor);

                DataSet set = layer.getDataSet(0);
                set.setUseYAxis(_chart.yAxis());
            }
        }
    }

    /**
     * Restyles the emphasized observed legend entry found through the base class label-to-layer
     * map. It sets the border color and increases the symbol size by one, but unlike the forecast
     * version it leaves the line width unchanged.
     */
    protected void changeEmphasizedObservedLayerInLegend() {
        String label = (String) getSeriesLabelsList().get(
                _emphasizedLayerLegendIndex);
        LineLayer layer = (LineLayer) getSeriesLabelToLayerMap().get(label);
        ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex).getShapeStr(),
                ((IVPTSChartProperties) _chartProperties)
                        .getEmphasizedColor());

        layer.setBorderColor(seriesSymbol.getLineColor());

        DataSet set = layer.getDataSet(0);

        set.setDataSymbol(seriesSymbol.getSymbol(), _chartProperties
                .getLegendProps().getEntry(_emphasizedLayerLegendIndex)
                .getSymbolSize() + 1, seriesSymbol.getFillColor(),
                seriesSymbol.getLineColor());
    }

    /**
     * Restyles the emphasized forecast legend entry's layer with a line width and symbol size one
     * larger and the emphasized color.
     */
    protected void changeEmphasizedLayerInLegend() {
        String label = (String) getSeriesLabelsList().get(
                _emphasizedLayerLegendIndex);
        LineLayer layer = (LineLayer) getSeriesLabelToLayerMap().get(label);
        ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(
                _chartProperties.getLegendProps()
                        .getEntry(_emphasizedLayerLegendIndex).getShapeStr(),
                ((IVPTSChartProperties) _chartProperties)
                        .getEmphasizedColor());

        layer.setLineWidth(_chartProperties.getLegendProps()
                .getEntry(_emphasizedLayerLegendIndex).getLineWidth() + 1);
        layer.setBorderColor(seriesSymbol.getLineColor());

        DataSet set = layer.getDataSet(0);

        set.setDataSymbol(seriesSymbol.getSymbol(), _chartProperties
                .getLegendProps().getEntry(_emphasizedLayerLegendIndex)
                .getSymbolSize() + 1, seriesSymbol.getFillColor(),
                seriesSymbol.getLineColor());
    }

    /**
     * This method guarantees that at least one emphasized layer gets added as
     * high as possible.
     * 
     */
    @Override
    protected void addFirstLayers() {
        // If there is no emphasized layer chosen, then we are done.
        if (_emphasizedLayerLegendIndex < 0)
            return;

        // Indices at or above the forecast label count refer to observed series.
        if (_emphasizedLayerLegendIndex >= getNumberOfForecastTimeSeriesInLegend()) {
            addEmphasizedObservedLayer();
        } else {
            addEmphasizedLayer();
        }

        // Adds the bad-series marker for the emphasized index only; the remaining markers are
        // added in formatChartAfterPropertiesAreApplied.
        addBadSeriesLayers(true);
    }

    @Override
    protected void formatChartAfterPropertiesAreApplied() {
        super.formatChartAfterPropertiesAreApplied();
        // Until the chart has been laid out, bad markers and legend restyling are skipped.
        if (!_layoutCoord.hasChartBeenLaidOut())
            return;

        // Adds markers for every bad series except the emphasized one, which addFirstLayers has
        // already drawn.
        addBadSeriesLayers(false);

        if (_emphasizedLayerLegendIndex >= 0) {
            if (_emphasizedLayerLegendIndex >= getNumberOfForecastTimeSeriesInLegend()) {
                changeEmphasizedObservedLayerInLegend();
            } else {
                changeEmphasizedLayerInLegend();
            }
        }
    }

    @Override
    protected String adjustLabelString(String labelString) {
        // A null label passes through unchanged. Any other label has its replacements filled from
        // the selected location and the verification group.
        if (labelString == null)
            return null;

        VerificationLocation aLocation = getDataGenerator()
                .getSelectedLocation();

        IVPGenericStringAdjustor labelGen = new IVPGenericStringAdjustor(
                aLocation, getVerificationGroup(), null);
        return labelGen.replaceLabelWithAllReplacements(labelString);
    }

    @Override
    protected void prepareSpecialLinesMarksAndZones() {
        // The lines are rebuilt from scratch on each call and placed behind the data.
        _chartSpecialLines.clearLines();

        _chartSpecialLines.setAreLinesInFront(false);

        if (_dataGenerator.getSelectedLocation() != null && _catLinesVis) {
            BoundedRegions fcstBounds = _dataGenerator.getSelectedLocation()
                    .getForecastBounds();
            double bnds[] = fcstBounds.getBounds();
            // Only the interior bounds get lines, so the first and last are skipped. For example,
            // bounds [0, 10, 20, 30] give horizontal lines at 10 and 20 that span the x-axis
            // limits.
            for (int i = 1; i < bnds.length - 1; i++) {
                _chartSpecialLines.addALine(
                        _chartProperties.getXAxisProps().getLimits()
                                .getMinimum(), bnds[i], _chartProperties
                                .getXAxisProps().getLimits().getMaximum(),
                        bnds[i], _generalColorProps.getSpecialLineColor(),
                        _catLineWidth);
            }
        }

        // Draws a vertical line at the emphasized forecast's basistime, which relies on that
        // legend entry's text being a date in the "CCYY-MM-DD hh:mm:ss" pattern. The line runs
        // from the primary y-axis minimum to its maximum.
        if (_emphasizedLayerLegendIndex >= 0
                && _emphasizedLayerLegendIndex < getNumberOfForecastTimeSeriesInLegend()
                && _dataGenerator.getPlottedTimeSeriesIdentifyingStrings()
                        .size() > 0) {
            String basistimeString = _chartProperties.getLegendProps()
                    .getEntry(_emphasizedLayerLegendIndex).getText().trim();
            Calendar cal = HCalendar.convertStringToCalendar(basistimeString,
                    "CCYY-MM-DD hh:mm:ss");

            double chartDirDate = HCalendar
                    .computeChartDirDateTimeFromMillis(cal.getTimeInMillis());
            _chartSpecialLines
                    .addALine(
                            chartDirDate,
                            _chartProperties.getPrimaryYAxisProps().getLimits()
                                    .getMinimum(),
                            chartDirDate,
                            _chartProperties.getPrimaryYAxisProps().getLimits()
                                    .getMaximum(),
                            ((IVPTSChartProperties) _chartProperties)
                                    .getEmphasizedColor(), _catLineWidth);
        }
    }

    @Override
    protected void updateDataForAxisLimitsChange() {
        // Data and series settings are refreshed before the search, because the search compares
        // against the rebuilt legend entries.
        recreatePlotData();

        // call just such that vars are set in the chart props class
        ((IVPTSChartProperties) _chartProperties).reloadSeriesSettings(false);

        // Resets to "none" and then searches by stored label. If nothing matches, the label is
        // kept but the index stays -999; if several entries match, the last one wins because the
        // loop does not stop.
        _emphasizedLayerLegendIndex = -999;
        if (_emphasizedLayerLegendLabel == null)
            return;

        for (int i = 0; i < _chartProperties.computeNumberOfLegendItems(); i++) {
            if (_emphasizedLayerLegendLabel.equalsIgnoreCase(_chartProperties
                    .getLegendProps().getEntry(i).getText().trim())) {
                _emphasizedLayerLegendIndex = i;
            }
        }
    }

    public void clearLines() {
        // Also hides category lines, so the next prepareSpecialLinesMarksAndZones call skips the
        // horizontal bound lines.
        _chartSpecialLines.clearLines();
        setCategoryLinesVisible(false);
    }

    public boolean isAnEmphasizedLayerChosen() {
        // Any negative index, including the -999 marker, means nothing is emphasized.
        if (_emphasizedLayerLegendIndex < 0)
            return false;
        return true;
    }

    public boolean isEmphasizedLayerObservations() {
        // Returns false for the -999 marker, because the forecast count, an array length, is never
        // negative.
        if (_emphasizedLayerLegendIndex >= getNumberOfForecastTimeSeriesInLegend()) {
            return true;
        } else {
            return false;
        }
    }

    // Query Methods
    public boolean isVfypairsSelectedForDisplay(VfypairsRecord rec) {
        // Builds the identifier from the record by joining pe1 with pe2 and fcst_t with fcst_s. A
        // match then needs "identifier@basistime" to appear in the generator's selected list; for
        // example "ID@TIME" must be present as a full entry.
        String identifyingString = VerificationData.buildIdentifyingString(
                rec.getLid(),
                String.valueOf(rec.getPe1()) + rec.getPe2(),
                rec.getDur(), rec.getE(),
                String.valueOf(rec.getFcst_t()) + rec.getFcst_s());
        // Records for any location other than the selected one, or calls made while no location is
        // selected, return false.
        if (_dataGenerator.getSelectedLocation() != null
                && _dataGenerator.getSelectedLocation().isPairForThisLocation(
                        rec)) {
            String basistimeString = rec.getDateTimeStringFromLongTime(rec
                    .getBasistime());

            if (_dataGenerator
                    .getSelectedTimeSeriesIdentifyingStrings()
                    .indexOf(
                            identifyingString
                                    + "@"
                                    + basistimeString) >= 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false; // vfyPairRec record is NOT for this location
        }
    }

    public boolean isObservationSelectedForDisplay(ObsDataRecord rec) {
        // Assumes a location is selected. A record matches when its pe, lid, dur and extremum
        // equal the location's fields, ignoring case, and its type-source is in the selected list,
        // compared exactly.
        VerificationLocation selectedLocation = _dataGenerator
                .getSelectedLocation();
        if (rec.getPe().equalsIgnoreCase(selectedLocation.getPE())
                && rec.getLid().equalsIgnoreCase(selectedLocation.getLid())
                && rec.getDur().equalsIgnoreCase(selectedLocation.getDur())
                && rec.getExtremum().equalsIgnoreCase(
                        selectedLocation.getExtremum())) {
            if (_dataGenerator.getSelectedObsTypeSourceStrings().indexOf(
                    rec.getTs()) < 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    // Query Methods

    // Mutator Methods
    public void emphasizeTimeSeries(int legendIndex) {
        // Clicks on an empty chart are ignored, so the emphasis stays as it was.
        if (!isChartEmpty())
            setEmphasizedLayerLegenedIndex(legendIndex);
    }

    public void setEmphasizedLayerLegenedIndex(int index) {
        // The label is copied from the base class series labels so the index can be found again by
        // text later; a negative index clears the label.
        _emphasizedLayerLegendIndex = index;
        _emphasizedLayerLegendLabel = null;
        if (_emphasizedLayerLegendIndex >= 0) {
            _emphasizedLayerLegendLabel = (String) getSeriesLabelsList().get(
                    _emphasizedLayerLegendIndex);
        }
    }

    public void setSelectedIdentifierBasistimeStrings(List strings) {
        _dataGenerator.setSelectedIdentifierBasistimeStrings(strings);
    }

    public void setSelectedObsTSStrings(List strings) {
        _dataGenerator.setSelectedObsTSStrings(strings);
    }

    public void setCategoryLinesVisible(boolean b) {
        this._catLinesVis = b;
    }

    // Mutator Methods

    // Accessor Methods

    public int[] getXVariablesUsedForAxisLimits() {
        // An empty chart gets a single-element array holding variable 0.
        if (isChartEmpty()) {
            int[] returnValue = new int[1];
            return returnValue;
        }

        // Good-series columns come first and bad-series columns after them, in the maps' key
        // order. For example, good {a:0, b:2} and bad {c:4} give x variables [0, 2, 4].
        int xVariables[] = new int[_dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                .size()
                + _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap().size()];
        Integer index;
        Object[] keys = _dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                .keySet().toArray();
        int fcstIndex, badIndex;
        for (fcstIndex = 0; fcstIndex < keys.length; fcstIndex++) {
            index = (Integer) _dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                    .get(keys[fcstIndex]);
            xVariables[fcstIndex] = index.intValue() + 0;
        }

        keys = _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap().keySet()
                .toArray();
        for (badIndex = 0; badIndex < keys.length; badIndex++) {
            index = (Integer) _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap()
                    .get(keys[badIndex]);
            // After the first loop, fcstIndex equals the good-series count, so bad entries fill
            // the slots after the good ones.
            xVariables[fcstIndex + badIndex] = index.intValue() + 0;
        }
        return xVariables;
    }

    public int[] getYVariablesUsedForAxisLimits() {
        // Mirrors the x version with each column plus one; the earlier example gives y variables
        // [1, 3, 5].
        if (isChartEmpty()) {
            int[] returnValue = new int[1];
            return returnValue;
        }

        int yVariables[] = new int[_dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                .size()
                + _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap().size()];
        Integer index;
        Object[] keys = _dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                .keySet().toArray();
        int fcstIndex, badIndex;
        for (fcstIndex = 0; fcstIndex < keys.length; fcstIndex++) {
            index = (Integer) _dataGenerator.getTimeSeriesData().getIdentAndBasistimeToColumsMap()
                    .get(keys[fcstIndex]);
            yVariables[fcstIndex] = index.intValue() + 1;
        }

        keys = _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap().keySet()
                .toArray();
        for (badIndex = 0; badIndex < keys.length; badIndex++) {
            index = (Integer) _dataGenerator.getTimeSeriesData().getIdentAndBasistimeBadToColumsMap()
                    .get(keys[badIndex]);
            yVariables[fcstIndex + badIndex] = index.intValue() + 1;
        }
        return yVariables;
    }

    public boolean getCategoryLinesVisible() {
        return _catLinesVis;
    }

    public IVPTSPlotDataGenerator getDataGenerator() {
        return _dataGenerator;
    }

    // Accessor Methods

    /**
     * @return the emphasizedLayerLegendIndex
     */
    public int getEmphasizedLayerLegendIndex() {
        return _emphasizedLayerLegendIndex;
    }

    /**
     * @return the emphasizedLayerLegendLabel
     */
    public String getEmphasizedLayerLegendLabel() {
        return _emphasizedLayerLegendLabel;
    }

    public void setVerificationGroup(VerificationGroup grp) {
        _verificationGroup = grp;
    }

    public VerificationGroup getVerificationGroup() {
        return _verificationGroup;
    }

    /**
     * This count is the boundary between forecast and observed legend indices.
     */
    public int getNumberOfForecastTimeSeriesInLegend() {
        return ((PlotData) getPrimaryPlotData()).getSeriesLabels().length;
    }

    // ChartDrawerLegendClickable interface implementation
    public void reactToLegendClicked(int legendIndex) {
        // Clicking the entry that is already emphasized changes nothing.
        if (legendIndex != getEmphasizedLayerLegendIndex()) {
            emphasizeTimeSeries(legendIndex);
        }
    }

    public int getNewLegendIndexFromShiftedDistance(int distance) {
        // An existing emphasis moves by the distance and wraps around the label count. For
        // example, with 5 labels, index 3 shifted by 4 becomes 2, and index 1 shifted by -5 stays
        // 1.
        int index = getEmphasizedLayerLegendIndex();
        if (index >= 0) {
            index += distance;
            while (index >= getSeriesLabelsList().size()) {
                index -= getSeriesLabelsList().size();
            }
            while (index < 0) {
                index += getSeriesLabelsList().size();
            }
            return index;
        }

        // else no emphasized index yet.
        if (distance < 0) {
            index = getSeriesLabelsList().size() + distance;
        } else if (distance > 0) {
            index = 0 + distance - 1;
        }
        return index;
    }

    @Override
    public void processChartPropertyChange(ChartProperties chartProperties) {
        // We must first update our labelToSeries Property map
        // so that the generic code here can compare against it
        ((IVPTSChartProperties) getChartProperties())
                .updateLegendLabelToSeriesPropMap(chartProperties);

        super.processChartPropertyChange(chartProperties);
    }

}
