package RalriTia;

import java.util.Arrays;
import java.util.Vector;

/*
 A layer that draws its data sets as filled areas.
 */
public class AreaLayer extends Layer
{
    //
    // Implements a point (x, y) in the layer
    //
    private static class Point
    {
        Point(int x, int y, int i)
        {
            xCoord = x;
            yCoord = y;
            dataIndex = i;
            isGap = false;
        }

        int xCoord;        // x coordinate of point
        int yCoord;        // y coordinate of point
        int dataIndex;     // index of data point
        /**
         * Set on the last point before missing data, so the segment from it crosses a gap.
         */
        boolean isGap;     // if there is a gap after the data point.
    }

    //
    // Used to track the surface coords of the area around a data point. The area is made of a
    // left half and a right half, and can be a quadrilateral (4 points) or a hexagon (6 points).
    //
    private static class HexMap
    {
        HexMap()
        {
        }

        //
        // Set the left half of the area from the segment that ends at this data point.
        //
        void updateLeft(int[] coords)
        {
            // coords is {startX, startTop, endX, endTop, endX, endBase, startX, startBase} as
            // built by paintEdge. The left half runs from the segment midpoint to the point: y0/y1
            // are top and base at the midpoint, y2/y3 top and base at the point. Each pair is
            // sorted so the smaller y comes first whether the area lies above or below its base.
            x0 = (coords[0] + coords[2] + 1) / 2;
            y0 = (coords[1] + coords[3] + 1) / 2;
            y1 = (coords[5] + coords[7] + 1) / 2;
            if (y0 > y1)
            {
                int t = y0;
                y0 = y1;
                y1 = t;
            }

            x1 = coords[2];
            y2 = coords[3];
            y3 = coords[5];
            if (y2 > y3)
            {
                int t = y2;
                y2 = y3;
                y3 = t;
            }
        }

        //
        // Set the right half of the area from the segment that starts at this data point.
        //
        void updateRight(int[] coords)
        {
            // x1 still at -1 means no segment ended at this point, as for the first point of an
            // area. The centre edge then comes from the segment start: coords[0], its top
            // coords[1] and its base coords[7].
            if (x1 == -1)
            {
                // No left half - take the centre edge from the start of the segment.

                x1 = coords[0];
                y2 = coords[1];
                y3 = coords[7];
                if (y2 > y3)
                {
                    int t = y2;
                    y2 = y3;
                    y3 = t;
                }
            }

            // Truncating here while updateLeft rounds up keeps the two halves built from one
            // segment apart. For a segment from x=10 to x=15, this point's right half ends at 12
            // and the next point's left half starts at 13.
            x2 = (coords[0] + coords[2]) / 2;
            y4 = (coords[1] + coords[3]) / 2;
            y5 = (coords[5] + coords[7]) / 2;
            if (y4 > y5)
            {
                int t = y4;
                y4 = y5;
                y5 = t;
            }
        }

        //
        // Convert to coords
        //
        int[] toCoords()
        {
            // -1 in x0, x1 or x2 marks a half that was never set. Either update sets x1, so -1
            // there means no drawn segment touched this point.
            if (x1 == -1)
            {
                // Empty area
                return null;
            }
            else if (x0 == -1)
            {
                // Only the right half - a quadrilateral.

                int[] coords = new int[8];
                coords[0] = coords[2] = x1;
                coords[1] = y2;
                coords[3] = y3;
                coords[4] = coords[6] = x2;
                coords[5] = y5;
                coords[7] = y4;
                return coords;
            }
            else if (x2 == -1)
            {
                // Only the left half - a quadrilateral.

                int[] coords = new int[8];
                coords[0] = coords[2] = x0;
                coords[1] = y0;
                coords[3] = y1;
                coords[4] = coords[6] = x1;
                coords[5] = y3;
                coords[7] = y2;
                return coords;
            }
            else
            {
                // Both halves - a hexagon.

                int[] coords = new int[12];
                // Vertices run down the left edge, along the larger-y side to the right edge, up
                // it and back along the smaller-y side, so the outline never crosses itself.
                coords[0] = coords[2] = x0;
                coords[1] = y0;
                coords[3] = y1;
                coords[4] = coords[10] = x1;
                coords[5] = y3;
                coords[11] = y2;
                coords[6] = coords[8] = x2;
                coords[7] = y5;
                coords[9] = y4;
                return coords;
            }
        }

        //
        // Merge another area into this one
        //
        HexMap merge(HexMap s)
        {
            if (s == null)
                return this;

            // An unset half is taken over whole from s. Halves set in both grow to their union:
            // outer x widens, and the y range takes the min and max. This map's x1 is kept.
            if (x0 == -1)
            {
                x0 = s.x0;
                y0 = s.y0;
                y1 = s.y1;
            }
            else if (s.x0 != -1)
            {
                x0 = Math.min(x0, s.x0);
                y0 = Math.min(y0, s.y0);
                y1 = Math.max(y1, s.y1);
            }

            if (x1 == -1)
            {
                x1 = s.x1;
                y2 = s.y2;
                y3 = s.y3;
            }
            else if (s.x1 != -1)
            {
                y2 = Math.min(y2, s.y2);
                y3 = Math.max(y3, s.y3);
            }

            if (x2 == -1)
            {
                x2 = s.x2;
                y4 = s.y4;
                y5 = s.y5;
            }
            else if (s.x2 != -1)
            {
                x2 = Math.max(x2, s.x2);
                y4 = Math.min(y4, s.y4);
                y5 = Math.max(y5, s.y5);
            }

            return this;
        }

