package ohd.hseb.rfc.ivp.gui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;

import ohd.hseb.rfc.ivp.data.ArchiveDbTools;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.ivp.project.IVPProjectCoordinator;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.pagewindow.PagePanel;
import ohd.hseb.rfc.util.pagewindow.PagePanelMgr;

/**
 * The IVP main window: the Load Pairs, Build Pairs and Products pages, the data sources of pairs,
 * and View Pairs, which opens the pairs display of the active data source.
 */
public class IVPMainWindowMgr extends PagePanelMgr
{
	private static final long serialVersionUID = 1L;

	/** The global settings file, in $vsys_dir/app-defaults. */
	static final String SYSTEM_SETTINGS_FILE = "BB_SYSTEM_FILE.txt";

	private VerificationGroupPanel _groupPanel;
	private JButton _viewPairsButton;

	public IVPMainWindowMgr() throws VfyruninfoHandlerException
	{
		setTitle( "Interactive Verification Program (IVP)" );
		loadSystemSettings();

		_groupPanel = new VerificationGroupPanel();
		BuildPairsPanel buildPairsPanel = new BuildPairsPanel();
		List dataSourcePagePanels = new ArrayList();
		// The group panel must come first: BuildPairsPanel.processRun takes page 0 as it.
		dataSourcePagePanels.add( _groupPanel );
		dataSourcePagePanels.add( buildPairsPanel );
		_dataSourceMenu = new PairsDataSourceMenu( dataSourcePagePanels, getMenuFont() );
		_dataSourceMenu.addPropertyChangeListener( "DataSource", this );
		_groupPanel.addPropertyChangeListener( "PairsLoaded", this );

		List<PagePanel> pagePanels = new ArrayList<PagePanel>( dataSourcePagePanels );
		// The products page reads the statistics parameters from the Build Pairs page.
		VerificationProductsPanel productsPanel = new VerificationProductsPanel( buildPairsPanel );
		productsPanel.addPropertyChangeListener( "StatisticsChosen", this );
		pagePanels.add( productsPanel );
		_viewPairsButton = HSwingFactory.createJButton( "View Pairs", getButtonFont(), this );
		List<JButton> buttons = new ArrayList<JButton>();
		buttons.add( _viewPairsButton );
		createDisplay( pagePanels, buttons, new ArrayList<JMenu>() );
		setProjectCoordinator( new IVPProjectCoordinator( this, _dataSourceMenu, productsPanel ) );

		// Creates a data source at start, as the New menu item would.
		_dataSourceMenu.getNewDataSourceMI().doClick();
		setSize( 1000, 850 );
	}

	protected boolean subClassActionPerformedBefore( ActionEvent event )
	{
		if ( event.getSource() != _viewPairsButton )
			return false;
		_dataSourceMenu.processViewPairs();
		// the display closes with its project, also once the menu has let go of it (switching sources)
		if ( _dataSourceMenu.getIVPDataDisplayChartMgr() != null )
			getProjectCoordinator().addProjectCoordinatorListener( _dataSourceMenu.getIVPDataDisplayChartMgr() );
		// True marks the event as handled, so the base class skips it.
		return true;
	}

	/** View Pairs is enabled when the active data source has pairs. */
	protected void updateDisplayComponentSettings()
	{
		super.updateDisplayComponentSettings();
		_viewPairsButton.setEnabled( _dataSourceMenu.getCurrentDataSource() != null
			&& ( (PairsDataSource) _dataSourceMenu.getCurrentDataSource() ).getChartDrawer() != null );
	}

	public VerificationGroupPanel getGroupPanel()
	{
		return _groupPanel;
	}

	/**
	 * Starts IVP: loads $vsys_dir/app-defaults/BB_SYSTEM_FILE.txt when vsys_dir is set, connects
	 * this thread to the database that ivp_db_url names, and shows the window.
	 */
	public static void main( String[] args ) throws Exception
	{
		String vsysDir = MiscTools.getAppsDefaults( "vsys_dir" );
		if ( vsysDir != null )
			SystemSettings.SYSTEM_SETTINGS = new SystemSettings( vsysDir + "/app-defaults/" + SYSTEM_SETTINGS_FILE );
		Messenger.writeMsg( 32897, "Starting IVP...\n" );
		// Connects before the window is built, since its constructor can throw
		// VfyruninfoHandlerException while reading.
		ArchiveDbTools.ADB_CTL.createDatabaseConnection( Thread.currentThread().getName(),
			MiscTools.getAppsDefaults( "ivp_db_url" ) );
		IVPMainWindowMgr window = new IVPMainWindowMgr();
		window.setVisible( true );
	}
}
