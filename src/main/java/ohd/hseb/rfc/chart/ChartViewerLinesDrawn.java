package ohd.hseb.rfc.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ChartViewerLinesDrawn manages all of the lines that are drawn on top of data
 * lines of the chart, such as cross hairs.
 * 
 */
public class ChartViewerLinesDrawn
{
    /**
     * Maps line id to a List of [Stroke, Color, Integer x1, y1, x2, y2]. Adding under an existing
     * id replaces that line.
     */
    private HashMap _linesToDraw;

    private ChartMgrChartViewer _viewer;

    /**
     * Constructor for the system
     * 
     * @param viewer
     *            The chart viewer to operate on
     */
    public ChartViewerLinesDrawn(ChartMgrChartViewer viewer)
    {
        _viewer = viewer;
        _linesToDraw = new HashMap();
    }

    /**
     * Paint all of the lines contained by ChartViewerLinesDrawn onto the
     * Graphics object given.
     * 
     * @param g
     *            The place to paint the lines
     */
    public void paintLinesOntoGraphic(Graphics g)
    {
        // Lines are drawn in HashMap iteration order, not insertion order, so overlap order is not
        // fixed.
        List items = new ArrayList();
        items.addAll(_linesToDraw.values());

        for (int i = 0; i < items.size(); i++)
        {
            // The casts rely on the element order set in addLineToDraw, and g must be a
            // Graphics2D.
            List components = (List) items.get(i);
            ((Graphics2D) g).setStroke((Stroke) components.get(0));
            ((Graphics2D) g).setColor((Color) components.get(1));
            ((Graphics2D) g).drawLine(((Integer) components.get(2))
                    .intValue(),
                    ((Integer) components.get(3)).intValue(),
                    ((Integer) components.get(4)).intValue(),
                    ((Integer) components.get(5)).intValue());
        }
    }

    /**
     * Add a line to be saved and drawn at a later time
     * 
     * @param id
     *            The unique id of this line as it is stored in the chart viewer
     * @param stroke
     *            The stroke to draw the line in
     * @param color
     *            The color to draw the line in
     * @param x1
     *            The x value of the start point (in pixel coordinates)
     * @param y1
     *            The y value of the start point (in pixel coordinates)
     * @param x2
     *            The x value of the end point (in pixel coordinates)
     * @param y2
     *            The y value of the end point (in pixel coordinates)
     * @return The index the line occupies in the queue
     */
    public int addLineToDraw(String id, Stroke stroke, Color color, int x1,
            int y1, int x2, int y2)
    {
        List components = new ArrayList();
        components.add(stroke);
        components.add(color);
        components.add(new Integer(x1));
        components.add(new Integer(y1));
        components.add(new Integer(x2));
        components.add(new Integer(y2));

        // The returned value is the map size minus one. Re-adding an existing id leaves the size,
        // and so that value, unchanged.
        _linesToDraw.put(id, components);

        return _linesToDraw.size() - 1;
    }

    /**
     * Add a cross hair (pair of lines) to be drawn to the viewer hash.
     * 
     * @param id
     *            The base id of the cross hairs. The x hair will have the id
     *            base + "1", the y hair will have id base + "2"
     * @param stroke
     *            The stroke to draw the cross hairs in
     * @param color
     *            The color to draw the cross hairs in
     * @param x
     *            The x value of creating the cross hairs
     * @param y
     *            The y value of creating the cross hairs
     * @return The index of the cross hairs on the viewer's queue
     */
    public int addCrossHair(String id, Stroke stroke, Color color,
            int x, int y)
    {
        // A hair is added only when its coordinate lies within the viewer's corners, with edges
        // included. Otherwise nothing is added, any earlier line with that id stays, and -1
        // results if neither fits.
        int index = -1;
        int secondIndex = -1;

        Point upperLeftPt = _viewer.getUpperLeftPoint();
        Point lowerRightPt = _viewer.getLowerRightPoint();

        if (x >= upperLeftPt.x && x <= lowerRightPt.x)
        {
            index = addLineToDraw(id + "1", stroke, color, x,
                    upperLeftPt.y, x, lowerRightPt.y);
        }
        if (y >= upperLeftPt.y && y <= lowerRightPt.y)
        {
            secondIndex = addLineToDraw(id + "2", stroke, color,
                    upperLeftPt.x, y, lowerRightPt.x, y);
        }

        // The index of the x hair takes precedence
        if (index >= 0)
            return index;
        else
            return secondIndex;
    }

    /**
     * Remove a single line with a given id from the viewer queue
     * 
     * @param id
     *            The id of the line to be removed from the viewer hash
     */
    public void removeLineToDraw(String id)
    {
        _linesToDraw.remove(id);
    }

    /**
     * Remove all of the lines that are stored in the viewer queue
     */
    public void clearLinesToDraw()
    {
        _linesToDraw.clear();
    }
}
