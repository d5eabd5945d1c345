package ohd.hseb.rfc.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ChartViewerRectanglesDrawn manages all of the rectangles that are drawn on
 * top of the chart, such as the rectangle the user selected with the mouse.
 * 
 */
public class ChartViewerRectanglesDrawn
{
    /** The id under which the viewer keeps the rectangle drawn by the user */
    private static final String SELECTED_RECTANGLE_ID = "SelectedRectangle";

    /**
     * Maps each rectangle id to a two-element list: the Color at index 0 and the Rectangle at
     * index 1. Adding under an id already present replaces that entry.
     */
    private HashMap _rectanglesToDraw;

    /**
     * Constructor for the system
     */
    public ChartViewerRectanglesDrawn()
    {
        _rectanglesToDraw = new HashMap();
    }

    /**
     * Paint all of the rectangles contained by ChartViewerRectanglesDrawn onto
     * the Graphics object given.
     * 
     * @param g
     *            The place to paint the rectangles
     */
    public void paintRectanglesOntoGraphic(Graphics g)
    {
        // HashMap iteration order is unspecified, so overlapping rectangles may be painted in any
        // order.
        List items = new ArrayList();
        items.addAll(_rectanglesToDraw.values());

        for (int i = 0; i < items.size(); i++)
        {
            List components = (List) items.get(i);
            Rectangle rect = (Rectangle) components.get(1);
            g.setColor((Color) components.get(0));
            // drawRect only outlines the rectangle, and the outline covers width + 1 by height + 1
            // pixels.
            g.drawRect(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /**
     * Add a rectangle to be saved and drawn at a later time
     * 
     * @param id
     *            The unique id of this rectangle as it is stored in the chart
     *            viewer
     * @param color
     *            The color to draw the rectangle in
     * @param rect
     *            The rectangle (in pixel coordinates)
     */
    public void addRectangleToDraw(String id, Color color, Rectangle rect)
    {
        List components = new ArrayList();
        components.add(color);
        components.add(rect);

        _rectanglesToDraw.put(id, components);
    }

    /**
     * Remove a single rectangle with a given id from the viewer hash
     * 
     * @param id
     *            The id of the rectangle to be removed
     */
    public void removeRectangleToDraw(String id)
    {
        // Removing an id that is not present does nothing.
        _rectanglesToDraw.remove(id);
    }

    /**
     * @return The rectangle the user drew on the viewer, or null if there is
     *         none.
     */
    public Rectangle getDrawnSelectedRectangle()
    {
        // Null until a rectangle is stored under the selected id, and null again once it is
        // removed.
        List components = (List) _rectanglesToDraw.get(SELECTED_RECTANGLE_ID);
        if (components == null)
            return null;

        return (Rectangle) components.get(1);
    }
}
