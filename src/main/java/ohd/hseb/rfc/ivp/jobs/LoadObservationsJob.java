package ohd.hseb.rfc.ivp.jobs;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.chart.IVPDataHashMapper;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Loads the observed time series of each location in the queue of an IVPDataHashMapper, in its
 * own thread with a progress window.  Each queue item is a list of the location identifying
 * string, an example VfypairsRecord of it, and the start and end times (Long, milliseconds).
 * The mapper, as the owner, is told when it is done or has failed.
 */
public class LoadObservationsJob extends Job
{
    private JFrame _parent;
    private List _queue;
    private IVPDataHashMapper _mapper;
    private ProgressWindowManager _progressMonitor;

    public LoadObservationsJob( JFrame parent, List queue, IVPDataHashMapper mapper )
    {
        _parent = parent;
        _queue = queue;
        _mapper = mapper;
        _progressMonitor = new ProgressWindowManager( true, true );
    }

    public void run()
    {
        try
        {
            // The window counts one step per queue item, matching one madeProgress each.
            _progressMonitor.startProgressWindow( _parent, "IVP Data Display",
                "Loading observations for " + _queue.size() + " locations", _queue.size() );
            for ( int i = 0; i < _queue.size(); i++ )
            {
                // Any other item layout fails on the casts and is reported as a failure.
                List item = (List) _queue.get( i );
                String identity = (String) item.get( 0 );
                _progressMonitor.setStatusLabelText( identity );
                _mapper.buildObservedTimeSeries( identity, (VfypairsRecord) item.get( 1 ),
                    ((Long) item.get( 2 )).longValue(), ((Long) item.get( 3 )).longValue() );
                _progressMonitor.madeProgress( identity );
            }
            // The summary is written only after every item loaded. An empty queue gives a count
            // for 0 locations.
            Messenger.writeMsg( 32788, "Loaded " + _mapper.getTotalObservedDataCount() + " observations for "
                + _queue.size() + " locations.\n" );
        }
        catch ( Exception e )
        {
            // On both paths the close is queued before the mapper is told. It takes effect on the
            // event thread, after this thread has told the mapper.
            shutDownProgressWindow();
            _mapper.processJobFailure( e, this );
            return;
        }
        shutDownProgressWindow();
        _mapper.processSuccessfulJobCompletion( this );
    }

    /**
     * The window is closed on the event thread once it is free: the display that started the
     * job waits for it there.
     */
    private void shutDownProgressWindow()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                _progressMonitor.shutDown();
            }
        } );
    }
}
