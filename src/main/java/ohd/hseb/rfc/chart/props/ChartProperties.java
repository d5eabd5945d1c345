package ohd.hseb.rfc.chart.props;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.List;
import java.util.Vector;

import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.ChartDrawerSeriesSymbol;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * This class contains a complete set of properties representing every detail of
 * how a chart will look. This will be used to communicate all of these details
 * between users of this chart class and the chart generation can be done
 * consistently. Of course, each chart property, when not explicitly set, has
 * default properties.
 * 
 */
public class ChartProperties {

	/*
	 * Overall class and sub-class constants, including token strings that
	 * should be used within any calling programs to specify System Settings for
	 * modifiable chart parameters.
	 */
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "ChartProperty";
	public static final String TOK_XAXIS_LABEL_FONT = "XAxisLabelFont";
	public static final String TOK_YAXIS_LABEL_FONT = "YAxisLabelFont";
	public static final String TOK_YAXIS2_LABEL_FONT = "YAxis2LabelFont";
	public static final String TOK_TITLE_FONT = "TitleFont";
	public static final String TOK_LEGEND_FONT = "LegendFont";
	public static final String TOK_TICK_LABEL_FONT = "TickLabelFont";
        
	public static final String TOK_SYMBOLSIZE1 = "ChartYAxis1SymbolSize";
	public static final String TOK_LINEWIDTH1 = "ChartYAxis1LineWidth";
	public static final String TOK_SYMBOLSIZE2 = "ChartYAxis2SymbolSize";
	public static final String TOK_LINEWIDTH2 = "ChartYAxis2LineWidth";
	public static final String TOK_YAXIS1_COLORS = "ChartPrimaryColors";
	public static final String TOK_YAXIS2_COLORS = "ChartSecondaryColors";
	public static final String TOK_YAXIS1_SYMBOLS = "ChartPrimarySymbols";
	public static final String TOK_YAXIS2_SYMBOLS = "ChartSecondarySymbols";

	public static final int DEFAULT_SYMBOL_SIZE = 5;
	public static final int DEFAULT_LINE_WIDTH = 3;
	public static final String DEFAULT_SYMBOL_SHAPES = "circle_fill;square_fill;up_tri_fill;diamond_fill;square;star5;cross";
	/**
	 * Entries are separated by ';' and RGB triples use ',', matching how loadSeriesSettings splits
	 * the list and how createSeriesProperties parses each color.
	 */
	public static final String DEFAULT_SYMBOL_COLORS = "red;blue;green;orange;magenta;0,128,0;cyan";
	public static final Font DEFAULT_TITLE_FONT = new Font("Serif", Font.BOLD,
			10);
	public static final Font DEFAULT_AXIS_FONT = new Font("Serif", Font.BOLD,
			10);
	public static final Font DEFAULT_TICK_FONT = new Font("Serif", Font.BOLD,
			8);
	public static final Font DEFAULT_LEGEND_FONT = new Font("Serif", Font.BOLD,
			8);

	/*
	 * Following are the main property elements of which this object is comprised.
	 * This includes the LabelProperty objects for titles and axis labels.
	 */
	private DimensionProperty _chartDimensions;
	private LabelProperty _plotTitle;
	private AxisProperty _xAxisProps;
	private AxisProperty _primaryYAxisProps;
	private AxisProperty _secondaryYAxisProps;

	private LegendProperty _legendProps;
	private PlotAreaProperty _plotAreaProps;

	private AxisLimitsQueue _limitsQueue;  //used to keep track of various axis limits so that the axis limits can be easily restored (i.e. for zooming, etc.)

	/**
	 * This data member stores the actual chart drawer object that will be drawing the 
	 * chart. It is used by various methods within this class to get general information
	 * about the plot data, particularly, where series labels are stored.
	 */
	protected ChartDrawer _chartDrawer;
	private List _defaultSeriesColors;
	private List _defaultSeriesSymbols;

	private boolean _limitsHaveBeenSet;

	/**
	 * Default constructor for the ChartProperty class. Here, we should
	 * initialize all objects that this chart property comprises.
	 */
	public ChartProperties() {

		_plotTitle = new LabelProperty("Plot Title");
		_xAxisProps = new AxisProperty("X Axis");
		_primaryYAxisProps = new AxisProperty("Primary Y Axis");
		_secondaryYAxisProps = new AxisProperty("Secondary Y Axis");

		_legendProps = new LegendProperty();
		_plotAreaProps = new PlotAreaProperty();

		_chartDimensions = new DimensionProperty(new Dimension(1, 1));
		_limitsQueue = new AxisLimitsQueue();
	}

	/**
	 * Alternate constructor that takes a chart drawer object during instantiation,
	 * simply since this object will need to know that drawer to handle some of its chores.
	 * 
	 * @param owner ChartDrawer object that is actually organizing the entire
	 *            chart plot. Note that this may be null.
	 */
	public ChartProperties(ChartDrawer owner) {
		this();
		this.initialize(owner);
	}

