/*
 * Holds one set of verification pairs as a scatter-chart drawer and fills it asynchronously.
 * processLoadPairs or processBuildPairs records the verification group, registers an archive
 * database connection under the new job thread's name and starts the job, which reports back
 * through the JobOwner callbacks. Those callbacks turn the good and bad pair lists into a drawer,
 * close and remove the connection, clear _activeThread and tell the group panel the load finished.
 * A non-null _activeThread marks work in progress and a non-null _chartDrawer marks loaded pairs;
 * together they pick the submenu title.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessorException;
import ohd.hseb.rfc.ivp.batch.PairingBatchProcessor;
import ohd.hseb.rfc.ivp.chart.IVPScatterChartDrawer;
import ohd.hseb.rfc.ivp.core.PairingProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.ivp.core.VerificationProcessorException;
import ohd.hseb.rfc.ivp.data.ArchiveDbTools;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VerificationDataException;
import ohd.hseb.rfc.ivp.jobs.BuildPairsJob;
import ohd.hseb.rfc.ivp.jobs.LoadPairsJob;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.JobOwner;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.pagewindow.DataSource;

/**
 * Encapsulates information about and methods pertaining to a set of pairs data
 *
 */
public class PairsDataSource extends DataSource implements JobOwner
{
    /**
     * Null until pairs are stored; determineSubMenuTitle and toString treat null as no pairs
     * loaded.
     */
    private IVPScatterChartDrawer _chartDrawer;

    /**
     * The running load or build job. It is non-null from start until a callback clears it, and its
     * thread name keys the database connection.
     */
    private Thread _activeThread;
    
    /**
     * The group handed to new scatter drawers; it stays null until processLoadPairs,
     * processBuildPairs or setVfyGroup sets it.
     */
    private VerificationGroup _vfyGroup;
    
    /**
     * Parent for the error dialogs, and the panel told when a job ends.
     */
    private VerificationGroupPanel _groupPanel;

    public PairsDataSource( List pagePanels, int idNumber,
            Font menuFont, VerificationGroupPanel groupPanel, ActionListener listener )
    {
        super( pagePanels, idNumber, menuFont, listener );
        
        _groupPanel = groupPanel;
    }

    protected void determineSubMenuTitle( )
    {
        // A stored drawer wins over job state, so the title shows counts even while a new job
        // runs. For example, id 3, identifier X, 120 good and 4 bad pairs give '#3: X (120 good
        // pairs; 4 bad pairs)'.
        if( _chartDrawer == null )
        {
            if( isActivelyBuildingOrLoadingPairs() )
                getSubMenu().setText( "#" + getIdNumber( ) + ": " + getIdentifier( ) + " (loading pairs)" ); 
            else
                getSubMenu().setText( "#" + getIdNumber( ) + ": " + getIdentifier( ) + " (no pairs loaded)" ); 
        }
        else
            getSubMenu().setText( "#" + getIdNumber( ) + ": " + getIdentifier( )
                    + " (" + _chartDrawer.getHashMapper().getAllGoodPairs().size() + " good pairs; " +
                             _chartDrawer.getHashMapper().getAllBadPairs().size() + " bad pairs)" ); 
    }

    public IVPScatterChartDrawer createScatterPlotContainingPairs( VerificationData masterSet )
    throws ChartCreationException
    {
        // Uses the current _vfyGroup, which is null if none has been set yet.
        IVPScatterChartDrawer chartDrawer = new IVPScatterChartDrawer( masterSet, _vfyGroup );
        
        return chartDrawer;
    }

