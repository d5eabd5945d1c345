package ohd.hseb.rfc.ivp.chart;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.UpdateOwnerException;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.util.gui.jtable.JTableRowDataTable;

/**
 * The two tables of the pairs data editor: the selected pairs, and the changed pairs that are not
 * yet in the database (which stay there after the selection changes, until they are written).  Each
 * row is an IVPDataEditorPairsJTableRowData; a pair keeps its one row however often it is selected.
 * When the user selects rows, the editor is told through updateOwner.
 */
public class IVPDataEditorTablePanel extends JPanel implements ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "IVPDataEditorTablePanel";

	private IVPDataEditorMgr _editor;
	private IVPDataHashMapper _mapper;

	private List _allRows;					// every row made, IVPDataEditorPairsJTableRowData
	private List _selectedPairsRows;		// the rows of the selected pairs table
	private List _notInDatabaseRows;		// the rows of the changed pairs table

	private JTable _selectedPairsTable;
	private JTable _notInDatabaseTable;

	/* Set while the tables are changed by the program rather than the user. */
	private boolean _redrawing;

	/**
	 * @param selectedPairs the VfypairsRecords the selected pairs table starts with
	 */
	public IVPDataEditorTablePanel(IVPDataEditorMgr editor, ArrayList selectedPairs, IVPDataHashMapper mapper)
	{
		_editor = editor;
		_mapper = mapper;
		_allRows = new ArrayList();
		_selectedPairsRows = new ArrayList();
		_notInDatabaseRows = new ArrayList();

		Font tableFont = SystemSettings.retrieveSystemSettingFont("TableFont", DefaultSystemSettings.DEFAULT_TABLE_FONT);
		Font borderFont = SystemSettings.retrieveSystemSettingFont("BorderFont", DefaultSystemSettings.DEFAULT_BORDER_FONT);

		// The tables show these lists themselves; a change to a list appears only after
		// fireTableChanged.
		_selectedPairsTable = new JTableRowDataTable(_selectedPairsRows, IVPDataEditorPairsJTableRowData.COLUMN_NAMES, tableFont);
		_notInDatabaseTable = new JTableRowDataTable(_notInDatabaseRows, IVPDataEditorPairsJTableRowData.COLUMN_NAMES, tableFont);
		// One listener serves both tables; valueChanged tells them apart by the event source.
		_selectedPairsTable.getSelectionModel().addListSelectionListener(this);
		_notInDatabaseTable.getSelectionModel().addListSelectionListener(this);

		JScrollPane selectedPane = new JScrollPane(_selectedPairsTable);
		selectedPane.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Selected Pairs", borderFont));
		JScrollPane notInDatabasePane = new JScrollPane(_notInDatabaseTable);
		notInDatabasePane.setBorder(HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"Changed Pairs Not In Database", borderFont));

		setLayout(new GridBagLayout());
		Insets theinsets = new Insets(0, 0, 2, 0);
		// Weights 3.0 and 1.0 give the selected pairs table three quarters of the extra height.
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 3.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0);
		add(selectedPane, constraints);
		constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0);
		add(notInDatabasePane, constraints);

		// Runs last because it fires changes on both tables and reads their selections.
		populateSelectedPairsRowsFromRecords(selectedPairs);
	}

	/* The row of the displayed record among those made, or a new one. */
	private IVPDataEditorPairsJTableRowData findOrCreateRow(VfypairsRecord rec)
	{
		// Matches by identity, so a row found here keeps the edits made to it; two distinct
		// records with the same values get separate rows.
		for (int i = 0; i < _allRows.size(); i++)
		{
			IVPDataEditorPairsJTableRowData row = (IVPDataEditorPairsJTableRowData)_allRows.get(i);
			if (row.getDisplayedRecord() == rec)
				return row;
		}
		IVPDataEditorPairsJTableRowData row = new IVPDataEditorPairsJTableRowData(rec, _editor);
		_allRows.add(row);
		return row;
	}

	/**
	 * Puts the row of the record in the selected pairs table, unless it is there already.
	 * @return the index of the row in the selected pairs rows
	 */
	public int createSelectedPairRowFromVfypairsRecord(VfypairsRecord rec)
	{
		IVPDataEditorPairsJTableRowData row = findOrCreateRow(rec);
		int index = _selectedPairsRows.indexOf(row);
		// A row already in the table is not added again; its existing index is returned.
		if (index < 0)
		{
			_selectedPairsRows.add(row);
			index = _selectedPairsRows.size() - 1;
			fireTableChanged(_selectedPairsTable);
		}
		return index;
	}

	/**
	 * The selected pairs table shows the rows of these VfypairsRecords.
	 */
	public void populateSelectedPairsRowsFromRecords(List records)
	{
		// Rows leave the table but stay in _allRows, so their edits survive a change of selection
		// and still reach the changed pairs table.
		_selectedPairsRows.clear();
		for (int i = 0; i < records.size(); i++)
		{
			_selectedPairsRows.add(findOrCreateRow((VfypairsRecord)records.get(i)));
		}
		fireTableChanged(_selectedPairsTable);
		redrawTableOnly();
	}

	public void emptyOutSelectedPairsTable()
	{
		_selectedPairsRows.clear();
		fireTableChanged(_selectedPairsTable);
	}

	private void fireTableChanged(JTable table)
	{
		// fireTableDataChanged drops the selection, which fires selection events; the flag keeps
		// valueChanged from passing them on.
		_redrawing = true;
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
		_redrawing = false;
	}

	/**
	 * Shows the current values of the rows; the changed pairs table is brought up to date, keeping
	 * its selected rows selected.
	 */
	public void redrawTableOnly()
	{
		// The selection is recorded before the rebuild because fireTableDataChanged clears it;
		// rows are found again by identity.
		List selected = new ArrayList();
		int[] indices = _notInDatabaseTable.getSelectedRows();
		for (int i = 0; i < indices.length; i++)
		{
			selected.add(_notInDatabaseRows.get(indices[i]));
		}

		_notInDatabaseRows.clear();
		_notInDatabaseRows.addAll(getRowsNotInDatabase());
		fireTableChanged(_notInDatabaseTable);

		// Reselecting fires selection events; the flag keeps them from the editor.
		_redrawing = true;
		for (int i = 0; i < selected.size(); i++)
		{
			int index = _notInDatabaseRows.indexOf(selected.get(i));
			if (index >= 0)
				_notInDatabaseTable.addRowSelectionInterval(index, index);
		}
		_redrawing = false;
		// The rows of this table are unchanged, so a repaint is enough to show their new values.
		_selectedPairsTable.repaint();
	}

	/**
	 * The rows selected in either table, IVPDataEditorPairsJTableRowData objects.
	 */
	public List getSelectedRows()
	{
		List rows = new ArrayList();
		int[] indices = _selectedPairsTable.getSelectedRows();
		for (int i = 0; i < indices.length; i++)
		{
			rows.add(_selectedPairsRows.get(indices[i]));
		}
		indices = _notInDatabaseTable.getSelectedRows();
		for (int i = 0; i < indices.length; i++)
		{
			// A row selected in both tables is listed once.
			if (!rows.contains(_notInDatabaseRows.get(indices[i])))
				rows.add(_notInDatabaseRows.get(indices[i]));
		}
		return rows;
	}

	public boolean isOneRowSelected()
	{
		return getSelectedRows().size() == 1;
	}

	public List getSelectedPairsRows()
	{
		// Returns the live list that backs the table.
		return _selectedPairsRows;
	}

	/**
	 * The rows whose values differ from their vfypairs rows.
	 */
	public List getRowsNotInDatabase()
	{
		List rows = new ArrayList();
		for (int i = 0; i < _allRows.size(); i++)
		{
			if (!((IVPDataEditorPairsJTableRowData)_allRows.get(i)).isRecordInDatabase())
				rows.add(_allRows.get(i));
		}
		return rows;
	}

	public void markRecordsAsGood()
	{
		List rows = getSelectedRows();
		for (int i = 0; i < rows.size(); i++)
		{
			((IVPDataEditorPairsJTableRowData)rows.get(i)).markTableRecordAsGood();
		}
		redrawTableOnly();
	}

	public void markRecordsAsBad()
	{
		List rows = getSelectedRows();
		for (int i = 0; i < rows.size(); i++)
		{
			((IVPDataEditorPairsJTableRowData)rows.get(i)).markTableRecordAsBad();
		}
		redrawTableOnly();
	}

	public void recoverOriginalValues()
	{
		List rows = getSelectedRows();
		for (int i = 0; i < rows.size(); i++)
		{
			((IVPDataEditorPairsJTableRowData)rows.get(i)).recoverOriginalValues();
		}
		redrawTableOnly();
	}

	/**
	 * Gives the displayed records (the plotted pairs) the values of their rows.
	 * @return whether any displayed record changed
	 */
	public boolean updateDisplayedData()
	{
		boolean changed = false;
		// Every row made, not only the selected ones, so edits to pairs no longer selected still
		// reach the plots.
		for (int i = 0; i < _allRows.size(); i++)
		{
			if (((IVPDataEditorPairsJTableRowData)_allRows.get(i)).updateDisplayedRecord(_mapper))
				changed = true;
		}
		return changed;
	}

	/**
	 * A selection by the user in one table clears the other's and is passed to the editor.
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		// Skips events from a drag still in progress and those caused by the program.
		if (_redrawing || event.getValueIsAdjusting())
			return;

		// Set while the other table is cleared, so that clearing does not come back here and clear
		// this table.
		_redrawing = true;
		// Only a table that now has a selection clears the other; a table that becomes empty
		// leaves the other's selection alone.
		if (event.getSource() == _selectedPairsTable.getSelectionModel() && _selectedPairsTable.getSelectedRowCount() > 0)
			_notInDatabaseTable.clearSelection();
		else if (event.getSource() == _notInDatabaseTable.getSelectionModel() && _notInDatabaseTable.getSelectedRowCount() > 0)
			_selectedPairsTable.clearSelection();
		_redrawing = false;

		try
		{
			// The editor reads the selection back through getSelectedRows.
			_editor.updateOwner(this);
		}
		catch (UpdateOwnerException uoe)
		{
			// the editor throws none
		}
	}
}
