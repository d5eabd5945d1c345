package ohd.hseb.rfc.ivp.chart;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.util.gui.jtable.JTableRowDataTable;

/**
 * The pairs data viewer of the IVP Data Display: a table of every pair loaded, good and bad, with
 * the pairs in the chart's selected rectangle selected.  It follows the selection, and the edits
 * and views shown, of the chart manager it listens to.
 */
public class IVPDataTableMgr extends JFrame implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "IVPDataTableMgr";

	public final static int DEFAULT_HEIGHT = 400;
	public final static int DEFAULT_WIDTH = 900;

	public static final String TOK_IVPTABLE_FRAME_HEIGHT = "IVPDataTableMgrWindowHeight";
	public static final String TOK_IVPTABLE_FRAME_WIDTH = "IVPDataTableMgrWindowWidth";

	/* The viewer shows every column but the database state. */
	private static final String[] COLUMN_NAMES = new String[IVPDataEditorPairsJTableRowData.COLUMN_NAMES.length - 1];
	static
	{
		System.arraycopy(IVPDataEditorPairsJTableRowData.COLUMN_NAMES, 0, COLUMN_NAMES, 0, COLUMN_NAMES.length);
	}

	private IVPDataChartMgr _owner;
	private List _pairs;		// the VfypairsRecords shown
	private List _rows;			// their IVPDataEditorPairsJTableRowData
	private JTable _table;

	public IVPDataTableMgr(IVPDataChartMgr owner, List pairs)
	{
		super("Verification Pairs Data Viewer");
		_owner = owner;
		_pairs = pairs;
		_rows = new ArrayList();

		Font tableFont = SystemSettings.retrieveSystemSettingFont("TableFont", DefaultSystemSettings.DEFAULT_TABLE_FONT);
		_table = new JTableRowDataTable(_rows, COLUMN_NAMES, tableFont);
		getContentPane().add(new JScrollPane(_table));

		setSize(SystemSettings.retrieveSystemSettingInt(TOK_IVPTABLE_FRAME_WIDTH, DEFAULT_WIDTH),
			SystemSettings.retrieveSystemSettingInt(TOK_IVPTABLE_FRAME_HEIGHT, DEFAULT_HEIGHT));
		// The viewer is hidden, not disposed, so it can be shown again with the same rows.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
				// Lets the owner update its mode menu to show that the viewer is closed.
				_owner.determineModeMenuStatusDueToEditorOrViewerClosed();
			}
		});

		refresh();
	}

	/**
	 * Shows the current values of the pairs and selects those in the chart's selected rectangle.
	 */
	public void refresh()
	{
		_rows.clear();
		for (int i = 0; i < _pairs.size(); i++)
		{
			// Rows are rebuilt on every refresh with no editor, so they show the current values of
			// the pairs; row i always shows pair i.
			_rows.add(new IVPDataEditorPairsJTableRowData((VfypairsRecord)_pairs.get(i), null));
		}
		((javax.swing.table.AbstractTableModel)_table.getModel()).fireTableDataChanged();

		List selected = _owner.getSelectedPairs();
		for (int i = 0; i < selected.size(); i++)
		{
			// The index in _pairs is also the table row, because rows are built in the order of
			// _pairs.
			int index = _pairs.indexOf(selected.get(i));
			if (index >= 0)
				_table.addRowSelectionInterval(index, index);
		}
		// Scrolls to the first selected row, if any.
		if (_table.getSelectedRow() >= 0)
			_table.scrollRectToVisible(_table.getCellRect(_table.getSelectedRow(), 0, true));
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Property names are matched without regard to case; events that arrive while the viewer
		// is hidden cause no refresh.
		if (isVisible() && (event.getPropertyName().equalsIgnoreCase("SelectedRectangleChanged") ||
			event.getPropertyName().equalsIgnoreCase("ChartRefreshed")))
		{
			refresh();
		}
	}
}
