package RalriTia;

import java.util.Vector;

/// A layer that draws its data sets as lines, with optional symbols and data
/// labels on the data points.
public class LineLayer extends Layer
{
    /**
     * gapAfter marks that the data has a NoValue between this point and the next.
     */
    static class XYPoint
    {
        double xVal;
        double yVal;
        boolean gapAfter;
        XYPoint(double x, double y, boolean gap) {
            xVal = x; yVal = y; gapAfter = gap;
        }
        XYPoint(double x, double y) { this(x, y, false); }
    }

    private static class Dimension
    {
        int width;
        int height;

        Dimension(int w, int h) {
            width = w; height = h;
        }
    }

    static class MultiLine extends LineObj
    {
        /**
         * Binary search over points sorted by ascending xVal. It returns the first index whose
         * xVal >= xVal, or size() if there is none. For x values 10, 20, 30, lowerBound(25) is 2.
         */
        int lowerBound(double xVal) {
            int offset = 0;
            int count = points.size();
            while (count > 0) {
                int count2 = count / 2; 
                int nextStep = offset + count2; 
                if (((XYPoint)points.elementAt(nextStep)).xVal < xVal) {
                    offset = nextStep + 1;
                    count -= count2 + 1;
                } else {
                    count = count2;
                }
            }
            return offset;
        }

        /**
         * Mirror of lowerBound for points sorted by descending xVal. It returns the first index
         * whose xVal <= xVal, or size() if there is none.
         */
        int upperBound(double xVal)
        {
            int offset = 0;
            int count = points.size();
            while (count > 0) {
                int count2 = count / 2; 
                int nextStep = offset + count2; 
                if (((XYPoint)points.elementAt(nextStep)).xVal > xVal) {
                    offset = nextStep + 1;
                    count -= count2 + 1;
                } else {
                    count = count2;
                }
            }
            return offset;        
        }

        /**
         * A NoValue coordinate adds no point; it only marks the previous point. Leading NoValues
         * are dropped, and repeated ones simply set the same flag again.
         */
        void addPoint(double xVal, double yVal) {
            if ((xVal == Chart.NoValue) || (yVal == Chart.NoValue)) {
                // A NoValue indicates a break in the line
                if (points.size() > 0)
                    ((XYPoint)points.lastElement()).gapAfter = true;
            } else
                points.add(new XYPoint(xVal, yVal));
        }

        Vector getPoints() { return points; }

        /**
         * xTotal and yTotal are not used here.
         */
        void setOffsets(int xOffset1, int yOffset1, int xTotal, int yTotal) {
            xOffset = xOffset1;
            yOffset = yOffset1;
        }

        /**
         * xCoor is relative to the offset set by setOffsets, and the result is relative to
         * yOffset. gapFlag ends up as the gapAfter of the bracketing point, so callers must read
         * it after this call and before the next one.
         */
        double valueAt(double xCoor) {
            gapFlag = false;
            if (points.size() <= 0)
                return Chart.NoValue;

            xCoor += xOffset;
            int index;

            // We do a binary search to look for the slot that brackets the xCoor
            // position. The xValues may be sorted in ascending or descending
            // order.
            if (((XYPoint)(points.firstElement())).xVal <= 
                ((XYPoint)(points.lastElement())).xVal)
                index = lowerBound(xCoor);
            else
                index = upperBound(xCoor);

            // xCoor lies past the last point in search order, so the line has no value there.
            if (index == points.size())
                return Chart.NoValue;

            XYPoint rhsPoint = (XYPoint)points.elementAt(index);
            if (rhsPoint.xVal == xCoor) {
                // A point on the line
                gapFlag = rhsPoint.gapAfter;
                return rhsPoint.yVal - yOffset;
            }

            // With no exact match, index 0 means xCoor lies before the first point.
            if (index == 0)
                return Chart.NoValue;

            XYPoint lhsPoint = (XYPoint)points.elementAt(index - 1);
            gapFlag = lhsPoint.gapAfter;

            // We do a linear interpolation between two points to calculate the line
            // y-coordinate 
            double xMix = (rhsPoint.xVal - xCoor) / 
                (rhsPoint.xVal - lhsPoint.xVal);
            // xMix is the right point's distance from xCoor as a fraction of the bracket, so it
            // weights the left point. For (10,100) and (20,200) at xCoor 15, xMix = 0.5 and the
            // result is 150. The denominator is never zero, because lhs and rhs lie strictly on
            // opposite sides of xCoor.
            return (1 - xMix) * rhsPoint.yVal + 
                xMix * lhsPoint.yVal - yOffset;            
        }

