/*
 * Shows verification pairs in one window that switches between a scatter view (observed against
 * forecast) and a time series view. Each view has its own chart drawer and side list panels, while
 * the viewer, toolbar and navigator thumbnail are shared. The constructor builds the menus, the
 * toolbar, every list panel and the layout in a fixed order, then renders the scatter chart; the
 * time series drawer is built only on the first switch to that view. _chartDrawer holds the active
 * drawer and _scatterPlotActive tells each method which drawer to consult. A rectangle drawn in
 * the viewer selects pairs for a table viewer and an editor, and closing the window first offers
 * to write any edited pairs to the database.
 */
package ohd.hseb.rfc.ivp.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.bbuilder.CommandListPanel;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartMgr;
import ohd.hseb.rfc.chart.ChartMgrNavigator;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.AboutWindowGenerator;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.graphics.WindowLocation;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.ListPanelOwner;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.pagewindow.ProjectCoordinatorListener;

/**
  IVPDataChartMgr is responsible for managing the display 
  of the data from the IVP Data Display
 */
public class IVPDataChartMgr
    extends ChartMgr
    implements ListPanelOwner, ProjectCoordinatorListener
{
	private static final long serialVersionUID = 1L;
	private static final String CLASSNAME = "IVPDataChartMgr";

	// fonts/token strings
	private static final Font DEFAULT_LIST_FONT = new Font ("TimesRoman", Font.PLAIN, 10);
	private static final String TOK_IVPDD_LIST_FONT = "ListFont";
	
	// widget keys
	private static final String DATAPT_CROSSHAIR_KEY = "DataPtCrossHair";
	
	// misc. information keys
	public static final String TOK_IVPDATA_NAVIGATOR_MAX_HEIGHT = "IVPDataNavigatorMaxHeight";

	/**
	 * Property change name fired after the Update Plot button redraws the time series chart.
	 * Listeners added through addPropertyChangeListener (the editor, the table manager and the
	 * navigator) receive this manager as the new value.
	 */
	public static final String PROPCHG_TIME_SERIES_PLOT_CHANGED = "UpdatedDisplayedRowData";
	/**
	 * Property change name fired after each switch between the scatter view and the time series
	 * view, once the new list panel and thumbnail are in place and the window has been packed.
	 */
	public static final String PROPCHG_CHART_VIEW_CHANGED = "IVPDataChartChanged";
    
    /**
     * Menu items built in createActionsMenu; toolbar buttons created in createToolBarPanel trigger
     * these same items, so each action has one handler.
     */
    private JMenuItem _showPairsDataMI;       // view the pairs in a list
    private JMenuItem _viewBatchTokensMI;       // view the batch dialog tokens used to run

    
    private JMenu _optionsmenu;
    private JMenuItem _showxylineMI;
    private JMenuItem _editSelectedPairsMI;

    private JMenuItem _markPairsAsGoodMI;
    private JMenuItem _markPairsAsBadMI;
    
    /**
     * Holds one item per view; only the item for the view not currently shown is enabled.
     */
    private JMenu _viewsMenu; // might be a scatter view or time series view
    private JMenuItem _tsViewMI;
    private JMenuItem _scatterViewMI;
    
    private JToolBar _toolBar;
    /**
     * Kept as fields, unlike the other toolbar buttons, because their enabled state or tooltip
     * changes when the view switches or the y=x line is toggled.
     */
    private JButton _tsViewTool;
    private JButton _scatterViewTool;
    private JButton _showXYLineTool;
    
    /**
     * Created only with the time series list container; its clicks come back through
     * subclassActionPerformedAfter.
     */
    private JButton _updatePlotButton;
    
    // the pairs data editor/viewers
	private IVPDataTableMgr _pairsTableMgr;

    
    // subpanels that comprise the display
	private JListPanel _locationListPanel;
	/**
	 * Right-hand column with the navigator above the swappable list container; built once and
	 * never rebuilt.
	 */
	private Box _displayedRightPanel;
	/**
	 * Single container whose only child is swapped between the scatter and time series list
	 * panels, so the right column keeps a stable reference to it.
	 */
	private JPanel _displayedOverallListPanel;
	private ChartMgrNavigator _chartNavigator;
	
	/**
	 * Wraps _locationListPanel; shown while the scatter view is active.
	 */
	private JPanel _scatterOverallListPanel; // for the scatter plot chart manager
	/**
	 * Stays null until the first switch to the time series view, when createTSOverallListsPanel
	 * builds it.
	 */
	private JPanel _tsOverallListPanel; // for the time series chart manager
	
	// components of _tsOverallListPanel:
	private JListPanel _tsLocationListPanel;
	/**
	 * Filled from the mapper's basistimes for the selected time series location; its selections
	 * are used only when the plot is updated.
	 */
	private JListPanel _tsBasistimeListPanel;
	/**
	 * Filled from the mapper's observed type source strings for the selected time series location.
	 */
	private JListPanel _tsObsTSListPanel;
	
	// keeping track of the active view and data model, etc.:
	private boolean _scatterPlotActive; // determines which view is being used, etc.
	/**
	 * Drawer for the full-size scatter chart; it stays alive while the time series view is active,
	 * so its settings survive view switches.
	 */
	private IVPScatterChartDrawer _scatterDrawer;
	/**
	 * Separate drawer that renders the small navigator image; it is fed the same location
	 * selection as _scatterDrawer.
	 */
	private IVPScatterChartDrawer _navigatorScatterChartDrawer; // small image chart drawer
	/**
	 * Null until the first switch to the time series view, and left null if building it throws
	 * ChartCreationException.
	 */
	private IVPTSChartDrawer _tsDrawer; // may be null...
	
	/**
	 * Lookup tables from location identifiers to locations, basistimes, observed type sources and
	 * the good and bad pairs.
	 */
	private IVPDataHashMapper _hashMapper;
	private IVPDataEditorMgr _pairsEditor;
	
	/**
	 * Navigator background image and plot rectangle saved for each view, so switching back
	 * restores the thumbnail without rendering it again.
	 */
	private Image _scatterViewImage;
	private Rectangle _scatterPlotAreaRectangle;
	private Image _tsViewImage;
	private Rectangle _tsPlotAreaRectangle;
	
	/**
	 * Shown in a dialog by the View Batch Tokens action.
	 */
	private CommandList _groupDefinitionTokens;
    
    /**
     * constructor requires the scatter chart drawer
     * (which manages chart dimensions and creation as
     * well as chart properties, etc.)
     *
     * @param chartDrawer
     */
    public IVPDataChartMgr( IVPScatterChartDrawer chartDrawer , CommandList groupDefinitionTokens ) throws ChartCreationException
    {
            // first set the title and the chart drawer
            setTitle( "IVP Data Display" );
            // The scatter view is the starting view, so the inherited active drawer and
            // _scatterDrawer begin as the same object.
            _chartDrawer = chartDrawer;
            
            _scatterDrawer = chartDrawer;
            _scatterPlotActive = true;
            _tsDrawer = null;
            
            // The mapper is taken from the drawer, so list panels and the time series drawer built
            // later share its tables.
            _hashMapper = chartDrawer.getHashMapper();
            _groupDefinitionTokens = groupDefinitionTokens;
            
            // reset to the default settings for the chart properties
            resetToDefault();
            
            // Settings are loaded before any widget is built, so the menus and panels see them.
            loadGeneralSettings();
            
            // doing the default here will make it easier to check the menu item
            _scatterDrawer.setXYLineVisible( false );
            
            // next build the menu and tool bar
            createMenuBar();
            // The toolbar buttons trigger the menu items built by createMenuBar, so the menu bar
            // has to exist first or the buttons would wrap null items.
            createToolBarPanel();
            
            // now create all of our list panels
            createAllListPanels();
            
            // createDisplay places the toolbar and wraps the location list panel, so both have to
            // exist before it runs.
            createDisplay();
            
            // now generate the chart given the drawer (using the built-in methods),
            // and display it properly (again, using the built-in methods)
            recreateAndRefresh();
            
            // _viewer is created inside createDisplay, so the mode menu can only be attached after
            // the layout is built.
            _viewer.attachPopupModeMenu();
            
            // method from super class to adjust state of zoom menu items
            determineZoomMenuItemStates();
            
            attachChartShiftActionToViewer();
            
            // The editor listens both to this manager and to the viewer's mode menu, so it is
            // created only once the viewer exists.
            _pairsEditor = new IVPDataEditorMgr( this );
            addPropertyChangeListener( _pairsEditor ); // editor will listen for data changes
            _viewer.getModeMenu().addPropertyChangeListener( _pairsEditor );
            
            // monitor close action (see processClose) for save of any changed pairs
            addWindowListener( this );
            
            // initialize some variables, create the scatter plot drawer for the navigator
    		_navigatorScatterChartDrawer = new IVPScatterChartDrawer( _scatterDrawer.getHashMapper() , _scatterDrawer.getVerificationLocationsWithData() , _scatterDrawer.getVerificationGroup() );
    		// The true argument requests the small image meant for the navigator panel.
    		_navigatorScatterChartDrawer.createChart( true ); // make small image for navigator panel
    		
    		// The viewer's full-size image becomes the scatter thumbnail, and its plot area
    		// rectangle comes from the small navigator drawer.
    		_scatterViewImage = _viewer.getViewedImage();
    		_scatterPlotAreaRectangle = _navigatorScatterChartDrawer.getPlotAreaRectangle();
    		
    		// The third argument true triggers setting this image as the navigator background.
    		_chartNavigator.refreshBackgroundImage( _scatterViewImage , _scatterPlotAreaRectangle , true );
    		
    		// Sizing reads the navigator's preferred height, so it has to follow the navigator's
    		// creation; pack then fixes the window size before it is placed.
    		computePreferredSizesForComponents( true );
    		pack();
    		
    		// set the location in the current default manner, once pack has given the size
    		this.setLocation( WindowLocation.getLocation( this.getSize() )  );
    }

    /**
     * Builds the content pane: a left column with the toolbar above the viewer, and a right column
     * with the navigator above the list container.
     */
    private void createDisplay() 
    {
        // Creates _viewer, which is placed in the left column just below.
        initializeChartViewer( true );
        
        // create a panel for the left section -
        // it will hold the toolbar and the viewer...
        JPanel leftPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints constraints;
        Insets theinsets = new Insets( 0 , 0 , 0 , 0 );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 1.0 , GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        leftPanel.add( _toolBar , constraints );

        // The viewer row gets weighty 50 against 1.0 for the toolbar row, so nearly all extra
        // vertical space goes to the viewer row; fill NONE keeps the viewer at its own size.
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 1 , 1 , 1 , 1.0 , 50 , GridBagConstraints.CENTER , GridBagConstraints.NONE , theinsets , 0 , 0 );
        leftPanel.add( _viewer , constraints );
        
        // always start off displaying the scatter plot view and its list 
        // panels (i.e. hide the time series view lists for now)

        // create the list panel that will appear, and then add the two
        // elements that will be displayed to the displayed list 
        // overall panel; then use it in creating the navigator/list panel...
        
        createScatterOverallListPanel();

        // The navigator must exist before createDisplayedRightPanel, which adds it to the right
        // column.
        createDisplayedChartNavigatorPanel();
        
        // The scatter list panel is shown first, matching the scatter view's initial state.
        setupDisplayedOverallListPanel( _scatterOverallListPanel );
        
        createDisplayedRightPanel(); // this method requires the removable panel(s) work...
        
        // put in the left and right
        Box fullPanel = new Box( BoxLayout.X_AXIS );

        fullPanel.add( leftPanel );
        fullPanel.add( _displayedRightPanel );
        
        // The box background uses the active drawer's plot interior colour so gaps between panels
        // blend with the chart.
        fullPanel.setBackground( _chartDrawer.getGeneralColorProperties().getPlotInteriorBGColor() );
        
        // now put this box into the content pane
        this.setContentPane( fullPanel );
    }

    /**
     * Builds every list panel from the hash mapper up front, including the time series ones, even
     * though their container is built only later.
     */
    private void createAllListPanels()
    {
        // The boolean argument differs between the scatter location list (true) and the time
        // series location list (false).
        _locationListPanel = _hashMapper.generateLocationListPanel( true , _scatterDrawer.getGeneralColorProperties().getPlotInteriorBGColor() , this );

        _tsLocationListPanel = _hashMapper.generateLocationListPanel( false , _scatterDrawer.getGeneralColorProperties().getPlotInteriorBGColor() , this );
        String selectedIdentifier = _tsLocationListPanel.getSelectedItem();
        VerificationLocation loc = (VerificationLocation) _hashMapper.getIdentToLocMap().get(selectedIdentifier);
        
        // The basistime and observed type source lists are created here and refilled by
        // updateTimeSeriesLists whenever the time series location changes.
        _tsBasistimeListPanel = _hashMapper.generateBasistimeListPanel( _scatterDrawer.getGeneralColorProperties().getPlotInteriorBGColor() , this );
        _tsObsTSListPanel = _hashMapper.generateObservedTypeSourceListPanel( _scatterDrawer.getGeneralColorProperties().getPlotInteriorBGColor() , this );
        
        // The inherited window buffer is widened by the list width so the chart sizing leaves room
        // for the right column; with a list width of 200 and a buffer width of 40 the buffer
        // becomes 240. Each call adds the width again.
        int listWidth = ((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth();
        _bufferAroundChartInWindow.width = _bufferAroundChartInWindow.width + listWidth;
    }

    private void createDisplayedRightPanel() 
    {
        // Vertical box: the navigator on top and the list container below it.
        _displayedRightPanel = new Box( BoxLayout.Y_AXIS );

        _displayedRightPanel.add( _chartNavigator );
        _displayedRightPanel.add( _displayedOverallListPanel );
    }

    /**
     * Swaps which list panel is shown: the first call creates the container, later calls empty it
     * first, so it only ever holds the one panel passed in.
     */
    private void setupDisplayedOverallListPanel( JPanel panelToUse ) 
    {
        if( _displayedOverallListPanel == null )
        {
            _displayedOverallListPanel = new JPanel( new GridBagLayout() );
        }
        else
        {
            _displayedOverallListPanel.removeAll();
        }
        
        GridBagConstraints constraints;
        Insets theinsets = new Insets( 0 , 0 , 0 , 0 );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 1.0 , GridBagConstraints.CENTER , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        _displayedOverallListPanel.add( panelToUse , constraints );
        
        // The background is reset on each swap from the drawer active at that moment.
        _displayedOverallListPanel.setBackground( _chartDrawer.getGeneralColorProperties().getPlotInteriorBGColor() );
    }

    /**
     * Builds the navigator thumbnail panel sized to the width of the list column, so the right
     * column stays one width.
     */
    private void createDisplayedChartNavigatorPanel() 
    {
    	// the max dimensions (width) set to the same width as the list panel,
    	// to try and maintain the aspect ratio that is desired and keep things
    	// looking a little better...
    	
    	int maxHeight = (int) SystemSettings.retrieveSystemSettingDouble( TOK_IVPDATA_NAVIGATOR_MAX_HEIGHT ,
    		((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth() );
    	
    	Dimension dimensions = new Dimension( ((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth() , maxHeight );
    	
    	// The navigator is built on the active drawer; view switches later point it at the other
    	// drawer with setNavigatedChartDrawer.
    	_chartNavigator = new ChartMgrNavigator( _chartDrawer  , dimensions );
        // Listeners go both ways: the navigator reports to this manager, and this manager's
        // property changes, such as a view change, reach the navigator.
        _chartNavigator.addPropertyChangeListener( this );
        addPropertyChangeListener( _chartNavigator );
        
        _chartNavigator.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );
        // Uses the grid colour so the thumbnail stands out from the list panels below it.
        _chartNavigator.setBackground( _chartDrawer.getGeneralColorProperties().getGridColor() );
    }

    private void createScatterOverallListPanel() 
    {
        // Container for the scatter view's only list, the location list, filling all space given
        // to it.
        _scatterOverallListPanel = new JPanel( new GridBagLayout() );
        
        GridBagConstraints constraints;
        Insets theinsets = new Insets( 0 , 0 , 0 , 0 );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 1.0 , GridBagConstraints.CENTER , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        _scatterOverallListPanel.add( _locationListPanel , constraints );
        
        _scatterOverallListPanel.setBackground( _chartDrawer.getGeneralColorProperties().getPlotInteriorBGColor() );

        int listWidth = ((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth();
        // The preferred height of 50 is only a floor; the BOTH fill inside the container stretches
        // the list to the height it is given.
        _locationListPanel.setPreferredSize( new Dimension( listWidth , 50 ) );
    }
    
    /**
     * Builds the time series list container; called only on the first switch to that view, after
     * createAllListPanels has made the three lists.
     */
    private void createTSOverallListsPanel()
    {
    	// it is assumed that the actual list panels have been created
    	// the same way they are for the scatter plot
    	
    	// the update plot button:
    	_updatePlotButton = HSwingFactory.createJButton( "Update Plot" , _buttonFont , this );
    	
        _tsOverallListPanel = new JPanel( new GridBagLayout() );
        
        GridBagConstraints constraints;
        Insets theinsets = new Insets( 0 , 0 , 0 , 0 );
        
        // the important thing is the relative weights, not the actual values...
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 0 , 1 , 1 , 1.0 , 80 , GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        _tsOverallListPanel.add( _tsLocationListPanel , constraints );

        constraints = HSwingFactory.returnGridBagConstraints( 0 , 1 , 1 , 1 , 1.0 , 80 , GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        _tsOverallListPanel.add( _tsBasistimeListPanel , constraints );

        constraints = HSwingFactory.returnGridBagConstraints( 0 , 2 , 1 , 1 , 1.0 , 20 , GridBagConstraints.WEST , GridBagConstraints.BOTH , theinsets , 0 , 0 );
        _tsOverallListPanel.add( _tsObsTSListPanel , constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0 , 3 , 1 , 1 , 1.0 , 2 , GridBagConstraints.CENTER , GridBagConstraints.NONE , theinsets , 0 , 0 );
        // Fill NONE keeps the button at its natural size, centered below the lists.
        _tsOverallListPanel.add( _updatePlotButton , constraints );
        
        _tsOverallListPanel.setBackground( _chartDrawer.getGeneralColorProperties().getPlotInteriorBGColor() );

        int listWidth = ((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth();
        // All three lists share the list width, and a height of 50 that the weights then stretch.
        _tsLocationListPanel.setPreferredSize( new Dimension( listWidth , 50 ) );
        _tsBasistimeListPanel.setPreferredSize( new Dimension( listWidth , 50 ) );
        _tsObsTSListPanel.setPreferredSize( new Dimension( listWidth , 50 ) );
    }

    // overridden from the superclass:
    @Override
    protected void createMenuBar()
    {
        // populate menu, creating the main menu bar, and then creating the action,
        // options, view, and help menus in that order
        createActionsMenu();
        // Each builder fills the field that the menu bar adds below, so they must run before the
        // bar is assembled.
        createOptionsMenu();
        createViewsMenu();
        
        // The data tracker is a menu used as a label for the cursor's chart coordinates, starting
        // at "(0.00, 0.00)".
        _datatracker = new JMenu( "(0.00, 0.00)" ); // initial display of 0,0
        _datatracker.setFont( _menuFont );
        // next put them in the menu bar
        
        _menubar = new JMenuBar();
        _menubar.setFont( _menuFont );
        
        // add all four
        _menubar.add( _actionMenu );
        _menubar.add( _optionsmenu );
        _menubar.add( _viewsMenu );
        _menubar.add( AboutWindowGenerator.buildHelpMenu( _menuFont ) );
        // The glue pushes the data tracker to the right end of the menu bar.
        _menubar.add( Box.createGlue() );
        _menubar.add( _datatracker );
        
        setJMenuBar( _menubar );
    }

    private void createActionsMenu()
    {
        // Shortcuts are Ctrl+V, Ctrl+E, Ctrl+T, Ctrl+S and Ctrl+W; the save-image and close items
        // are inherited fields that this class's action methods do not handle.
        _showPairsDataMI = HSwingFactory.createJMenuItem( "Open Pairs Data Viewer" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_V , ActionEvent.CTRL_MASK ) );
    	_editSelectedPairsMI = HSwingFactory.createJMenuItem( "Open Pairs Data Editor" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_E , ActionEvent.CTRL_MASK ) );
    	_viewBatchTokensMI = HSwingFactory.createJMenuItem( "View Batch Tokens" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_T , ActionEvent.CTRL_MASK ) ); 
    	_saveImageFileMI = HSwingFactory.createJMenuItem( "Save Image File" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_S , ActionEvent.CTRL_MASK ) );
    	_closeMI = HSwingFactory.createJMenuItem( "Close" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_W , ActionEvent.CTRL_MASK ) );

        _actionMenu = new JMenu( "Actions" );
    	_actionMenu.setFont( _menuFont );
    	
    	_actionMenu.add( _showPairsDataMI );
        _actionMenu.add( _editSelectedPairsMI );
        _actionMenu.addSeparator();
        _actionMenu.add( _saveImageFileMI );
        _actionMenu.add( _viewBatchTokensMI );
        _actionMenu.addSeparator();
    	_actionMenu.add( _closeMI );
    }
    
    private void createOptionsMenu()
    {
    	// Its label is replaced by processShowXYLine each time the line is toggled.
    	_showxylineMI = HSwingFactory.createJMenuItem( "Show Line y=x" , _menuFont , this , null );
        _edittitlebarMI = HSwingFactory.createJMenuItem( "Edit Title Bar" , _menuFont , this , null );
    	_editChartPropertiesMI = HSwingFactory.createJMenuItem( "Edit Chart Properties" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_C , ActionEvent.CTRL_MASK ) );
    	_saveChartPropertiesMI = HSwingFactory.createJMenuItem( "Save Properties Template" , _menuFont , this , null );
    	_loadChartPropertiesMI = HSwingFactory.createJMenuItem( "Load Properties Template" , _menuFont , this , null );
    	
        // Mark-as-good and mark-as-bad act only while a selection rectangle exists; see
        // subclassActionPerformedAfter.
        _markPairsAsGoodMI = HSwingFactory.createJMenuItem( "Mark Pairs As Good" , _menuFont , this , null );
        _markPairsAsBadMI = HSwingFactory.createJMenuItem( "Mark Pairs As Bad" , _menuFont , this , null );
	
    	// Shortcuts are Ctrl+=, Ctrl+- and Ctrl+0; these three items are caught in
    	// subclassActionPerformedBefore.
    	_zoomInMI = HSwingFactory.createJMenuItem( "Zoom In" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_EQUALS , ActionEvent.CTRL_MASK ) );
    	_zoomOutMI = HSwingFactory.createJMenuItem( "Zoom Out" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_MINUS , ActionEvent.CTRL_MASK ) );
    	_zoomOutAllMI = HSwingFactory.createJMenuItem( "No Zoom" , _menuFont , this , KeyStroke.getKeyStroke( KeyEvent.VK_0 , ActionEvent.CTRL_MASK ) );

    	// Order in the menu: y=x line and title bar, then chart properties, then zoom, then the
    	// good and bad marking items.
    	_optionsmenu = new JMenu( "Options" );
    	_optionsmenu.setFont( _menuFont );
    	_optionsmenu.add( _showxylineMI );
    	_optionsmenu.add( _edittitlebarMI );
    	_optionsmenu.addSeparator();
    	_optionsmenu.add( _editChartPropertiesMI );
    	_optionsmenu.add( _saveChartPropertiesMI );
    	_optionsmenu.add( _loadChartPropertiesMI );
    	_optionsmenu.addSeparator();
    	_optionsmenu.add( _zoomInMI );
    	_optionsmenu.add( _zoomOutMI );
    	_optionsmenu.add( _zoomOutAllMI );
        _optionsmenu.addSeparator(); 
        _optionsmenu.add( _markPairsAsGoodMI );
        _optionsmenu.add( _markPairsAsBadMI );
    }
    
    /**
     * Only the item for the view not showing is enabled; setupMenuToolsAndViewerForProperView
     * keeps these items and their toolbar buttons in step.
     */
    private void createViewsMenu()
    {
        _scatterViewMI = HSwingFactory.createJMenuItem( "Scatter View" , _menuFont , this , null );
        _tsViewMI = HSwingFactory.createJMenuItem( "Time Series View" , _menuFont , this , null );
        
        _viewsMenu = new JMenu( "Views" );
        _viewsMenu.setFont( _menuFont );
        
        _viewsMenu.add( _scatterViewMI );
        _viewsMenu.add( _tsViewMI );
        
        // start off displaying the scatter plot:
        _scatterViewMI.setEnabled( false );
        _tsViewMI.setEnabled( true );
    }

    private void createToolBarPanel()
    {
    	// Built after the menus because every button here fires one of their items.
    	_toolBar = new JToolBar();
    	_toolBar.addSeparator(); // left border space...
    	
        // Each button triggers its menu item, so the button and the menu share one action path and
        // one enabled state source.
        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/ViewPairs.png" , _showPairsDataMI ) );
        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/EditPairs.png" , _editSelectedPairsMI ) );
        
        _toolBar.addSeparator();

        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/SaveImage.png" , _saveImageFileMI ) );
    	_toolBar.addSeparator();

    	_toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/EditChartProp.png" , _editChartPropertiesMI ) );
    	_toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/SaveChartProp.png" , _saveChartPropertiesMI ) );
    	_toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/LoadChartProp.png" , _loadChartPropertiesMI ) );
    	_toolBar.addSeparator();

        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/general/ZoomIn24.gif" , _zoomInMI ) );
        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/general/ZoomOut24.gif" , _zoomOutMI ) );
        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/NoZoom.png" , _zoomOutAllMI ) );

    	_toolBar.addSeparator();

        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/MarkAsGood.png" , _markPairsAsGoodMI ) );
        _toolBar.add( HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/MarkAsBad.png" , _markPairsAsBadMI ) );
    	_toolBar.addSeparator();
    
    	// Kept in a field so its tooltip can follow the menu item's label after each toggle.
    	_showXYLineTool = HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/XYLine.png" , _showxylineMI );
    	_toolBar.add( _showXYLineTool );
    	_toolBar.addSeparator();
    	
    	_scatterViewTool = HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/ScatterView.png" , _scatterViewMI );
    	_toolBar.add( _scatterViewTool );
    	_tsViewTool = HSwingFactory.createMenuItemTriggeringToolBarButton( "toolbarButtonGraphics/TSView.png" , _tsViewMI );
    	_toolBar.add( _tsViewTool );
    	
    	_toolBar.setFloatable( false );
    	_toolBar.setMargin( new Insets( 2 , 2 , 2 ,2 ) ); // spaces the border from the buttons themselves
    	
        // Matches the Views menu's starting state: the scatter button is disabled because that
        // view is already showing.
        _scatterViewTool.setEnabled( false );
        _tsViewTool.setEnabled( true );
        
        // The toolbar height is added to the buffer so the chart sizing leaves room for the
        // toolbar above the viewer.
        _bufferAroundChartInWindow.height = _bufferAroundChartInWindow.height + (int) _toolBar.getPreferredSize().getHeight();
    }
        
    /**
     * Sets the list container's height to chart height plus buffer height minus navigator height,
     * so the navigator and list together span the left column; a chart of 600, a buffer of 80 and
     * a navigator of 180 give a list 500 high. The toolbar is set to the chart width.
     */
    private void computePreferredSizesForComponents( boolean resizeChartNavigatorPanel )
    {   
        int listWidth = ((IVPScatterChartProperties) _scatterDrawer.getChartProperties()).getLocationListWidth();
        _displayedOverallListPanel.setPreferredSize( new Dimension( listWidth , _chartDrawer.getChartProperties().getChartDimensions().getHeight() + _bufferAroundChartInWindow.height - _chartNavigator.getPreferredSize().height ));
                
        _toolBar.setPreferredSize( new Dimension( _chartDrawer.getChartProperties().getChartDimensions().getWidth() , _toolBar.getPreferredSize().height ));
    }
    
    /**
     * Called after pair records change: drops the time series drawer's plot data, when that drawer
     * exists, even if the scatter view is showing, then rebuilds the active chart and refreshes
     * the display.
     */
    public void rebuildAllPlotDataDueToRecordEdit()
    {
        if( _tsDrawer != null )
        {
            // Clearing here while the scatter view is active means the time series chart is built
            // from fresh data when it is next created.
            _tsDrawer.clearPlotData();
        }
        
        if( this.isScatterPlotActive() )
        {
            updateScatterPlotDrawerForCurrentSelection();
        }
        else
        {
            // In the time series view the active drawer rebuilds its chart directly.
            getChartDrawer().createChart();
        }
        
        refresh();
    }
    
    /**
     * Disposes the pairs table and drops the reference, so processShowPairsData builds a new one
     * on its next use.
     */
    public void disposeOfTableMgr()
    {
    	if( _pairsTableMgr != null )
    	{
    		_pairsTableMgr.dispose();
    		_pairsTableMgr = null;
    	}
    }
    
    /**
     * Disposes the chart property manager and drops the reference, so the next display builds a
     * fresh one.
     */
    public void disposeOfChartPropertyManager()
    {
    	if( _propMgr != null )
    	{
    		_propMgr.dispose();
    		_propMgr = null;
    	}
    }
    
    //  returns the list of good and bad pairs that lie within the
    //  selected rectangle:
    public List getSelectedPairs()
    {
        // Returns the active view's currently plotted good records, then its bad ones, that lie
        // inside the viewer's selection rectangle, logging the search and its time; with no
        // rectangle it returns an empty list.
        Messenger.writeMsg( 57384 , "Retrieving selected pairs...\n" );
        HStopWatch stopWatch = new HStopWatch();

        List results = new ArrayList();
        
        if( getViewer().getViewerSelectedRectangle().isSelectedRectangleEmpty() )
        {
            Messenger.writeMsg( 57384 , "No pairs to retrieve (no selected region).\n" );
            return results;
        }
        
        List goodData = null;
        List badData = null;
        // The time series branch relies on _tsDrawer existing, which holds whenever that view is
        // active since processTimeSeriesView returns before switching if the drawer could not be
        // built.
        if( this.isScatterPlotActive() )
        {
            goodData = ((IVPScatterPlotData) _scatterDrawer.getPrimaryPlotData()).getCurrentlyPlottedGoodVfypairsRecords();
            badData = ((IVPScatterPlotData) _scatterDrawer.getPrimaryPlotData()).getCurrentlyPlottedBadVfypairsRecords();
        }
        else
        {
            goodData = _tsDrawer.getDataGenerator().getTimeSeriesData().getCurrentlyPlottedGoodVfypairsRecords();
            badData = _tsDrawer.getDataGenerator().getTimeSeriesData().getCurrentlyPlottedBadVfypairsRecords();
        }
                
        Messenger.writeMsg( 57384 , "Searching " +
            goodData.size() + " good pairs and " + badData.size() +
            " bad pairs for selections.\n" );
                
        // Good pairs are tested and added before bad pairs, so the result keeps that order and
        // each list's plotted order.
        for( int i = 0 ; i < goodData.size() ; i++ )
        {
            if( isPairSelected( (VfypairsRecord) goodData.get(i) ) )
            {
                results.add( goodData.get( i ) );
            }
        }
        
        for( int i = 0 ; i < badData.size() ; i++ )
        {
            if( isPairSelected( (VfypairsRecord) badData.get(i) ) )
            {
                results.add( badData.get( i ) );
            }
        }

        Messenger.writeMsg( 57384 , "Pairs retrieved in " + stopWatch.getElapsedMillis() +
            " msec.\n" );
            
        return results;
    }
    
    /**
     * Tests one record against the active view's selection: if the primary data has dates on the x
     * axis the point is (valid time as a chart date value, forecast), otherwise (observed,
     * forecast). A point outside the current axis limits is never selected, so pairs hidden by a
     * zoom are skipped.
     */
    public boolean isPairSelected( VfypairsRecord record )
    {
        if( getChartDrawer().getPrimaryPlotData().isXAxisDates() )
        {
            // The valid time is read as milliseconds and converted to the chart's date value
            // through a calendar.
            Date date = new Date( record.getValidtime() );
            double basistimeForChartDir = HCalendar.computeChartDirDateTimeFromCalendar( HCalendar.computeCalendarFromDate( date ) );
            // Limits come from the time series drawer's properties, because the x axis is only
            // dates in that view.
            if( _tsDrawer.getChartProperties().getXAxisProps().getLimits().isValueWithinLimits( basistimeForChartDir ) &&
                _tsDrawer.getChartProperties().getPrimaryYAxisProps().getLimits().isValueWithinLimits( record.getFcstvalue() ) )
            {
                return getViewer().getViewerSelectedRectangle().isWithinSelectedRectangle( basistimeForChartDir , record.getFcstvalue() , false );
            }
        }
        else
        {
            // Scatter view: the observed value is tested on the x axis and the forecast on the y
            // axis.
            if( _scatterDrawer.getChartProperties().getXAxisProps().getLimits().isValueWithinLimits( record.getObsvalue() ) &&
                _scatterDrawer.getChartProperties().getPrimaryYAxisProps().getLimits().isValueWithinLimits( record.getFcstvalue() ) )
            {
                return getViewer().getViewerSelectedRectangle().isWithinSelectedRectangle( record.getObsvalue() , record.getFcstvalue() , false );
            }
        }
        
        return false;
    }
    
    @Override
    protected boolean subclassActionPerformedBefore( ActionEvent e )
    {   // the actions where we need to be sure things are updated in the proper order before firing   
        // The three zoom items run the overridden zoom methods below, which also refresh the pairs
        // table, and true is returned for them; any other source returns false.
        if( e.getSource() == _zoomInMI )
        {
            processZoomIn();
            return true;
        }
        else if( e.getSource() == _zoomOutMI )
        {
            processZoomOut();
            return true;
        }
        else if( e.getSource() == _zoomOutAllMI )
        {
            processNoZoom();
            return true;
        }
        
        return false;
    }
    
    @Override
    protected void prepareChartPropertiesManagerForDisplay()
    {
    	// Builds a new property manager on every display, disposing any old one first, for the
    	// drawer active at that moment.
    	_chartDrawer.initializeChartPropertyManagerSettings();
        if( _propMgr != null )
        {
            _propMgr.dispose();
            _propMgr = null;
        }
        
        _propMgr = new IVPChartPropertyManager( this , _chartDrawer.getChartProperties() );
        // Both the active drawer and this manager listen, so edits reach the chart and this
        // window.
        _propMgr.addChartPropertyChangeListener( _chartDrawer );
        _propMgr.addChartPropertyChangeListener( this );
        
        // In the time series view legend series labels are made read-only.
        if( !this.isScatterPlotActive() )
        {
        	_propMgr.setAreLegendSeriesLabelsEditable( false );
        }   	
    }
            
    @Override
    protected void subclassActionPerformedAfter( ActionEvent e )
    {
    	// Dispatches the subclass's own menu items and the Update Plot button by event source.
    	if( e.getSource() == _showPairsDataMI )
        {
            processShowPairsData();
        }
    	else if( e.getSource() == _viewBatchTokensMI )
    	{
    		// Lists the group definition tokens in a panel shown in an information dialog.
    		CommandListPanel panel = new CommandListPanel( "." , "" , false );
    		panel.insertCommand( _groupDefinitionTokens );
    		panel.updateList();
    		JOptionPane.showMessageDialog( this , panel , "IVP Data Display: Batch Tokens Used" ,JOptionPane.INFORMATION_MESSAGE );
    	}
        else if( e.getSource() == _showxylineMI )
        {
            processShowXYLine();
        }
        else if( e.getSource() == _scatterViewMI )
        {
            processScatterView();
        }
        else if( e.getSource() == _tsViewMI )
        {
            processTimeSeriesView();
        }
        else if( e.getSource() == _editSelectedPairsMI )
        {
            processEditPairsData();
        }
        else if( e.getSource() == _markPairsAsGoodMI )
        {
            // Marking runs only when a selection rectangle exists; with none the item does
            // nothing.
            if( !getViewer().getViewerSelectedRectangle().isSelectedRectangleEmpty() )
            {
                // mark all pairs as good
                _pairsEditor.markAllSelectedPairsAsGoodAndPutInSelectedPairsTable();
            }
        }
        else if( e.getSource() == _markPairsAsBadMI )
        {
            if( !getViewer().getViewerSelectedRectangle().isSelectedRectangleEmpty() )
            {
                // mark all pairs as bad
                _pairsEditor.markAllSelectedPairsAsBadAndPutInSelectedPairsTable();
            }
        }
        else if( e.getSource() == _updatePlotButton )
        {
        	processUpdatePlotButton();
        }
    }
    
    @Override
    protected void processZoomIn()
    {
        // After the inherited zoom, an open pairs table is refreshed; the same pattern follows for
        // zoom out and no zoom.
        super.processZoomIn();
        if( _pairsTableMgr != null )
        {
            _pairsTableMgr.refresh();
        }
    }    

    @Override
    protected void processZoomOut()
    {
        super.processZoomOut();
        if ( _pairsTableMgr != null )
        {
            _pairsTableMgr.refresh();
        }
    }
    
    @Override
    protected void processNoZoom()
    {
        super.processNoZoom();
        if ( _pairsTableMgr != null )
        {
            _pairsTableMgr.refresh();
        }
    }
    
    @Override
    protected void processClose( boolean closingViaWindowClosing )
    {
        // An already hidden window returns at once, so a repeat close, such as one from a project
        // change, does not prompt again.
        if( !this.isVisible() )
        {
            return;
        }
        
        // The unsaved-pairs prompt can stop the close; the window is then kept shown and nothing
        // is disposed.
        if( !checkAndUpdatePairsInDatabaseAsNeeded() )
        {
            this.setVisible( true );
            return;
        }
        
        // The editor and table are disposed before the inherited close runs.
        if( _pairsEditor != null )
        {
            _pairsEditor.dispose();
        }
        
        // also dispose of the table manager
        if( _pairsTableMgr != null )
        {
            _pairsTableMgr.dispose();
        }
        
        super.processClose( closingViaWindowClosing );
    }
    
    @Override
    protected void determineZoomMenuItemStates()
    {
        super.determineZoomMenuItemStates();
    }
    
    /**
     * Rebuilds the time series chart from the current list selections, then makes the viewer's new
     * image the navigator's time series background.
     */
    private void processUpdatePlotButton() {
		
    	updateTimeSeriesDrawerForCurrentSelection();
    	
    	_tsViewImage = _viewer.getViewedImage();
		_tsPlotAreaRectangle = _tsDrawer.getPlotAreaRectangle();
		
		// The navigator is pointed at the time series drawer before its background is replaced.
		_chartNavigator.setNavigatedChartDrawer( _tsDrawer );
		_chartNavigator.refreshBackgroundImage( _tsViewImage , _tsPlotAreaRectangle , true );

		pack();
        // Fired last, after pack, so listeners see the finished plot.
        firePropertyChange( PROPCHG_TIME_SERIES_PLOT_CHANGED , null , this );
	}

    /**
     * Toggles the scatter drawer's y=x line, sets the menu label to the next action, copies that
     * label to the toolbar tooltip, then redraws.
     */
    private void processShowXYLine()
    {
        if( _scatterDrawer.getXYLineVisible() )
        {
            _scatterDrawer.setXYLineVisible( false );
            _showxylineMI.setText( "Show Line y = x" );
        }
        else
        {
            _scatterDrawer.setXYLineVisible( true );
            _showxylineMI.setText( "Hide Line y = x" );
        }
        
        _showXYLineTool.setToolTipText( _showxylineMI.getText() );
        
        recreateAndRefresh();
    }
    
    /**
     * Sets the viewer's mode menu after a pairs window closes, assuming the editor exists. If only
     * the table is shown, editing mode 2 falls back to select mode and the items are set with
     * (false, true); if neither is shown, zoom mode is restored with (false, false). While the
     * editor is shown nothing changes.
     */
    public void determineModeMenuStatusDueToEditorOrViewerClosed()
    {
        if( ( _pairsTableMgr != null && _pairsTableMgr.isVisible() ) || _pairsEditor.isVisible() )
        {
            if( _pairsTableMgr != null && _pairsTableMgr.isVisible() && !_pairsEditor.isVisible() )
            {
                // viewer mode 2 is the data editing mode
                if( getViewer().getModeMenu().getCurrentViewerMode() == 2 )
                {
                    getViewer().getModeMenu().switchToSelectMode();
                }
                getViewer().getModeMenu().setEnabledStateOfMenuItems( false , true );
            }
        }
        else
        {
            getViewer().getModeMenu().switchToZoomMode();
            getViewer().getModeMenu().setEnabledStateOfMenuItems( false , false );
        }
    }
    
    /**
     * Shows the editor, enables data selection, switches to select mode, then calls
     * reactToBoxDrawn so an existing rectangle is acted on at once.
     */
    private void processEditPairsData()
    {
        _pairsEditor.setVisible( true );
        _pairsEditor.requestFocus();
        getViewer().getModeMenu().getSelectDataMI().setEnabled( true );
        getViewer().getModeMenu().switchToSelectMode();
        reactToBoxDrawn();
    }
    
    /**
     * Builds the pairs table on first use from every good pair followed by every bad pair in the
     * mapper, and refreshes it on later uses. In both cases it is then shown and the viewer is put
     * into select mode.
     */
    private void processShowPairsData()
    {
        if( _pairsTableMgr == null )
        {
            try
            {
                List allPairs = new ArrayList();
                allPairs.addAll( _hashMapper.getAllGoodPairs() );
                allPairs.addAll( _hashMapper.getAllBadPairs() );
            
                _pairsTableMgr = new IVPDataTableMgr( this , allPairs );
                // The table listens to this manager, so later data and view changes reach it.
                addPropertyChangeListener( _pairsTableMgr ); // listen for changes to data
            }
            catch( java.lang.OutOfMemoryError err )
            {
    			JOptionPane.showMessageDialog( this , 
					"IVP exceeded memory limits.  Either execute the ivp script\n" +
					"and make more memory available with the -m option, change\n" +
					"the parameters to load less data,or run it on a machine with\n" +
					"greater resources.",
					"IVP Memory Error!" , JOptionPane.ERROR_MESSAGE );
    			
    			_pairsTableMgr = null;
    			
    			MiscTools.performGarbageCollect();
    			return;
            }
        }
        else
        {
            _pairsTableMgr.refresh();
        }
        
        _pairsTableMgr.setVisible( true );
        _pairsTableMgr.requestFocus();
        getViewer().getModeMenu().getSelectDataMI().setEnabled( true );
        getViewer().getModeMenu().switchToSelectMode();
        reactToBoxDrawn();
    }
    
    // method returns true if the user wants to dismiss the window:
    private boolean checkAndUpdatePairsInDatabaseAsNeeded()
    {
        // see if there are any changed and not-yet-updated pairs.
        // also update all of the pairs as needed, and display a message
        // about the need to review the ones that failed to update, if any...
        if( _pairsEditor.areThereChangedAndUnsavedRows() )
        {
            // Returns true when the close may proceed. With no changed rows it returns true; No
            // returns true without saving; Yes saves and returns true if every pair updated; if
            // some failed, OK on a second dialog returns true; Cancel on either dialog, or closing
            // it, returns false.
            int answer = JOptionPane.showConfirmDialog( this ,
                "There are changed pairs in the Verification Pairs Data Editor.\n" +
                "Though these changes affect any products produced by this data source, these\n" +
                "changes have not been written to the database for access by other data sources.\n\n" +
                "Would you like to save those changes to the database and make them permanent?\n" +
                "(Click Cancel and open the Pairs Data Editor to view changed pairs.)" ,
                "Save changed pairs?" , JOptionPane.YES_NO_CANCEL_OPTION );
            
            if( answer == JOptionPane.YES_OPTION )
            {
                // processUpdateDatabase reports whether every changed pair was written.
                boolean allAreUpdated = _pairsEditor.processUpdateDatabase();
                if( allAreUpdated )
                {
                    return true;
                }
                else
                {
                   answer = JOptionPane.showConfirmDialog( this ,
                        "Some pairs failed to update.  Click cancel and open the Verification\n" +
                        "Pairs Data Editor to view them, or click OK to continue." ,
                        "Problem Saving Pairs" , JOptionPane.OK_CANCEL_OPTION );
                       
                    if( answer == JOptionPane.OK_OPTION )
                    {
                        return true;
                    }
                }
            }
            else if( answer == JOptionPane.NO_OPTION ) // they won't save anything...
            {
                return true;
            }
            return false; // they either canceled or blew out of the dialog...
        }
        
        return true;
    }
    
    /**
     * Switches the active view: sets the flag, enables only the other view's controls, allows the
     * y=x line only in the scatter view, swaps _chartDrawer and the viewer's drawer, then updates
     * the zoom items and redraws. Switching to the time series view needs _tsDrawer already built.
     */
    private void setupMenuToolsAndViewerForProperView( boolean isToBecomeScatterView )
    {
        _scatterPlotActive = isToBecomeScatterView;
        
        _scatterViewMI.setEnabled( !this.isScatterPlotActive() );
        _scatterViewTool.setEnabled( !this.isScatterPlotActive() );

        _tsViewMI.setEnabled( this.isScatterPlotActive() );
        _tsViewTool.setEnabled( this.isScatterPlotActive() );
        
        _showxylineMI.setEnabled( this.isScatterPlotActive() );
        _showXYLineTool.setEnabled( this.isScatterPlotActive() );
        
        if( this.isScatterPlotActive() )
        {
            _chartDrawer = _scatterDrawer;
        }
        else
        {
            _chartDrawer = _tsDrawer;
        }
    	// The viewer is given the newly active drawer before zoom states are recomputed, since
    	// those depend on the shown chart.
    	_viewer.setChartDrawer( getChartDrawer() );
    	
    	// since the displayed chart is changing, set the zoom/pan menu item states:
        determineZoomMenuItemStates();
        
        recreateAndRefresh();
    }
    
    /**
     * Returns to the scatter view: switches drawer and controls, shows the scatter list panel,
     * swaps the navigator thumbnail, then rebuilds the scatter chart for the current location
     * before packing and notifying listeners.
     */
    private void processScatterView()
    {
        // the view, the menu items and tools, and the list panel
        // need to be set for the scatter view:
        
        setupMenuToolsAndViewerForProperView( true );
        
        setupDisplayedOverallListPanel( _scatterOverallListPanel );

        // save the navigator image for the time series view, and then establish the image
        // for the scatter view: the third argument to the refresh method triggers setting the image
        _tsViewImage = _chartNavigator.getCurrentFullSizeChartImage();
        _tsPlotAreaRectangle = _chartNavigator.getCurrentPlotAreaRectangle();
        // Fallback when no scatter thumbnail has been kept: use the viewer's image and the
        // navigator drawer's plot rectangle.
        if( _scatterViewImage == null )
        {
            _scatterViewImage = _viewer.getViewedImage();
            _scatterPlotAreaRectangle = _navigatorScatterChartDrawer.getPlotAreaRectangle();
        }
        _chartNavigator.setNavigatedChartDrawer( _chartDrawer );
        _chartNavigator.refreshBackgroundImage( _scatterViewImage , _scatterPlotAreaRectangle , true );

        // Also re-renders the navigator thumbnail and replaces the saved scatter image.
        updateScatterPlotDrawerForCurrentSelection();

        _displayedOverallListPanel.repaint();

        pack();
        firePropertyChange( PROPCHG_CHART_VIEW_CHANGED , null , this );
        this.requestFocus();
    }
    
    /**
     * Moves to the time series view, first building its drawer if needed; if that fails the method
     * returns and the scatter view stays in place.
     */
    private void processTimeSeriesView()
    {
    	initializeTimeSeriesDrawer();

    	if( _tsDrawer == null )
    	{
    		return;
    	}
    	
        setupMenuToolsAndViewerForProperView( false );

        // The time series list container is built on the first switch and reused afterwards.
        if( _tsOverallListPanel == null )
        {
        	createTSOverallListsPanel();
        }
        
        setupDisplayedOverallListPanel( _tsOverallListPanel );
        
        // here, we're saving the navigator image for the scatter plot view:
        _scatterViewImage = _chartNavigator.getCurrentFullSizeChartImage();
        _scatterPlotAreaRectangle = _chartNavigator.getCurrentPlotAreaRectangle();
        if( _tsViewImage == null )
        {
            _tsViewImage = _viewer.getViewedImage();
            _tsPlotAreaRectangle = _tsDrawer.getPlotAreaRectangle();
        }
        _chartNavigator.setNavigatedChartDrawer( _chartDrawer );
        _chartNavigator.refreshBackgroundImage( _tsViewImage , _tsPlotAreaRectangle , true );
        
        _displayedOverallListPanel.repaint();

        pack();
        firePropertyChange( PROPCHG_CHART_VIEW_CHANGED , null , this );
        this.requestFocus();
    }
    
    /*
     *   ensure the time series chart drawer is initialized...
     */
    private void initializeTimeSeriesDrawer()
    {
        // Builds the time series drawer only once. It processes the mapper's observation loading
        // queue, creates the drawer, selects the first location and fires the list handler so the
        // basistime and observed lists fill, then draws the first chart. On ChartCreationException
        // the user is told and the drawer stays null.
        if( _tsDrawer == null )
        {
        	try
        	{
        		Messenger.writeMsg( 57473 ,
        			"Initializing time series data based on scatter plot data...\n" );
        	
        		List allData = new ArrayList();
        		allData.addAll( _hashMapper.getAllGoodPairs() );
        		allData.addAll( _hashMapper.getAllBadPairs() );
        		_hashMapper.processObservationLoadingQueue( this );
                
        		_tsDrawer = new IVPTSChartDrawer( _scatterDrawer.getHashMapper() , _scatterDrawer.getVerificationGroup() );
        		// Index 0 picks the first location in the time series list.
        		_tsLocationListPanel.getTheJList().setSelectedIndex( 0 );
        		// valueChanged with a null event is how the list's handler is run by hand, which
        		// reaches listItemSelected and updateTimeSeriesLists.
        		_tsLocationListPanel.valueChanged( null ); // should fire handler in this class...
                updateTimeSeriesDrawerForCurrentSelection(); // create the initial display...
            }
            catch( ChartCreationException cmce )
            {
        		JOptionPane.showMessageDialog( null , 
        			"Internal Error in build time series chart.  Aborting." ,
                    "IVP Data Display: Error!" , JOptionPane.ERROR_MESSAGE );
                _tsDrawer = null;
            }
        }
    }
    
    private void updateTimeSeriesDrawerForCurrentSelection()
    {
    	// Without a selected time series location the plot cannot be built, so the user is told
    	// and nothing changes.
    	if( _tsLocationListPanel.getSelectedItem() == null )
		{
    		JOptionPane.showMessageDialog( this , 
    			"Please select a location before updating the plot." ,
				"Cannot change time series view!" , JOptionPane.ERROR_MESSAGE );
    		return;
		}
    	
    	Messenger.writeMsg( 81940 ,
			"Updating the time series display based on a basis time or observed time series selection.\n" );
	
    	// Builds one "identifier@basistime" string per selected basistime, skipping "NONE" in any
    	// case; location "LOC1" with "NONE" and "T1" selected gives the single string "LOC1@T1".
    	List allIdentBasistimeStrings = new ArrayList();
    	
    	List selectedBasistimes = _tsBasistimeListPanel.getSelectedItems();
    	
    	for( int i = 0 ; i < selectedBasistimes.size() ; i++ )
    	{
    		if( "NONE".equalsIgnoreCase( (String) selectedBasistimes.get( i ) ) == false )
    		{
    			String identifierAndBasistimeString = _tsLocationListPanel.getSelectedItem();
    			identifierAndBasistimeString = identifierAndBasistimeString + "@";
    			identifierAndBasistimeString = identifierAndBasistimeString + ((String) selectedBasistimes.get( i ));
    			allIdentBasistimeStrings.add( identifierAndBasistimeString );
    		}
    	}
    	
    	_tsDrawer.emphasizeTimeSeries( -999 );
    	// Category lines are hidden first and turned back on only when the rebuilt chart is not
    	// empty.
    	_tsDrawer.setCategoryLinesVisible( false );
    	
    	_tsDrawer.setSelectedIdentifierBasistimeStrings( allIdentBasistimeStrings  );
	
    	_tsDrawer.setSelectedObsTSStrings( _tsObsTSListPanel.getSelectedItems() );
	
    	try
    	{
    		// The size is copied from the drawer active at this moment, which is the scatter
    		// drawer on the first build, so both views share one chart size.
    		int chartWidth = _chartDrawer.getChartProperties().getChartDimensions().getWidth();
    		int chartHeight = _chartDrawer.getChartProperties().getChartDimensions().getHeight();
			// pass along group info; do not update when creating a new data set
			// for this view (so pass true):
    		_tsDrawer.setVerificationGroup( _scatterDrawer.getVerificationGroup() );
    		_tsDrawer.dataChanged( true );
    		_tsDrawer.getChartProperties().getChartDimensions().setDimensionsAndChangeDefault( new Dimension( chartWidth , chartHeight ) );

    		// An empty chart, such as one with no basistime selected, keeps its category lines
    		// hidden.
    		if( _tsDrawer.isChartEmpty() == false )
    		{
    			_tsDrawer.setCategoryLinesVisible( true );
    		}
    	}
    	catch( ChartCreationException cce )
    	{
    		JOptionPane.showMessageDialog( this , 
    			"Internal Error in updating time series chart." ,
    			"IVP Data Display: Error!" , JOptionPane.ERROR_MESSAGE );
    	}
    	
    	// Redrawn even after a failed update, so the viewer shows the drawer's current state.
    	recreateAndRefresh();
    }
    
    private void updateScatterPlotDrawerForCurrentSelection()
    {
        // Casts the active drawer to the scatter type, so it is called only while the scatter view
        // is active; processScatterView switches views before calling it. It expects the location
        // list to have a selection.
        Messenger.writeMsg( 81940 , "Updating the scatter plot display based on the location panel selection.\n" );
        
        String selectedIdentifier = _locationListPanel.getSelectedItem();
        
        VerificationLocation loc = null;
        
        // "NONE", in any case, leaves the location null, which hides the category lines and gives
        // both drawers no location.
        if( !selectedIdentifier.equalsIgnoreCase( "NONE" ) )
        {
            loc = (VerificationLocation) _hashMapper.getIdentToLocMap().get(selectedIdentifier);
        }
               
        // if there's a verification location that it's being pointed at, and it has
        // data points (and it will unless it's a "none" identifier), then we do this:
        if( loc != null )
        {
            ((IVPScatterChartDrawer) getChartDrawer()).setCategoryLinesVisible( true );
        }
        else // no location selected
        {
            ((IVPScatterChartDrawer) getChartDrawer()).setCategoryLinesVisible( false );
        }
        // update the main chart drawer for the selected data:        
        Messenger.writeMsg( 32788 , "Updating plot area chart for location selection.\n" );
        ((IVPScatterChartDrawer) getChartDrawer()).updateDataForSelectedLocation( loc );
        
        // and the navigator chart drawer for the new selection
        Messenger.writeMsg( 32788 , "Updating navigator panel chart for location selection.\n" );

        // The navigator drawer gets the same location so the thumbnail matches the main chart.
        _navigatorScatterChartDrawer.updateDataForSelectedLocation( loc );
        
        // create, generate the image, and put it in the viewer:
        Messenger.writeMsg( 32788 , "Creating displayed chart...\n" );
        // False here gives full-size images, for both the main and the navigator drawers.
        getChartDrawer().createChart( false ); // full size images...
        
        Messenger.writeMsg( 32788 , "Creating navigator panel chart...\n" );
        _navigatorScatterChartDrawer.createChart( false );

        Messenger.writeMsg( 32788 , "Rendering navigator panel chart.\n" );

        // time the chart image creation
        HStopWatch stopWatch = new HStopWatch();
        // The rendered navigator image is saved as the scatter thumbnail, replacing the one kept
        // before.
        _scatterViewImage = _navigatorScatterChartDrawer.getChart().makeImage();
        Messenger.writeMsg( 32808 , "  Navigator panel image rendered in " + stopWatch.getElapsedMillis() + " msec.\n" );
        
        _scatterPlotAreaRectangle = _navigatorScatterChartDrawer.getPlotAreaRectangle();
        // False as the third argument, unlike at view switches, where true triggers setting the
        // image.
        _chartNavigator.refreshBackgroundImage( _scatterViewImage , _scatterPlotAreaRectangle , false );
        
        refresh();
    }
    
    /**
     * Refills the basistime and observed type source lists for the selected time series location;
     * a location with no basistime entry gets an empty basistime list.
     */
    private void updateTimeSeriesLists()
    {
    	String selectedIdentifier = _tsLocationListPanel.getSelectedItem();
    	
    	List basistimeListData = (List) _hashMapper.getIdentToBasistimesMap().get( selectedIdentifier );
    	if( basistimeListData == null )
    	{
    		basistimeListData = new ArrayList();
    	}
    	
    	List observedTSListData = (List) _hashMapper.getIdentToObsTypeSourceMap().get( selectedIdentifier );
    	
    	_tsBasistimeListPanel.updateListData( basistimeListData );
    	_tsObsTSListPanel.updateListData( observedTSListData );
    }
    
    private void drawCrossHairs( int pixelX , int pixelY )
    {
        // Draws the crosshair with a 2-pixel stroke in the chart's crosshair colour under one
        // shared key, then repaints.
        BasicStroke bs = new BasicStroke( 2f );
        getViewer().getViewerLinesDrawn().addCrossHair( DATAPT_CROSSHAIR_KEY , bs , getChartDrawer().getGeneralColorProperties().getCrossHairLineColor() , pixelX , pixelY );
        getViewer().repaint();
    }
    
    public void updateRecordCrossHairsInViewer( Object dataRecord )
    {
        // remove any crosshairs on the chart panel
        getViewer().getViewerLinesDrawn().removeLineToDraw( DATAPT_CROSSHAIR_KEY + "1" );
        getViewer().getViewerLinesDrawn().removeLineToDraw( DATAPT_CROSSHAIR_KEY + "2" );
        
        // A null record only clears the crosshair.
        if( dataRecord == null )
        {
            getViewer().repaint();
            // since null, we're done...
            return;
        }
        
        // Only VfypairsRecord objects are drawn; any other object leaves the chart cleared.
        if( dataRecord instanceof VfypairsRecord )
        {
            VfypairsRecord rec = (VfypairsRecord) dataRecord;
            
            // make sure the record point can be and is plotted, and then
            // generate a line in the chart drawer...            
            if( !isScatterPlotActive() )
            {
                // In the time series view a record not selected for display gets no crosshair;
                // otherwise its x is the valid time converted from milliseconds to a chart date
                // value.
                if( !_tsDrawer.isVfypairsSelectedForDisplay( rec ) )
                {
                    return;
                }
                drawCrossHairs( getChartDrawer().getChart().getXCoor( HCalendar.computeChartDirDateTimeFromMillis( rec.getValidtime() ) ) ,
                    getChartDrawer().getChart().getYCoor( rec.getFcstvalue() ) );
            }
            else
            {
                // In the scatter view the point is (observed, forecast), matching isPairSelected.
                drawCrossHairs( getChartDrawer().getChart().getXCoor( rec.getObsvalue() ) ,
                        getChartDrawer().getChart().getYCoor( rec.getFcstvalue() ) );
            }
        }
    }
    
    @Override
    public void componentResized( ComponentEvent e )
    {
    	getSize();
    	
    	// The inherited handler resizes the active drawer first, so its new size can be copied to
    	// the other drawer below.
    	super.componentResized( e ); // make sure the rest of the chart manager is ok!!!   
        
        // Copies the active drawer's dimensions to the inactive one so a later view switch keeps
        // the window size; in the scatter view this only happens once a time series drawer exists.
        if( this.isScatterPlotActive() )
        {
        	if( _tsDrawer != null )
        	{
        		_tsDrawer.getChartProperties().getChartDimensions().setDimensionsAndChangeDefault( new Dimension( 
        				_scatterDrawer.getChartProperties().getChartDimensions().getWidth() , _scatterDrawer.getChartProperties().getChartDimensions().getHeight() ) );
        	}
        }
        else
        {
        	_scatterDrawer.getChartProperties().getChartDimensions().setDimensionsAndChangeDefault( new Dimension( 
        				_tsDrawer.getChartProperties().getChartDimensions().getWidth() , _tsDrawer.getChartProperties().getChartDimensions().getHeight() ) );
        }
        
        // Recomputes the list and toolbar sizes from the new chart size, then packs the window
        // around them.
        computePreferredSizesForComponents( false );
        pack();
    }
        
    /**
     * The scatter location list redraws at once; the time series location list only refills its
     * basistime and observed lists; basistime picks wait for Update Plot.
     */
    public void listItemSelected( Object obj )
    {
    	if( obj == _locationListPanel )
    	{
    		updateScatterPlotDrawerForCurrentSelection();
    	}
    	else if( obj == _tsLocationListPanel )
    	{
        	updateTimeSeriesLists();
    	}
    	else if( obj == _tsBasistimeListPanel )
    	{
    		// do nothing until the update button is pressed...
    	}
    }

    /**
     * Shows a location's information for either location list, or a notice if the item maps to no
     * location. In the time series view it adds one line of additive adjustment per selected
     * observed type source, such as "  SRC = 0.5", with a header only when at least one is
     * selected.
     */
    public void listItemFocusedUpon( Object obj , String item )
    {
    	if( obj == _locationListPanel || obj == _tsLocationListPanel )
    	{
    		VerificationLocation loc = (VerificationLocation) _hashMapper.getIdentToLocMap().get( item );
    	
    		if( loc != null ) // informational only of course...
    		{
    			String displayedString = loc.generateLocationInformationString();
    		
    			if( !isScatterPlotActive() )
    			{
                    List obsTSs = _tsDrawer.getDataGenerator().getSelectedObsTypeSourceStrings();
                    if( obsTSs.size() > 0 )
                    {
                        displayedString = displayedString + "\nVAddAdjust Factors By Obs Type Source:\n";
                    }
                    
    				for( int i = 0 ; i < obsTSs.size() ; i++ )
    				{
    					double adjFactor = _scatterDrawer.getVerificationGroup().getAddAdj().retrieveAddAdjust( loc.getLid() , loc.getPE() , (String) obsTSs.get( i ) , loc.getExtremum() , loc.getDur() );
    					displayedString = displayedString + 
							"  " + (String) obsTSs.get( i ) + " = " + adjFactor + "\n";
    				}
                }
    			JOptionPane.showMessageDialog( this , displayedString , "Information for Location" , JOptionPane.INFORMATION_MESSAGE );
    		}
    		else
    		{
    			JOptionPane.showMessageDialog( this , "No location was clicked on!" , "Information for Location" , JOptionPane.INFORMATION_MESSAGE );
    		}
    	}
    	else if( obj == _tsBasistimeListPanel )
    	{
    		
    	}
    }

    /**
     * Gives every list the same one-item popup; its label is the name that
     * listPanelPopupMenuItemSelected matches.
     */
    public JPopupMenu getListPanelPopupMenu( Object obj )
	{
    	JMenuItem showLocationInfoMI;
    	showLocationInfoMI = HSwingFactory.createJMenuItem( "View Location Info" , _menuFont , null , null );   
    	
    	JPopupMenu popupMenu = new JPopupMenu();
    	popupMenu.add( showLocationInfoMI );
    	return popupMenu;
	}

	/**
	 * Reuses listItemFocusedUpon for the item right-clicked on; obj has to be a JListPanel.
	 */
	public void listPanelPopupMenuItemSelected( Object obj , String menuItemName )
	{
		if( menuItemName.equals( "View Location Info" ) )
    	{
			listItemFocusedUpon( obj , ((JListPanel) obj).getItemRightClickedOn() );
    	}
	}

    /**
     * Only replaces the reference; lists and drawers built from the earlier mapper stay as they
     * are.
     */
    public void setHashMapper( IVPDataHashMapper mapper )
    {
        _hashMapper = mapper;
    }

    public IVPDataHashMapper getHashMapper()
    {
        return _hashMapper;
    }
    
    public IVPScatterChartDrawer getScatterDrawer()
    {
    	return _scatterDrawer;
    }
    
    public IVPTSChartDrawer getTSDrawer()
    {
    	return _tsDrawer;
    }
    
    public boolean isScatterPlotActive()
    {
    	return _scatterPlotActive;
    }
    
    /**
     * A project change closes this window through processClose(false), so the unsaved-pairs prompt
     * still runs.
     */
    public void activeProjectHasBeenChanged()
    {
    	processClose( false );
    }
}
