package ohd.hseb.rfc.chart.propmgr;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.ChartPropertyChangeListener;
import ohd.hseb.rfc.chart.props.ChartPropertyException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * <pre>
 * SYSTEM: ohd.hseb.rfc.chart.propmgr.ChartPropertyManager
 * MODULE: ChartPropertyManager
 * 
 * DESCRIPTION: Chart Property Manager dialog. A chart property manager is drawn to edit a specific instance
 * of ChartProperties.
 *
 * The Chart Property Manager dialog contains the following tabs:
 * Labels and Legend Settings tab.
 *
 * Other tab, contains the following sub tabs:
 *		Chart Size, Plot Area, Primary Y-Axis, Secondary Y-Axis Limits, X-axis Annotation, X-axis Limits.
 *
 * Conditions for the ChartPropertyManager
 *		1. No Secondary Y-Axis (plot data) - Secondary Y-Axis tab is disabled.
 *
 * </pre>
 */
public class ChartPropertyManager extends JDialog implements ActionListener
{
  private static final long serialVersionUID = 1L;

  //INDEX FOR THE TABS ON THE CHART PROPERTY MANAGER
  /**
   * TAB_TITLE_PANEL
   */
  public static final int TAB_TITLE_PANEL = 0;
  /**
   * TAB_OTHER_PANEL
   */
  public static final int TAB_OTHER_PANEL = 1;

  /**
   * <pre>
   * TOK_PROPMGR_BUTTON_FONT - system setting token for the font of the buttons on the
   * Chart Property Manager Dialog.
   *
   * ChartPropMgrWindowHeight - system setting token for the height of the dialog.
   *
   * ChartPropMgrWindowWidth - system setting token for the width of the dialog.
   * </pre>
   */
  public static final String TOK_PROPMGR_BUTTON_FONT = "ButtonFont";
  /**
   * The literals read in popupChartProperties repeat these two token strings, so keep both places
   * in step.
   */
  public static final String TOK_FRAME_HEIGHT = "ChartPropMgrWindowHeight";
  public static final String TOK_FRAME_WIDTH = "ChartPropMgrWindowWidth";

  /**
   * DEFAULT_HEIGHT
   */
  public static final int DEFAULT_HEIGHT = 450;
  /**
   * DEFAULT_WIDTH
   */
  public static final int DEFAULT_WIDTH = 725;

  protected ChartTitlePanel   _chartTitlePanel;
  protected ChartOtherPanel 	_chartOtherPanel;
  private ChartProperties 	_originalChartProperties;
  private ChartProperties 	_managedChartProperties;
  protected JButton 				       _okButton;
  protected JButton 				       _cancelButton;
  protected Font 				         _buttonFont;
  /**
   * Raw list of ChartPropertyChangeListener; each element is cast when the listeners are called.
   */
  private List 					         _chartPropertyChangesListeners;
  private boolean	              _areLegendSeriesLabelsEditable;

  protected JTabbedPane              _tabbedPane;
  
  
  /**
   * Constructor ChartPropertyManager
   */
  public ChartPropertyManager()
  {
  }
  
  
  /**
   * Constructor ChartPropertyManager
   *
   * @param parent JFrame
   * @param chartProperties ChartProperties
   */
  public ChartPropertyManager(JFrame parent, ChartProperties chartProperties)
  {
    super(parent, "Chart Property Manager", false);
    _areLegendSeriesLabelsEditable = true;
    _originalChartProperties = chartProperties;
    //managed chart prop is a copy of the original one, so the original one
    //is left untouched if the user cancels.
    _managedChartProperties = new ChartProperties(chartProperties);
    _chartPropertyChangesListeners = new ArrayList();
  }
  
  /**
   * Calls the processChartPropertyChange() method of each of the registered ChartPropertyChangeListeners.
   * Listeners are allowed to take any action they want as a result of the changes made to the
   * Managed ChartProperties.
   */
  private void callChartPropertyManagerListeners()
  {
	  // Listeners run in registration order and all receive the managed copy, never the original.
	  // A listener added twice is called twice.
	  for (int i = 0; i < _chartPropertyChangesListeners.size(); i++)
		  ((ChartPropertyChangeListener)_chartPropertyChangesListeners.get(i)).processChartPropertyChange(_managedChartProperties);
  }