    /** Loads the pairs from the source into memory
     * @param pairsSource The source that the pairs will be drawn from
     */
    public void loadPairsFromSource( Object pairsSource )
    throws ChartCreationException
    {
        IVPScatterChartDrawer scatterChartDrawer;
        
        
        try
        {
            // A ready drawer is stored as is; otherwise the source is read as a List array with
            // the good pairs at index 0 and the bad pairs at index 1.
            if( pairsSource instanceof IVPScatterChartDrawer )
            {
                scatterChartDrawer = ( IVPScatterChartDrawer )pairsSource;
            }
            else
            {
                //  This must be a List[] consisting of two Lists
                //  one list containing good pairs, the second
                //  containing bad pairs
                VerificationData masterSet = new VerificationData( ((List[])pairsSource)[0] );
                masterSet.setBadData( ((List[])pairsSource)[1]);
                scatterChartDrawer = createScatterPlotContainingPairs( masterSet );
            }
            
            // Assigned only after the drawer is built, so any exception above leaves the previous
            // drawer in place.
            _chartDrawer = scatterChartDrawer;

            MiscTools.performGarbageCollect( );
        }
        catch( VerificationDataException vde )
        {
            // Data errors are rethrown as ChartCreationException with a hint about obs type and
            // analysis period.
            throw new ChartCreationException( vde.getMessage() +
                "\nCheck the obs type of chosen locations and analysis period." );
        }
        catch( OutOfMemoryError err )
        {
            // Memory exhaustion also leaves as ChartCreationException, after a garbage collection
            // that releases what the failed build left.
            MiscTools.performGarbageCollect( );

            throw new ChartCreationException (
                "IVP exceeded memory limits.  Either execute the ivp script\n" +
                "and make more memory available with the -m option, change\n" +
                "the parameters to load less data,or run it on a machine with\n" +
                "greater resources." );
        }        
        
    }
    
    
    public void processLoadPairs( CommandList allGroupDefTokens, VerificationGroup vfyGroup )
    throws IVPBatchProcessorException, VerificationProcessorException
    {
        // The group is recorded before the job starts, so the drawer built in the success callback
        // uses it.
        _vfyGroup = vfyGroup;
        
        Messenger.writeMsg( 32916, "Creating VerificationProcessor to be used for loading data.\n" );
        List groups = new ArrayList( );
        groups.add( _vfyGroup );
        VerificationProcessor vp = new VerificationProcessor( groups, "" );
        
        /*
         * The analysis interval is ignored unless a precalculated window is used
         * (which happens if the vfyGroup's analysis interval is -2 or -3)
         */
        if( _vfyGroup.getAnalysisInterval() == -2 || _vfyGroup.getAnalysisInterval() == -3 )
        {
        	// Do nothing.
        }
        else 
        {
            // Any interval other than -2 or -3 is ignored; for example, an interval of 24 sets the
            // ignore flag, while -2 leaves it unset.
            vp.setIgnoreAnalysisInterval( true );
        }


        // The job gets the id, group tokens, processor, group and this object as owner; the
        // success callback later reads its loaded good and bad pairs.
        _activeThread = 
            new LoadPairsJob(
                    getIdNumber( ),
                    allGroupDefTokens,
                    vp,
                    _vfyGroup,
                    this,
                    1 );
        
        // The connection is registered under the new thread's name, using the URL of the calling
        // thread's connection, before start(). Both callbacks disconnect and remove it by that
        // same name.
        ArchiveDbTools.ADB_CTL.createDatabaseConnection( _activeThread.getName( ),
                ArchiveDbTools.ADB_CTL.getUrl( Thread.currentThread().getName() ) );
        
        _activeThread.start();
    }    

    
    public void processBuildPairs(
            CommandList allGroupDefTokens,
            VerificationGroup vfyGroup,
            List allPairingTokens,
            List locations )
    throws BatchFileException
    {
        // Set the vfy group
        _vfyGroup = vfyGroup;
        
        // Pairing tokens are parsed first for the start time, end time and pairing window. If that
        // throws, no job or connection exists yet, though _vfyGroup has already been replaced.
        PairingBatchProcessor pairingBatchProc = new PairingBatchProcessor( );
        
        pairingBatchProc.processTokens( allPairingTokens );
        
        PairingProcessor pairingProc = new PairingProcessor(
            locations,
            pairingBatchProc.getStartTime(),
            pairingBatchProc.getEndTime(),
            pairingBatchProc.getPairingWindow(),
            false,
            false );
        
        
        // Unlike the load path, no VerificationProcessor or group is passed to the job; the group
        // comes from _vfyGroup when the success callback builds the drawer.
        _activeThread =
            new BuildPairsJob (
                getIdNumber(),
                allGroupDefTokens,
                pairingProc,
                this,
                1
                );

        ArchiveDbTools.ADB_CTL.createDatabaseConnection( _activeThread.getName( ),
                ArchiveDbTools.ADB_CTL.getUrl( Thread.currentThread().getName() ) );
        
        _activeThread.start();
    }