        /**
         * -1 marks a half that has not been set.
         */
        private int x0 = -1;
        private int x1 = -1;
        private int x2 = -1;
        private int y0 = 0;
        private int y1 = 0;
        private int y2 = 0;
        private int y3 = 0;
        private int y4 = 0;
        private int y5 = 0;
    }

    //
    // A straight line used as the top or bottom edge of an area segment.
    //
    private static class AreaLine extends LineObj
    {
        AreaLine(double startX, double startY,
            double endX, double endY)
        {
            // Two points with the same x give a vertical edge. The 1.7E308 slope marks it, and
            // valueAt then returns the stored x instead of evaluating a line.
            if (startX == endX)
            {
                // Vertical line has slope of 1.7E308; the intercept holds the x-coordinate
                slope = 1.7E308; // very large number
                intercept = startX;
            }
            else
            {
                // Example: (0,10) to (4,2) gives slope -2 and intercept 10.
                slope = (startY - endY) / (startX - endX);
                intercept = startY - slope * startX;
            }
        }

        // Find the line value at x
        double valueAt(double x)
        {
            if (slope == 1.7E308) // very large number
                return intercept;
            else
                return x * slope + intercept;
        }

        private double slope;
        private double intercept;
    }

    //
    // Used for painting area
    //
    private static class AreaPainter
    {
        AreaPainter()
        {
        }

        void begin(LayerPainter p, int dx, int dy, int threshold)
        {
            painter = p;
            shadowDx = dx;
            shadowDy = dy;
            baseline = threshold;
            reset();
        }

        void reset()
        {
            pointCount = 0;
            // -2147483647 means no pending crossing. reset leaves lastX, lastY and startY as they
            // were.
            pendingX = -2147483647; // very small number
        }

        //
        // Update fields
        //
        private void recordPoint(int x, int y, int dataBase)
        {
            // startY keeps this point's base so the next segment's bottom edge starts from it.
            // firstX is taken only on the first point after reset.
            ++pointCount;
            if (pointCount == 1)
                firstX = x;
            lastX = x;
            lastY = y;
            startY = dataBase;
        }

        //
        // From a point to the next point in the same area
        //
        int[] paintSegment(int x, int y, int fillColor, int shadowLineColor)
        {
            paintShadow(x, y, fillColor, shadowLineColor);

            paintThreshold(x, y, fillColor, shadowLineColor);

            int[] edges = paintEdge(x, y, baseline, fillColor, shadowLineColor);

            // recordPoint has to run last: shadow, threshold and edge all draw from the previous
            // point held in lastX and lastY.
            recordPoint(x, y, baseline);

            return edges;
        }

        //
        // Close the area at (lastX, lastY)
        //
        void paintTo(int fillColor, int shadowLineColor)
        {
            paintFill(startY, fillColor, shadowLineColor);

            paintBase(fillColor, shadowLineColor);
        }

        //
        // Move to the next point, painting only the 3D shadow and the threshold
        //
        void paintStep(int x, int y, int fillColor, int shadowLineColor)
        {
            paintShadow(x, y, fillColor, shadowLineColor);

            paintThreshold(x, y, fillColor, shadowLineColor);

            recordPoint(x, y, baseline);
        }

        //
        // Close the 3D shadow of the area down to curY.
        //
        void paintFill(int curY, int fillColor, int shadowLineColor)
        {
            if (pointCount <= 0)
                return;

            //
            // Draw the shadow
            //
            paintShadow(lastX, curY, fillColor, shadowLineColor);

            //
            // Draw the shadow edge at the closing point.
            //
            if ((pointCount > 0) && ((shadowDx != 0) || (shadowDy != 0)))
            {
                painter.line(lastX, curY, lastX + shadowDx, curY + shadowDy,
                    shadowLineColor);
            }

            //
            // Draw the threshold line up to the closing point.
            //
            paintThreshold(lastX, baseline, fillColor, shadowLineColor);
        }

        //
        // From one point to the next point in the same area, where each point has its own base
        // y-coordinate.
        //
        int[] paintCrossing(int x, int y, int curBaseY, int fillColor,
            int shadowLineColor)
        {
            int[] edges = paintEdge(x, y, curBaseY, fillColor, shadowLineColor);

            recordPoint(x, y, curBaseY);

            return edges;
        }

