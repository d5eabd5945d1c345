package ohd.hseb.rfc.chart;

import java.awt.Rectangle;

import ohd.hseb.rfc.util.data.DataPoint;

/**
 * ChartViewerSelectedRectangle turns the rectangle selected on the chart
 * viewer (in pixels) into the data limits it covers, so that data values can
 * be tested against the selection.
 */
public class ChartViewerSelectedRectangle
{
    private ChartDrawer _drawer;

    /** Data value of the lower left corner; null when nothing is selected */
    private DataPoint _lowerBounds;

    /** Data value of the upper right corner; null when nothing is selected */
    private DataPoint _upperBounds;

    public ChartViewerSelectedRectangle(ChartDrawer drawer)
    {
        _drawer = drawer;
    }

    /**
     * Record the data limits of a rectangle drawn in the viewer, computed with
     * the chart drawer's current axes. A null rectangle clears the selection.
     * 
     * @param rect
     *            The selected rectangle in pixel coordinates
     */
    public void setSelectedRectangle(Rectangle rect)
    {
        _lowerBounds = null;
        _upperBounds = null;

        if (rect == null)
            return;

        // pixel y grows downward, so the lower data bound is at the bottom edge
        _lowerBounds = _drawer.computeDataCoordinates(rect.x, rect.y + rect.height);
        _upperBounds = _drawer.computeDataCoordinates(rect.x + rect.width, rect.y);
    }

    public boolean isSelectedRectangleEmpty()
    {
        return (_lowerBounds == null || _upperBounds == null);
    }

    /**
     * @param x
     *            The x data value
     * @param y
     *            The y data value
     * @param useSecondaryYAxis
     *            Whether y is a value of the secondary y axis
     * @return true if the point lies within the selected rectangle (edges
     *         included)
     */
    public boolean isWithinSelectedRectangle(double x, double y, boolean useSecondaryYAxis)
    {
        if (isSelectedRectangleEmpty())
            return false;

        // Index 0 reads the primary y axis value of a data point, and index 1 reads the secondary.
        int axis = 0;
        if (useSecondaryYAxis)
            axis = 1;

        // All four edges count as inside. If an axis runs so that the lower bound exceeds the
        // upper, no point passes.
        return (x >= _lowerBounds.getX() && x <= _upperBounds.getX()
                && y >= _lowerBounds.getY(axis) && y <= _upperBounds.getY(axis));
    }

    /**
     * The stored bounds are not recomputed here; call setSelectedRectangle again to use the new
     * drawer's axes.
     */
    public void setChartDrawer(ChartDrawer drawer)
    {
        _drawer = drawer;
    }
}
