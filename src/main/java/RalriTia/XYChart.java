package RalriTia;

/*
An XY chart: a plot area with a pair of x-axes and a pair of y-axes, on which
bar, line, area, box, scatter, trend and other layers are drawn.
*/
public class XYChart extends BaseChart
{
	// The drawing area of the XY chart.
    private PlotArea plotArea;

    // Start offset and maximum length used by filterData.
    private int trimOffset = 0;
    /**
     * The defaults (offset 0, length Integer.MAX_VALUE) make filterData return each array
     * unchanged.
     */
    private int trimLength = Integer.MAX_VALUE;

    /*
     * Creates an XY chart of the given size and background.
     * @param width - The width of the chart image in pixels.
     * @param height - The height of the chart image in pixels.
     * @param bgColor - The background color of the chart.
     * @param edgeColor - The border color of the chart.
     * @param raisedEffect - Passed on to setBackground.
     */
    public XYChart(int width, int height, int bgColor, int edgeColor,
        int raisedEffect)
    {
        // The plot area is created before setSize and setBackground run, so it already exists when
        // those calls are made.
        plotArea = new PlotArea(this, drawArea, formatter);
        setSize(width, height);
        setBackground(bgColor, edgeColor, raisedEffect);
    }

    //
    // Other constructors
    //
    public XYChart(int width, int height, int bgColor, int edgeColor)
    {
    	this(width, height, bgColor, edgeColor, 0);
    }

    public XYChart(int width, int height, int bgColor)
    {
    	// 0xff000000 is passed as the edge color when none is given.
    	this(width, height, bgColor, 0xff000000, 0);
    }

    public XYChart(int width, int height)
    {
    	this(width, height, 0xffff0000, 0xff000000, 0);
    }

    // Metrics in the 0x200 range are answered by the plot area.
    double getMetric(int metric)
    {
        // Masking off the low 8 bits keeps the metric's range; for example, 0x205 & ~0xff is 0x200
        // (512), so it goes to the plot area.
        if ((metric & ~0xff) == 512)
            return plotArea.getEdge(metric);
        else
            return super.getMetric(metric);
    }

    /*
     * Add an axis to the plot area.
     * @param alignment - 2, 4, 6 or 8. Any other value returns null.
     * @param offset - The offset of the new axis, passed to Axis.setPos.
     * @return - The new axis, or null for an invalid alignment.
     */
    public Axis addAxis(int alignment, int offset)
    {
        // Only the alignments 2, 4, 6 and 8 are accepted; for any other value no axis is created
        // and null is returned.
        if ((alignment != 4) && (alignment != 6) &&
            (alignment != 8) && (alignment != 2))
            return null;

        // The axis is created before the switch; the check above keeps an invalid alignment from
        // creating one.
        Axis axis = plotArea.addAxis();
        switch (alignment)
        {
        // Alignments 4 and 8 move the axis by -offset, and 6 and 2 by +offset. 4 and 6 move along
        // x, 8 and 2 along y. Example: alignment 4 with offset 10 calls setPos(-10, 0, 4).
        case 4 :
            axis.setPos(-offset, 0, alignment);
            break;
        case 6 :
            axis.setPos(offset, 0, alignment);
            break;
        case 8 :
            axis.setPos(0, -offset, alignment);
            break;
        case 2 :
            axis.setPos(0, offset, alignment);
            break;
        }
        return axis;
    }

    //
    // Methods for the y-axis
    //

    /*
     * Get the first y-axis of the chart.
     * @return - The y-axis of the chart.
     */
    public Axis yAxis()
    {
        return plotArea.getBottomAxis();
    }

    /*
     * Get the second y-axis of the chart.
     * @return - The second y-axis of the chart.
     */
    public Axis yAxis2()
    {
        return plotArea.getTopAxis();
    }

    /*
     * Synchronize the second y-axis with the first y-axis.
     */
    public void syncYAxis(double primaryAxisPosition, double
        secondaryAxisPosition)
    {
        yAxis2().syncAxis(yAxis(), primaryAxisPosition, secondaryAxisPosition);
    }

    public void syncYAxis(double scale)
    {
        syncYAxis(scale, 0);
    }

    public void syncYAxis()
    {
        syncYAxis(1, 0);
    }

    /*
     * Put the y-axis on the right side of the plot area, or back on the left.
     * @param b - True for the right side.
     */
    public void setYAxisOnRight(boolean b)
    {
        plotArea.setSwapX(b);
    }

    public void setYAxisOnRight()
    {
        setYAxisOnRight(true);
    }

    //
    // Methods for the x-axis
    //

    /*
     * Get the first x-axis of the chart.
     * @return - The x-axis of the chart.
     */
    public Axis xAxis()
    {
        return plotArea.getLeftAxis();
    }

    /*
     * Get the second x-axis of the chart.
     * @return - The second x-axis of the chart.
     */
    public Axis xAxis2()
    {
        return plotArea.getRightAxis();
    }

    /*
     * Put the x-axis on the top of the plot area, or back on the bottom.
     * @param b - True for the top.
     */
    public void setXAxisOnTop(boolean b)
    {
        plotArea.setSwapY(b);
    }

    public void setXAxisOnTop()
    {
        setXAxisOnTop(true);
    }


    /*
     * Swap the x-axis and the y-axis of the plot area.
     * @param b - True to swap the axes.
     */
    public void swapXY(boolean b)
    {
        plotArea.setTransposed(b);
    }

    public void swapXY()
    {
        swapXY(true);
    }

    /*
     * Set which axes are drawn at the origin of the other axis.
     */
    public void setAxisAtOrigin(int reversedAxes, int resLogOffset)
    {
        plotArea.setAxisFlags(reversedAxes, resLogOffset);
    }

    public void setAxisAtOrigin(int reversedAxes)
    {
        setAxisAtOrigin(reversedAxes, 0);
    }

