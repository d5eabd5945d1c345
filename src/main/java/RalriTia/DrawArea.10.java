package RalriTia;

public class DrawArea
{
    int width;
    int height;
    int[] pixels;
    private int state;
    private static String cachedFontName;
    private static boolean initialized = false;
    private static int cacheCount = 0;
    private static java.util.HashMap cache = new java.util.HashMap();
    private static final byte[] marker = { 67, 104, 97, 114, 116, 68, 105, 114,
            101, 99, 116, 111, 114, 32, 58, 41, 94, 124,
            94 };
    private static final byte[] digitBytes = { 54, 56, 54, 55, 57, 50, 51, 50, 56, 48, 57, 49 };
    private static final byte[] codeBytes = { 8, -18, 72, -75, -15, 28, 124, -120,
            -50, -62, -20, 98, -38, -24, -81, -49 };
    private static final int[] valueTable;

    private static abstract class Edge
    {
        private static class Range implements Comparable
        {
            private int start;
            private int end;
            Range(final int s, final int e)
            {
                start = s;
                end = e;
            }

            private boolean isBefore(final Range o)
            {
                if (start < o.start)
                    return true;
                return end < o.end;
            }

            public int compareTo(final Object obj)
            {
                final Range o = (Range)obj;
                if (isBefore(o))
                    return -1;
                if (o.isBefore(this))
                    return 1;
                return 0;
            }

            static void setStart(final Range b, final int s)
            {
                b.start = s;
            }

            static void setEnd(final Range b, final int e)
            {
                b.end = e;
            }

            static int getStart(final Range b)
            {
                return b.start;
            }

            static int getEnd(final Range b)
            {
                return b.end;
            }
        }

        Edge()
        {
        }

        abstract int getMinY();

        abstract int getMaxY();

        abstract boolean isActive(final int y0);

        abstract Range getRange(final int y0);

        abstract void draw3(final DrawArea draw);
    }

    private static class REllipseEdge extends EllipseEdge
    {
        REllipseEdge(final int centerX, final int centerY, final Edge.Range[] ranges, final int x1, final int y1, final int x2, final int y2, final int color)
        {
            super(centerX, centerY, ranges, x1, y1, x2, y2, color);
        }

        void draw3(final DrawArea draw)
        {
            // 0xFF000000 is skipped, as in the anti-aliased edges.
            if (color == -16777216)
                return;
            if (startY == endY)
            {
                if (radiusX != radiusY)
                {
                    if (radiusX < radiusY)
                        drawSpan(draw, radiusX + 1, radiusY, startY, color);
                    else
                        drawSpan(draw, radiusX - 1, radiusY, startY, color);
                }
            }
            else
            {
                // ranges is indexed by the absolute row, so it must hold at least max(|startY|,
                // |endY|) + 1 entries. Rows strictly between the two end rows are filled over
                // their full stored range.
                final Edge.Range yRange = ranges[Math.abs(startY)];
                if ((reversed && startY > 0) || (!reversed && startY < 0))
                {
                    if (radiusX != Edge.Range.getStart(yRange))
                        drawSpan(draw, Edge.Range.getStart(yRange), radiusX - 1, startY, color);
                }
                else if (radiusX != Edge.Range.getEnd(yRange))
                    drawSpan(draw, radiusX + 1, Edge.Range.getEnd(yRange), startY, color);
                for (int y = Math.min(startY, endY) + 1; y <= Math.max(startY, endY) - 1; ++y)
                    drawSpan(draw, Edge.Range.getStart(ranges[Math.abs(y)]), Edge.Range.getEnd(ranges[Math.abs(y)]), y, color);
                final Edge.Range endRange = ranges[Math.abs(endY)];
                if ((reversed && endY > 0) || (!reversed && endY < 0))
                {
                    drawSpan(draw, radiusY, Edge.Range.getEnd(endRange), endY, color);
                    return;
                }
                drawSpan(draw, Edge.Range.getStart(endRange), radiusY, endY, color);
            }
        }
    }

    private static class XYPoint
    {
        int x;
        int y;

