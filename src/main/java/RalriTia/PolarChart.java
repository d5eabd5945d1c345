/*
 * Builds a polar chart on top of BaseChart. It holds the plot area geometry and styling, one
 * angular axis and one radial axis, and an ordered Vector of polar data layers that the add*Layer
 * methods fill. layoutPlotArea places the radial axis, fits its scale to the smallest and largest
 * absolute values across all layers, then has each layer compute its points. drawPlotArea turns
 * the angular tick values into screen angles and paints the background, bands and grid behind the
 * data, then every layer in the order added, then the grid in front, labels and radial axis. A
 * point at angle a lies at (centerX + r·sin a, centerY − r·cos a), so 0 degrees points straight up
 * and larger screen angles turn clockwise.
 */
package RalriTia;

import java.util.Vector;

public class PolarChart extends BaseChart
{
    //
    // The plot area coordinates and size
    //
    private int centerX = 150;
    private int centerY = 100;
    /**
     * Pixel radius of the plot area; setPlotArea clamps it to at least 1.
     */
    private int radius = 70;

    //
    // The plot area appearance
    //
    private int outerColor = 0xff000000;
    /**
     * Line width of the outer boundary, which drawRadialGrid draws even when grids are off; it
     * stays 0 until setPlotArea sets it, and the setPlotArea overloads pass 1.
     */
    private int outerWidth;
    private int plotAreaColor = 0xff000000;
    /**
     * -1 means there is no second tone, so drawPlotArea fills the area with plotAreaColor alone.
     */
    private int plotAreaAltColor = -1;
    /**
     * When true the two tones alternate by radius (rings between radial ticks); when false they
     * alternate by angle (sectors between angular ticks).
     */
    private boolean ringBands = true;
    /**
     * drawAngularGrid skips the spokes when this equals 0xff000000 or the width is 0 or less.
     */
    private int angularGridColor = (int)0x80000000;
    private int angularGridWidth = 1;
    private int radialGridColor = (int)0x80000000;
    private int radialGridWidth = 1;
    /**
     * When true, the tick angles are passed to the band and grid drawing, so rings become polygons
     * with a vertex at each tick; when false, null is passed instead.
     */
    private boolean polygonGrid = true;
    /**
     * Chooses whether the grid is drawn in drawPlotArea before the layers or in drawOverlay after
     * them.
     */
    private boolean gridInFront = true;

    //
    // Angular axis and radial axis
    //
    private AngularAxis angularAxis = null;
    private RadialAxis radialAxis = null;
    /**
     * PolarLayer objects in insertion order; a layer's position here is the index given to its
     * init and the dataSetNo used for its labels.
     */
    private Vector layers2 = new Vector();

    //
    // Constructor
    //

    public PolarChart(int width, int height, int bgColor1, int bgColor2, int edgeColor)
    {
        // Both axes share the chart's drawArea and formatter, and are created before the size and
        // background are set.
        angularAxis = new AngularAxis(this, drawArea, formatter);
        radialAxis = new RadialAxis(this, drawArea, formatter);
        setSize(width, height);
        setBackground(bgColor1, bgColor2, edgeColor);
    }

    public PolarChart(int width, int height, int bgColor1, int bgColor2)
    { this(width, height, bgColor1, bgColor2, 0); }

    public PolarChart(int width, int height, int bgColor)
    { this(width, height, bgColor, 0xff000000, 0); }

    public PolarChart(int width, int height)
    { this(width, height, 0xffff0000, 0xff000000, 0); }

    //
    // Set the plot area style
    //