	/**
	 * Copy constructor that creates a new chart property object that is exactly
	 * in sync with the chart property that is sent in. This can be used for
	 * situations where the caller may want to take a snapshot of the chart
	 * property, for example. This will be accomplished by using the copyFrom
	 * method to copy in all of the chart property's data. The new object
	 * shares the base object's chart drawer.
	 * 
	 * @param base Base chart property, which we will in effect take a snapshot
	 *            of.
	 */
	public ChartProperties(ChartProperties base) {
		// Only what copyFrom copies is set here. The default color and symbol lists stay null and
		// the limits flag stays false, so generateDefaultColor and generateDefaultShapeString fail
		// on the copy until the lists are set.
		copyFrom(base);
	}

	/**
	 * Initialize chart properties, including link to the owning chart drawer object.
	 * It may be that the caller does not want the chart property object (perhaps, a 
	 * second chart property object) to retain a link to a ChartDrawer object. This can
	 * happen, for example, if the ChartProperties object is being used as a "default" 
	 * ChartProperties object.
	 * 
	 * @param owner Reference to the actual, owning ChartDrawer object.
	 */
	public void initialize(ChartDrawer owner) {
		this._chartDrawer = owner;

		// These settings go in before the default snapshot below is taken, so the snapshot carries
		// the 900 x 900 size and these limits as its defaults.
		this.setChartDimensions(new DimensionProperty(new Dimension(900, 900)));

		// Each axis gets its own AxisLimitsAndSpacing instance, so changing one axis's limits
		// never affects another.
		this.getXAxisProps().setLimits(new AxisLimitsAndSpacing(1., 0., -999.));
		this.getPrimaryYAxisProps().setLimits(
				new AxisLimitsAndSpacing(1., 0., -999.));
		this.getSecondaryYAxisProps().setLimits(
				new AxisLimitsAndSpacing(1., 0., -999.));

		this.getXAxisProps().setAxisAnnotation(0);

		this.setDefaultSeriesColors(MiscTools
				.listFromArray(ChartDrawerSeriesSymbol.DEFAULT_COLORS));
		this.setDefaultSeriesSymbols(MiscTools
				.listFromArray(ChartDrawerSeriesSymbol.SHAPE_STRINGS));
		
		// Replacing the queue discards any limits history recorded before this call.
		_limitsQueue = new AxisLimitsQueue();
		this.setLimitsHaveBeenSet(false);

		// Create new Chart Properties as a default set of chart properties to
		// pass down to all the property objects so that they can determine
		// their defaults.
		ChartProperties defaultChartProperties = new ChartProperties(this);
		this.setDefaultChartProperties(defaultChartProperties);
	}

	/**
	 * Copy all data from a source ChartProperties object into this one. The
	 * property objects (i.e. LabelProperty, etc.) are replaced by new copies of
	 * the source's properties; the limits queue and the chart drawer are shared
	 * with the source.
	 * 
	 * @param base Base chart property suppying data values to be used.
	 */
	public void copyFrom(ChartProperties base) {
		// Replacing the sub-properties creates new objects. Anything that already holds a
		// reference to the old ones, such as a ChartProperties that was given this one as its
		// defaults, keeps seeing the old objects.
		if (this == base) {
			return;
		}
		
		_chartDimensions = new DimensionProperty(base.getChartDimensions());
		_plotTitle = new LabelProperty(base.getPlotTitle());
		_xAxisProps = new AxisProperty(base.getXAxisProps());
		_primaryYAxisProps = new AxisProperty(base.getPrimaryYAxisProps());
		_secondaryYAxisProps = new AxisProperty(base.getSecondaryYAxisProps());

		_legendProps = new LegendProperty(base.getLegendProps());
		_plotAreaProps = new PlotAreaProperty(base.getPlotAreaProps());

		// The queue is shared rather than copied, so limits pushed through either object land in
		// the same history.
		_limitsQueue = base.getLimitsQueue();
		this._chartDrawer = base.getOwningChartDrawer();

	}

	/**
	 * Whether or not a secondary y-axis is present.
	 * This is used by various objects to determine what settings are needed.
	 * 
	 * @return true: all secondary axis data present; false: not (or secondary y axis data is incomplete and messed up to the point that its use will lead to errors).
	 */
	public boolean isSecondaryYAxisPresent() {
		// Needs a non-null chart drawer. Most of the loading and limit methods below depend on
		// this too, because they query the drawer or its primary plot data.
		return _chartDrawer.isSecondaryYAxisVisible();
	}

	/**
	 * Simply a convenience method that returns whether or not the current setting
	 * for chart dimensions is its default setting.
	 * 
	 * @return boolean representing whether or not the chart dimensions are currently
	 * set to their default values.
	 */
	public boolean areCurrentDimensionsDefaults() {
		return this.getChartDimensions().isThisPropertyDefault();
	}

	/**
	 * Return the total number of legend items that will be displayed, this is
	 * the sum of all the primary and secondary series data, if it exists.
	 * 
	 * @return Number of legend items that will result from this data.
	 */
	public int computeNumberOfLegendItems() {
                // Counts whatever the legend holds at call time, so the result only reflects the
                // data after loadSeriesSettings has run.
                int retval =   getLegendProps().getAllEntries().size() ;
		return retval  ;
	}

