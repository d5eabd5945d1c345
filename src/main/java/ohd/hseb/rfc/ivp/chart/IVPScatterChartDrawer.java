package ohd.hseb.rfc.ivp.chart;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.ChartDrawerZoomable;
import ohd.hseb.rfc.ivp.core.IVPGenericStringAdjustor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.BoundedRegions;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 This class represents the object responsible for drawing a scatter chart
 of forecast-observed data pairs.
 */


public class IVPScatterChartDrawer extends ChartDrawer implements ChartDrawerZoomable
{

  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPScatterChartDrawer";

  /**
   Static constants for the variables in use.

   */
  static final int OBSERVED_VALUE = 0;
  static final int FORECAST_VALUE = 1;
  static final int LOCATION_OBS_VALUE = 2;
  static final int LOCATION_FCST_VALUE = 3;
  static final int NUM_VARIABLES = 4;

  static final String TOK_XYLINEWIDTH = "IVPDataXYLineWidth";
  static final String TOK_CATLINEWIDTH = "IVPDataCatLineWidth";

  static final int DEFAULT_XYLINEWIDTH = 3;
  static final int DEFAULT_CATLINEWIDTH = 3;

  /**
   A list of verification locations that have data to display.

   */
  private List _verificationLocationsWithData;

  /**
   The currently selected display location.

   */
  private VerificationLocation _selectedLocation;

  /**
   True => Paint the X = Y line.
   */
  private boolean _xyvis;

  /**
   True => Paint the category lines for the selected location.

   */
  private boolean _catLinesVis;

  /**
   Width of the XY line (X = Y).
   */
  private int _xyLineWidth;

  /**
   Width of the category lines.
   */
  private int _catLineWidth;

  /**
   The object that collates all of the data by sorting it into hashmaps
   and arrays and such so that it can be found efficiently.

   */
  private IVPDataHashMapper _mapper;

  protected VerificationGroup _verificationGroup;

  /**
   Constructs an IVPScatterChartDrawer.

   @param mapper The data for the locations in this scatter plot.
   @param locationsWithData A list of verification locations with data.
   @param vgroup The verification group being plotted.
   */
  public IVPScatterChartDrawer( IVPDataHashMapper mapper, List locationsWithData, VerificationGroup vgroup )
     throws ChartCreationException
  {

    super();

    // When "vsys_dir" is not defined, the background image path falls back to the current working
    // directory, giving "./app-defaults/ivp_chart_bg.png".
    String verifyDir = MiscTools.getAppsDefaults( "vsys_dir" );
    if( verifyDir == null )
    {
      verifyDir = ".";
    }

    _backgroundImageFullPathName = verifyDir
       + "/app-defaults/ivp_chart_bg.png";

    resetToDefault();

    _xyvis = false;
    _catLinesVis = false;
    _selectedLocation = null;

    _secondaryYAxisIsVisible = false;
    _secondaryDataSource = null;

    loadLineSettings();

    _mapper = mapper;
    // The caller's list is copied into a new list, so later adds or removes on it do not change
    // the locations this drawer shows.
    _verificationLocationsWithData = new ArrayList();
    _verificationLocationsWithData.addAll( locationsWithData );

    _chartProperties = new IVPScatterChartProperties( this );

    // Category lines are not visible by default.
    setCategoryLinesVisible( false );

    // We have to remember the vgroup in the event there is
    // not yet a selected location, etc.
    _verificationGroup = vgroup;

    // Kept after the group is stored, because computeTitle and computeDefaultLabels read the group
    // through getVerificationGroup without a null check.
    dataChanged( true );


  }

  /**
   Constructs an IVPScatterChartDrawer.

   @param data The data to be plotted.
   @param grp The verification group.
   */
  public IVPScatterChartDrawer( VerificationData data, VerificationGroup grp )
     throws ChartCreationException
  {

    super();

    String verifyDir = MiscTools.getAppsDefaults( "vsys_dir" );
    if( verifyDir == null )
    {
      verifyDir = ".";
    }

    _backgroundImageFullPathName = verifyDir
       + "/app-defaults/ivp_chart_bg.png";

    resetToDefault();

    _xyvis = false;
    _catLinesVis = false;
    _selectedLocation = null;

    _secondaryYAxisIsVisible = false;
    _secondaryDataSource = null;

    loadLineSettings();
    // This constructor takes no mapper or location list; setMasterDataSet builds the mapper,
    // location list, properties and group from the data.
    setMasterDataSet( data, grp );


  }