        //
        // Draw a vertical line to close the current area segment
        //
        void paintBase(int fillColor, int shadowLineColor)
        {
            //
            // Draw the vertical line from (lastX, lastY) to (lastX, startY)
            //
            painter.line(lastX, startY, lastX, lastY, shadowLineColor);

            // Draw the baseline under the area, if there is one.
            if (baseline != -2147483647)
            {
                painter.line(firstX, baseline, lastX, baseline, shadowLineColor);
            }
        }

        //
        // Paint the surface portion of the 3D shadow of the line segment from
        // (lastX, lastY) to (x, y)
        //
        private void paintShadow(int x, int y, int fillColor, int shadowLineColor)
        {
            // Without a previous point or without 3D depth there is no shadow surface.
            if ((pointCount <= 0) || ((shadowDx == 0) && (shadowDy == 0)))
                return;

            painter.surface(lastX, lastY, x,
                y, Chart.Transparent, fillColor);

            painter.line(lastX + shadowDx, lastY + shadowDy, x + shadowDx,
                y + shadowDy, shadowLineColor);
            painter.line(lastX, lastY, lastX + shadowDx,
                lastY + shadowDy, shadowLineColor);
        }

        //
        // Paint the segment of the threshold line when the line segment from (lastX, lastY) to
        // (x, y) passes the threshold.
        //
        private void paintThreshold(int x, int y, int fillColor, int shadowLineColor)
        {
            // A baseline of -2147483647 turns off threshold handling here and the base line in
            // paintBase.
            if (baseline == -2147483647)
                return;

            // The shadow side is above the threshold when shadowDy > 0 and below it when shadowDy
            // < 0. pendingX holds where the area entered that side, either at its first point or
            // at a crossing.
            if (pointCount == 0)
            {
                //
                // First point: remember it if it lies on the shadow side of the threshold.
                //
                if (((shadowDy > 0) && (y < baseline)) || ((shadowDy < 0) && (y > baseline)))
                {
                    pendingX = x;
                }
            }
            else if ((((shadowDy > 0) && (y < baseline) && (lastY >= baseline)) ||
                  ((shadowDy < 0) && (y > baseline) && (lastY <= baseline))))
            {
            //
            // The line segment crosses onto the shadow side of the threshold.
            // Record the x coordinate of the crossing.
            //

                pendingX = (int)Math.round((x - lastX) * ((double)lastY - baseline) /
                    (lastY - y)) + lastX;
            }
            else if ((((shadowDy > 0) && (y >= baseline) && (lastY < baseline)) ||
                  ((shadowDy < 0) && (y <= baseline) && (lastY > baseline))))
            {
            //
            // The line segment crosses back from the shadow side of the threshold.
            //

                //
                // Calculate the crossing x coordinate
                //
                int crossingX = (int)Math.round((x - lastX) * ((double)lastY - baseline) /
                    (lastY - y)) + lastX;

                // Crossings are linear interpolation: lastX=0, lastY=100, x=10, y=50 and baseline
                // 80 give 10*20/50 = 4. The branch conditions put lastY and y on opposite sides,
                // so lastY - y is never zero. When both crossings share an x the surface would be
                // empty, so only one edge is drawn.
                if (pendingX != crossingX)
                {
                    //
                    // Draw the 3D shadow of the threshold between the two crossings.
                    //
                    painter.surface(pendingX, baseline, crossingX,
                        baseline, Chart.Transparent, fillColor);

                    // Draw the shadow edges at both ends
                    painter.line(pendingX, baseline, pendingX + shadowDx,
                        baseline + shadowDy, shadowLineColor);
                    painter.line(crossingX, baseline, crossingX + shadowDx,
                        baseline + shadowDy, shadowLineColor);
                }
                else
                {
                    //
                    // Both crossings are at the same x - only the shadow edge is drawn.
                    //
                    painter.line(pendingX, baseline, pendingX + shadowDx,
                        baseline + shadowDy, shadowLineColor);
                }

                pendingX = -2147483647; // very small number
            }
        }

        //
        // Paint the segment of the area from the last point to (x, y) with the given base, and
        // return the coordinates of the 4 corners of the segment.
        //
        private int[] paintEdge(int x, int y, int curBaseY, int fillColor, int shadowLineColor)
        {
            if (pointCount <= 0)
                return null;

            //
            // Find the bounding rectangle that contains all corners of the segment
            //
            int minX = Math.min(lastX, x);
            // Both lines and the fill are built relative to (minX, minY). The width counts both
            // end columns, so a segment from x=10 to x=15 fills 6 pixels. The top runs between the
            // two points and the bottom between the two bases, so the fill is right even when the
            // top dips below the base.
            int minY = Math.min(lastY, Math.min(y, Math.min(startY, curBaseY)));
            int maxY = Math.max(lastY, Math.max(y, Math.max(startY, curBaseY)));

            //
            // The top and bottom edges of the segment
            //
            AreaLine top = new AreaLine(lastX - minX, lastY - minY, x - minX,
                y - minY);
            AreaLine bottom = new AreaLine(lastX - minX, startY - minY, x - minX,
                curBaseY - minY);

            //
            // Fill the area bounded by the 2 lines.
            //
            LineObj.drawFilledBand(painter, top, bottom, fillColor, fillColor, minX, minY,
                Math.abs(x - lastX) + 1, maxY - minY + 1);

            // Only the first segment of an area draws its starting vertical edge; the closing edge
            // comes from paintBase.
            if (pointCount == 1)
            {
                //
                // Draw the left line for this area.
                //
                painter.line(lastX, startY, lastX, lastY, shadowLineColor);
            }

            //
            // 4 corners of the area
            //
            return new int[] {lastX, lastY, x, y, x, curBaseY, lastX, startY};
        }

