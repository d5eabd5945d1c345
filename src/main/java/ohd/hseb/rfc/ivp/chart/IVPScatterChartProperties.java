/*
 * Holds the display settings of the forecast-observed scatter chart: point colours and symbols for
 * good and bad pairs, split by whether a pair belongs to the shown location, plus the location
 * list width. The constructor reads each of these from system settings and falls back to a
 * built-in default. initializeChartProperties then loads size, label, symbol, series and axis
 * settings and copies the colours and symbols onto the legend. The axis limits and the title read
 * the owning drawer, so the owner must be an IVPScatterChartDrawer that has plot data and a
 * verification group.
 */
package ohd.hseb.rfc.ivp.chart;

import java.awt.Color;
import java.util.Vector;

import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.ivp.core.IVPGenericStringAdjustor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.ArchiveDataType;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 This class represents properties of a forecast-observed scatter chart.
 */

public class IVPScatterChartProperties extends ChartProperties
{

  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPScatterChartProperties";

  /**
   * Only the height and location list width bases serve as setting defaults here;
   * initializeChartProperties passes the literal 825 as the width default.
   */
  public static final int BASE_IVPDATA_CHART_WIDTH = 675;
  public static final int BASE_IVPDATA_CHART_HEIGHT = 700;
  public static final int BASE_IVPDATA_LOCLIST_WIDTH = 175;

  /**
   * Each TOK_ string is a key looked up through SystemSettings.
   */
  public static final String TOK_GENERAL_LIST_NOT_AVAILABLE_COLOR =
     "GeneralListItemColor";

  public static final String TOK_GENERAL_LIST_AVAILABLE_COLOR =
     "GeneralListItemHighlightedColor";

  public static final String TOK_IVPDATA_LOCLIST_WIDTH =
     "IVPDataLocListWidth";

  public static final String TOK_IVPDATA_CHART_HEIGHT =
     "IVPDataChartHeight";

  public static final String TOK_IVPDATA_CHART_WIDTH =
     "IVPDataChartWidth";

  private static final String TOK_PAIR_COLOR =
     "ChartPairsColor";

  private static final String TOK_SHOWN_LOCATION_COLOR =
     "ChartShownLocationColor";

  private static final String TOK_BAD_PAIR_COLOR =
     "ChartBadPairsColor";

  private static final String TOK_BAD_SHOWN_LOCATION_COLOR =
     "ChartBadShownLocationColor";

  private static final String TOK_GOOD_SYMBOL =
     "ChartGoodSymbol";

  private static final String TOK_BAD_SYMBOL =
     "ChartBadSymbol";

  public static final String DEFAULT_GOOD_SYMBOL = "CIRCLE_FILL";
  public static final String DEFAULT_BAD_SYMBOL = "CIRCLE_FILL";

  /**
   * The plain colours are for good pairs and the "bad" colours for bad ones; each has one colour
   * for the shown location and one for all other pairs.
   */
  private Color _pairPointColor;
  private Color _shownLocationColor;
  private Color _badPairPointColor;
  private Color _badShownLocationColor;

  private String _goodSymbol;
  private String _badSymbol;

  private int _locationListWidth;


  /**
   Constructor

   @param owner  The chart drawer that owns these properties
   */

