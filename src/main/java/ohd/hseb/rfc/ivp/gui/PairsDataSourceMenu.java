/*
 * Manages pairs data sources for verification, using the verification group panel as the panel
 * that holds each source's settings. The base menu calls the overridden hooks to create sources,
 * clear data, build definitions and load settings from batch tokens. One chart manager for viewing
 * pairs is created lazily and reused by processViewPairs. Clearing data, loading settings, or an
 * explicit clear resets it, so the next view is rebuilt from the current data source.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.ivp.chart.IVPDataChartMgr;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.pagewindow.DataSource;
import ohd.hseb.rfc.util.pagewindow.DataSourceMenu;

public class PairsDataSourceMenu extends DataSourceMenu
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Lazily built viewer for the current data source's pairs; null means the next
     * processViewPairs call builds a new one.
     */
    private IVPDataChartMgr           _ivpDataDisplayChartMgr;
    private VerificationGroupPanel    _groupPanel;
    

    /**
     * The list must be non-empty and its first element a VerificationGroupPanel, otherwise the
     * cast or get(0) throws.
     */
    public PairsDataSourceMenu( List dataSourceSpecificPagePanels, Font menuFont )
    {
        // The first page panel is the verification group panel.
        super( dataSourceSpecificPagePanels, menuFont, (VerificationGroupPanel) dataSourceSpecificPagePanels.get(0) );
        _groupPanel = (VerificationGroupPanel) dataSourceSpecificPagePanels.get(0);
        _ivpDataDisplayChartMgr = null;
    }

    

    @Override
    protected DataSource buildNewDataSource( int dataSourceIdNumber )
    {
        return new PairsDataSource( getPagePanels(), dataSourceIdNumber, getMenuFont(), _groupPanel, this );
    }



    @Override
    protected void removeCurrentDataSourceData()
    {
        _ivpDataDisplayChartMgr = null;
        // An empty list clears the location list shown in the group panel.
        _groupPanel.updateLocationsInListPanelWithData( new ArrayList() );
    }



    @Override
    protected CommandList buildDataSourceDefinition()
    {
        return _groupPanel.buildVerificationGroupDefinition( false, true );
    }



    @Override
    protected boolean loadSettingsFromBatchTokens( CommandList definitionTokens )
    {
        // A failed load returns false at once, leaving the location list and the cached chart
        // manager untouched.
        if ( ! _groupPanel.loadSettingsFromBatchFile( definitionTokens ) )
        {
            return false;
        }
        _groupPanel.determineLocationListFromIVPBatch();
        _ivpDataDisplayChartMgr = null;
        
        
        // With no current data source the settings still count as loaded; pairs are finished only
        // for an existing source.
        if ( getCurrentDataSource() == null )
        {
            return true;
        }
        else {
            _groupPanel.finishLoadOfPairsForDataSource(  (PairsDataSource) getCurrentDataSource()  );
        }
        
        
        return true;
    }
    


    public void clearIVPDataDisplayChartMgr()
    {
        _ivpDataDisplayChartMgr = null;
    }    
    
    /**
     * Needs a current data source that is a PairsDataSource, because of the cast when building the
     * manager.
     */
    public void processViewPairs()
    {
                
        try {
            
            // Reuses an existing manager, so repeated calls show the same window until something
            // clears the field.
            if ( _ivpDataDisplayChartMgr == null )
            {
                _ivpDataDisplayChartMgr = new IVPDataChartMgr( ((PairsDataSource) getCurrentDataSource()).getChartDrawer(), getCurrentDataSource().getBatchTokens() );
                _ivpDataDisplayChartMgr.setTitle(  _ivpDataDisplayChartMgr.getTitle()  + " (Data Source " + getCurrentDataSource().getIdentifierWithNumber() + ")"  );
            }
            
            _ivpDataDisplayChartMgr.setVisible( true );
        }
        catch( ChartCreationException cmce )
        {
        	JOptionPane.showMessageDialog( _groupPanel, cmce.getMessage() + "\nAborting Create Display!!!", "View Pairs Error!", JOptionPane.ERROR_MESSAGE );            
        }
        catch( OutOfMemoryError err )
        {
        	JOptionPane.showMessageDialog( _groupPanel, "IVP exceeded memory limits.  Either execute the ivp script\nand make more memory available with the -m option, change\nthe parameters to load less data,or run it on a machine with\ngreater resources.", "IVP Memory Error!", JOptionPane.ERROR_MESSAGE );
            if ( _ivpDataDisplayChartMgr != null )
            {
                _ivpDataDisplayChartMgr.disposeOfTableMgr();
                _ivpDataDisplayChartMgr.disposeOfChartPropertyManager();
                _ivpDataDisplayChartMgr.dispose();
                _ivpDataDisplayChartMgr = null;            	
            }
        }
        
        // Runs after success and after either caught error.
        MiscTools.performGarbageCollect();
        
    }
    

	public IVPDataChartMgr getIVPDataDisplayChartMgr()
    {
        return _ivpDataDisplayChartMgr;
    }

}
