package ohd.hseb.rfc.ivp.jobs;

import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.core.PairingProcessor;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.JobOwner;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Builds the pairs of the pairing processor's locations into the database,
 * keeping them, in its own thread with a progress window.  The owner is told
 * when it is done or has failed.
 */
public class BuildPairsJob extends Job
{
    private int _dataSourceIdNumber;
    private CommandList _groupDefinitionTokens;
    private PairingProcessor _pairingProcessor;
    private JobOwner _owner;

    /**
     * The progress steps the owner takes after the job, besides the finish statement.
     */
    private int _extraSteps;

    public BuildPairsJob( int dataSourceIdNumber, CommandList groupDefinitionTokens,
            PairingProcessor pairingProcessor, JobOwner owner, int extraSteps )
    {
        _dataSourceIdNumber = dataSourceIdNumber;
        _groupDefinitionTokens = groupDefinitionTokens;
        _pairingProcessor = pairingProcessor;
        _owner = owner;
        _extraSteps = extraSteps;
    }

    public void run()
    {
        try
        {
            // The owner's extra steps are counted in the window so it can finish them before
            // outputFinishStatementForProgress closes it.
            _pairingProcessor.initializeProgressMonitor( null,
                "Building Pairs for Data Source #" + _dataSourceIdNumber, _extraSteps );
            // The persistence and processed data settings come from each location.
            _pairingProcessor.buildPairs( true, true );
        }
        catch ( Exception e )
        {
            // Returns so that success is never reported after a failure. The owner is told on the
            // job's thread.
            _owner.processJobFailure( e, this );
            return;
        }
        _owner.processSuccessfulJobCompletion( this );
    }

    /**
     * The last step of the progress window, which it then closes.
     */
    public void outputFinishStatementForProgress()
    {
        // The message and the last step come before the shutdown, which closes the window.
        Messenger.writeMsg( 32897, "Finished building pairs for data source #" + _dataSourceIdNumber + ".\n" );
        getProgressMonitor().madeProgress( "Finished building pairs." );
        getProgressMonitor().shutDown();
    }

    public List getAllBuiltPairs()
    {
        return _pairingProcessor.getAllBuiltPairs();
    }

    public CommandList getGroupDefinitionTokens()
    {
        return _groupDefinitionTokens;
    }

    public ProgressWindowManager getProgressMonitor()
    {
        return _pairingProcessor.getProgressMonitor();
    }
}
