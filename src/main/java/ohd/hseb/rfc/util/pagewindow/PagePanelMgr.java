package ohd.hseb.rfc.util.pagewindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ohd.hseb.rfc.ivp.data.ArchiveDbTools;
import ohd.hseb.rfc.ivp.gui.PairsDataSource;
import ohd.hseb.rfc.ivp.gui.PairsDataSourceListCellRenderer;
import ohd.hseb.rfc.ivp.gui.PairsDataSourceMenu;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.AboutWindowGenerator;
import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.graphics.MenuItemTriggeringButton;
import ohd.hseb.rfc.util.misc.MemoryUsageMeter;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Frame that holds a set of page panels in a <code>JTabbedPane</code>.
 * The pages have back and next navigation, a run button, and menu and
 * toolbar items for projects, batch files and data sources.
 */

public abstract class PagePanelMgr
	extends JFrame implements ActionListener, WindowListener,
	ChangeListener,
	PropertyChangeListener
{

	private static final long serialVersionUID = 1L;

	public static final Font DEFAULT_BUTTON_FONT = 
		new Font( "Courier", Font.PLAIN, 12 );
	public static final Font DEFAULT_LABEL_FONT = 
		new Font( "TimesRoman", Font.PLAIN, 12 );
	public static final Font DEFAULT_MENU_FONT = 
		new Font( "Courier", Font.PLAIN, 12 );
	public static final Font DEFAULT_LIST_FONT = 
		new Font( "TimesRoman", Font.PLAIN, 12 );
	
	public static final String TOK_MAIN_LIST_FONT = 
		"ListFont";
	public static final String TOK_MAIN_MENU_FONT = 
		"MenuFont";
	public static final String TOK_MAIN_BUTTON_FONT = 
		"ButtonFont";
	private static final String TOK_MAIN_LABEL_FONT = 
		"LabelFont";

	private Font _buttonFont;
	private Font _menuFont;
	private Font _labelFont;
	private Font _listFont;

	private JButton _backButton;
	private JButton _runButton;
	private JButton _nextButton;

	private JMenuItem _saveProjectMI;
	private JMenuItem _saveAsProjectMI;
	private JMenuItem _openProjectMI;
	private JMenuItem _newProjectMI;

	protected JMenuItem _loadFromBatchMI;
	protected JMenuItem _reloadPanelFromBatchMI;
	protected JMenuItem _loadPanelFromBatchMI;
	protected JMenuItem _savePanelToBatchMI;
	protected JMenuItem _exitMI;

	protected JMenu _fileMenu;
	private JMenu _memoryUsageMenu;

	private JTabbedPane _tabbedPane;
	
	private MenuItemTriggeringButton _removeSourceToolbarButton;
	private MenuItemTriggeringButton _removeSourcePairsToolbarButton;
	private MenuItemTriggeringButton _changeSourceIDToolbarButton;
	private MenuItemTriggeringButton _reloadPanelFromBatchToolbarButton;
	
	protected PairsDataSourceMenu _dataSourceMenu;

	private MemoryUsageMeter _meter;

	/**
	 * A value of -1 means no tab has been recorded yet, and stateChanged skips the leaving check
	 * while it is negative.
	 */
	private int _currentSelectedTabIndex = -1;

	/**
	 * The menu combo box to switch between loaded data sources.
	 */
	private JComboBox _dataSourceSwitchComboBox;
	
	private boolean _ignoreComboBoxSelection = false;
	
	/**
	 * The project coordinator controlling the save, save as, open,
	 * and new operations.
	 */
	private ProjectCoordinator _projectCoordinator;
	
	boolean _closeCancelled = false;
	
	private List<PagePanel> _pagePanels;
	
	/**
	 * Loads the system settings.
	 */
	protected void loadSystemSettings()
	{
		// The label and list fonts are read under the "CommandPanel" keys, while the button and
		// menu fonts use the TOK constants.
		_labelFont = SystemSettings.retrieveSystemSettingFont (
			"CommandPanelLabelFont",
			DefaultSystemSettings.DEFAULT_LABEL_FONT );
		_buttonFont = SystemSettings.retrieveSystemSettingFont (
			TOK_MAIN_BUTTON_FONT,
			DefaultSystemSettings.DEFAULT_BUTTON_FONT );
		_menuFont = SystemSettings.retrieveSystemSettingFont (
			TOK_MAIN_MENU_FONT,
			DefaultSystemSettings.DEFAULT_MENU_FONT );
		_listFont = SystemSettings.retrieveSystemSettingFont (
			"CommandPanelListFont",
			DefaultSystemSettings.DEFAULT_LIST_FONT );
		
	}

	/**
	 * Creates the display.  Each of the panels of the
	 * tabbed pane have to be created first.
	 * @param panelList the <code>PagePanel</code>s that are included.
	 * @param buttonList the additional <code>JButton</code>s that are added.
	 * @param menuList the additional <code>JMenu</code>s that are added.
	 */

	@SuppressWarnings("unused")
	protected void createDisplay (
		List<PagePanel> panelList,
		List<JButton> buttonList,
		List<JMenu> menuList )
	{
		int i;

		/* If either is uninitialized, we probably need to create
		 * all of them.
		 */
		if ( _buttonFont == null ||
			_menuFont == null ) 
		{
			loadSystemSettings();
		}

		JToolBar toolBar = null;
	
		JPanel tabbedPanel = null;

		_backButton = HSwingFactory.createJButton (
			"<html><FONT FACE=\"Times New Roman\">\u25c4</FONT> Back</html>",
			_buttonFont, this );
		_runButton = HSwingFactory.createJButton (
			"Run", _buttonFont, this );
		_nextButton = HSwingFactory.createJButton (
			"<html>Next <FONT FACE=\"Times New Roman\">\u25ba</FONT></html>",
			_buttonFont, this );
		JPanel buttonPanelLeft = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		buttonPanelLeft.add( _backButton );
		buttonPanelLeft.add( _runButton );
		
		// Extra buttons follow Back and Run on the left, and Next stands alone on the right.
		for (i = 0; i < buttonList.size(); i++) {
			buttonPanelLeft.add ( buttonList.get( i ) );
		}
		
		JPanel buttonPanelRight = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttonPanelRight.add( _nextButton );
		
		// The caller's list is kept as given and returned by getPagePanels.
		_pagePanels = panelList;

		tabbedPanel = new JPanel();
		_tabbedPane = new JTabbedPane();

		/* Each panel knows what its name should be. */
		for ( i = 0; i < panelList.size(); i++ )
		{
			// Tabs are added in list order to an empty pane, so tab index i matches list index i
			// and the tooltip call can use i. Every panel must be a JPanel or the cast fails.
			PagePanel panel = panelList.get( i );
			
			// The data source menu is passed on even when it is null.
			panel.setDataSourceMenu( _dataSourceMenu );
			_tabbedPane.addTab (
				panel.getTabName(), (JPanel) panel );
			_tabbedPane.setToolTipTextAt( i, 
				panel.getTabToolTip() );
		}

		// The listener is attached only after all tabs are added. Adding the first tab selects it
		// and fires a change event, and stateChanged must not run while _currentSelectedTabIndex
		// is still -1.
		_tabbedPane.addChangeListener( this );
		_newProjectMI = HSwingFactory.createJMenuItem( "New Project", getMenuFont(), this, null );
		_saveProjectMI = HSwingFactory.createJMenuItem( "Save Project", getMenuFont(), this, null );
		_saveAsProjectMI = HSwingFactory.createJMenuItem( "Save Project As", _menuFont, this, null);
		_openProjectMI = HSwingFactory.createJMenuItem( "Open Project", getMenuFont(), this, null );
		// Ctrl+O loads all panels and Ctrl+Q exits.
		_loadFromBatchMI = HSwingFactory.createJMenuItem (
			"Load All Panels from Batch File", _menuFont, this, 
			KeyStroke.getKeyStroke( KeyEvent.VK_O, InputEvent.CTRL_MASK ) );
		_loadPanelFromBatchMI = HSwingFactory.createJMenuItem (
			"Load Current Panel from Batch File", _menuFont, this, 
			null );
		_reloadPanelFromBatchMI = HSwingFactory.createJMenuItem (
			"Reload Current Panel from Last Loaded Batch File", _menuFont, this, 
			null );
		_savePanelToBatchMI = HSwingFactory.createJMenuItem (
			"Save Current Panel to Batch File", _menuFont, this, 
			null );
		_exitMI = HSwingFactory.createJMenuItem (
			"Exit", _menuFont, this, 
			KeyStroke.getKeyStroke( KeyEvent.VK_Q, InputEvent.CTRL_MASK ) );
		
		// The title is empty because the memory usage meter writes its readings into this menu.
		_memoryUsageMenu = new JMenu ( "" );
		
		_fileMenu = new JMenu ( "File" );
		_fileMenu.setFont( _menuFont );
		_fileMenu.add ( _openProjectMI );
		_fileMenu.add( _saveProjectMI );
		_fileMenu.add ( _saveAsProjectMI );
		_fileMenu.add( _newProjectMI );
		_fileMenu.addSeparator();
		_fileMenu.add ( _loadFromBatchMI );
		_fileMenu.add ( _loadPanelFromBatchMI );
		_fileMenu.add ( _reloadPanelFromBatchMI );
		_fileMenu.add ( _savePanelToBatchMI );
		_fileMenu.addSeparator();
		_fileMenu.add ( _exitMI );

		JMenuBar menuBar = new JMenuBar();
		menuBar.setFont( _menuFont );
		menuBar.add ( _fileMenu );
		
		for (i = 0; i < menuList.size(); i++) {
			menuBar.add ( menuList.get( i ) );
		}
		
		if (_dataSourceMenu != null)
		{
			menuBar.add ( _dataSourceMenu );
		}
		
		/* Add the About menu at the end. */
		menuBar.add( AboutWindowGenerator.buildHelpMenu( _menuFont ) );
		
		/* Push the memory usage menu to the right end of the menu bar. */
		menuBar.add( Box.createGlue() );
		menuBar.add( _memoryUsageMenu );

		setJMenuBar( menuBar );
		
		// The toolbar buttons trigger the menu items created above, so the toolbar must be built
		// after them.
		toolBar = createToolBarPanel();

		/* The full panel holds the toolbar, the tabbed pane and the
		 * button panels.
		 */
		JPanel fullPanel = new JPanel (
			new GridBagLayout() );
		
		/* The toolbar goes in the top row. */
		Insets insets = new Insets( 1, 0, 1, 0 );
		// An overriding createToolBarPanel may return null, in which case the top row is left
		// empty.
		if ( toolBar != null )
		{
			GridBagConstraints c = HSwingFactory.returnGridBagConstraints (
				0, 0, 2, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				insets, 0, 0 );
			fullPanel.add ( toolBar, c );
		}
			/* End "If toolBar */
		
		/* The tabbed pane goes in the middle row. */
		insets = new Insets( 0, 2, 0, 2 );
		GridBagConstraints c = HSwingFactory.returnGridBagConstraints (
			0, 1, 2, 1, 1, 80,
			GridBagConstraints.WEST, GridBagConstraints.BOTH,
			insets, 0, 0 );
		fullPanel.add ( _tabbedPane, c );

		/* The button panels go in the bottom row. */
		insets = new Insets( 0, 0, 0, 0 );
		c = HSwingFactory.returnGridBagConstraints( 
			0, 2, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.BOTH, 
			insets, 0, 0 );
		fullPanel.add( buttonPanelLeft, c );
		
		c = HSwingFactory.returnGridBagConstraints( 
			1, 2, 1, 1, 1, 1,
			GridBagConstraints.WEST, GridBagConstraints.BOTH, 
			insets, 0, 0 );
		fullPanel.add( buttonPanelRight, c );
		
		setContentPane( fullPanel );

		/* Select the first tab. */
		_currentSelectedTabIndex = 0;
		_tabbedPane.setSelectedIndex( _currentSelectedTabIndex );
		
		addWindowListener( this );
		
		/* The memory usage meter shows its readings in the memory usage
		 * menu.  The thread is then started.
		 */
		_meter = new MemoryUsageMeter( _memoryUsageMenu );
		// The meter thread starts last, once its menu is on the menu bar.
		_meter.start();

	}
	
	/**
	 * Creates the JToolBar panel.  In a separate function for
	 * easier re-implementation.
	 * @return  The created toolbar.
	 */
	protected JToolBar createToolBarPanel()
	{
		JToolBar toolBar = new JToolBar();
		toolBar.setMargin( new Insets( 0, 1, 0, 1 ) );
		
		toolBar.addSeparator();
		toolBar.add (
			HSwingFactory.createMenuItemTriggeringToolBarButton (
				"toolbarButtonGraphics/Open24.gif", _loadFromBatchMI )
		);
		
		/* This is an item that triggers the settings of a single panel to
		 * be loaded.
		 */
		toolBar.addSeparator();
		toolBar.add (
			HSwingFactory.createMenuItemTriggeringToolBarButton (
				"toolbarButtonGraphics/LoadPanel.png", _loadPanelFromBatchMI )
		);
		
		_reloadPanelFromBatchToolbarButton =
				HSwingFactory.createMenuItemTriggeringToolBarButton (
					"toolbarButtonGraphics/ReloadPanel.png", _reloadPanelFromBatchMI );
		toolBar.add ( _reloadPanelFromBatchToolbarButton );
		
		/* Create a "save" button. */
		toolBar.add (
			HSwingFactory.createMenuItemTriggeringToolBarButton (
				"toolbarButtonGraphics/SavePanel.png", _savePanelToBatchMI )
		);
		
		/* The rest of the buttons are only added if a data source
		 * menu exists.
		 */
		if (_dataSourceMenu != null)
		{
			toolBar.add (
				HSwingFactory.createMenuItemTriggeringToolBarButton (
					"toolbarButtonGraphics/NewDataSource.png", _dataSourceMenu.getNewDataSourceMI() ) );
			
			// These buttons start with no menu item. updateDisplayComponentSettings points them at
			// the current data source's items once a source with an ID number above 0 exists.
			_removeSourceToolbarButton =
				HSwingFactory.createMenuItemTriggeringToolBarButton (
					"toolbarButtonGraphics/RemoveDataSource.png", null );
			_removeSourcePairsToolbarButton =
					HSwingFactory.createMenuItemTriggeringToolBarButton (
						"toolbarButtonGraphics/RemoveSourcePairs.png", null );
			_changeSourceIDToolbarButton =
					HSwingFactory.createMenuItemTriggeringToolBarButton (
						"toolbarButtonGraphics/ChangeSourceID.png", null );
			
			_dataSourceSwitchComboBox =
				HSwingFactory.createJComboBox (
					_dataSourceMenu.getUnremovedDataSourceIdentifiersInOrder(), getListFont() );
			_dataSourceSwitchComboBox.addActionListener( this );
			_dataSourceSwitchComboBox.setBackground( Color.WHITE );
			_dataSourceSwitchComboBox.setToolTipText( "Change the active data source by selecting from this choice box" );
			_dataSourceSwitchComboBox.setRenderer(
				new PairsDataSourceListCellRenderer( _dataSourceMenu ) );
			
			JLabel comboLabel;
			comboLabel = HSwingFactory.createJLabel (
				" Active Data Source:", getLabelFont(), Color.BLACK );
			comboLabel.setToolTipText( "<html>Specifies the pairs used to generate products.  Source with no pairs<br>" +
				"are shown in red; loading pairs are in yellow; and pairs ready for use are in green.</html>" );
			
			/* The combobox goes in a containing box.  This is created to set
			 * an absolute size without impacting other components.
			 */
			JPanel comboPanel = new JPanel( new GridBagLayout() ); 
			
			Insets internalInsets = new Insets( 0, 0, 0, 0 );
			GridBagConstraints internalConstraints = 
				HSwingFactory.returnGridBagConstraints(
					0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					internalInsets, 0, 0 );
					
			comboPanel.add( _dataSourceSwitchComboBox, internalConstraints );
			// Alpha 0 makes the panel background fully transparent so the toolbar shows through.
			comboPanel.setBackground( new Color( 0, 0, 0, 0 ) );
			
			// The width is that of 23 'M' characters in the list font. 'M' is a wide glyph, so
			// about 23 characters of any identifier fit.
			int width = _dataSourceSwitchComboBox.getFontMetrics( getListFont() ).stringWidth(
				"MMMMMMMMMMMMMMMMMMMMMMM" );
			
			// The maximum size keeps the toolbar from stretching the combo box across the free
			// space. The height follows the panel's preferred height.
			comboPanel.setMaximumSize(
				new Dimension( width,
					(int) comboPanel.getPreferredSize().getHeight() ) );
			_dataSourceSwitchComboBox.setPreferredSize(
				new Dimension( width,
					(int) comboPanel.getPreferredSize().getHeight() ) );
			
			toolBar.add ( comboLabel );
			toolBar.add ( comboPanel );
			toolBar.addSeparator();
			toolBar.add ( _removeSourceToolbarButton );
			toolBar.add ( _removeSourcePairsToolbarButton );
			toolBar.add ( _changeSourceIDToolbarButton );
			toolBar.addSeparator();
		}
			/* End "If the dataSourceMenu exists." */
		
		toolBar.setFloatable( false );
		
		return toolBar;
		
	}

	/**
	 * Lets the selected panel set up the run button.
	 */
	private void determineButtonToolTips()
	{
		( (PagePanel) _tabbedPane.getSelectedComponent() ).setupRunButton( _runButton );
		

	}

	/**
	 * Control redisplaying the display.
	 */
	protected void updateDisplayComponentSettings()
	{
		// This and the calls below cast the selected component, so a tab must be selected.
		determineButtonToolTips();
		
		if (_dataSourceMenu != null)
		{
			/* Point the toolbar buttons at the menu items of the current
			 * data source.
			 */
			if ( _dataSourceMenu.getCurrentDataSourceIDNumber() > 0 )
			{
				_removeSourceToolbarButton.setMenuItem ( _dataSourceMenu.getCurrentDataSource().getRemoveMI() );
				_removeSourcePairsToolbarButton.setMenuItem ( _dataSourceMenu.getCurrentDataSource().getRemovePairsMI() );
				_changeSourceIDToolbarButton.setMenuItem ( _dataSourceMenu.getCurrentDataSource().getSetIdentifierMI() );
			}
			
			DefaultComboBoxModel comboBoxModel =
					new DefaultComboBoxModel ( _dataSourceMenu.getUnremovedDataSourceIdentifiersInOrder().toArray() ); 
			_dataSourceSwitchComboBox.setModel( comboBoxModel );
			// Setting the selected item through the model fires an action event on the combo box.
			// The listener is detached around it so a display refresh does not re-enter
			// actionPerformed and switch the data source again.
			_dataSourceSwitchComboBox.removeActionListener( this );
			if (_dataSourceMenu.getCurrentDataSource() != null)
			{
				comboBoxModel.setSelectedItem(
						(_dataSourceMenu.getCurrentDataSource()).getIdentifierWithNumber() );
				
				retrieveLastLoadedFileNamesFromCurrentDataSource();
			}
			
			// The box background follows the current source's state through the renderer, matching
			// the red, yellow and green colours in the label's tooltip.
			_dataSourceSwitchComboBox.setBackground(
					( (PairsDataSourceListCellRenderer)
						_dataSourceSwitchComboBox.getRenderer() ).getBackgroundColor(
								(PairsDataSource) _dataSourceMenu.getCurrentDataSource(), false ) );
			_dataSourceSwitchComboBox.addActionListener( this );
		}
		
		
		// Everything is enabled first and then restricted below, so the later checks decide the
		// final state.
		_loadPanelFromBatchMI.setEnabled( true );
		_reloadPanelFromBatchMI.setEnabled( true );
		_savePanelToBatchMI.setEnabled( true );
		_backButton.setEnabled( true );
		// Each tab's enabled state, tooltip and title are refreshed from its panel. A selected tab
		// that has become disabled is moved to the nearest enabled tab before it. If there is
		// none, it moves to the tab after it. Example: enabled flags false, false, true, true with
		// tab 0 selected. At i=0 nothing is enabled yet, so tab 1 is selected. At i=1 that tab is
		// selected and disabled, so tab 2 is selected, and the loop stops moving there. Each
		// setSelectedIndex call here fires stateChanged, which runs this method again.
		int lastEnabledPanel = -1;
		for ( int i = 0; i < _tabbedPane.getTabCount(); i++ )
		{
			
			_tabbedPane.setEnabledAt( i, ( (PagePanel) _tabbedPane.getComponentAt( i ) ).shouldBeEnabled() );
			_tabbedPane.setToolTipTextAt( i, ( (PagePanel) _tabbedPane.getComponentAt( i ) ).getTabToolTip() );
			_tabbedPane.setTitleAt( i, ( (PagePanel) _tabbedPane.getComponentAt( i ) ).getTabName() );
			
			if ( ( (PagePanel) _tabbedPane.getComponentAt( i ) ).shouldBeEnabled() )
			{
				lastEnabledPanel = i;
			}

			if ( _tabbedPane.getSelectedIndex() == i &&
				!( (PagePanel) _tabbedPane.getComponentAt( i ) ).shouldBeEnabled() )
			{
				if ( lastEnabledPanel >= 0 )
					_tabbedPane.setSelectedIndex( lastEnabledPanel );
				else if ( i < _tabbedPane.getTabCount() - 1 )
					_tabbedPane.setSelectedIndex( i + 1 );
				
			}
		}
		// Back and Next are disabled only at the first and last tab index. Disabled tabs in
		// between are skipped by processBack and processNext.
		_nextButton.setEnabled( true );
		if ( _tabbedPane.getSelectedIndex() == 0 )
			_backButton.setEnabled( false );
		if ( _tabbedPane.getSelectedIndex() == _tabbedPane.getTabCount() - 1 )
			_nextButton.setEnabled( false );
			
		( (PagePanel) _tabbedPane.getSelectedComponent() ).reactToSelection();
		
		/* A simple test to determine if a single step of a panel can be
		 * loaded from a batch file.
		 */
		_loadPanelFromBatchMI.setEnabled (
			( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() );
		_reloadPanelFromBatchMI.setEnabled (
			( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() );
		_savePanelToBatchMI.setEnabled (
				( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() );
		// Reload is disabled when the selected panel has no last file: a null name, an empty name,
		// or "NONE" in any case.
		if (
			( (PagePanel) _tabbedPane.getSelectedComponent() ).getLastSuccessfullyLoadedBatchFileName() == null ||
			( (PagePanel) _tabbedPane.getSelectedComponent() ).getLastSuccessfullyLoadedBatchFileName().length() == 0 ||
			( (PagePanel) _tabbedPane.getSelectedComponent() ).getLastSuccessfullyLoadedBatchFileName().equalsIgnoreCase( "NONE" ) )
		{
			_reloadPanelFromBatchMI.setEnabled ( false );
		}
	}

	/**
	 * Called to prompt the user for a batch file name.
	 */
	protected void processLoadFromBatch()
	{
		HGlobalFileChooser chooser = HGlobalFileChooser.getFileChooser( 0 );
		
		File chosenFile = chooser.chooseFile( this );
		
		if ( chosenFile == null )
			return;

		String fileName = chosenFile.getAbsolutePath();
		
		int i;
		// Panels load in tab order, and the first failure stops the loop. Panels before it keep
		// the new settings and the recorded file name, while later panels are left untouched.
		// Components that are not PagePanels are skipped.
		for ( i = 0; i < _tabbedPane.getTabCount(); i++ )
		{
			if ( _tabbedPane.getComponentAt( i ) instanceof PagePanel )
			{
				if ( !( (PagePanel) _tabbedPane.getComponentAt( i ) ).loadSettingsFromBatchFile( fileName ) )
					return;

				/* Save this as the last loaded file name. */
				( (PagePanel) _tabbedPane.getComponentAt( i ) ).setLastSuccessfullyLoadedBatchFileName( fileName );
				
			}
		}
			/* End "for i" loop */

	}
	/** Processes user choice of next. */
	private void processNext()
	{
		if ( _tabbedPane.getSelectedIndex() < _tabbedPane.getTabCount() - 1 )
		{
			int paneIndex = _tabbedPane.getSelectedIndex() + 1;
			
			/* Get the next enabled panel. */
			while ( paneIndex < _tabbedPane.getTabCount() && !_tabbedPane.isEnabledAt( paneIndex ) )
				paneIndex++;

			if ( paneIndex < _tabbedPane.getTabCount() )
			{
			
				// The page being left is asked whether it may leave. If it refuses, the selection
				// stays. When the selection does change, stateChanged asks the same panel again,
				// so reactToLeaving runs twice for one Next step.
				if ( ( (PagePanel) _tabbedPane.getComponentAt(
						_currentSelectedTabIndex ) ).reactToLeaving() )
				{
					_tabbedPane.setSelectedIndex( paneIndex );
				}
			}
		}
	}

	/** Processes user choice of back. */
	private void processBack()
	{
		if ( _tabbedPane.getSelectedIndex() > 0 )
		{
			// Unlike Next, no leaving check is made here. stateChanged makes it when the selection
			// changes.
			int paneIndex = _tabbedPane.getSelectedIndex() - 1;
			
			/* Get the previous enabled panel. */
			while ( paneIndex >= 0 && !_tabbedPane.isEnabledAt( paneIndex ) )
				paneIndex--;
			
			if ( paneIndex >= 0 )
			{
				_tabbedPane.setSelectedIndex( paneIndex );
			}
		}
	}

	/** Processes user choice of run. */
	private void processRun() 
	{
		try {
			( (PagePanel) _tabbedPane.getSelectedComponent() ).processRun();
		}
		catch ( PageRunException e ) { }

	}

	/**
	 * Called to load the settings for the selected panel from a file.
	 */
	private void processLoadPanelFromBatch()
	{
		if ( ( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() )
		{
			String fileName =
				( (PagePanel) _tabbedPane.getSelectedComponent() ).loadPanelSettingsFromBatchFile();
			
			// A null name means nothing was loaded, so the last loaded name is kept.
			if ( fileName != null )
			{
				( (PagePanel) _tabbedPane.getSelectedComponent() ).setLastSuccessfullyLoadedBatchFileName( fileName );
			}
		}
	}

	/**
	 * Called to reload a panel from a file the panel has already loaded.
	 */
	private void processReloadPanelFromBatch()
	{
		if ( ( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() )
		{
			( (PagePanel) _tabbedPane.getSelectedComponent() ).reloadPanelSettingsFromBatchFile();
		}
	}

	/** Called to save panel choices to a batch file. */
	private void processSavePanelToBatch()
	{
		if ( ( (PagePanel) _tabbedPane.getSelectedComponent() ).canPanelSettingsBeLoadedFromFile() )
		{
			String fileName =
				( (PagePanel) _tabbedPane.getSelectedComponent() ).savePanelSettingsToBatchFile();
			
			// A null name means nothing was saved. Otherwise the saved file becomes the one Reload
			// uses.
			if ( fileName != null )
				( (PagePanel) _tabbedPane.getSelectedComponent() ).setLastSuccessfullyLoadedBatchFileName( fileName );
		}

	}

		
	/**
	 * Processes closing of the window.
	 */

	private void processExit()
	{
		// Only a Yes answer saves. Closing the dialog counts as No, and the application exits
		// either way.
		int result = JOptionPane.showConfirmDialog (
			this,
			"Do you want to save the current project before exiting?",
			"Save Before Exit",
			JOptionPane.YES_NO_OPTION );
		
		if ( result == JOptionPane.YES_OPTION )
		{
			_projectCoordinator.saveProject();
		}
		
		Messenger.writeMsg( 32897, "Exiting IVP...\n" );
		
		// Databases are disconnected before System.exit ends the process.
		ArchiveDbTools.disconnectFromAllDatabases();
		System.exit( 0 );
	}

	private void retrieveLastLoadedFileNamesFromCurrentDataSource() {
		List pagePanels = new ArrayList();
		// Every tab component is passed so the current data source can restore each panel's last
		// loaded batch file name.
		for (int i = 0; i < _tabbedPane.getComponentCount(); i++)
		{
			pagePanels.add (_tabbedPane.getComponent( i ) );
		}

		_dataSourceMenu.getCurrentDataSource().recoverLastLoadedFileNames (
				pagePanels );
	}
	
	/**
	 * Records the project coordinator, allowing the application
	 * to keep track of save, save as, open, and new.
	 * @param projectCoordinator  The coordinator to be set.
	 */
	public void setProjectCoordinator (
			ProjectCoordinator projectCoordinator ) {
		_projectCoordinator = projectCoordinator;
	}
	
	/**
	 * Retrieves the current project coordinator.
	 * @return  The coordinator for save, save as, open, and new.
	 */
	public ProjectCoordinator getProjectCoordinator() {
		return _projectCoordinator;
	}
	
	/* ************************************** */

	/**
	 * Retrieves the pages used by this manager.
	 * @return The <code>List</code> of pages managed.
	 */
	public List<PagePanel> getPagePanels() {
		return _pagePanels;
	}

	/* ************************************** */
	
	/**
	 * Retrieves the tabbed pane.
	 * @return The <code>JTabbedPane</code>.
	 */

	public JTabbedPane getTabbedPane()
	{
		return _tabbedPane;
	}

	/* ************************************** */

	/**
	 * Retrieves the button font.
	 * @return The button font.
	 */


	protected Font getButtonFont()
	{
		return _buttonFont;
	}
	
	/* ************************************** */

	/**
	 * Retrieves the menu font.
	 * @return The menu font.
	 */


	public Font getMenuFont()
	{
		return _menuFont;
	}
	
	/* ************************************** */

	/**
	 * Retrieves the label font.
	 * @return The label font.
	 */


	protected Font getLabelFont()
	{
		return _labelFont;
	}
	
	/* ************************************** */

	/**
	 * Retrieves the list font.
	 * @return The list font.
	 */


	protected Font getListFont()
	{
		return _listFont;

	}
	/**
	 * Get the data source menu.
	 * @return The data source menu.
	 */
	protected DataSourceMenu getDataSourceMenu()
	{
		return _dataSourceMenu;
	}
	/* ================== */
	/* ActionListener. */

	public void actionPerformed( ActionEvent e )
	{
		
		// A subclass returning true from this hook takes over the event. The display is refreshed
		// either way.
		if ( !subClassActionPerformedBefore( e ) )
		{
			
			if ( e.getSource() == _dataSourceSwitchComboBox )
			{
				int idNumber = _dataSourceMenu.getDataSourceIdNumberFromDataSourceIdentiferWithNumber(
					(String) _dataSourceSwitchComboBox.getSelectedItem() );
				_dataSourceMenu.recordCurrentDataSourceSettingsAndSwitchDataSource ( idNumber );
			}
			else if ( e.getSource() == _backButton )
			{
				processBack();
			}
			else if ( e.getSource() == _nextButton )
			{
				processNext();
			}
			else if ( e.getSource() == _runButton )
			{
				processRun();
			}
			else if ( e.getSource() == _exitMI )
			{
				// The Exit item quits without the save prompt that closing the window shows.
				ArchiveDbTools.disconnectFromAllDatabases();
				System.exit( 0 );
			}
			
			else if ( e.getSource() == _saveProjectMI ) {
				_projectCoordinator.saveProject();
			}
			else if ( e.getSource() == _saveAsProjectMI ) {
				_projectCoordinator.saveProjectAs();
			}
			else if ( e.getSource() == _openProjectMI ) {
				_projectCoordinator.openProject();
			}
			else if ( e.getSource() == _newProjectMI ) {
				_projectCoordinator.newProject();
			}
			
			
			else if ( e.getSource() == _loadFromBatchMI )
			{
				processLoadFromBatch();
			}
			else if ( e.getSource() == _loadPanelFromBatchMI )
			{
				processLoadPanelFromBatch();
			}
			else if ( e.getSource() == _reloadPanelFromBatchMI )
			{
				processReloadPanelFromBatch();
			}
			
			else if ( e.getSource() == _savePanelToBatchMI )
			{
				processSavePanelToBatch();
			}
			
			
			else
			{
				// The after-hook sees only events no branch above matched, and its return value is
				// ignored.
				subClassActionPerformedAfter( e );
			}
		}
		
		
		// Every action, handled or not, ends in a full display refresh.
		updateDisplayComponentSettings();


	}
		/* end "actionPerformed" method */


	/**
	 * Communicates any actions to the subclass.
	 */
	protected boolean subClassActionPerformedBefore( ActionEvent event )
	{
		return false;
	}

	protected boolean subClassActionPerformedAfter( ActionEvent event )
	{
		return false;
	}
	/* ============================ */
	/* ChangeListener */
	public void stateChanged( ChangeEvent e )
	{

		if ( _currentSelectedTabIndex >= 0 )
		{
			
			if ( !( (PagePanel) _tabbedPane.getComponentAt(
					_currentSelectedTabIndex ) ).reactToLeaving() ) {
				
				// The leaving panel refused, so the old tab is reselected. The listener is removed
				// around this so the reset does not run stateChanged again and ask the panel to
				// leave a second time.
				_tabbedPane.removeChangeListener( this );
				_tabbedPane.setSelectedIndex( _currentSelectedTabIndex );
				_tabbedPane.addChangeListener( this );
				
			}
		}
		( (PagePanel) _tabbedPane.getComponentAt( _currentSelectedTabIndex ) ).setThisPanelIsActive( false );
		( (PagePanel) _tabbedPane.getSelectedComponent() ).setThisPanelIsActive( true );
		
		updateDisplayComponentSettings();
		

		// The index is recorded only after the refresh. Until then the previous index still names
		// the tab being left.
		_currentSelectedTabIndex = _tabbedPane.getSelectedIndex();
	
	}

	/* ==================== */

	/**
	 * Property changes from subclasses.
	 */
	public void propertyChange( PropertyChangeEvent e )
	{
		// The default hook returns true, so every property change refreshes the display unless a
		// subclass filters it.
		if ( subclassPropertyChange( e ) )
		{
			updateDisplayComponentSettings();
		}
	}
	
	/**
	 * Subclass property changes.
	 * @param e  The relevant <code>PropertyChangeEvent</code>
	 * @return  Boolean for whether the display components should be updated.
	 */
	protected boolean subclassPropertyChange( PropertyChangeEvent e )
	{
		return true;
	}

	/* ================== */
	/* WindowListener. */

	public void windowActivated( WindowEvent e ) { }
	public void windowClosed( WindowEvent e ) { }
	/**
	 * Closing the window always goes through the save prompt and exits.
	 */
	public void windowClosing( WindowEvent e )
	{
		processExit();
	}
	public void windowDeactivated( WindowEvent e ) {}
	public void windowDeiconified( WindowEvent e ) {}
	public void windowIconified( WindowEvent e ) {}
	public void windowOpened( WindowEvent e ) {}

}
		/* End "PagePanelMgr.java" */
