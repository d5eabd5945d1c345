package ohd.hseb.rfc.ivp.vfyruninfo;

import java.awt.Color;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.util.gui.jtable.BaseTableCell;
import ohd.hseb.util.gui.jtable.JTableRowData;

//---------------------------------------------------------------------------------
/* CLASS DESCRIPTION

   Implements JTableRowData - stores the data for edittable row data from a
   JTable.
*/
//----------------------------------------------------------------------------------


public class VfyruninfoJTableRowData implements JTableRowData
{

	private static final long serialVersionUID = 1L;

	//------------------------------------------------------------------
	/* CONSTANTS */
	//------------------------------------------------------------------

	/* The Class name constant. */
	final static String CLASSNAME = "VfyruninfoJTableRowData";

	/* The possible markings for the record (to indicate if and how the record
	   has changed.
	 */
	public static final char NO_MARK = 'A';
	public static final char NEW_MARK = 'N';
	public static final char DELETION_MARK = 'X';

	public static final String EMPTY_CRIT_VALUE = "-";



	//------------------------------------------------------------------
	/* FIELDS */
	//------------------------------------------------------------------

	/* The current row of data. */
	private VerificationLocation _currentLocation;

	/* The location as it exists in the database. */
	private VerificationLocation _databaseLocation;


	/* The names of each column. */
	private List _columnNames;

	/* The position (index) of this row in the table. */
	private int _index;

	/* Set to true when the row is chosen. */
	private boolean _chosen;

	/* The owning JTable. */
	private VfyruninfoJTable _owner;

	/* Set to true when the associated record has been changed. */
	private boolean _changed;


	//------------------------------------------------------------------
	/* CONSTRUCTORS */
	//------------------------------------------------------------------

	/** Constructor for the VfyRunInfoJTableRowData - requires the owning JTable,
		a VerificationLocation object, and a list of column names.
	 */
	public VfyruninfoJTableRowData(
		int index,
		VerificationLocation location,
		List columnNames,
		VfyruninfoJTable owner)
	{
		_owner = owner;
		_currentLocation = location;
		// The database copy is built as its own object, so it remains the baseline while
		// _currentLocation, the caller's own object, is edited.
		_databaseLocation = new VerificationLocation(location);
		_index = index;
		// The caller's list is stored as is, not copied.
		_columnNames = columnNames;
		_chosen = false;
		_changed = false;
	}

	/** Constructor for the VfyRunInfoJTableRowData - requires the owning JTable,
		a VerificationLocation object, and an array of column names.
	 */
	public VfyruninfoJTableRowData(
		int index,
		VerificationLocation location,
		String[] columnNames,
		VfyruninfoJTable	owner)
	{

		_owner = owner;
		_currentLocation = location;
		_databaseLocation = new VerificationLocation(location);
		_index = index;
		_columnNames = MiscTools.listFromArray(columnNames);
		_chosen = false;
		_changed = false;
	}

	//-------------------------------------------------------------------
	/* METHODS */
	//-------------------------------------------------------------------

	/** Compares this row with another by the given column; the flood
		criteria columns (5 through 9) are compared as numbers.
	 */
	public int compare(String columnName, JTableRowData object) {

		// The cast assumes every row in the table is a VfyruninfoJTableRowData.
		VfyruninfoJTableRowData other = (VfyruninfoJTableRowData)object;

		// Columns 5 to 9 hold the flood criteria and are compared as numbers, so "10" sorts after
		// "9". Every other column is compared as text, where "10" would sort before "9".
		if(!(columnName.equalsIgnoreCase((String)_columnNames.get(5)) ||
					 columnName.equalsIgnoreCase((String)_columnNames.get(6)) ||
					 columnName.equalsIgnoreCase((String)_columnNames.get(7)) ||
					 columnName.equalsIgnoreCase((String)_columnNames.get(8)) ||
					 columnName.equalsIgnoreCase((String)_columnNames.get(9))) )
			return compareStrings(getDataValue(columnName), other.getDataValue(columnName));
		else
			return compareNumberStrings(getDataValue(columnName), other.getDataValue(columnName));
	}