    public void setAxisAtOrigin()
    {
        setAxisAtOrigin(3, 0);
    }

    /*
     * Get the pixel x coordinate of an x value, rounded to an integer.
     * @param xCoor - The value on the x-axis.
     * @return - The x pixel coordinate on the image.
     */
    public int getXCoor(double xCoor)
    {
        // Pixel positions are computed as doubles and rounded to the nearest integer, so 12.5
        // gives 13.
        return (int)Math.round(getXPosition(xCoor));
    }

    /*
     * Get the pixel y coordinate of a y value, rounded to an integer.
     * @param yCoor - The value on the y-axis.
     * @param yAxis - The y-axis the value refers to, or null.
     * @return - The y pixel coordinate on the image.
     */
    public int getYCoor(double yCoor, Axis yAxis)
    {
        return (int)Math.round(getYPosition(yCoor, yAxis));
    }

    public int getYCoor(double yCoor)
    {
        return getYCoor(yCoor, null);
    }

    // Pixel positions computed by the plot area

    double getXPosition(double xCoor)
    {
        return plotArea.getXPos(xCoor);
    }

    double getYPosition(double yCoor, Axis yAxis)
    {
        return plotArea.getYPos(yCoor, yAxis);
    }

    //
    // Zone color methods
    //

    /*
     * Create a zone color that changes at a value on the x-axis.
     * @param zoneValue - The value on the x-axis where the color changes.
     * @param lowerColor - The color on one side of the zone value.
     * @param upperColor - The color on the other side of the zone value.
     * @return - the zone color.
     */
    public int xZoneColor(double zoneValue, int lowerColor, int upperColor)
    {
        return computeZoneColor(null, xAxis(), zoneValue, lowerColor, upperColor);
    }

    /*
     * Create a zone color that changes at a value on a y-axis.
     * @param zoneValue - The value on the y-axis where the color changes.
     * @param lowerColor - The color on one side of the zone value.
     * @param upperColor - The color on the other side of the zone value.
     * @param yAxis - The y-axis to use. If null, yAxis() is used.
     * @return - the zone color.
     */
    public int yZoneColor(double zoneValue, int lowerColor, int upperColor, Axis
        yAxis)
    {
        // A null yAxis means the first y-axis.
        return computeZoneColor(null, (yAxis == null) ? yAxis() : yAxis,
            zoneValue, lowerColor, upperColor);
    }

    public int yZoneColor(double zoneValue, int lowerColor, int upperColor)
    {
        return yZoneColor(zoneValue, lowerColor, upperColor, null);
    }

    // Internal method to compute the zone color
    int computeZoneColor(Layer layer, Axis yAxis, double zoneValue, int
        lowerColor, int upperColor)
    {
        // The layer argument is null for zone colors created through xZoneColor and yZoneColor.
        AxisLabelSelector x = new AxisLabelSelector(this, layer, yAxis,
            zoneValue, lowerColor, upperColor);
        return drawArea.addColorFunction(x);
    }

    //
    // Methods for configuring the plotting area
    //

    /*
     * Set the plotting area position, size, background and grid colors.
     * @param left - The left x coordinate of the plotting area.
     * @param top - The top y coordinate of the plotting area.
     * @param width - The width of the plotting area.
     * @param height - The height of the plotting area.
     * @param bgColor - The background color of the plotting area.
     * @param edgeColor - The edge color of the plotting area.
     * @param raisedEffect - Passed on to PlotArea.setBackground.
     * @param xGridColor - The first grid color.
     * @param yGridColor - The second grid color.
     * @return - The plotting area object.
     */
    public PlotArea setPlotArea(int left, int top, int width, int height,
        int bgColor, int edgeColor, int raisedEffect, int xGridColor, int yGridColor)
    {
        plotArea.setPlotRect(left, top, width, height);
        plotArea.setBackground(bgColor, edgeColor, raisedEffect);
        plotArea.setGridColor(xGridColor, yGridColor);
        return plotArea;
    }

    public PlotArea setPlotArea(int left, int top, int width, int height, int
        bgColor, int edgeColor, int raisedEffect, int xGridColor)
    {
        return setPlotArea(left, top, width, height, bgColor, edgeColor,
            raisedEffect, xGridColor, 0xff000000);
    }

    public PlotArea setPlotArea(int left, int top, int width, int height, int
        bgColor, int edgeColor, int raisedEffect)
    {
        return setPlotArea(left, top, width, height, bgColor, edgeColor,
            raisedEffect, 0xc0c0c0, 0xff000000);
    }

    public PlotArea setPlotArea(int left, int top, int width, int height, int
        bgColor, int edgeColor)
    {
        return setPlotArea(left, top, width, height, bgColor, edgeColor, -1
            ,0xc0c0c0, 0xff000000);
    }

    public PlotArea setPlotArea(int left, int top, int width, int height, int
        bgColor)
    {
        return setPlotArea(left, top, width, height, bgColor, -1, -1,
            0xc0c0c0, 0xff000000);
    }

    public PlotArea setPlotArea(int left, int top, int width, int height)
    {
        return setPlotArea(left, top, width, height, 0xff000000, -1, -1,
            0xc0c0c0, 0xff000000);
    }

    /*
     * Set the clipping of the plot area.
     * @param pixels - The clipping margin in pixels.
     */
    public void setClipping(int pixels)
    {
        plotArea.setClipMargin(pixels);
    }

    public void setClipping()
    {
        setClipping(0);
    }

    /*
     * Trim the data arrays passed through filterData to a part of the arrays.
     * @param firstOffset - the start offset (zero based). Negative values count
     * as 0.
     * @param hideAfter - the maximum number of elements kept. Negative values
     * count as 0.
     */
    public void setTrimData(int firstOffset, int hideAfter)
    {
        // Negative offsets and lengths are clamped to 0. A hideAfter of 0 makes filterData return
        // null for every array.
        trimOffset = Math.max(0, firstOffset);
        trimLength = Math.max(0, hideAfter);
    }

