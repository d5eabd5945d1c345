/*
 * Draws each data set of the layer as bars, with one bar slot per data group (or per data set when
 * combineMethod is 3), placed side by side within every x position. drawData works out the group
 * width from the bar gap or a fixed pixel width and splits it among the bars by the overlap ratio.
 * It then hands each slot to a stacked, percentage or extreme-value routine according to
 * combineMethod. Those routines turn values into pixel end points and pass them through
 * drawBarSegments to a VBar or HBar, chosen by the inherited reversed flag, which queues the
 * segments, paints them with optional depth and a shaped cap, and returns bounding boxes that are
 * stored in areaMaps for getShapeCoords. Automatic colors marked -2 have to be resolved by
 * prepareDataSets before drawing, and shapes registered through setBarShape are looked up per data
 * set and item, falling back to wildcards.
 */
package RalriTia;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

// A layer that draws its data sets as bars.
public class BarLayer extends Layer {
    /**
     * Gap between bar groups as a fraction of the x interval. setBarWidth replaces it with
     * Chart.NoValue, and the pixel width in barWidth then takes over.
     */
    private double barGap = 0.25;
    /**
     * Spacing between the bars of a group relative to one bar's width. A negative value comes from
     * setOverlapRatio and means the bars overlap, and Chart.NoValue means fixedBarWidth is used
     * unchanged.
     */
    private double overlapRatio = 0.2;
    /**
     * Set by setOverlapRatio. When overlapRatio is negative it flips the painting order of the
     * bars within a group, and isReversedOrder reports its negation.
     */
    private boolean useOverlap = false;
    private int barWidth = 0;
    private int fixedBarWidth = 0;
    /**
     * Minimum pixel length a segment needs before its label is drawn. The default -1 lets every
     * label through, because a pixel distance is never negative.
     */
    private int minLabelSize = -1;
    /**
     * One area map per data set and data item, rebuilt by each drawData call and read by
     * getShapeCoords.
     */
    private SquareAreaMap[][] areaMaps = null;

    /**
     * Gradient table handed to blendedGradientColor for simple-shaped bars and for legend icons.
     */
    private static final int[] defaultShapeTable = {0, 768, 101, 4096, 128, 5120, 149, 4096, 256, 768};
    /**
     * Fallback shape returned by getImageBounds, as x,y vertex pairs in the shape coordinates that
     * VBar.toCanvasX maps onto a bar, where x = -500 lands on the left pixel and x = 500 on the
     * right.
     */
    private static final int[] defaultBarShape = {-500, 0, 500, 0, 500, 1000, -500, 1000};

    /**
     * Legend icon size in pixels. A negative value borrows the other dimension, and zero in either
     * dimension falls back to the standard legend key.
     */
    private int iconHeight = -1;
    private int iconWidth = -1;
    /**
     * Custom shapes keyed by shapeKey(dataSet, dataItem), where -1 in either position acts as a
     * wildcard. The table is created lazily when the first non-null shape is stored.
     */
    Hashtable barShapes = null;

    // Constructor
    BarLayer() {
        // -2 means automatic; it is resolved in prepareDataSets.
        borderColor = -2;
    }

    //
    // @brief Adds a new data set to this layer.
    //
    // @param data The data for this data set.
    // @param color The color used by this data set.
    // @param name The name of this data set.
    //
    // @return The DataSet object for this data set.
    //
    public DataSet addDataSet(double[] data, int color, String name) {
        // Marks the border color as automatic (-2), so prepareDataSets can later give it the layer
        // border color or make it transparent.
        DataSet d = super.addDataSet(data, color, name);
        d.color2 = -2;
        return d;
    }

    static int resolveColor(DrawArea c, int color, int borderColor, double alphaCol) {
        // Turns a color index into a concrete color. -1 gives -0x1000000, the value the drawing
        // code here compares against to detect a transparent edge. -2 blends borderColor by the
        // given factor, and any other value goes through getARGBColor.
        if (color == -1) {
            // Transparent
            return -0x1000000;
        } if (color == -2) {
            // Auto color
            return c.blendColor(borderColor, alphaCol);
        } else
            return c.getARGBColor(color);
    }


    static boolean isSimpleShape(int[] shape) {
        // Only arrays of at least six entries, that is three vertices, are drawn as polygons by
        // VBar and HBar. Shorter arrays are treated as simple only when they are empty or start
        // with 0.
        return (shape == null) || (shape.length == 0) || ((shape.length < 6) && (shape[0] == 0));
    }

    // Sets the bar gap.
    //
    // @param barGap The gap between bar groups, as a ratio of the x position interval.
    // @param overlapRatio The gap between bars within a bar group. Ignored if it is NoValue.
    public void setBarGap(double barGap, double overlapRatio) {
        // Passing Chart.NoValue as the overlap ratio leaves the current ratio unchanged, which is
        // how the one-argument overload changes only the gap.
        this.barGap = barGap;
        if (overlapRatio != Chart.NoValue)
            this.overlapRatio = overlapRatio;
    }

    public void setBarGap(double barGap) {
        setBarGap(barGap, Chart.NoValue);
    }

    // Sets the bar width.
    //
    // @param barWidth The width of each bar group in pixels.
    // @param fixedBarWidth The width of each bar within a bar group in pixels.
    // Only a positive value takes effect.
    //
    public void setBarWidth(int barWidth, int fixedBarWidth) {
        this.barWidth = barWidth;
        // Clearing barGap to Chart.NoValue makes barWidth the group width in getStackOffset. A
        // positive fixedBarWidth also clears overlapRatio, so that fixed width is used per bar
        // instead of a width derived from the ratio.
        this.barGap = Chart.NoValue;
        this.fixedBarWidth = fixedBarWidth;
        if (this.fixedBarWidth > 0)
            this.overlapRatio = Chart.NoValue;
    }

    public void setBarWidth(int barWidth) {
        setBarWidth(barWidth, -1);
    }

    // Sets the overlap ratio of the bars within a bar group.
    public void setOverlapRatio(double overlapRatio, boolean firstBarOverlap) {
        // The ratio is stored negated, and drawData takes the negative sign as an overlap. For
        // example, setOverlapRatio(0.3) with a 30 pixel group of 3 bars gives a bar width of 30 /
        // (3 - 0.3 * 2) = 12 and a spacing of (30 - 36) / 2 = -3, so neighbouring bars overlap by
        // 3 pixels.
        this.overlapRatio = -overlapRatio;
        this.useOverlap = firstBarOverlap;
    }

    public void setOverlapRatio(double overlapRatio) {
        setOverlapRatio(overlapRatio, true);
    }

    public void setMinLabelSize(int minLableSize) {
        this.minLabelSize = minLableSize;
    }

    private int shapeKey(int colorIndex, int dataItem) {
        // Packs the data set index into the bits from 20 upward and the item index into the low 20
        // bits. For example, shapeKey(2, 5) is 2097157, and shapeKey(-1, -1) is -1 because the
        // masked item fills exactly the bits that the shifted -1 leaves clear.
        return ((colorIndex << 20) | (dataItem & 0xfffff));
    }

    // Sets the shape to be used by a data point.
    // @param shape The shape.
    // @param dataSet The index of the data set. -1 means all data sets.
    // @param dataItem The index of the data point. -1 means all data points.
    public void setBarShape(int shape, int dataSet, int dataItem) {
        // Chart.shapeVertices turns the shape code into vertex data, which is then stored through
        // the array overload.
        setBarShape2(Chart.shapeVertices(shape), dataSet, dataItem);
    }

    public void setBarShape(int shape, int dataSet) {
        setBarShape(shape, dataSet, -1);
    }

    public void setBarShape(int shape) {
        setBarShape(shape, -1, -1);
    }

    public void setBarShape(int[] shape, int dataSet, int dataItem) {
        // A null shape removes the entry under this exact key instead of storing it, so that
        // combination falls back to the wildcard lookups in getImageBounds.
        Integer key = new Integer(shapeKey(dataSet, dataItem));
        if (shape == null) {
            if (barShapes != null)
                barShapes.remove(key);
        } else {
            if (barShapes == null)
                barShapes = new Hashtable();

            barShapes.put(key, shape);
        }
    }

