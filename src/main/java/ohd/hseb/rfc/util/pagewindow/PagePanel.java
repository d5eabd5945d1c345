package ohd.hseb.rfc.util.pagewindow;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;

import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;

/**
 * One page of a <code>PagePanelMgr</code>.  The page names its tab, says
 * whether it can be shown, sets up the Run button and does the Run step,
 * and loads its settings from batch files.
 */
public abstract class PagePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * The last batch file this page was loaded from or saved to; "NONE" or
	 * null when there is none.
	 */
	private String _lastSuccessfullyLoadedBatchFileName;

	/**
	 * The menu of the window's data sources; null when the window has none.
	 */
	protected DataSourceMenu _dataSourceMenu;

	/**
	 * True while this page is the one shown.
	 */
	protected boolean _thisPanelIsActive = false;

	public abstract String getTabName();

	public abstract String getTabToolTip();

	/**
	 * @return whether the tab of this page can be selected now.
	 */
	public abstract boolean shouldBeEnabled();

	/**
	 * Sets the text, tool tip and enabled state of the Run button for
	 * this page.
	 */
	public abstract void setupRunButton( JButton runButton );

	/**
	 * The Run step of this page.
	 * @throws PageRunException  if the step cannot be done.
	 */
	public abstract void processRun() throws PageRunException;

	public abstract boolean canPanelSettingsBeLoadedFromFile();

	/**
	 * Loads the settings of this page from the named batch file.
	 * @return  whether the settings were loaded.
	 */
	public abstract boolean loadSettingsFromBatchFile( String fileName );

	/**
	 * Asks for a file and saves the settings of this page to it.
	 * @return  the name of the saved file, or null if nothing was saved.
	 */
	public abstract String savePanelSettingsToBatchFile();

	/**
	 * Called each time the display is brought up to date while this page is shown.
	 */
	public void reactToSelection()
	{
	}

	/**
	 * @return  whether the page may be left; a page that refuses stays shown.
	 */
	public boolean reactToLeaving()
	{
		// By default a page may always be left.
		return true;
	}

	public void setThisPanelIsActive( boolean active )
	{
		_thisPanelIsActive = active;
	}

	/**
	 * Asks for a batch file and loads the settings of this page from it.
	 * @return  the name of the loaded file, or null if nothing was loaded.
	 */
	public String loadPanelSettingsFromBatchFile()
	{
		File file = HGlobalFileChooser.getFileChooser( 0 ).chooseFile( this );

		// A cancelled choice and a failed load both return null.
		if ( file == null || !loadSettingsFromBatchFile( file.getAbsolutePath() ) )
			return null;

		// Only the name is returned; the caller records it as the last loaded file.
		return file.getAbsolutePath();
	}

	/**
	 * Loads the settings of this page again from the last loaded batch file.
	 */
	public void reloadPanelSettingsFromBatchFile()
	{
		// The stored name is passed as it is, "NONE" or null included. What the load does with
		// those is up to the subclass.
		loadSettingsFromBatchFile( _lastSuccessfullyLoadedBatchFileName );
	}

	public String getLastSuccessfullyLoadedBatchFileName()
	{
		return _lastSuccessfullyLoadedBatchFileName;
	}

	/**
	 * The name is also kept by the current data source, so that each data
	 * source remembers the files its pages were last loaded from.
	 */
	public void setLastSuccessfullyLoadedBatchFileName( String fileName )
	{
		_lastSuccessfullyLoadedBatchFileName = fileName;

		// Without a menu or a current source, only the page keeps the name. The map is keyed by
		// page, so each page has one entry per source.
		if ( _dataSourceMenu != null && _dataSourceMenu.getCurrentDataSource() != null )
			_dataSourceMenu.getCurrentDataSource().getPagePanelToFileNameMap().put( this, fileName );
	}

	public void setDataSourceMenu( DataSourceMenu dataSourceMenu )
	{
		_dataSourceMenu = dataSourceMenu;
	}
}
