package ohd.hseb.rfc.ivp.chart;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 This class represents properties of the time series chart of forecast and observed values: the
 forecast time series (primary series, labelled with their basistimes) and the observed time series
 (secondary series, drawn against the same y axis).  The series are rebuilt whenever the selection
 changes; the settings a user gave a series are kept under its legend label.
 */

public class IVPTSChartProperties extends ChartProperties
{

  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPTSChartProperties";

  private static final String TOK_EMPHASIZED_COLOR =
     "ChartEmphasizedColor";

  private static final String TOK_WHISKER_COLOR =
     "ChartWhiskerColor";

  private static final String TOK_EMPHASIZED_OBS_SYMBOL =
     "ChartEmphasizedObservedSymbol";

  public static final String DEFAULT_EMPHASIZED_OBS_SYMBOL = "DIAMOND_FILL";

  private Color _emphasizedColor;
  private Color _whiskerColor;
  private String _emphasizedObservedSymbol;

  /**
   Legend label (trimmed) to the SeriesProperty last given to that series.
   */
  private HashMap _legendLabelToSeriesPropMap;

  /**
   Constructor

   @param owner  The chart drawer that owns these properties
   */

  public IVPTSChartProperties( IVPTSChartDrawer owner )
  {

    super( owner );

    _legendLabelToSeriesPropMap = new HashMap();

    // Colors are stored as comma-separated strings, as for the scatter chart: the emphasized
    // series defaults to black and the error bar whiskers to gray.
    _emphasizedColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_EMPHASIZED_COLOR,
             HSwingFactory.
                generateColorString( Color.BLACK,
                ',' ) ),
          ',' );

    _whiskerColor = HSwingFactory.
       processColorString(
          SystemSettings.retrieveSystemSettingString( TOK_WHISKER_COLOR,
             HSwingFactory.
                generateColorString( Color.GRAY,
                ',' ) ),
          ',' );

    _emphasizedObservedSymbol = SystemSettings.retrieveSystemSettingString( TOK_EMPHASIZED_OBS_SYMBOL,
       DEFAULT_EMPHASIZED_OBS_SYMBOL );

  }

  /**
   Loads the series of the current plot data with their default colors, symbols and sizes; unless
   resetToDefaults, a series whose legend label had settings before gets them back.

   @param resetToDefaults true forgets the settings kept for the legend labels.
   */
  public void reloadSeriesSettings( boolean resetToDefaults )
  {
    // Both loads rebuild the legend entries from the current plot data with their defaults. Kept
    // settings can only be reapplied after them.
    loadSeriesSettings( TOK_YAXIS1_COLORS, TOK_YAXIS1_SYMBOLS, TOK_YAXIS2_COLORS, TOK_YAXIS2_SYMBOLS );
    loadSymbolLineSettings( TOK_SYMBOLSIZE1, DEFAULT_SYMBOL_SIZE, TOK_LINEWIDTH1, DEFAULT_LINE_WIDTH,
       TOK_SYMBOLSIZE2, DEFAULT_SYMBOL_SIZE, TOK_LINEWIDTH2, DEFAULT_LINE_WIDTH );

    // After the clear, no entry finds kept settings. The map is then refilled from the defaults
    // just loaded.
    if( resetToDefaults )
    {
      _legendLabelToSeriesPropMap.clear();
    }

    List entries = getLegendProps().getAllEntries();
    for( int i = 0; i < entries.size(); i++ )
    {
      SeriesProperty entry = (SeriesProperty)entries.get( i );
      // Keys are trimmed on both put and get, so labels that differ only in surrounding blanks
      // share their settings. Series with equal labels share them too.
      SeriesProperty kept = (SeriesProperty)_legendLabelToSeriesPropMap.get( entry.getText().trim() );
      if( kept != null )
      {
        entry.copyFrom( kept );
      }
    }

    // Every current entry is recorded again, so new labels are added. Labels no longer shown keep
    // their old settings in the map.
    updateLegendLabelToSeriesPropMap( this );
  }

  /**
   Keeps a copy of each legend entry of the given properties under its label.
   */
  public void updateLegendLabelToSeriesPropMap( ChartProperties chartProperties )
  {
    List entries = chartProperties.getLegendProps().getAllEntries();
    for( int i = 0; i < entries.size(); i++ )
    {
      SeriesProperty entry = (SeriesProperty)entries.get( i );
      // A new SeriesProperty is stored, not the live legend entry.
      _legendLabelToSeriesPropMap.put( entry.getText().trim(), new SeriesProperty( entry ) );
    }
  }

  /**
   Loads the axes limits settings: the x axis spans the valid times and the y axis the values of
   the forecast and observed time series together.
   */
  public void loadAxisLimitsSettings()
  {
    ChartDataSource fcst = _chartDrawer.getPrimaryPlotData();
    ChartDataSource obs = _chartDrawer.getSecondaryPlotData();

    getXAxisProps().getLimits().computeDefaultAxisLimits( false,
       Math.max( fcst.findLargestPlotValue( true ), obs.findLargestPlotValue( true ) ),
       Math.min( fcst.findSmallestPlotValue( true ), obs.findSmallestPlotValue( true ) ), true, true );
    // The x axis holds dates: a date spacing, and limits on whole labels of it.
    AxisLimitsAndSpacing xLimits = getXAxisProps().getLimits();
    // The label spacing must be computed first, because the rounding below uses it.
    xLimits.computeAxisTickSpacingSettings( ChartDataSource.XAXIS_DATES, getXAxisProps() );
    // Rounds outward to whole label spacings. For example, with spacing 24, a minimum of 1000.3
    // becomes 984 and a maximum of 1010 becomes 1032. A zero spacing would give a non-finite
    // limit.
    xLimits.setMinimum( Math.floor( xLimits.getMinimum() / xLimits.getLabelSpacing() ) * xLimits.getLabelSpacing() );
    xLimits.setMaximum( Math.ceil( xLimits.getMaximum() / xLimits.getLabelSpacing() ) * xLimits.getLabelSpacing() );
    getPrimaryYAxisProps().getLimits().computeDefaultAxisLimits( false,
       Math.max( fcst.findLargestPlotValue( false ), obs.findLargestPlotValue( false ) ),
       Math.min( fcst.findSmallestPlotValue( false ), obs.findSmallestPlotValue( false ) ), true, true );

    setLimitsHaveBeenSet( true );
  }

  protected Vector computeDefaultLabels()
  {
    // Entries are positional, as for the scatter chart: the title, the x axis label, the y axis
    // label, an empty string, the legend heading, and then null.
    Vector v = new Vector();
    v.addElement( "<html>Time Series of Forecast and Observed @DUREXTDESC @PEDATATYPE<br>"
       + "Selected Location: @ONELOCNAME [@ONELIDSHEF]" );
    v.addElement( "Valid Time (Z)" );
    v.addElement( "@PEDATATYPE (@UNIT)" );
    // The empty fourth entry leaves the second y axis unlabelled; the observed series use the
    // first y axis.
    v.addElement( new String( "" ) );
    // The trailing blanks are part of the heading.
    v.addElement( "BASIS TIMES  " );
    v.addElement( null );

    return v;
  }

  public Color getEmphasizedColor()
  {
    return _emphasizedColor;
  }

  public Color getWhiskerColor()
  {
    return _whiskerColor;
  }

  public String getEmphasizedObservedSymbol()
  {
    return _emphasizedObservedSymbol;
  }

}
