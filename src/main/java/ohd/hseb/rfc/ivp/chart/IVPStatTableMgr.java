package ohd.hseb.rfc.ivp.chart;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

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
    List values = ((IVPStatChartDrawer)chartMgr.getChartDrawer()).getPlottedValues();
    for (int i = 0; i < values.size(); i++)
    {
      // Each plotted value must be an Object[] of x, series and value, in the order of
      // COLUMN_NAMES.
      model.addRow((Object[])values.get(i));
    }

    JTable table = new JTable(model);
    // With no editor for Object, and so for every column, cells cannot be edited.
    table.setDefaultEditor(Object.class, null);
    getContentPane().add(new JScrollPane(table));
    pack();
    // The position is computed from the packed size, so pack() must run first.
    setLocation(WindowLocation.getLocation(getSize()));
  }
}