        private LayerPainter painter; // the underlying layer painter
        private int baseline; // the baseline (the y-coordinate of threshold, or x-axis if 
                              // there is no threshold)
        private int shadowDx; // the x-offset of the 3D surface for the shadow
        private int shadowDy; // the y-offset of the 3D surface for the shadow

        private int firstX; // the x-coordinate of the starting point (first point) in the area
                            // that is currently being painted.
        private int lastX; // the previous x-coordinate (x coordinate of the most recently updated
                           // point)
        private int lastY; // the previous y-coordinate
        private int startY; // the base y-coordinate of the most recently updated point

        private int pendingX; // stores the starting x coordinate for the baseline segment that
                              // crosses the threshold.
        private int pointCount; // the number of points in the area that is currently being painted

    }


    /**
     * In accumulated drawing, bands thinner than this get no label. A negative value never skips
     * and instead limits the label width to the band.
     */
    public void setMinLabelSize(int pixel)
    {
        minLabelSize = pixel;
    }

    /**
     * A gap colour of Chart.Transparent is treated as transparent and breaks the area; other colours fill
     * the segment spanning the gap.
     */
    public void setGapColor(int color)
    {
        gapColor = color;
    }

    //
    // Draw the area layer
    //
    void drawData()
    {
        // With no points nothing is drawn and hexMaps keeps its earlier value.
        if (pointCount <= 0)
            return;

        //
        // Allocate space for the coord tracking maps
        //
        hexMaps = new HexMap[dataSets.size()][];
        for (int i = 0; i < dataSets.size(); ++i)
        {
            //
            // One coordinate tracker for each data point of each data set
            //
            DataSet dataSet = getDataSet(i);
            HexMap[] maps = new HexMap[dataSet.data == null ? 0 : dataSet.data.length];
            hexMaps[i] = maps;
            for (int j = 0; j < maps.length; ++j)
                maps[j] = new HexMap();
        }

        // Method 4 (percentage), and method 1 with more than one data set, draw accumulated layers
        // through drawUnstacked; everything else draws each data set separately through
        // drawStacked.
        if ((combineMethod == 4) || ((combineMethod == 1) && (dataSets.size() > 1)))
            drawUnstacked();
        else
            drawStacked();
    }

    //
    // Get the shape coordinates (for hotspot use)
    //
    int[] getShapeCoords(int layerIndex, int dataIndex)
    {
        int[] coords = null;
        // A negative layerIndex merges the trackers of every data set at this index into one
        // shape, skipping data sets too short to have it.
        if (layerIndex < 0)
        {
            //
            // dataIndex is the x-index. Need to combine coords over all layers
            //
            HexMap map = new HexMap();
            for (int i = 0; i < (hexMaps == null ? 0 : hexMaps.length); ++i)
            {
                HexMap[] maps = hexMaps[i];
                if ((maps != null) && (dataIndex < maps.length))
                    map.merge(maps[dataIndex]);
            }

            coords = map.toCoords();
        }
        else if (layerIndex >= (hexMaps == null ? 0 : hexMaps.length))
        {
            // layerIndex is out of bounds
            return null;
        }
        else
        {
            HexMap[] maps = hexMaps[layerIndex];
            if ((maps == null) || (dataIndex >= maps.length))
            {
                // Data point that does not exist or is hidden
                return null;
            }

            coords = maps[dataIndex].toCoords();
        }

        // In a reversed chart each coordinate pair is swapped into screen order. toCoords builds a
        // new array on every call, so the trackers are not touched.
        if (reversed && (coords != null))
        {
            for (int i = 0; i < coords.length; i += 2)
            {
                int t = coords[i];
                coords[i] = coords[i + 1];
                coords[i + 1] = t;
            }
        }

        return coords;
    }

    //
    // Draw the line outline of the area
    //
    private void drawOutline(LayerPainter painter, Vector points, int color, int lineWidth)
    {
        painter.flush();

        for (int i = 1; (points != null) && (i < points.size()); ++i)
        {
            Point lastPoint = (Point)points.elementAt(i - 1);
            // A segment leaving a gap point is left out only for a transparent gap colour; other
            // gaps are outlined like normal segments.
            if (lastPoint.isGap && (gapColor == Chart.Transparent))
                continue; // gap for transparent color - no need to draw the outline.

            Point currentPoint = (Point)points.elementAt(i);
            painter.smoothLine(lastPoint.xCoord, lastPoint.yCoord, currentPoint.xCoord,
                currentPoint.yCoord, color, lineWidth);
        }
    }