	/**
	 * Set axis limits based on the given lower left and upper right data points. Also, there is a boolean issue
         * so that the previous axis limits can be recorded on an limit-setting history queue in case the previous
         * settings need to be restored.
	 */
	public void setAxisLimitsFromDataRectangle(DataPoint lowerLimits, DataPoint upperLimits, boolean recordNewLimits) {
            // The push happens before any limit changes, so the queue receives the limits in force
            // before this call.
            if (recordNewLimits) _limitsQueue.pushIntoQueues(this);

            this.getXAxisProps().getAxisLimitsProps().setMinimumAndChangeDefault(lowerLimits.getX()) ;
            this.getXAxisProps().getAxisLimitsProps().setMaximumAndChangeDefault(upperLimits.getX()) ;
            this.getXAxisProps().getAxisLimitsProps().getLimits().forceTickSpacingRecomputation();

            // Y index 0 of each corner point feeds the primary axis and index 1 the secondary
            // axis.
            this.getPrimaryYAxisProps().getAxisLimitsProps().setMinimumAndChangeDefault(lowerLimits.getY(0)) ;
            this.getPrimaryYAxisProps().getAxisLimitsProps().setMaximumAndChangeDefault(upperLimits.getY(0)) ;
            this.getPrimaryYAxisProps().getAxisLimitsProps().getLimits().forceTickSpacingRecomputation();

            // When the secondary axis is hidden, its limits are left unchanged, and index 1 of the
            // points is never read.
            if (this.isSecondaryYAxisPresent()) {
                this.getSecondaryYAxisProps().getAxisLimitsProps().setMinimumAndChangeDefault(lowerLimits.getY(1)) ;
                this.getSecondaryYAxisProps().getAxisLimitsProps().setMaximumAndChangeDefault(upperLimits.getY(1)) ;
                this.getSecondaryYAxisProps().getAxisLimitsProps().getLimits().forceTickSpacingRecomputation();
            }

            // The per-axis forceTickSpacingRecomputation calls above have to precede this so the
            // new limits produce fresh tick spacing.
            computeAxisTickSpacingSettings();
        }

	/**
	 * This is the main chart property initialization method, reaching down into the various 
         * object data members so that they can be dealt with.
	 */
	public void initializeChartProperties() {

		// This is a short way to make chart dimensions bigger if the second
		// axis present; that in general requires more room than is needed in
		// the normal case.
		int bufmult = 0;
		// A visible secondary axis widens the default chart from 650 to 700 pixels; the default
		// height stays 500 either way.
		if (_chartDrawer.isSecondaryYAxisVisible()) {
			bufmult = 1;
		}

		// Load all of the data values.
		this.loadSizeSettings("ChartWidth", 650 + bufmult * 50, "ChartHeight",
				500);
		// Order matters: labels must load first because the series take the legend title font.
		// Series come before symbol and line sizes so the legend already holds the series those
		// sizes apply to. Limits come last because they set the limits flag.
		this.loadLabelSettings();
                this.loadPointLabelSettings();
		this.loadSeriesSettings("ChartPrimaryColors", "ChartPrimarySymbols",
                                        "ChartSecondaryColors", "ChartSecondarySymbols");
		this.loadSymbolLineSettings(TOK_SYMBOLSIZE1, DEFAULT_SYMBOL_SIZE,
                                        TOK_LINEWIDTH1, DEFAULT_LINE_WIDTH, TOK_SYMBOLSIZE2,
                                        DEFAULT_SYMBOL_SIZE, TOK_LINEWIDTH2, DEFAULT_LINE_WIDTH);
                this.loadAxisLimitsSettings();

	}

	protected void loadSizeSettings(String widthtok, int defaultwidth,
			String heighttok, int defaultheight) {

		// Settings are read as doubles and truncated by the cast, so 650.9 becomes 650.
		int height = (int) SystemSettings.retrieveSystemSettingDouble(
				heighttok, defaultheight);
		int width = (int) SystemSettings.retrieveSystemSettingDouble(widthtok,
				defaultwidth);
		this.getChartDimensions().setDimensions(new Dimension(width, height));
	}

	protected void loadSymbolLineSettings(String yAxis1SymbolSizeTok,
			int yAxis1SymbolSizeDefault, String yAxis1LineWidthTok,
			int yAxis1LineWidthDefault, String yAxis2SymbolSizeTok,
			int yAxis2SymbolSizeDefault, String yAxis2LineWidthTok,
			int yAxis2LineWidthDefault) {
		int yAxis1SymbolSize = (int) SystemSettings
				.retrieveSystemSettingDouble(yAxis1SymbolSizeTok,
						yAxis1SymbolSizeDefault);
		int yAxis1LineWidth = (int) SystemSettings.retrieveSystemSettingDouble(
				yAxis1LineWidthTok, yAxis1LineWidthDefault);
		int yAxis2SymbolSize = (int) SystemSettings
				.retrieveSystemSettingDouble(yAxis2SymbolSizeTok,
						yAxis2SymbolSizeDefault);
		int yAxis2LineWidth = (int) SystemSettings.retrieveSystemSettingDouble(
				yAxis2LineWidthTok, yAxis2LineWidthDefault);

		this._legendProps.setPrimarySeriesLineAndSymbolSize(yAxis1LineWidth,
				yAxis1SymbolSize);
		this._legendProps.setSecondarySeriesLineAndSymbolSize(yAxis2LineWidth,
				yAxis2SymbolSize);
	}

