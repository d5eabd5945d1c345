/*
 * Puts the bar chart from ImageFormatTest in a ChartViewer inside a shown JFrame, paints the
 * viewer into an image and sends mouse events straight to it, then checks the painted pixels, the
 * hot-spot events and the zoomed viewport. Each Swing call runs through
 * SwingUtilities.invokeAndWait, so it happens on the event thread and has finished before the
 * assertions read its results. The frame is disposed in a finally block, so a failed assertion
 * still closes the window.
 */
package RalriTia;

import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The Swing viewer shows the chart and turns a click on a hot spot into a HotSpotEvent (run under Xvfb). */
public class ChartViewerTest
{
    @Test
    public void viewerShowsChartAndReportsClickedHotSpot() throws Exception
    {
        XYChart c = ImageFormatTest.barChart();
        ChartViewer viewer = new ChartViewer();
        List<HotSpotEvent> clicks = new ArrayList<HotSpotEvent>();
        // Only clicks are recorded; the other four callbacks are empty, so presses, releases and
        // hovering add no events.
        viewer.addHotSpotListener(new HotSpotListener()
        {
            public void hotSpotClicked(HotSpotEvent e) { clicks.add(e); }
            public void hotSpotPressed(HotSpotEvent e) { }
            public void hotSpotReleased(HotSpotEvent e) { }
            public void hotSpotEntered(HotSpotEvent e) { }
            public void hotSpotExited(HotSpotEvent e) { }
        });
        JFrame frame = new JFrame("ChartViewer");
        SwingUtilities.invokeAndWait(() -> {
            viewer.setChart(c);
            // The hot spots are read from the image map of the same chart, so their areas match
            // the painted bars.
            viewer.setImageMap(c.getHTMLImageMap("clickable"));
            frame.getContentPane().add(viewer);
            frame.pack();
            frame.setVisible(true);
        });
        try
        {
            // Index 1 is the second bar, of value 2; value 1 lies halfway up it, so (x, y) falls
            // inside that bar.
            int x = c.getXCoor(1), y = c.getYCoor(1);
            BufferedImage shown = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
            SwingUtilities.invokeAndWait(() -> {
                Graphics g = shown.getGraphics();
                viewer.paint(g);
                g.dispose();
                // The first click lands on the bar; the second, at (2, 2), is in the top-left
                // corner, outside the plot area that starts at (30, 10).
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals(160, shown.getWidth());
            assertEquals(100, shown.getHeight());
            assertEquals(0xff0000, rgb(shown, x, y));
            assertEquals(0xffff00, rgb(shown, 1, 98));   // the unregistered mark

            assertEquals(1, clicks.size());               // the click off every bar finds no hot spot
            HotSpotEvent e = clicks.get(0);
            assertEquals("1", e.get("x"));
            assertEquals("2", e.get("value"));
            assertEquals(x, e.getX());

            // a drag in zoom-in mode picks the viewer's cursors without throwing on the event thread
            SwingUtilities.invokeAndWait(() -> {
                viewer.setMouseUsage(Chart.MouseUsageZoomIn);
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, 40, 20, 1, false, MouseEvent.BUTTON1));
                // The drag runs from x = 40 to x = 100, both inside the plot area's span of 30 to
                // 150.
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 60, 1, false, MouseEvent.BUTTON1));
                viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_DOWN_MASK, 100, 60, 1, false, MouseEvent.BUTTON1));
            });
            assertEquals(0.5, viewer.getViewPortWidth(), 1e-9);   // 60 of the plot's 120 pixels
        }
        finally
        {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