    public void removeDataSourceDataFromMemory( )
    {
        // Only the drawer is dropped; the group and any running job are kept, and the title falls
        // back to the loading or no-pairs text.
        setChartDrawer( null );
    }

    public String toString( )
    {
        return
            "[ id = " + getIdNumber() + "; ident = " + getIdentifier() +
            "; pairs loaded = " + ( _chartDrawer != null ) + "]";
    }

    
    public void setChartDrawer( IVPScatterChartDrawer drawer )
    {
        _chartDrawer = drawer;
    }
    
    public void setVfyGroup( VerificationGroup group )
    {
        _vfyGroup = group;
    }
    

    public IVPScatterChartDrawer getChartDrawer( )
    {
        return _chartDrawer;
    }

    public boolean isActivelyBuildingOrLoadingPairs( )
    {
        // Only _activeThread decides this; stored pairs do not count.
        if ( _activeThread != null ) return true;
        
        return false;
    }

    /* (non-Javadoc)
     * @see ohd.hseb.rfc.util.misc.JobOwner#processJobFailure(java.lang.Exception, ohd.hseb.rfc.util.misc.Job)
     */
    public synchronized void processJobFailure( Exception exc, Job theJob )
    {
        // IF the _activeThread is null, just return
        if ( _activeThread == null ) return;
        
        // This shouldn't happen, but anyway...
        if ( _activeThread != theJob )
        {
            // This failure callback is synchronized with the success callback and returns at once
            // when no job is active. On a job mismatch it warns but still cleans up the job held
            // in _activeThread, not theJob.
            JOptionPane.showMessageDialog(
                    _groupPanel,
                    "Somehow the threads have gotten out of sync.  This is very bad!\n",
                    "Internal Thread Error!",
                    JOptionPane.ERROR_MESSAGE );
        }

        // Each job type gets its progress monitor shut down and an error dialog shown; other
        // thread types skip this step but still get the cleanup below.
        if ( _activeThread instanceof BuildPairsJob )
        {
            // Shutdown the progress monitor, and offer up an error message
            ((BuildPairsJob)_activeThread).getProgressMonitor( ).shutDown( );

            JOptionPane.showMessageDialog(
                    _groupPanel,
                    "Problems defining scatter plot data from built pairs:\n" +
                    exc.getMessage() ,
                    "Failed to Load Built Pairs!",
                    JOptionPane.ERROR_MESSAGE );
        }
        else if ( _activeThread instanceof LoadPairsJob )
        {
            // Shutdown the progress monitor, and offer up an error message
            ((LoadPairsJob)_activeThread).getProgressMonitor( ).shutDown( );

            JOptionPane.showMessageDialog(
                    _groupPanel,
                    "Problems defining scatter plot data from loaded pairs:\n" +
                    exc.getMessage() ,
                    "Failed to Load Built Pairs!",
                    JOptionPane.ERROR_MESSAGE );
        }
        
        // Disconnect the database connection
        ArchiveDbTools.ADB_CTL.getConnection( _activeThread.getName( ) ).disconnect( );
        // The connection is disconnected before its registration is removed, both under the job
        // thread's name.
        ArchiveDbTools.ADB_CTL.removeDatabaseConnectionFull( _activeThread.getName( ) );
        
        // Cleared before the panel is notified, so at that point this source no longer reports
        // itself as loading.
        _activeThread = null;    

        _groupPanel.finishLoadOfPairsForDataSource( this );
        
        MiscTools.performGarbageCollect( );
        
    }

    
    /* (non-Javadoc)
     * @see ohd.hseb.rfc.util.misc.JobOwner#processSuccessfulJobCompletion(ohd.hseb.rfc.util.misc.Job)
     */
    public synchronized void processSuccessfulJobCompletion( Job theJob )
    {
        // IF the _activeThread is null, just return
        if ( _activeThread == null ) return;
        
        // This shouldn't happen, but anyway...
        if ( _activeThread != theJob )
        {
            JOptionPane.showMessageDialog(
                    _groupPanel,
                    "Somehow the threads have gotten out of sync.  This is very bad!\n",
                    "Internal Thread Error!",
                    JOptionPane.ERROR_MESSAGE );
        }
        
        // Create scatter plot
        try
        {
            // Both job types feed loadPairsFromSource a two-element List array; a build job
            // supplies an empty bad-pair list.
            if ( _activeThread instanceof BuildPairsJob )
            {
                // First create a list containing all the good pairs
                List [] dataSources = new List [2];
                dataSources[0] = ((BuildPairsJob)_activeThread).getAllBuiltPairs( );
                // bad pairs aren't currently considered in building, only in loading
                dataSources[1] = new ArrayList( );
                
                // Send progress message to job
                ( ( BuildPairsJob )_activeThread ).getProgressMonitor( ).madeProgress(
                        "Completed building pairs: Built " + dataSources[0].size( ) + " good pairs.",
                        "Organizing and storing built pairs." );
                
                loadPairsFromSource( dataSources );
                
                // Group tokens are stored only after the drawer is built, so a chart failure
                // leaves the earlier batch tokens in place.
                setBatchTokens( ( ( BuildPairsJob )_activeThread ).getGroupDefinitionTokens( ) );

                // Finish the progress monitor
                ((BuildPairsJob)_activeThread).outputFinishStatementForProgress( );
            }
            else if ( _activeThread instanceof LoadPairsJob )
            {
                /* Create a list containing the good pairs and one containing the bad pairs,
                 * then create a list of these lists to be used as the dataSource
                 */
                List [] dataSources = new List [2];
                dataSources[0] = ((LoadPairsJob)_activeThread).getAllLoadedPairs( );
                dataSources[1] = ((LoadPairsJob)_activeThread).getAllLoadedBadPairs( );

                // Send progress message to job
                ( ( LoadPairsJob )_activeThread ).getProgressMonitor( ).madeProgress(
                        "Completed loading pairs: Loaded " + dataSources[0].size( ) + " good pairs"
                        + " and " + dataSources[1].size( ) + " bad pairs.",
                        "Organizing and storing loaded pairs." );
                
                loadPairsFromSource( dataSources );

                setBatchTokens( ( ( LoadPairsJob )_activeThread ).getGroupDefinitionTokens( ) );

                // Finish the progress monitor
                ((LoadPairsJob)_activeThread).outputFinishStatementForProgress( );
            }
            
        }
        catch( ChartCreationException cce )
        {
            // On chart failure the failure callback, reentrant on the same lock, does the
            // connection cleanup and panel notice, so returning here avoids doing them twice.
            processJobFailure( cce, theJob );
            return;
        }
        
        // Disconnect the database connection
        ArchiveDbTools.ADB_CTL.getConnection( _activeThread.getName( ) ).disconnect( );
        // Reached for either job type or neither, so cleanup runs even when _activeThread matched
        // no branch.
        ArchiveDbTools.ADB_CTL.removeDatabaseConnectionFull( _activeThread.getName( ) );
        
        _activeThread = null;
        
        _groupPanel.finishLoadOfPairsForDataSource( this );

        MiscTools.performGarbageCollect( );
    }

}
