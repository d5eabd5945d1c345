package RalriTia;

import java.util.EventListener;

//
// HotSpotListener - receives the mouse events on the hot spots of a ChartViewer
//
public interface HotSpotListener extends EventListener
{
    /**
     * One callback for each MouseListener event, each given the hot spot's attributes.
     */
    void hotSpotClicked(HotSpotEvent e);

    void hotSpotPressed(HotSpotEvent e);

    void hotSpotReleased(HotSpotEvent e);

    void hotSpotEntered(HotSpotEvent e);

    void hotSpotExited(HotSpotEvent e);
}
