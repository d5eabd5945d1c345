/*
 * Renders each data source entry in a list with a status prefix and a background color. The list
 * value is resolved through the data source menu to a data source, which is then classified with
 * the same precedence in both the label text and the background. A missing source counts as
 * removed, an actively building or loading source as loading, a source with no chart drawer as not
 * loaded, and anything else as ready. Eight colors, one per status and selection state, are read
 * once when the renderer is built. They drive the background of the component returned by one of
 * two delegate renderers, chosen by constructor.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.JListPanelCellRenderer;

/**
 * Renders data source list items, prefixing each with whether the data source
 * is removed, still loading, not loaded, or ready, and coloring its background
 * accordingly.
 */
public class PairsDataSourceListCellRenderer extends DefaultListCellRenderer
{

    /**
     * Each status token below is paired with the DEFAULT color of the same status and selection
     * state when loadColors runs.
     */
    private static final long serialVersionUID = 1L;
    
    
	public static final String TOK_DS_READY_SELECTED_COLOR          =  "DataSourceReadySelectedColor";
	public static final String TOK_DS_READY_UNSELECTED_COLOR        =  "DataSourceReadyUnselectedColor";
	public static final String TOK_DS_NOTLOADED_SELECTED_COLOR      =  "DataSourceNotLoadedSelectedColor";
	public static final String TOK_DS_NOTLOADED_UNSELECTED_COLOR    =  "DataSourceNotLoadedUnselectedColor";
	public static final String TOK_DS_LOADING_SELECTED_COLOR        =  "DataSourceLoadingSelectedColor";
	public static final String TOK_DS_LOADING_UNSELECTED_COLOR      =  "DataSourceLoadingUnselectedColor";
	public static final String TOK_DS_REMOVED_SELECTED_COLOR        =  "DataSourceRemovedSelectedColor";
	public static final String TOK_DS_REMOVED_UNSELECTED_COLOR      =  "DataSourceRemovedUnselectedColor";
	
	
	public static final Color  DEFAULT_READY_SELECTED_COLOR         =  Color.GREEN;
	public static final Color  DEFAULT_READY_UNSELECTED_COLOR       =  new Color(192,255,192);
	public static final Color  DEFAULT_NOTLOADED_SELECTED_COLOR     =  Color.RED;
	public static final Color  DEFAULT_NOTLOADED_UNSELECTED_COLOR   =  new Color(255,192,192);
	public static final Color  DEFAULT_LOADING_SELECTED_COLOR       =  Color.YELLOW;
	public static final Color  DEFAULT_LOADING_UNSELECTED_COLOR     =  new Color(255,255,192);
	public static final Color  DEFAULT_REMOVED_SELECTED_COLOR       =  Color.LIGHT_GRAY;
	public static final Color  DEFAULT_REMOVED_UNSELECTED_COLOR     =  Color.WHITE;
    
	
	/**
	 * Menu that maps a displayed identifier to its data source; a null lookup result is what marks
	 * an entry as removed.
	 */
	private PairsDataSourceMenu  _dataSourceMenu;	
	/**
	 * Delegate that builds the actual cell component. This renderer's own label is never returned.
	 */
	private ListCellRenderer     _defaultRenderer;
	/**
	 * True only for the JListPanel constructor; when false, the delegate is a plain
	 * DefaultListCellRenderer and selected rows are bolded here.
	 */
	private boolean              _isAttachedToJListPanel;
	
