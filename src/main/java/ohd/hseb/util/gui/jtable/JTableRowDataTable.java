package ohd.hseb.util.gui.jtable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table of the rows (JTableRowData) in the list, showing the columns named; each cell takes its
 * row's background color, and a selected row keeps its color, only its text turning bold.
 */
public class JTableRowDataTable extends JTable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The model reads rows live, not copied; every element must be a JTableRowData.
	 */
	public JTableRowDataTable(final List rows, final String[] columnNames, Font font)
	{
		setModel(new AbstractTableModel()
		{
			private static final long serialVersionUID = 1L;

			public int getRowCount()
			{
				return rows.size();
			}

			public int getColumnCount()
			{
				return columnNames.length;
			}

			public String getColumnName(int column)
			{
				return columnNames[column];
			}

			public Object getValueAt(int row, int column)
			{
				return ((JTableRowData)rows.get(row)).getDataValue(columnNames[column]);
			}
		});
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
		{
			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// Set after super so it overrides the selection background.
				setBackground(((JTableRowData)rows.get(row)).getCellBackgroundColor(columnNames[column]));
				// Text is always black; the row's foreground color is not used.
				setForeground(Color.black);
				// Bold text is the only sign of selection.
				setFont(isSelected ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
				return this;
			}
		});
		// The renderer reads table.getFont() at paint time, so this font applies to the cells.
		setFont(font);
	}
}