        Vector points = new Vector();
        int xOffset;
        int yOffset;
    }

    private double [] symbolScaleX = null;
    private double [] symbolScaleY = null;
    private int symbolScaleTypeX;
    private int symbolScaleTypeY;
    private Vector lines = new Vector();

    /**
     * Converts each data set into pixel points on its line, shifted by that layer's depth plane.
     */
    void drawDataSets()
    {
        super.drawDataSets();

        if (dataSets.size() <= 0)
            return;

        // Get the offset of each depth plane in pixels
        int xOffset1 = depthX / dataSets.size();
        int yOffset1 = depthY / dataSets.size();

        if (reversed) {
            xOffset1 = -xOffset1;
            yOffset1 = -yOffset1;
        }

        int layer;
        for (layer = 0; layer < dataSets.size(); ++layer) {

            MultiLine line = (MultiLine)getLine(layer);
            // Integer division per plane: with depthX 10 and 3 data sets each plane moves 3
            // pixels, so layer 2 moves 6.
            int xOffset = xOffset1 * layer;
            int yOffset = yOffset1 * layer;
            DataSet dataSet = getDataSet(layer);
            int count = dataSet.data == null ? 0 : dataSet.data.length;

            for (int i = 0; i < count; ++i) {
                // On a reversed x-axis the data is walked backwards. valueAt accepts ascending or
                // descending x, but its binary search needs the points to be monotonic in x.
                int index = chart.xAxis().isInvertedRange()? count - i - 1 : i; 
                double yValue = dataSet.data[index];
                double xValue = getXValue(index);

                // NoValue is passed through unconverted so that addPoint records a gap.
                if (xValue != Chart.NoValue)
                    xValue = xToPixel(xValue) + xOffset;
                if (yValue != Chart.NoValue)
                    yValue = yToPixel(yValue, dataSet.yAxis) - yOffset;

                line.addPoint(xValue, yValue);
            }

            positionLine(xOffset, yOffset, line);
        }       
    }

    void drawData()
    {
        if (dataSets.size() <= 0)
            return;

        // Get the offset of each depth plane in pixels
        int xOffset = depthX / dataSets.size();
        int yOffset = depthY / dataSets.size();

        int color2 = -1;
        int layer;

        LayerPainter painter = createPainter(xOffset, yOffset); 

        // Layers are drawn from last to first so that front planes paint over rear ones.
        for (layer = dataSets.size() - 1; layer >= 0; --layer) {
            DataSet dataSet = getDataSet(layer);        
            drawArea.setColorTable(new int[] {dataSet.color}, 
                Chart.SameAsMainColor);

            // Get the points on the line
            painter.flush();
            Vector points = ((MultiLine)getLine(layer)).getPoints();

            int i;
            for (i = 0; i < points.size() - 1; ++i) {
                XYPoint p1 = (XYPoint)points.elementAt(i);
                XYPoint p2 = (XYPoint)points.elementAt(i + 1);
                // The segment after a gap point uses the gap color, and gapColorAlt as its width
                // when that is not -1.
                int c = p1.gapAfter ? gapColor : dataSet.color;
                int lineWidth = (p1.gapAfter && (gapColorAlt != -1)) ?
                    gapColorAlt : dataSet.lineWidth;

                // Only draw the line if the line is not transparent
                if ((lineWidth > 0) && ((!p1.gapAfter) || (c != 0xff000000))) {

                    // 3D line effect - if is not 3D (both xOffset and yOffset are 0),
                    // use simple logic to draw
                    if ((xOffset == 0) && (yOffset == 0))
                        painter.smoothLine(p1.xVal, p1.yVal, p2.xVal, p2.yVal, c, 
                            lineWidth);
                    else {

                        // The 3D line is drawn as a surface. Whether the top or the
                        // side of the surface is seen depends on the orientation of
                        // the segment; the side uses the side colors.
                        boolean swapColor = ((p1.yVal - p2.yVal) * depthX > 
                            (p2.xVal - p1.xVal) * depthY) ^ reversed;
                        int edgeColor = swapColor ? dataSet.color4 : dataSet.color2;

                        if (swapColor) {
                            if (p1.gapAfter) {
                                // The half-tone gap color is computed once and reused for every
                                // layer.
                                if (color2 == -1)
                                    color2 = drawArea.halfColor(gapColor);
                                c = color2;
                            } else
                                c = dataSet.color3;
                        }

                        // Pixel coordinates are truncated to int here.
                        painter.surface((int)p1.xVal, (int)p1.yVal, 
                            (int)p2.xVal, (int)p2.yVal, edgeColor, c);
                    }
                }
            }

        }

        // Draw the symbols and data labels on the data points
        drawSymbols();
    }