    private Color _readySelectedColor;
    private Color _readyUnselectedColor;
    private Color _notLoadedSelectedColor;
    private Color _notLoadedUnselectedColor;
    private Color _loadingSelectedColor;
    private Color _loadingUnselectedColor;
    private Color _removedSelectedColor;
    private Color _removedUnselectedColor;
	
	    
    /**
     * Used when rendering inside a JListPanel, so the panel's own cell renderer supplies the base
     * look and no bold is added on selection.
     */
    public PairsDataSourceListCellRenderer( PairsDataSourceMenu dataSourceMenu, JListPanel panelBeingRendered )
    {
    	_isAttachedToJListPanel = true;
        _dataSourceMenu = dataSourceMenu;
        _defaultRenderer = new JListPanelCellRenderer( panelBeingRendered, null, "GeneralListItemColor", "GeneralListItemHighlightedColor" );
        loadColors();
    
    }

    
    /**
     * Used for an ordinary JList; the plain delegate returns a JLabel, which the bold-font step
     * relies on.
     */
    public PairsDataSourceListCellRenderer( PairsDataSourceMenu dataSourceMenu )
    {
    	_isAttachedToJListPanel = false;
        _dataSourceMenu = dataSourceMenu;
        _defaultRenderer = new DefaultListCellRenderer();
        loadColors();

    }
    
    
    /**
     * Runs only from the constructors, so a color setting changed later is seen only by a newly
     * built renderer.
     */
    private void loadColors()
    {
        _readySelectedColor        =  SystemSettings.retrieveSystemSettingColor( TOK_DS_READY_SELECTED_COLOR,            DEFAULT_READY_SELECTED_COLOR );
        _readyUnselectedColor      =  SystemSettings.retrieveSystemSettingColor( TOK_DS_READY_UNSELECTED_COLOR,          DEFAULT_READY_UNSELECTED_COLOR );
        _notLoadedSelectedColor    =  SystemSettings.retrieveSystemSettingColor( TOK_DS_NOTLOADED_SELECTED_COLOR,        DEFAULT_NOTLOADED_SELECTED_COLOR );
        _notLoadedUnselectedColor  =  SystemSettings.retrieveSystemSettingColor( TOK_DS_NOTLOADED_UNSELECTED_COLOR,      DEFAULT_NOTLOADED_UNSELECTED_COLOR );
        _loadingSelectedColor      =  SystemSettings.retrieveSystemSettingColor( TOK_DS_LOADING_SELECTED_COLOR,          DEFAULT_LOADING_SELECTED_COLOR );
        _loadingUnselectedColor    =  SystemSettings.retrieveSystemSettingColor( TOK_DS_LOADING_UNSELECTED_COLOR,        DEFAULT_LOADING_UNSELECTED_COLOR );
        _removedSelectedColor      =  SystemSettings.retrieveSystemSettingColor( TOK_DS_REMOVED_SELECTED_COLOR,          DEFAULT_REMOVED_SELECTED_COLOR );
        _removedUnselectedColor    =  SystemSettings.retrieveSystemSettingColor( TOK_DS_REMOVED_UNSELECTED_COLOR,        DEFAULT_REMOVED_UNSELECTED_COLOR );
    }
    
    

    /**
     * Picks one of the eight loaded colors. The null check must come first, since the later
     * branches call methods on the data source. For example, a selected source that is still
     * loading returns _loadingSelectedColor, which is yellow unless the setting overrides it.
     */
    public Color getBackgroundColor( PairsDataSource dataSource, boolean isSelected )
    {
    	if ( isSelected )
    	{
    		// 'Selected' mode
    		if ( dataSource == null )
    		{
    	        return _removedSelectedColor;	    			
    		}
	        else if ( dataSource.isActivelyBuildingOrLoadingPairs() )
	        {
	            return _loadingSelectedColor;
	        }
	        else if ( dataSource.getChartDrawer() == null )
	        {
	            return _notLoadedSelectedColor;
	        }
	        else 
	        {
	            return _readySelectedColor;
	        }
	    }
	    else {

	    	// 'UNSelected' mode
    		if ( dataSource == null )
    		{
	            return _removedUnselectedColor;	    			
    		}
	        else if ( dataSource.isActivelyBuildingOrLoadingPairs() )
	        {
	            return _loadingUnselectedColor;
	        }
	        else if ( dataSource.getChartDrawer() == null )
	        {
	            return _notLoadedUnselectedColor;
	        }
	        else 
	        {
	            return _readyUnselectedColor;
	        }    		
	    }

    }



	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{

        // The value is assumed to be the identifier string shown in the list; a non-String value
        // fails the cast.
        Integer idNumber = _dataSourceMenu.getDataSourceIdNumberFromDataSourceIdentiferWithNumber( (String) value );
        PairsDataSource dataSource =  (PairsDataSource) _dataSourceMenu.getDataSource( idNumber );
        
        String valueDisplayed = (String) value;
        
        // Same order of checks as getBackgroundColor, so the prefix text and the background always
        // describe the same status.
        if ( dataSource == null )
        {
            valueDisplayed  = "(Removed) " + valueDisplayed;         	
        }
        else if ( dataSource.isActivelyBuildingOrLoadingPairs() )
        {
            valueDisplayed  = "(Loading) " + valueDisplayed;            
        }
        else if ( dataSource.getChartDrawer() == null )
        {
            valueDisplayed  = "(Not Loaded) " + valueDisplayed;
        }
        else 
        {
            valueDisplayed  = "(Ready) " + valueDisplayed;
        }


        // The delegate gets the prefixed text, so the status word is part of the rendered label.
        Component defaultComponent = _defaultRenderer.getListCellRendererComponent(list, valueDisplayed, index, isSelected, cellHasFocus);
        
        if ( ! _isAttachedToJListPanel  &&  isSelected )
        {
            // The cast is valid only on this branch, where the delegate is a
            // DefaultListCellRenderer, which returns a JLabel.
            Font newFont = ((JLabel) defaultComponent).getFont().deriveFont( Font.BOLD );
            ((JLabel) defaultComponent).setFont( newFont );
        }            
        
        // Set after the delegate runs, so the status color replaces whatever background the
        // delegate chose, including its selection color.
        defaultComponent.setBackground(  getBackgroundColor( dataSource, isSelected )  );
        
        return defaultComponent;
        
	}

}
