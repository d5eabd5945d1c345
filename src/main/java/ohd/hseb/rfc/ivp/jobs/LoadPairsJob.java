package ohd.hseb.rfc.ivp.jobs;

import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.JobOwner;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Loads the good and bad pairs of a verification group, in its own thread
 * with a progress window.  The owner is told when it is done or has failed.
 */
public class LoadPairsJob extends Job
{
    private int _dataSourceIdNumber;
    private CommandList _groupDefinitionTokens;
    private VerificationProcessor _verificationProcessor;
    private VerificationGroup _vfyGroup;
    private JobOwner _owner;

    /**
     * The progress steps the owner takes after the job, besides the finish statement.
     */
    private int _extraSteps;

    public LoadPairsJob( int dataSourceIdNumber, CommandList groupDefinitionTokens,
            VerificationProcessor verificationProcessor, VerificationGroup vfyGroup,
            JobOwner owner, int extraSteps )
    {
        _dataSourceIdNumber = dataSourceIdNumber;
        _groupDefinitionTokens = groupDefinitionTokens;
        _verificationProcessor = verificationProcessor;
        _vfyGroup = vfyGroup;
        _owner = owner;
        _extraSteps = extraSteps;
    }

    public void run()
    {
        try
        {
            // The monitor is set up inside the try, so a failure there also reaches
            // processJobFailure. The extra steps leave room for what the owner does after the job.
            _verificationProcessor.initializeProgressMonitor( _vfyGroup, null,
                "Loading Pairs for Data Source #" + _dataSourceIdNumber, _extraSteps );
            _verificationProcessor.loadAllData( _vfyGroup );
        }
        catch ( Exception e )
        {
            // The return keeps processSuccessfulJobCompletion from running, so the owner hears
            // only one outcome.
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
        Messenger.writeMsg( 32897, "Finished loading pairs for data source #" + _dataSourceIdNumber + ".\n" );
        // This is the last counted step; shutDown must come after it, since it closes the window.
        getProgressMonitor().madeProgress( "Finished loading pairs." );
        getProgressMonitor().shutDown();
    }

    public List getAllLoadedPairs()
    {
        return _verificationProcessor.getRawData();
    }

    public List getAllLoadedBadPairs()
    {
        return _verificationProcessor.getBadData();
    }

    public CommandList getGroupDefinitionTokens()
    {
        return _groupDefinitionTokens;
    }

    public ProgressWindowManager getProgressMonitor()
    {
        return _verificationProcessor.getProgressMonitor();
    }
}
