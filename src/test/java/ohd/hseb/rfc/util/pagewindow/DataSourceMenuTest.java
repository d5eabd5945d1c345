/*
 * Tests DataSourceMenu through subclasses that are as small as possible. Menu stands for all page
 * settings with one string, _setting, which it saves as a single SETTING token and loads back from
 * token 0; it counts how many times data removal is called. Source titles each submenu with its
 * numbered identifier, such as "#1: Unnamed". The tests click the menu's own items to create and
 * remove sources, then check which source is current, which settings were restored, and which last
 * loaded batch file name each source remembers for the page.
 */
package ohd.hseb.rfc.util.pagewindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.util.batch.InputToken;

/**
 * Data sources made, switched and removed through the menu's own items; the page settings are one
 * token, the page's last loaded batch file is kept per data source.
 */
public class DataSourceMenuTest
{
	/**
	 * Only the page list matters here, so every page behaviour is stubbed.
	 */
	private static class Page extends PagePanel
	{
		private static final long serialVersionUID = 1L;
		public String getTabName() { return "Page"; }
		public String getTabToolTip() { return null; }
		public boolean shouldBeEnabled() { return true; }
		public void setupRunButton( JButton runButton ) { }
		public void processRun() { }
		public boolean canPanelSettingsBeLoadedFromFile() { return true; }
		public boolean loadSettingsFromBatchFile( String fileName ) { return true; }
		public String savePanelSettingsToBatchFile() { return null; }
	}

	private static class Source extends DataSource
	{
		Source( List pagePanels, int idNumber, DataSourceMenu menu )
		{
			super( pagePanels, idNumber, menu.getMenuFont(), menu );
		}
		/**
		 * The title is the numbered identifier, which the first test looks up by text.
		 */
		protected void determineSubMenuTitle() { getSubMenu().setText( getIdentifierWithNumber() ); }
		public void removeDataSourceDataFromMemory() { }
	}

	private static class Menu extends DataSourceMenu
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Stands for all page settings. buildDataSourceDefinition saves it and
		 * loadSettingsFromBatchTokens restores it.
		 */
		String _setting = "first";
		int _dataRemovals = 0;
		Menu( List pagePanels ) { super( pagePanels, new Font( "Courier", Font.PLAIN, 12 ), null ); }
		protected DataSource buildNewDataSource( int idNumber ) { return new Source( getPagePanels(), idNumber, this ); }
		/**
		 * Counts the calls, so the tests can tell a removal that dropped the current source's data
		 * from one that left it alone.
		 */
		protected void removeCurrentDataSourceData() { _dataRemovals++; }
		protected CommandList buildDataSourceDefinition()
		{
			CommandList tokens = new CommandList();
			tokens.add( new InputToken( "SETTING", _setting ) );
			return tokens;
		}
		protected boolean loadSettingsFromBatchTokens( CommandList tokens )
		{
			_setting = tokens.getCommandValue( 0 );
			return true;
		}
	}

	@Test
	public void switchingRecordsThePageSettingsInTheSourceLeftAndRestoresThoseOfTheOneSwitchedTo()
	{
		Page page = new Page();
		Menu menu = new Menu( Arrays.asList( page ) );
		page.setDataSourceMenu( menu );
		// The first click creates source 1 and makes it current.
		menu.getNewDataSourceMI().doClick();
		page.setLastSuccessfullyLoadedBatchFileName( "first.bat" );

		// a new source takes the settings as they are and has no batch file loaded yet
		menu.getNewDataSourceMI().doClick();
		assertEquals( 2, menu.getCurrentDataSourceIDNumber() );
		assertEquals( "first", menu._setting );
		menu.getCurrentDataSource().recoverLastLoadedFileNames( Arrays.asList( page ) );
		// NONE is what a source gives back when no batch file was loaded while it was current.
		assertEquals( "NONE", page.getLastSuccessfullyLoadedBatchFileName() );
		menu._setting = "second";
		page.setLastSuccessfullyLoadedBatchFileName( "second.bat" );

		// "#1: Unnamed" maps to ID 1. Before switching, "second" and second.bat are saved into
		// source 2; source 1's saved "first" is then loaded.
		menu.recordCurrentDataSourceSettingsAndSwitchDataSource(
			menu.getDataSourceIdNumberFromDataSourceIdentiferWithNumber( "#1: Unnamed" ) );
		assertEquals( "first", menu._setting );
		menu.getCurrentDataSource().recoverLastLoadedFileNames( Arrays.asList( page ) );
		assertEquals( "first.bat", page.getLastSuccessfullyLoadedBatchFileName() );

		// Switching back loads the "second" saved during the previous switch.
		menu.recordCurrentDataSourceSettingsAndSwitchDataSource( 2 );
		assertEquals( "second", menu._setting );
		menu.getCurrentDataSource().recoverLastLoadedFileNames( Arrays.asList( page ) );
		assertEquals( "second.bat", page.getLastSuccessfullyLoadedBatchFileName() );
	}

	@Test
	public void removingTheCurrentSourceMakesTheFirstRemainingOneCurrentAndRemovingTheLastLeavesNone()
	{
		Menu menu = new Menu( Arrays.asList( new Page() ) );
		for ( int i = 0; i < 3; i++ )
			menu.getNewDataSourceMI().doClick();
		// "third" is saved into source 3 as the menu switches to source 2.
		menu._setting = "third";
		menu.recordCurrentDataSourceSettingsAndSwitchDataSource( 2 );
		menu._setting = "second";

		// removing a source that is not current leaves the current one and its data alone
		menu.getDataSource( 1 ).getRemoveMI().doClick();
		assertEquals( 2, menu.getCurrentDataSourceIDNumber() );
		assertEquals( 0, menu._dataRemovals );

		// Removing the current source 2 makes source 3 current, because it is the first that
		// remains. Its saved "third" is loaded, and the data is removed once.
		menu.getDataSource( 2 ).getRemoveMI().doClick();
		assertEquals( 3, menu.getCurrentDataSourceIDNumber() );
		assertEquals( "third", menu._setting );
		assertEquals( 1, menu._dataRemovals );
		assertNull( menu.getDataSource( 2 ) );
		assertEquals( Arrays.asList( "#3: Unnamed" ), menu.getUnremovedDataSourceIdentifiersInOrder() );

		// Removing the last source leaves no current source and an empty identifier list.
		menu.getDataSource( 3 ).getRemoveMI().doClick();
		assertNull( menu.getCurrentDataSource() );
		assertEquals( 0, menu.getUnremovedDataSourceIdentifiersInOrder().size() );
	}
}