  public IVPScatterChartProperties( ChartDrawer owner )
  {

    super( owner );

    // The default colour is turned into the same comma-separated string format that
    // processColorString parses, so a missing setting takes the same path as a configured one.
    _pairPointColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_PAIR_COLOR,
             HSwingFactory.
                generateColorString( Color.RED,
                ',' ) ),
          ',' );

    _shownLocationColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_SHOWN_LOCATION_COLOR,
             HSwingFactory.
                generateColorString( Color.BLUE,
                ',' ) ),
          ',' );

    _badPairPointColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_BAD_PAIR_COLOR,
             HSwingFactory.
                generateColorString( Color.LIGHT_GRAY,
                ',' ) ),
          ',' );

    _badShownLocationColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_BAD_SHOWN_LOCATION_COLOR,
             HSwingFactory.
                generateColorString( Color.DARK_GRAY,
                ',' ) ),
          ',' );

    // Both symbol defaults are "CIRCLE_FILL", so unless settings override them, good and bad
    // points differ only by colour.
    _goodSymbol = SystemSettings.retrieveSystemSettingString( TOK_GOOD_SYMBOL,
       DEFAULT_GOOD_SYMBOL );

    _badSymbol = SystemSettings.retrieveSystemSettingString( TOK_BAD_SYMBOL,
       DEFAULT_BAD_SYMBOL );

    // The setting is read as a double and truncated, so a value of 180.7 gives a width of 180.
    _locationListWidth = (int)SystemSettings.
       retrieveSystemSettingDouble(
          TOK_IVPDATA_LOCLIST_WIDTH,
          (double)BASE_IVPDATA_LOCLIST_WIDTH );

  }

  /**
   Initializes the chart properties.

   */

  public void initializeChartProperties()
  {

    // Load chart width and height
    loadSizeSettings( TOK_IVPDATA_CHART_WIDTH,
       825,
       TOK_IVPDATA_CHART_HEIGHT,
       BASE_IVPDATA_CHART_HEIGHT );

    // Load default font settings
    loadLabelSettings();

    // Load default point label settings
    loadPointLabelSettings();

    // Load properties specifying the lines and symbols
    // of the primary and secondary y axis.
    loadSymbolLineSettings(
       "ChartYAxis1SymbolSize", // symbolCharSizeToken
       5, // defaultSymbolCharSize
       "ChartYAxis1LineWidth", // lineThicknessToken
       3, // defaultLineThickness
       "ChartYAxis2SymbolSize", // secondarySymbolCharSizeToken
       5, // defaultSymbolCharSize
       "ChartYAxis2LineWidth", // secondaryLineThicknessToken
       3 ); // defaultSecondarylineThickness

    // Load default series characteristics
    loadSeriesSettings( "ChartPrimaryColors", // colorToken
       "ChartPrimarySymbols", // symbolToken
       "ChartSecondaryColors", // secondaryColorToken
       "ChartSecondarySymbols" ); // secondarySymbolToken

    // Load default axis limits
    loadAxisLimitsSettings();

    // Legend entries map as follows: 0 is a good pair at the shown location, 1 a bad one there, 2
    // a good pair elsewhere and 3 a bad one elsewhere. The legend must already hold at least four
    // entries.
    getLegendProps().getEntry( 0 ).setColor( getShownLocationColor() );
    getLegendProps().getEntry( 0 ).setShapeStr( getGoodSymbol() );
    getLegendProps().getEntry( 1 ).setColor( getBadShownLocationColor() );
    getLegendProps().getEntry( 1 ).setShapeStr( getBadSymbol() );
    getLegendProps().getEntry( 2 ).setColor( getPairPointColor() );
    getLegendProps().getEntry( 2 ).setShapeStr( getGoodSymbol() );
    getLegendProps().getEntry( 3 ).setColor( getBadPairPointColor() );
    getLegendProps().getEntry( 3 ).setShapeStr( getBadSymbol() );

  }

  /**
   Loads the axes limits settings.
   */

  public void loadAxisLimitsSettings()
  {
    // Both axes get limits from the same largest and smallest plot values, so the chart is square
    // in data terms. The drawer's X = Y line then runs from corner to corner.
    double largest = _chartDrawer.getPrimaryPlotData().findLargestPlotValue( true );
    double smallest = _chartDrawer.getPrimaryPlotData().findSmallestPlotValue( true );
    getXAxisProps().getLimits().computeDefaultAxisLimits( false, largest, smallest, true, true );
    getPrimaryYAxisProps().getLimits().computeDefaultAxisLimits( false, largest, smallest, true, true );

    // Records that the limits are set, after both axes have been computed.
    setLimitsHaveBeenSet( true );

  }

  /**
   * Builds a multi-line HTML title from @-tokens; the drawer's adjustLabelString replaces tokens
   * of this kind. The group must contain at least one location, because its first location
   * supplies the replacement context.
   */
  private String computeTitle()
  {
    VerificationGroup group = ( (IVPScatterChartDrawer)_chartDrawer ).getVerificationGroup();
    VerificationLocation aLocation = (VerificationLocation)( group.getVerificationLocations().get( 0 ) );
    new ArchiveDataType( aLocation.getPE() );

    IVPGenericStringAdjustor labelGen = new IVPGenericStringAdjustor( aLocation, group, null );

    // @DUREXTDESC is added only when every location in the group shares both duration and
    // extremum; otherwise the description would not hold for all the pairs.
    String durationExtremumDesc = "";
    if( group.doAllLocationsHaveTheSameDur() && group.doAllLocationsHaveTheSameExtremum() )
    {
      durationExtremumDesc = "@DUREXTDESC ";
    }

    String firstLineOfTitle = "Plot of Forecast-Observed " + durationExtremumDesc +
       "@PEDATATYPE" + " Data Pairs";
    // The RFC clause is appended only if @RFC resolves to a non-empty string that is not "NONE",
    // ignoring case and surrounding spaces.
    String rfcString = labelGen.replaceLabelWithAllReplacements( "@RFC" );
    if( ! ( rfcString.trim().equalsIgnoreCase( "NONE" ) || ( rfcString.length() <= 0 ) ) )
    {
      firstLineOfTitle += " for @RFC";
    }

    // Only the first line is wrapped, at 100 characters. The <br> tags separate the lines because
    // the title is rendered as HTML.
    String title = "<html>" + HString.wordWrap( firstLineOfTitle, 100 ) + "<br>";
    title += "Time Period: @ANALYSISWINDOW<br>";
    title += "Lead times: @LEADTIMES<br>";
    title += "Selected Location: @ONELOCNAME [@ONELIDSHEF]";

    // A response-times line is added only when the group defines at least one response-time
    // segment.
    SegmentedLine response = group.getResponseTimes();
    if( response.getNumberOfSegments() > 0 )
    {
      title += "<br>Response Times: @RESPTIMES";
    }

    return title;

  }

  public int getLocationListWidth()
  {
    return _locationListWidth;
  }

  /**
   * Returns the default labels in slot order: title, observed label, forecast label, an empty
   * string, "LOCATIONS  " and null. The observed label belongs to the X axis, where the drawer
   * draws the observed category bounds as vertical lines.
   */
  protected Vector computeDefaultLabels()
  {
    Vector v = new Vector();
    VerificationGroup group = ( (IVPScatterChartDrawer)_chartDrawer ).getVerificationGroup();

    // Applies the same rule as computeTitle, so the axis labels and the title agree on whether the
    // duration/extremum description appears.
    String durationExtremumDesc = "";
    if( group.doAllLocationsHaveTheSameDur() && group.doAllLocationsHaveTheSameExtremum() )
    {
      durationExtremumDesc = "@DUREXTDESC ";
    }

    v.addElement( computeTitle() );
    v.addElement( "Observed " + durationExtremumDesc + "@PEDATATYPE"
       + " (" + "@UNIT" + ")" );
    v.addElement( "Forecast " + durationExtremumDesc + "@PEDATATYPE"
       + " (" + "@UNIT" + ")" );
    v.addElement( new String( "" ) );
    v.addElement( "LOCATIONS  " );
    v.addElement( null );

    return v;

  }

  public Color getPairPointColor()
  {
    return _pairPointColor;
  }

  public Color getShownLocationColor()
  {
    return _shownLocationColor;
  }

  public Color getBadPairPointColor()
  {
    return _badPairPointColor;
  }

  public Color getBadShownLocationColor()
  {
    return _badShownLocationColor;
  }

  public String getGoodSymbol()
  {
    return _goodSymbol;
  }

  public String getBadSymbol()
  {
    return _badSymbol;
  }

}
