/*
 * Shows every vfyruninfo row in a VfyruninfoJTable and edits the database through it. The
 * constructor builds the buttons, table and record editor, then calls loadRows. Add Records opens
 * the record editor, and its records come back through createNewChosenRecords as chosen rows.
 * Mark/Unmark flips the chosen state of the selected rows. Update Database runs
 * processUpdateDatabase, which issues one DELETE or INSERT per changed row, then reloads the table
 * from the database, so edits that were not applied show as gone.
 */
package ohd.hseb.rfc.ivp.vfyruninfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.ArchiveDbTools;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The vfyruninfo editor: a table of the vfyruninfo rows. Added records and rows marked for deletion
 * are shown in the table's colors until Update Database inserts and deletes them.
 */
public class VfyruninfoEditorMgr extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "VfyruninfoEditorMgr";

	public final static int DEFAULT_HEIGHT = 400;
	public final static int DEFAULT_WIDTH = 1000;

	public static final String TOK_VFYEDITOR_FRAME_HEIGHT = "VfyruninfoEditorMgrWindowHeight";
	public static final String TOK_VFYEDITOR_FRAME_WIDTH = "VfyruninfoEditorMgrWindowWidth";

	/* The global settings file, in $vsys_dir/app-defaults. */
	static final String SYSTEM_SETTINGS_FILE = "BB_SYSTEM_FILE.txt";

	static final String[] BUTTON_NAMES = {"Add Records", "Mark/Unmark Selected", "Update Database"};
	/**
	 * The sizes add up to the three button names: 2 + 1.
	 */
	static final int[] GROUP_SIZES = {2, 1};

	/**
	 * Indexes into BUTTON_NAMES and so into _buttons, which actionPerformed compares against the
	 * event source.
	 */
	static final int ADD_BUTTON = 0;
	static final int MARK_BUTTON = 1;
	static final int UPDATE_DB_BUTTON = 2;

	JButton[] _buttons;

	VfyruninfoJTable _table;

	VfyruninfoRecordEditorMgr _recordEditor;

	public VfyruninfoEditorMgr()
	{
		super("Vfyruninfo Editor");

		Font buttonFont = SystemSettings.retrieveSystemSettingFont("ButtonFont", DefaultSystemSettings.DEFAULT_BUTTON_FONT);
		_buttons = HSwingFactory.createJButtons(BUTTON_NAMES, buttonFont, this);
		_table = new VfyruninfoJTable(SystemSettings.retrieveSystemSettingFont("TableFont", DefaultSystemSettings.DEFAULT_TABLE_FONT));
		_recordEditor = new VfyruninfoRecordEditorMgr("Add Vfyruninfo Records", this);

		getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
		getContentPane().add(HSwingFactory.createJButtonBox(_buttons, GROUP_SIZES, BoxLayout.X_AXIS), BorderLayout.SOUTH);
		setSize(SystemSettings.retrieveSystemSettingInt(TOK_VFYEDITOR_FRAME_WIDTH, DEFAULT_WIDTH),
				SystemSettings.retrieveSystemSettingInt(TOK_VFYEDITOR_FRAME_HEIGHT, DEFAULT_HEIGHT));

		// Runs last, after the table exists, so the window opens already showing the stored rows.
		loadRows();
	}

	/** Fills the table with the vfyruninfo rows as the database holds them. */
	public void loadRows()
	{
		// Passing ALL for each of the five arguments asks for every location rather than a
		// filtered subset.
		List locations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations(VfyruninfoHandler.ALL,
			VfyruninfoHandler.ALL, VfyruninfoHandler.ALL, VfyruninfoHandler.ALL, VfyruninfoHandler.ALL);

		// Clearing first keeps a reload from doubling the rows; processUpdateDatabase depends on
		// this when it reloads.
		_table.removeAllRows();
		for (int i = 0; i < locations.size(); i++)
		{
			_table.addLocation((VerificationLocation)locations.get(i), true);
		}
	}

	/** Adds the records of the record editor as rows to be inserted. */
	public void createNewChosenRecords(List records)
	{
		for (int i = 0; i < records.size(); i++)
		{
			// Added as chosen and not yet in the vfyruninfo table, so the next update inserts them
			// unless they are unmarked or invalid first.
			_table.addLocation((VerificationLocation)records.get(i), true);
		}
	}

	/**
	 * Deletes the rows shown as to be deleted that the table holds and inserts the rows shown as to
	 * be inserted, then reloads the table.
	 * @return the number of rows that failed
	 */
	public int processUpdateDatabase()
	{
		int failed = 0;

		for (int i = 0; i < _table.getRows().size(); i++)
		{
			VfyruninfoJTableRowData row = (VfyruninfoJTableRowData)_table.getRows().get(i);
			VerificationLocation location = row.getCurrentRecord();
			// For example, an unchosen row is deleted if it is stored, and a chosen but invalid
			// row is deleted too. A chosen invalid row that is not stored matches neither branch
			// and is skipped. A chosen valid stored row is left alone.
			boolean toBeDeleted = (!row.isChosen() || !location.isThisLocationValid());
			try
			{
				if (toBeDeleted && location.isInVfyruninfoTable())
				{
					// The delete keys on the record as loaded from the database, so the stored row
					// is found even if the current record's key fields were edited.
					location = row.getDatabaseRecord();
					execute("DELETE FROM vfyruninfo WHERE lid = ? AND pe = ? AND dur = ? AND extremum = ? AND fcst_ts = ?",
						new String[] {location.getLid(), location.getPE(), location.getDur(), location.getExtremum(),
							location.getFcstTS()});
				}
				else if (!toBeDeleted && !location.isInVfyruninfoTable())
				{
					execute("INSERT INTO vfyruninfo (lid, pe, dur, extremum, fcst_ts, sensor_prefs, response_time, "
						+ "active, national) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new String[] {location.getLid(), location.getPE(), location.getDur(), location.getExtremum(),
							location.getFcstTS(), location.getSensorPreferences(), location.getResponseTime(),
							location.getActiveStateAsString(), location.getNationalStateAsString()});
				}
			}
			catch (SQLException sqle)
			{
				// A failed row is counted and the loop goes on to the next row, so one error does
				// not stop the other updates.
				System.out.println(CLASSNAME + ": " + sqle.getMessage());
				failed++;
			}
		}

		// After a reload the table holds only what the database has, which is why the failure
		// dialog can say the table shows it.
		loadRows();
		return failed;
	}

	private void execute(String sql, String[] values) throws SQLException
	{
		PreparedStatement statement = ArchiveDbTools.ADB_CTL.getConnection(CLASSNAME).getConnection().prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
		{
			// JDBC parameters are 1-based, so values[i] fills the (i + 1)th placeholder, in the
			// column order of the SQL.
			statement.setString(i + 1, values[i]);
		}
		statement.executeUpdate();
		statement.close();
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == _buttons[ADD_BUTTON])
		{
			// The record editor is modal: it reports to createNewChosenRecords before this returns.
			_recordEditor.setVisible(true);
		}
		else if (event.getSource() == _buttons[MARK_BUTTON])
		{
			_table.toggleSelectedRows();
		}
		else if (event.getSource() == _buttons[UPDATE_DB_BUTTON])
		{
			int failed = processUpdateDatabase();
			if (failed > 0)
			{
				JOptionPane.showMessageDialog(this, "Failed to insert or delete " + failed + " records; "
					+ "the table shows what the database holds.", "Update Database Error!", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Loads $vsys_dir/app-defaults/BB_SYSTEM_FILE.txt when vsys_dir is set and opens the editor. */
	public static void main(String[] args)
	{
		String vsys_dir = MiscTools.getAppsDefaults("vsys_dir");
		// When vsys_dir is unset, SystemSettings.SYSTEM_SETTINGS is left as it was before the
		// editor is built.
		if (vsys_dir != null)
		{
			SystemSettings.SYSTEM_SETTINGS = new SystemSettings(vsys_dir + "/app-defaults/" + SYSTEM_SETTINGS_FILE);
		}

		VfyruninfoEditorMgr editor = new VfyruninfoEditorMgr();
		// Exiting on close applies only when the editor is started through main.
		editor.setDefaultCloseOperation(EXIT_ON_CLOSE);
		editor.setVisible(true);
	}
}