    /**
     * drawDataSets and drawData cast the result to MultiLine, so any override must return one.
     */
    MultiLine createLine() { return new MultiLine(); }

    void positionLine(int xOffset, int yOffset, MultiLine l) {
        l.setOffsets(plotLeft + xOffset, plotTop - yOffset, plotWidth, 
            plotHeight);
    }

    /**
     * Returns hot-spot corners for one data point, or for layer < 0 the bounding box over all
     * layers at that index; null when there is none.
     */
    int[] getShapeCoords(int layer, int index)
    {
        if (layer >= 0) {
            // For individual layers

            DataSet dataSet = getDataSet(layer);
            double xValue = getXValue(index);
            double yValue = dataSet.data[index];

            if ((xValue == Chart.NoValue) || (yValue == Chart.NoValue))
                return null;

            int xCoor = getXCoor(xValue);
            int yCoor = getYCoor(yValue, dataSet.yAxis);

            // The hit region extends mid-way to the neighbouring points.
            int p1x = xCoor;
            int p1y = yCoor;
            if ((index > 0) && (dataSet.data[index - 1] != Chart.NoValue) &&
                (getXValue(index - 1) != Chart.NoValue)) {
                // The neighbour coordinate is averaged with this point; xCoor 100 and a previous x
                // of 60 give p1x = 80. A NoValue neighbour leaves the end at the point itself.
                p1x = (getXCoor(getXValue(index - 1)) + xCoor) / 2;
                p1y = (p1y + getYCoor(dataSet.data[index - 1], 
                    dataSet.yAxis)) / 2;
            }

            int p2x = xCoor;
            int p2y = yCoor;
            if ((index + 1 < dataSet.data.length) && 
                (dataSet.data[index + 1] != Chart.NoValue) &&
                (getXValue(index + 1) != Chart.NoValue)) {
                p2x = (getXCoor(getXValue(index + 1)) + xCoor) / 2;
                p2y = (p2y + getYCoor(dataSet.data[index + 1], 
                    dataSet.yAxis)) / 2;
            }

            // The line in each layer is offset by a depth relative to the previous
            // layer. We need align the hit areas with the line positions.
            int xOffset = (depthX / dataSets.size()) * layer;
            int yOffset = (depthY / dataSets.size()) * layer;

            if (reversed) {
                xOffset = -xOffset;
                yOffset = -yOffset;
            }

            xCoor += xOffset;
            p1x += xOffset;
            p2x += xOffset;
            yCoor -= yOffset;
            p1y -= yOffset;
            p2y -= yOffset;

            // If the hot spot has a width and the point has a neighbour, use the
            // line segments around the point as the hot spot.
            if ((lineWidth2 != 0) && ((p1x != xCoor) || (p1y != yCoor) ||
                (p2x != xCoor) || (p2y != yCoor)))
                return thickSegmentArea(p1x, p1y, xCoor, yCoor, p2x, p2y);

            Dimension ret = symbolDimension(dataSet, index);
            int symbolWidth = ret.width;
            int symbolHeight = ret.height;
            // A symbol size of 0 falls back to the hot-spot width, 2 * lineWidth2.
            if (symbolWidth == 0)
                symbolWidth = lineWidth2 * 2;
            if (symbolHeight == 0)
                symbolHeight = lineWidth2 * 2;

            // Odd sizes put the extra pixel on the right and bottom. A width of 5 gives xCoor-2 to
            // xCoor+3.
            return clampNonNegative(new int[] {xCoor - symbolWidth / 2, yCoor - symbolHeight / 2,
                xCoor + (symbolWidth + 1) / 2, yCoor + (symbolHeight + 1) / 2});

        } else {
            // for combined layer
            int xMin = Integer.MAX_VALUE;
            int yMin = Integer.MAX_VALUE;
            int xMax = -Integer.MAX_VALUE;
            int yMax = -Integer.MAX_VALUE;
            for (int i = 0; i < dataSets.size(); ++i) {
                if (getDataSet(i).data == null)
                    continue;
                if (index >= getDataSet(i).data.length)
                    continue;

                // These coordinates are already clamped and swapped, so the bounding box must not
                // swap them again.
                int [] coor = getShapeCoords(i, index); 
                if (coor != null) {
                    for (int coorIndex = 0; coorIndex < coor.length; coorIndex += 2) {
                        xMin = Math.min(xMin, coor[coorIndex]);
                        xMax = Math.max(xMax, coor[coorIndex]);
                        yMin = Math.min(yMin, coor[coorIndex + 1]);
                        yMax = Math.max(yMax, coor[coorIndex + 1]);
                    }
                }
            }

            // xMin <= xMax holds only if some layer produced coordinates; otherwise there is no
            // hot spot.
            if (xMin <= xMax)
                return new int [] {Math.max(0, xMin), Math.max(0, yMin),
                    Math.max(0, xMax), Math.max(0, yMax)};
            else
                return null;
        }
    }

