package ohd.hseb.rfc.chart;

import RalriTia.Axis;
import RalriTia.BarLayer;
import RalriTia.Chart;
import RalriTia.DataSet;
import RalriTia.LegendBox;
import RalriTia.LineLayer;
import RalriTia.PlotArea;
import RalriTia.TextBox;
import RalriTia.XYChart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.chart.propmgr.ChartPropertyManagerAxisSettings;
import ohd.hseb.rfc.chart.propmgr.ChartPropertyManagerSettings;
import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.chart.props.AxisProperty;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.ChartPropertiesLoader;
import ohd.hseb.rfc.chart.props.ChartPropertyChangeListener;
import ohd.hseb.rfc.chart.props.PlotAreaProperty;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.graphics.PixelPoint;
import ohd.hseb.rfc.util.misc.HNumber;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * The <code>ChartDrawer</code> class contains the methods for drawing
 * a general <code>Chart</code> object with RalriTia. This class is
 * abstract; subclasses generate the plot data and implement the
 * abstract methods.
 */

abstract public class ChartDrawer implements ChartPropertyChangeListener
{
  /** for Serializable                                    */
  private static final long serialVersionUID = 1L;

  /** classname to be used in messages                    */
  final static String CLASSNAME            = "ChartDrawer";

  /** Plotting area buffer for the legend.                */
  public final static int LEGEND_BUFFER        = 150;

  /** Plotting area buffer for the 2nd y axis.            */
  public final static int SECOND_Y_AXIS_BUFFER = 50;

  /** The minimum Height of the active window.	      */
  public final static int BASE_FRAME_HEIGHT    = 500;

  /** File Type for Images				      */
  public final static int GIF  = 1;
  /** File Type for Images				      */
  public final static int JPEG = 2;
  /** File Type for Images				      */
  public final static int PNG  = 3;

  /** String type for Images				      */
  public final static String GIF_EXT = ".gif";
  /** String type for Images			              */
  public final static String JPEG_EXT = ".jpeg";
  /** String type for Images			              */
  public final static String JPG_EXT  = ".jpg";
  /** String type for Images			              */
  public final static String PNG_EXT = ".png";

	/** A static string containing the window height property */
	public static final String TOK_FRAME_HEIGHT = 	"ChartWindowHeight";
	
	/** A static string containing the window width property  
	 */
	public static final String TOK_FRAME_WIDTH = 	"ChartWindowWidth";
	
	/** A static string containing the chart background color */
	public static final String TOK_CHART_BGCOLOR = 	"ChartBGColor";
	
	/** A static string containing the exterior chart background color */
	public static final String TOK_CHART_EXTERIOR_BGCOLOR = 	"ChartExteriorBGColor";

	/** A static string containing the chart foreground color.	*/
	public static final String TOK_CHART_FGCOLOR = 	"ChartFGColor";	
	
	/** A static string containing the chart catagory line color */
	public static final String TOK_CHART_CATLINECOLOR = 	"ChartCatLineColor";
	
	/** A static string containing the chart grid line color      */
	public static final String TOK_CHART_GRIDCOLOR = 	"ChartGridColor";

	/**  A static string containing XY line color	               */
	public static final String TOK_CHART_XYLINECOLOR = 	"ChartXYLineColor";
	/**  A static string containing zoom line color	*/
	public static final String TOK_CHART_ZOOMLINECOLOR = 	"ChartZLineColor";	
	/**  A static string containing cross hair line color	       */
	public static final String TOK_CHART_CROSSHAIRCOLOR = 	"ChartCrossHairLineColor";

	/** Number of labels.                */
	public static final int NUMBER_OF_LABELS = 11;	
	
	/**  dataSource for the primary Y Axis values.                 */
	protected ChartDataSource _primaryDataSource;
	/**  dataSource for the secondary Y Axis values.               */
	protected ChartDataSource _secondaryDataSource;
	/**
	 * Reference to the chart that is drawn on the screen and RalriTia's properties.
	 */
	protected XYChart		_chart;
	/** Chart properties.                                                                  */
	protected ChartProperties       _chartProperties;
	/** General color properties.                                                          */
	protected ChartDrawerColors     _generalColorProps;
	/** The layout coordinator that determines the size and position of the chart elements. */
	protected ChartDrawerLayoutCoordinator _layoutCoord;	

	/**  Property Manager settings. */
	protected ChartPropertyManagerSettings _propMgrSettings;
	
	/** The full path of the background picture. */
  protected String _backgroundImageFullPathName;

  /**
   * Shared label-mode layers, one per plot type; reset to null at the start of every series pass.
   */
  private BarLayer        _barLayer;
  private LineLayer       _lineLayer;
  private LineLayer       _scatterLayer;
  /**
   * True if the grid is visible (default) or false if it has been
   * deselected.
   */
  protected boolean        _gridIsVisible;
  /** True if the secondary y axis is visible.                  */
  protected boolean        _secondaryYAxisIsVisible;

  /** 
   * The file name of the property template.
   */
  protected String _templateFileName;
  
  /** Map of series labels to the layer for which they are associated. */
  private HashMap _seriesLabelToLayerMap;
  /** A list of series labels in the order in which they were added. */
  private List _seriesLabelsList;
  /** true for an empty chart, false if the chart has data.          */
  private boolean _chartIsEmpty;  
  /** Special lines for drawing on the chart.                                    */
  protected ChartDrawerLines    _chartSpecialLines;  
  /** Zone properties for plotting a chart.                                                             */
  private ChartDrawerZones    _chartZones;
  /** Mark properties for plotting a chart.                                                             */
  private ChartDrawerMarks    _chartMarks;
  
//  ********************************************************
//  ****************    initialize     ****************
//  ********************************************************		
  /**
   * Initialize the objects that are required to draw the basic chart,
   * and then call dataChanged() to initialize the data objects.
   * 
   * @throws ChartCreationException 
   */
  public void initialize(boolean yaxis2) throws ChartCreationException 
  {	  
    //set initial values, usually for new ChartDrawers
    resetToDefault();
    // This must come after resetToDefault(), which forces the secondary axis off.
    _secondaryYAxisIsVisible	=	yaxis2;
    //create the plot data and properties for it.	  
    dataChanged(true);
  }

//////////////////////////////////////////////////////////////////  
// dataChanged  
//////////////////////////////////////////////////////////////////
  /**
   * Recreate the data used in the plot (for switching a plot,
   * for updating a plot in real-time, etc).
   * 
   * If "resetAllChartProperties" is set, all chart settings are
   * reinitialized; otherwise only the axis limits are reloaded.
   * 
   * @param resetAllChartProperties 
   * @throws ChartCreationException 
   */
  public void dataChanged (boolean resetAllChartProperties) throws ChartCreationException
  {
    if ( (_chartProperties != null) ) 
    {
      // Zoom history and the "limits set" flag are cleared before the data is rebuilt, because
      // limits recorded for the old data would not match the new data.
      _chartProperties.setLimitsHaveBeenSet(false) ;
      _chartProperties.getLimitsQueue().clearLimitsQueues();
    }
    
    recreatePlotData();

    // Subclasses must set the primary data source inside createPlotData(); without it nothing can
    // be drawn.
    if (_primaryDataSource == null)
    {    	  
			throw new ChartCreationException("Unable to initialize data for plot.\n");
    }
    // Both data sources must share the x-axis mode, because applyChartSeries picks label mode or
    // numeric mode from the primary source alone and applies it to the secondary series too.
    if (_secondaryDataSource != null )
    {
      //make sure both data sets are the same type
      if (_primaryDataSource.getXAxisMode() != _secondaryDataSource.getXAxisMode() )
      {    	
				throw new ChartCreationException("The primary and secondary plot data have different x-axis types.\n");
      }
    } 

    // if the chart property has 'not yet been loaded'; load it
    // otherwise, load just the axis limits
    if ( _chartProperties == null )    
    {   	      
      // First load: the properties are built from this drawer, fully initialized, and then
      // snapshotted as the defaults.
      _chartProperties = new ChartProperties(this);
      initializeChartSettings();
      recordDefaultChartProperties() ;  //store these properties so that we have defaults for later
    }

    else if (  (resetAllChartProperties == true   ) )     
    {
      initializeChartSettings() ;
      recordDefaultChartProperties() ;  //store these properties so that we have defaults for later
    }
    else 
    {
      // Without a full reset only the axis limits are reloaded for the new data, and only the
      // limit defaults are re-recorded, so user edits to colors, labels and series survive.
      _chartProperties.loadAxisLimitsSettings() ;
      recordDefaultAxisLimits();
    }    
  }

	/**  rests the properties/values to defaults.  */
	protected void resetToDefault()		
	{
		_seriesLabelToLayerMap = 	new HashMap();
		_seriesLabelsList 		 =  new ArrayList();
		_generalColorProps   = new ChartDrawerColors();	
    	_chartSpecialLines    = new ChartDrawerLines();
    	_chartZones                  = new ChartDrawerZones();
    	_chartMarks          = new ChartDrawerMarks();
    	_gridIsVisible               = true;
    	_secondaryYAxisIsVisible     = false;   
		_templateFileName 		= null;
    	_chartIsEmpty = false;
	}
  
