package ohd.hseb.rfc.chart.propmgr;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.LabelProperty;

/**
 * <pre>
 * SYSTEM: ohd.hseb.rfc.chart.propmgr.ChartTitlePanel
 * MODULE: ChartTitlePanel
 * 
 * DESCRIPTION: Class which edits the labels of the managed ChartProperties object:
 * one tab each for the plot title, the axis titles, the legend title and the tick
 * mark font, and a tab for the legend's series.
 *
 * Only the labels the user altered are written back, so the others stay default.
 * </pre>
 */
public class ChartTitlePanel extends JPanel implements PropertyChangeListener
{
  private static final long serialVersionUID = 1L;

  //INDEX FOR THE TABS ON THE CHART TITLE PANEL
  public static final int TAB_INDEX_PLOT_TITLE = 0;
  /**
   * Indexes 0 to 5 also index _labelProps, _labelPanels and _labelAltered, so their order must
   * match LABEL_TAB_TITLES and _labelProps. The legend tab is 6 because it is added after the
   * label tabs.
   */
  public static final int TAB_INDEX_X_AXIS_TITLE = 1;
  public static final int TAB_INDEX_PRIMARY_Y_AXIS_TITLE = 2;
  public static final int TAB_INDEX_SECONDARY_Y_AXIS_TITLE = 3;
  public static final int TAB_INDEX_LEGEND_TITLE = 4;
  public static final int TAB_INDEX_TICK_MARKS = 5;
  public static final int TAB_INDEX_LEGEND = 6;

  private static final String[] LABEL_TAB_TITLES = {"Plot Title", "X-Axis Title", "Primary Y-Axis Title",
                                                     "Secondary Y-Axis Title", "Legend Title", "Tick Mark Font"};

  private JTabbedPane _tabbedPane;

  /** The labels edited on the label tabs, in tab order */
  private LabelProperty[] _labelProps;
  private TextFontChooserPanel[] _labelPanels;
  /**
   * Set only by propertyChange, so labels never touched are not written back and stay default.
   */
  private boolean[] _labelAltered;

  private LegendEditingPanel _legendEditingPanel;

  private ChartProperties _managedChartProperties;
  private ChartPropertyManagerSettings _settings;

  /**
   * Constructor ChartTitlePanel
   *
   * @param managedChartProperties ChartProperties
   * @param settings ChartPropertyManagerSettings
   */
  public ChartTitlePanel(ChartProperties managedChartProperties, ChartPropertyManagerSettings settings)
  {
    _managedChartProperties = managedChartProperties;
    _settings = settings;

    _labelProps = new LabelProperty[] {_managedChartProperties.getPlotTitle(),
                                       _managedChartProperties.getXAxisProps().getAxisLabelProps(),
                                       _managedChartProperties.getPrimaryYAxisProps().getAxisLabelProps(),
                                       _managedChartProperties.getSecondaryYAxisProps().getAxisLabelProps(),
                                       _managedChartProperties.getLegendProps().getLegendTitleProps(),
                                       _managedChartProperties.getXAxisProps().getTickLabelProps()};
    _labelPanels = new TextFontChooserPanel[_labelProps.length];
    _labelAltered = new boolean[_labelProps.length];

    _tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

    for (int i = 0; i < _labelProps.length; i++)
    {
      _labelPanels[i] = new TextFontChooserPanel(false);
      // Component changes are ignored while the stored values load, so loading does not count as a
      // user change.
      _labelPanels[i].setIgnoreComponentChanges(true);
      _labelPanels[i].setTextFieldText(_labelProps[i].getText());
      _labelPanels[i].setChosenFont(_labelProps[i].getFont());
      _labelPanels[i].setTextFieldColor(_labelProps[i].getColor());
      _labelPanels[i].setIgnoreComponentChanges(false);
      // The listener is added only after loading, for the same reason.
      _labelPanels[i].addPropertyChangeListener(this);

      _tabbedPane.addTab(LABEL_TAB_TITLES[i], _labelPanels[i]);
    }

    // the tick marks take the color of their axis title, so only their font is edited
    _labelPanels[TAB_INDEX_TICK_MARKS].removeColorButton();

    // The tab is disabled rather than removed, so the tab indexes stay valid.
    if (!_managedChartProperties.isSecondaryYAxisPresent())
      _tabbedPane.setEnabledAt(TAB_INDEX_SECONDARY_Y_AXIS_TITLE, false);

    _legendEditingPanel = new LegendEditingPanel(_managedChartProperties.getLegendProps());
    _tabbedPane.addTab("Legend", _legendEditingPanel);

    // Restores the tab last shown. An index beyond the tab count makes JTabbedPane throw.
    setSelectedTitleTab(_settings.getSelectedTitleTab());

    this.setLayout(new GridLayout(1,1));
    this.add(_tabbedPane);
  }

  /**
   * Updates the managed ChartProperties to reflect the changes made on the panels.
   */
  public void updateManagedProperties()
  {
    for (int i = 0; i < _labelProps.length; i++)
    {
      if (!_labelAltered[i])
        continue;

      // For example, a title typed as "a\nb" is stored as "a<br>b".
      _labelProps[i].setFont(_labelPanels[i].getTextFieldFont());
      // setting the color also marks the label as no longer default
      _labelProps[i].setColorAndChangeDefault(_labelPanels[i].getTextFieldColor());

      if (i == TAB_INDEX_TICK_MARKS)
      {
        // the y-axes show their tick marks in the x-axis tick mark font
        _managedChartProperties.getPrimaryYAxisProps().getTickLabelProps().setFont(_labelPanels[i].getTextFieldFont());
        // The secondary axis gets the font even when it is not present.
        _managedChartProperties.getSecondaryYAxisProps().getTickLabelProps().setFont(_labelPanels[i].getTextFieldFont());
      }
      else
      {
        // a template line cannot hold line breaks; the chart reads <br> as one
        _labelProps[i].setTextAndChangeDefault(_labelPanels[i].getTextFieldText().replaceAll("\n", "<br>"));
      }
    }

    // The legend is written back on every call, whether or not it was altered.
    _legendEditingPanel.updatePropertyToReflectPanel();
  }

  /**
   * Records which label the user altered.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Other property names from the panels are ignored.
    if (!evt.getPropertyName().equals(TextFontChooserPanel.PROPCHG_FONT_ALTERED) &&
        !evt.getPropertyName().equals(TextFontChooserPanel.PROPCHG_TEXT_ALTERED))
      return;

    // The source is compared by identity, so only the panel that fired is marked.
    for (int i = 0; i < _labelPanels.length; i++)
      if (evt.getSource() == _labelPanels[i])
        _labelAltered[i] = true;
  }

  public void setSelectedTitleTab(int index)
  {
    _tabbedPane.setSelectedIndex(index);
  }

  public int getSelectedTitleTab()
  {
    return _tabbedPane.getSelectedIndex();
  }

  public LegendEditingPanel getLegendEditingPanel()
  {
    return _legendEditingPanel;
  }

  public ChartPropertyManagerSettings getChartPropertyManagerSettings()
  {
    return _settings;
  }
}