    /**
     * Returns a polygon of 4 or 6 corners covering the path, widened by lineWidth2.
     */
    int[] thickSegmentArea(int xLeft, int yLeft, int xMiddle,
        int yMiddle, int xRight, int yRight)
    {
        //
        // Builds the hot spot polygon around the path left - middle - right.
        //

        // Only two distinct points: use a single segment
        if (((xRight == xMiddle) && (yRight == yMiddle)) ||
            ((xLeft == xMiddle) && (yLeft == yMiddle)))
            return thickPointArea(xLeft, yLeft, xRight, yRight);

        // A neighbour in the same column as the middle point is moved one pixel outward, so it can
        // count as lying on its side in the tests below.
        if (xLeft == xMiddle)
            --xLeft;
        if (xRight == xMiddle)
            ++xRight;

        // The middle point lies horizontally between the left and right points.
        if (((xLeft < xMiddle) && (xRight > xMiddle)) ||
            ((xLeft > xMiddle) && (xRight < xMiddle)))
            return thickStepArea(xLeft, yLeft, xMiddle, yMiddle, xRight,
                yRight);

        // The middle point lies vertically between the left and right points.
        if (((yLeft < yMiddle) && (yRight > yMiddle)) ||
            ((yLeft > yMiddle) && (yRight < yMiddle)))
            return thickVerticalArea(xLeft, yLeft, xMiddle, yMiddle, xRight,
                yRight);

        // Otherwise use the area around the longer of the two segments.
        if ((Math.abs(xMiddle - xLeft) + Math.abs(yMiddle - yLeft)) >=
            (Math.abs(xMiddle - xRight) + Math.abs(yMiddle - yRight))) {
            // The longer neighbour, by x+y distance, is swapped into the right slot. The band then
            // follows that segment and extends lineWidth2 back past the middle point.
            int t;
            t = xLeft; xLeft = xRight; xRight = t;
            t = yLeft; yLeft = yRight; yRight = t;
        }

        // Extend along the dominant direction of that segment
        if (Math.abs(xRight - xMiddle) > Math.abs(yRight - yMiddle))
            return thickStepArea(xMiddle + ((xRight >= xMiddle) ? -lineWidth2 : 
                lineWidth2), yMiddle, xMiddle, yMiddle, xRight, yRight);
        else
            return thickVerticalArea(xMiddle, yMiddle + ((yRight >= yMiddle) ? 
                -lineWidth2 : lineWidth2), xMiddle, yMiddle, xRight, yRight);
    }

    /**
     * z prefers the x scale and falls back to the y scale. zx and zy read one scale each, and all
     * three give 0 when there is no scale or the item is past its end.
     */
    void applyFormatTag(TextTemplate t, String tag, int layer, int dataItem,
        double otherData)
    {
        if (dataItem >= 0) {
            if (tag.equals("z")) {
                double z = 0;
                if ((symbolScaleX != null) && (symbolScaleX.length > dataItem))
                    z = symbolScaleX[dataItem];
                else if ((symbolScaleY != null) && (symbolScaleY.length > dataItem))
                    z = symbolScaleY[dataItem];
                t.write(formatter.format(t.getTagArgument(), z));
                return;
            } else if (tag.equals("zx")) {
                double z = 0;
                if ((symbolScaleX != null) && (symbolScaleX.length > dataItem))
                    z = symbolScaleX[dataItem];
                t.write(formatter.format(t.getTagArgument(), z));
                return;
            } else if (tag.equals("zy")) {
                double z = 0;
                if ((symbolScaleY != null) && (symbolScaleY.length > dataItem))
                    z = symbolScaleY[dataItem];
                t.write(formatter.format(t.getTagArgument(), z));
                return;
            } 
        }

        super.applyFormatTag(t, tag, layer, dataItem, otherData);
    }

