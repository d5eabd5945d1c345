package ohd.hseb.rfc.chart.propmgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.rfc.chart.props.AxisProperty;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.ChartPropertyException;
import ohd.hseb.rfc.chart.props.LimitsProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * <pre>
 * SYSTEM: ohd.hseb.rfc.chart.propmgr.ChartOtherPanel
 * MODULE: ChartOtherPanel
 * 
 * DESCRIPTION: Class which edits chart properties of the managed ChartProperties object.
 *
 * This panel will place additional panels into the tabbed pane so that all of the
 * chart properties can be edited.
 *
 * Chart Size
 * Plot Area Tab
 * Axis Tab, contains sub panels to edit this instance of ChartProperties.
 * 
 * Three conditions for the xAxis panel.
 *		1. x axis is of type date.
 *		2. x axis is numerical.
 *		3. anything else is edited as point labels.
 * </pre>
 */
public class ChartOtherPanel extends JPanel 
{

  private static final long serialVersionUID = 1L;

  //INDEX FOR THE TABS ON THE CHART OTHER PANEL
  /**
   * TAB_INDEX_DIMENSIONS
   */
  public static final int TAB_INDEX_DIMENSIONS = 0;
  /**
   * TAB_INDEX_PLOT_AREA
   */
  public static final int TAB_INDEX_PLOT_AREA = 1;
  /**
   * TAB_INDEX_PRIMARY_Y_AXIS
   */
  public static final int TAB_INDEX_PRIMARY_Y_AXIS = 2;
  /**
   * TAB_INDEX_SECONDARY_Y_AXIS
   */
  public static final int TAB_INDEX_SECONDARY_Y_AXIS = 3;
  /**
   * TAB_INDEX_X_AXIS_ANNOTATION
   */
  public static final int TAB_INDEX_X_AXIS_ANNOTATION = 4;
  /**
   * TAB_INDEX_X_AXIS
   */
  public static final int TAB_INDEX_X_AXIS = 5;

  private JTabbedPane _tabbedPane;
  
  private TitledBorder _titleBorder;

  private AnnotationEditingPanel _xAxisAnnotationPanel;
 

  //generic content of the ChartOtherPanel
  private DimensionsEditingPanel _chartDimensionsPanel;
  private PlotAreaEditingPanel _plotAreaPanel;
  private NumericalLimitsEditingPanel _primaryYAxisLimitsPanel;
  private NumericalLimitsEditingPanel _secondaryYAxisLimitsPanel;
  /**
   * Holds a date, numerical or point-label limits panel, whichever createXAxisPanel chose for the
   * primary plot data's x axis type.
   */
  private PropertyEditingPanel _xAxisGenericPanel;
  // the date time format stuff stays with the x-axis
  private DateFormatEditingPanel _xAxisDateFormatPanel = null;
  