    //
    // Draw the data labels of the points
    //
    private void drawSegments(Vector points, Vector points2, int layerNo, double[] data,
        int curBaseY, boolean indexWithPoints, int dx, int dy)
    {
        for (int i = 0; (points != null) && (i < points.size()); ++i)
        {
            Point point = (Point)points.elementAt(i);

            //
            // The data point for the label. If the data value is null, no label is generated
            //
            double value = ((data != null) && (data.length > point.dataIndex)) ?
                data[point.dataIndex] : 1.7E308; // very large number
            // 1.7E308 is the null marker, and indexes past the data array count as null.
            if (value == 1.7E308) // very large number
                continue;

            //
            // The data label object. If the data label object is missing, no label is generated.
            //
            ChartObject dataLabel = getLabel(layerNo, point.dataIndex);
            if (dataLabel == null)
                continue;

            //
            // For stacked data, if a segment is too thin, the drawing of the label on the segment
            // is skipped.
            //
            int maxWidth = -1;
            int minHeight = -1;
            // With indexWithPoints the label sits on a band whose thickness is the distance to the
            // layer below, or to curBaseY for the lowest layer. Bands thinner than minLabelSize
            // get no label. A negative minLabelSize never skips and instead caps the label width
            // at the band thickness.
            if (indexWithPoints)
            {
                int segmentWidth;
                if ((points2 == null) || (points2.size() <= i))
                    segmentWidth = Math.abs(point.yCoord - curBaseY);
                else
                    segmentWidth = Math.abs(point.yCoord - ((Point)points2.elementAt(i)).yCoord);

                if (segmentWidth < minLabelSize)
                    continue;

                if (minLabelSize < 0)
                    maxWidth = segmentWidth;
            }

            // Base label position
            int xpos = point.xCoord;
            int ypos = point.yCoord;

            // Determine label alignment
            int alignment = reversed ? (((point.yCoord >= curBaseY) != indexWithPoints) ? 4 :
                6) : (((point.yCoord <= curBaseY) != indexWithPoints) ? 2 : 8);
            // Centred alignment moves the label to the middle of the band.
            if (indexWithPoints && (dataLabel.alignment == 5))
            {
                alignment = 5;

                // Center the label within the segment.
                if ((points2 == null) || (points2.size() <= i))
                    ypos = (point.yCoord + curBaseY) / 2;
                else
                    ypos = (point.yCoord + ((Point)points2.elementAt(i)).yCoord) / 2;
            }

            // At the plot edges the alignment is exchanged as listed below so the label extends
            // into the plot; codes not listed are kept.
            if (point.xCoord <= plotLeft)
            {
                // Left edge case - data point is at the edge of the plot area. Alignment
                // will move towards the right (so the label will not clip away)
                if (reversed)
                {
                    switch (alignment)
                    {
                        case 4:
                            alignment = 7;
                            break;
                        case 5:
                            alignment = 8;
                            break;
                        case 6:
                            alignment = 9;
                            break;
                    }
                }
                else
                {
                    switch (alignment)
                    {
                        case 2:
                            alignment = 1;
                            break;
                        case 5:
                            alignment = 4;
                            break;
                        case 8:
                            alignment = 7;
                            break;
                    }
                }
            }

            if (point.xCoord >= (plotLeft + plotWidth))
            {
                // Right edge case - data point is at the edge of the plot area. Alignment
                // will move towards the left (so the label will not clip away)
                if (reversed)
                {
                    switch (alignment)
                    {
                        case 4:
                            alignment = 1;
                            break;
                        case 5:
                            alignment = 2;
                            break;
                        case 6:
                            alignment = 3;
                            break;
                    }
                }
                else
                {
                    switch (alignment)
                    {
                        case 2:
                            alignment = 3;
                            break;
                        case 5:
                            alignment = 6;
                            break;
                        case 8:
                            alignment = 9;
                            break;
                    }
                }
            }

            //
            // Labels on the shadow side of the baseline are shifted by the 3D offset.
            //
            if (!indexWithPoints)
            {
                // Only labels of separate areas are shifted, by the 3D step, and only on the side
                // of curBaseY where the shadow lies.
                if (reversed && (point.yCoord >= curBaseY))
                {
                    xpos -= dx;
                    ypos += dy;
                }
                else if (!reversed && (point.yCoord <= curBaseY))
                {
                    xpos += dx;
                    ypos -= dy;
                }
            }

            // In a reversed chart x and y swap, and so do the width and height limits.
            if (reversed)
            {
                int n = xpos;
                xpos = ypos;
                ypos = n;

                n = maxWidth;
                maxWidth = minHeight;
                minHeight = n;
            }

            // Draw the label
            drawLabel(layerNo, point.dataIndex, value, getLabel(layerNo, point.dataIndex),
                xpos, ypos, alignment, maxWidth, minHeight);
        }
    }