        XYPoint()
        {
        }
    }

    private static abstract class AAEdge
    {
        private static class Point implements Comparable
        {
            /**
             * Only x is a position. The getPoint methods put the edge's weight in y and the edge's
             * x bounds in dx and dy.
             */
            double x;
            double y;
            double dx;
            double dy;

            Point(final double x, final double y, final double s, final double e)
            {
                this.x = x;
                this.y = y;
                dx = s;
                dy = e;
            }

            boolean isLeftOf(final Point o)
            {
                if (x < o.x)
                    return true;
                return false;
            }

            /**
             * Points are ordered by x alone, and equal x compares as 0.
             */
            public int compareTo(final Object obj)
            {
                final Point o = (Point)obj;
                if (isLeftOf(o))
                    return -1;
                if (o.isLeftOf(this))
                    return 1;
                return 0;
            }
        }

        AAEdge()
        {
        }

        abstract double getMinY();

        abstract double getMaxY();

        abstract boolean isActive(final int y);

        abstract Point getPoint(final int y);

        abstract void draw2(final DrawArea draw);
    }

    private static class AALineEdge extends AAEdge
    {
        private int color;
        private double x1;
        private double y1;
        private double x2;
        private double y2;
        private double minX;
        private double maxX;
        private double minY;
        private double maxY;
        private double weight;
        private double slope;
        private double intercept;

        AALineEdge(double x1, double y1, double x2, double y2, final int color, final boolean pixel)
        {
            this.color = color;
            this.x1 = x1;
            this.x2 = x2;
            this.y1 = y1;
            // Only the local copies are snapped below. The fields keep the caller's exact end
            // points, which draw2 uses for the outline.
            this.y2 = y2;
            if (!pixel)
            {
                x1 = MathUtil.snap(x1, 0.001);
                y1 = MathUtil.snap(y1, 0.001);
                x2 = MathUtil.snap(x2, 0.001);
                y2 = MathUtil.snap(y2, 0.001);
                // end points closer than 0.001 are treated as equal
                if (Math.abs(y2 - y1) <= 0.001)
                    y2 = y1;
                if (Math.abs(x2 - x1) <= 0.001)
                    x2 = x1;
            }
            minX = Math.min(x1, x2);
            maxX = Math.max(x1, x2);
            minY = Math.min(y1, y2);
            maxY = Math.max(y1, y2);
            if (y1 == y2)
            {
                intercept = y1;
                weight = 0.0;
            }
            else
            {
                // The slope is x per unit y, so the scan row y crosses the line at x = slope * y +
                // intercept. The weight is 1 / sqrt(1 + slope^2): a vertical line gets 1.0, slope
                // 1 gets about 0.707. A weight of 0 marks a horizontal line.
                slope = (x1 - x2) / (y1 - y2);
                intercept = x1 - slope * y1;
                weight = 1.0 / Math.sqrt(1.0 + slope * slope);
            }
        }

        double getMinY()
        {
            return minY;
        }

        double getMaxY()
        {
            return maxY;
        }

        boolean isActive(final int y)
        {
            // This is the half-open range [minY, maxY), so a vertex shared by two edges is counted
            // on only one of them. A horizontal edge (minY == maxY) is never active.
            if (minY <= y && maxY > y)
                return true;
            return false;
        }

        AAEdge.Point getPoint(final int y)
        {
            if (weight <= 0.0)
                return new AAEdge.Point(intercept, weight, minX, maxX);
            return new AAEdge.Point(MathUtil.snap(slope * y + intercept, 0.001), weight, minX, maxX);
        }

        void draw2(final DrawArea draw)
        {
            draw.line(x1, y1, x2, y2, color);
        }
    }
    
    private static class AAEllipseEdge extends AAEdge
    {
        int color;
        int radiusX;
        int radiusY;
        int centerX;
        int centerY;
        double minY;
        double maxY;
        double endX;
        double startX;
        boolean leftSide;  // 左或右
        boolean reversed;   // 逆时针或顺时针
        int radiusSquared;
        double ratio;
        double ratioSquared;