  //////////////////////////////////////////////////////////////////  
  // recordDefaultChartProperties  
  //////////////////////////////////////////////////////////////////  
  /**
   * Copy the ChartProperties and save for later reuse. 
   * 
   * Requires that the ChartProperties be not null.
   */
  private void recordDefaultChartProperties() 
  {    
    // The default is cleared first, so the copy is made while no earlier default is attached to
    // the source.
    _chartProperties.setDefaultChartProperties( null );
    ChartProperties props = new ChartProperties (_chartProperties) ;
    _chartProperties.setDefaultChartProperties(props)  ;  
}

//////////////////////////////////////////////////////////////////  
// recordDefaultAxisLimits  
//////////////////////////////////////////////////////////////////
  /**
   * Copy the axis limits and save for later reuse. 
   * 
   * Requires that the chartProperties is not null. 
   */
  private void recordDefaultAxisLimits() 
  {   
    // The copy is passed for its limits only; the full defaults recorded earlier stay in place.
    ChartProperties props = new ChartProperties (_chartProperties) ;
    _chartProperties.setDefaultChartPropertiesLimitsOnly(props) ;  
  }

  /** It sets the chartPropertyManagerSettings.        */
	public void initializeChartPropertyManagerSettings()
	{
		// Reads the current axis ranges from _chart, so a chart must have been created first. The
		// y2 sliders are filled only when that axis is visible.
		_propMgrSettings =  new ChartPropertyManagerSettings();
		
		// for each axis: get the max and min values based on the plot data and attempt to round to 10's
		Axis axis	=	_chart.xAxis(); 
		double scale = _chartProperties.getXAxisProps().getLimits().getScale();
		double largest	=	axis.getMaxValue();
		double smallest = axis.getMinValue();
		computeDefaultAxisSliderSettings(_propMgrSettings.getXAxis(), largest, smallest, scale, 10);
		
		axis	=	_chart.yAxis(); 
		scale  = _chartProperties.getPrimaryYAxisProps().getLimits().getScale();
		largest	=	axis.getMaxValue();
		smallest = axis.getMinValue();
		computeDefaultAxisSliderSettings(_propMgrSettings.getPrimaryYAxis(), largest, smallest, scale, 10);

		if (_secondaryYAxisIsVisible)
		{
			axis	=	_chart.yAxis2(); 
			scale  = _chartProperties.getSecondaryYAxisProps().getLimits().getScale();
			largest	=	axis.getMaxValue();
			smallest = axis.getMinValue();
			computeDefaultAxisSliderSettings(_propMgrSettings.getSecondaryYAxis(), largest, smallest, scale, 10);
		}
	}

