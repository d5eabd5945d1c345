package RalriTia;

import java.awt.event.MouseEvent;
import java.util.EventObject;

//
// SelectionEvent - sent by a ChartViewer to its ViewPortListeners when the selection
// rectangle moves or is removed. The rectangle is given in view port ratios.
//
public class SelectionEvent extends EventObject
{
    final boolean visible;    // The selection rectangle is shown
    final double left, top, width, height;    // The selection rectangle

    //
    // Constructor
    //
    // @param e - the mouse event that changes the selection
    //
    public SelectionEvent(MouseEvent e, boolean visible, double left, double top, double width,
        double height)
    {
        // The mouse event's source becomes this event's source, so listeners see the component the
        // mouse acted on.
        super(e.getSource());
        this.visible = visible;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