    /*
     * Same as above, keeping all elements from firstOffset on.
     * @param firstOffset - the start offset (zero based).
     */
    public void setTrimData(int firstOffset)
    {
        // Integer.MAX_VALUE keeps every element from firstOffset on, because min() in filterData
        // then picks the remaining length.
        setTrimData(firstOffset, Integer.MAX_VALUE);
    }

    //
    // Misc methods
    //
    protected double[] filterData(double[] data)
    {
        if (data == null)
            return null;
        // Count of elements kept: what remains after skipping trimOffset, capped at trimLength. Example: length 10,
        // trimOffset = 3, trimLength = 5 gives min(7, 5) = 5, so elements 3 to 7 are copied.
        int trimCount2 = Math.min(data.length - trimOffset, trimLength);
        // Zero or less means the offset is at or past the end of the array, or trimLength is 0; the result
        // is then null, not an empty array.
        if (trimCount2 <= 0)
            return null;
        // The input array is returned as is only when nothing is trimmed, which needs trimOffset = 0 and trimLength
        // at least the length; otherwise a new array holds the copy.
        if (trimCount2 == data.length)
            return data;
        else
        {
            double[] data2 = new double[trimCount2];
            System.arraycopy(data, trimOffset, data2, 0, trimCount2);
            return data2;
        }
    }
    protected String[] filterData(String[] data)
    {
        if (data == null)
            return null;
        // Same trimming rule as the double[] version: skip trimOffset elements, keep at most trimLength. Example:
        // length 4, trimOffset = 6 gives -2, so null is returned.
        int trimCount2 = Math.min(data.length - trimOffset, trimLength);
        if (trimCount2 <= 0)
            return null;
        // The caller gets the same array back when nothing is trimmed, and a new array otherwise.
        if (trimCount2 == data.length)
            return data;
        else
        {
            String[] data2 = new String[trimCount2];
            System.arraycopy(data, trimOffset, data2, 0, trimCount2);
            return data2;
        }
    }

    //
    // Layer methods
    //

    // Adds a layer to the plot area.
    Layer initLayer(Layer layer)
    {
        return plotArea.addLayer(layer);
    }

    /*
     * Add a bar layer with one data set to the chart.
     * @param point - The data points array.
     * @param colors - The color of the data set.
     * @param legendText - The name of the data set, or null.
     * @param barWidth - The 3D depth of the layer.
     * @return - The newly created bar layer.
     */
    public BarLayer addBarLayer(double[] point, int colors,
        String legendText, int barWidth)
    {
        BarLayer layer = addBarLayer(0, barWidth);
        layer.addDataSet(point, colors, legendText);
        return layer;
    }

    // Same as the above, with a 3D depth of 0
    public BarLayer addBarLayer(double[] point, int colors,
        String legendText)
    {
        return addBarLayer(point, colors, legendText, 0);
    }

    // Same as the above, with legendText = null and a 3D depth of 0
    public BarLayer addBarLayer(double[] point, int colors)
    {
        return addBarLayer(point, colors, null, 0);
    }

    // Same as the above, with colors = -1
    public BarLayer addBarLayer(double[] point)
    {
        return addBarLayer(point, -1, null, 0);
    }

    /*
     * Add a bar layer in which each value of point becomes its own data set,
     * with its own color and name.
     */
    public BarLayer addBarLayer(double[] point, int[] colors, String[]
        legendNames, int barWidth)
    {
        // Create a bar layer
        BarLayer layer = addBarLayer(0, barWidth);

        // Add each data set to the bar layer
        if (point != null)
        {
            // Every data set holds one value; all other positions are left
            // empty (1.7E308).
            double[] xPoint = new double[point.length];
            // Every slot starts as 1.7E308, the value this method uses for an empty position.
            for(int i = 0; i < xPoint.length; ++i)
                xPoint[i] = 1.7E308;

            // One data set per element of point; data set i holds point[i] at position i and
            // 1.7E308 everywhere else.
            for(int i = 0; i < point.length; ++i)
            {
                // The same xPoint array is reused for every data set, with one slot filled at a
                // time.
                xPoint[i] = point[i];
                // Elements with no matching entry in colors get -1.
                int uInd = -1;
                if ((colors != null) && (i < colors.length) )
                   uInd = colors[i];

                // Elements with no matching entry in legendNames get a null name.
                String sName = null;
                if ((legendNames != null) && (i < legendNames.length) )
                   sName = legendNames[i];
                layer.addDataSet(xPoint, uInd, sName);
                // Slot i is cleared again after the call so that the next data set holds only its
                // own value. This is correct only if addDataSet keeps its own values rather than
                // keeping xPoint itself.
                xPoint[i] = 1.7E308;
            }
        }

        return layer;
    }

    // Same as above, without the barWidth parameter
    public BarLayer addBarLayer(double[] point, int[] colors, String[]
        legendNames)
    {
        return addBarLayer(point, colors, legendNames, 0);
    }

    // Same as above, without the legendNames and barWidth parameters
    public BarLayer addBarLayer(double[] point, int[] colors)
    {
        return addBarLayer(point, colors, null, 0);
    }

    // Same as addBarLayer with the same arguments.
    public BarLayer addBarLayer3(double[] point, int[] colors, String[]
        legendNames, int depth)
    {
        return addBarLayer(point, colors, legendNames, depth);
    }

    // Same as addBarLayer with the same arguments.
    public BarLayer addBarLayer3(double[] point, int[] colors, String[]
        legendNames)
    {
        return addBarLayer(point, colors, legendNames);
    }

    // Same as addBarLayer with the same arguments.
    public BarLayer addBarLayer3(double[] point, int[] colors)
    {
        return addBarLayer(point, colors);
    }