	/**
	 * It fills in the slider settings for the given axis  
	 * @param axisSettings
	 * @param largest
	 * @param smallest
	 * @param scale
	 * @param limitsFactor
	 */
	protected void computeDefaultAxisSliderSettings(ChartPropertyManagerAxisSettings axisSettings,
			double largest, double smallest, double scale, int limitsFactor)
	{
		// if the chart is empty, store default values; 
		// otherwise store the computed settings
		if (isChartEmpty() )
			axisSettings.resetToDefault();
		else 	
		{
			// Worked example with limitsFactor 10 and scale 0.1, largest 87.3 and smallest 12.4:
			// the maximum rounds to 90 and the minimum to 0, and dividing by the scale gives
			// slider bounds 900 and 0. The minor step is 10 and the major step is 100, so the
			// sliders move in tenths of a data unit.
			int scaleInvert		=	(int) (1/scale);
			
			// round the limits to the nearest multiple of limitsFactor
			int maximum				=	( ((int)largest+limitsFactor)/limitsFactor ) * limitsFactor;
			// Integer division truncates toward zero, so for positive values the minimum drops by
			// one full step, such as 12 to 0. The maximum always rises above the truncated largest
			// value, even when it is already a multiple; 90 becomes 100.
			int minimum				=	( ((int)smallest-limitsFactor)/limitsFactor ) * limitsFactor;
			// divide back in by the scale because the slider bars will be int's
			maximum				= 	(int) (maximum/scale);
			minimum				= 	(int) (minimum/scale);

			axisSettings.setLowerSliderScale( scale );
			axisSettings.setUpperSliderScale( scale );
			
			axisSettings.setLowerSliderMax( maximum );
			axisSettings.setUpperSliderMax( maximum );
			axisSettings.setLowerSliderMin( minimum );
			axisSettings.setUpperSliderMin( minimum );
			
			// Minor tick marks set to 1/10  of limitsFactor
			int minor =	(int) (limitsFactor/10/scale);

			// major ticks depend on the number of limitsFactor bins in the range
			double diff	=  (maximum * scale - minimum * scale)/limitsFactor;
			// capture small bins
			int major;
			// diff is the number of limitsFactor bins in the rounded range; 9.0 in the example
			// above. Six bins or fewer get half-bin major ticks, up to twelve get one-bin ticks,
			// and beyond that the tick grows with the bin count; 20 bins at factor 10 and scale 1
			// gives 20.
			if (diff <= 6)
				major =	(int) (limitsFactor/2/scale);
			else if  (diff > 6 && diff <= 12)
				major =	(int) (limitsFactor/scale);
			else
				major =	(int) (diff * (limitsFactor/10)/scale );

			axisSettings.setLowerSliderMajor( major );
			axisSettings.setUpperSliderMajor( major );
			axisSettings.setLowerSliderMinor( minor );
			axisSettings.setUpperSliderMinor( minor );
		}

	}
	
//////////////////////////////////////////////////////////////////  
// initializeChartSettings  
//////////////////////////////////////////////////////////////////
  /**
   * Set the chart properties by first loading the general
   * properties and then initializing the chart properties.
   */
  private void initializeChartSettings() 
  {
    // The color settings are loaded before the chart properties are initialized; the note below
    // requires the property initialization to come last.
    loadGeneralSettings();

    // load the individual settings for the chart--
    // Note that this must be the last thing executed

    _chartProperties.initializeChartProperties();
  }

//////////////////////////////////////////////////////////////////  
//  loadGeneralSettings
//////////////////////////////////////////////////////////////////  
  /**
   * Load the general properties that are common to
   * all chart types.
   * 
   * Loads the chart axis colors, plot area colors, and others.
   */
  private void loadGeneralSettings()
  {    
    _generalColorProps.loadSettings (TOK_CHART_BGCOLOR, TOK_CHART_EXTERIOR_BGCOLOR,
    		TOK_CHART_FGCOLOR, TOK_CHART_CATLINECOLOR, TOK_CHART_GRIDCOLOR,
        TOK_CHART_XYLINECOLOR, TOK_CHART_ZOOMLINECOLOR, TOK_CHART_CROSSHAIRCOLOR);  
  }
//////////////////////////////////////////////////////////////////  
//  applyChartProperties
//////////////////////////////////////////////////////////////////  
  /**
   * Apply all the properties stored in the ChartProperties class
   * to the chart before the chart is displayed. This method is where 
   * property values in RalriTia are actually modified.
   */
  private void applyChartProperties ()
  {
    // With no properties nothing is applied, leaving the chart without labels, series or axis
    // limits.
    if ( _chartProperties == null)
      return;

    // Point labels must reach the data sources before applyChartSeries, which reads them back
    // through getPointLabels().
    applyPointLabels();
    applyChartLabels();
    applyChartSeries();

    // do this last so that the axis limits and label formats are applied after the series
    applyAxisLimitsAndFormatAxisLabels();
  }
  
//////////////////////////////////////////////////////////////////  
//  applyPointLabels
//////////////////////////////////////////////////////////////////  
  /**
   * Apply the labels to the points. Only works for drawers that have point labels.
   */
  private void applyPointLabels ()
  {
    //set the point catagory labels on the data sources

    List pointLabels =  _chartProperties.getXAxisProps().getAxisValuesProps().getAxisLabels() ;
    // With no axis labels configured the data sources keep whatever point labels they already had.
    if (pointLabels == null || pointLabels.size() == 0 )
      return ;

    String[] strings  =  new String[pointLabels.size()]; 
      for (int i=0; i< strings.length; i++)
          strings[i] = (String) pointLabels.get(i); 
          
    // The secondary source gets the same category labels, so both series sets line up on one x
    // axis.
    _primaryDataSource.setPointLabels( strings);
    if(_secondaryDataSource != null)
      _secondaryDataSource.setPointLabels( strings);

  }

//////////////////////////////////////////////////////////////////  
//  applyChartLabelToOneAxis
//////////////////////////////////////////////////////////////////
  /**
   * Apply the tick label style and the title to one axis.
   *
   * @return the title box, or null if the axis has no title text
   */
  private TextBox applyChartLabelToOneAxis(Axis axis, AxisProperty axisProp, double fontAngle)
  {
    // Tick labels take their font from the tick label properties but their color from the axis
    // label properties.
    Font font = axisProp.getTickLabelProps().getFont();
    Color tickColor = axisProp.getAxisLabelProps().getColor();
    axis.setLabelStyle( HSwingFactory.generateRalriTiaFontString( font ), font.getSize(),
        Chart.CColor( tickColor ), axisProp.getAxisAnnotation() );

    // An empty title text adds no title box, so the caller leaves the coordinator's box for that
    // axis untouched.
    if (axisProp.getAxisLabelProps().getText().length() > 0)
    {
      font = axisProp.getAxisLabelProps().getFont();
      TextBox titleBox = axis.setTitle( adjustLabelString( axisProp.getAxisLabelProps().getText() ),
          HSwingFactory.generateRalriTiaFontString( font ), font.getSize(),
          Chart.CColor( axisProp.getAxisLabelProps().getColor() ) );
      titleBox.setFontAngle( fontAngle );
      return titleBox;
    }
    return null;
  }
  
//////////////////////////////////////////////////////////////////  
//  applyChartLabels
//////////////////////////////////////////////////////////////////
  /**
   * Add the label information (name of the axis, plot title, axis labels,
   * etc) to the plot.
   */
  private void applyChartLabels()
  {	  	  
    //x-Axis
    TextBox box = applyChartLabelToOneAxis(_chart.xAxis(), _chartProperties.getXAxisProps(), 0 );
    if(box != null)
      _layoutCoord.setXAxisTitleBox( box);

    //y1-Axis
    box = applyChartLabelToOneAxis(_chart.yAxis(), _chartProperties.getPrimaryYAxisProps(), 90 );
    if(box != null)
      _layoutCoord.setYAxis1TitleBox( box );
      
    //y2-axis
    if ( _secondaryYAxisIsVisible)
    {
      // The y2 title is rotated 270 degrees, the opposite of the 90 used for y1.
      box = applyChartLabelToOneAxis(_chart.yAxis2(), _chartProperties.getSecondaryYAxisProps(), 270 );    
      if(box != null)
        _layoutCoord.setYAxis2TitleBox( box );
    }
               
    Font font = _chartProperties.getPlotTitle().getFont();
    String title = 	_chartProperties.getPlotTitle().getText();
    TextBox titleBox  = _chart.addTitle( adjustLabelString(title), HSwingFactory.generateRalriTiaFontString( font ),
    		font.getSize(), Chart.CColor(_chartProperties.getPlotTitle().getColor() ) );
    titleBox.setAlignment( 7 );
    _layoutCoord.setTitleBox(titleBox); 
       
    //do this after the chart is laid out
    if(_layoutCoord.hasChartBeenLaidOut() )
    {
      // Before the first layout the coordinator has nothing to position against, so the title is
      // placed only in later passes.
      _layoutCoord.autoPositionAndSizeTitle();     
    }
    //add the legend box, if specified
    if (_chartProperties.getLegendProps().getShowLegendInPlot())     
      addLegendBox();
    
  }
//////////////////////////////////////////////////////////////////  
//  applyChartSeries
//////////////////////////////////////////////////////////////////
  /**
   * Add the layers for the primary and secondary series, the special
   * lines and any layers added by subclasses to the chart.
   */
  private void applyChartSeries()
  {
  	//clear the current state
    _barLayer =  null;
    _scatterLayer =  null;
    _lineLayer = null;
    // The map and the list are replaced on every pass, so they describe only the layers of the
    // chart currently being built.
    _seriesLabelToLayerMap = new HashMap(); // the label will be the key, the value will be the layer
    _seriesLabelsList = new ArrayList();    // preserves the order that the lines are added
    
    //add the lines
    if(_chartSpecialLines.areLinesInFront() )    
      addSpecialLinesLayers();
    
    //add layers before the actual series
    addFirstLayers( );
    
    
    //add the primary series (series order is important)
    // primary Y axis			
    String[] seriesLabels	=	new String[_primaryDataSource.getSeriesLabels().length];
    // The series settings list is read by series index, so it must hold at least as many entries
    // as the data source has series labels.
    List seriesSettings   =   _chartProperties.getLegendProps().getPrimarySeriesSettings();
    int i  =  0;
    for ( i=0; i<seriesLabels.length; i++)
    {   
    	SeriesProperty props = (SeriesProperty) seriesSettings.get( i );
      
      // Label mode draws categories from the data source's point labels; numeric mode uses the x
      // and y arrays.
      if ( _primaryDataSource.isXAxisPointLabels() )      
      {    	      
      	addLayer(_primaryDataSource.getPointLabels(), _primaryDataSource.getYSeries( i ), 
      			   props.getPlotType() , 
      			   props.getText(), props.getShapeStr(), props.getColor(), _chart.yAxis(), 
      			   props.getSymbolSize(), props.getLineWidth());
      }  
      else 
      {    
        // Real series data is fetched only after layout; the measuring pass passes one zero point.
        double xSeries[] = {0.0};
        double ySeries[] = {0.0};
        if (_layoutCoord.hasChartBeenLaidOut() )
        {
          xSeries = _primaryDataSource.getXSeries( i );
          ySeries = _primaryDataSource.getYSeries( i );
        }
        
      	addLayer(xSeries, ySeries, props.getPlotType() , 
        			   props.getText(), props.getShapeStr(), props.getColor(), 
        			   _chart.yAxis(), props.getSymbolSize(), props.getLineWidth());        
      }  
    }

    // secondary Y axis		
    if ( _secondaryDataSource != null )
    {
    	// Secondary series fall back to the primary y axis whenever y2 is hidden.
    	Axis usedYAxis  = _chart.yAxis();
    	if ( _secondaryYAxisIsVisible) 
    		usedYAxis = _chart.yAxis2();
    		
    	String[] seriesLabels2	=	new String[_secondaryDataSource.getSeriesLabels().length];    
    	seriesSettings = _chartProperties.getLegendProps().getSecondarySeriesSettings();    
    	for ( i=0; i<seriesLabels2.length; i++)
    	{      
    	  SeriesProperty props = (SeriesProperty) seriesSettings.get( i );
    	  // The mode test uses the primary source on purpose; dataChanged() already ensured both
    	  // sources share the same x-axis mode.
    	  if ( _primaryDataSource.isXAxisPointLabels() )      
    	  {    	    
    	    addLayer(_secondaryDataSource.getPointLabels(), _secondaryDataSource.getYSeries( i ), 
    	        props.getPlotType(), 
                props.getText(), props.getShapeStr(), props.getColor(),
                usedYAxis,  props.getSymbolSize(), props.getLineWidth());

    	  }  
    	  else 
    	  {      	        	   
    	    addLayer(_secondaryDataSource.getXSeries( i ), _secondaryDataSource.getYSeries( i ), 
    		        props.getPlotType(), 
    	            props.getText(), props.getShapeStr(), props.getColor(),
    			    usedYAxis,  props.getSymbolSize(), props.getLineWidth());
    	  }
    	}
    }  
    
    // The special lines go either before or after all series, depending on areLinesInFront(), but
    // always before the subclass's last layers.
    if(!_chartSpecialLines.areLinesInFront() )    
      addSpecialLinesLayers();
 
    //add layers after the actual series or marks/lines
    addLastLayers( );
  }

//////////////////////////////////////////////////////////////////  
//  applyAxisLimitsToAxis
//////////////////////////////////////////////////////////////////
  private void applyAxisLimitsToAxis( Axis axis, AxisLimitsAndSpacing limits, boolean isLinearScale)  
  {
    // Both scales take min, max, label step and tick step in that order; the date scale reads the
    // values as RalriTia date values.
    if (isLinearScale)	
      axis.setLinearScale( limits.getMinimum(), limits.getMaximum(), limits.getLabelSpacing() ,limits.getTickSpacing() );  //min max markLabelStep markTickStep    	 
    else    	
      axis.setDateScale(limits.getMinimum(), 
          limits.getMaximum(),limits.getLabelSpacing(),limits.getTickSpacing());
  }
  
//////////////////////////////////////////////////////////////////  
//  applyAxisLimitsAndFormatAxisLabels
//////////////////////////////////////////////////////////////////
  /**
   * Compute the axis scales and apply different formatting (like
   * number of places to display after the decimal) onto the 
   * axis label settings.
   */
  private void applyAxisLimitsAndFormatAxisLabels()
  {
    // xAxis lables
    if (_primaryDataSource.isXAxisDates() )
    {      
      applyAxisLimitsToAxis( _chart.xAxis(), _chartProperties.getXAxisProps().getLimits(), false    ) ;

      // The stored date format is wrapped as {value|format} for RalriTia.
      _chart.xAxis().setLabelFormat( 
          "{value|" + _chartProperties.getXAxisProps().getAxisDateFormatProps().getFormatString() + "}" ); 
    }
    else
    {
      applyAxisLimitsToAxis( _chart.xAxis(), _chartProperties.getXAxisProps().getLimits(), true ) ;
      // Numeric labels use RalriTia's {value|N,.} form: N decimal places, comma thousands
      // separator, period decimal point. With 2 places, 1234.5 shows as 1,234.50.
      _chart.xAxis().setLabelFormat("{value|" + 
          _chartProperties.getXAxisProps().getLimits().getDecimalPlacesForAxisLabels() 
          + ",.}" ); 
    }

    //y1 labels
    applyAxisLimitsToAxis( _chart.yAxis(), _chartProperties.getPrimaryYAxisProps().getLimits() , true);
    _chart.yAxis().setLabelFormat("{value|" + 
        _chartProperties.getPrimaryYAxisProps().getLimits().getDecimalPlacesForAxisLabels()  + ",.}" );  //fixed labels

    //y2 labels		
    if ( _secondaryYAxisIsVisible )
    {
      applyAxisLimitsToAxis( _chart.yAxis2(), _chartProperties.getSecondaryYAxisProps().getLimits() , true);
      _chart.yAxis2().setLabelFormat( "{value|" + 
          _chartProperties.getSecondaryYAxisProps().getLimits().getDecimalPlacesForAxisLabels() + ",.}" ); 
    }
  }
  
//////////////////////////////////////////////////////////////////  
//  addLegendBox
//////////////////////////////////////////////////////////////////  
  /**
   * Add the legend to the plot, if desired.
   */
  private void addLegendBox()
  {
    Font  font = _chartProperties.getLegendProps().getLegendTitleProps().getFont();    
    String title = _chartProperties.getLegendProps().getLegendTitleProps().getText();
    if (title != null && title.length() > 0 )
    { 
      // The legend title is added at 0,0 and moved into place by the layout coordinator.
      TextBox legendTitleBox = _chart.addText( 0,0, //doesn't matter what this is set to, because autoLayout will position it later
            adjustLabelString(title), HSwingFactory.generateRalriTiaFontString( font ), font.getSize(), 
                                  Chart.CColor( _chartProperties.getLegendProps().getLegendTitleProps().getColor() ) );
      _layoutCoord.setLegendTitleBox(legendTitleBox); 
    }
    
    LegendBox legendBox = _chart.addLegend( 0, 0, true );    
    // The legend starts at the right edge of the chart and keeps that spot only while automatic
    // positioning is on and no layout has run yet.
    legendBox.setPos( _chartProperties.getChartDimensions().getWidth(),0);
    if (! _chartProperties.getLegendProps().getLegendBoxProps().getAutomaticallyPositionBox()  )
          legendBox.setPos(_chartProperties.getLegendProps().getLegendBoxProps().getPosition().getX(),
                           _chartProperties.getLegendProps().getLegendBoxProps().getPosition().getY()) ;
    legendBox.setBackground( Chart.CColor(_generalColorProps.getPlotExteriorBGColor() ) , Chart.Transparent );	    
    legendBox.setFontStyle( HSwingFactory.generateRalriTiaFontString( font ) );
    legendBox.setFontSize( font.getSize() );
    legendBox.setReverse( false );  
       
    _layoutCoord.setLegendBox(legendBox); 
    if(_layoutCoord.hasChartBeenLaidOut() )
    {
      // In automatic mode the computed position is written back to the properties, so saved
      // templates and later passes reuse it.
      if(_chartProperties.getLegendProps().getLegendBoxProps().getAutomaticallyPositionBox() )
      {
        //if auto positioning, bring it into the default placement
        _layoutCoord.autoPositionLegend();     
        //store where it was put as the new position
        _chartProperties.getLegendProps().getLegendBoxProps().updatePositionForAutomaticComputation(
            new PixelPoint( _layoutCoord.getLegendUpperLeftXPosition(), _layoutCoord.getLegendUpperLeftYPosition() ));
      }
      
      // The title follows the legend in both automatic and manual modes.
      _layoutCoord.autoPositionLegendTitleRelativeToLegend(); //whether autoPositionLegend or not, make sure the title is where it should be
    }
  }
  
//////////////////////////////////////////////////////////////////  
//  addSpecialLinesLayers
//////////////////////////////////////////////////////////////////  
  private void addSpecialLinesLayers()
  {
    // each line uses two consecutive interval variables (x and y)
    for (int i=0; i< _chartSpecialLines.getNumberOfLines(); i++)
    {     
      // Special line i is built from interval variables 2i (x) and 2i+1 (y). Each line is always
      // plotted against the primary y axis, with no symbol and no legend entry.
      addLayer( _chartSpecialLines.getIntervals().getCopyOfVariable(i*2), _chartSpecialLines.getIntervals().getCopyOfVariable(i*2+1), 
          3, "" , "NONE" , _chartSpecialLines.getLineColor(i), _chart.yAxis(), 0 , _chartSpecialLines.getLineWidth(i));
    }    
  }

//////////////////////////////////////////////////////////////////  
//  layoutChart
//////////////////////////////////////////////////////////////////  
  private void layoutChart(int chartWidth, int chartHeight, int gridColorInt)
  {
    Messenger.writeMsg( 32808, "  Laying out the chart (rendering an internal image takes up most of the time)...\n");
    HStopWatch stopWatch = new HStopWatch();
    HStopWatch internalStopWatch = new HStopWatch();
    
    // lay out the chart in RalriTia to determine the actual plot area
    _layoutCoord = new ChartDrawerLayoutCoordinator(_chartProperties);
    _layoutCoord.initialize (chartWidth, chartHeight);
    Messenger.writeMsg( 32828, "    (layout coordinator initialization took"  +
        internalStopWatch.getElapsedMillis() + " msec.)\n");
    
    
    internalStopWatch = new HStopWatch();
    //create the chart
    _chart = new XYChart(chartWidth, chartHeight, Chart.CColor(_generalColorProps.getPlotInteriorBGColor()));  
    _chart.setPlotArea (0, 0, chartWidth, chartHeight, Chart.Transparent, -1 , -1 , gridColorInt, gridColorInt);
    _chart.setClipping (0);
    _chart.setAntiAlias(false);

    Messenger.writeMsg( 32828, "    (chart creation took " + internalStopWatch.getElapsedMillis() + " msec.)\n");

    internalStopWatch = new HStopWatch();
    //the subclass may do special items to the chart
    formatChartBeforePropertiesAreApplied(); 
    
    //apply all the properties
    applyChartProperties();    
 
    //the subclass may do special items to the chart
    formatChartAfterPropertiesAreApplied(); 

    Messenger.writeMsg( 32828, "    (formatting and property application took " + 
        internalStopWatch.getElapsedMillis() + " msec.)\n");
    
    internalStopWatch = new HStopWatch();    
    //build the chart
    _chart.makeImage(); //return an internal image rendering; Not needed, but it seems to make the layout get performed the last time, which helps with accuracy in some cases 
    Messenger.writeMsg( 32828, "    (internal chart rendering took " + 
        internalStopWatch.getElapsedMillis() + " msec.)\n");
    
    internalStopWatch = new HStopWatch();
    //if there is already a plot area for the chartProperties, reformat based on those values
    //otherwise, format the layout accordingly
    if(! _chartProperties.getPlotAreaProps().isThisPropertyDefault() ) 
      _layoutCoord.layoutChart(_chartProperties.getPlotAreaProps().getRect() );
    else
    {
      _layoutCoord.layoutChart(null);
      
      //store the plot area computed by the layout
      _chartProperties.getPlotAreaProps().setRect(_layoutCoord.getPlotAreaRectangle());            
      //change the default, because the change was generated through automatic layout 
      PlotAreaProperty prop       = (PlotAreaProperty) _chartProperties.getPlotAreaProps().getDefaultChartProperty();
      prop.setRect(_layoutCoord.getPlotAreaRectangle());           
    }

    Messenger.writeMsg( 32828, "    (parameter setting took " + 
        internalStopWatch.getElapsedMillis() + " msec.)\n");
    
    
    Messenger.writeMsg( 32808, "  Chart laid out in " +  stopWatch.getElapsedMillis() + " msec.\n");
  }
  
  
  /**
   * Creates the chart, laying it out first.
   */
  public synchronized void createChart ( ) 
  {
    createChart(true);
  }
  