    /**
     * Returns four corners. A mostly horizontal segment is widened vertically, otherwise
     * horizontally.
     */
    int[] thickPointArea(int x1, int y1, int x2, int y2)
    {
        //
        // The area is a band around the line (x1, y1) - (x2, y2) extending
        // lineWidth2 on both sides
        //
        int [] points = new int[8];
        if (Math.abs(x1 - x2) >= Math.abs(y1 - y2)) {
            points[0] = x1;            points[1] = y1 - lineWidth2;
            points[2] = x2;            points[3] = y2 - lineWidth2;
            points[4] = x2;            points[5] = y2 + lineWidth2;
            points[6] = x1;            points[7] = y1 + lineWidth2;
        } else {
            points[0] = x1 - lineWidth2;            points[1] = y1;
            points[2] = x2 - lineWidth2;            points[3] = y2;
            points[4] = x2 + lineWidth2;            points[5] = y2;
            points[6] = x1 + lineWidth2;            points[7] = y1;
        }
        return clampNonNegative(points);
    }

    private int[] thickStepArea(int x1, int y1, int x2, int y2, int x3,
        int y3)
    {
        //
        // The area is a band extending lineWidth2 above and below the path
        // (x1, y1) - (x2, y2) - (x3, y3)
        //
        int [] points = new int[12];
        points[0] = x1;                        points[1] = y1 - lineWidth2;
        points[2] = x2;                        points[3] = y2 - lineWidth2;        
        points[4] = x3;                        points[5] = y3 - lineWidth2;
        points[6] = x3;                        points[7] = y3 + lineWidth2;
        points[8] = x2;                        points[9] = y2 + lineWidth2;
        points[10] = x1;                       points[11] = y1 + lineWidth2;
        return clampNonNegative(points);
    }

    private int[] thickVerticalArea(int x1, int y1, int x2, int y2,
        int x3, int y3)
    {
        //
        // The area is a band extending lineWidth2 to the left and right of the
        // path (x1, y1) - (x2, y2) - (x3, y3)
        //
        int [] points = new int[12];
        points[0] = x1 - lineWidth2;           points[1] = y1;
        points[2] = x2 - lineWidth2;           points[3] = y2;
        points[4] = x3 - lineWidth2;           points[5] = y3;
        points[6] = x3 + lineWidth2;           points[7] = y3;
        points[8] = x2 + lineWidth2;           points[9] = y2;
        points[10] = x1 + lineWidth2;          points[11] = y1;
        return clampNonNegative(points);
    }

    /// Has no effect on this layer.
    public void setDataCombineMethod(int method)
    {
    }

    void addLegendEntry(int layer)
    {
        DataSet dataSet = getDataSet(layer);
        chart.getLegend().addEntry(legendKey(layer), new LayerLegend(this, layer),
            dataSet.color, dataSet.lineWidth, dataSet.getDrawArea());
    }

