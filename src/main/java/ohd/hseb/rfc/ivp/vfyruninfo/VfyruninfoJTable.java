package ohd.hseb.rfc.ivp.vfyruninfo;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.ObsDataRecordDesirabilityComparator;
import ohd.hseb.util.gui.jtable.JTableRowDataTable;

//---------------------------------------------------------------------------------
/* CLASS DESCRIPTION

   The table of vfyruninfo rows, one VfyruninfoJTableRowData a row; each cell
   takes the background color its row data picks (to be deleted, to be inserted
   or unchanged, for the key, flood criteria and other columns).
*/
//----------------------------------------------------------------------------------

public class VfyruninfoJTable extends JTableRowDataTable
{

	private static final long serialVersionUID = 1L;

	//------------------------------------------------------------------
	/* CONSTANTS */
	//------------------------------------------------------------------

	/* The Class name constant. */
	final static String CLASSNAME = "VfyruninfoJTable";

	/* The columns, in the order VfyruninfoJTableRowData reads them: 0 to 4
	   key, 5 to 9 flood criteria, 10 to 13 the rest.
	 */
	public static final String[] COLUMN_NAMES = {
		"Location", "PE", "Dur", "Ext", "Fcst TS",
		"Action", "Flood", "Moderate", "Major", "Record",
		"Sensor Prefs", "Response Time", "Active", "National"
	};

	/* The entries of blank fields from the forecast TS field on: the forecast
	   TS has none, the sensor preferences are none.
	 */
	public static final String[] BLANK_ENTRY = {
		"", ObsDataRecordDesirabilityComparator.NO_SENSOR_PREFS
	};


	//------------------------------------------------------------------
	/* FIELDS */
	//------------------------------------------------------------------

	/* The rows, VfyruninfoJTableRowData objects. */
	private List _rows;

	/* The cell colors. */
	private Color _noChangeColor = Color.white;
	/**
	 * There are nine colors: one for each of three states (unchanged, to be deleted, to be
	 * inserted) in each of three column kinds (key, flood criteria, other).
	 */
	private Color _noChangeKeyColor = new Color(220, 220, 220);
	private Color _noChangeStageColor = new Color(200, 220, 255);
	private Color _toBeDeletedColor = new Color(255, 200, 200);
	private Color _toBeDeletedKeyColor = new Color(255, 120, 120);
	private Color _toBeDeletedStageColor = new Color(255, 160, 160);
	private Color _toBeInsertedColor = new Color(200, 255, 200);
	private Color _toBeInsertedKeyColor = new Color(120, 230, 120);
	private Color _toBeInsertedStageColor = new Color(160, 240, 160);


	//------------------------------------------------------------------
	/* CONSTRUCTORS */
	//------------------------------------------------------------------

	public VfyruninfoJTable(Font font)
	{
		// The same list is handed to the superclass and kept in _rows, so changes through _rows
		// are what the table shows.
		this(new ArrayList(), font);
	}

	private VfyruninfoJTable(List rows, Font font)
	{
		super(rows, COLUMN_NAMES, font);
		_rows = rows;
	}


	//-------------------------------------------------------------------
	/* METHODS */
	//-------------------------------------------------------------------

	/** Appends a row for the location; chosen rows are kept or inserted,
		the others are left out or deleted.
	 */
	public void addLocation(VerificationLocation location, boolean chosen)
	{
		// The index is the row's position when added. Rows are only appended or all cleared, so
		// the index stays equal to the position.
		VfyruninfoJTableRowData row = new VfyruninfoJTableRowData(_rows.size(), location, COLUMN_NAMES, this);
		row.setChosen(chosen);
		_rows.add(row);
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	/** Removes every row. */
	public void removeAllRows()
	{
		_rows.clear();
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	public VfyruninfoJTableRowData getRow(int index)
	{
		return (VfyruninfoJTableRowData)_rows.get(index);
	}

	/** Returns the rows, VfyruninfoJTableRowData objects. */
	public List getRows()
	{
		// This is the live list; changes made to it directly fire no table event.
		return _rows;
	}

	/** Turns the chosen state of each selected row over. */
	public void toggleSelectedRows()
	{
		int[] selected = getSelectedRows();
		for (int i = 0; i < selected.length; i++)
		{
			// Toggling the same row twice restores its state.
			getRow(selected[i]).setChosen(!getRow(selected[i]).isChosen());
		}
		// Only colors change, not the rows, so a repaint is enough.
		repaint();
	}

	public Color getNoChangeColor()
	{
		return _noChangeColor;
	}

	public Color getNoChangeKeyColor()
	{
		return _noChangeKeyColor;
	}

	public Color getNoChangeStageColor()
	{
		return _noChangeStageColor;
	}

	public Color getToBeDeletedColor()
	{
		return _toBeDeletedColor;
	}

	public Color getToBeDeletedKeyColor()
	{
		return _toBeDeletedKeyColor;
	}

	public Color getToBeDeletedStageColor()
	{
		return _toBeDeletedStageColor;
	}

	public Color getToBeInsertedColor()
	{
		return _toBeInsertedColor;
	}

	public Color getToBeInsertedKeyColor()
	{
		return _toBeInsertedKeyColor;
	}

	public Color getToBeInsertedStageColor()
	{
		return _toBeInsertedStageColor;
	}
}