    public void setBarShape(int[] shape, int dataSet) {
        setBarShape(shape, dataSet, -1);
    }

    public void setBarShape(int[] shape) {
        setBarShape(shape, -1, -1);
    }

    public void setBarShape2(int[] shape, int dataSet, int dataItem) {
        setBarShape(shape, dataSet, dataItem);
    }

    public void setBarShape2(int[] shape, int dataSet) {
        setBarShape(shape, dataSet, -1);
    }

    public void setBarShape2(int[] shape) {
        setBarShape(shape, -1, -1);
    }

    // Offset of a bar from the center of its bar group
    int getStackOffset(int barIndex) {
        // Returns the pixel offset of bar barIndex from the center of its x position, using the
        // same sizing rules as drawData. With len bars, m runs from -(len-1)/2 to (len-1)/2 in
        // steps of 1, so 3 bars get -1, 0 and 1. For example, interval 60, barGap 0.25 and
        // overlapRatio 0.2 give w = 45 and fixedW = 45 / 3.4 = 13, raised to 13 + (45 - 39) / 2 =
        // 16, so bar 0 sits at -16.
        int len = (combineMethod == 3) ? dataSets.size() : dataGroups.size();
        if ((pointCount != 0) && (len >= 2)) {
            double m = (2.0 * barIndex - len + 1) / 2;

            // The distance between adjacent x positions
            double interval = (double)Math.abs(getXCoor(getMax() + 0.5) - getXCoor(getMin() - 0.5)) / pointCount;

            if (-1.7e-100 == barGap)
                return (int)(Math.round(m * interval / len));
            else {
                //  Bar group width
                int w = Math.max(1, barWidth);
                // A set gap overrides barWidth. With Chart.NoValue the pixel width from
                // setBarWidth is kept, but never less than 1.
                if (Chart.NoValue != barGap)
                    w = Math.max(1, (int)(interval * (1 - barGap)));

                //  Bar Shift
                if (-1.7e-100 == overlapRatio)
                    return (int)Math.round(m * w / len);
                else {
                    //  Calculate the bar width
                    int fixedW = fixedBarWidth;
                    if (Chart.NoValue != overlapRatio)
                        fixedW = Math.max(1, (int)(w / (len + overlapRatio * (len - 1))));
                    // The space left over after len bars is spread across the len - 1 gaps between
                    // them, so the bars fill w up to rounding.
                    if (0.0 != overlapRatio)
                        fixedW += (int)(((double)w - fixedW * len) / (len - 1));

                    return (int)Math.round(m * fixedW);
                }
            }
        } else
            return 0;
    }

    // Looks up the shape for a data point, falling back to the default bar shape
    private int[] getImageBounds(int dataset, int dataItem) {
        // Shapes are keyed by data set position when combineMethod is 3 and by the data set's
        // index field otherwise. The lookup goes from the most specific key to the most general.
        int color = (combineMethod == 3) ? dataset : getDataSet(dataset).index;
        if (barShapes == null)
            return defaultBarShape;

        // try exact match
        int[] shape = (int[])barShapes.get(new Integer(shapeKey(color, dataItem)));

        // if not found, try (any, dataItem)
        if (shape == null)
            shape = (int[])barShapes.get(new Integer(shapeKey(-1, dataItem)));

        // if not found, try (color, any)
        if (shape == null)
            shape = (int[])barShapes.get(new Integer(shapeKey(color, -1)));

        // if not found, try (any, any)
        if (shape == null)
            shape = (int[])barShapes.get(new Integer(shapeKey(-1, -1)));

        // if still not found, use default
        if (shape == null)
            shape = defaultBarShape;

        return shape;
    }


    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public void setIconSize(int iconSize) {
        setIconSize(iconSize, -1);
    }

    boolean isReversedOrder() {
        // Bars are painted in reverse order unless setOverlapRatio asked the first bar to overlap.
        return !useOverlap;
    }

    void prepareDataSets() {
        // Data set border colors are resolved before the layer's own borderColor. A
        // still-automatic layer color therefore leaves them at -2, and they become transparent
        // when no custom shapes exist. Only after that does the layer itself fall back to
        // Chart.LineColor.
        for (int i = 0; i < dataSets.size(); ++i) {
            DataSet d = getDataSet(i);
            if (d.color2 == -2)
                d.color2 = borderColor;

            if ((d.color2 == -2) && ((barShapes == null) || (barShapes.size() == 0)))
                // No shape is defined - use transparent border colors
                d.color2 = -1;
        }

        if (borderColor == -2)
            borderColor = Chart.LineColor;

        super.prepareDataSets();
    }

