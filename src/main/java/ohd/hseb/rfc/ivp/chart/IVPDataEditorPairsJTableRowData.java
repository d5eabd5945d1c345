package ohd.hseb.rfc.ivp.chart;

import java.awt.Color;
import java.awt.Point;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ohd.hseb.db.DbTable;
import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.ivp.data.ArchiveDbTools;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.vfyruninfo.VfyruninfoJTableRowData;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.util.gui.jtable.BaseTableCell;
import ohd.hseb.util.gui.jtable.JTableRowData;

//---------------------------------------------------------------------------------
/* CLASS DESCRIPTION

   Implements JTableRowData - one verification pair in the tables of the pairs
   data viewer and editor.  The row keeps the pair as it is displayed (the record
   in the plots), the record being edited, the pair as it was first shown (to
   recover it) and the pair as it is in the vfypairs table.
*/
//----------------------------------------------------------------------------------

public class IVPDataEditorPairsJTableRowData implements JTableRowData
{

	private static final long serialVersionUID = 1L;

	/* The Class name constant. */
	final static String CLASSNAME = "IVPDataEditorPairsJTableRowData";

	/* The columns, in the order the tables show them. */
	public static final String[] COLUMN_NAMES = {
		"Location", "Basis Time", "Valid Time", "Fcst Value",
		"Obs TS", "Obs Time", "Obs Value", "Quality", "Database"
	};

	/* The quality code given to a pair marked bad: any code other than
	   VfypairsDataHandler.GOOD_QUALITY_CODE makes a pair bad.
	 */
	public static final int BAD_QUALITY_CODE = 0;

	private static final Color GOOD_COLOR = Color.white;
	private static final Color BAD_COLOR = new Color(210, 210, 210);
	private static final Color NOT_IN_DATABASE_COLOR = new Color(255, 255, 170);

	/* The record shown in the plots; null for a row of the viewer alone. */
	private VfypairsRecord _displayedRecord;

	/* The record being edited. */
	private VfypairsRecord _record;

	/* The record as the row was made. */
	private VfypairsRecord _originalRecord;

	/* The record as it is in the database. */
	private VfypairsRecord _databaseRecord;

	/* The editor, whose checked values decide the point edited. */
	private IVPDataEditorMgr _editor;

	/** A row for the displayed record; the editor may be null when the row is
		not edited.
	 */
	public IVPDataEditorPairsJTableRowData(VfypairsRecord displayedRecord, IVPDataEditorMgr editor)
	{
		_displayedRecord = displayedRecord;
		_editor = editor;
		// Three separate copies, so editing _record changes neither the plots nor the saved state
		// until updateDisplayedRecord or putTableRecordIntoDatabase copies the values across.
		_record = copyRecord(displayedRecord);
		_originalRecord = copyRecord(displayedRecord);
		_databaseRecord = copyRecord(displayedRecord);
	}

	/**
	 * Field-by-field copy, so a later change to the values of one record does not show in the
	 * others.
	 */
	private static VfypairsRecord copyRecord(VfypairsRecord rec)
	{
		VfypairsRecord copy = new VfypairsRecord();
		copy.setLid(rec.getLid());
		copy.setPe1(rec.getPe1());
		copy.setPe2(rec.getPe2());
		copy.setDur(rec.getDur());
		copy.setIdur(rec.getIdur());
		copy.setFcst_t(rec.getFcst_t());
		copy.setFcst_s(rec.getFcst_s());
		copy.setE(rec.getE());
		copy.setP(rec.getP());
		copy.setValidtime(rec.getValidtime());
		copy.setBasistime(rec.getBasistime());
		copyValues(rec, copy);
		copy.setObs_t(rec.getObs_t());
		copy.setObs_s(rec.getObs_s());
		copy.setObstime(rec.getObstime());
		return copy;
	}

	/* The values the editor changes: forecast value, quality code, observed value. */
	private static void copyValues(VfypairsRecord from, VfypairsRecord to)
	{
		to.setFcstvalue(from.getFcstvalue());
		to.setQuality_code(from.getQuality_code());
		to.setObsvalue(from.getObsvalue());
	}

	/**
	 * Exact comparison of the three editable values with no tolerance; the key fields are not
	 * compared.
	 */
	private static boolean areValuesEqual(VfypairsRecord rec1, VfypairsRecord rec2)
	{
		return rec1.getFcstvalue() == rec2.getFcstvalue() && rec1.getQuality_code() == rec2.getQuality_code() &&
			rec1.getObsvalue() == rec2.getObsvalue();
	}

	/** Compares this row with another by the given column; the value
		columns are compared as numbers.
	 */
	public int compare(String columnName, JTableRowData otherRow)
	{
		// Fcst Value and Obs Value sort as numbers, so "10.0" comes after "9.5"; every other
		// column sorts as text.
		if(columnName.equals(COLUMN_NAMES[3]) || columnName.equals(COLUMN_NAMES[6]))
			return VfyruninfoJTableRowData.compareNumberStrings(getDataValue(columnName), otherRow.getDataValue(columnName));
		return VfyruninfoJTableRowData.compareStrings(getDataValue(columnName), otherRow.getDataValue(columnName));
	}