  private ChartProperties _managedChartProperties;
  private ChartPropertyManagerSettings _settings;
  
  
  /**
   * Constructor. ChartOtherPanel
   *
   * @param managedChartProperties ChartProperties
   * @param settings ChartPropertyManagerSettings
   */
  public ChartOtherPanel(ChartProperties managedChartProperties, ChartPropertyManagerSettings settings)
  {
    // The properties and settings must be assigned before any tab is built, because
    // createChartSizeTab and createChartYAxisTab read both fields.
    _managedChartProperties = managedChartProperties;
    
    setChartPropertyManagerSettings(settings);
    

    // WRAP_TAB_LAYOUT puts tabs on extra rows instead of a scrolling strip, so all six tabs stay
    // visible at once.
    _tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

    _titleBorder = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.YELLOW, Color.LIGHT_GRAY));

    

    // Index 0 (TAB_INDEX_DIMENSIONS). Unlike the axis tabs, the dimensions tab is added even when
    // the chart is empty.
    createChartSizeTab();
    

    
    // Create the plot area panel
    _plotAreaPanel = new PlotAreaEditingPanel(_managedChartProperties.getPlotAreaProps());    
    // Index 1 (TAB_INDEX_PLOT_AREA), also added without an empty-chart check.
    _tabbedPane.addTab("Plot Area",  _plotAreaPanel);
    

    
    // The returned panel is kept even when only a placeholder is shown, so the field is never
    // null. updateManagedProperties reads it only for a non-empty chart.
    _primaryYAxisLimitsPanel = createChartYAxisTab(_managedChartProperties.getPrimaryYAxisProps().getAxisLimitsProps(), 
    		_settings.getPrimaryYAxis(),
    		_managedChartProperties.getPrimaryYAxisProps().getLimits().getMaximum(),
    		_managedChartProperties.getPrimaryYAxisProps().getLimits().getMinimum(),
    		"Primary Y-Axis");

            
    _secondaryYAxisLimitsPanel = createChartYAxisTab(_managedChartProperties.getSecondaryYAxisProps().getAxisLimitsProps(), 
    		_settings.getSecondaryYAxis(),
    		_managedChartProperties.getPrimaryYAxisProps().getLimits().getMaximum(),
    		_managedChartProperties.getPrimaryYAxisProps().getLimits().getMinimum(),
    		"Secondary Y-Axis");
    
    if (!_managedChartProperties.isSecondaryYAxisPresent()) {
    	
        // The secondary tab exists in either case and is only disabled, which keeps index 3
        // stable. indexOfTab returns the first matching title, so tab titles must stay unique.
        _tabbedPane.setEnabledAt(_tabbedPane.indexOfTab("Secondary Y-Axis"),  false);
    }

    //Create a panel to edit the x axis tick mark annotations
    _xAxisAnnotationPanel = new AnnotationEditingPanel(_managedChartProperties.getXAxisProps());
    
    if (_managedChartProperties.getOwningChartDrawer().isChartEmpty())
    {
      // For an empty chart a disabled blank panel holds index 4. The annotation panel is still
      // built but is never shown or written back.
      _tabbedPane.addTab("X-Axis Annotation", new JPanel());
      _tabbedPane.setEnabledAt(_tabbedPane.indexOfTab("X-Axis Annotation"), false);
    }
    else
    {
      // add(String, Component) adds a tab with this title, the same as addTab.
      _tabbedPane.add("X-Axis Annotation", _xAxisAnnotationPanel);
    }
    
    //Create the x-axis panel.
    JPanel panel = createXAxisPanel(_managedChartProperties.getXAxisProps());
    
    if (_managedChartProperties.getOwningChartDrawer().isChartEmpty())
    {
      // The same placeholder rule applies at index 5. createXAxisPanel has already run here, so
      // _xAxisDateFormatPanel may be set even though its panel is not shown.
      _tabbedPane.addTab("X-Axis",  new JPanel());
      _tabbedPane.setEnabledAt(_tabbedPane.indexOfTab("X-Axis"), false);
    }
    else
    {
      _tabbedPane.addTab("X-Axis", panel);
    }
    
    //Highlight the selected tab
    setSelectedTab(_settings.getSelectedTab());

    // A 1x1 GridLayout makes the tabbed pane fill this whole panel.
    this.setLayout(new GridLayout(1,1));
    this.add(_tabbedPane);

  }  
  
  /**
   * <pre>
   * Checks that the lower bound of each edited axis is below its upper bound.
   * If a bound is not valid, a ChartPropertyException is raised.
   * </pre>
   * @throws ChartPropertyException
   */
  public void checkForProperSliderBounds() throws ChartPropertyException
  {
    // No check runs for an empty chart, which matches updateManagedProperties writing back only
    // the dimensions then. Equal bounds are rejected as well as inverted ones: minimum 5 with
    // maximum 5 fails.
    if (!_managedChartProperties.getOwningChartDrawer().isChartEmpty())
    {
      //someone set the run time of the x axis before the runstop time
      if (_managedChartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisDates() &&
          _managedChartProperties.getXAxisProps().getAxisLimitsProps().getMinimum() >= _managedChartProperties.getXAxisProps().getAxisLimitsProps().getMaximum())
      {
        throw new ChartPropertyException("X-axis lower bound date cannot be after or the same as its upper bound date.");
      }
      if (_managedChartProperties.getPrimaryYAxisProps().getAxisLimitsProps().getMinimum() >= _managedChartProperties.getPrimaryYAxisProps().getAxisLimitsProps().getMaximum())
      {
    	  throw new ChartPropertyException("Primary Y-Axis lower bound cannot be greater than or equal to its upper bound.");
      }
      if (_managedChartProperties.getSecondaryYAxisProps().getAxisLimitsProps().getMinimum() >= _managedChartProperties.getSecondaryYAxisProps().getAxisLimitsProps().getMaximum())
      {
    	  throw new ChartPropertyException("Secondary Y-Axis lower bound cannot be greater than or equal to its upper bound.");
      }
    }
  }
  
  /**
   * Sets the Tab to be selected
   *
   * @param selectedTab int
   */
  public void setSelectedTab(int selectedTab)
  {
    // setSelectedIndex accepts -1 for no selection and throws IndexOutOfBoundsException for any
    // other value outside 0..5. A stored selected tab must therefore be one of the TAB_INDEX
    // values.
    _tabbedPane.setSelectedIndex(selectedTab);
  }
  
  /**
   * Return the index of the selected tab
   *
   * @return int
   */
  public int getSelectedTab()
  {
    return _tabbedPane.getSelectedIndex();
  }
  
  /**
   * Set the current Chart Property to the passed in value
   *
   * @param props ChartProperties
   */
  public void setManagedChartProperties(ChartProperties props)
  {
    _managedChartProperties = props;
  }

  /**
   * Get the current Chart Property
   *
   * @return ChartProperties
   */
  public ChartProperties setManagedChartProperties()
  {
    return _managedChartProperties;
  }

  
  /**
   * Set the current Chart Property Settings to the passed in value
   *
   * @param settings ChartPropertyManagerSettings
   */
  public void setChartPropertyManagerSettings(ChartPropertyManagerSettings settings)
  {
    _settings = settings;
  }

  /**
   * Get the current Chart Property Settings
   *
   * @return ChartPropertyManagerSettings
   */
  public ChartPropertyManagerSettings getChartPropertyManagerSettings()
  {
    return _settings;
  }
  
  
  /**
   * Create a tab to edit the size of the Chart.
   *
   */
  protected void createChartSizeTab()
  {
    ChartPropertyManagerAxisSettings axisSettings = _settings.getChartDim();

    _chartDimensionsPanel = new DimensionsEditingPanel(_managedChartProperties.getChartDimensions(), axisSettings);

    _tabbedPane.addTab("Chart Dimension",   _chartDimensionsPanel);
  }
  
  
  /**
   * Create the bounds tab for the chart
   *
   * @param prop LimitsProperty
   * @param axisSettings ChartPropertyManagerAxisSettings
   * @param upperYAxis double
   * @param lowerYAxis double
   * @param tabTitle String
   * @return NumericalLimitsEditingPanel
   */
  protected NumericalLimitsEditingPanel createChartYAxisTab(LimitsProperty prop, 
                                                             ChartPropertyManagerAxisSettings axisSettings, 
                                                             double upperYAxis, 
                                                             double lowerYAxis, 
                                                             String tabTitle)
  {
    NumericalLimitsEditingPanel limitsPanel = new NumericalLimitsEditingPanel(prop, 
    		                                                                   axisSettings);

    if (_managedChartProperties.getOwningChartDrawer().isChartEmpty())
    {
      // The placeholder keeps this tab's position, and the limits panel is still returned to the
      // caller. The later indexOfTab lookup relies on tabTitle being unique.
      _tabbedPane.addTab(tabTitle, new JPanel());
      _tabbedPane.setEnabledAt(_tabbedPane.indexOfTab(tabTitle), false);
    }
    else
    {
      _tabbedPane.addTab(tabTitle,   limitsPanel);
    }

    return limitsPanel;
  }
  
  /**
   * Create a x-axis panel with bounds depending on the x-axis type (numeric, date, text).
   *
   * @param prop AxisProperty
   * @return JPanel
   */
  protected JPanel createXAxisPanel(AxisProperty prop)
  {
      // Dates are tested before numerical values, and anything else falls through to point labels.
      // Only the date branch sets _xAxisDateFormatPanel.
      if (_managedChartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisDates()) {
    	  _xAxisGenericPanel = new DateLimitsEditingPanel(prop.getAxisLimitsProps());

          TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                  "Date/Time Limits and Spacing",
                  new Font("Serif", Font.BOLD, 10));

          ((DateLimitsEditingPanel) _xAxisGenericPanel).getInteriorPanel().setBorder(titledBorder);
    	  
    	  _xAxisDateFormatPanel = new DateFormatEditingPanel(prop.getAxisDateFormatProps());

          titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                  "Date Format String",
                  new Font("Serif", Font.BOLD, 10));

          _xAxisDateFormatPanel.getInteriorPanel().setBorder(titledBorder);
          
          
    	  JPanel panel = new JPanel(new GridBagLayout());

          Insets theinsets = new Insets(0,0,0,0);

          GridBagConstraints constraints;

          // Row weights of 2.0 and 1.0 give the limits panel two thirds of any extra height. For
          // example, 90 extra pixels split as 60 for limits and 30 for the format panel.
          constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
          panel.add(_xAxisGenericPanel, constraints);    
          
          constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
          panel.add(_xAxisDateFormatPanel, constraints);          
                   
    	  
    	  return panel;
      } else if (_managedChartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisNumerical()) {
    	  _xAxisGenericPanel = new NumericalLimitsEditingPanel(prop.getAxisLimitsProps(), _settings.getXAxis());

    	  return _xAxisGenericPanel;
      } else {
          // The point-label panel edits the axis values rather than the limits, and uses the
          // current x axis tick label font.
          _xAxisGenericPanel = new AxisPointLabelsEditingPanel(prop.getAxisValuesProps(),
                  _managedChartProperties.getXAxisProps().getTickLabelProps().getFont());

    	  return _xAxisGenericPanel;
      }
  }
  
  
  /**
   * Updates the managed ChartProperties to reflect the changes made on the panels.
   */
  public void updateManagedProperties()
  {
    // The dimensions are always written back. The other panels are written back only for a
    // non-empty chart, the only case in which they were shown.
    _chartDimensionsPanel.updatePropertyToReflectPanel();
    
    if (!_managedChartProperties.getOwningChartDrawer().isChartEmpty())
    {    
      _plotAreaPanel.updatePropertyToReflectPanel();
      _primaryYAxisLimitsPanel.updatePropertyToReflectPanel();
      _secondaryYAxisLimitsPanel.updatePropertyToReflectPanel();
      _xAxisAnnotationPanel.updatePropertyToReflectPanel();
      _xAxisGenericPanel.updatePropertyToReflectPanel();

      // Null unless the x axis holds dates.
      if (_xAxisDateFormatPanel != null) {
          _xAxisDateFormatPanel.updatePropertyToReflectPanel();
      }
    } 
  }

  /**
   * Set the selected tab
   *
   * @param index The index of the tab to set the focus of the property manager to upon creation
   */
  public void setSelectedOtherPane(int index)
  {
    // Does the same as setSelectedTab, with the same index range.
    _tabbedPane.setSelectedIndex(index);
  }

  /**
   * Returns the x-axis annotation panel for the tab editor
   *
   * @return AnnotationEditingPanel
   */
  public AnnotationEditingPanel getChartXAxisTickTextAnnotation()
  {
    // Non-null after construction, even for an empty chart whose annotation tab is only a
    // placeholder.
    return _xAxisAnnotationPanel;
  }

  
}