    void addLegendEntry(int layerId) {
        LegendBox legendBox = chart.getLegend();

        DataSet d = getDataSet(layerId);

        // Find the first non-NoValue data point to show in legend icon
        int samplePointNo = 0;
        // The search stops at the last point even if that point is also NoValue, so a data set
        // with every point missing uses its last index.
        while ((d.data != null) && (samplePointNo + 1 < d.data.length) && (d.data[samplePointNo] == Chart.NoValue))
            ++samplePointNo;

        int[] shape = getImageBounds(layerId, samplePointNo);

        // A flat bar with a simple shape uses the shaded rectangle icon
        boolean isShapeSimple = (depthX == 0) && (depthY == 0) && (isSimpleShape(shape));

        // The standard legend key is used when either icon dimension is zero, or when a flat bar
        // has a custom polygon shape. Every other case builds a custom icon.
        if ((iconHeight == 0) || (iconWidth == 0) || ((depthX == 0) && (depthY == 0) && !isShapeSimple)) {
            legendBox.addEntry(legendKey(layerId), new Layer.LayerLegend(this, layerId), d.color);
        } else {
            // A size given in only one dimension is reused for the other, so setIconSize(12) draws
            // a 12 by 12 icon.
            int drawH = (iconHeight > 0) ? iconHeight : iconWidth;
            int drawW = (iconWidth > 0) ? iconWidth : iconHeight;

            if (drawW <= 0) {
                // With no icon size set at all, the legend key size is used instead, or 10 pixels
                // where that size is not positive.
                int keyHeight = legendBox.getKeyHeight();
                drawW = (keyHeight > 0) ? keyHeight : 10;

                int keyWidth = legendBox.getKeyWidth();
                drawH = (keyWidth > 0) ? keyWidth : 10;

                if ((barShapes != null) && (barShapes.size() > 0) && !isShapeSimple)
                    // Use a square icon for custom shapes
                    drawW = drawH = Math.min(drawH, drawW) + 1;
            }

            // Draw legend icon
            drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);

            ImageMapHandler handler = null;
            if (isShapeSimple)
                handler = new BarIcon2DCircle(this, drawH, drawW, d.color, d.color2);
            else {
                int color = resolveColor(drawArea, d.color2, d.color, 0.75);
                // On the default shape, a transparent border is replaced by an automatic one when
                // bit 0x1000 of the absolute borderColor2 is set. This is the same bit that makes
                // drawSegment widen borderless bars.
                if ((color == -0x1000000) && (((Math.abs(borderColor2) & 0x1000) != 0) && (shape == defaultBarShape)))
                    color = resolveColor(drawArea, -2, d.color, 0.75);

                handler = new MarkerShape(shape, drawH, drawW, d.color, color);
            }

            legendBox.addEntry(legendKey(layerId), new Layer.LayerLegend(this, layerId),
                               d.color, 0, handler);
        }
    }

    // Implements the drawing
    void drawData() {
        // Without points nothing is drawn, and areaMaps keeps whatever the previous call left in
        // it.
        if (pointCount <= 0)
            return;

        // Create area maps
        areaMaps = new SquareAreaMap[dataSets.size()][];
        for (int d0 = 0; d0 < dataSets.size(); ++d0) {
            DataSet ds = getDataSet(d0);
            SquareAreaMap[] maps = new SquareAreaMap[(ds.data == null) ? 0 : ds.data.length];
            areaMaps[d0] = maps;
            for (int i0 = 0; i0 < maps.length; ++i0)
                maps[i0] = new SquareAreaMap();
        }

        // Bar group width
        int interval = this.barWidth;
        int evenSplit = 0;
        // The group width is the (1 - barGap) share of each x slot, so a 400 pixel span over 10
        // points with barGap 0.25 gives 30. A negative gap whose width still rounds to the full
        // slot, such as -0.001 giving 40, switches to evenSplit, where each bar reaches halfway to
        // its neighbours.
        if (1.7E+308 != this.barGap) {
            int d0node = Math.abs(getXCoor(getMax() + 0.5) - getXCoor(getMin() - 0.5));
            interval = Math.max(1, (int)(d0node * (1 - this.barGap) / pointCount));
            if ((barGap < 0) && (interval == d0node / pointCount)) {
                evenSplit = 1;
                interval = Math.max(1, Math.round(d0node / pointCount));
            }
        }
        if (interval <= 0)
            interval = 1;

        int barLen = (combineMethod == 3) ? dataSets.size() : dataGroups.size();
        int fixedBarWidth = this.fixedBarWidth;
        int evenGroupSplit = evenSplit;
        // Each bar gets interval / (barLen + overlapRatio * (barLen - 1)). With 30 pixels, 3 bars
        // and ratio 0.2 that is 8, and the spacing below becomes (30 - 24) / 2 = 3. An overlap
        // whose bars exactly tile the group switches to evenGroupSplit.
        if (1.7E+308 != overlapRatio) {
            fixedBarWidth = Math.max(1, (int)(interval / (barLen + overlapRatio * (barLen - 1))));
            if ((overlapRatio < 0) && (fixedBarWidth == interval / barLen))
                evenGroupSplit = 1;
        }
        int overlapSpacing = 0;
        if (barLen > 0 && 0.0 != overlapRatio)
            overlapSpacing = (int)(((double)interval - fixedBarWidth * barLen) / (barLen - 1));

        // Draw the bars
        for (int dataItem = 0; dataItem < pointCount; ++dataItem) {
            // An item index taking into account reverse x-axis
            int reversedItem = chart.xAxis().isInvertedRange() ? pointCount - dataItem - 1 : dataItem;

            // The actual x value
            double xValue = getXValue(reversedItem);
            if (xValue != Chart.NoValue) {
                // The bar center position on the drawing surface
                int centerX = getXCoor(xValue);

                // barRight is inclusive, so the group covers exactly interval pixels.
                int barLeft = centerX - interval / 2;
                int barRight = barLeft + interval - 1;
                if (evenSplit != 0) {
                    // Bar edges lie midway to the adjacent bars
                    if (reversed) {
                        int t = barRight;
                        barRight = barLeft;
                        barLeft = t;
                    }

                    // j is the neighbour whose midpoint becomes barLeft: the next item on an
                    // inverted axis, the previous item otherwise.
                    int j = chart.xAxis().isInvertedRange() ? (reversedItem + 1) : (reversedItem - 1);
                    if (MathUtil.isBetween(0, j, pointCount - 1)) {
                        // Has adjacent x value
                        xValue = getXValue(j);
                        if (xValue != Chart.NoValue)
                            barLeft = (centerX + getXCoor(xValue)) / 2;
                    } else {
                        // No adjacent x value
                        if (reversed) {
                            // Without a neighbour, an edge that lies within a fifth of the
                            // interval from the plot border is snapped onto that border.
                            if (((this.plotLeft + plotWidth) - barLeft) < (interval / 5))
                                barLeft = this.plotLeft + plotWidth;
                        } else {
                            if (barLeft - this.plotLeft < (interval / 5))
                                barLeft = this.plotLeft;
                        }
                    }

                    // Right edge of the bar - do the same as left edge
                    j = reversedItem * 2 - j;
                    // Mirroring j around reversedItem picks the neighbour on the other side. For
                    // example, item 4 with j = 3 gives 5.
                    if (MathUtil.isBetween(0, j, pointCount - 1)) {
                        // Has adjacent x value
                        xValue = getXValue(j);
                        if (xValue != Chart.NoValue)
                            barRight = (centerX + getXCoor(xValue)) / 2;
                    } else {
                        // No adjacent x value
                        if (reversed) {
                            if (barRight - this.plotLeft < (interval / 5))
                                barRight = this.plotLeft;
                        } else {
                            if (((this.plotLeft + plotWidth) - barRight) < (interval / 5))
                                barRight = this.plotLeft + plotWidth;
                        }
                    }

                    // Restores barLeft <= barRight, which the reversed swap or the midpoint rules
                    // can leave inverted.
                    if (barRight < barLeft) {
                        int t = barRight;
                        barRight = barLeft;
                        barLeft = t;
                    }
                }

                //  Draw the bars at the pixel surface
                int barTotalSpan = barRight - barLeft + 1;

                // Centers the bars within the group. For example, a 40 pixel span holding the 30
                // pixels above shifts barLeft by 5. evenGroupSplit bars already fill the whole
                // span.
                if ((barLen > 0) && (evenGroupSplit == 0))
                    barLeft += (barTotalSpan - (barLen * fixedBarWidth + (barLen - 1) * overlapSpacing)) / 2;

                for (int id = 0; id < barLen; ++id) {
                    // i runs backwards when reversed is set, and the overlap case flips that
                    // again. Because nextBarPos is derived from i, this changes only the order in
                    // which bars are painted, not where they go.
                    int i = (reversed ^ (useOverlap && (overlapRatio < 0) && (evenGroupSplit == 0)))
                        ? (barLen - id - 1)
                        : id;

                    int firstDS = (combineMethod == 3) ? i : getFirstDataSetIndex(i);
                    // A group whose first data set index lies past the end has nothing to draw.
                    if (firstDS < dataSets.size()) {
                        int endDS = (combineMethod == 3) ? (i + 1) : getEndDataSetIndex(i);
                        int nextBarPos = i * (fixedBarWidth + overlapSpacing);
                        int nextBarWidth = fixedBarWidth;
                        if (evenGroupSplit != 0) {
                            // Adjust to avoid rounding errors
                            nextBarPos = barTotalSpan * i / barLen;
                            nextBarWidth = (i + 1 < barLen) ? (barTotalSpan * (i + 1) / barLen - nextBarPos + 1)
                                : (barTotalSpan - nextBarPos);
                        }

                        // combineMethod 1 and 3 stack values, 4 draws percentages, and any other
                        // value draws overlaid extremes.
                        switch (combineMethod) {
                        case 1:
                        case 3:
                            drawStackedBars(firstDS, endDS, reversedItem, barLeft + nextBarPos, nextBarWidth);
                            break;

                        case 4:
                            drawPercentBars(firstDS, endDS, reversedItem, barLeft + nextBarPos, nextBarWidth);
                            break;

                        default:
                            drawExtremeBars(firstDS, endDS, reversedItem, barLeft + nextBarPos, nextBarWidth);
                            break;
                        }
                    }
                }
            }
        }
    }

    // Bounding box of the bar drawn for a data set and data item.
    // A negative data set index merges the boxes of all data sets.
    int[] getShapeCoords(int d0node, int labelIndex) {
        // An index past areaMaps, or an item past that data set's data, gives null. Before any
        // drawData call, a negative index yields an all-zero array.
        if (d0node < 0) {
            SquareAreaMap map = new SquareAreaMap();
            for (int d0 = 0; d0 < ((areaMaps == null) ? 0 : areaMaps.length); ++d0) {
                SquareAreaMap[] maps = areaMaps[d0];
                if ((maps != null) && (labelIndex < maps.length))
                    map.mergeWith(maps[labelIndex]);
            }
            return map.toArray();
        } else if (d0node >= ((areaMaps == null) ? 0 : areaMaps.length))
            return null;
        else {
            SquareAreaMap[] maps = areaMaps[d0node];
            if ((maps != null) && (labelIndex < maps.length))
                return maps[labelIndex].toArray();
            else
                return null;
        }
    }

    private Bar createBar(int left, int right, int[] shape) {
        // left and right are inclusive pixels, and a bar that is partly inside the plot is clipped
        // to it. HBar receives them as its top and bottom, together with the two depths in swapped
        // order.
        if (((left < this.plotLeft) && (right < this.plotLeft))
            || ((left > this.plotLeft + this.plotWidth) && (right > this.plotLeft + this.plotWidth)))
            // Bar lies entirely outside the plot area
            return null;

        left = MathUtil.clamp(plotLeft, left, plotLeft + this.plotWidth);
        right = MathUtil.clamp(plotLeft, right, plotLeft + this.plotWidth);
        double zeroLine = getAxisExtent();
        boolean zeroInclusive = isExtentReversed();

        // Allocate Bar class for the bar
        return reversed ? (Bar)new HBar(drawArea, shape, left, right, zeroLine, zeroInclusive, depthY, depthX, borderColor2)
               : (Bar)new VBar(drawArea, shape, left, right, zeroLine, zeroInclusive, depthX, depthY, borderColor2);
    }

    private void drawBarLabel(int layerId, int d0node, int dataItem, double labelValue, TextPos textPos) {
        // Fetches the label object of data set d0node, while layerId goes to drawLabelAt as the id
        // of the label.
        drawLabelAt(layerId, dataItem, labelValue, getLabel(d0node, dataItem), textPos.x, textPos.y,
                    textPos.alignment);
    }

    private void drawLabel(int layerId, int dataItem, double labelValue, TextPos textPos) {
        drawBarLabel(layerId, layerId, dataItem, labelValue, textPos);
    }

    private Bar drawBarSegments(int firstDS, int dataItem, int left, int width, Vector segments) {
        // The shape comes from the group's first data set, so all segments of one bar share it.
        Bar bar = createBar(left, left + width - 1, getImageBounds(firstDS, dataItem));
        if (bar == null)
            return null;

        // The first pass only queues segments and records their area maps. Nothing is painted
        // until finish.
        for (int i0 = 0; i0 < segments.size(); ++i0) {
            BarPosition segment = (BarPosition)segments.elementAt(i0);
            DataSet ds = getDataSet(segment.index);
            drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);
            areaMaps[segment.index][dataItem] = bar.addSegment(segment.position, ds.color, ds.color2);
        }

        DataSet ds = getDataSet(firstDS);
        drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);

        // The flag passed to finish makes drawSegment skip widening one side of a borderless bar.
        boolean simpleShape = (barGap == -1.7e-100) ||
            ((combineMethod == 3) && (overlapRatio == -1.7e-100));
        bar.finish(simpleShape);

        // In the second pass, iPrevious starts at the rounded zero-line pixel and then follows
        // each segment end, so sinceLast is the pixel length of the current segment.
        double previousPos = getAxisExtent();
        isExtentReversed();
        int iPrevious = (int)Math.round(previousPos);
        for (int i1 = 0; i1 < segments.size(); ++i1) {
            BarPosition segment = (BarPosition)segments.elementAt(i1);
            DataSet ds1 = getDataSet(segment.index);
            drawArea.setColorTableEntry(ds1.color, Chart.SameAsMainColor);

            ChartObject label = getLabel(segment.index, dataItem);
            if (label != null) {
                int sinceLast = Math.abs((int)segment.position - iPrevious);
                int extraYSpacing = -1;
                // With the default minLabelSize of -1 every label passes. A set minimum filters
                // out short segments and also turns sinceLast into -1 before it is passed on.
                if (sinceLast >= minLabelSize) {
                    if (minLabelSize >= 0)
                        sinceLast = -1;

                    // For horizontal bars the two values trade places, as do the coordinates
                    // below.
                    if (reversed) {
                        int t = sinceLast;
                        sinceLast = extraYSpacing;
                        extraYSpacing = t;
                    }

                    // Alignment 5 centers the label on its own segment: x at the bar center and y
                    // halfway between this end and the previous one, so ends at 200 and 150 give
                    // 175.
                    if (label.alignment == 5) {
                        int labelX = left + (width + (reversed ? 0 : 1)) / 2;
                        int labelY = ((int)segment.position + iPrevious) / 2;
                        if (reversed) {
                            int t = labelX;
                            labelX = labelY;
                            labelY = t;
                        }

                        drawLabel(segment.index, dataItem, segment.value, label, labelX, labelY, 5,
                                  sinceLast, extraYSpacing);

                    } else {
                        TextPos textPos = bar.getLabelPos(segment.position);
                        drawLabel(segment.index, dataItem, segment.value, label, textPos.x, textPos.y, textPos.alignment,
                                  sinceLast, extraYSpacing);
                    }
                }
            }

            iPrevious = (int)segment.position;
        }

        return bar;
    }

    private void drawStackedBars(int firstDS, int endDS, int dataItem, int left, int width) {
        //  Create
        Vector segments = new Vector();
        DataSet ds = getDataSet(firstDS);

        //  Draw Summed segments
        double yValue = 0;
        double yMinValue = 0;
        // Positive and negative values are summed separately, and each segment ends at its running
        // total. For example, values 3, -2 and 4 end at 3, -2 and 7. Each segment keeps its raw
        // value for its label.
        for (int i = firstDS; i < endDS; ++i) {
            double data = getValueAtDataItem(i, dataItem);
            if (data != Chart.NoValue) {
                if (data < 0) {
                    yMinValue += data;
                    segments.add(new BarPosition(data, yToPixel(yMinValue, ds.yAxis), i));
                } else {
                    yValue += data;
                    segments.add(new BarPosition(data, yToPixel(yValue, ds.yAxis), i));
                }
            }
        }

        // An item with only NoValue entries draws nothing.
        if (segments.size() <= 0)
            return;

        //  Draw Segments and Labels
        Bar bar = drawBarSegments(firstDS, dataItem, left, width, segments);
        if (bar == null)
            // bar outside the plot area
            return;

        //  Draw total label
        int setNo = getDataSet(firstDS).index;
        if ((3 == combineMethod) && (dataGroups.size() == 1))
            setNo = firstDS;

        drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);
        // The positive total is labelled when it is positive or when there are no negatives, so an
        // all-zero item still shows 0. A negative total gets its own label at its end.
        if ((yValue > 0) || (yMinValue == 0))
            drawBarLabel(-getDataSet(firstDS).index - 2, -setNo - 2, dataItem, yValue,
                         bar.getTextPos(yToPixel(yValue, ds.yAxis)));

        //  Draw total negative label
        if (yMinValue < 0)
            drawBarLabel(-getDataSet(firstDS).index - 2, -setNo - 2, dataItem, yMinValue,
                         bar.getTextPos(yToPixel(yMinValue, ds.yAxis)));
    }

    private void drawPercentBars(int firstDS, int endDS, int dataItem, int left, int width) {
        //  Create
        Vector segments = new Vector();
        DataSet ds = getDataSet(firstDS);
        // When the sum is not positive, sumData becomes minus the count from countZeros, and each
        // non-NoValue segment then advances by an equal step. A count of 4 gives 25, 50, 75 and
        // 100 percent, and a count of 0 puts every end at 100.
        double sumData = sumValues(firstDS, endDS, dataItem);
        if (0 >= sumData)
            sumData = -countZeros(firstDS, endDS, dataItem);

        //  Draw Summed segments
        double yValue = 0;
        int negSize = 0;
        for (int i0 = firstDS; i0 < endDS; ++i0) {
            double data = getValueAtDataItem(i0, dataItem);
            if (data != Chart.NoValue) {
                //    Calculate the percentage for the bar label
                double percent;
                if (sumData < 0)
                    ++negSize;
                if (sumData < 0)
                    percent = 100.0 * negSize / (-sumData);
                else if (sumData == 0)
                    percent = 100;
                else {
                    // Otherwise each end is the running sum of absolute values over sumData, so
                    // values 1 and 3 with a sum of 4 end at 25 and 100.
                    yValue += Math.abs(data);
                    percent = yValue / sumData * 100;
                }

                segments.add(new BarPosition(data, yToPixel(percent, ds.yAxis), i0));
            }
        }
        if (segments.size() <= 0)
            return;

        //  Draw Segments and Labels
        Bar bar = drawBarSegments(firstDS, dataItem, left, width, segments);
        if (bar == null)
            // bar outside the plot area
            return;

        drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);
        // The total label sits at the 100 percent position and shows the accumulated yValue, which
        // stays 0 in the zero-sum cases.
        drawLabel(-getDataSet(firstDS).index - 2, dataItem, yValue, bar.getTextPos(yToPixel(100.0, ds.yAxis)));
    }

    private void drawExtremeBars(int firstDS, int endDS, int dataItem, int left, int width) {
        //  Create
        Vector segments = new Vector();
        // Both extremes start at 0, so the max label appears only for some value of at least 0 and
        // the min label only for a negative value.
        double maxValue = 0;
        double minValue = 0;
        int maxValueIndex = -1;
        int minValueIndex = -1;

        //  Draw segments
        for (int i0 = firstDS; i0 < endDS; ++i0) {
            double data = getValueAtDataItem(i0, dataItem);
            if (data != Chart.NoValue) {
                // >= takes the last of several equal maximum values
                if (data >= maxValue) {
                    maxValue = data;
                    maxValueIndex = i0;
                }

                if (data < minValue) {
                    minValue = data;
                    minValueIndex = i0;
                }

                segments.add(new BarPosition(data, yToPixel(data, getDataSet(i0).yAxis), i0));
            }
        }
        if (segments.size() <= 0)
            return;

        //  Sort segments by absolute value
        Collections.sort(segments);

        //  Draw Segments and Labels
        Bar bar = drawBarSegments(firstDS, dataItem, left, width, segments);
        if (bar == null)
            // bar outside the plot area
            return;

        //  Draw max/min label
        if (maxValueIndex >= 0) {
            DataSet ds = getDataSet(maxValueIndex);
            drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);
            drawLabel(-getDataSet(firstDS).index - 2, dataItem, maxValue, bar.getTextPos(yToPixel(maxValue,
                          getDataSet(maxValueIndex).yAxis)));
        }

        if (minValueIndex >= 0) {
            DataSet ds = getDataSet(minValueIndex);
            drawArea.setColorTableEntry(ds.color, Chart.SameAsMainColor);
            drawLabel(-getDataSet(firstDS).index - 2, dataItem, minValue, bar.getTextPos(yToPixel(minValue,
                          getDataSet(minValueIndex).yAxis)));
        }
    }

    static int[] getDefaultShapeTable() {
        return defaultShapeTable;
    }

    /**
     * Pixel bounding box of a drawn bar. Its corners may come in either order, and an all-zero box
     * counts as empty.
     */
    private static class SquareAreaMap {
        private int left;
        private int top;
        private int right;
        private int bottom;

        SquareAreaMap() {
            this(0, 0, 0, 0);
        }

        SquareAreaMap(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        boolean isEmpty() {
            return (left == 0) && (right == 0) && (top == 0) && (bottom == 0);
        }

        SquareAreaMap mergeWith(SquareAreaMap m) {
            // An empty map first takes m's box, so the union does not stretch back to 0,0. It then
            // grows to the union with normalized edges, so (10,20,30,40) merged with (5,50,25,60)
            // gives (5,20,30,60).
            if (isEmpty()) {
                left = m.left;
                top = m.top;
                right = m.right;
                bottom = m.bottom;
            }

            if (!m.isEmpty()) {
                int t = Math.min(Math.min(left, right), Math.min(m.left, m.right));
                right = Math.max(Math.max(left, right), Math.max(m.left, m.right));

                left = t;
                t = Math.min(Math.min(top, bottom), Math.min(m.top, m.bottom));
                bottom = Math.max(Math.max(top, bottom), Math.max(m.top, m.bottom));

                top = t;
            }

            return this;
        }

        int[] toArray() {
            // Negative coordinates, which clampY and clampX can produce, are reported as 0.
            return new int[]{Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0, bottom)};
        }
    } // class BarLayer::SquareAreaMap

    //================================================================================
    //
    // Legend icon drawn as a shaded rectangle.
    //
    //================================================================================
    class BarIcon2DCircle extends ImageMapHandler {
        /**
         * Legend icon for flat bars with a simple shape: a rectangle filled with the default
         * gradient. The layer is read only for its reversed flag.
         */
        private BarLayer layer;
        private int width;
        private int height;
        private int color;
        private int colorIndex;

        BarIcon2DCircle(BarLayer layer, int width, int height, int color, int colorIndex) {
            this.layer = layer;
            this.width = width;
            this.height = height;
            this.color = color;
            this.colorIndex = colorIndex;
        }

        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }

        void draw(DrawArea c, int x, int y) {
            int fillColor;
            // The gradient runs along y for horizontal bars and along x otherwise, scaled by the
            // icon size minus one over 256.
            if (layer.reversed)
                fillColor = c.blendedGradientColor(getDefaultShapeTable(), null, color, 0, (height - 1) / 256.0, 0, y);
            else
                fillColor = c.blendedGradientColor(getDefaultShapeTable(), null, color, 90, (width - 1) / 256.0, x, 0);

            // The border follows colorIndex: -2 blends the fill color, and -1 gives the
            // transparent value.
            int edgeColor = resolveColor(c, colorIndex, fillColor, 0.75);
            c.rect(x, y, x + width - 1, y + height - 1, edgeColor, fillColor);
        }
    } // class BarIcon2DCircle

    /**
     * Label anchor made of a pixel position and the alignment code passed on to drawLabelAt.
     */
    private static class TextPos {
        int x;
        int y;
        int alignment;

        TextPos(int x, int y, int alignment) {
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    } // class BarLayer::TextPos

    /**
     * A segment end in pixels, together with its raw value and data set index.
     */
    private static class BarPosition implements Comparable {
        double value;     // the actual value
        double position;  // the position of the bar
        int index;        // the index of the data set

        BarPosition(double value, double position, int index) {
            this.value = value;
            this.position = position;
            this.index = index;
        }

        public int compareTo(Object barPosition) {
            // Ordering uses magnitudes, so -5 sorts after 3.
            double n1 = Math.abs(value);
            double n2 = Math.abs(((BarPosition)barPosition).value);

            if (n1 < n2)
                return -1;
            else if (n1 > n2)
                return 1;
            else
                return 0;
        }
    } // class BarLayer::BarPosition

    /**
     * A queued pixel range from start to end with its color and border indices. Ordering by start
     * + end sorts segments by their midpoints.
     */
    private static class BarSegment implements Comparable {
        private int start;
        private int end;
        private int colorIndex;
        private int labelIndex;

        BarSegment(int start, int end, int colorIndex, int labelIndex) {
            this.start = start;
            this.end = end;
            this.colorIndex = colorIndex;
            this.labelIndex = labelIndex;
        }

        public int compareTo(Object barSegment) {
            BarSegment o = (BarSegment)barSegment;
            int n1 = start + end;
            int n2 = o.start + o.end;

            if (n1 < n2)
                return -1;
            else if (n1 > n2)
                return 1;
            else
                return 0;
        }

        static int getStart(BarSegment o) {
            return o.start;
        }

        static int getEnd(BarSegment o) {
            return o.end;
        }

        static int getColorIndex(BarSegment o) {
            return o.colorIndex;
        }

        static int getLabelIndex(BarSegment o) {
            return o.labelIndex;
        }
    } // class BarLayer::BarSegment

    /**
     * addSegment is called once per segment, finish then paints everything, and after that
     * getTextPos and getLabelPos give label anchors.
     */
    private static abstract class Bar {
        abstract SquareAreaMap addSegment(double end, int colorIndex, int labelIndex);

        abstract SquareAreaMap finish(boolean simpleShape);

        abstract TextPos getTextPos(double dataValue);

        abstract TextPos getLabelPos(double dataValue);
    } // class BarLayer::Bar

    //================================================================================
    //
    // For vertical bars.
    //
    //================================================================================
    private static class VBar extends Bar {
        /**
         * A vertical bar between pixel columns left and right, with shiftX and shiftY as its depth
         * offsets.
         */
        private DrawArea canvas;
        private int[] shape;
        private int left;
        private int right;
        private double zeroLine;
        private boolean zeroInclusive;
        /**
         * minY and maxY start at the zero line and widen to the outermost segment ends, in pixels.
         */
        private double minY;
        private double maxY;
        private int shiftX;
        private int shiftY;
        private int barFlags;
        private int firstColorIndex;
        private int firstLabelIndex;
        private Vector segments = new Vector();

        /**
         * Edge painting order for polygon shapes, computed on the first depth segment and reused
         * for every later segment of this bar.
         */
        private long[] sortedKeys;
        private boolean clockwise;
        private double slope;

        VBar(DrawArea canvas, int[] shape, int left, int right, double zeroLine, boolean zeroInclusive,
             int shiftX, int shiftY, int barFlags) {
            this.canvas = canvas;
            this.shape = shape;
            this.left = left;
            this.right = right;
            this.zeroLine = zeroLine;
            this.zeroInclusive = zeroInclusive;

            this.minY = zeroLine;
            this.maxY = zeroLine;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.barFlags = barFlags;
            this.firstColorIndex = -1;
            this.firstLabelIndex = -1;
        }

        SquareAreaMap addSegment(double end, int colorIndex, int labelIndex) {
            // Extend from minY if the end is at or below it, otherwise from maxY
            double start = (end <= minY) ? minY : maxY;

            // Ends are clamped before comparing, so a segment lying entirely off the canvas
            // collapses to zero length and is not queued, although its area map is still returned.
            int c2 = clampY(end);
            int c1 = clampY(start);

            if (c2 != c1)
                segments.add(new BarSegment(c1, c2, colorIndex, labelIndex));

            // firstColorIndex ends up with the segment reaching the lowest pixel, with
            // zeroInclusive settling ties at minY. finish paints the depth cap in these colors.
            if ((firstColorIndex == -1) || (end < minY) || ((end == minY) && !zeroInclusive)) {
                // Remember the colors of the outermost segment
                firstColorIndex = colorIndex;
                firstLabelIndex = labelIndex;
            }

            if (end <= minY)
                minY = end;
            else
                maxY = end;

            return new SquareAreaMap(left, c1, right, c2);
        }

        SquareAreaMap finish(boolean simpleShape) {
            // Segments are painted in midpoint order, reversed when shiftY is positive.
            Collections.sort(segments);
            if (shiftY > 0)
                Collections.reverse(segments);

            for (int i = 0; i < segments.size(); ++i) {
                BarSegment segment = (BarSegment)segments.elementAt(i);
                drawSegment(BarSegment.getStart(segment), BarSegment.getEnd(segment),
                            BarSegment.getColorIndex(segment), BarSegment.getLabelIndex(segment),
                            simpleShape);
            }

            int topY = clampY(minY);
            int bottomY = clampY(maxY);

            // With depth, a cap is drawn at the lowest pixel, topY. It is the shape polygon
            // shifted by the depth, or an ellipse when the shape has no polygon.
            if ((shiftX != 0) || (shiftY != 0)) {
                if ((shape != null) && (shape.length >= 6)) {
                    int n = shape.length / 2;
                    int[] x = new int[n];
                    int[] y = new int[n];

                    for (int i = 0; i < n; ++i) {
                        int imageX = shape[i * 2];
                        int imageY = shape[i * 2 + 1];
                        x[i] = toCanvasX(imageX, imageY);
                        y[i] = topY - offsetY(imageX, imageY);
                    }

                    // The cap's blend factor is chosen from two bits of barFlags.
                    int baseColor = canvas.blendColor(firstColorIndex, ((Math.abs(barFlags) >> 18) & 3) == 2 ? 1.6 : 0.85);
                    int edgeColor = colorFor(firstLabelIndex, baseColor, 0.75);

                    canvas.polygon(x, y, edgeColor, baseColor);
                } else {
                    // Half the bar width and half the vertical depth form the ellipse radii.
                    int w = (right - left) / 2;
                    int h = shiftY / 2;

                    int baseColor = canvas.blendColor(firstColorIndex, isSimpleShape(shape) ? 1.75 : 0.85);
                    int edgeColor = colorFor(firstLabelIndex, baseColor, 0.65);

                    canvas.circle(left + w, topY - h, Math.abs(w), Math.abs(h), edgeColor, baseColor);
                }
            }

            return new SquareAreaMap(left, topY, right, bottomY);
        }

        TextPos getTextPos(double dataValue) {
            // A pixel on the zeroInclusive side of the zero line puts the label at maxY with code
            // 8. Otherwise it goes at minY, moved by the depth, with code 2.
            if (isAboveZero(dataValue))
                return new TextPos((left + right + 1) / 2, (int)Math.round(maxY), 8);
            else
                return new TextPos((left + right + 1) / 2 + shiftX, (int)Math.round(minY - shiftY), 2);
        }

        TextPos getLabelPos(double dataValue) {
            // Anchors at the segment's own end, with the codes swapped relative to getTextPos.
            return new TextPos((left + right + 1) / 2, (int)Math.round(dataValue), isAboveZero(dataValue)
                ? 2 : 8);
        }

        private int toCanvasX(int imageX, int imageY) {
            // Maps shape coordinates to a pixel column, leaning by shiftX per 1000 units of y,
            // with +500 rounding. For example, with left 100, right 140 and shiftX 10, the vertex
            // (-500, 0) gives 100 and (500, 1000) gives 100 + 50500 / 1000 = 150.
            return (left + (((right - left) * (imageX + 500) + shiftX * imageY + 500) / 1000));
        }

        private int offsetY(int imageX, int imageY) {
            // Depth rise for a vertex, rounded, so shiftY 10 gives 0 at y = 0 and 10 at y = 1000.
            return (shiftY * imageY + 500) / 1000;
        }

        private void drawSegment(int top, int bottom, int colorIndex, int labelIndex, boolean simpleShape) {
            // A flat bar is a plain rectangle, with a gradient fill for simple shapes.
            if ((shiftX == 0) && (shiftY == 0)) {
                int baseColor = isSimpleShape(shape)
                    ? canvas.blendedGradientColor(getDefaultShapeTable(), null, colorIndex, 90, (right - left) / 256.0, left, 0)
                    : colorIndex;
                int edgeColor = colorFor(labelIndex, baseColor, 0.75);
                // A borderless bar with bit 0x1000 of barFlags is widened by one pixel. For
                // example, left 100 and right 140 become 99 to 141, or 100 to 141 when simpleShape
                // is set, and both ends also extend one pixel past top and bottom.
                if ((edgeColor == -0x1000000) && ((Math.abs(barFlags) & 0x1000) != 0)) {
                    int signLeftX = (right - left >= 0) ? 1 : -1;
                    int signTopY = (bottom - top >= 0) ? 1 : -1;
                    canvas.rect(simpleShape && (signLeftX >= 0) ? left : (left - signLeftX), bottom + signTopY,
                                simpleShape && (signLeftX <= 0) ? right : (right + signLeftX), top - signTopY,
                                edgeColor, baseColor, barFlags);
                } else
                    canvas.rect(left, bottom, right, top, (edgeColor == -0x1000000) ? baseColor : edgeColor,
                                baseColor, barFlags);
            } else {
                if ((shape == null) || (shape.length < 6)) {
                    // Without a polygon, the depth is drawn as a cylinder whose radii are half the
                    // width and half of shiftY, outlined by two side lines and an arc.
                    int w = (right - left) / 2;
                    int h = shiftY / 2;

                    //Draw a simple shape
                    int baseColor = isSimpleShape(shape)
                        ? canvas.blendedGradientColor(getDefaultShapeTable(), null, colorIndex, 90,
                                   (right - left) / 256.0, left, 0)
                        : colorIndex;
                    int edgeColor = colorFor(labelIndex, baseColor, 0.65);

                    canvas.cylinder(left + w, bottom - h, Math.abs(w), Math.abs(h), 90, 270, 0, top - bottom,
                                    baseColor, baseColor);

                    canvas.line(left, top - h, left, bottom - h, edgeColor);
                    canvas.line(left + w * 2, top - h, left + w * 2, bottom - h, edgeColor);
                    canvas.arc(left + w, Math.max(top, bottom) - h, Math.abs(w), Math.abs(h), 90, 270, edgeColor);
                } else {
                    if (sortedKeys == null) {
                        int areaN = 0;
                        sortedKeys = new long[shape.length / 2];
                        for (int i = 0; i < shape.length; i += 2) {
                            int prevImageX = shape[(i + (shape.length - 2)) % shape.length];
                            int prevImageY = shape[(i + (shape.length - 1)) % shape.length];
                            int imageX = shape[i];
                            int imageY = shape[i + 1];

                            int k = i / 2;
                            // The key holds 65536 minus the edge's mid y in its high part, then
                            // its mid x with a sign that follows shiftX, then the vertex offset i
                            // in the low 16 bits. Sorting thus orders edges by descending mid y,
                            // then by mid x. This works while shape.length stays below 65536.
                            sortedKeys[k]
                                = (((long)65536 - ((imageY + prevImageY) / 2)) << 16) + ((imageX + prevImageX) / 2)*(
                                      (shiftX >= 0) ? 1 : -1);
                            sortedKeys[k] <<= 16;
                            sortedKeys[k] += i;

                            // Summing the cross products gives twice the signed area, and its sign
                            // sets the winding.
                            areaN += (prevImageX * imageY) - (prevImageY * imageX);
                        }

                        Arrays.sort(sortedKeys);
                        // Masking keeps only the vertex offset after the sort.
                        for (int i = 0; i < sortedKeys.length; ++i)
                            sortedKeys[i] &= 0xffff;

                        clockwise = areaN < 0;
                        // slope is 1 over the level that an edge with dx = 1, dy = 0 and perpSign
                        // 1 would get, so such an edge blends with factor exactly 1.
                        slope = 1 / (0.75 + shiftY / Math.sqrt(8.0 * (shiftX * shiftX + shiftY * shiftY)));
                    }

                    for (int p = 0; p < sortedKeys.length; ++p) {
                        int i = (int)sortedKeys[p];
                        int prevImageX = shape[(i + (shape.length - 2)) % shape.length];
                        int prevImageY = shape[(i + (shape.length - 1)) % shape.length];
                        int imageX = shape[i];
                        int imageY = shape[i + 1];

                        int x1 = toCanvasX(prevImageX, prevImageY);
                        int x2 = toCanvasX(imageX, imageY);
                        // Only edges that span some pixels and run in the front direction for this
                        // winding are painted.
                        if ((x1 != x2) && ((x2 > x1) ^ clockwise)) {
                            // in the front
                            double dx = (imageX - prevImageX) / 1000.0;
                            double dy = (imageY - prevImageY) / 1000.0;
                            double perpLen = Math.sqrt(8 * (dx * dx + dy * dy) * (shiftX * shiftX + shiftY * shiftY));
                            double perpSign = clockwise ? -1 : 1;

                            // The term after 0.75 is at most 1/sqrt(8), about 0.354, in size,
                            // since the cross product never exceeds the product of the two
                            // lengths.
                            double lightLevel = 0.75 + perpSign * (dx * shiftY - dy * shiftX) / perpLen;
                            int baseColor = canvas.blendColor(colorIndex, lightLevel * slope);
                            int edgeColor = colorFor(labelIndex, baseColor, 0.75);

                            int offsetY1 = offsetY(prevImageX, prevImageY);
                            int offsetY2 = offsetY(imageX, imageY);

                            int leftY = Math.min(top, bottom);
                            int rightY = Math.max(top, bottom);
                            // Equal offsets at both vertices give a flat face drawn as a
                            // rectangle. Otherwise a slanted surface is drawn with three edge
                            // lines.
                            if (offsetY2 == offsetY1)
                                canvas.rect(x1, leftY - offsetY1 - ((edgeColor == -0x1000000) ? 1 : 0),
                                            x2, rightY - offsetY1, edgeColor, baseColor, barFlags);
                            else {
                                canvas.surface(x1, leftY - offsetY1, x1, rightY - offsetY1 - 1, x2 - x1,
                                               (offsetY2 - offsetY1), baseColor, baseColor);

                                // draw edges
                                canvas.line(x1, top - offsetY1, x1, bottom - offsetY1, edgeColor);
                                canvas.line(x2, top - offsetY2, x2, bottom - offsetY2, edgeColor);
                                canvas.line(x1, rightY - offsetY1, x2, rightY - offsetY2, edgeColor);
                            }
                        }
                    }
                }
            }
        }

        private int colorFor(int index, int baseColor, double borderLevel) {
            return resolveColor(canvas, index, baseColor, borderLevel);
        }

        private boolean isAboveZero(double value) {
            // Values exactly on the zero line count as above only when zeroInclusive is set.
            return (value > zeroLine) || ((value == zeroLine) && zeroInclusive);
        }

        private int clampY(double y) {
            // Rounded pixels are kept between -1 and one pixel past the canvas height plus the
            // depth.
            return MathUtil.clamp(-1, (int)Math.round(y),
                                      canvas.getHeight() + shiftY + 1);
        }
    } // class BarLayer::VBar

    //================================================================================
    //
    // For horizontal bars.
    //
    //================================================================================
    private static class HBar extends Bar {
        /**
         * A horizontal bar between pixel rows top and bottom, growing along x from zeroLine. It
         * mirrors VBar with the axes exchanged.
         */
        private DrawArea canvas;
        private int[] shape;
        private int top;
        private int bottom;
        private double zeroLine;
        private boolean zeroInclusive;
        private double maxX;
        private double minX;
        private int shiftX;
        private int shiftY;
        private int barFlags;
        private int firstColorIndex;
        private int firstLabelIndex;
        private Vector segments = new Vector();
        private long[] sortedKeys;
        private boolean clockwise;
        private double slope;

        HBar(DrawArea canvas, int[] shape, int top, int bottom, double zeroLine, boolean zeroInclusive,
             int shiftX, int shiftY, int barFlags) {
            this.canvas = canvas;
            this.shape = shape;
            this.top = top;
            this.bottom = bottom;
            this.zeroLine = zeroLine;
            this.zeroInclusive = zeroInclusive;

            this.minX = zeroLine;
            this.maxX = zeroLine;
            this.shiftX = shiftX;
            this.shiftY = shiftY;
            this.barFlags = barFlags;
            this.firstColorIndex = -1;
            this.firstLabelIndex = -1;
        }

        SquareAreaMap addSegment(double end, int colorIndex, int labelIndex) {
            // Extend from maxX if the end is at or beyond it, otherwise from minX
            double start = (end >= maxX) ? maxX : minX;

            // Clamping works as in VBar, so segments wholly outside the canvas are not queued.
            int c1 = clampX(start);
            int c2 = clampX(end);

            if (c2 != c1)
                segments.add(new BarSegment(c1, c2, colorIndex, labelIndex));

            // firstColorIndex ends up with the segment reaching the highest x, with zeroInclusive
            // settling ties at maxX. The cap is drawn there.
            if ((firstColorIndex == -1) || (end > maxX) || ((end == maxX) && zeroInclusive)) {
                firstColorIndex = colorIndex;
                firstLabelIndex = labelIndex;
            }

            if (end >= maxX)
                maxX = end;
            else
                minX = end;

            // The x corners come end first, the reverse of VBar's order.
            return new SquareAreaMap(c2, top, c1, bottom);
        }

        SquareAreaMap finish(boolean simpleShape) {
            Collections.sort(segments);
            // Reversed when shiftX is negative, where VBar tests shiftY.
            if (shiftX < 0)
                Collections.reverse(segments);

            for (int i = 0; i < segments.size(); ++i) {
                BarSegment segment = (BarSegment)segments.elementAt(i);
                drawSegment(BarSegment.getStart(segment), BarSegment.getEnd(segment),
                            BarSegment.getColorIndex(segment), BarSegment.getLabelIndex(segment),
                            simpleShape);
            }

            int leftX = clampX(minX);
            int rightX = clampX(maxX);

            // With depth, the cap sits at rightX, the highest end.
            if ((shiftX != 0) || (shiftY != 0)) {
                if ((shape != null) && (shape.length >= 6)) {
                    int n = shape.length / 2;
                    int[] x = new int[n];
                    int[] y = new int[n];
                    for (int i = 0; i < n; ++i) {
                        int imageX = shape[i * 2];
                        int imageY = shape[i * 2 + 1];
                        x[i] = rightX + scaledOffsetX(imageX, imageY);
                        y[i] = toCanvasY(imageX, imageY);
                    }

                    // Unlike VBar, the polygon cap always blends with 0.75.
                    int baseColor = canvas.blendColor(firstColorIndex, 0.75);
                    int edgeColor = colorFor(firstLabelIndex, baseColor, 0.75);
                    canvas.polygon(x, y, edgeColor, baseColor);
                } else {
                    int w = shiftX / 2;
                    int h = (bottom - top) / 2;

                    int baseColor = canvas.blendColor(firstColorIndex, isSimpleShape(shape) ? 1.5 : 0.75);
                    int edgeColor = colorFor(firstLabelIndex, baseColor, 0.65);
                    canvas.circle(rightX + w, top + h, Math.abs(w), Math.abs(h), edgeColor, baseColor);
                }
            }

            return new SquareAreaMap(leftX, top, rightX, bottom);
        }

        TextPos getTextPos(double dataValue) {
            // On the zeroInclusive side the label goes past maxX, moved by the depth, with code 4.
            // Otherwise it goes at minX with code 6.
            if (isAboveZero(dataValue))
                return new TextPos((int)Math.round(maxX + shiftX), (top + bottom) / 2 - shiftY,
                                   4);
            else
                return new TextPos((int)Math.round(minX), (top + bottom) / 2, 6);
        }

        TextPos getLabelPos(double dataValue) {
            return new TextPos((int)Math.round(dataValue), (top + bottom) / 2, isAboveZero(dataValue)
                ? 6 : 4);
        }

        private int scaledOffsetX(int imageX, int imageY) {
            // Depth shift in x for a vertex. For example, shiftX 10 gives 0 at x = -500 and 10 at
            // x = 500.
            return (shiftX * (imageX + 500) + 500) / 1000;
        }

        private int toCanvasY(int imageX, int imageY) {
            // Maps shape coordinates to a pixel row counted up from bottom. For example, with top
            // 100, bottom 140 and shiftY 0, y = 0 gives 140 and y = 1000 gives 100.
            return (bottom - ((bottom - top) * imageY + shiftY * (imageX + 500) + 500) / 1000);
        }

        private void drawSegment(int left, int right, int colorIndex, int labelIndex, boolean simpleShape) {
            if ((shiftX == 0) && (shiftY == 0)) {
                int baseColor = isSimpleShape(shape)
                    ? canvas.blendedGradientColor(getDefaultShapeTable(), null, colorIndex, 0, (bottom - top) / 256.0, 0, top)
                    : colorIndex;
                int edgeColor = colorFor(labelIndex, baseColor, 0.75);
                // Widening of borderless bars as in VBar, with the simpleShape exceptions on the y
                // sides here.
                if ((edgeColor == -0x1000000) && ((Math.abs(barFlags) & 0x1000) != 0)) {
                    int signX = (right - left >= 0) ? 1 : -1;
                    int signY = (bottom - top >= 0) ? 1 : -1;
                    canvas.rect(left - signX, (simpleShape && (signY <= 0)) ? top : (top - signY), right + signX,
                                (simpleShape && (signY >= 0)) ? bottom : (bottom + signY), edgeColor, baseColor,
                                barFlags);
                } else
                    canvas.rect(left, top, right, bottom, (edgeColor == -0x1000000) ? baseColor : edgeColor,
                                baseColor, barFlags);
            } else {
                if ((shape == null) || (shape.length < 6)) {
                    // draw a simple shape
                    int w = shiftX / 2;
                    int h = (bottom - top) / 2;

                    int baseColor = isSimpleShape(shape) ? canvas.blendedGradientColor(getDefaultShapeTable(), null, colorIndex, 0,
                                          (bottom - top) / 256.0, 0, top)
                        : colorIndex;
                    int edgeColor = colorFor(labelIndex, baseColor, 0.65);

                    // The cylinder runs along x over the segment length, with radii of half of
                    // shiftX and half the bar height.
                    canvas.cylinder(right + w, top + h, Math.abs(w), Math.abs(h), 180, 0,
                                    left - right, 0, baseColor, baseColor);

                    canvas.line(left + w, top, right + w, top, edgeColor);
                    canvas.line(left + w, top + h * 2, right + w, top + h * 2, edgeColor);
                    canvas.arc(Math.min(left, right) + w, top + h, Math.abs(w), Math.abs(h), 180, 0,
                               edgeColor);

                } else {
                    if (sortedKeys == null) {
                        int areaN = 0;

                        sortedKeys = new long[shape.length / 2];
                        for (int i = 0; i < shape.length; i += 2) {
                            int prevImageX = shape[(i + (shape.length - 2)) % shape.length];
                            int prevImageY = shape[(i + (shape.length - 1)) % shape.length];
                            int imageX = shape[i];
                            int imageY = shape[i + 1];

                            int k = i / 2;
                            // The same packing as in VBar with x and y exchanged: descending mid
                            // x, then mid y with a sign that follows shiftY, then the vertex
                            // offset.
                            sortedKeys[k]
                                = (((long)65536 - ((imageX + prevImageX) / 2)) << 16) + ((imageY + prevImageY) / 2)*(
                                      (shiftY >= 0) ? -1 : 1);

                            sortedKeys[k] <<= 16;
                            sortedKeys[k] += i;

                            areaN += (prevImageX * imageY) - (prevImageY * imageX);
                        }

                        Arrays.sort(sortedKeys);
                        for (int i = 0; i < sortedKeys.length; ++i)
                            sortedKeys[i] &= 0xffff;

                        clockwise = areaN < 0;
                        slope = 1 / (0.75 + shiftX / Math.sqrt(8.0 * (shiftX * shiftX + shiftY * shiftY)));
                    }

                    for (int p = 0; p < sortedKeys.length; ++p) {
                        int i = (int)sortedKeys[p];
                        int prevImageX = shape[(i + (shape.length - 2)) % shape.length];
                        int prevImageY = shape[(i + (shape.length - 1)) % shape.length];
                        int imageX = shape[i];
                        int imageY = shape[i + 1];

                        int y1 = toCanvasY(prevImageX, prevImageY);
                        int y2 = toCanvasY(imageX, imageY);
                        // Front edges are those spanning some rows in the winding's front
                        // direction.
                        if ((y1 != y2) && ((y2 > y1) ^ clockwise)) {
                            // in the front
                            double dx = (imageX - prevImageX) / 1000.0;
                            double dy = (imageY - prevImageY) / 1000.0;
                            double perpLen = Math.sqrt(8 * (dx * dx + dy * dy) * (shiftX * shiftX + shiftY * shiftY));
                            double perpSign = clockwise ? 1 : -1;

                            // The lighting mirrors VBar with the depth components exchanged and
                            // perpSign inverted.
                            double lightLevel = 0.75 + perpSign * (dx * shiftY + dy * shiftX) / perpLen;
                            int baseColor = canvas.blendColor(colorIndex, lightLevel * slope);
                            int edgeColor = colorFor(labelIndex, baseColor, 0.75);

                            int offsetX1 = scaledOffsetX(prevImageX, prevImageY);
                            int offsetX2 = scaledOffsetX(imageX, imageY);

                            int leftX = Math.min(left, right);
                            int rightX = Math.max(left, right);
                            // As in VBar, equal offsets give a rectangle and differing offsets
                            // give a slanted surface with edges.
                            if (offsetX2 == offsetX1)
                                canvas.rect(leftX + offsetX1, y1, rightX + offsetX1 + ((edgeColor == -0x1000000) ? 1 : 0),
                                            y2, edgeColor, baseColor, barFlags);

                            else {
                                canvas.surface(leftX + offsetX1 + 1, y1, rightX + offsetX1, y1, offsetX2 - offsetX1, y1
                                               - y2, baseColor, baseColor);

                                // draw edges
                                canvas.line(right + offsetX1, y1, left + offsetX1, y1, edgeColor);
                                canvas.line(right + offsetX2, y2, left + offsetX2, y2, edgeColor);
                                canvas.line(leftX + offsetX1, y1, leftX + offsetX2, y2, edgeColor);
                            }
                        }
                    }
                }
            }
        }

        private int colorFor(int index, int baseColor, double borderLevel) {
            return resolveColor(canvas, index, baseColor, borderLevel);
        }

        private boolean isAboveZero(double value) {
            return (value > zeroLine) || ((value == zeroLine) && zeroInclusive);
        }

        private int clampX(double x) {
            // Rounded pixels are kept between one pixel left of -shiftX and one pixel past the
            // canvas width.
            return MathUtil.clamp(-shiftX - 1, (int)Math.round(x),
                                      canvas.getWidth() + 1);
        }
    } // class BarLayer::HBar
}