        AAEllipseEdge()
        {
        }
    
        AAEllipseEdge(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            setup(centerX, centerY, radiusX, radiusY, x1, y1, x2, y2, color);
        }

        AAEdge setup(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            this.color = color;
            this.centerX = centerX;
            this.centerY = centerY;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            radiusSquared = radiusX * radiusX;
            // ratio is rx^2 / ry^2, so the half-width at vertical offset d is sqrt(rx^2 - d^2 *
            // ratio). A zero y radius would divide by zero. The huge ratio makes any row off the
            // centre line have a negative square, so the ellipse collapses to its centre row.
            if (radiusY != 0)
                ratio = (double)radiusSquared / (radiusY * radiusY);
            else
                ratio = 1E100;
            ratioSquared = ratio * ratio;
            // The arc is on the left half if either end point has negative x. If both lie on the
            // vertical axis, it is on the left half when it runs from lower to higher y.
            leftSide = (x1 < 0.0 || x2 < 0.0 || x1 == 0.0 && x2 == 0.0 && y2 > y1);
            // The end points are offsets with y pointing up, so they are subtracted from centerY
            // to get screen rows.
            maxY = centerY - y1;
            startX = centerX + x1;
            minY = centerY - y2;
            endX = centerX + x2;
            // After the swap below, maxY always pairs with startX and minY with endX. reversed
            // records whether the start point was the lower one on screen.
            reversed = (maxY >= minY);
            if (!reversed)
            {
                double tmp = minY;
                minY = maxY;
                maxY = tmp;
                tmp = startX;
                startX = endX;
                endX = tmp;
            }
            return this;
        }
    
        double getMinY()
        {
            return minY;
        }
    
        double getMaxY()
        {
            return maxY;
        }

        boolean isActive(final int y)
        {
            if (minY <= y && maxY > y)
                return true;
            return false;
        }

        AAEdge.Point getPoint(final int y)
        {
            // At or above the top row there is no usable square root, so the end point is returned
            // with full weight.
            if (y <= getMinY())
                return new AAEdge.Point(endX, 1.0, (double)(centerX - radiusX), (double)(centerX + radiusX));
            // Here x is the squared half-width on row y. angle is the x share of the ellipse
            // normal, sqrt(x / (x + d^2 * ratio^2)). This plays the same role as the line weight.
            final int k = (y - centerY) * (y - centerY);
            final double x = radiusSquared - k * ratio;
            final double r = Math.sqrt(x);
            final double angle = Math.sqrt(x / (x + k * ratioSquared));
            if (leftSide)
                return new AAEdge.Point(centerX - r, angle, (double)(centerX - radiusX), (double)centerX);
            return new AAEdge.Point(centerX + r, angle, (double)centerX, (double)(centerX + radiusX));
        }

        /**
         * The chord is split at its horizontal midpoint, and the midpoint's y is weighted toward
         * one end. With y1 = 10, y2 = 11 and r = 0.667, midY is 10.333. This bends the segment
         * that touches the top or bottom of the ellipse, where one straight chord strays furthest
         * from the curve.
         */
        private final void drawSegment(final DrawArea draw, final double x1, final double y1, final double x2, final double y2, final int c, final double r)
        {
            final double midX = (x1 + x2) * 0.5;
            final double midY = y1 * r + y2 * (1.0 - r);
            draw.line(x1, y1, midX, midY, c);
            draw.line(midX, midY, x2, y2, c);
        }
    