	/** Returns the data field of the edited record with the given name. */
	public String getDataValue(String columnName)
	{
		if (columnName.equals(COLUMN_NAMES[0]))
			return VerificationData.buildIdentifyingString(_record);
		if (columnName.equals(COLUMN_NAMES[1]))
			return _record.getDateTimeStringFromLongTime(_record.getBasistime());
		if (columnName.equals(COLUMN_NAMES[2]))
			return _record.getDateTimeStringFromLongTime(_record.getValidtime());
		if (columnName.equals(COLUMN_NAMES[3]))
			return "" + _record.getFcstvalue();
		if (columnName.equals(COLUMN_NAMES[4]))
			return _record.getObs_t() + _record.getObs_s();
		if (columnName.equals(COLUMN_NAMES[5]))
			return _record.getDateTimeStringFromLongTime(_record.getObstime());
		if (columnName.equals(COLUMN_NAMES[6]))
			return "" + _record.getObsvalue();
		if (columnName.equals(COLUMN_NAMES[7]))
			return VfypairsDataHandler.isRecordBad(_record) ? "BAD" : "GOOD";
		if (columnName.equals(COLUMN_NAMES[8]))
			return isRecordInDatabase() ? "SAVED" : "NOT SAVED";
		// Returns null for a column name not in COLUMN_NAMES.
		return null;
	}

	public Color getCellForegroundColor(String columnName)
	{
		return null;
	}

	/** Rows not yet written to the database stand out from bad and good ones. */
	public Color getCellBackgroundColor(String columnName)
	{
		// Checked before quality, so an unsaved bad pair shows the not-in-database color rather
		// than the bad color.
		if (!isRecordInDatabase())
			return NOT_IN_DATABASE_COLOR;
		if (VfypairsDataHandler.isRecordBad(_record))
			return BAD_COLOR;
		return GOOD_COLOR;
	}

	public void addCell(BaseTableCell cell)
	{
	}

	public BaseTableCell getCell(String columnName)
	{
		return null;
	}

	/** Returns the record being edited. */
	public VfypairsRecord getRecord()
	{
		return _record;
	}

	/** Returns the record shown in the plots. */
	public VfypairsRecord getDisplayedRecord()
	{
		return _displayedRecord;
	}

	public void markTableRecordAsGood()
	{
		_record.setQuality_code(VfypairsDataHandler.GOOD_QUALITY_CODE);
	}

	public void markTableRecordAsBad()
	{
		_record.setQuality_code(BAD_QUALITY_CODE);
	}

	/** Puts the values of the first shown record back into the edited one. */
	public void recoverOriginalValues()
	{
		copyValues(_originalRecord, _record);
	}

	/** Whether the edited record's values are those in the database. */
	public boolean isRecordInDatabase()
	{
		return areValuesEqual(_record, _databaseRecord);
	}

	/** Gives the displayed record the edited values; a pair that turns good
		or bad moves between the good and bad pairs of the mapper.
		@return whether the displayed record changed
	 */
	public boolean updateDisplayedRecord(IVPDataHashMapper mapper)
	{
		if (areValuesEqual(_record, _displayedRecord))
			return false;

		// Read before copyValues overwrites the quality code; the mapper is told only when the
		// pair actually changes between good and bad.
		boolean wasBad = VfypairsDataHandler.isRecordBad(_displayedRecord);
		copyValues(_record, _displayedRecord);
		if (wasBad != VfypairsDataHandler.isRecordBad(_displayedRecord))
			mapper.moveVfypairsRecordBetweenGoodAndBad(_displayedRecord);
		return true;
	}

	/** Writes the values of the edited record in its vfypairs row.
		@return whether the row was updated
	 */
	public boolean putTableRecordIntoDatabase()
	{
		// The connection is named by class and thread name, so each thread asks for its own named
		// connection.
		DbTable table = new DbTable(ArchiveDbTools.ADB_CTL.getConnection(CLASSNAME + Thread.currentThread().getName()));
		int count = 0;

		try
		{
			PreparedStatement statement = table.getConnection().prepareStatement(
				"UPDATE vfypairs SET fcstvalue = ?, quality_code = ?, obsvalue = ?" + VfypairsDataHandler.KEY_WHERE);
			statement.setDouble(1, _record.getFcstvalue());
			statement.setInt(2, _record.getQuality_code());
			statement.setDouble(3, _record.getObsvalue());
			VfypairsDataHandler.setKey(statement, 4, _record);
			count = statement.executeUpdate();
			statement.close();
		}
		catch (SQLException sqle)
		{
			Messenger.writeMsg(57729, "Unable to update the vfypairs row of " + VfypairsDataHandler.dumpVfypairsRecordToString(_record) +
				": " + sqle.getMessage() + "\n");
		}

		// No matching row, several matching rows, or an SQLException (count stays 0) leaves
		// _databaseRecord unchanged, so the row still reads NOT SAVED.
		if (count != 1)
			return false;

		// Only after exactly one row is written does the row count as saved.
		copyValues(_record, _databaseRecord);
		return true;
	}

	/** The pixel of the displayed record in the chart of the drawer: the
		observed and forecast values on the scatter chart; on the time series
		chart the valid time and the observed value when only it is edited,
		else the forecast value.
	 */
	public Point computePixelCoordinatesForDisplayedRecord(Object chartDrawer)
	{
		if (chartDrawer instanceof IVPScatterChartDrawer)
		{
			return ((ChartDrawer)chartDrawer).computePixelCoordinates(_displayedRecord.getObsvalue(), _displayedRecord.getFcstvalue());
		}

		// Time series chart: x is the valid time, and y is the forecast value unless only the
		// observation box is checked.
		double value = _displayedRecord.getFcstvalue();
		// A viewer row has no editor and always uses the forecast value.
		if (_editor != null && _editor.isObservationCheckBoxSelected() && !_editor.isForecastCheckBoxSelected())
		{
			value = _displayedRecord.getObsvalue();
		}
		return ((ChartDrawer)chartDrawer).computePixelCoordinates(HCalendar.computeChartDirDateTimeFromMillis(_displayedRecord.getValidtime()), value);
	}
}
