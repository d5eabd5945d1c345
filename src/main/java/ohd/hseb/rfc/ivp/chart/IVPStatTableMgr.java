package ohd.hseb.rfc.ivp.chart;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.util.graphics.WindowLocation;

/**
 * Shows the statistics drawn in a statistics display as a table: one row per plotted value, with
 * its x-axis value (point label or number), its series and the value; holes are left out.  Closing
 * the window only hides it, so the display can show it again.
 */
public class IVPStatTableMgr extends JFrame
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPStatTableMgr";

  static final String[] COLUMN_NAMES = {"X-Axis", "Series", "Value"};

  public IVPStatTableMgr(IVPStatChartMgr chartMgr)
  {
    super("IVP Statistics Data");

    DefaultTableModel model = new DefaultTableModel(COLUMN_NAMES, 0);
    ChartDataSource[] sources = {chartMgr.getChartDrawer().getPrimaryPlotData(),
                                 chartMgr.getChartDrawer().getSecondaryPlotData()};
    for (int s = 0; s < sources.length && sources[s] != null; s++)
    {
      String[] series = sources[s].getSeriesLabels();
      for (int i = 0; i < series.length; i++)
      {
        double[] x = sources[s].getXSeries(i);
        double[] y = sources[s].getYSeries(i);
        for (int j = 0; j < y.length; j++)
        {
          if (y[j] != ChartDataSource.HOLE_VALUE)
          {
            Object xValue = sources[s].isXAxisPointLabels() ? (Object)sources[s].getPointLabels()[j] : Double.valueOf(x[j]);
            model.addRow(new Object[] {xValue, series[i], Double.valueOf(y[j])});
          }
        }
      }
    }

    JTable table = new JTable(model);
    table.setDefaultEditor(Object.class, null);
    getContentPane().add(new JScrollPane(table));
    pack();
    setLocation(WindowLocation.getLocation(getSize()));
  }
}