  /** 
   * Draw a chart.
   * 
   * @param layoutChart Whether or not to recompute the plot area location.
   */
  public synchronized void createChart ( boolean layoutChart ) 
  {
    // The method is synchronized because _chart, _layoutCoord and the layer fields are replaced
    // during the build.
    Messenger.writeMsg( 32788, "Creating chart from scratch...\n");
    HStopWatch overallWatch = new HStopWatch();
    // The dimensions are read first, so _chartProperties must already exist; dataChanged() or
    // setChartProperties() provides it.
    int chartWidth = _chartProperties.getChartDimensions().getWidth();
    int chartHeight = _chartProperties.getChartDimensions().getHeight();
    
    if ( _primaryDataSource == null )
    {
      // Plot data is rebuilt here only when the sources were cleared, for example by
      // clearPlotData().
      recreatePlotData();
    }
    
    //zones and marks/lines must be prepared here because they are laid out later
    prepareSpecialLinesMarksAndZones();
    
    //set up the grid color with RalriTia
    int gridColorInt = Chart.Transparent;
    // When the grid is hidden, both grid color arguments get the fixed value passed elsewhere for
    // unused colors.
    if (_gridIsVisible )
    {
      gridColorInt = Chart.CColor(_generalColorProps.getGridColor() );
    }    
    
    // Without layout, the coordinator and plot area from the previous call are reused.
    // applyChartLabels() needs a coordinator, so the first call must lay out the chart.
    if (layoutChart)
      layoutChart(chartWidth, chartHeight, gridColorInt);
    
    Messenger.writeMsg( 32808, "  Building the chart (but not rendering it; that is done later)...\n");
    HStopWatch stopWatch = new HStopWatch();
    
    //create the chart
    _chart = new XYChart(chartWidth, chartHeight, Chart.CColor(_generalColorProps.getPlotExteriorBGColor()));

    //set up the plot area
    Rectangle rect = _chartProperties.getPlotAreaProps().getRect();      
    // The plot area comes from the properties, which the layout pass has just filled in when it
    // computed the area.
    PlotArea plotArea = _chart.setPlotArea (rect.x , rect.y, rect.width, rect.height, Chart.Transparent, -1 , -1 , gridColorInt, gridColorInt);
    plotArea.setBackground (Chart.CColor(_generalColorProps.getPlotInteriorBGColor() ));
    //set up the plot area BG picture
    if (_backgroundImageFullPathName != null  )
      plotArea.setBackground2( _backgroundImageFullPathName );
      
    _chart.setClipping ( 0 );
             
    _chart.setAntiAlias(false);

    //the subclass may do something before propertes are applied
    formatChartBeforePropertiesAreApplied(); 
    
    //apply all the properties
    applyChartProperties();     
    
    //the subclass may do something after properties have been applied
    formatChartAfterPropertiesAreApplied(); 

    /////////////////////////////////////
    // Chart Zones
    /////////////////////////////////////
    _chartZones.drawZonesOnChart( _chart );

    /////////////////////////////////////
    // Chart Markers
    /////////////////////////////////////
    _chartMarks.drawMarksOnChart( _chart );
           
    Messenger.writeMsg( 32808, "  Chart built in " +  stopWatch.getElapsedMillis() + " msec.\n");
    
    Messenger.writeMsg( 32788, "Chart created successfully in " + overallWatch.getElapsedMillis() + " msec.\n");
  }
 
//////////////////////////////////////////////////////////////////  
//  addLayer
//////////////////////////////////////////////////////////////////
  /**
   * Create a new Layer onto the chart, which is a set of data. This
   * basically wraps the RalriTia functionality so that code
   * is shared among chart types.
   *
   * @param xSeries     Array of X values (Date/Time)
   * @param ySeries     Array of Y values (Data)
   * @param plotType    type of plot: 0 scatter, 1 line, 3 line without symbols
   * @param initialSeriesLabel Series label as it shows up in the legend
   * @param shapeStr    Name of the symbol shape
   * @param color       Color of the data points to be plotted.
   * @param axis        Which of the 2 axis this series is plotted against
   * @param symbolSize  The size of the symbol to be drawn for each point
   * @param lineWidth	Line width (if the series is in a line plot).
   */
  protected void addLayer(double[] xSeries, double[] ySeries, int plotType, String initialSeriesLabel,
      String shapeStr, Color color, Axis axis, int symbolSize, int lineWidth)    
  {
    // A null label is treated as empty, so the series is drawn but never recorded in the legend
    // map or list.
    String seriesLabel = "";
    if (initialSeriesLabel != null )
    	seriesLabel = adjustLabelString(initialSeriesLabel);
    
    ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(shapeStr, color);
    
    // Until the layout coordinator reports that the chart has been laid out, every series is drawn
    // as a single zero point. The measuring pass then never has to render the full data.
    double[] xSeriesUsed = {0.0};
    double[] ySeriesUsed = {0.0};
    if (_layoutCoord.hasChartBeenLaidOut() )
    {
      //use the real data once the chart has been laid out
      xSeriesUsed = xSeries;
      ySeriesUsed = ySeries;
    }
    
    // The chosen plot type decides both the kind of layer and whether it is recorded. Types 0 and
    // 1 are recorded, type 3 never is, and any other value adds nothing.
    if ( plotType == 0  )
    {
      // A shape name that yields -999 falls back to CIRCLE_FILL, so scatter and line series always
      // carry a visible symbol.
      if (seriesSymbol.getSymbol() == -999 )
        seriesSymbol  =  new ChartDrawerSeriesSymbol("CIRCLE_FILL", color);
      
      LineLayer layer = _chart.addScatterLayer (xSeriesUsed, ySeriesUsed, // adding the two arrays
          seriesLabel, seriesSymbol.getSymbol(), symbolSize, seriesSymbol.getFillColor(), seriesSymbol.getLineColor() );
      
      DataSet set = layer.getDataSet(0); //will always be 0, since only 1 data set is plotted per layer
      set.setUseYAxis(axis);
      //if there is no series label, don't add to legend
      if (seriesLabel.length() > 0)
      {
    	  // The map holds a LineLayer here but a DataSet in the label-mode overload, so readers of
    	  // the map get mixed value types. A repeated label replaces the map entry, while the list
    	  // keeps both.
    	  _seriesLabelToLayerMap.put(seriesLabel, layer);
    	  _seriesLabelsList.add(seriesLabel);
      }
    }

    if (plotType == 1 )
    {
      if (seriesSymbol.getSymbol() == -999 )
        seriesSymbol  =  new ChartDrawerSeriesSymbol("CIRCLE_FILL", color);
      
      LineLayer layer =  _chart.addLineLayer(ySeriesUsed, seriesSymbol.getLineColor() ,seriesLabel , 0 );                   
      layer.setXData(xSeriesUsed); //timeseries charts call setXData; others call setLabels						
      layer.setLineWidth(lineWidth);
      
      DataSet set = layer.getDataSet(0);
      set.setUseYAxis(axis);
      set.setDataSymbol(seriesSymbol.getSymbol(), symbolSize, seriesSymbol.getFillColor(), seriesSymbol.getLineColor());
      //if there is no series label, don't add to legend
      if (seriesLabel.length() > 0)
      {
    	  _seriesLabelToLayerMap.put(seriesLabel, layer);
    	  _seriesLabelsList.add(seriesLabel);
      }
    }
    
    else if(plotType == 3 )
    {
      // Type 3 sets no data symbol and stays out of the legend map and list; the special lines use
      // this type.
      LineLayer layer = _chart.addLineLayer(ySeriesUsed, seriesSymbol.getLineColor(),seriesLabel , 0 );
      layer.setXData(xSeriesUsed); 
           
      DataSet set = layer.getDataSet(0);
      set.setUseYAxis(axis);
					
      layer.setLineWidth(lineWidth);
    }   
  }
  
//////////////////////////////////////////////////////////////////  
//  addLayer
//////////////////////////////////////////////////////////////////  
  /**
   * Create a new Layer onto the chart, which is a set of data. This
   * basically wraps the RalriTia functionality so that code
   * is shared among chart types.
   *
   * @param xSeries     Array of X point labels
   * @param ySeries     Array of Y values (Data)
   * @param plotType    type of plot: 0 scatter, 1 line, 2 bar
   * @param initialSeriesLabel Series label as it shows up in the legend
   * @param shapeStr    Name of the symbol shape
   * @param color       Color of the data points to be plotted.
   * @param axis        Which of the 2 axis this series is plotted against
   * @param symbolSize  The size of the symbol to be drawn for each point
   * @param lineWidth	Line width (if the series is in a line plot).
   */
  protected void addLayer(String[] xSeries, double[] ySeries, int plotType, String initialSeriesLabel,
          String shapeStr, Color color, Axis axis, int symbolSize, int lineWidth)    
          {
            String seriesLabel = "";
            if (initialSeriesLabel != null )
              seriesLabel = adjustLabelString(initialSeriesLabel);
            
            ChartDrawerSeriesSymbol seriesSymbol = new ChartDrawerSeriesSymbol(shapeStr, color);
            if (seriesSymbol.getSymbol() == -999 )
              seriesSymbol  =  new ChartDrawerSeriesSymbol("CIRCLE_FILL", color);
      
            // Label-mode placeholders mirror the numeric overload: one "NONE" category with one
            // zero value until the chart has been laid out.
            String[] xSeriesUsed = {"NONE"};
            double[] ySeriesUsed = {0.0};
            if (_layoutCoord.hasChartBeenLaidOut() )
            {
              //use the real data once the chart has been laid out
              xSeriesUsed = xSeries;
              ySeriesUsed = ySeries;
            }
            
            if ( plotType == 0  )
            {       
              // All label-mode scatter series share one layer, and the same holds for line and bar
              // series. The x-axis category labels are set only when the first layer of a type is
              // created, so later series reuse the first series' labels.
              if (_scatterLayer == null )
              {
                _chart.xAxis().setLabels (xSeriesUsed);
                _scatterLayer   = _chart.addLineLayer();	                
              }
              DataSet dataSet = _scatterLayer.addDataSet(ySeriesUsed,   Chart.Transparent, seriesLabel  );	            
              dataSet.setDataSymbol(seriesSymbol.getSymbol(), symbolSize, seriesSymbol.getFillColor(), seriesSymbol.getLineColor());	                        
              
              dataSet.setUseYAxis(axis);
              
              //if there is no series label, don't add to legend
              if (seriesLabel.length() > 0)
              {
            	  // In label mode each series is a data set inside a shared layer, so the data
            	  // set, not the layer, is what gets recorded under the label.
            	  _seriesLabelToLayerMap.put(seriesLabel, dataSet);
            	  _seriesLabelsList.add(seriesLabel);
              }
            }
      
            if (plotType == 1 )
            {
              if (_lineLayer == null )
              {
                _chart.xAxis().setLabels (xSeriesUsed);
                _lineLayer   = _chart.addLineLayer();	                
                // The line width comes from the first line series added to the shared layer;
                // widths passed for later series are ignored.
                _lineLayer.setLineWidth(lineWidth);
              }
            
              DataSet dataSet = _lineLayer.addDataSet(ySeriesUsed,   seriesSymbol.getLineColor(), seriesLabel  );
              dataSet.setDataSymbol(seriesSymbol.getSymbol(), symbolSize, seriesSymbol.getFillColor(), seriesSymbol.getLineColor());
              
              dataSet.setUseYAxis(axis);
              
              //if there is no series label, don't add to legend
              if (seriesLabel.length() > 0)
              {
                _seriesLabelToLayerMap.put(seriesLabel, dataSet);
                _seriesLabelsList.add(seriesLabel);
              }
            }
            
            if(plotType == 2 )
            {
              if (_barLayer == null )
              {
                _chart.xAxis().setLabels (xSeriesUsed);
                _barLayer = _chart.addBarLayer2( 3  );	                
                // Bars from different series in the shared layer overlap by half a bar width, with
                // a gap of half a bar between categories.
                _barLayer.setOverlapRatio(.5);       
                _barLayer.setBarGap(.5);
              }
                  
              DataSet dataSet  	= _barLayer.addDataSet(ySeriesUsed, seriesSymbol.getLineColor(), seriesLabel);
                
              dataSet.setUseYAxis(axis);
              
              //if there is no series label, don't add to legend
              if (seriesLabel.length() > 0)
              {
                _seriesLabelToLayerMap.put(seriesLabel, dataSet);
                _seriesLabelsList.add(seriesLabel);
              }
            }
          }