    //
    // Draws the symbols and data labels on the data points.
    //
    private void drawSymbols() {
        // Called only from drawData after its empty check, so dataSets.size() is non-zero.
        int xOffset1 = depthX / dataSets.size();
        int yOffset1 = depthY / dataSets.size();
        if (reversed) {
            xOffset1 = -xOffset1;
            yOffset1 = -yOffset1;
        }

        for (int layer = dataSets.size() - 1; layer >= 0; --layer) {

            DataSet dataSet = getDataSet(layer);        
            drawArea.setColorTable(new int[] {dataSet.color}, 
                Chart.SameAsMainColor);
            DrawArea area = dataSet.getDrawArea();
            int count = dataSet.data == null ? 0 : dataSet.data.length;

            for (int i = 0; i < count; ++i) {
                // Only draw symbols if there is a symbol or a data label to draw
                int index = chart.xAxis().isInvertedRange()? count - i - 1 : i; 
                ChartObject label = getLabel(layer, index); 
                if ((area == null) && (label == null))
                    continue;

                double yValue = dataSet.data[index];
                double xValue = getXValue(index);
                if ((xValue == Chart.NoValue) || (yValue == Chart.NoValue))
                    continue;

                // Obtain the position of the symbol.
                int xCoor = getXCoor(xValue) + xOffset1 * layer;
                int yCoor = getYCoor(yValue, dataSet.yAxis) - yOffset1 * layer;
                // When reversed the symbol position is transposed; the offsets above are added
                // before the swap.
                if (reversed) {
                    int temp = xCoor;
                    xCoor = yCoor;
                    yCoor = temp;
                }

                // Obtain the size of the symbol.
                Dimension ret = symbolDimension(dataSet, index);
                int symbolWidth = ret.width;
                int symbolHeight = ret.height;
                // A symbol is drawn only when both sizes are positive.
                if ((symbolWidth > 0) && (symbolHeight > 0))
                    dataSet.symbol.draw(drawArea, xCoor, yCoor, symbolWidth, 
                        symbolHeight);

                int alignment;
                if (label != null) {
                    // Alignments 1-3 move the anchor up by half the symbol height, 7-9 move it
                    // down, 4 moves it right and 6 moves it left.
                    alignment = label.alignment;

                    if (area != null) {
                        // Move the label to the edge of the symbol image
                        switch (alignment) {
                        case 1:
                        case 2:
                        case 3:
                            yCoor -= symbolHeight / 2;
                            break;
                        case 7:
                        case 8:
                        case 9:
                            yCoor += symbolHeight / 2;
                            break;
                        }

                        switch (alignment) {
                        case 4:
                            xCoor += symbolWidth / 2;
                            break;
                        case 6:
                            xCoor -= symbolWidth / 2;
                            break;
                        }
                    }

                    // Adjust the alignment if the label might get part of it clipped
                    if (xCoor <= plotLeft + 1)
                        switch (label.alignment) {
                        case 2: case 3:
                            alignment = 1; break;
                        case 8: case 9:
                            alignment = 7; break;
                        }
                    else if (xCoor >= plotLeft + plotWidth - 2)
                        switch (label.alignment) {
                        case 1: case 2:
                            alignment = 3; break;
                        case 7: case 8:
                            alignment = 9; break;
                        }

                    drawLabelAt(layer, index, yValue, label, xCoor, yCoor, alignment);
                }
            }        
        }
    }

    /**
     * Works in place on (x, y) pairs, so the array length must be even. Coordinates are clamped to
     * 0 first and then swapped when reversed.
     */
    private int[] clampNonNegative(int [] points) {
        for (int i = 0; i < points.length; i += 2) {
            points[i] = Math.max(0, points[i]);
            points[i + 1] = Math.max(0, points[i + 1]);
            if (reversed) {
                int t = points[i];
                points[i] = points[i + 1];
                points[i + 1] = t;
            }
        }

        return points;
    }

    /**
     * -1 marks a size that is not set. Any type other than 1 or 2 leaves the size in pixels. The
     * reversed swap happens before the fallbacks, so a missing size copies the other one, and with
     * neither set the symbol image size is used, or 0 x 0 without an image.
     */
    private Dimension symbolDimension(DataSet dataSet, int index) {
        int symbolWidth = -1;
        int symbolHeight = -1;
        double s;
        if ((symbolScaleX != null) && (symbolScaleX.length > index)) {
            s = symbolScaleX[index];
            switch (symbolScaleTypeX) {
              case 1:
                double xValue = getXValue(index);
                // Converts an x-axis span into pixels centred on the point. For example, s = 2 at
                // x = 5 gives getXCoor(6) - getXCoor(4), and abs() makes the axis direction
                // irrelevant.
                s = getXCoor(xValue + s / 2) - getXCoor(xValue - s / 2);
                break;

              case 2:
                double yValue = dataSet.data[index];
                s = getYCoor(yValue - s / 2, dataSet.yAxis) -
                    getYCoor(yValue + s / 2, dataSet.yAxis);
                break;    
            }

            symbolWidth = (int)Math.round(Math.abs(s));
        }

        if ((symbolScaleY != null) && (symbolScaleY.length > index)) {
            s = symbolScaleY[index];
            switch (symbolScaleTypeY) {
              case 1:
                double xValue = getXValue(index);
                s = getXCoor(xValue + s / 2) - getXCoor(xValue - s / 2);
                break;

              case 2:
                double yValue = dataSet.data[index];
                s = getYCoor(yValue - s / 2, dataSet.yAxis) -
                    getYCoor(yValue + s / 2, dataSet.yAxis);
                break;   
            }

            symbolHeight = (int)Math.round(Math.abs(s));
        }

        if (reversed) {
            int t = symbolWidth;
            symbolWidth = symbolHeight;
            symbolHeight = t;
        }

        if (symbolWidth < 0)
            symbolWidth = symbolHeight;

        if (symbolHeight < 0)
            symbolHeight = symbolWidth;

        if (symbolWidth < 0) {
            DrawArea d = dataSet.getDrawArea();
            if (d != null) {
                symbolWidth = d.getWidth();
                symbolHeight = d.getHeight();
            } else
                symbolWidth = symbolHeight = 0;
        }

        return new Dimension(symbolWidth, symbolHeight);
    }