  private void loadLineSettings()
  {
    // Widths are read as doubles and truncated toward zero, so a setting of 2.9 gives a width of
    // 2.
    _xyLineWidth = (int)SystemSettings.retrieveSystemSettingDouble
       ( TOK_XYLINEWIDTH, (double)DEFAULT_XYLINEWIDTH );
    _catLineWidth = (int)SystemSettings.retrieveSystemSettingDouble
       ( TOK_CATLINEWIDTH, (double)DEFAULT_CATLINEWIDTH );
  }


  public void createPlotData()
  {
    // Fresh plot data starts with no selected location, and any secondary series is removed.
    IVPScatterPlotData data = new IVPScatterPlotData( _mapper, this );
    data.setSelectedLocation( null );
    setPrimaryPlotData( data );
    setSecondaryPlotData( null );
  }

  protected String adjustLabelString( String labelString )
  {
    if( labelString == null )
    {
      // A null label passes through unchanged.
      return null;
    }

    // This is null until a location is chosen, and the adjustor is then given a null location.
    VerificationLocation aLocation = _selectedLocation;
    IVPGenericStringAdjustor labelGen = new IVPGenericStringAdjustor( aLocation, getVerificationGroup(), null );
    return labelGen.replaceLabelWithAllReplacements( labelString );
  }

  /**
   Update the data set due to the change of the selection of a location.

   @param selectedLocation The newly selected location.

   */
  public void updateDataForSelectedLocation( VerificationLocation selectedLocation )
  {

    Messenger.writeMsg( 32788, "Updating the chart data for selection of a location.\n" );
    HStopWatch stopWatch = new HStopWatch();

    // The drawer's selection and the plot data's selection are set together so labels and category
    // lines follow the same location. The cast assumes the primary data is an IVPScatterPlotData,
    // as createPlotData sets it.
    _selectedLocation = selectedLocation;
    ( (IVPScatterPlotData)_primaryDataSource ).setSelectedLocation( selectedLocation );

    Messenger.writeMsg( 32808, "Updated data for selection of a location in "
       + stopWatch.getElapsedMillis() + " msec.\n" );

  }

  /**
   Update the data set due to a change in axis limits. (i.e., zooming)

   */
  public void updateDataForAxisLimitsChange()
  {

    Messenger.writeMsg( 32788,
       "Updating the chart data for possible axis limits change...\n" );
    // This runs for a possible limits change, so the arrays are repopulated on every call. The
    // same IVPScatterPlotData cast applies.
    HStopWatch stopWatch = new HStopWatch();

    ( (IVPScatterPlotData)_primaryDataSource ).repopulateDataArraysAndLists();

    Messenger.writeMsg( 32808, "Updated data for selected location in "
       + stopWatch.getElapsedMillis() + " msec.\n" );

  }