        /**
         * The walk runs from start to end in the direction given by reversed, one chord per whole
         * row. When a chord touches the ellipse's top or bottom row, it is drawn bent.
         */
        void draw2(final DrawArea draw)
        {
            // 0xFF000000 is skipped. In this code an alpha of 255 means nothing is painted (see
            // plotEdgePixel).
            if (color == -16777216)
                return;
            if (reversed)
            {
                double y0 = maxY;
                double x0 = startX;
                for (int y = (int)Math.ceil(maxY - 1.0); y > minY; --y)
                {
                    final double r = Math.sqrt(radiusSquared - (y - centerY) * (y - centerY) * ratio);
                    double x;
                    if (leftSide)
                        x = centerX - r;
                    else
                        x = centerX + r;
                    if (y0 == centerY + radiusY)
                        drawSegment(draw, x0, y0, x, y, color, 0.667);
                    else
                        draw.line(x0, y0, x, y, color);
                    y0 = y;
                    x0 = x;
                }
                if (minY == centerY - radiusY)
                    drawSegment(draw, x0, y0, endX, minY, color, 0.333);
                else
                    draw.line(x0, y0, endX, minY, color);
                return;
            }
            double y0 = minY;
            double x0 = endX;
            for (int y = (int)Math.floor(minY + 1.0); y < maxY; ++y)
            {
                final double r = Math.sqrt(radiusSquared - (y - centerY) * (y - centerY) * ratio);
                double x;
                if (leftSide)
                    x = centerX - r;
                else
                    x = centerX + r;
                if (y0 == centerY - radiusY)
                    drawSegment(draw, x0, y0, x, y, color, 0.667);
                else
                    draw.line(x0, y0, x, y, color);
                y0 = y;
                x0 = x;
            }
            if (maxY == centerY + radiusY)
                drawSegment(draw, x0, y0, startX, maxY, color, 0.333);
            else
                draw.line(x0, y0, startX, maxY, color);
        }
    }

    private static class AAREllipseEdge extends AAEllipseEdge
    {
    
        AAREllipseEdge(final int centerX, final int centerY, final int radiusX, final int radiusY, final double x1, final double y1, final double x2, final double y2, final int color)
        {
            super(centerX, centerY, radiusX, radiusY, x1, y1, x2, y2, color);
            // setup has already ordered minY/maxY and startX/endX. Flipping only reversed makes
            // draw2 walk the arc in the opposite direction.
            reversed = !reversed;
        }
    }
    
    private static abstract class EdgeShape
    {
        EdgeShape()
        {
        }
    
        /**
         * Edges go into fixed arrays, so capacity must be at least the number of addLine and
         * addArc calls. Otherwise the add throws ArrayIndexOutOfBoundsException.
         */
        static EdgeShape create(final DrawArea draw, final int capacity)
        {
            if (isAntiAliased(draw))
                return new AAShape(draw, capacity);
            return new IShape(draw, capacity);
        }

        abstract void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel);

