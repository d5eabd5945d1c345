/*
 * Puts three forecasts and their observations for one location into the test database, builds
 * pairs from them with `PairingProcessor`, and loads those pairs through a
 * `VerificationProcessor`. It then opens the data display on that data and drives it like a user:
 * it clicks menu items by their text, sends mouse events to draw a selection box, and edits a row
 * in the pairs editor, which it finds among the open frames. The first test ends by reading the
 * saved pairs back from vfypairs. The second test checks a table row whose record has no vfypairs
 * row.
 */
package ohd.hseb.rfc.ivp.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartMgrChartViewer;
import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.ivp.core.PairingProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.graphics.TestDialogs;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * The IVP Data Display on pairs built from forecasts and observations put in the database that
 * ivp_db_url names: both views, a box drawn around the pairs, the pairs marked bad, one marked good
 * again and its forecast edited in the pairs editor, and the changes written to vfypairs.
 */
public class IVPDataChartMgrTest
{
	/**
	 * Walks every menu and clicks each item whose text matches; a null item (a separator) is
	 * skipped.
	 */
	private static void clickMenuItem( IVPDataChartMgr mgr, String text )
	{
		for ( int i = 0; i < mgr.getJMenuBar().getMenuCount(); i++ )
		{
			JMenu menu = mgr.getJMenuBar().getMenu( i );
			for ( int j = 0; menu != null && j < menu.getItemCount(); j++ )
				if ( menu.getItem( j ) != null && text.equals( menu.getItem( j ).getText() ) )
					menu.getItem( j ).doClick();
		}
	}

	private static void mouse( ChartMgrChartViewer viewer, int id, Point p )
	{
		// A single left-button event at the given pixel, with the button held, so a press, drag
		// and release together draw a box.
		viewer.dispatchEvent( new MouseEvent( viewer, id, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1 ) );
	}