	protected void loadLabelSettings() {

		// First, set all the chart properties with their default values
		Vector v = this.computeDefaultLabels();
		// Only entries 0 to 4 of the default label vector are used here; entry 5 is not read.
		this.getPlotTitle().setText((String) v.get(0));
		this.getXAxisProps().getAxisLabelProps().setText((String) v.get(1));
		this.getPrimaryYAxisProps().getAxisLabelProps()
				.setText((String) v.get(2));
		this.getSecondaryYAxisProps().getAxisLabelProps()
				.setText((String) v.get(3));
		this.getLegendProps().getLegendTitleProps().setText((String) v.get(4));

		// Now, grab or set font properties for all of the objects holding a
		// font.

		String fontstring;
		Font font;

		// Title:
                // System Property: "TitleFont"
		fontstring = SystemSettings.retrieveSystemSettingString(TOK_TITLE_FONT,
				HSwingFactory.generateFontString(DEFAULT_TITLE_FONT,
						';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		this.getPlotTitle().setFont(font);

		// X-Axis Label:
                // System Property: "XAxisLabelFont"
		fontstring = SystemSettings.retrieveSystemSettingString(
				TOK_XAXIS_LABEL_FONT, HSwingFactory.generateFontString(
						DEFAULT_AXIS_FONT,
						';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		this.getXAxisProps().getAxisLabelProps().setFont(font);

		// Primary Y-Axis Label:
                // System Property "YAxisLabelFont"
		fontstring = SystemSettings.retrieveSystemSettingString(
				TOK_YAXIS_LABEL_FONT, HSwingFactory
						.generateFontString(DEFAULT_AXIS_FONT,
								';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		this.getPrimaryYAxisProps().getAxisLabelProps().setFont(font);

		// Secondary Y-Axis Label:
                // System Property: "YAxis2LabelFont"
		fontstring = SystemSettings.retrieveSystemSettingString(
				TOK_YAXIS2_LABEL_FONT, HSwingFactory
						.generateFontString(DEFAULT_AXIS_FONT,
								';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		this.getSecondaryYAxisProps().getAxisLabelProps().setFont(font);

		// Legend Title:
                // System Property: "LegendFont"
		fontstring = SystemSettings.retrieveSystemSettingString(
				TOK_LEGEND_FONT, HSwingFactory.generateFontString(
						DEFAULT_LEGEND_FONT,
						';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		this.getLegendProps().getLegendTitleProps().setFont(font);

		// Tick Label Font:
                // System Property: "TickLabelFont"
		fontstring = SystemSettings.retrieveSystemSettingString(
				TOK_TICK_LABEL_FONT, HSwingFactory.generateFontString(
						DEFAULT_TICK_FONT,
						';'));
                font = HSwingFactory
				.processFontString(fontstring,
						';');
		// All three axes receive the same Font object for their tick labels.
		this.getXAxisProps().getTickLabelProps().setFont(font);
		this.getPrimaryYAxisProps().getTickLabelProps().setFont(font);
		this.getSecondaryYAxisProps().getTickLabelProps().setFont(font);
	}

	/**
	 * Load point labels into the x axis values.
	 */
	protected void loadPointLabelSettings() {
            String[] pointLabels = this._chartDrawer.getPrimaryPlotData().getPointLabels();
            // Without point labels, the x-axis values keep whatever labels they already had.
            if ( pointLabels == null ) return;
            this.getXAxisProps().getAxisValuesProps().setLabels(MiscTools.listFromArray(pointLabels));
	}

	/**
         * Load the colors and symbols for each of the data series from system settings, or
         * load default system settings if there aren't any, and apply those settings. This method depends
         * on loadLabelSettings already having been run, since the series use the legend title font.
	 */
	protected void loadSeriesSettings(String colorsToks1, String shapesToks1,
			String colorsToks2, String shapesToks2) {
		String color1ListAsString = SystemSettings.retrieveSystemSettingString(
				colorsToks1, DEFAULT_SYMBOL_COLORS);
		SegmentedLine colorSegs1 = new SegmentedLine(color1ListAsString, ";",
				false);
		String symbol1ListAsString = SystemSettings
				.retrieveSystemSettingString(shapesToks1, DEFAULT_SYMBOL_SHAPES);
		SegmentedLine shapeSegs1 = new SegmentedLine(symbol1ListAsString, ";",
				false);
		String color2ListAsString = SystemSettings.retrieveSystemSettingString(
				colorsToks2, DEFAULT_SYMBOL_COLORS);
		SegmentedLine colorSegs2 = new SegmentedLine(color2ListAsString, ";",
				false);
		String symbol2ListAsString = SystemSettings
				.retrieveSystemSettingString(shapesToks2, DEFAULT_SYMBOL_SHAPES);
		SegmentedLine shapeSegs2 = new SegmentedLine(symbol2ListAsString, ";",
				false);

		// The series objects are created here so that series-specific
		// elements (label, color, shape) become properly linked into the
		// Legend Properties series list.

//TODO: handle null objects for _chartDrawer
		// First, clear all series from the legend since this an initialization
		// event.
		this._legendProps.clearAllSeries();
		
                
                java.lang.String[] seriesLabels1 = _chartDrawer.getPrimaryPlotData().getSeriesLabels() ;
                // The plot type array is indexed in step with the labels, so it must be at least
                // as long as the label array.
                int[] seriesPlotTypes1 = this._chartDrawer.getPrimaryPlotData().getSeriesPlotTypes();
                String[] seriesLabels2 = new String[0];
                int[] seriesPlotTypes2 = new int[0];
                // Without secondary plot data, both secondary arrays stay empty and the second
                // loop adds nothing.
                if (_chartDrawer.getSecondaryPlotData() != null) {
                    seriesLabels2 = this._chartDrawer.getSecondaryPlotData().getSeriesLabels();
                    seriesPlotTypes2 = this._chartDrawer.getSecondaryPlotData().getSeriesPlotTypes();
                }
                
		for (int i = 0; i < seriesLabels1.length; i++) {
			this._legendProps.addPrimarySeriesProperties(createSeriesProperties(
				seriesLabels1, colorSegs1, shapeSegs1, i,
				this._legendProps.getLegendTitleProps().getFont(), seriesPlotTypes1[i]));
		}

		// Now, if secondary plot data is present, then do the same for that
		// series data.
		for (int i = 0; i < seriesLabels2.length; i++) {
			this._legendProps.addSecondarySeriesProperties(createSeriesProperties(
					seriesLabels2, colorSegs2, shapeSegs2, i,
					this._legendProps.getLegendTitleProps().getFont(), seriesPlotTypes2[i]));
		}
	}

        public void loadAxisLimitsSettings() {

		double largestValue;
		double smallestValue;
		
		// Axis Limits for X Axis:
		largestValue = this._chartDrawer.getPrimaryPlotData().findLargestPlotValue(true);
		// The boolean argument selects x values (true) or y values (false) from the plot data.
		smallestValue = this._chartDrawer.getPrimaryPlotData().findSmallestPlotValue(true);
		this.getXAxisProps().getLimits().computeDefaultAxisLimits(_chartDrawer.getPrimaryPlotData().isXAxisPointLabels(), largestValue,
				smallestValue, true, true);
                
		// Now, do these things for the primary Y axis:
		largestValue = this._chartDrawer.getPrimaryPlotData()
				.findLargestPlotValue(false);
		smallestValue = this._chartDrawer.getPrimaryPlotData()
				.findSmallestPlotValue(false);
		this.getPrimaryYAxisProps().getLimits().computeDefaultAxisLimits(
				false, largestValue, smallestValue, true, true);

		// Now, if the secondary y axis is present, then do the same for that
		// data axis.
		if (_chartDrawer.isSecondaryYAxisVisible()) {
			largestValue = this._chartDrawer.getSecondaryPlotData()
					.findLargestPlotValue(false);
			smallestValue = this._chartDrawer.getSecondaryPlotData()
					.findSmallestPlotValue(false);
			this.getSecondaryYAxisProps().getLimits().computeDefaultAxisLimits(
					false, largestValue, smallestValue, true, true);
		}
                // Only this method sets the flag to true; initialize resets it to false.
                this.setLimitsHaveBeenSet(true);
	}

	/**
	 * Compute axis tick spacing settings on all axes, based on whether the given 
         * axis is a date axis, whether the chart actually displays a secondary y axis, and the current axis limits.
	 */
	public void computeAxisTickSpacingSettings() {
		// Only the x axis is given the data's x-axis mode. The y axes are computed from their own
		// limits alone.
		this.getXAxisProps().getLimits().computeAxisTickSpacingSettings(this._chartDrawer.getPrimaryPlotData().getXAxisMode(), this.getXAxisProps());
		this.getPrimaryYAxisProps().getLimits().computeAxisTickSpacingSettings(this.getPrimaryYAxisProps());
		if (_chartDrawer.isSecondaryYAxisVisible()) {
			this.getSecondaryYAxisProps().getLimits().computeAxisTickSpacingSettings(this.getSecondaryYAxisProps());
		}
	}

	/**
	 * Assist in defining individual series (line or points) based on the vector
	 * of labels and given a certain series that we are to generate. This list
	 * of labels may come off a previously existing String array or some other
	 * place where the call here should not actually dig up the labels.
	 * 
	 * @param seriesLabels Vector containing series labels.
	 * @param colorSegs Colors for each series, can be shorter than the labels
	 *            vector.
	 * @param shapeSegs Shapes for each series, can be shorter than the labels
	 *            vector.
	 * @param index Index of series to generate.
	 * @param font Font to use.
	 * @param plotType Plot Type to use.
	 * 
	 * @return SeriesProperty object describing this series data.
	 */
	protected SeriesProperty createSeriesProperties(String[] seriesLabels,
			SegmentedLine colorSegs, SegmentedLine shapeSegs, int index,
			Font font, int plotType) {

		// Out-of-range indices produce null, which the callers in loadSeriesSettings pass on to
		// the legend unchecked; they only use in-range indices.
		if ( ! (index >= 0 && index < seriesLabels.length)) {
			return null;			
		}

		// Set the series label directly off the series label vector:
		String text = seriesLabels[index];

		// Colors need to be taken off the vector of colors, possibly repeated
		// if
		// there aren't enough colors.
		Color color = generateDefaultColor(index);
		// A configured color wins only when its segment exists and parses. Segments are RGB or
		// named values split on ','. A missing or unparsable segment falls back to the cycled
		// default color.
		if (index < colorSegs.getNumberOfSegments()) {
			Color tmpColor = HSwingFactory.processColorString(colorSegs
					.getASegment(index).trim(), ','); // don't allow blank to
														// appear
			if (tmpColor != null) {
				color = tmpColor;
			}
		}

		// Symbol Shapes also need to be taken off the vector of symbols,
		// possibly repeated if there aren't enough.
		String shapeString = generateDefaultShapeString(index);
		// Shape segments are used as written, untrimmed, unlike color segments.
		if (index >= 0 && index < shapeSegs.getNumberOfSegments()) {
			shapeString = shapeSegs.getASegment(index);
		}

		// Every series starts with DEFAULT_LINE_WIDTH and DEFAULT_SYMBOL_SIZE and the legend title
		// font. Configured sizes are applied afterwards through the legend in
		// loadSymbolLineSettings.
		SeriesProperty prop = new SeriesProperty(text,
				this.getLegendProps().getLegendTitleProps().getFont(),
				shapeString, color, DEFAULT_LINE_WIDTH, DEFAULT_SYMBOL_SIZE,
				plotType);

		return prop;
	}

	protected Vector computeDefaultLabels() {
		Vector v = new Vector();
		v.addElement("Plot Title");
		v.addElement("X Axis Title");
		v.addElement("Primary Y-Axis Title");
		v.addElement("Secondary Y-Axis Title");
		v.addElement("Legend");
		v.addElement("Tickmarks");

		return v;
	}

	/**
	 * Generate a default color for use in displaying a given numbered series.
	 * Note that this color generator is pretty sloppy in that it simply repeats
	 * the list of default series colors if the series index number exceeds
	 * the size of that list.
	 * 
	 * @param colorIndex Index of color series (and of the set of generated
	 *            colors).
	 * 
	 * @return Color object containing the desired color.
	 */
	public Color generateDefaultColor(int colorIndex) {
		// Negative indices always get black and never consult the default list.
		if (colorIndex < 0) {
			return Color.BLACK;
		}

		int usedIndex = colorIndex;
		// Reduces the index modulo the list size by repeated subtraction; with seven colors, index
		// 9 maps to 2. The list must be non-empty or this loop never ends, and it is null until
		// initialize or setDefaultSeriesColors has run.
		while (usedIndex >= this.getDefaultSeriesColors().size()) {
			usedIndex -= this.getDefaultSeriesColors().size();
		}

		return (Color) this.getDefaultSeriesColors().get(usedIndex);
	}

	/**
	 * Generate a default shape for use in displaying a given numbered series.
	 * Note that this shape generator is pretty sloppy in that it simply repeats
	 * the list of default series symbols if the series index number
	 * exceeds that list. Note that if it repeats, then it
	 * is also going to append the "FILL_STRING" to the symbols.
	 * 
	 * @param shapeIndex Index of shape series (and of the set of generated
	 *            shapes).
	 * 
	 * @return Shape string, indicating which symbol can be used for generating
	 *         the proper shape to be drawn.
	 */
	public String generateDefaultShapeString(int shapeIndex) {
		if (shapeIndex < 0) {
			// Any negative index yields this fixed name rather than one from the default list.
			return "CIRCLE_FILL";
		}

		int usedIndex = shapeIndex;
		// The symbol list is cycled with period 2 * size: indices 0..size-1 give the plain symbols
		// and size..2*size-1 give the same symbols with FILL_STRING appended. With seven symbols,
		// index 9 gives symbol 2 plus FILL_STRING and index 15 gives plain symbol 1. An empty
		// symbol list makes this loop never end, and a null list (this object's state until
		// initialize or setDefaultSeriesSymbols runs) throws.
		while (usedIndex >= 2 * this.getDefaultSeriesSymbols().size()) {
			usedIndex -= 2 * this.getDefaultSeriesSymbols().size();
		}

		// If we are still beyond the array at this point, it's time to append
		// "FILL_STRING" to the basic symbols.
		if (usedIndex < this.getDefaultSeriesSymbols().size()) {
			return (String) this.getDefaultSeriesSymbols().get(usedIndex);
		}
		else {
			return new StringBuilder().append(
                                                          (String) this.getDefaultSeriesSymbols().get(usedIndex
													- this.getDefaultSeriesSymbols().size()))
				.append(ChartDrawerSeriesSymbol.FILL_STRING).toString();
                }

	}

	/**
	 * This method simply takes an existing String (line) object and processes
	 * it, adding in line breaks so that the line is never longer than the given
	 * length. This is important when laying out large titles or legend items in
	 * a limited graphics environment.
	 * 
	 * @param line Original string in need of word wrapping.
	 * @param font Font object used for finding out the size of the string
	 * @param maxPixelWidth Maximum number of pixels that we'll allow in the
	 *            text.
	 * @param comp Component object whose font metrics are to be used in making
	 *            the measurements.
	 * 
	 * @return the wrapped line; note that the wrapped line may have newline
	 *         characters (\n) embedded, so that Graphics methods can properly
	 *         wrap them automatically later. If the given line was somehow
	 *         empty, then returned string will also be empty.
	 */
	public static String wordWrapTitleLine(String line, Font font,
			int maxPixelWidth, Component comp) {

		FontMetrics fm = comp.getFontMetrics(font);

		int startIndex = 0;
		int currentIndex = 1;
		String wrappedLine = "";
		// Returns an empty string for an empty line, since the loop and the trailing append both
		// need characters. currentIndex starts at 1 so the first measured substring holds one
		// character, and the measured substring never includes charAt(currentIndex). Example,
		// assuming "ab c" is wider than maxPixelWidth: at currentIndex 4 the scan backs over 'd'
		// and 'c' to the space at 2, then over the space to 'b' at 1, steps forward to 2 and emits
		// "ab". It then skips the space so startIndex becomes 3, and the leftover "cd" is
		// appended, giving "ab\ncd".
		while (currentIndex < line.length()) {

			// If our string is not too long, this won't trigger. But otherwise,
			// we need to prepare to step through the String one character at a
			// time until we find the position in the line when we cross the
			// length limit.
			if (fm.stringWidth(line.substring(startIndex, currentIndex)) > maxPixelWidth) {

				// Now we need to back up until we arrive at a location in the
				// string where we don't have a character or a digit...
				while (Character.isLetterOrDigit(line.charAt(currentIndex))
						&& (currentIndex > startIndex)) {
					// The currentIndex > startIndex guard keeps the backward scans from crossing
					// the start of the current piece.
					currentIndex--;
				}
				// ...then, we need to back up until we don't have whitespace.
				while (Character.isWhitespace(line.charAt(currentIndex))
						&& (currentIndex > startIndex)) {
					currentIndex--;
				}
				// ....Having passed both while loops, we are now on a character
				// that we want to include in the string.... but
				// ...the next part of this code will cut off the prior
				// character...
				// so.... we add one unit back to maintain the integrity of the
				// string...
				currentIndex++;

				// We cut offthe line at this point, append the line to our
				// string.
				if (wrappedLine.length() > 0) {
					wrappedLine += "\n";
				}
				// Pieces are joined with '\n' only between pieces, so the result never starts or
				// ends with a newline.
				wrappedLine += line.substring(startIndex, currentIndex);

				// Now, we increase our current position by one until we reach a
				// position in the string where the current character is not
				// whitespace; that's our start of our new string.
				while ((currentIndex < line.length())
						&& Character.isWhitespace(line.charAt(currentIndex))) {
					currentIndex++;
				}
				startIndex = currentIndex;
			}
			currentIndex++;
		}

		// After all this, we may have a little string left over that we just
		// need to add onto the final string. We do this so long as the startIndex
		// didn't take us to the end of the line (a little string would then not remain).
		if (startIndex < line.length()) {
			if (wrappedLine.length() > 0) {
				wrappedLine += "\n";
			}
			wrappedLine += line.substring(startIndex);
		}

		return wrappedLine;
	}

	/**
	 * Return a legend property for the current chart.
	 * 
	 * @return Legend Property object.
	 */
	public LegendProperty getLegendProps() {
		return _legendProps;
	}

	public PlotAreaProperty getPlotAreaProps() {
		return this._plotAreaProps;
	}

	/**
	 * Return a label property for the chart's main title.
	 * 
	 * @return Label Property object.
	 */
	public LabelProperty getPlotTitle() {
		return _plotTitle;
	}

	public AxisProperty getXAxisProps() {
		return _xAxisProps;
	}

	public AxisProperty getPrimaryYAxisProps() {
		return _primaryYAxisProps;
	}

	public AxisProperty getSecondaryYAxisProps() {
		return _secondaryYAxisProps;
	}

	/**
	 * Alter defaults for this class's objects by passing in a set of Default
	 * Chart Peroperties that can be referenced whenever a given property has
	 * not been set. This avoids the need for this class to have a large set of
	 * standard-property-settings and for this class's subclasses to be
	 * dependent on an external "default-settings" class. (Here, little defaults
	 * appropriate for this class are assumed by this class:)
	 * 
	 * @param defaultProps ChartProperties setting from which sub-property
	 *            objects can retrieve their default values.
	 */
	public void setDefaultChartPropertiesLimitsOnly(
			ChartProperties defaultProps) {

		// Only the axis limits links are touched here. A non-null defaultProps also links the
		// x-axis values, while null clears the three limits links only.
		if (defaultProps == null) {
			_xAxisProps.getAxisLimitsProps().setDefaultChartProperty(null);
			_secondaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
					null);
			_primaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
					null);
			return;
		}

		_primaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getPrimaryYAxisProps().getAxisLimitsProps());
		_secondaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getSecondaryYAxisProps().getAxisLimitsProps());
		// Now, also pass down to the X Axis a default chart property:
		_xAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisLimitsProps());
		_xAxisProps.getAxisValuesProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisValuesProps());
	}

	/**
	 * Alter defaults for this class's objects by passing in a set of Default
	 * Chart Peroperties that can be referenced whenever a given property has
	 * not been set. This avoids the need for this class to have a large set of
	 * standard-property-settings and for this class's subclasses to be
	 * dependent on an external "default-settings" class. (Here, little defaults
	 * appropriate for this class are assumed by this class:)
	 * 
	 * @param defaultProps ChartProperties setting from which sub-property
	 *            objects can retrieve their default values.
	 */
	public void setDefaultChartProperties(ChartProperties defaultProps) {

		// It may be that we want to know that there is simply no defaultProps
		// for this ChartProperties object. If so, we remove all connections to
		// defaultProps from all the child properties of this master
		// ChartProperties class.
		if (defaultProps == null) {
			_chartDimensions.setDefaultChartProperty(null);
			_plotTitle.setDefaultChartProperty(null);
			_primaryYAxisProps.getAxisLabelProps().setDefaultChartProperty(
					null);
			_primaryYAxisProps.setDefaultChartProperty(null);
			_primaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
					null);
			_primaryYAxisProps.getTickLabelProps().setDefaultChartProperty(
					null);
			_secondaryYAxisProps.getAxisLabelProps().setDefaultChartProperty(
					null);
			_secondaryYAxisProps.setDefaultChartProperty(null);
			_secondaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
					null);
			_secondaryYAxisProps.getTickLabelProps().setDefaultChartProperty(
					null);
			_xAxisProps.getAxisLabelProps().setDefaultChartProperty(null);
			_xAxisProps.getAxisDateFormatProps().setDefaultChartProperty(null);
			_xAxisProps.getTickLabelProps().setDefaultChartProperty(null);
			_xAxisProps.getAxisLimitsProps().setDefaultChartProperty(null);
			_xAxisProps.getAxisValuesProps().setDefaultChartProperty(null);
			_xAxisProps.setDefaultChartProperty(null);
			_legendProps.getLegendTitleProps().setDefaultChartProperty(null);
			_legendProps.getLegendBoxProps().setDefaultChartProperty(null);
			_legendProps.setDefaultChartProperty(null);
			_plotAreaProps.setDefaultChartProperty(null);
			return;
		}

		// Each sub-property is linked to its counterpart in defaultProps, so unset values are
		// looked up there rather than in this object.
		_chartDimensions
				.setDefaultChartProperty(defaultProps.getChartDimensions());
		_plotTitle.setDefaultChartProperty(defaultProps.getPlotTitle());
		_primaryYAxisProps.getAxisLabelProps().setDefaultChartProperty(
				defaultProps.getPrimaryYAxisProps().getAxisLabelProps());
		_primaryYAxisProps.setDefaultChartProperty(defaultProps
				.getPrimaryYAxisProps());
		_primaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getPrimaryYAxisProps().getAxisLimitsProps());
		_primaryYAxisProps.getTickLabelProps().setDefaultChartProperty(
				defaultProps.getPrimaryYAxisProps().getTickLabelProps());
		_secondaryYAxisProps.getAxisLabelProps().setDefaultChartProperty(
				defaultProps.getSecondaryYAxisProps().getAxisLabelProps());
		_secondaryYAxisProps.setDefaultChartProperty(defaultProps
				.getSecondaryYAxisProps());
		_secondaryYAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getSecondaryYAxisProps().getAxisLimitsProps());
		_secondaryYAxisProps.getTickLabelProps().setDefaultChartProperty(
				defaultProps.getSecondaryYAxisProps().getTickLabelProps());
		_xAxisProps.getAxisLabelProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisLabelProps());
		_xAxisProps.getAxisDateFormatProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisDateFormatProps());
		_xAxisProps.getTickLabelProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getTickLabelProps());
		_xAxisProps.getAxisLimitsProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisLimitsProps());
		_xAxisProps.getAxisValuesProps().setDefaultChartProperty(
				defaultProps.getXAxisProps().getAxisValuesProps());
		_xAxisProps.setDefaultChartProperty(defaultProps.getXAxisProps());
		_legendProps.getLegendTitleProps().setDefaultChartProperty(
				defaultProps.getLegendProps().getLegendTitleProps());
		_legendProps.getLegendBoxProps().setDefaultChartProperty(
				defaultProps.getLegendProps().getLegendBoxProps());
		_legendProps.setDefaultChartProperty(defaultProps.getLegendProps());
		_plotAreaProps.setDefaultChartProperty(defaultProps.getPlotAreaProps());
	}

	public DimensionProperty getChartDimensions() {
		return _chartDimensions;
	}

	public void setChartDimensions(DimensionProperty d) {
		this._chartDimensions = d;
	}

	public AxisLimitsQueue getLimitsQueue() {
		return _limitsQueue;
	}

	public ChartDrawer getOwningChartDrawer() {
		return _chartDrawer;
	}

	/**
	 * Sets the list of default colors used for plotting series, or to be used for any color selector dialogs.
	 * @param colors List of colors.
	 */
	public void setDefaultSeriesColors(List colors) {
		this._defaultSeriesColors = colors;
	}

	public List getDefaultSeriesColors() {
		return this._defaultSeriesColors;
	}

	/**
	 * Sets the list of default symbols used for plotting series, or to be used for any symbol selector dialogs.
	 * @param symbols List of symbols.
	 */
	public void setDefaultSeriesSymbols(List symbols) {
		this._defaultSeriesSymbols = symbols;
	}

	public List getDefaultSeriesSymbols() {
		return this._defaultSeriesSymbols;
	}

	public void setLimitsHaveBeenSet(boolean b) {
		this._limitsHaveBeenSet = b;
	}

	/**
	 * Indicates whether the properties objects is aware of any values that have been loaded. This
	 * may be better than just storing a pointer to the data objects, since the
	 * data values may be reset without the properties object's knowledge.
	 */
	public boolean haveLimitsBeenSet() {
		// Describes only whether loadAxisLimitsSettings has run since the last initialize, not
		// whether the limits still match the current data.
		return _limitsHaveBeenSet;
	}
}