    public void setPlotArea(int centerX, int centerY, int radius, int plotAreaColor, int outerColor, int outerWidth)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        // A radius of zero or less becomes 1, e.g. setPlotArea(150, 100, -5) gives radius 1.
        this.radius = Math.max(1, radius);
        this.plotAreaColor = plotAreaColor;
        this.outerColor = outerColor;
        this.outerWidth = outerWidth;
    }

    public void setPlotArea(int centerX, int centerY, int radius, int plotAreaColor, int outerColor)
    { setPlotArea(centerX, centerY, radius, plotAreaColor, outerColor, 1); }

    public void setPlotArea(int centerX, int centerY, int radius, int plotAreaColor)
    { setPlotArea(centerX, centerY, radius, plotAreaColor, 0xff000000, 1); }

    public void setPlotArea(int centerX, int centerY, int radius)
    { setPlotArea(centerX, centerY, radius, 0xff000000, 0xff000000, 1); }

    /**
     * Two-tone fill happens only when plotAreaAltColor is not -1 and differs from plotAreaColor;
     * equal colours fall back to a single tone.
     */
    public void setPlotAreaBg(int plotAreaColor, int plotAreaAltColor, boolean ringBands)
    {
        this.plotAreaColor = plotAreaColor;
        this.plotAreaAltColor = plotAreaAltColor;
        this.ringBands = ringBands;
    }

    public void setPlotAreaBg(int plotAreaColor, int plotAreaAltColor)
    { setPlotAreaBg(plotAreaColor, plotAreaAltColor, true); }

    /**
     * The -1 alternate colour turns the second tone off.
     */
    public void setPlotAreaBg(int plotAreaColor)
    { setPlotAreaBg(plotAreaColor, -1, true); }

    //
    // Set the grid color or the grid width
    //
    public void setGridColor(int angularGridColor, int angularGridWidth, int radialGridColor, int radialGridWidth)
    {
        this.angularGridColor = angularGridColor;
        this.angularGridWidth = angularGridWidth;
        this.radialGridColor = radialGridColor;
        this.radialGridWidth = radialGridWidth;
    }

    public void setGridColor(int angularGridColor, int angularGridWidth, int radialGridColor)
    { setGridColor(angularGridColor, angularGridWidth, radialGridColor, 1); }

    public void setGridColor(int angularGridColor, int angularGridWidth)
    { setGridColor(angularGridColor, angularGridWidth, (int)0x80000000, 1); }

    public void setGridColor(int angularGridColor)
    { setGridColor(angularGridColor, 1, (int)0x80000000, 1); }

    public void setGridColor()
    { setGridColor((int)0x80000000, 1, (int)0x80000000, 1); }

    //
    // Set grid style
    //
    public void setGridStyle(boolean polygonGrid, boolean gridInFront)
    {
        this.polygonGrid = polygonGrid;
        this.gridInFront = gridInFront;
    }

    public void setGridStyle(boolean polygonGrid)
    { setGridStyle(polygonGrid, true); }

    //
    // Set the start angle
    //
    public void setStartAngle(double angle, boolean clockwise)
    {
        // Both axes get the same start angle; clockwise is stored on the angular axis as its
        // reverse flag, inverted.
        radialAxis.setAngle(angle);
        angularAxis.setAngle(angle);
        angularAxis.setReverse(!clockwise);
    }

    public void setStartAngle(double angle)
    { setStartAngle(angle, true); }

    //
    // Get the angular axis
    //
    public AngularAxis angularAxis()
    { return angularAxis; }

    //
    // Get the radial axis
    //
    public RadialAxis radialAxis()
    { return radialAxis; }

    //
    // Get the x-coor from the radius and the angle
    //
    public int getXCoor(double r, double theta)
    { return (int)Math.round(xCoor(r, theta)); }

    //
    // Get the y-coor from the radius and the angle
    //
    public int getYCoor(double r, double theta)
    { return (int)Math.round(yCoor(r, theta)); }

    /**
     * Worked example with the defaults, a radius value mapping to 70 pixels and a screen angle of
     * 90: x = 150 + 70·sin 90° = 220, and yCoor gives 100 − 70·cos 90° = 100, i.e. to the right of
     * centre.
     */
    double xCoor(double r, double theta)
    { return centerX + radialAxis.getPixelExact(r) * Math.sin(Math.toRadians(angularAxis.valueToAngle(theta))); }

    /**
     * The minus sign is needed because screen y grows downward; at screen angle 0 with 70 pixels,
     * y = 100 − 70 = 30, above the centre.
     */
    double yCoor(double r, double theta)
    { return centerY - radialAxis.getPixelExact(r) * Math.cos(Math.toRadians(angularAxis.valueToAngle(theta))); }

    int getCenterX() { return centerX; }

    int getCenterY() { return centerY; }

    int getRadius() { return radius; }

    boolean isPolygonGrid() { return polygonGrid; }

    void drawLayerLabel(TextTemplate textBox, ValueFormatter2 label, PolarLayer polarLayer, int rank, String text)
    {
        int dataSetNo;
        // Linear search by reference for the layer's index; if the layer is not in the list,
        // dataSetNo ends equal to layers2.size().
        for (dataSetNo = 0; (dataSetNo < layers2.size()) && (layers2.elementAt(dataSetNo) != polarLayer);
            ++dataSetNo);
        applyTemplate(textBox, label, dataSetNo, rank, text);
    }

    //
    // Add an area layer
    //
    public PolarAreaLayer addAreaLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        // The area, line and spline add methods all follow this pattern: make the layer, register
        // it through addLayer, and return it so the caller can style it further.
        PolarAreaLayer layer = new PolarAreaLayer();
        addLayer(layer, data, color, name);
        return layer;
    }

    /**
     * A null name is passed on to the layer; a colour of -1 makes addLayer choose one with
     * autoColor.
     */
    public PolarAreaLayer addAreaLayer(double[] data, int color)
        throws CloneNotSupportedException
    { return addAreaLayer(data, color, null); }

    public PolarAreaLayer addAreaLayer(double[] data)
        throws CloneNotSupportedException
    { return addAreaLayer(data, -1, null); }

    //
    // Add a line layer
    //
    public PolarLineLayer addLineLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        PolarLineLayer layer = new PolarLineLayer();
        addLayer(layer, data, color, name);
        return layer;
    }

    public PolarLineLayer addLineLayer(double[] data, int color)
        throws CloneNotSupportedException
    { return addLineLayer(data, color, null); }

    public PolarLineLayer addLineLayer(double[] data)
        throws CloneNotSupportedException
    { return addLineLayer(data, -1, null); }

    //
    // Add a spline line layer
    //
    public PolarSplineLineLayer addSplineLineLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        PolarSplineLineLayer layer = new PolarSplineLineLayer();
        addLayer(layer, data, color, name);
        return layer;
    }

    public PolarSplineLineLayer addSplineLineLayer(double[] data, int color)
        throws CloneNotSupportedException
    { return addSplineLineLayer(data, color, null); }

    public PolarSplineLineLayer addSplineLineLayer(double[] data)
        throws CloneNotSupportedException
    { return addSplineLineLayer(data, -1, null); }

    //
    // Add a spline area layer
    //
    public PolarSplineAreaLayer addSplineAreaLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        PolarSplineAreaLayer layer = new PolarSplineAreaLayer();
        addLayer(layer, data, color, name);
        return layer;
    }

    public PolarSplineAreaLayer addSplineAreaLayer(double[] data, int color)
        throws CloneNotSupportedException
    { return addSplineAreaLayer(data, color, null); }

    public PolarSplineAreaLayer addSplineAreaLayer(double[] data)
        throws CloneNotSupportedException
    { return addSplineAreaLayer(data, -1, null); }

    //
    // Add a vector layer
    //
    public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] upperRadii,
        double[] lowerRadii, int color, int borderColor, String name)
        throws CloneNotSupportedException
    {
        // borderColor is what addLayer gets as the layer colour, so a -1 border is replaced with
        // an auto colour, while color goes only to setVector.
        PolarVectorLayer layer = new PolarVectorLayer();
        addLayer(layer, data, borderColor, name);
        // A null or empty angles array leaves the layer's angles unset.
        if ((angles != null) && (angles.length > 0))
            layer.setAngles(angles);
        layer.setVector(upperRadii, lowerRadii, color);
        return layer;
    }

    public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] upperRadii, 
        double[] lowerRadii, int color, int borderColor)
        throws CloneNotSupportedException
    { return addVectorLayer(data, angles, upperRadii, lowerRadii, color, borderColor, null); }

    public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] upperRadii, 
        double[] lowerRadii, int color)
        throws CloneNotSupportedException
    { return addVectorLayer(data, angles, upperRadii, lowerRadii, color, -1, null); }

    public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] upperRadii, 
        double[] lowerRadii)
        throws CloneNotSupportedException
    { return addVectorLayer(data, angles, upperRadii, lowerRadii, 0, -1, null); }

    //
    // Add a polar layer
    //
    private void addLayer(PolarLayer layer, double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        // -1 is the sentinel for "choose a colour"; any other value, including 0, is used as
        // given.
        if (color == -1)
            color = autoColor();
        layer.setData(data, color, name);
        // init gets the size before the append, so the first layer is index 0, the second 1,
        // matching the index drawLayerLabel finds.
        layer.init(layers2.size(), this, drawArea, formatter);
        layers2.addElement(layer);
    }

    void layoutLegendItems()
    {
        // Each layer prepares its own legend entries, in the order the layers were added.
        for (int i = 0; i < layers2.size(); i++)
        {
            PolarLayer layer = (PolarLayer)layers2.elementAt(i);
            layer.prepareLegend();
        }
    }

    void layoutPlotArea()
    {
        //
        // Set the plot area dimensions and scale range
        //

        radialAxis.setPos(centerX, centerY, 5);
        // The radial axis spans the plot radius in pixels from the centre.
        radialAxis.setLength(radius);

        //
        // Set the radial scale to fit all layers of data
        //
        double ymin = 1E304;
        // ymin starts huge and ymax at 0 so the first layer replaces both; layers with absolute
        // ranges [2, 8] and [5, 20] give updateLayout(2, 20). With no layers the axis receives
        // (1E304, 0).
        double ymax = 0;
        for (int i = 0; i < layers2.size(); i++)
        {
            PolarLayer layer = (PolarLayer)layers2.elementAt(i);
            ymin = Math.min(ymin, layer.minAbs());
            ymax = Math.max(ymax, layer.maxAbs());
        }
        radialAxis.updateLayout(ymin, ymax);

        //
        // Prepare all layers for drawing
        //
        for (int i = 0; i < layers2.size(); i++)
        {
            // Points are computed only after updateLayout has fixed the radial scale that xCoor
            // and yCoor use.
            PolarLayer layer = (PolarLayer)layers2.elementAt(i);
            layer.computePoints();
        }
    }

    void drawPlotArea()
    {
        // Get the angular ticks
        double[] angles = angularAxis.getTickValues(false, false);
        // An angular axis without labels has no ticks: its grid and bands are circles.
        if ((angles != null) && (angles.length == 0))
            angles = null;
        if (angles != null)
        {
            // The tick array is copied before it is overwritten in place with screen angles, so
            // the array returned by the axis keeps its tick values.
            angles = (double[])angles.clone();
            for (int i = 0; i < angles.length; ++i)
                angles[i] = angularAxis.valueToAngle(angles[i]);
        }

        // Draw the plot area background
        drawPlotArea(angles);

        // Draw all the layers
        for (int i = 0; i < layers2.size(); i++)
        {
            // Layers are drawn in the order they were added, between the background pass and the
            // overlay pass.
            PolarLayer layer = (PolarLayer)layers2.elementAt(i);
            layer.draw();
        }

        // Draw the parts of the plot area that go over the data
        drawOverlay(angles);
    }

    /**
     * With no layers the result is null; with one layer that layer's map is returned as is, which
     * may itself be null; with several, non-null maps are joined in layer order, and the result is
     * empty when all are null.
     */
    public String getHTMLImageMap(String target, String hrefFormat, String queryFormat, int xBase,
        int yBase)
    {
        //
        // Generate HTML image maps for all the charts in the layers
        //

        if (layers2.size() == 0)
            //no chart
            return null;

        if (layers2.size() == 1)
            //one chart only
            return (((PolarLayer)layers2.firstElement())).getHTMLImageMap(target, hrefFormat,
                queryFormat, xBase, yBase);
        
        //
        // More than one chart, so concatenate the image maps of all layers
        //

        StringBuffer concatHTML = new StringBuffer();
        for (int i = 0; i < layers2.size(); ++i)
        {
            String s = ((PolarLayer)layers2.elementAt(i)).getHTMLImageMap(target, hrefFormat, queryFormat,
                xBase, yBase);
            if (s != null)
                concatHTML.append(s);
        }
        return concatHTML.toString();
    }
    
    //
    // Draw the plot area
    //
    private void drawPlotArea(double[] angles)
    {
        // Two-tone fill needs an alternate colour that is set and different from the main one;
        // otherwise the else branch fills one band from 0 to radius.
        if ((plotAreaAltColor != -1) && (plotAreaColor != plotAreaAltColor))
        {
            // Draw the two-tone background
            if (ringBands)
            {
                // Circular bands

                int[] ticks = radialAxis.getTickPixels(false);
                // A ring needs two tick pixels; ring i runs from ticks[i-1] to ticks[i], so ring 1
                // gets plotAreaColor, ring 2 the alternate colour, and so on. With fewer than two
                // ticks the whole area gets plotAreaColor.
                if ((ticks != null) && (ticks.length >= 2))
                {
                    for (int i = 1; i < ticks.length; ++i)
                        RadialAxis.drawRadialBand(drawArea, centerX, centerY, ticks[i - 1], ticks[i],
                            polygonGrid ? angles : null, (i % 2) != 0 ? plotAreaColor : plotAreaAltColor);
                }
                else
                    RadialAxis.drawRadialBand(drawArea, centerX, centerY, 0, radius, polygonGrid ? angles : null,
                        plotAreaColor);
            }
            else
            {
                // Angular bands/sectors

                if ((angles == null) || (angles.length < 2))
                    RadialAxis.drawRadialBand(drawArea, centerX, centerY, 0, radius, polygonGrid ? angles : null,
                        plotAreaColor);
                else if (!polygonGrid)
                    for (int i = 0; i < angles.length; ++i)
                    {
                        // Sector i runs from the previous tick angle (the last one when i is 0) to
                        // angles[i]. With ticks 0, 90, 180, 270, sector 0 spans 270 to 0 in the
                        // alternate colour and sector 1 spans 0 to 90 in plotAreaColor. For an
                        // inverted axis the two end angles are passed in swapped order.
                        int c = ((i % 2) != 0) ? plotAreaColor : plotAreaAltColor;
                        if (angularAxis.isInverted())
                            drawArea.sector(centerX, centerY, radius, radius, angles[i],
                                angles[(i == 0) ? (angles.length - 1) : (i - 1)], c, c);
                        else
                            drawArea.sector(centerX, centerY, radius, radius, angles[(i == 0) ? (angles.length - 1) :
                                (i - 1)], angles[i], c, c);
                    }
                else
                {
                    // For the polygon grid, each sector is a triangle from the center to two adjacent
                    // outer vertices.
                    double[] xPos = new double[3];
                    double[] yPos = new double[3];

                    // Preload the vertex of the last angle and the center point.
                    xPos[0] = centerX + radius * Math.sin(Math.toRadians(angles[angles.length - 1]));
                    // Preloading the last tick's vertex lets the first triangle close the polygon
                    // back round to the first tick.
                    yPos[0] = centerY - radius * Math.cos(Math.toRadians(angles[angles.length - 1]));
                    xPos[2] = centerX;
                    yPos[2] = centerY;
                    for (int i = 0; i < angles.length; ++i)
                    {
                        // Add the current vertex.
                        xPos[1] = centerX + radius * Math.sin(Math.toRadians(angles[i]));
                        yPos[1] = centerY - radius * Math.cos(Math.toRadians(angles[i]));

                        // Draw the ith sector
                        int c = ((i % 2) != 0) ? plotAreaColor : plotAreaAltColor;
                        // Triangle from the previous outer vertex to the current one and the
                        // centre, filled and outlined in the same colour.
                        drawArea.polygon(xPos, yPos, c, c);

                        // Make the last point the start point of the next sector.
                        xPos[0] = xPos[1];
                        yPos[0] = yPos[1];
                    }
                }
            }
        }
        else
        {
            // Just a single tone
            RadialAxis.drawRadialBand(drawArea, centerX, centerY, 0, radius, polygonGrid ? angles : null,
                plotAreaColor);
        }

        // Axis marks and zones are drawn after the bands so they sit on top of the fill.
        radialAxis.drawAxisMarks(centerX, centerY, polygonGrid ? angles : null);
        angularAxis.drawZones(centerX, centerY, radius, polygonGrid);

        // Render the background in one render operation so all other drawings are in front of the background.
        drawLayersUpTo(0x1fff);

        // Grid lines behind the data are drawn after the background has been rendered, so they
        // cover it, and before any layer.
        if (!gridInFront)
        {
            // Draw the grid lines if they are behind the layers
            drawAngularGrid(angles);
            drawRadialGrid(angles);
        }

        // Called with false here; drawOverlay makes the same call with true after the layers.
        radialAxis.drawValueLabels(centerX, centerY, polygonGrid ? angles : null, false);

        // Render the rest of the plot area background.
        drawLayersUpTo(0xfffe);
    }

    //
    // Complete drawing of the plot area over the data
    //
    private void drawOverlay(double[] angles)
    {
        // The grid goes over the data only when gridInFront is true; otherwise it was drawn in
        // drawPlotArea.
        if (gridInFront)
        {
            // Draw the grid lines if they are over the layers
            drawAngularGrid(angles);
            drawRadialGrid(angles);
        }

        // Draw tick labels and axis labels
        radialAxis.drawValueLabels(centerX, centerY, polygonGrid ? angles : null, true);
        // Angular labels and the radial axis come last so no layer covers them.
        angularAxis.drawLabels(centerX, centerY, radius);

        //
        // Draw the radial axis over the data.
        //
        radialAxis.drawAxis();
    }

    //
    // Draw the angular grid lines
    //
    private void drawAngularGrid(double[] angles)
    {
        // One spoke from the centre to the outer edge at each tick angle; with angles null there
        // are no spokes.
        if ((angularGridColor != 0xff000000) && (angularGridWidth > 0))
            for (int i = 0; (angles != null) && (i < angles.length); ++i)
            {
            double angle = Math.toRadians(angles[i]);
            double x = centerX + radius * Math.sin(angle);
            double y = centerY - radius * Math.cos(angle);
            drawArea.line(centerX, centerY, x, y, angularGridColor, angularGridWidth);
        }
    }

    //
    // Draw the radial grid lines
    //
    private void drawRadialGrid(double[] angles)
    {
        // One ring (a circle, or a polygon through the tick angles when polygonGrid is set) at
        // each radial tick's pixel radius, skipped when the colour equals 0xff000000 or the width
        // is 0 or less.
        if ((radialGridColor != 0xff000000) && (radialGridWidth > 0))
        {
            int[] ticks = radialAxis.getTickPixels(false);
            for (int i = 0; (ticks != null) && (i < ticks.length); ++i)
                RadialAxis.drawRadialLines(drawArea, centerX, centerY, ticks[i], polygonGrid ? angles : null,
                    radialGridColor, radialGridWidth);
        }
        // The outer boundary is outside the check above, so it is drawn with outerColor and
        // outerWidth whatever the radial grid settings are.
        RadialAxis.drawRadialLines(drawArea, centerX, centerY, radius, polygonGrid ? angles : null, outerColor,
            outerWidth);
    }
}