  /**
   * Pops up the Chart Property Manager window allowing an end user to edit the Chart Properties
   *
   * @param settings ChartPropertyManagerSettings
   * @param startingTab int
   * @param startingSubTab int
   */
  public void popupChartProperties(ChartPropertyManagerSettings settings, int startingTab, int startingSubTab)
  {
	//clear up the old panels so that new ones are created.
    _chartTitlePanel = null;
    // Nulling both panels makes setupChartPropertyManagerPanel build fresh ones from the current
    // managed properties and settings.
    _chartOtherPanel = null;

    JPanel panel = setupChartPropertyManagerPanel(settings);

    _buttonFont = SystemSettings.retrieveSystemSettingFont(this.TOK_PROPMGR_BUTTON_FONT,
                                                 DefaultSystemSettings.DEFAULT_BUTTON_FONT);

    this.setLayout(new GridBagLayout());

    _okButton = HSwingFactory.createJButton("OK", _buttonFont, this);

    _cancelButton = HSwingFactory.createJButton("Cancel", _buttonFont, this);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    buttonPanel.add(_okButton);
    buttonPanel.add(_cancelButton);

    Insets theinsets = new Insets(0,0,0,0);

    GridBagConstraints constraints;

    // Weights of 50 and 1 give the tabs 50/51 of the extra height. With fill NONE the button row
    // stays at its preferred size.
    constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 50.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
    this.add(panel, constraints);

    constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
    this.add(buttonPanel, constraints);
    
    // pack computes a preferred size, but the setSize below replaces it with the configured or
    // default size.
    this.pack();
    // Modality is set before setVisible, so setVisible(true) blocks until dispose is called from
    // actionPerformed.
    this.setModal(true);
    
    // Both indexes must be non-negative to preselect a tab. Any startingTab other than
    // TAB_TITLE_PANEL sends the sub-index to the other panel.
    if (startingTab >= 0 && startingSubTab >= 0)
    {
      _tabbedPane.setSelectedIndex(startingTab);

      if (startingTab == TAB_TITLE_PANEL)
      {
        _chartTitlePanel.setSelectedTitleTab(startingSubTab);
      }
      else
      {
        _chartOtherPanel.setSelectedOtherPane(startingSubTab);
      }
    }

    // The settings are read as doubles and truncated by the cast, so 450.9 becomes 450.
    int height = (int) SystemSettings.retrieveSystemSettingDouble("ChartPropMgrWindowHeight", (double) this.DEFAULT_HEIGHT);
    int width = (int) SystemSettings.retrieveSystemSettingDouble("ChartPropMgrWindowWidth", (double) this.DEFAULT_WIDTH);
    this.setSize(width, height);  
    
    
    this.setVisible(true);
  }
  
  
  /**
   * Setup the Chart Property Manager Panel.
   *
   * @param settings ChartPropertyManagerSettings
   * @return JPanel
   */  
  protected JPanel setupChartPropertyManagerPanel(ChartPropertyManagerSettings settings)
  {
    if (_chartTitlePanel == null)
    {
      _chartTitlePanel = new ChartTitlePanel(_managedChartProperties, settings);
      
      // The editable flag is read only when the title panel is created.
      // setAreLegendSeriesLabelsEditable must therefore be called before popupChartProperties.
      if (!_areLegendSeriesLabelsEditable)
    	  _chartTitlePanel.getLegendEditingPanel().disableTextEditing();
    }
    if (_chartOtherPanel == null)
      _chartOtherPanel = new ChartOtherPanel(_managedChartProperties, settings);

    
    // A new tabbed pane is built on each call. The add order gives TAB_TITLE_PANEL 0 and
    // TAB_OTHER_PANEL 1.
    _tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

    //setup the chart data panel
    _tabbedPane.addTab("Labels and Legend Settings",  _chartTitlePanel);

    
    //setup the size, plot area, and axis tabs
    _tabbedPane.addTab("Chart Size, Plot Area, and Axis Settings",  _chartOtherPanel);

    
    JPanel panel = new JPanel(new GridLayout(1,1));

    panel.add(_tabbedPane);
    return panel;
  }
  