        abstract void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color);

        abstract void finish(final int mode, final boolean pixel);
    }
    
    private static class AAShape extends EdgeShape
    {
        private DrawArea draw;
        private AAEdge[] edges;
        private int count;
    
        AAShape(final DrawArea draw, final int capacity)
        {
            this.draw = draw;
            edges = new AAEdge[capacity];
            count = 0;
        }
    
        void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel)
        {
            edges[count++] = new AALineEdge(x1, y1, x2, y2, color, pixel);
        }
    
        void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color)
        {
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, startX, startY, endX, endY, color);
        }
    
        void finish(final int mode, final boolean pixel)
        {
            drawEdges(draw, edges, count, mode, pixel);
        }
    }
    
    private static class IShape extends EdgeShape
    {
        private DrawArea draw;
        private Edge[] edges;
        private int count;
    
        IShape(final DrawArea draw, final int capacity)
        {
            this.draw = draw;
            edges = new Edge[capacity];
            count = 0;
        }
    
        void addLine(final double x1, final double y1, final double x2, final double y2, final int color, final boolean pixel)
        {
            // The integer path rounds every coordinate to whole pixels. The pixel flag is not used
            // when adding lines here.
            edges[count++] = new LineEdge((int)Math.round(x1), (int)Math.round(y1), (int)Math.round(x2), (int)Math.round(y2), color);
        }
    
        void addArc(final int cx, final int cy, final int rx, final int ry, final double startX, final double startY, final double endX, final double endY, final int color)
        {
            edges[count++] = new EllipseEdge(cx, cy, getEdgeRanges(draw, rx, ry), (int)Math.round(startX), (int)Math.round(startY), (int)Math.round(endX), (int)Math.round(endY), color);
        }
    
        void finish(final int mode, final boolean pixel)
        {
            drawEdges(draw, edges, count, mode, pixel);
        }
    }
    
    private static class PaletteImage
    {
        int[] palette;
        int colorCount;
        byte[] bytes;
        int transparentIndex;

        PaletteImage()
        {
        }
    }

    abstract static class Quantizer
    {
        abstract int getIndexRgb(final int red, final int green, final int blue);

        abstract int getIndexArgb(final int argb);

        abstract int[] getPalette();

        abstract int getSize();
    }

    private static class WebQuantizer extends Quantizer
    {
        private int[] cubeIndex;
        private int[] palette;

        WebQuantizer()
        {
            cubeIndex = new int[256];
            palette = new int[256];
            for (int i = 0; i < 256; ++i)
                cubeIndex[i] = (i + 25) / 51;
            int idx = 0;
            // Red is the outermost loop and blue the innermost, so palette entry r * 36 + g * 6 +
            // b matches getIndexRgb. Only the first 216 of the 256 slots are filled.
            for (int r = 0; r < 256; r += 51)
                for (int g = 0; g < 256; g += 51)
                    for (int b = 0; b < 256; b += 51)
                        palette[idx++] = (r << 16 | (g << 8) | b);
        }

        /**
         * Each channel must be in 0..255, or cubeIndex is read out of range.
         */
        int getIndexRgb(final int red, final int green, final int blue)
        {
            return cubeIndex[red] * 36 + cubeIndex[green] * 6 + cubeIndex[blue];
        }

        int getIndexArgb(final int argb)
        {
            return getIndexRgb(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF);
        }

        int[] getPalette()
        {
            return palette;
        }

        int getSize()
        {
            return 216;
        }
    }
    
    private static class PaletteBuilder
    {
        private int[] palette;
        private int size;
        private int[] hashTable;
        private int transparentIndex;
    
        PaletteBuilder(final int[] palette)
        {
            hashTable = new int[4352];
            transparentIndex = -1;
            this.palette = palette;
        }
    
        final int getSize()
        {
            return size;
        }
    
        final int addColor(final int argb)
        {
            final int rgb = argb & 0xFFFFFF;
            int idx;
            // Black is kept out of the hash table because its entry would be (0 << 24 | 0), which
            // looks the same as an empty slot. It gets its own single palette slot instead. Alpha
            // is ignored, so every colour with RGB 0 maps to that slot.
            if (rgb == 0)
            {
                if (transparentIndex < 0)
                {
                    if (size >= 256)
                        return size;
                    transparentIndex = size++;
                    palette[transparentIndex] = 0;
                }
                return transparentIndex;
            }
            // ((rgb >>> 12) + rgb) & 0xFFF gives a start slot in 0..4095, and probing runs upward
            // past it. The table has 4352 slots, so even with all 256 colours stored a probe from
            // slot 4095 stays in bounds. An entry packs the palette index in the top 8 bits and
            // the RGB in the low 24. A zero slot means empty.
            for (idx = (rgb >>> 12) + rgb & 0xFFF; hashTable[idx] != 0; ++idx)
                if ((hashTable[idx] & 0xFFFFFF) == rgb)
                    return hashTable[idx] >>> 24;
            if (size >= 256)
                return size;
            hashTable[idx] = (size << 24 | rgb);
            palette[size++] = rgb;
            return size - 1;
        }
    }
    
    private static class LineStroke
    {
        private int before;
        private int after;
        private boolean vertical;
    
        LineStroke(final int before, final int after, final boolean vertical)
        {
            this.before = before;
            this.after = after;
            this.vertical = vertical;
        }
    
        /**
         * The colour is read once per span, at the span's centre pixel. All before + after + 1
         * pixels then get that colour.
         */
        final void drawSpan(final DrawArea draw, final int pos, final int base, final int v)
        {
            final int argbColor;
            if (vertical)
                argbColor = draw.getARGBColor(v, base, pos);
            else
                argbColor = draw.getARGBColor(v, pos, base);
            for (int t = -before; t <= after; ++t)
                if (vertical)
                    draw.pixel(base + t, pos, argbColor);
                else
                    draw.pixel(pos, base + t, argbColor);
        }
    }
    
    private static class AALineStroke
    {
        private int before;
        private int after;
        private boolean vertical;
        private double slope;
    
        private final void plotPixel(final DrawArea draw, final int pos, final int x, int argb, final boolean pixel)
        {
            // In pixel mode the alpha becomes 16 * sqrt(alpha). 0 stays 0, 64 becomes 128 and 255
            // stays 255, so partly covered pixels turn more transparent.
            if (pixel)
                argb = ((int)(16.0 * Math.sqrt(argb >> 24 & 0xFF)) << 24 | (argb & 0xFFFFFF));
            if (vertical)
                draw.pixel(x, pos, argb);
            else
                draw.pixel(pos, x, argb);
        }
    
        /**
         * Entry i is 1 - i/16, the coverage left after a fractional offset of i/16.
         */
        private static final double[] coverageTable = { 1.0, 0.9375, 0.875, 0.8125, 0.75, 0.6875, 0.625, 0.5625, 0.5, 0.4375, 0.375, 0.3125, 0.25, 0.1875, 0.125, 0.0625 };
    
        private final void plotEdgePixel(final DrawArea draw, final int pos, final int x, final double coverage, final int argb, final int type, final boolean pixel)
        {
            // The fraction is rounded to sixteenths. An offset that rounds to 16/16 falls outside
            // the table, and that pixel is not drawn.
            final int index = (int)Math.round(Math.abs(coverage) * 16.0);
            if (index < 0 || index >= DrawArea.AALineStroke.coverageTable.length)
                return;
            double pixelCoverage = DrawArea.AALineStroke.coverageTable[index];
            if (type != 0)
            {
                final int index2 = index + 16;
                final double coverage2 = (index2 >= DrawArea.AALineStroke.coverageTable.length) ? 0.0 : DrawArea.AALineStroke.coverageTable[index2];
                if (type > 0)
                    pixelCoverage += coverage2;
                else
                    pixelCoverage = 1.0 - coverage2;
            }
            // This blends the alpha toward 255 (nothing painted) as coverage drops. With alpha 0
            // and coverage 0.5, the result is 127. A result of 255 is not plotted.
            final int at = (int)(255.0 - (255 - (argb >> 24 & 0xFF)) * pixelCoverage);
            if (at < 255)
                plotPixel(draw, pos, x, at << 24 | (argb & 0xFFFFFF), pixel);
        }
    
        AALineStroke(final int before, final int after, final boolean vertical, final double slope)
        {
            this.before = before;
            this.after = after;
            this.vertical = vertical;
            this.slope = slope;
        }
    
        final void drawStroke(final DrawArea draw, final int pos, final int base, final int v, final double offset, final boolean pixel)
        {
            final int argbColor;
            if (vertical)
                argbColor = draw.getARGBColor(v, base, pos);
            else
                argbColor = draw.getARGBColor(v, pos, base);
            // The pixels strictly inside the stroke are solid. The two outermost pixels are drawn
            // with partial coverage from offset. One more pixel on each side is shaded by slope
            // plus or minus offset. A one-pixel stroke gets only the partial core.
            final int start = base - before;
            final int end = base + after;
            if (start != end)
            {
                final int type = (slope * offset >= 0.0) ? 1 : -1;
                plotEdgePixel(draw, pos, start, offset, argbColor, type, pixel);
                plotEdgePixel(draw, pos, end, offset, argbColor, -type, pixel);
                for (int i = start + 1; i < end; ++i)
                    plotPixel(draw, pos, i, argbColor, pixel);
            }
            else
                plotEdgePixel(draw, pos, start, offset, argbColor, 0, pixel);
            plotEdgePixel(draw, pos, start - 1, slope + offset, argbColor, 0, pixel);
            plotEdgePixel(draw, pos, end + 1, slope - offset, argbColor, 0, pixel);
        }
    }
}