	/**
	 * The timeout stops the test if a GUI wait never returns.
	 */
	@Test( timeout = 60000 )
	public void pairsAreViewedMarkedBadEditedAndWrittenToVfypairs() throws Exception
	{
		TestDatabase.delete( "PDSP1", "pedfsep", "pecrsep", "vfyruninfo", "vfypairs" );
		TestDatabase.locations( "FF", "PDSP1" );
		TestDatabase.forecast( "PDSP1", "2026-05-01 18:00:00", "2026-05-01 12:00:00", 5.0 );
		TestDatabase.forecast( "PDSP1", "2026-05-02 00:00:00", "2026-05-01 12:00:00", 6.0 );
		TestDatabase.forecast( "PDSP1", "2026-05-02 18:00:00", "2026-05-02 12:00:00", 7.0 );
		TestDatabase.observations( "PDSP1", "2026-05-01 00:00:00", "z1800", 5.5 );
		TestDatabase.observations( "PDSP1", "2026-05-02 00:00:00", "z0000, z1800", 6.5, 7.5 );

		List locations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations( "PDSP1", "HG", "I", "Z", "FF" );
		Calendar start = HCalendar.processDate( "2026-05-01", false );
		Calendar end = HCalendar.processDate( "2026-05-03", true );
		// Each forecast has an observation at its valid time (18:00 with 5.5, 00:00 with 6.5, and
		// 18:00 next day with 7.5), so three pairs are built.
		new PairingProcessor( locations, start, end, 1, false, false ).buildPairs( true, true );
		VerificationGroup group = new VerificationGroup( locations, start, end, 0, "", "", 0, 48, 0, 0, 24, 0,
			false, false, "", "", "" );
		VerificationProcessor processor = new VerificationProcessor( Arrays.asList( group ), "" );
		processor.setIgnoreAnalysisInterval( true );
		processor.loadAllData( group );
		VerificationData data = new VerificationData( processor.getRawData() );
		data.setBadData( processor.getBadData() );

		IVPDataChartMgr mgr = new IVPDataChartMgr( new IVPScatterChartDrawer( data, group ), new CommandList() );
		mgr.setVisible( true );

		// the time series view loads the observations in the background (while the menu's event waits)
		// and plots the first basis time
		final IVPDataChartMgr display = mgr;
		// `invokeAndWait` runs the click on the event thread and returns only when it has
		// finished, so the assertions below see the time series view.
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				clickMenuItem( display, "Time Series View" );
			}
		} );
		assertFalse( mgr.isScatterPlotActive() );
		// The map key joins lid, PE, duration, extremum and time series; RG is the type-source of
		// the observations stored above.
		assertEquals( Arrays.asList( "RG" ), mgr.getHashMapper().getIdentToObsTypeSourceMap().get( "PDSP1 HG I Z FF" ) );
		// The first basis time, 12:00 on the first day, has two forecasts; the third forecast
		// belongs to the next day's basis time.
		assertEquals( 2, mgr.getTSDrawer().getDataGenerator().getTimeSeriesData().getCurrentlyPlottedGoodVfypairsRecords().size() );
		// the valid time axis is labelled on whole hours from its first drawing
		AxisLimitsAndSpacing timeAxis = mgr.getTSDrawer().getChartProperties().getXAxisProps().getLimits();
		// A label spacing that is a multiple of 3600 seconds, with a minimum that falls on that
		// spacing, puts every label on a whole hour.
		assertEquals( 0.0, timeAxis.getLabelSpacing() % 3600, 0.0 );
		assertEquals( 0.0, timeAxis.getMinimum() % timeAxis.getLabelSpacing(), 0.0 );
		clickMenuItem( mgr, "Scatter View" );
		assertTrue( mgr.isScatterPlotActive() );
		// titles are drawn with their html line breaks as new lines and without tags
		assertEquals( "Pairs\nof stage", ( (IVPScatterChartDrawer) mgr.getChartDrawer() ).adjustLabelString( "<html>Pairs<br>of stage</html>" ) );

		// a box around every pair in the editor's select mode, then all of them marked bad
		clickMenuItem( mgr, "Open Pairs Data Editor" );
		ChartMgrChartViewer viewer = mgr.getViewer();
		// The box runs from 5.0 to 7.9 on one axis and from 4.7 to 7.9 on the other, so it covers
		// all three pairs: forecasts 5 to 7 and observations 5.5 to 7.5, whichever axis holds
		// which.
		mouse( viewer, MouseEvent.MOUSE_PRESSED, mgr.getChartDrawer().computePixelCoordinates( 5.0, 7.9 ) );
		mouse( viewer, MouseEvent.MOUSE_DRAGGED, mgr.getChartDrawer().computePixelCoordinates( 7.9, 4.7 ) );
		mouse( viewer, MouseEvent.MOUSE_RELEASED, mgr.getChartDrawer().computePixelCoordinates( 7.9, 4.7 ) );
		assertEquals( 3, mgr.getSelectedPairs().size() );
		clickMenuItem( mgr, "Mark Pairs As Bad" );
		assertEquals( 3, mgr.getHashMapper().getAllBadPairs().size() );

		// the first pair marked good again, its forecast edited, and the database updated
		IVPDataEditorMgr editor = null;
		// The editor that the menu opens is found as the visible `IVPDataEditorMgr` among all
		// frames.
		Frame[] frames = Frame.getFrames();
		for ( int i = 0; i < frames.length; i++ )
			if ( frames[i] instanceof IVPDataEditorMgr && frames[i].isVisible() )
				editor = (IVPDataEditorMgr) frames[i];
		JTable table = TestDialogs.find( editor.getContentPane(), JTable.class ).get( 0 );
		assertEquals( 3, table.getRowCount() );
		table.setRowSelectionInterval( 0, 0 );
		// The record is kept so the edited forecast can be checked on it after the update.
		VfypairsRecord edited = editor.getSelectedRow().getDisplayedRecord();
		TestDialogs.button( editor.getContentPane(), "Mark As Good" ).doClick();
		TestDialogs.button( editor.getContentPane(), "Edit Fcst" ).doClick();
		// The second text field of the editor is the forecast value field.
		JTextField fcstField = TestDialogs.find( editor.getContentPane(), JTextField.class ).get( 1 );
		fcstField.setText( "6.25" );
		// A key release follows `setText`, as typing would produce one, and after it the editor
		// reports the row as changed.
		fcstField.dispatchEvent( new KeyEvent( fcstField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_5, '5' ) );
		assertTrue( editor.areThereChangedAndUnsavedRows() );
		TestDialogs.button( editor.getContentPane(), "Update Database" ).doClick();
		assertFalse( editor.areThereChangedAndUnsavedRows() );
		assertEquals( 6.25, edited.getFcstvalue(), 0.0 );
		// Marking one pair good leaves two of the three bad.
		assertEquals( 2, mgr.getHashMapper().getAllBadPairs().size() );

		// Rows come back ordered by basis and valid time: the edited pair with its new forecast
		// and the same quality code stored for good pairs, then the two pairs still marked bad
		// with a code of 0.
		assertEquals( Arrays.asList( "6.25 1879048191", "6 0", "7 0" ),
			TestDatabase.sql( "SELECT fcstvalue, quality_code FROM vfypairs WHERE lid = 'PDSP1' ORDER BY basistime, validtime" ) );
		mgr.dispose();
		editor.dispose();
	}

	@Test
	public void aPairWithoutItsVfypairsRowStaysUnsavedAndItsValuesCanBeRecovered() throws Exception
	{
		TestDatabase.delete( "PDSP2", "vfypairs" );
		// The record is built only in memory; the delete above leaves no matching row in vfypairs.
		VfypairsRecord rec = new VfypairsRecord();
		rec.setLid( "PDSP2" );
		rec.setPe1( "H" );
		rec.setPe2( "G" );
		rec.setDur( "I" );
		rec.setFcst_t( "F" );
		rec.setFcst_s( "F" );
		rec.setE( "Z" );
		rec.setP( "Z" );
		rec.setFcstvalue( 3.0 );
		rec.setQuality_code( VfypairsDataHandler.GOOD_QUALITY_CODE );
		IVPDataEditorPairsJTableRowData row = new IVPDataEditorPairsJTableRowData( rec, null );

		// Marking the row bad and changing its forecast alter only the in-memory row, so it no
		// longer counts as matching the database.
		row.markTableRecordAsBad();
		row.getRecord().setFcstvalue( 4.0 );
		assertFalse( row.isRecordInDatabase() );
		assertEquals( "BAD", row.getDataValue( "Quality" ) );
		// With no vfypairs row to write to, the put fails and the Database column shows NOT SAVED.
		assertFalse( row.putTableRecordIntoDatabase() );
		assertEquals( "NOT SAVED", row.getDataValue( "Database" ) );

		// Recovering restores the original quality and forecast, so the row again counts as
		// matching the database.
		row.recoverOriginalValues();
		assertTrue( row.isRecordInDatabase() );
		assertEquals( "GOOD", row.getDataValue( "Quality" ) );
		assertEquals( 3.0, row.getRecord().getFcstvalue(), 0.0 );
	}
}