  /**
   * Returns if the axis limits have been changed.
   *
   * @return boolean
   */  
  private boolean haveAxisLimitsBeenChanged()
  {
  	//compare the primary Y Axis limits
  	if (_originalChartProperties.getPrimaryYAxisProps().getLimits().getMinimum() != _managedChartProperties.getPrimaryYAxisProps().getLimits().getMinimum())
  		return true;
  	// These are exact != comparisons on doubles, so any difference at all counts as a change.
  	if (_originalChartProperties.getPrimaryYAxisProps().getLimits().getMaximum() != _managedChartProperties.getPrimaryYAxisProps().getLimits().getMaximum())
  		return true;
  	
    //compare the secondary Y Axis limits
  	if (_originalChartProperties.getSecondaryYAxisProps().getLimits().getMinimum() != _managedChartProperties.getSecondaryYAxisProps().getLimits().getMinimum())
  		return true;
  	if (_originalChartProperties.getSecondaryYAxisProps().getLimits().getMaximum() != _managedChartProperties.getSecondaryYAxisProps().getLimits().getMaximum())
  		return true;

  	//for numerical or dates x axis, compare the upper and lower bounds of the x axis limits.
  	if (_managedChartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisNumerical() || _managedChartProperties.getOwningChartDrawer().getPrimaryPlotData().isXAxisDates())
    {
    	// The x axis type is taken from the managed properties' chart drawer.
    	if (_originalChartProperties.getXAxisProps().getLimits().getMaximum() != _managedChartProperties.getXAxisProps().getLimits().getMaximum())
    		return true;

      if (_originalChartProperties.getXAxisProps().getLimits().getMinimum() != _managedChartProperties.getXAxisProps().getLimits().getMinimum())
          return true;
    }
  	else
  	{
  		//for pointLabels x axis(strings) the axis values properties count as changed
  		//if they are no longer the default.
  		if (!_managedChartProperties.getXAxisProps().getAxisValuesProps().isThisPropertyDefault())
  			return true;
  	}
  	
  	// For a point-label x axis, non-default values return true above even when the original had
  	// the same values.
  	return false;
  }
  
  /**
   * Adds a listener to this dialog so that actions can be taken when the Managed ChartProperties change.
   *
   * @param listener ChartPropertyChangeListener
   */
  public void addChartPropertyChangeListener(ChartPropertyChangeListener listener)
  {
  	// Duplicates are not filtered out.
  	_chartPropertyChangesListeners.add(listener);
  }

  /**
   * Sets the ChartProperties managed by this dialog.
   *
   * @param props ChartProperties
   */
  public void setManagedChartProperties(ChartProperties props)
  {
  	// Panels already built keep the properties object they were given at creation.
  	_managedChartProperties = props;
  }

  /**
   * Returns the ChartProperties managed by this dialog.
   *
   * @return ChartProperties
   */
  public ChartProperties getManagedChartProperties()
  {
  	return _managedChartProperties;
  }
  
  /**
   * Sets the ChartProperties which were the starting points for the managed properties.
   *
   * @param props ChartProperties
   */
  public void setOriginalChartProperties(ChartProperties props)
  {
  	_originalChartProperties = props;
  }

  /**
   * Returns the ChartProperties which were the starting points for the managed properties.
   *
   * @return ChartProperties
   */
  public ChartProperties getOriginalChartProperties()
  {
  	return _originalChartProperties;
  }

  
  /**
   * Returns the ChartTitlePanel - User Interface Component.
   *
   * @return ChartTitlePanel
   */
  public ChartTitlePanel getTitlePanel()
  {
      return _chartTitlePanel;
  }

  
  /**
   * Returns the ChartOtherPanel - User Interface Component.
   *
   * @return ChartOtherPanel
   */
  public ChartOtherPanel getOtherPanel()
  {
      return _chartOtherPanel;
  }

  public JTabbedPane getTabbedPane()
  {
    return _tabbedPane;
  }
  
  /**
   * If this value is passed in as false then the LegendSeries Labels displayed in the 
   * Labels/Legend tab will not be editable.
   * @param areLegendSeriesLabelsEditable If the legend series labels are editable
   */
  public void setAreLegendSeriesLabelsEditable(boolean areLegendSeriesLabelsEditable)
  {
	  _areLegendSeriesLabelsEditable = areLegendSeriesLabelsEditable;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
  	if (e.getSource() == _okButton)
  	{
      try
      { 
        // Validation runs before any panel writes into the managed copy. On failure the dialog
        // stays open with nothing written back.
        _chartOtherPanel.checkForProperSliderBounds();
      }
      catch (ChartPropertyException cpe)
      {
        JOptionPane.showMessageDialog(this, "Error in property settings: \n" + cpe.getMessage(),
                                      "Chart Property Specification Error!", 
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      
    	_chartTitlePanel.updateManagedProperties();
      // Stores the current title sub-tab in the settings object shared with the caller.
      _chartTitlePanel.getChartPropertyManagerSettings().setSelectedTitleTab(_chartTitlePanel.getSelectedTitleTab());
      
      _chartOtherPanel.updateManagedProperties();
      

      // Runs after both panel updates, so the comparison sees the edited values.
      if (haveAxisLimitsBeenChanged())
      {
    	  // The original properties go into the managed copy's limits queue.
    	  _managedChartProperties.getLimitsQueue().pushIntoQueues(_originalChartProperties);
      }
      
      // Listeners run only after every panel has written back, so they see the final values.
      callChartPropertyManagerListeners();
		  
  		// Ends the modal block begun by setVisible(true).
  		dispose();      
  	}
  	else if (e.getSource() == _cancelButton)
  	  dispose();
  }
  
  
  

}