	/** Returns the data field with the given name */
	public String getDataValue(String columnName)
	{

		// Columns are matched by name without regard to case. The list must hold at least 14 names
		// (indices 0 to 13), or get() throws.
		if (columnName.equalsIgnoreCase((String)_columnNames.get(0)))
			return _currentLocation.getLid();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(1)))
			return _currentLocation.getPE();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(2)))
			return _currentLocation.getDur();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(3)))
			return _currentLocation.getExtremum();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(4)))
			return _currentLocation.getFcstTS();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(10)))
			return _currentLocation.getSensorPreferences();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(11)))
			return _currentLocation.getResponseTime();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(12)))
			return _currentLocation.getActiveStateAsString();
		if (columnName.equalsIgnoreCase((String)_columnNames.get(13)))
			return _currentLocation.getNationalStateAsString();
		// For the criteria columns 5 to 9, a stage location is checked before a discharge
		// location. A location that is neither shows EMPTY_CRIT_VALUE.
		if (columnName.equalsIgnoreCase((String)_columnNames.get(5))) {
			if (_currentLocation.isLocationStage())
				return _currentLocation.getActionStage() + "";
			else if (_currentLocation.isLocationDischarge())
				return _currentLocation.getActionDischarge() + "";
			else
				return EMPTY_CRIT_VALUE;
		}
		if (columnName.equalsIgnoreCase((String)_columnNames.get(6))) {
			if (_currentLocation.isLocationStage())
				return _currentLocation.getFloodStage() + "";
			else if (_currentLocation.isLocationDischarge())
				return _currentLocation.getFloodDischarge() + "";
			else
				return EMPTY_CRIT_VALUE;
		}
		if (columnName.equalsIgnoreCase((String)_columnNames.get(7))) {
			if (_currentLocation.isLocationStage())
				return _currentLocation.getModerateFloodStage() + "";
			else if (_currentLocation.isLocationDischarge())
				return _currentLocation.getModerateFloodDischarge() + "";
			else
				return EMPTY_CRIT_VALUE;
		}
		if (columnName.equalsIgnoreCase((String)_columnNames.get(8))) {
			if (_currentLocation.isLocationStage())
				return _currentLocation.getMajorFloodStage() + "";
			else if (_currentLocation.isLocationDischarge())
				return _currentLocation.getMajorFloodDischarge() + "";
			else
				return EMPTY_CRIT_VALUE;
		}
		if (columnName.equalsIgnoreCase((String)_columnNames.get(9))) {
			if (_currentLocation.isLocationStage())
				return _currentLocation.getRecordStage() + "";
			else if (_currentLocation.isLocationDischarge())
				return _currentLocation.getRecordDischarge() + "";
			else
				return EMPTY_CRIT_VALUE;
		}
		// A name that matches no column gives null. compareStrings sorts null before any text.
		return null;
	}

	public Color getCellForegroundColor(String columnName) {
		return null;
	}

	/** Picks the background color from the row's deletion, insertion or
		unchanged state and the column group (key, stage, or other).
	*/
	public Color getCellBackgroundColor(String columnName) {
		// indexOf is an exact, case-sensitive match, unlike getDataValue. An unknown name gives -1
		// and falls into the key-column colors. Groups: 0 to 4 key, 5 to 9 stage, 10 and up other.
		int columnIndex = _columnNames.indexOf(columnName);
		// The row shows as to be deleted when it is not chosen but already in the table, or when
		// it is chosen but its location is not valid.
		if ((!isChosen() && _currentLocation.isInVfyruninfoTable()) ||
							(isChosen() && !_currentLocation.isThisLocationValid())) {
			if (columnIndex > 9)
				return _owner.getToBeDeletedColor();
			else if (columnIndex > 4)
				return _owner.getToBeDeletedStageColor();
			else
				return _owner.getToBeDeletedKeyColor();
		}
		else if (isChosen() &&
							(!_currentLocation.isInVfyruninfoTable() ||
							 hasChanged()) ) {
			if (columnIndex > 9)
				return _owner.getToBeInsertedColor();
			else if (columnIndex > 4)
				return _owner.getToBeInsertedStageColor();
			else
				return _owner.getToBeInsertedKeyColor();
		}
		else {
			if (columnIndex > 9)
				return _owner.getNoChangeColor();
			else if (columnIndex > 4)
				return _owner.getNoChangeStageColor();
			else
				return _owner.getNoChangeKeyColor();
		}
	}


	/** Returns the current data as a VerificationLocation. */
	public VerificationLocation getCurrentRecord() {
		return _currentLocation;
	}

	/** Changes the current record data */
	public void setCurrentRecord(VerificationLocation record) {
		// This touches neither the database copy nor the changed flag.
		_currentLocation = record;
	}

	/** Returns the database data as a VerificationLocation. */
	public VerificationLocation getDatabaseRecord() {
		return _databaseLocation;
	}

	/** Records the current data as the DatabaseRecord  */
	public void recordCurrentLocationAsDatabaseLocation() {
		// Call this after the current data has been written, so the new baseline matches it.
		_databaseLocation = new VerificationLocation(_currentLocation);
	}

	/** Returns the row index. */
	public int getIndex() {
		return _index;
	}

	/** Returns true if the current row is selected. */
	public boolean isChosen() {
		return _chosen;
	}

	/** Turns on or off the selection status. */
	public void setChosen(boolean value) {
		_chosen = value;
	}

	/** Sets the index for the given row. */
	public void setIndex(int index) {
		_index = index;
	}

	/** Sets the changed field to true if the data has been changed. */
	public void setChanged(boolean changed) {
		_changed = changed;
	}

	/** Returns true if the record has been marked as changed. */
	public boolean hasChanged() {
		return _changed;
	}

	/** Returns the data value corresponding to the index - 0 = lid,
			1 = PE, 2 = duration, 3 = extremum, 4 = fcst_ts_code.
	 */
	public String getColumnValue(int index) {
		// The index is a position in the column name list, so any of 0 to 13 is accepted.
		return getDataValue((String)_columnNames.get(index));
	}

	//-------------------------------------------------------------------
	/* STATIC METHODS */
	//-------------------------------------------------------------------

	/** A helpful static method for comparing two strings.
			@param string1 - a string
			@param string2 - a string
			@returns -1 if string1 comes first, 0 if they are equal and
					1 if string2 comes first.
	 */
	public static int compareStrings(String string1, String string2)
	{
		int result = 0;

		if(string1 != null && string2 != null)
		{
			// This returns the raw compareTo value, not just -1 or 1; for example "AB" against
			// "AD" gives -2.
			result = string1.compareTo(string2);

		}
		else if(string1 == null && string2 == null)
			result = 0;
		else if(string1 == null)
			result = -1;
		else
			result = 1;

		return result;
	}

	/** A helpful method to compare the String values of two numbers. It should handle
			the N/A (not a number) condition smoothly.
			@param  value1Str - a metric value
			@param  value2Str - a metric value
			@returns int     - returns -1 for value1Str < value2Str,
						0 for value1Str = value2Str, 1 for value1Str > value2Str
	 */
	public static int compareNumberStrings(String value1Str, String value2Str)
	{
		int returnValue = 0;
		boolean value1NumberFlag = true,
			value2NumberFlag = true;
		double value1 = -999.0,
			value2 = -999.0;

		try
		{
			value1 = Double.parseDouble (value1Str);
		}
		catch(NumberFormatException nfe)
		{
			value1NumberFlag = false;
		}

		try
		{
			value2 = Double.parseDouble (value2Str);
		}
		catch(NumberFormatException nfe)
		{
			value2NumberFlag = false;
		}

		// Values that fail to parse, such as EMPTY_CRIT_VALUE, sort after all numbers. Two
		// unparsable values compare equal. Example: "3.5" against "-" gives -1, and "-" against
		// "-" gives 0.
		if(value1NumberFlag && !value2NumberFlag)
			returnValue = -1;
		else if(!value1NumberFlag && value2NumberFlag)
			returnValue = 1;
		else if(!value1NumberFlag && !value2NumberFlag)
			returnValue = 0;
		else if(value1 < value2)
			returnValue = -1;
		else if(value1 > value2)
			returnValue = 1;
		else
			returnValue = 0;

		return returnValue;
	}

	public void addCell(BaseTableCell cell) {
	}

	public BaseTableCell getCell(String columnName) {
		return null;
	}

}