	/**
	 * Convert a label for use in RalriTia.
	 * @return The adjusted label with all <br> tags converted to newline characters
	 *         and the html tags removed.
	 */    
	protected String adjustLabelString(String labelString)
	{
		// RalriTia uses the /n character to indicate where a new line should be drawn		
		String temp =	labelString.replaceAll("<br>","\n");		
		// The tags are matched exactly and case-sensitively; "<html>Flow<br>cfs</html>" becomes
		// "Flow" and "cfs" on two lines. A null label throws, which is why both addLayer overloads
		// check for null first.
		temp				=	temp.replaceAll("<html>","");
		temp				=	temp.replaceAll("</html>","");		
		return temp;
	}	
  
  //////////////////////////////////////////////////////////////////  
  //  formatChartBeforePropertiesAreApplied
  //////////////////////////////////////////////////////////////////  
    /**
     * Override this method if a subclass should provide some addl formatting
     * before properties are applied.
     */
    protected  void formatChartBeforePropertiesAreApplied()  {    }
    
    
  //////////////////////////////////////////////////////////////////  
  //  addFirstLayers
  //////////////////////////////////////////////////////////////////
  
    /**
     * Override this method if a subclass should add layers
     * before the series are added.
     */
    protected void addFirstLayers()  {    }
    /**
     * Override this method if a subclass should add layers
     * after the series are added.
     */
    protected void addLastLayers()  {    }  
    /**
     * Override this method if a subclass should provide some addl formatting
     * after properties are applied.
     */
    protected  void formatChartAfterPropertiesAreApplied()  {    }  
    
//////////////////////////////////////////////////////////////////  
//  prepareSpecialLinesMarksAndZones
//////////////////////////////////////////////////////////////////
  /**
   * Override this method if a subclass should prepare special lines,
   * marks and zones before the chart is created.
   */
  protected  void prepareSpecialLinesMarksAndZones()  {    }   