    LineLayer()
    {
        combineMethod = 0; //Combine method not applicable
        // Default hot-spot half width in pixels.
        lineWidth2 = 5;
        // The default gap color hides segments across gaps.
        gapColor = 0xff000000;
        // -1 keeps the data set's line width for gap segments.
        gapColorAlt = -1;
    }

    /// Sets the sizes of the symbols for each data point.
    ///
    /// @param  sizeX       The symbol sizes in the x direction, or null.
    /// @param  sizeTypeX   How sizeX is measured: 0 for pixels, 1 for x-axis
    ///                     units, 2 for y-axis units.
    /// @param  sizeY       The symbol sizes in the y direction, or null.
    /// @param  sizeTypeY   How sizeY is measured, as for sizeTypeX.
    public void setSymbolScale(double[] sizeX, int sizeTypeX, double[] sizeY,
        int sizeTypeY) throws CloneNotSupportedException
    {
        // The arrays are copied so later changes by the caller do not alter the symbol sizes.
        if (sizeX == null)
            symbolScaleX = null;
        else
            symbolScaleX = (double[])sizeX.clone();
        symbolScaleTypeX = sizeTypeX;

        if (sizeY == null)
            symbolScaleY = null;
        else
            symbolScaleY = (double[])sizeY.clone();
        symbolScaleTypeY = sizeTypeY;
    }

    /// Sets the sizes of the symbols; sizeY is measured in pixels.
    public void setSymbolScale(double[] size, int sizeType, double[] sizeY) throws CloneNotSupportedException
    {
        setSymbolScale(size, sizeType, sizeY, 0);
    }

    /// Sets the sizes of the symbols in the x direction.
    public void setSymbolScale(double[] sizeX, int sizeTypeX) throws CloneNotSupportedException
    {
        setSymbolScale(sizeX, sizeTypeX, null, 0);
    }

    /// Sets the sizes of the symbols in the x direction, in pixels.
    public void setSymbolScale(double[] sizeX) throws CloneNotSupportedException
    {
        setSymbolScale(sizeX, 0, null, 0);
    }

    /// Sets how line segments that span gaps in the data are drawn.
    ///
    /// @param  color       The gap line color. 0xff000000 hides the segments.
    /// @param  altColor    The line width of gap segments, or -1 to use the
    ///                     line width of the data set.
    public void setGapColor(int color, int altColor)
    {
        gapColor = color;        
        gapColorAlt = altColor;
    }

    /// Sets the color of line segments that span gaps in the data.
    ///
    /// @param  color       The gap line color.
    public void setGapColor(int color)
    {
        // Gap segments use the data set's line width.
        setGapColor(color, -1);
    }

    /// Sets the width of the image map hot spots around the lines.
    ///
    /// @param  res             The hot spot width in pixels.
    public void setImageMapWidth(int res)
    {
        // Stores the half width rounded up: res 5 gives 3, and negative res gives 0.
        lineWidth2 = Math.max(0, (res + 1) / 2);
    }

    // Returns the line of the given data set, creating the lines as needed
    public LineObj getLine(int layer)
    {
        // Returns null for indexes outside the data sets, including when there are none.
        if ((layer < 0) || (layer >= dataSets.size()))
            return null;

        // Lines are created lazily up to the requested layer.
        while (lines.size() <= layer)
            lines.add(createLine());

        return (LineObj)lines.elementAt(layer);
    }

    public LineObj getLine() { return getLine(0); }

    private int lineWidth2;
    private int gapColor;
    private int gapColorAlt;

}
