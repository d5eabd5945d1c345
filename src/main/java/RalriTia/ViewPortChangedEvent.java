package RalriTia;

import java.util.EventObject;

//
// ViewPortChangedEvent - sent by a ChartViewer to its ViewPortListeners when the view port
// has been updated.
//
public class ViewPortChangedEvent extends EventObject
{
    final boolean viewPortChanged;    // The view port has changed
    final boolean notifyListeners;    // The listeners are to update to the new view port

    //
    // Constructor
    //
    // @param source - the ChartViewer that fires the event
    //
    public ViewPortChangedEvent(ChartViewer source, boolean viewPortChanged, boolean notifyListeners)
    {
        // The ChartViewer becomes the event source and can be read back through getSource().
        super(source);
        this.viewPortChanged = viewPortChanged;
        this.notifyListeners = notifyListeners;
    }
}
