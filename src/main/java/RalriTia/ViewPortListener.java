package RalriTia;

import java.util.EventListener;

//
// ViewPortListener - receives the view port and selection changes of a ChartViewer
//
public interface ViewPortListener extends EventListener
{
    /**
     * Called for view port updates. selectionChanged is called for each move or removal of the
     * selection rectangle.
     */
    void viewPortChanged(ViewPortChangedEvent e);

    void selectionChanged(SelectionEvent e);
}
