package ohd.hseb.rfc.ivp.chart;

import java.util.Vector;

import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;

/**
 * The chart properties of an IVP statistics chart: its labels come from the plot definition.
 */
public class IVPStatChartProperties extends ChartProperties
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPStatChartProperties";

  protected VerificationPlotInfo _plotInfo;

  /**
   * @param owner an IVPStatChartDrawer, whose plot definition the labels describe
   */
  public IVPStatChartProperties(ChartDrawer owner)
  {
    super(owner);
    // The owner must be an IVPStatChartDrawer, or this cast throws. The plot definition is read
    // once, here.
    _plotInfo = ((IVPStatChartDrawer)owner).getPlotInfo();
  }

  // the legend names the comparison variable, when there is one
  public String computeLegendTitle()
  {
    if (_plotInfo.getComparisonIndex() == 0)
    {
      return "";
    }
    return "@COMPVAR";
  }

  public String computeXAxisTitle()
  {
    // The x-axis index is used directly as an index into XAXIS_TITLES, so it must lie within that
    // array's range.
    return VerificationPlotInfo.XAXIS_TITLES[_plotInfo.getXAxisIndex()];
  }

  public String computeYAxisTitle(boolean forFirstAxis)
  {
    return _plotInfo.getStatInfo(forFirstAxis).getSelectedYAxisTitle();
  }

  public String computePlotTitle()
  {
    return "<html>Plot of " + _plotInfo.getStatInfo(true).getSelectedMasterName() + " for @PEDATATYPE Values<br>"
           + "Time Period: @ANALYSISWINDOW<br>Lead times: @LEADTIMES<br>Locations: @ALLLIDS";
  }

  // title, x-axis, y-axis, second y-axis, legend and an empty date stamp, in that order
  protected Vector computeDefaultLabels()
  {
    Vector v = new Vector();
    v.addElement(computePlotTitle());
    v.addElement(computeXAxisTitle());
    v.addElement(computeYAxisTitle(true));
    // The fourth slot is always filled: it holds an empty string when no statistic is chosen for
    // the second axis, so the later entries keep their positions.
    v.addElement(_plotInfo.areStatisticsChosenForDisplay(false) ? computeYAxisTitle(false) : "");
    // Uppercasing leaves "@COMPVAR" as it is; it only changes any lowercase text that a subclass
    // might return.
    v.addElement(computeLegendTitle().toUpperCase());
    v.addElement(null);
    return v;
  }
}