  /**
   * Override this method if a subclass needs to update data 
   * when the axis limits change; Default is no action.
   */
  protected  void updateDataForAxisLimitsChange() {    }   

//////////////////////////////////////////////////////////////////  
//  recreatePlotData
//////////////////////////////////////////////////////////////////
  /**
   * Recreate the plot data (aka time series data sources, barb data
   * sources, etc.). This should NOT be confused with the drawing of
   * the chart, which is done by a separate interface.
   */
  public void recreatePlotData()
  {
    // Timing and messages wrap the subclass's createPlotData(), which must set the data sources.
    Messenger.writeMsg( 32788, "Creating the plot data...\n");
    HStopWatch stopWatch = new HStopWatch();
    createPlotData();
    Messenger.writeMsg( 32808, "Plot data created in " + stopWatch.getElapsedMillis() + " msec.\n");
  }  
  
  /** 
   * Create the plot data; implemented by subclasses.
   */
  public abstract void createPlotData( );	  
  
  
//////////////////////////////////////////////////////////////////  
//  computePixelCoordinates
//////////////////////////////////////////////////////////////////
  
  /**
   * Compute the pixel coordinates of the given data values.
   *
   * @param X The x data value (Date/Time)
   * @param Y The y data value (Data)
   *
   * @return Point of the X, Y coordinate's location on the screen.
   */
  public Point computePixelCoordinates (double X, double Y)
  {
    Point pt = new Point();
    
    // Uses the most recently built chart; Y maps against the primary y axis.
    pt.x = getChart().getXCoor( X );
    pt.y = getChart().getYCoor( Y );

    return( pt );
  }

//////////////////////////////////////////////////////////////////  
// computeDataCoordinates  
//////////////////////////////////////////////////////////////////
  /**
   * Given an xPixel and yPixel coordinate, compute the appropriate data
   * point (Date/Time vs Value). This does not require the data
   * points to be actual data points in the dataset of course.
   *
   * This method uses the generic
   * PlotData.computeAxisDataValue() method to perform the computation
   *
   * @param xPixelPoint X pixel point (upper left = 0)
   * @param yPixelPoint Y pixel point
   *
   * @return DataPoint object containing the data coordinates. Return null if
   *         the mouse click was out of the Y plotter.
   */
  public DataPoint computeDataCoordinates ( int xPixelPoint, int yPixelPoint) 
  {
    return computeDataCoordinates(xPixelPoint, yPixelPoint, false);    
  }
  
  //////////////////////////////////////////////////////////////////  
  // computeDataCoordinates  
  //////////////////////////////////////////////////////////////////
    /**
     * Given an xPixel and yPixel coordinate, compute the appropriate data
     * point (Date/Time vs Value). This does not require the data
     * points to be actual data points in the dataset of course.
     *
     * This method uses the generic
     * PlotData.computeAxisDataValue() method to perform the computation
     *
     * @param xPixelPoint X pixel point (upper left = 0)
     * @param yPixelPoint Y pixel point
     * @param includeMissingForOutsideLimits Whether points that would normally 
     * be outside the axis limits will be included in the results. If this is
     * set to true, missing data flags (-999) will be placed instead of points
     * outside the graph regions.
     *
     * @return DataPoint object containing the data coordinates. Return null if
     *         the mouse click was out of the Y plotter.
     */
    public DataPoint computeDataCoordinates ( int xPixelPoint, int yPixelPoint, boolean includeMissingForOutsideLimits) 
    {		
      // An empty chart has no meaningful axes, so no coordinate is returned.
      if (isChartEmpty())
        return null;
      
      //create the point
      DataPoint results = null;
      // The point holds the x value plus one y value per visible y axis: two values without y2,
      // three with it.
      if(_secondaryYAxisIsVisible)
        results = new DataPoint( 3 );
      else 
        results = new DataPoint( 2 );
    
        //determine the date/time for the given x point
        Rectangle rect = _chartProperties.getPlotAreaProps().getRect();
        // Values are rounded to two more decimal places than the axis labels show. The plot area's
        // left and right edges map to the axis minimum and maximum.
        results.setX( HNumber.roundDouble( PlotData.computeAxisDataValue(xPixelPoint, 
                _chart.xAxis().getMinValue(),
                _chart.xAxis().getMaxValue(),
                rect.x,
                rect.x+rect.width)  //gets right side of plotter area  
                , _chartProperties.getXAxisProps().getLimits().getDecimalPlacesForAxisLabels()  +2));   

        
        // -999 marks a pixel outside the axis; the whole point is dropped unless the caller asked
        // for missing flags.
        if (results.getX() == -999 && !includeMissingForOutsideLimits  )
          return null;

        // determine the data value for the given y point                
        results.setY( 0, HNumber.roundDouble(PlotData.computeAxisDataValue(yPixelPoint, 
                            _chart.yAxis().getMinValue(),
                            _chart.yAxis().getMaxValue(),
                            rect.y + rect.height,
                            rect.y)//gets beginning of plotter area
                            , _chartProperties.getPrimaryYAxisProps().getLimits().getDecimalPlacesForAxisLabels()  +2 ));
        
        if (results.getY(0) == -999 && !includeMissingForOutsideLimits  )
          return null;
        if (_secondaryYAxisIsVisible ) 
        {
          // The same pixel row is converted again against the y2 limits, giving the matching value
          // on the second axis.
          results.setY( 1, HNumber.roundDouble(PlotData.computeAxisDataValue(yPixelPoint,                             
                          _chart.yAxis2().getMinValue(),
                          _chart.yAxis2().getMaxValue(),                              
                          rect.y + rect.height,
                          rect.y)//gets beginning of plotter area
                          , _chartProperties.getSecondaryYAxisProps().getLimits().getDecimalPlacesForAxisLabels()  +2 ));                  
          if (results.getY(1) == -999 && !includeMissingForOutsideLimits  )
            return null;
        } //end of if y2Axis
        
        // Return the data
        return( results);    
    }

//////////////////////////////////////////////////////////////////  
//  createImageFile
//////////////////////////////////////////////////////////////////
  /**
   * Create an image using the RalriTia libraries of the
   * currently displayed plot.
   *
   * @param filename Full pathname of an image file
   *
   * @return boolean of success or failure
   */
  
