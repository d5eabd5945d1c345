package ohd.hseb.rfc.ivp.vfyruninfo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The vfyruninfo editor on the database that ivp_db_url names (.ci/run makes it): records added
 * through the record editor, a row marked and deleted, the vfyruninfo rows read back.
 */
public class VfyruninfoEditorTest
{
	private VfyruninfoEditorMgr _editor;
	private VfyruninfoRecordEditorMgr _recordEditor;

	@Before
	public void setUp() throws Exception
	{
		// Runs before each test, so every test starts with no VED rows in vfyruninfo.
		TestDatabase.delete("VED%", "vfyruninfo");
		_editor = new VfyruninfoEditorMgr();
		_recordEditor = _editor._recordEditor;
	}

	private static List vedRows() throws Exception
	{
		// Rows are ordered by lid and pe, so their string form can be compared exactly.
		return TestDatabase.sql("SELECT * FROM vfyruninfo WHERE lid LIKE 'VED%' ORDER BY lid, pe");
	}

	/**
	 * Comma-separated lids and pes give one record for each pair of them, stored upper-cased.
	 */
	private void addRecords(String lids, String pes, String responseTime)
	{
		_recordEditor.setLid(lids);
		_recordEditor.setPE(pes);
		_recordEditor.setDur("d");
		_recordEditor.setExt("x");
		_recordEditor.setFcstTSCodes("ff");
		_recordEditor.setResponseTime(responseTime);
		_recordEditor._buttons[VfyruninfoRecordEditorMgr.OKAY_BUTTON].doClick();
	}

	/**
	 * The location and PE given must be upper-case, as the table holds them; null when no row
	 * matches.
	 */
	private VfyruninfoJTableRowData row(String lid, String pe)
	{
		for (int i = 0; i < _editor._table.getRowCount(); i++)
		{
			VfyruninfoJTableRowData row = _editor._table.getRow(i);
			if (row.getColumnValue(0).equals(lid) && row.getColumnValue(1).equals(pe))
			{
				return row;
			}
		}
		return null;
	}

	@Test
	public void rowsAreAddedAndDeleted() throws Exception
	{
		// Two lids times two PEs gives four records, colored as to be inserted until the update.
		addRecords("ved1, ved2", "hg,qr", "");
		assertEquals(_editor._table.getToBeInsertedKeyColor(), row("VED2", "QR").getCellBackgroundColor("Location"));
		// The update returns 0 here and 1 below, where a duplicate insert fails.
		assertEquals(0, _editor.processUpdateDatabase());
		assertEquals("[VED1 HG D X FF NONE MEDIUM Y N, VED1 QR D X FF NONE MEDIUM Y N, "
			+ "VED2 HG D X FF NONE MEDIUM Y N, VED2 QR D X FF NONE MEDIUM Y N]", vedRows().toString());

		int index = row("VED1", "QR").getIndex();
		// Only the selected row is marked; after the update it is gone from vfyruninfo.
		_editor._table.setRowSelectionInterval(index, index);
		_editor._buttons[VfyruninfoEditorMgr.MARK_BUTTON].doClick();
		assertEquals(_editor._table.getToBeDeletedKeyColor(), row("VED1", "QR").getCellBackgroundColor("Location"));
		assertEquals(0, _editor.processUpdateDatabase());
		assertEquals("[VED1 HG D X FF NONE MEDIUM Y N, VED2 HG D X FF NONE MEDIUM Y N, VED2 QR D X FF NONE MEDIUM Y N]",
			vedRows().toString());
	}

	@Test
	public void emptyInvalidAndExistingRecordsAreRefused() throws Exception
	{
		// the error dialog of an empty location is closed once it shows, its message kept
		assertEquals("[One of the key fields (lid, pe, duration, extremum, or fcst ts) is empty.  Cannot process!]",
			TestDialogs.answering(() -> addRecords("", "hg", "")).toString());
		assertEquals(null, row("", "HG"));

		// a response time vfyruninfo can't hold: shown as to be deleted, not inserted
		addRecords("ved3", "hg", "sometime");
		// A record with an unusable response time gets the to-be-deleted color, and the update
		// writes nothing for it.
		assertEquals(_editor._table.getToBeDeletedKeyColor(), row("VED3", "HG").getCellBackgroundColor("Location"));
		assertEquals(0, _editor.processUpdateDatabase());
		assertEquals(0, vedRows().size());

		// a row the table holds already fails to insert
		addRecords("ved3", "hg", "");
		assertEquals(0, _editor.processUpdateDatabase());
		// The second insert of the same key fails, and the stored row keeps MEDIUM rather than
		// taking "slow".
		addRecords("ved3", "hg", "slow");
		assertEquals(1, _editor.processUpdateDatabase());
		assertEquals("[VED3 HG D X FF NONE MEDIUM Y N]", vedRows().toString());
	}
}