  protected void prepareSpecialLinesMarksAndZones()
  {
    // Lines are rebuilt on every pass; without the clear, each pass would add another copy.
    _chartSpecialLines.clearLines();
    _chartSpecialLines.setAreLinesInFront( true );

    if( _xyvis )
    {
      // The X = Y segment spans only the range both axes share. For example, X limits 0..100 and Y
      // limits 10..80 give a segment from (10,10) to (80,80).
      double lower = Math.max( this._chartProperties.getXAxisProps().getLimits().getMinimum()
         , this._chartProperties.getPrimaryYAxisProps().getLimits().getMinimum() );
      double upper = Math.min( this._chartProperties.getXAxisProps().getLimits().getMaximum()
         , this._chartProperties.getPrimaryYAxisProps().getLimits().getMaximum() );

      this._chartSpecialLines.addALine( lower, lower
         , upper, upper
         , _generalColorProps.getXEqualYLineColor(), _xyLineWidth );

    }

    // Now, draw the category lines.
    if( _selectedLocation != null && _catLinesVis )
    {

      // Observed values lie on X and forecast values on Y. Observed bounds therefore become
      // vertical lines across the Y range, and forecast bounds become horizontal lines across the
      // X range.
      BoundedRegions fcstBounds = _selectedLocation.
         getForecastBounds();
      BoundedRegions obsBounds = _selectedLocation.getObservedBounds();

      double[] bnds;
      int i;

      bnds = obsBounds.getBounds();
      // The first and last bounds are skipped so only interior category edges are drawn. Bounds
      // {0, 10, 50, 100} give lines at 10 and 50, and fewer than three bounds draw nothing.
      for( i=1; i < ( bnds.length - 1 ); i++ )
      {
        this._chartSpecialLines.addALine( bnds[i]
           , this._chartProperties.getPrimaryYAxisProps().getLimits().getMinimum()
           , bnds[i]
           , this._chartProperties.getPrimaryYAxisProps().getLimits().getMaximum()
           , _generalColorProps.getSpecialLineColor(), _catLineWidth );
      }
      bnds = fcstBounds.getBounds();
      for( i=1; i < ( bnds.length - 1 ); i++ )
      {
        this._chartSpecialLines.addALine( this._chartProperties.getXAxisProps().getLimits().getMinimum()
           , bnds[i]
           , this._chartProperties.getXAxisProps().getLimits().getMaximum()
           , bnds[i]
           , _generalColorProps.getSpecialLineColor(), _catLineWidth );
      }
    }
  }

  public void clearLines()
  {
    // Both flags are also turned off; otherwise the next prepareSpecialLinesMarksAndZones call
    // would add the lines back.
    _chartSpecialLines.clearLines();

    setCategoryLinesVisible( false );
    setXYLineVisible( false );
  }

  /**
   Sets the master data set for this drawer.  This involves ingesting the data
   in a master data object and adjusting the chart properties to match.

   @param data The arrayset of data used to plot this chart.
   @param vgroup The verification group being plotted.
   */
  public void setMasterDataSet( VerificationData data, VerificationGroup vgroup )
     throws ChartCreationException
  {
    // The mapper is rebuilt from scratch for the new data, and its time series maps are filled
    // before anything else reads it.
    _mapper = new IVPDataHashMapper( vgroup, data.getLocationIdentifiers(), data.getForecastTypeSources() );
    _mapper.buildTimeSeriesMaps( data.getRawPairs(), data.getBadData() );

    _verificationLocationsWithData = data.getLocationIdentifiers();

    // The properties are recreated so they are built against the new data set.
    _chartProperties = new IVPScatterChartProperties( this );

    // Category lines are not visible by default.
    setCategoryLinesVisible( false );

    // We have to remember the vgroup in the event there is
    // not yet a selected location, etc.
    _verificationGroup = vgroup;

    // Notify that the data has changed.
    dataChanged( true );
  }

  /**
   Sets whether the XY line is visible.

   @param visible true or false.
   */
  public void setXYLineVisible( boolean visible )
  {
    _xyvis = visible;
  }

  /**
   Gets whether the XY line is visible.

   @return visible True or false.
   */
  public boolean getXYLineVisible()
  {
    return _xyvis;
  }

  /**
   Sets whether the category lines are visible.

   @param visible The visibility state.
   */
  public void setCategoryLinesVisible( boolean visible )
  {
    _catLinesVis = visible;
  }

  /**
   Gets whether the category lines are visible.

   @return visible The visibility state.
   */
  public boolean getCategoryLinesVisible()
  {
    return _catLinesVis;
  }

  /**
   Gets the hashmapper for data.

   @return hashmapper The hashmapper for data.
   */
  public IVPDataHashMapper getHashMapper()
  {
    return _mapper;
  }

  /**
   Gets a list of the locations with data (and to show).

   @return locations A list of the locations with data.
   */
  public List getVerificationLocationsWithData()
  {
    return _verificationLocationsWithData;
  }

  /**
   Gets the selected location.

   @return location The selected location.
   */
  public VerificationLocation getSelectedLocation()
  {
    return _selectedLocation;
  }

  /**
   Sets the verification group.

   @param grp The verification group.
   */
  public void setVerificationGroup( VerificationGroup grp )
  {
    this._verificationGroup = grp;
  }

  /**
   Gets the verification group.

   @return grp The verification group.
   */
  public VerificationGroup getVerificationGroup()
  {
    return _verificationGroup;
  }

}