  public boolean createImageFile( String filename )
  {	
    // Writes the chart currently held in _chart and returns RalriTia's result unchanged.
    if (!_chart.makeChart (filename ) )      
    {					
      return false;
    }

    return true;
  }
//////////////////////////////////////////////////////////////////  
//  saveChartProperties
////////////////////////////////////////////////////////////////// 
  /**
   * Save the chart properties to a file, as written by
   * ChartPropertiesLoader.writeChartProperties().
   *
   * @param file The file to write the properties to.
   */
  public void processSaveChartProperties( File file )
  throws IOException
  {								
    file.getAbsolutePath();			
    
    //save the File
    ChartPropertiesLoader saver = new ChartPropertiesLoader( _chartProperties ) ;
    saver.openPrintWriter( file );
    saver.writeChartProperties () ;	
    saver.closePrintWriter();
    
    // The template name is recorded only after the write and close succeed; an exception leaves
    // the previous name in place.
    _templateFileName = file.getAbsolutePath();
  }

//////////////////////////////////////////////////////////////////  
// loadChartProperties  
//////////////////////////////////////////////////////////////////
  /**
   * Open a chartPropertyBox file and load the specs/settings for
   * this chart. This should be executed right after the chart
   * is completely created.
   *
   * @param file File containing the chartPropertyBox settings
   */
  public void processLoadChartProperties( File file ) throws PropertyLoadException
  {
    ChartPropertiesLoader loader = new ChartPropertiesLoader(_chartProperties);
    loader.readChartPropertiesFromBatch( file );	
    _templateFileName = file.getAbsolutePath();
    // The properties are loaded in place, so the rebuild below receives the same instance and
    // copies nothing.
    processChartPropertyChange(_chartProperties);
  }
  
//////////////////////////////////////////////////////////////////  
// processChartPropertyChange  
////////////////////////////////////////////////////////////////// 
  /**
   * Respond to any changes that need to occur when the ChartProperties 
   * have been changed, and rebuild the chart.
   * 
   * @param chartProperties
   */
  public void processChartPropertyChange(ChartProperties chartProperties)
  {    
    Messenger.writeMsg( 32808, "A change to chart properties requires rebuilding the chart.\n");
 
    // A different instance, such as an edited copy from a dialog, is copied into the live
    // properties; the live instance itself is never replaced here.
    if (_chartProperties != chartProperties)
    {
      //the 2 are different instances, so copy the properties over 
      _chartProperties.copyFrom(chartProperties);
    }
    
    // Tick spacing is computed only when the chart has data.
    if (!isChartEmpty())
      _chartProperties.computeAxisTickSpacingSettings();
    
    //update the layout and real points in a chart or other subclass adjustments
    updateDataForAxisLimitsChange();
    
    // A property change always rebuilds with a full layout pass.
    createChart();
  }

//////////////////////////////////////////////////////////////////  
//  retrieveSeriesLabelIndex
//////////////////////////////////////////////////////////////////
  /**
   * Determine whether the coordinates of a mouse click has found the
   * location of a series label.
   *
   * @param pt Coordinate of where the mouse was clicked
   *
   * @return index of the series label, or -999 if no label was hit
   */
  public int retrieveSeriesLabelIndex ( Point pt )
  {
    //if the mouse click was not in the legend, return no reordering required
    if (! HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.getLegend().getImageCoor()))
        return -999;

    // Legend entries are tested in the order labels were recorded, and the first hit wins.
    // Unlabeled series have no entry.
    for (int i=0; i< _seriesLabelsList.size(); i++ )
    {
      if (HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.getLegend().getImageCoor2(i)))
        return i;
    }
    return -999;
  }

	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the primary Y Axis.
	 */
	public boolean isPointWithinPrimaryYAxis(Point pt)
	{		
		if ( _chart.yAxis() == null )
		{ return false; }		
		return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.yAxis().getAxisImageMap( 1, 10, "" ));
	}
	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the primary Y Axis labels.
	 */
  public boolean isPointWithinPrimaryYAxisLabels(Point pt)
  {   
    if ( _chart.yAxis() == null )
    { return false; }   
    
    return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.yAxis().getHTMLImageMap( "" ));
  }
  
  /**
   * Checks to see if a users mouse-click was within the range of
   * the primary Y Axis title.
   */
  public boolean isPointWithinPrimaryYAxisTitle(Point pt)
  {   
    if ( _layoutCoord.getYAxis1TitleBox() == null )
    { return false; }     
    return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getYAxis1TitleBox().getImageCoor());      
  }
	
	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the secondary Y Axis.
	 */
	public boolean isPointWithinSecondaryYAxis(Point pt)
	{		
	  // The visibility check keeps a hidden y2 axis from ever counting as hit.
	  if (! isSecondaryYAxisVisible())
	    return false;
	  
	  return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.yAxis2().getAxisImageMap( 1, 10, "" ));
	}
  /**
   * Checks to see if a users mouse-click was within the range of
   * the secondary Y Axis labels.
   */
  public boolean isPointWithinSecondaryYAxisLabels(Point pt)
  {   
  	  if (! isSecondaryYAxisVisible())
              return false;

  	  return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.yAxis2().getHTMLImageMap( "" ));
  }
  
  /**
   * Checks to see if a users mouse-click was within the range of
   * the secondary Y Axis title.
   */
  public boolean isPointWithinSecondaryYAxisTitle(Point pt)
  {     
    if (isSecondaryYAxisVisible() &&
        _layoutCoord.getYAxis2TitleBox() != null )
    {
      return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getYAxis2TitleBox().getImageCoor());
    }
    return false;
  }
	
	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the X Axis.
	 */
	public boolean isPointWithinXAxis(Point pt)
	{		
		if ( _chart.xAxis() == null )
		{ return false; }			
		return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.xAxis().getAxisImageMap( 1, 10, "" ));
	}
	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the X Axis labels.
	 */
	public boolean isPointWithinXAxisLabels(Point pt)
	{		
		if ( _chart.xAxis() == null )
		{ return false; }					
		return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _chart.xAxis().getHTMLImageMap( "" ));
	}
  
  /**
   * Checks to see if a users mouse-click was within the range of
   * the X Axis title.
   */
  public boolean isPointWithinXAxisTitle(Point pt)
  {   
    if ( _layoutCoord.getXAxisTitleBox() == null )
    { return false; }  
    return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getXAxisTitleBox().getImageCoor());    
  }
	
  
  /**
   * Checks to see if a users mouse-click was within the range of
   * the plot title.
   */
  public boolean isPointWithinPlotTitle(Point pt)
  {
    if ( _layoutCoord.getTitleBox() == null )
    { return false; }  
    return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getTitleBox().getImageCoor());    
  }
	/**
	 * Checks to see if a users mouse-click was within the range of
	 * the legend title.
	 */
	public boolean isPointWithinLegendTitle(Point pt)
	{		
		if ( _layoutCoord.getLegendTitleBox() == null )
		{ return false; }		
		return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getLegendTitleBox().getImageCoor() );		
	}
	
  /**
   * Checks to see if a users mouse-click was within the range of
   * the legend.
   */
  public boolean isPointWithinLegend(Point pt)
  {   
    if ( _layoutCoord.getLegendBox() == null )
    { return false; }   
    return HSwingFactory.isPointWithinRalriTiaImageCoordinates ( pt, _layoutCoord.getLegendBox().getImageCoor() );    
  }
  
  ////////////////////////////////////////////////////////    
  //              zoomInOnRegion                            
  //   
  ////////////////////////////////////////////////////////    
  /**
   * Zoom in on the given region.
   * 
   * @param lowerBoundsInDataValueScale datapoint containing x and y that
   * represent the lower (left) bounds
   * @param upperBoundsInDataValueScale right and upper corner
   */
  public void zoomInOnRegion(DataPoint lowerBoundsInDataValueScale, DataPoint upperBoundsInDataValueScale )
  {
    // Zoom is ignored on an empty chart or when either corner is missing. The chart itself is not
    // rebuilt here.
    if (isChartEmpty() || 
        lowerBoundsInDataValueScale == null || 
        upperBoundsInDataValueScale == null)
      return;
    
    getChartProperties().setAxisLimitsFromDataRectangle(
        lowerBoundsInDataValueScale, upperBoundsInDataValueScale, true);
    
    //update the layout and real points in a chart or other subclass adjustments
    updateDataForAxisLimitsChange();
  }

  ////////////////////////////////////////////////////////    
  //              zoomOutOneLevel                            
  //   
  ////////////////////////////////////////////////////////    
  /**
   * Return to the previous level of zoom.
   */
  public void zoomOutOneLevel( )
  {
    if (isChartEmpty() )
      return ;
    
    // This steps back one entry in the limits queue; dataChanged() clears that queue.
    getChartProperties().getLimitsQueue().recoverOldLimits(getChartProperties());
    
    //update the layout and real points in a chart or other subclass adjustments
    updateDataForAxisLimitsChange();
  }  
  
  ////////////////////////////////////////////////////////    
  //              zoomOutAllLevels                            
  //   
  ////////////////////////////////////////////////////////  
  /**
   * Return to the original limits.
   */
  public void zoomOutAllLevels( )
  {
    if (isChartEmpty() )
      return;
    
    getChartProperties().getLimitsQueue().recoverOriginalLimits(getChartProperties());
    
    //update the layout and real points in a chart or other subclass adjustments
    updateDataForAxisLimitsChange();
  }
  
  ////////////////////////////////////////////////////////    
  //              shiftZoomedRegionByAxisScales                            
  //   
  ////////////////////////////////////////////////////////    
  /**
   * Shift the current plot area by the given y and x amount, in units
   * of the axis scale. See shiftZoomedRegionByAxisLimits() for
   * the shift by axis width.
   */
  public void shiftZoomedRegionByAxisScales(double xMovementFactor, double yMovementFactor)
  {
    // Panning is a no-op for a zero move and when nothing has been zoomed, so the original view
    // cannot be shifted.
    if (xMovementFactor == 0 && yMovementFactor == 0)
      return;
    
    //no previous zoom area
    if (getChartProperties().getLimitsQueue().getNumberOfRecordedAxisLimits() == 0)
      return;
    
    getChartProperties().getXAxisProps().getLimits().shiftAxisByScaleFactor(xMovementFactor);
    getChartProperties().getPrimaryYAxisProps().getLimits().shiftAxisByScaleFactor(yMovementFactor);
    
    // The y2 axis moves by the same factor as the primary y axis so the two stay aligned.
    if ( isSecondaryYAxisVisible() )
      getChartProperties().getSecondaryYAxisProps().getLimits().shiftAxisByScaleFactor( yMovementFactor) ;

    //update the layout and real points in a chart or other subclass adjustments
    updateDataForAxisLimitsChange();    
  }
  
  ////////////////////////////////////////////////////////    
  //              shiftZoomedRegionByAxisLimits                            
  //   
  ////////////////////////////////////////////////////////    
  /**
   * Shift the current plot area by a multiple of the current axis
   * limits range (axis width), unlike shiftZoomedRegionByAxisScales().
   * 
   * @param xMovementFactor factor of the x axis width to shift by
   * @param yMovementFactor factor of the y axis width to shift by
   */
  public void shiftZoomedRegionByAxisLimits(double xMovementFactor, double yMovementFactor)
  {
    if (xMovementFactor == 0 && yMovementFactor == 0)
      return;
      
    //no previous zoom area
    if (getChartProperties().getLimitsQueue().getNumberOfRecordedAxisLimits() == 0)
      return;
      
    // Factors here are fractions of the current axis width; 0.5 moves the view by half its width.
    getChartProperties().getXAxisProps().getLimits().shiftAxisByAxisWidth(xMovementFactor) ;      
    getChartProperties().getPrimaryYAxisProps().getLimits().shiftAxisByAxisWidth(yMovementFactor) ; 
   if ( isSecondaryYAxisVisible() )
     getChartProperties().getSecondaryYAxisProps().getLimits().shiftAxisByAxisWidth( yMovementFactor) ;
   
   //update the layout and real points in a chart or other subclass adjustments
   updateDataForAxisLimitsChange();
 }
  
  /**
   * Clears any data associated with the chart, either primary or secondary.
   */
  public void clearPlotData()
  {
    // The next createChart() call rebuilds the data through recreatePlotData().
    _primaryDataSource =  null;
    _secondaryDataSource =  null;
  }

  
  /**
   * Verifies that the x and y values are within the x axis and
   * primary y axis limits.
   * 
   * @param xDataValue
   * @param yDataValue
   * @return true if both values are within the limits
   */
  public boolean isWithinPlottedRegion(double xDataValue, double yDataValue)
  {
    // Only the x axis and the primary y axis are checked; y2 limits are ignored.
    if (_chartProperties.getXAxisProps().getLimits().isValueWithinLimits(xDataValue) &&
        _chartProperties.getPrimaryYAxisProps().getLimits().isValueWithinLimits(yDataValue))
      return true; 
      
    return false;
  }
  
  
