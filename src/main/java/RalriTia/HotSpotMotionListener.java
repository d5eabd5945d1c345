package RalriTia;

import java.util.EventListener;

//
// HotSpotMotionListener - receives the mouse motion events on the hot spots of a ChartViewer
//
public interface HotSpotMotionListener extends EventListener
{
    /**
     * The MouseMotionListener counterpart, with the hot spot's attributes carried in the event.
     */
    void hotSpotMoved(HotSpotEvent e);

    void hotSpotDragged(HotSpotEvent e);
}
