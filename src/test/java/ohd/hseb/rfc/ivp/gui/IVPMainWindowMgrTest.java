package ohd.hseb.rfc.ivp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.junit.Test;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The IVP window on the database that ivp_db_url names: the location chosen on the Load Pairs
 * page, its pairs built by the Build Pairs page's Run and loaded by the Load Pairs page's Run into
 * the active data source; the Products page opens only once the source has pairs.
 */
public class IVPMainWindowMgrTest
{
	private IVPMainWindowMgr _window;

	/** The window's data source menu, found in its menu bar. */
	private PairsDataSourceMenu dataSourceMenu()
	{
		return TestDialogs.find( _window.getJMenuBar(), PairsDataSourceMenu.class ).get( 0 );
	}

	/**
	 * Selects the tab, presses Run (named after the page's job) and waits until the Load Pairs
	 * page hears that the job has ended; returns the good pairs the active data source holds.
	 */
	private int runPage( final int tab, final String runText ) throws Exception
	{
		// The listener is added before Run is pressed, so the job's end can't be missed.
		final CountDownLatch jobEnded = new CountDownLatch( 1 );
		_window.getGroupPanel().addPropertyChangeListener( "PairsLoaded", new PropertyChangeListener()
		{
			public void propertyChange( PropertyChangeEvent e )
			{
				jobEnded.countDown();
			}
		} );
		// The tab and button are driven on the event thread. The job itself runs on, and await
		// waits for it.
		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				_window.getTabbedPane().setSelectedIndex( tab );
				TestDialogs.button( _window.getContentPane(), runText ).doClick();
			}
		} );
		// Only the test's timeout bounds this wait.
		jobEnded.await();
		return ( (PairsDataSource) dataSourceMenu().getCurrentDataSource() ).getChartDrawer().getHashMapper()
			.getAllGoodPairs().size();
	}

	@Test( timeout = 120000 )
	public void pairsAreBuiltAndLoadedThroughTheRunButtonOfTheirPages() throws Exception
	{
		// vfypairs is cleared too, so only pairs built in this test are counted.
		TestDatabase.delete( "IVPW1", "pedfsep", "pecrsep", "vfyruninfo", "vfypairs" );
		TestDatabase.locations( "FF", "IVPW1" );
		TestDatabase.forecast( "IVPW1", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 5.0 );
		// The 18:00 observation meets the forecast valid at 18:00, giving one pair of 5.5 and 5.0.
		TestDatabase.observations( "IVPW1", "2026-04-01 00:00:00", "z1800", 5.5 );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				try
				{
					_window = new IVPMainWindowMgr();
				}
				catch ( Exception e )
				{
					// Runnable.run can't throw checked exceptions, so invokeAndWait reports this
					// one wrapped.
					throw new RuntimeException( e );
				}
			}
		} );
		CommandList groupTokens = new CommandList();
		groupTokens.add( new InputToken( "LOCATION", "IVPW1" ) );
		groupTokens.add( new InputToken( "ANALYSIS_START", "2026-04-01" ) );
		groupTokens.add( new InputToken( "ANALYSIS_END", "2026-04-02" ) );
		assertTrue( _window.getGroupPanel().loadSettingsFromBatchFile( groupTokens ) );
		_window.getGroupPanel().determineLocationListFromIVPBatch();
		// The Build Pairs page reads its time window from a batch file.
		File pairingFile = File.createTempFile( "pairing", ".bat" );
		pairingFile.deleteOnExit();
		FileWriter writer = new FileWriter( pairingFile );
		writer.write( "START_TIME 2026-04-01\nEND_TIME 2026-04-02\n" );
		writer.close();
		assertTrue( _window.getPagePanels().get( 1 ).loadSettingsFromBatchFile( pairingFile.getAbsolutePath() ) );

		CommandList definition = _window.getGroupPanel().buildVerificationGroupDefinition( false, true );
		assertEquals( "IVPW1", definition.getCommandValue( 0 ) );
		assertEquals( "DEFINE_GROUPS IVPW1", definition.get( definition.size() - 1 ).computeCommandLine() );
		// The Products tab stays closed while the source holds no pairs.
		assertFalse( _window.getTabbedPane().isEnabledAt( 2 ) );

		assertEquals( 1, runPage( 1, "Build Pairs" ) );
		assertTrue( _window.getTabbedPane().isEnabledAt( 2 ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				// Removing the pairs closes the Products tab again. Load Pairs then reads the
				// built pair back.
				dataSourceMenu().getCurrentDataSource().getRemovePairsMI().doClick();
			}
		} );
		assertFalse( _window.getTabbedPane().isEnabledAt( 2 ) );
		assertEquals( 1, runPage( 0, "Load Pairs" ) );
		assertEquals( 5.0, ( (VfypairsRecord) ( (PairsDataSource) dataSourceMenu()
			.getCurrentDataSource() ).getChartDrawer().getHashMapper().getAllGoodPairs().get( 0 ) ).getFcstvalue(), 0.0 );
		_window.dispose();
	}
}