////////////////////////////////////////////////////////    
//              setGridVisible                            
//   
////////////////////////////////////////////////////////
  /** It sets the flag to show whether the grid is visible or not.        */
  public void setGridVisible(boolean visible)
  {  _gridIsVisible = visible;}

////////////////////////////////////////////////////////    
//             setYAxis2Visible                            
//   
////////////////////////////////////////////////////////
/** sets the secondary y Axis to visible or not visible.                 */
  public void setYAxis2Visible(boolean visible)
  {  _secondaryYAxisIsVisible = visible;}
  
  
  /**
   * It sets the "general" color properties for the chart.
   * @param colors
   */
  public void setGeneralColorProperties(ChartDrawerColors colors)
  {_generalColorProps = colors;}
  
  
  /**
   * Set the special line properties of the chart.
   * 
   * @param lines Special line properties
   */
  public void setSpecialLines(ChartDrawerLines lines)
    {_chartSpecialLines = lines;}

////////////////////////////////////////////////////////    
//              setChartProperties                            
//   
////////////////////////////////////////////////////////
/**
 * Sets the chart properties.
 * 
 * @param chartProperties
 */
  public void setChartProperties(ChartProperties chartProperties)
  {_chartProperties = chartProperties;}

  /**
   * Set the PlotData for Y1.
   * @param data
   */
  protected void setPrimaryPlotData( ChartDataSource data )
  {_primaryDataSource = data;}
  /**  Sets the PlotData for Y2.                 */
  protected void setSecondaryPlotData( ChartDataSource data )
  {_secondaryDataSource = data;}
  
  /**
   * Mark a chart drawer as empty or not.
   * @param b
   */
  public void setChartIsEmpty(boolean b)
  {_chartIsEmpty = b;}
  
  /**
   * Set the file location of the background image that will be used for the graph.
   */
  public void setBackgroundImageFileName( String name)
  {_backgroundImageFullPathName = name;}


  /**
   * Retrieve the chart object associated with this drawer.
   * @return RalriTia XYChart object.
   */
  public XYChart getChart()
  {return _chart;}  
  
	/**
	 * Returns a rendered image of the chart.
	 */
  public Image getChartImage()
  {return _chart.makeImage();}
  
  
  public ChartProperties getChartProperties()
  {return _chartProperties;}
  
  public ChartPropertyManagerSettings getChartPropertyManagerSettings()
  {return _propMgrSettings;}
   

  public ChartDataSource getPrimaryPlotData( )
  {return _primaryDataSource;}
  /**  Returns the PlotData for Y2.                 */
  public ChartDataSource getSecondaryPlotData(  )
  {return _secondaryDataSource;}
	
  /**
   * Get the color properties for this chart.
   * @return
   */
  public ChartDrawerColors getGeneralColorProperties()
  {return _generalColorProps;}
  
  public ChartDrawerLines getSpecialLines()
  {return _chartSpecialLines;}
  
  public ChartDrawerZones getChartZones()
  {return _chartZones;}
  
  public ChartDrawerMarks getChartMarks()
  {return _chartMarks;}
  
  public HashMap getSeriesLabelToLayerMap()
  {return _seriesLabelToLayerMap;}
  
  public List getSeriesLabelsList()
  {return _seriesLabelsList;}
  
  /**
   * True if the y2 axis is currently visible--false if not.
   * 
   * @return y2 visibility
   */
  public boolean isSecondaryYAxisVisible()
  {return _secondaryYAxisIsVisible;}

////////////////////////////////////////////////////////    
//   getTemplateFileName       		                     
//   
////////////////////////////////////////////////////////  
	/** Returns the template file name.     */
	public String getTemplateFileName()
	{ return _templateFileName;}  
	
  public boolean isChartEmpty()
  {return _chartIsEmpty;}
    
  /**
   * Sets the rectangle that represents the plot area.
   * @param rect
   */
  public void setPlotAreaRectangle(Rectangle rect)
  { _chartProperties.getPlotAreaProps().setRectAndChangeDefault(rect);}
	
	
	/** Returns the rectangle that represents the plot area.          */
	public Rectangle getPlotAreaRectangle()
	{ return getChartProperties().getPlotAreaProps().getRect(); }

	
	/** Returns the last chart layout **BY REFERENCE**.          */
	public ChartDrawerLayoutCoordinator getLayoutCoord()
	{ return _layoutCoord; }
	
	
  public boolean isXAxisDates()
  {
    // Requires the primary data source to be set.
    return _primaryDataSource.isXAxisDates();    
  }

}
