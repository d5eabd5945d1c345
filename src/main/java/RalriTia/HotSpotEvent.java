package RalriTia;

import java.awt.event.MouseEvent;
import java.util.Hashtable;

//
// HotSpotEvent - a mouse event on a hot spot of a ChartViewer. It carries the attributes of
// the hot spot taken from the image map.
//
public class HotSpotEvent extends MouseEvent
{
    private Hashtable attrValues;    // The attributes of the hot spot

    //
    // Constructor
    //
    // @param e - the mouse event the hot spot event comes from
    // @param id - the event id, one of the MouseEvent ids
    // @param attrValues - the attributes of the hot spot
    //
    public HotSpotEvent(MouseEvent e, int id, Hashtable attrValues)
    {
        // Copies the component, time, modifiers, position, clicks, popup flag and button, so
        // listeners see the same mouse state under the new id.
        super(e.getComponent(), id, e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
            e.getClickCount(), e.isPopupTrigger(), e.getButton());
        this.attrValues = attrValues;
    }

    //
    // Get the attributes of the hot spot
    //
    public Hashtable getAttrValues()
    {
        return attrValues;
    }

    //
    // Get the value of an attribute of the hot spot, or null if it has no such attribute
    //
    public String get(String attrName)
    {
        // A value that is not a String throws ClassCastException. A null name throws
        // NullPointerException, since Hashtable takes no null keys.
        return (String)attrValues.get(attrName);
    }
}