    // Same as addBarLayer(point, null).
    public BarLayer addBarLayer3(double[] point)
    {
        return addBarLayer(point, null);
    }

    /*
     * Add an empty bar layer to the chart.
     * @param combineMode - The data combine method of the layer.
     * @param depth3D - The 3D depth of the layer.
     * @return - The newly created bar layer.
     */
    public BarLayer addBarLayer(int combineMode, int depth3D)
    {
        // Create the bar layer
        BarLayer layer = new BarLayer();
        // The layer is added to the plot area before its combine method and 3D depth are set.
        initLayer(layer);

        // Set default layout parameters
        layer.setDataCombineMethod(combineMode);
        layer.set3D(depth3D);
        // Indent the x-axis if its indent mode is still -1
        if (xAxis().getIndent() == -1)
            xAxis().setIndent(true);

        return layer;
    }

    public BarLayer addBarLayer(int combineMode)
    {
        return addBarLayer(combineMode, 0);
    }

    // Same as the above, with combineMode = 3 and depth3D = 0
    public BarLayer addBarLayer()
    {
        // The bar layer with no arguments uses combine method 3; the line layer with no arguments
        // uses 0 and the area layer uses 1.
        return addBarLayer(3, 0);
    }

    // Same as addBarLayer with the same arguments.
    public BarLayer addBarLayer2(int combineMode, int depth3D)
    {
        return addBarLayer(combineMode, depth3D);
    }

    // Same as addBarLayer with the same arguments.
    public BarLayer addBarLayer2(int combineMode)
    {
        return addBarLayer(combineMode);
    }

    // Same as addBarLayer().
    public BarLayer addBarLayer2()
    {
        return addBarLayer();
    }

    /*
     * Add a line layer with one data set to the chart.
     * @param point - The data points array.
     * @param color - The color of the line.
     * @param legendText - The name of the data set, or null.
     * @return - The newly created line layer.
     */
    public LineLayer addLineLayer(double[] point, int color, String
        legendText)
    {
        return addLineLayer(point, color, legendText, 0);
    }

    public LineLayer addLineLayer(double[] point, int color, String
        legendText, int depth3D)
    {
        LineLayer layer = addLineLayer(0, depth3D);
        layer.addDataSet(point, color, legendText);
        return layer;
    }

    // Same as the above, but with legendText = null
    public LineLayer addLineLayer(double[] point, int color)
    {
        return addLineLayer(point, color, null, 0);
    }

    // Same as the above, but with color = -1
    public LineLayer addLineLayer(double[] point)
    {
        return addLineLayer(point, -1, null, 0);
    }

    /*
     * Add an empty line layer to the chart.
     * @param combineMode - The data combine method of the layer.
     * @param depth3D - The 3D depth of the layer.
     * @return - The newly created line layer.
     */
    public LineLayer addLineLayer(int combineMode, int depth3D)
    {
        // Create the line layer
        LineLayer layer = new LineLayer();

        // Set layout parameters for the layer
        initLineLayer(layer, combineMode, depth3D);
        return layer;
    }

    void initLineLayer(LineLayer layer, int combineMode, int depth3D)
    {
        // Set layout parameters for the layer
        initLayer(layer);
        layer.setDataCombineMethod(combineMode);
        layer.set3D(depth3D);
    }

    public LineLayer addLineLayer(int combineMode)
    {
        return addLineLayer(combineMode, 0);
    }



    // Same as the above, but with combineMode = 0 and depth3D = 0.
    public LineLayer addLineLayer()
    {
        return addLineLayer(0, 0);
    }

    // Same as addLineLayer with the same arguments.
    public LineLayer addLineLayer2(int combineMode, int depth3D)
    {
        return addLineLayer(combineMode, depth3D);
    }

    // Same as addLineLayer with the same arguments.
    public LineLayer addLineLayer2(int combineMode)
    {
        return addLineLayer(combineMode);
    }

    // Same as addLineLayer().
    public LineLayer addLineLayer2()
    {
        return addLineLayer();
    }

    /*
     * Add an area layer with one data set to the chart.
     * @param point - The data points array.
     * @param color - The color of the area.
     * @param legendText - The name of the data set, or null.
     * @return - The newly created area layer.
     */
    public AreaLayer addAreaLayer(double[] point, int color, String
        legendText)
    {
        return addAreaLayer(point, color, legendText, 0);
    }

    public AreaLayer addAreaLayer(double[] point, int color, String
        legendText, int depth3D)
    {
        AreaLayer layer = addAreaLayer(0, depth3D);
        layer.addDataSet(point, color, legendText);
        return layer;
    }

    // Same as the above, but with legendText = null
    public AreaLayer addAreaLayer(double[] point, int color)
    {
        return addAreaLayer(point, color, null, 0);
    }

    // Same as the above, but with color = -1.
    public AreaLayer addAreaLayer(double[] point)
    {
        return addAreaLayer(point, -1, null, 0);
    }

    /*
     * Add an empty area layer to the chart.
     * @param combineMode - The data combine method of the layer.
     * @param depth3D - The 3D depth of the layer.
     * @return - The newly created area layer.
     */
    public AreaLayer addAreaLayer(int combineMode, int depth3D)
    {
        // Create the area layer
        AreaLayer layer = new AreaLayer();

        // Set layout parameters for the layer
        initLayer(layer);
        layer.setDataCombineMethod(combineMode);
        layer.set3D(depth3D);
        return layer;
    }

    // Same as the above, but with depth3D = 0
    public AreaLayer addAreaLayer(int combineMode)
    {
        return addAreaLayer(combineMode, 0);
    }

    // Same as the above, but with combineMode = 1 and depth3D = 0
    public AreaLayer addAreaLayer()
    {
        return addAreaLayer(1, 0);
    }

    // Same as addAreaLayer with the same arguments.
    public AreaLayer addAreaLayer2(int combineMode, int depth3D)
    {
        return addAreaLayer(combineMode, depth3D);
    }