    //
    // Draw each data set as its own area, one behind another, each offset by its share of
    // the 3D depth.
    //
    private void drawStacked()
    {
        //
        // Split the 3D depth among the layers
        //
        int dx = depthX / dataSets.size();
        // Integer division: depthX 20 over 3 data sets gives dx 6, so data set 2 is shifted 12
        // pixels.
        int dy = depthY / dataSets.size();

        int baseline = (int)getAxisExtent();

        LayerPainter painter = createPainter(dx, dy);
        AreaPainter dataAreaPainter = new AreaPainter();

        //
        // Go through the layer list and draw each layer in sequence.
        //
        Vector outlineLayerPoints = new Vector();
        // Reversed charts shift the other way; this comes after createPainter has received the
        // unsigned step.
        if (reversed)
        {
            dx = -dx;
            dy = -dy;
        }

        // Drawn from the last data set back to the first, so data set 0, with no offset, is
        // painted last and in front.
        for (int layerNo = dataSets.size() - 1; layerNo >= 0; --layerNo)
        {
            DataSet d = getDataSet(layerNo);

            //
            // Calculate the offsets for this layer
            //
            int layerDx = dx * layerNo;
            int layerDy = dy * layerNo;
            int curBaseY = baseline - layerDy;

            //
            // Reset the points of the outline
            //
            boolean lastPointIsGap = false;
            outlineLayerPoints.clear();
            outlineLayerPoints.ensureCapacity(d.data == null ? 0 : d.data.length);

            //
            // Initialize the area painter
            //
            drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);
            dataAreaPainter.begin(painter, dx, -dy, curBaseY);

            HexMap[] hexMaps = this.hexMaps[layerNo];
            for (int point = 0; (d.data != null) && (point < d.data.length); ++point)
            {
                //
                // Process each point in the layer
                //

                //
                // Get the data value
                //
                int i = chart.xAxis().isInvertedRange() ? (d.data.length - 1 - point) :
                    point;
                // i is the data index, used by hexMaps and labels, whereas point only counts the
                // visiting order.
                double dataValue = d.data[i];

                //
                // Get the x-coordinate for the point.
                //
                double xValue = getXValue(i);

                //
                // Is the data missing or has a null x or y value? If the x or y value is missing or
                // has null value, we deal with it as gaps in the data. The resulting chart depends on
                // the gap color setting.
                //
                if ((xValue == 1.7E308) || (dataValue == 1.7E308)) // very large number
                {
                    // Record there is a gap
                    if (!outlineLayerPoints.isEmpty())
                    {
                        // The gap is flagged on the last drawn point; a gap before any point
                        // leaves nothing to flag.
                        Point t = (Point)outlineLayerPoints.lastElement(); // last point
                        t.isGap = true; // mark the gap
                    }

                    // For transparent gaps, close the current area and start a new one.
                    if (gapColor == Chart.Transparent)
                    {
                        // A transparent gap closes the current area and starts a new one.
                        // Otherwise the area continues and the segment bridging the gap is filled
                        // with gapColor.
                        dataAreaPainter.paintTo(d.color, d.color2);
                        dataAreaPainter.reset();
                    }

                    lastPointIsGap = true;
                    continue; // skip to next data point
                }

                int s = getYCoor(dataValue, d.yAxis) - layerDy;
                int p = getXCoor(xValue) + layerDx;

                int[] coords = dataAreaPainter.paintSegment(p, s, lastPointIsGap ? gapColor :
                    d.color, d.color2);

                //
                // Remember the coordinates of the area.
                //
                lastPointIsGap = false;
                // coords is null for the first point of an area. The segment feeds this point's
                // left half and the right half of the previous drawn point.
                if (coords != null)
                {
                    hexMaps[i].updateLeft(coords);
                    if (outlineLayerPoints.size() > 0)
                        hexMaps[((Point)outlineLayerPoints.lastElement()).dataIndex].updateRight(
                            coords);
                }

                outlineLayerPoints.addElement(new Point(p, s, i));
            }

            //
            // Close the area
            //
            dataAreaPainter.paintTo(lastPointIsGap ? gapColor : d.color, d.color2);

            //
            // Paint the outline of the area using lines
            //
            if (outlineLayerPoints.size() > 0)
            {
                drawOutline(painter, outlineLayerPoints, d.color2, d.lineWidth);

                drawSegments(outlineLayerPoints, null, layerNo, d.data, curBaseY, false, dx, dy);
            }
        }
    }

    //
    // Check if all data points in all layers with the same index are null
    //
    private boolean allNullAt(int i)
    {
        for (int j = 0; j < dataSets.size(); ++j)
        {
            DataSet d = getDataSet(j);
            // A data set shorter than i counts as null there.
            if ((d.data != null) && (d.data.length > i) && (d.data[i] != 1.7E308))
                return false;
        }

        return true;
    }

    //
    // Draw the data sets stacked on top of each other, optionally as percentages.
    //
    private void drawUnstacked()
    {
        //
        // The running totals of the stacked values
        //
        double[] mountainPoints = new double[pointCount];
        // Running totals per data index; 1.7E308 means no layer has contributed yet.
        Arrays.fill(mountainPoints, 1.7E308); // very large number

        //
        // If we need to draw as percentage, get the total for each x position first.
        //
        double[] totals = (double[])null;
        if (combineMethod == 4)
        {
            totals = new double[pointCount];
            for (int x = 0; x < pointCount; ++x)
            {
                totals[x] = sumValues(0, dataSets.size(), x);
                // When the values at an x do not sum above zero, totals holds the negated
                // countZeros result. The sign tells the percentage step to use count shares
                // instead of value shares.
                if (totals[x] <= 0)
                    totals[x] = -countZeros(0, dataSets.size(), x);
            }
        }

        //
        // Find the layer shift
        //
        int dx = reversed ? -depthX : depthX;
        int dy = reversed ? -depthY : depthY;

        //
        // Find the baseline
        //
        int baseline = (int)getAxisExtent();

        //
        // The y-axis of the first data set
        //
        Axis axis = getDataSet(0).yAxis;

        //
        // The top edge of each layer is kept as a separate vector of points.
        //
        Vector[] sideLines = new Vector[dataSets.size()];
        for (int layerNo = 0; layerNo < dataSets.size(); ++layerNo)
        {
            DataSet d = getDataSet(layerNo);

            Vector points = new Vector<Point>(pointCount);

            sideLines[layerNo] = points;
            // Every layer skips exactly the same indices, because the gap test depends only on the
            // x value and on all layers together. So all side lines have the same length, and
            // position m means the same x in every layer, which the later passes rely on.
            for (int p = 0; p < pointCount; ++p)
            {
                //
                // Get the index of each point
                //
                int i = chart.xAxis().isInvertedRange() ? (pointCount - 1 - p) : p;

                //
                // Get the data value
                //
                double xValue = getXValue(i);
                double dataValue = ((d.data != null) && (d.data.length > i)) ? d.data[i] :
                    1.7E308; // very large number

                //
                // A null x value, or a null y value in all layers, is a gap in the data. The
                // resulting chart depends on the gap color setting.
                //
                if ((xValue == 1.7E308) || ((dataValue == 1.7E308) && allNullAt(i)))
                {
                    // Record there is a gap
                    if (points.size() > 0)
                    {
                        Point t = (Point)points.lastElement(); // last point
                        t.isGap = true; // mark the gap
                    }

                    continue;
                }

                //
                // For percentage charts, use absolute values
                //
                if ((dataValue != 1.7E308) && (combineMethod == 4))
                    dataValue = Math.abs(dataValue);

                // The first layer reached at an index seeds the total, possibly with the null
                // marker. The first later non-null value then replaces the marker, so nulls in
                // lower layers do not break the sum.
                if (mountainPoints[i] == 1.7E308) // very large number
                    mountainPoints[i] = dataValue;
                else
                {
                    //
                    // Add the data value to the running total. If this layer has a null value, the
                    // total is unchanged.
                    //
                    if (dataValue != 1.7E308)
                        mountainPoints[i] += dataValue;
                }

                //
                // Determine the layer surface coordinates
                //
                double stackedValue = mountainPoints[i];

                //
                // If we need to draw as percentage, need to divide by the total for each x position.
                //
                if ((stackedValue != 1.7E308) && (combineMethod == 4)) // very large number
                {
                    // Example: values 1 and 3, total 4, put layer 0 at 25 and layer 1 at 100.
                    if (totals[i] < 0)
                        stackedValue = (100.0 * countZeros(0, layerNo + 1, i)) / -totals[i];
                    else if (totals[i] == 0)
                        stackedValue = 100.0;
                    else
                        stackedValue = (stackedValue / totals[i]) * 100.0;
                }

                int p1 = getXCoor(xValue);
                // A running total that is still null is drawn on the baseline.
                int s1 = (stackedValue == 1.7E308) ? baseline : getYCoor(stackedValue, axis); // very large number

                //
                // We need the data index to position the labels correctly
                //
                points.addElement(new Point(p1, s1, i));
            }
        }

        //
        // Determine how many points are in each layer.
        //
        int mountPointCount = sideLines[0].size();
        // All side lines have the same length, so an empty first layer means nothing to draw.
        if (mountPointCount <= 0)
            return;

        LayerPainter painter = createPainter(depthX, depthY);

        // Shadows of all layers are painted first, point by point across layers, so the surfaces
        // drawn afterwards cover them. Only layer 0 gets a threshold; the others pass -2147483647
        // to turn off threshold and base lines.
        if ((depthX != 0) || (depthY != 0))
        {
            //
            // Paint the 3D shadows of all layers
            //
            AreaPainter[] mountainPainter = new AreaPainter[dataSets.size()];
            for (int k = 0; k < dataSets.size(); ++k)
            {
                mountainPainter[k] = new AreaPainter();
                mountainPainter[k].begin(painter, dx, -dy, k == 0 ? baseline :
                    -2147483647); // very small number
            }

            for (int m = 0; m < mountPointCount; ++m)
            {
                for (int k = 0; k < dataSets.size(); ++k)
                {
                    DataSet d = getDataSet(k);

                    drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);

                    Vector points = sideLines[k];

                    Point thisMount = (Point)(points.elementAt(m));
                    // The previous point carries the flag for a gap before this one.
                    boolean isGap = (m != 0) && (((Point)(points.elementAt(m - 1))).isGap);

                    if (isGap && (gapColor == Chart.Transparent))
                    {
                        // The shadow is closed down to the top of the layer below at the last
                        // point before the gap, or down to the baseline for layer 0.
                        mountainPainter[k].paintFill(k == 0 ? baseline :
                            ((Point)(sideLines[k - 1].elementAt(m - 1))).yCoord, d.color, d.color2);
                        mountainPainter[k].reset();
                    }

                    mountainPainter[k].paintStep(thisMount.xCoord, thisMount.yCoord, isGap ?
                        gapColor : d.color, d.color2);
                }
            }

            //
            // Close the 3D shadow of each layer.
            //
            for (int k = 0; k < dataSets.size(); ++k)
            {
                DataSet d = getDataSet(k);

                // Closing uses the last point of the layer below, which exists because every side
                // line has the same length.
                mountainPainter[k].paintFill(k == 0 ? baseline : ((Point)(sideLines[k -
                    1].lastElement())).yCoord, ((Point)(sideLines[k].lastElement())).isGap ?
                    gapColor : d.color, d.color2);
            }
        }

        //
        // Paint the surface of each layer
        //
        AreaPainter areaPainter = new AreaPainter();

        //
        // Go through the layer list and draw each layer in sequence. This step draws the area up to
        // the gaps.
        //
        for (int k = 0; k < dataSets.size(); ++k)
        {
            DataSet d = getDataSet(k);
            drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);

            //
            // Set to true to make the next line segment a gap, removing it from being
            // filled.
            //
            boolean isGap = false;
            areaPainter.begin(painter, dx, -dy, baseline);

            //
            // Points of this layer
            //
            Vector currentLayer = sideLines[k];

            //
            // Points of the layer below
            //
            Vector nextLayer = k == 0 ? null : sideLines[k - 1];

            HexMap[] hexMaps = this.hexMaps[k];

            for (int m = 0; m < currentLayer.size(); ++m)
            {
                Point thisPoint = (Point)(currentLayer.elementAt(m));

                // Set endY to baseline if no nextLayer, if there
                // is it is the Y of the nextLayer.
                int endY = nextLayer == null ? baseline : ((Point)(nextLayer.elementAt(m))).yCoord;

                if (isGap && (gapColor == Chart.Transparent))
                {
                    areaPainter.reset();
                    areaPainter.paintBase(isGap ? gapColor : d.color, d.color2);
                }

                // Each point's base is the top of the layer below at the same position, so the
                // band between the two layers is what gets filled.
                int[] coords = areaPainter.paintCrossing(thisPoint.xCoord,
                    thisPoint.yCoord, endY, isGap ? gapColor : d.color, d.color2);

                //
                // Remember the coordinates of the area.
                //
                if (coords != null)
                {
                    if (hexMaps.length > thisPoint.dataIndex)
                        hexMaps[thisPoint.dataIndex].updateLeft(coords);

                    // coords is non-null only after a previous point was recorded in this area, so
                    // m is at least 1 here.
                    int prevPointDataIndex = ((Point)currentLayer.elementAt(m - 1)).dataIndex;
                    if ((m > 0) && (hexMaps.length > prevPointDataIndex))
                        hexMaps[prevPointDataIndex].updateRight(coords);
                }

                // This point's gap flag governs the segment to the next point.
                isGap = thisPoint.isGap;
            }

            areaPainter.paintBase(isGap ? gapColor : d.color, d.color2);
        }

        //
        // Paint the outlines of the layers
        //
        for (int k = 0; k < dataSets.size(); ++k)
        {
            DataSet d = getDataSet(k);
            drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);
            drawOutline(painter, sideLines[k], d.color2, d.lineWidth);
        }

        //
        // Draw the labels of each layer
        //
        for (int k = 0; k < dataSets.size(); ++k)
        {
            DataSet d = getDataSet(k);
            drawArea.setColorTableEntry(d.color, Chart.SameAsMainColor);
            // Layer labels use the full depth, not a per-layer share.
            drawSegments(sideLines[k], (k > 0) ? sideLines[k - 1] : null, k, d.data, baseline,
                true, depthX, depthY);
        }

        //
        // Draw the labels for the totals on the top-most layer
        //
        drawArea.setColorTableEntry(getDataSet(dataSets.size() -
            1).color, Chart.SameAsMainColor);
        // Totals are labelled on the top layer with layer number -1 from mountainPoints, which
        // keep raw running sums even in percentage mode.
        drawSegments(sideLines[sideLines.length - 1], null, -1, mountainPoints, baseline,
            false, depthX, depthY);
    }

    private HexMap[][] hexMaps = null;
    /**
     * -1 turns off the skipping of thin labels.
     */
    private int minLabelSize = -1;
    private int gapColor = Chart.SameAsMainColor;
}
