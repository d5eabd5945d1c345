package ohd.hseb.rfc.ivp.chart;

import javax.swing.JFrame;

import ohd.hseb.rfc.chart.propmgr.ChartPropertyManager;
import ohd.hseb.rfc.chart.props.ChartProperties;

/**
 * The chart property manager dialog of the IVP chart displays.
 */
public class IVPChartPropertyManager extends ChartPropertyManager
{
  private static final long serialVersionUID = 1L;

  /**
   * Passes the parent frame and chart properties unchanged to the shared chart property manager
   * dialog.
   */
  public IVPChartPropertyManager(JFrame parent, ChartProperties chartProperties)
  {
    super(parent, chartProperties);
  }
}