    // Same as addAreaLayer with the same arguments.
    public AreaLayer addAreaLayer2(int combineMode)
    {
        return addAreaLayer(combineMode);
    }

    // Same as addAreaLayer().
    public AreaLayer addAreaLayer2()
    {
        return addAreaLayer();
    }

    /*
     * Add an empty HLOC (High-Low-Open-Close) layer to the chart.
     * @return - The newly created HLOC layer.
     */
    public HLOCLayer addHLOCLayer()
    {
        HLOCLayer layer = new HLOCLayer();
        initBoxLayer(layer);
        // plotArea.setTickMode is called with 3 for HLOC and candlestick layers, with 1 for scatter layers and with
        // 2 for vector layers.
        plotArea.setTickMode(3);
        return layer;
    }

    // Same as addHLOCLayer().
    public HLOCLayer addHLOCLayer2()
    {
        return addHLOCLayer();
    }

    /*
     * Add a HLOC (High-Low-Open-Close) layer to the chart.
     * @param highData - The high values array.
     * @param lowData - The low values array.
     * @param openData - The open values array.
     * @param closeData - The close values array.
     * @param increaseColor - The color of the data sets.
     * @param decreaseColor - The second color for setColorMethod; -1 means
     * increaseColor.
     * @param extLinesColor - The color method; -1 picks 0 or 2 depending on
     * decreaseColor. With 0, setColorMethod is not called.
     * @param closeTickColor - The last argument of setColorMethod.
     * @return - The newly created HLOC layer.
     */
    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor,
        int extLinesColor, double closeTickColor)
    {
        // 0xffffffff is -1 as an int. A default extLinesColor becomes 0 when decreaseColor is also
        // -1, and 2 when decreaseColor is given; this test must run before decreaseColor is
        // replaced below.
        if (extLinesColor == 0xffffffff)
            extLinesColor = (decreaseColor == 0xffffffff) ? 0 : 2;

        // From here on, a default decreaseColor is the same as increaseColor.
        if (decreaseColor == 0xffffffff)
            decreaseColor = increaseColor;

        HLOCLayer layer = new HLOCLayer();
        // Adds the four data sets in the order high, low, open, close, all in increaseColor.
        initBoxLayerData(layer, highData, lowData, openData, closeData,
            increaseColor);
        // With a color method of 0, setColorMethod is not called, so the layer keeps the colors
        // given to its data sets.
        if (extLinesColor != 0)
            layer.setColorMethod(extLinesColor, increaseColor, decreaseColor,
                closeTickColor);

        plotArea.setTickMode(3);
        return layer;
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor,
        int extLinesColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor, extLinesColor, -1.7E308
            );
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor, 0xffffffff, -1.7E308)
            ;
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, 0xffffffff, 0xffffffff, -1.7E308
            );
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData, double[] closeData)
    {
        return addHLOCLayer(highData, lowData, openData, closeData, 0xffffffff);
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData, double[]
        openData)
    {
        return addHLOCLayer(highData, lowData, openData, null, 0xffffffff);
    }

    public HLOCLayer addHLOCLayer(double[] highData, double[] lowData)
    {
        return addHLOCLayer(highData, lowData, null, null, 0xffffffff);
    }

    // Same as addHLOCLayer with the same arguments.
    public HLOCLayer addHLOCLayer3(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor,
        int extLinesColor, double closeTickColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor, extLinesColor, closeTickColor);
    }

    // Same as addHLOCLayer with the same arguments.
    public HLOCLayer addHLOCLayer3(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor,
        int extLinesColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor, extLinesColor);
    }

    // Same as addHLOCLayer with the same arguments.
    public HLOCLayer addHLOCLayer3(double[] highData, double[] lowData, double[]
        openData, double[] closeData, int increaseColor, int decreaseColor)
    {
        return addHLOCLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor);
    }

    // Common init code for HLOC, candlestick and box-whisker layers.
    private void initBoxLayer(BaseBoxLayer layer)
    {
        // Set the layer to this chart
        initLayer(layer);

        // Box-type layers always get combine method 0 and a 3D depth of 0, and the x-axis is
        // indented only if its indent mode is still -1.
        layer.setDataCombineMethod(0);
        layer.set3D(0);
        if (xAxis().getIndent() == -1)
            xAxis().setIndent(true);
    }
    
    // Init data for the box-whisker layer, candlestick layer and hloc layer.
    private void initBoxLayerData(BaseBoxLayer layer, double[] highData,
        double[] lowData, double[] openData, double[] closeData, int elementColor)
    {
        // Init box layer
        initBoxLayer(layer);

        // Add the 4 data sets
        layer.addDataSet(highData, elementColor);
        // Data sets are added in a fixed order (indexes 0 to 3); the callers below use
        // getDataSet(0) and getDataSet(1) by that position.
        layer.addDataSet(lowData, elementColor);
        layer.addDataSet(openData, elementColor);
        layer.addDataSet(closeData, elementColor);
    }

    /*
     * Add a candlestick layer to the chart.
     * @param highData - The high values array.
     * @param lowData - The low values array.
     * @param openData - The open values array.
     * @param closeData - The close values array.
     * @param increaseColor - The first color of the first data set.
     * @param decreaseColor - The first color of the second data set.
     * @param extLinesColor - The second color of both data sets.
     * @return - The newly created candlestick layer.
     */
    public CandleStickLayer addCandleStickLayer(double[] highData, double[]
        lowData, double[] openData, double[] closeData, int increaseColor, int
        decreaseColor, int extLinesColor)
    {
        // Create the CandleStickLayer
        CandleStickLayer layer = new CandleStickLayer();

        // The four data sets get a color of -1; the real colors are set afterwards on data sets 0
        // and 1 only.
        initBoxLayerData(layer, highData, lowData, openData, closeData, -1
            );
        layer.setDataGap(0.1);
        // Data set 0 gets increaseColor and data set 1 gets decreaseColor, with extLinesColor as
        // the second color of both.
        layer.getDataSet(0).setDataColor(increaseColor, extLinesColor);
        layer.getDataSet(1).setDataColor(decreaseColor, extLinesColor);

        plotArea.setTickMode(3);
        return layer;
    }

    public CandleStickLayer addCandleStickLayer(double[] highData, double[]
        lowData, double[] openData, double[] closeData, int increaseColor, int
        decreaseColor)
    {
        return addCandleStickLayer(highData, lowData, openData, closeData,
            increaseColor, decreaseColor, 0xffff0001);
    }

    public CandleStickLayer addCandleStickLayer(double[] highData, double[]
        lowData, double[] openData, double[] closeData, int increaseColor
        )
    {
        return addCandleStickLayer(highData, lowData, openData, closeData,
            increaseColor, 0, 0xffff0001);
    }

    public CandleStickLayer addCandleStickLayer(double[] highData, double[]
        lowData, double[] openData, double[] closeData)
    {
        return addCandleStickLayer(highData, lowData, openData, closeData,
            0xffffff, 0, 0xffff0001);
    }

    /*
     * Add a box-whisker layer to the chart.
     * @param topData - The first data set.
     * @param bottomData - The second data set.
     * @param topBox - The third data set.
     * @param bottomBox - The fourth data set.
     * @param middleMark - The fifth data set.
     * @param upColor - The first color of the first data set.
     * @param downColor - The color of the second data set.
     * @param extLinesColor - The second color of the first data set.
     * @return - The newly created box-whisker layer.
     */
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int upColor, int downColor, int extLinesColor)
    {
        // Create the box-whisker layer
        BoxWhiskerLayer layer = new BoxWhiskerLayer();

        // The middle mark is added afterwards as a fifth data set, at index 4.
        initBoxLayerData(layer, topData, bottomData, topBox, bottomBox
            , -1);
        layer.addDataSet(middleMark);
        layer.setDataGap(0.2);
        layer.getDataSet(0).setDataColor(upColor, extLinesColor);
        layer.getDataSet(1).setDataColor(downColor);
        return layer;
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int upColor, int downColor)
    {
        return addBoxWhiskerLayer(topData, bottomData, topBox, bottomBox,
            middleMark, upColor, downColor, -1);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int upColor)
    {
        return addBoxWhiskerLayer(topData, bottomData, topBox, bottomBox,
            middleMark, upColor, 0xffff0001, -1);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark)
    {
        // 0xffffffff is -1 as an int, the same default that the shorter overloads pass as -1.
        return addBoxWhiskerLayer(topData, bottomData, topBox, bottomBox,
            middleMark, 0xffffffff, 0xffff0001, 0xffffffff);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox)
    {
        return addBoxWhiskerLayer(topData, bottomData, topBox, bottomBox,
            null, 0xffffffff, 0xffff0001, 0xffffffff);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData, double[] topBox)
    {
        return addBoxWhiskerLayer(topData, bottomData, topBox, null,
            null, 0xffffffff, 0xffff0001, 0xffffffff);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer(double[] topData, double[]
        bottomData)
    {
        return addBoxWhiskerLayer(topData, bottomData, null, null,
            null, 0xffffffff, 0xffff0001, 0xffffffff);
    }

    /*
     * Add a box-whisker layer with per-box colors to the chart.
     * @param topData - The first data set.
     * @param bottomData - The second data set.
     * @param topBox - The third data set.
     * @param bottomBox - The fourth data set.
     * @param middleMark - The fifth data set.
     * @param boxColors - The colors passed to setBoxColors.
     * @param whiskerBrightness - The value passed to setWhiskerBrightness.
     * @param boxNames - The names passed to setBoxColors.
     * @return - The newly created box-whisker layer.
     */
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int[] boxColors, double whiskerBrightness, String[] boxNames) throws
        CloneNotSupportedException
    {
        // Create the box-whisker layer
        BoxWhiskerLayer layer = new BoxWhiskerLayer();

        initBoxLayerData(layer, topData, bottomData, topBox, bottomBox
            , -1);
        layer.addDataSet(middleMark);
        layer.setDataGap(0.2);
        // The per-box colors and names replace the per-data-set colors that addBoxWhiskerLayer
        // sets.
        layer.setBoxColors(boxColors, boxNames);
        layer.setWhiskerBrightness(whiskerBrightness);
        return layer;
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int[] boxColors, double whiskerBrightness) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, topBox, bottomBox,
            middleMark, boxColors, whiskerBrightness, null);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark,
        int[] boxColors) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, topBox, bottomBox,
            middleMark, boxColors, 0.5, null);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox, double[] middleMark
        ) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, topBox, bottomBox,
            middleMark, null, 0.5, null);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox, double[] bottomBox) throws
        CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, topBox, bottomBox
            , null, null, 0.5, null);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData, double[] topBox) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, topBox, null
            , null, null, 0.5, null);
    }

    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] topData, double[]
        bottomData) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(topData, bottomData, null, null
            , null, null, 0.5, null);
    }

    /*
     * Add a box layer to the chart: a box-whisker layer with only the first two
     * data sets.
     * @param startValues - The first data set.
     * @param endValues - The second data set.
     * @param color - The color of the boxes.
     * @param legendText - The name of the first data set, or null.
     * @return - The newly created box layer.
     */
    public BoxWhiskerLayer addBoxLayer(double[] startValues, double[]
        endValues, int color, String legendText)
    {
        // color is passed as both the up color and the down color.
        BoxWhiskerLayer layer = addBoxWhiskerLayer(startValues,
            endValues, null, null, null, color,
            color, -1);
        // The legend name goes to data set 0 only.
        layer.getDataSet(0).setDataName(legendText);
        return layer;
    }

    public BoxWhiskerLayer addBoxLayer(double[] startValues, double[]
        endValues, int color)
    {
        return addBoxLayer(startValues, endValues, color, null);
    }

    public BoxWhiskerLayer addBoxLayer(double[] startValues, double[]
        endValues)
    {
        return addBoxLayer(startValues, endValues, -1, null);
    }

    /*
     * Add a scatter layer to the chart: a line layer with a line width of 0 and
     * with data symbols.
     *
     * @param xData - The x-values of the data points. It can be null or empty.
     * @param yData - The y-values of the data points.
     * @param legendText - The name of the data set, or null.
     * @param symbolType - The symbol used for the data points.
     * @param symbolSize - The size of the symbol.
     * @param fillColor - The color of the data set.
     * @param edgeColor - The last argument of setDataSymbol.
     * @return - The layer created.
     */
    public ScatterLayer addScatterLayer(double[] xData, double[] yData,
        String legendText, int symbolType, int symbolSize, int fillColor,
        int edgeColor)
    {
        // Create the scatter layer
        ScatterLayer layer = new ScatterLayer();

        // Set layout parameters
        initLineLayer(layer, 0, 0);
        // A null or empty xData leaves the layer without x-values.
        if ((xData != null) && (xData.length != 0))
            layer.setXData(xData);
        plotArea.setTickMode(1);

        // Add the yData with the symbol settings
        layer.addDataSet(yData, fillColor, legendText).setDataSymbol(symbolType
            , symbolSize, -1, edgeColor);

        // The scatter layer does not draw lines. Set line width to 0.
        layer.setLineWidth(0);
        // The image map width is also set to 0, along with the line width.
        layer.setImageMapWidth(0);

        return layer;
    }

    // Default edge color is -1
    public ScatterLayer addScatterLayer(double[] xData, double[] yData,
        String legendText, int symbolType, int symbolSize, int fillColor)
    {
        return addScatterLayer(xData, yData, legendText, symbolType, symbolSize,
            fillColor, 0xffffffff);
    }

    // Default fill color is -1
    public ScatterLayer addScatterLayer(double[] xData, double[] yData,
        String legendText, int symbolType, int symbolSize)
    {
        return addScatterLayer(xData, yData, legendText, symbolType, symbolSize,
            0xffffffff, 0xffffffff);
    }

    // Default symbol size is 5
    public ScatterLayer addScatterLayer(double[] xData, double[] yData,
        String legendText, int symbolType)
    {
        return addScatterLayer(xData, yData, legendText, symbolType, 5, 0xffffffff
            , 0xffffffff);
    }

    // Default symbol type is 1
    public ScatterLayer addScatterLayer(double[] xData, double[] yData,
        String legendText)
    {
        return addScatterLayer(xData, yData, legendText, 1,
            5, 0xffffffff, 0xffffffff);
    }

    // No legend text
    public ScatterLayer addScatterLayer(double[] xData, double[] yData)
    {
        return addScatterLayer(xData, yData, null, 1,
            5, 0xffffffff, 0xffffffff);
    }

    /*
     * Add a trend layer with one data set to the chart.
     * @param point - The data points array.
     * @param color - The color of the trend layer.
     * @param legendText - The name of the data set, or null.
     * @param depth3D - The 3D depth of the layer.
     * @return - The newly created trend layer.
     */
    public TrendLayer addTrendLayer(double[] point, int color,
        String legendText, int depth3D)
    {
        TrendLayer layer = new TrendLayer();

        // Set layout parameters for the layer
        initLayer(layer);
        layer.addDataSet(point, color, legendText);
        layer.set3D(depth3D);
        return layer;
    }

    // Same as the above, but with depth3D = 0
    public TrendLayer addTrendLayer(double[] point, int color,
        String legendText)
    {
        return addTrendLayer(point, color, legendText, 0);
    }

    // Same as the above, but with legendText = null
    public TrendLayer addTrendLayer(double[] point, int color)
    {
        return addTrendLayer(point, color, null, 0);
    }

    // Same as the above, but with color = -1
    public TrendLayer addTrendLayer(double[] point)
    {
        return addTrendLayer(point, -1, null, 0);
    }

    /*
     * Add a trend layer with one data set and optional x-values to the chart.
     * @param xData - The x-values of the data points. It can be null or empty.
     * @param yData - The y-values of the data points.
     * @param color - The color of the trend layer.
     * @param legendText - The name of the data set, or null.
     * @param depth3D - The 3D depth of the layer.
     * @return - The newly created trend layer.
     */
    public TrendLayer addTrendLayer(double[] xData, double[] yData,
        int color, String legendText, int depth3D)
    {
        // Create the trend layer
        TrendLayer layer = addTrendLayer(yData, color, legendText, depth3D);

        // Set non-uniform x-coordinates if provided
        if ((xData != null) && (xData.length > 0) )
            layer.setXData(xData);

        return layer;
    }

    // Same as the above, but with depth3D = 0
    public TrendLayer addTrendLayer(double[] xData, double[] yData,
        int color, String legendText)
    {
        return addTrendLayer(xData, yData, color, legendText, 0);
    }

    // Same as the above, but with legendText = null
    public TrendLayer addTrendLayer(double[] xData, double[] yData,
        int color)
    {
        return addTrendLayer(xData, yData, color, null, 0);
    }

    // Same as the above, but with color = -1
    public TrendLayer addTrendLayer(double[] xData, double[] yData)
    {
        return addTrendLayer(xData, yData, -1, null, 0);
    }

    // Same as addTrendLayer with the same arguments.
    public TrendLayer addTrendLayer2(double[] xData, double[] yData,
        int color, String legendText, int depth3D)
    {
        return addTrendLayer(xData, yData, color, legendText, depth3D);
    }

    // Same as addTrendLayer with the same arguments.
    public TrendLayer addTrendLayer2(double[] xData, double[] yData,
        int color, String legendText)
    {
        return addTrendLayer(xData, yData, color, legendText);
    }

    // Same as addTrendLayer with the same arguments.
    public TrendLayer addTrendLayer2(double[] xData, double[] yData,
        int color)
    {
        return addTrendLayer(xData, yData, color);
    }

    // Same as addTrendLayer with the same arguments.
    public TrendLayer addTrendLayer2(double[] xData, double[] yData)
    {
        return addTrendLayer(xData, yData);
    }

    /*
     * Add a spline layer to the chart.
     * @param data - The data points array. If null or empty, no data set is
     * added.
     * @param color - The color of the data set.
     * @param legendText - The name of the data set, or null.
     * @return - The newly created spline layer.
     */
    public SplineLayer addSplineLayer(double[] data, int color,
        String legendText)
    {
        SplineLayer layer = new SplineLayer();
        initLayer(layer);
        // A null or empty data array leaves the layer with no data set.
        if ((data != null) && (data.length > 0) )
            layer.addDataSet(data, color, legendText);
        return layer;
    }

    // Same as the above, but with legendText = null
    public SplineLayer addSplineLayer(double[] data, int color)
    {
        return addSplineLayer(data, color, null);
    }

    // Same as the above, but with color = -1
    public SplineLayer addSplineLayer(double[] data)
    {
        return addSplineLayer(data, -1, null);
    }

    // Same as the above, without data
    public SplineLayer addSplineLayer()
    {
        return addSplineLayer(null, -1, null);
    }

    /*
     * Add a step line layer to the chart.
     * @param data - The data points array. If null or empty, no data set is
     * added.
     * @param color - The color of the data set.
     * @param legendText - The name of the data set, or null.
     * @return - The newly created step line layer.
     */
    public StepLineLayer addStepLineLayer(double[] data, int color,
        String legendText)
    {
        StepLineLayer layer = new StepLineLayer();
        initLayer(layer);
        // A null or empty data array leaves the layer with no data set.
        if ((data != null) && (data.length > 0) )
            layer.addDataSet(data, color, legendText);
        return layer;
    }

    // Same as the above, but with legendText = null
    public StepLineLayer addStepLineLayer(double[] data, int color)
    {
        return addStepLineLayer(data, color, null);
    }

    // Same as the above, but with color = -1
    public StepLineLayer addStepLineLayer(double[] data)
    {
        return addStepLineLayer(data, -1, null);
    }

    // Same as the above, without data
    public StepLineLayer addStepLineLayer()
    {
        return addStepLineLayer(null, -1, null);
    }

    /*
     * Add a layer that fills the area between two lines.
     * @param line1 - The first line.
     * @param line2 - The second line.
     * @param color - The fill color.
     * @param altColor - The alternative fill color.
     * @return - InterLineLayer.
     */
    public InterLineLayer addInterLineLayer(LineObj line1, LineObj line2,
        int color, int altColor)
    {
        InterLineLayer layer = new InterLineLayer(line1, line2, color, altColor)
            ;
        initLayer(layer);
        return layer;
    }

    public InterLineLayer addInterLineLayer(LineObj line1, LineObj line2,
        int color)
    {
        return addInterLineLayer(line1, line2, color, 0xffffffff);
    }

    // Add a vector layer; angles, lengths and scale are passed to setVector.
    public VectorLayer addVectorLayer(double[] x, double[] y, double[] angles,
        double[] lengths, int scale, int color, String label) throws
        CloneNotSupportedException
    {
        // Create the vector layer
        VectorLayer vecl = new VectorLayer();
        initLayer(vecl);

        // The y values form the data set, drawn in the given color
        vecl.addDataSet(y, 0xffffffff, label).setDataColor(color, color
            , color, color);
        // A null or empty x leaves the layer without x-values.
        if ((x != null) && (x.length > 0) )
            vecl.setXData(x);

        vecl.setVector(angles, lengths, scale);

        plotArea.setTickMode(2);
        return vecl;
    }

    public VectorLayer addVectorLayer(double[] x, double[] y, double[] angles,
        double[] lengths, int scale, int color) throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, angles, lengths,
            scale, color, null);
    }

    public VectorLayer addVectorLayer(double[] x, double[] y, double[] angles,
        double[] lengths, int scale) throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, angles, lengths,
            scale, 0xffffffff, null);
    }

    public VectorLayer addVectorLayer(double[] x, double[] y, double[] angles,
        double[] lengths) throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, angles, lengths,
            0, 0xffffffff, null);
    }

    //
    // Creating HTML image map
    //

    /*
     * Get the HTML image map of the chart from the plot area.
     * @param imageMapName - The name of the HTML image map.
     * @param toolTipFormat - The format for the tool tips.
     * @param linkFormat - The format for the links.
     * @param offsetX - The x offset of the image map.
     * @param offsetY - The y offset of the image map.
     * @return - The HTML image map.
     */
    public String getHTMLImageMap(String imageMapName, String toolTipFormat,
        String linkFormat, int offsetX, int offsetY)
    {
        return plotArea.getHTMLImageMap2(imageMapName, toolTipFormat, linkFormat
            , offsetX, offsetY);
    }


    //
    // Internal methods (not for public use)
    //
    void layoutLegendItems()
    {
        plotArea.prepareLayers();
    }
    void layoutPlotArea()
    {
        plotArea.layoutAxes();
    }
    void drawPlotArea()
    {
        // Plot area parts are drawn in between the layer passes done by drawLayersUpTo(...).
        plotArea.drawBackground();
        // 8191 is 0x1fff and 65534 is 0xfffe; these two values are passed to drawLayersUpTo(...) for the two
        // passes.
        drawLayersUpTo(8191);

        plotArea.drawGrid();
        drawLayersUpTo(65534);

        plotArea.drawLayers();
        plotArea.drawFrame();
    }
}
