package RalriTia;

/**
 * A drawing surface holding ARGB pixels, with routines to draw and fill shapes such as polygons,
 * sectors, surfaces and cylinders.
 */

public class DrawArea
{
    private static final byte[] keyBytes = "KEY_PLACEHOLDER".getBytes();
    int width;
    int height;
    int[] pixels;
    private boolean hasAlpha;
    private int antiAliasLevel;
    private boolean antiAlias;

    private abstract static class Edge
    {
        private static class Range implements Comparable
        {
            private int start;
            private int end;

            Range(int xStart, int xEnd)
            {
                start = xStart;
                end = xEnd;
            }

            private boolean isBefore(Range r2)
            {
                return (start < r2.start) ? true : (end < r2.end);
            }

            public int compareTo(Object o)
            {
                Range that = (Range)o;
                if (isBefore(that))
                    return -1;
                if (that.isBefore(this))
                    return 1;
                return 0;
            }

            static void setStart(Range r, int value) { r.start = value; }
            static void setEnd(Range r, int value) { r.end = value; }
            static int getStart(Range r) { return r.start; }
            static int getEnd(Range r) { return r.end; }
        }

        abstract int getMinY();
        abstract int getMaxY();
        abstract boolean isActive(int y);
        abstract Range getRange(int y);

        abstract void draw3(DrawArea d);
    }

    private static class XYPoint
    {
        int x;
        int y;
    }

    private abstract static class AAEdge
    {
        private static class Point implements Comparable
        {
            double x;
            double y;
            double dx;
            double dy;

            Point(double ptX, double ptY, double ptDX, double ptDY)
            {
                x = ptX;
                y = ptY;
                dx = ptDX;
                dy = ptDY;
            }

            // whether the point's x-position is to the left of the other point's x-position.
            boolean isLeftOf(Point pt2)
            {
                if (x < pt2.x)
                    return true;
                return false;
            }

            public int compareTo(Object o)
            {
                // Points are ordered by x alone. Two points with equal x compare as 0 whatever
                // their y.
                Point that = (Point)o;
                if (isLeftOf(that))
                    return -1;
                if (that.isLeftOf(this))
                    return 1;
                return 0;
            }
        }

        abstract double getMinY();
        abstract double getMaxY();
        abstract boolean isActive(int y);
        abstract Point getPoint(int y);
        abstract void draw2(DrawArea d);
    }

    private abstract static class EdgeShape
    {
        static EdgeShape create(DrawArea image, int filter)
        {
            // The pixel-level shape builder is chosen from the area's anti-alias setting, and the
            // filter value is passed through unchanged.
            return isAntiAliased(image) ? (EdgeShape)new AAShape(image, filter) : new IShape(
                image, filter);
        }

        abstract void addLine(double x1, double y1, double x2, double y2, int color,
            boolean extendEdge);

        abstract void addArc(int cx, int cy, int rx, int ry, double x1, double y1, double x2,
            double y2, int color);

        abstract void finish(int fillColor, boolean moveToCenter);
    }

    //
    // Draws a shadow strip along one side of the box (left, top, right, bottom).
    //
    // @param thickness0, thickness1 - the border thicknesses at the two ends of the strip.
    // @param raised - whether the box is raised; this selects the nominal shadow thickness.
    // @param alpha - the transparency of the shadow.
    // @param depthPercent - the shadow depth as a percentage of the box size across the strip.
    // @param shape - 2 for the bottom side, 4 for the left side, 6 for the right side, any other
    // value for the top side.
    //
    private void drawShadowBox(int left, int top, int right, int bottom, int thickness0,
        int thickness1, boolean raised, int alpha, int depthPercent, int shape)
    {
        // Both ends of the strip are laid out from the box size measured across the strip
        // (boxHeight) and along it (boxWidth). Example: a 200x60 box with depthPercent 10 has
        // smallDim 60, autoThickness 5 and shadowDepth 20 - 5 = 15, assuming the thickness limit
        // does not lower autoThickness.
        int boxHeight = bottom - top;
        int boxWidth = right - left;

        // For the left and right sides, the along-shadow direction is vertical, so we swap the
        // width and height.
        if ((shape == 4) || (shape == 6))
        {
            int tmp = boxHeight;
            boxHeight = boxWidth;
            boxWidth = tmp;
        }

        int smallDim = Math.min(boxHeight, boxWidth);

        // the shadow's nominal thickness, limited by the size of the box and the border thickness
        int autoThickness = (smallDim <= 40) ? (smallDim + 5) / 10 : smallDim / 20 + 2;
        int nominalThickness = MathUtil.clamp((raised) ? 1 : 2, autoThickness,
            Math.min(thickness0, thickness1) / 5 + 2);

        // The depth is never less than 2 pixels, even when depthPercent is 0 or the box is thin.
        int shadowDepth = Math.max(2, boxHeight * depthPercent / 100 - nominalThickness);

        int[] x12 = new int[2];

        // Both calls share x12, so each result is copied out before the next call overwrites it.
        int far0 = layoutRange(nominalThickness, shadowDepth, boxWidth, thickness0, x12);
        int len0 = x12[0];
        int near0 = x12[1];
        int far1 = layoutRange(nominalThickness, shadowDepth, boxWidth, thickness1, x12);
        int len1 = x12[0];
        int near1 = x12[1];

        // Gradient stops (position, color) of the shadow: white at two transparency levels.
        final int[] shadowColors = { 0, (alpha << 24) | 0xffffff, 0x100, ((Math.max(0x80,
            alpha + 0x40)) << 24) | 0xffffff };
        int shadowColor;

        switch (shape)
        {
            case 2:
                // bottom side
                shadowColor = gradientColor(shadowColors, 180.0, shadowDepth / 255.0, 0, bottom -
                    nominalThickness);
                drawGradientFrame((left + far1), (bottom - nominalThickness - shadowDepth),
                    (right - far0), (bottom - nominalThickness), near1, near0, len0, len1,
                    shadowColor, shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            case 4:
                // left side
                shadowColor = gradientColor(shadowColors, 270.0, shadowDepth / 255.0,
                    left + nominalThickness, 0);
                drawGradientFrame((left + nominalThickness), (top + far1), (left +
                    nominalThickness + shadowDepth), (bottom - far0), len1, near1, near0, len0,
                    shadowColor, shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            case 6:
                // right side
                shadowColor = gradientColor(shadowColors, 90.0, shadowDepth / 255.0, right -
                    nominalThickness, 0);
                drawGradientFrame((right - nominalThickness - shadowDepth), (top + far0), (right -
                    nominalThickness), (bottom - far1), near0, len0, len1, near1, shadowColor,
                    shadowColor, shadowColor, shadowColor, shadowColor);
                break;
            default:
                // top side
                shadowColor = gradientColor(shadowColors, 0.0, shadowDepth / 255.0, 0,
                    top + nominalThickness);
                drawGradientFrame((left + far0), (top + nominalThickness), (right - far1), (top +
                    nominalThickness + shadowDepth), len0, len1, near0, near1, shadowColor,
                    shadowColor, shadowColor, shadowColor, shadowColor);
                break;
        }
    }

    //
    // Computes the layout of one end of a shadow strip. Returns the offset of the end from the
    // box edge and stores the two corner sizes in x12[0] and x12[1].
    //
    private int layoutRange(int nominalThickness, int len, int width, int thickness, int[] x12)
    {
        // Borders thicker than 3 pixels push the end one pixel further in.
        int nominalRange = nominalThickness + ((thickness > 3) ? 1 : 0);
        // The corner length is capped at half of what remains of the strip after both ends, and
        // never goes below 0.
        int maxLen = Math.max(0, Math.min((width - nominalRange * 2) / 2, len));

        int far = Math.min(3, thickness);
        int near = Math.min(maxLen, Math.max(far, thickness - nominalThickness));
        int side = Math.min(Math.max(0, len - near), Math.max(far, near / 2));

        // This moves pixels from near to side until side reaches 3 or near falls to 3.
        // nominalRange grows whenever near drops below 5. Otherwise it grows once adjustment,
        // which starts at 1 or 2, is used up; adjustment is only decremented while near is 5 or
        // more. Example: nominalThickness 2, len 5, width 100, thickness 10 starts with
        // nominalRange 3, near 5 and side 0. It ends with near 3, side 2 and a return value of 5.
        for (int adjustment = nominalRange - nominalThickness + 1; ((side < 3) && (near > 3));)
        {
            ++side;
            --near;

            if ((near < 5) || ((adjustment -= 1) < 0))
                ++nominalRange;
        }

        x12[0] = near;
        x12[1] = side;
        return nominalRange;
    }

    //
    // Draw a frame with rounded corners. Negative corner sizes are treated as zeros. If all corner
    // sizes are zero, the frame is drawn as a plain rectangle.
    //
    // @param left, top, right, bottom - the bounding rectangle of the frame
    // @param leftWidth, topHeight, rightWidth, bottomHeight - the radii of the top-left, top-right,
    // bottom-right and bottom-left corners.
    // @param leftLeft, topLeft, rightLeft, bottomLeft - the colors of the left, top, right and
    // bottom edges. A corner between two edges of different colors uses a gradient of the two.
    // @param centerColor - the color in the center of the frame
    //
    private void drawGradientFrame(int left, int top, int right, int bottom, int leftWidth,
        int topHeight, int rightWidth, int bottomHeight, int leftLeft, int topLeft, int rightLeft,
        int bottomLeft, int centerColor)
    {
        // Negative radii are clamped here so that later arithmetic and the zero test below treat
        // them as square corners.
        leftWidth = Math.max(leftWidth, 0);
        topHeight = Math.max(topHeight, 0);
        rightWidth = Math.max(rightWidth, 0);
        bottomHeight = Math.max(bottomHeight, 0);

        //
        // Without rounded corners, the frame is a simple rectangle.
        //
        if ((leftWidth == 0) && (topHeight == 0) && (rightWidth == 0) && (bottomHeight == 0))
        {
            if (top + 1 < bottom) vline(bottom - 1, top + 1, left, leftLeft);
            hline(left, right, top, topLeft);
            if (top + 1 < bottom) vline(top + 1, bottom - 1, right, rightLeft);
            hline(right, left, bottom, bottomLeft);

            // A center color of 0xff000000 means no fill. Rows are clipped to the area, and x0 >
            // x1 leaves nothing to fill.
            if (centerColor != 0xff000000)
            {
                int x0 = left + 1;
                int x1 = right - 1;
                int y0 = Math.max(top + 1, 0);
                int y1 = Math.min(bottom - 1, height - 1);
                if (x0 <= x1)
                {
                    for (int y = y0; y <= y1; ++y)
                        hline(x0, x1, y, centerColor);
                }
            }

            return;
        }

        // The outline runs left, top, right, bottom in order, so each corner arc starts where the
        // previous line ends and ends where the next one starts. A zero radius adds no arc, and
        // the two lines then meet at the corner point.
        EdgeShape shape = EdgeShape.create(this, 0x08);

        shape.addLine(left, (bottom - bottomHeight), left, (top + leftWidth), leftLeft, true);
        if (leftWidth > 0)
        {
            // When the two edges meeting at a corner share a color, the arc uses that color.
            // Otherwise the arc gets a vertical gradient between the two colors over the corner's
            // height.
            shape.addArc((left + leftWidth), (top + leftWidth), leftWidth, leftWidth,
                (-leftWidth), 0, 0, leftWidth,
                (leftLeft == topLeft) ? leftLeft : gradientColor(0, top, 0, top + leftWidth,
                    topLeft, leftLeft));
        }

        shape.addLine((left + leftWidth), top, (right - topHeight), top, topLeft, true);
        if (topHeight > 0)
        {
            shape.addArc((right - topHeight), (top + topHeight), topHeight, topHeight, 0,
                topHeight, topHeight, 0,
                (topLeft == rightLeft) ? topLeft : gradientColor(0, top, 0, top + topHeight,
                    topLeft, rightLeft));
        }

        shape.addLine(right, (top + topHeight), right, (bottom - rightWidth), rightLeft, true);
        if (rightWidth > 0)
        {
            shape.addArc((right - rightWidth), (bottom - rightWidth), rightWidth,
                rightWidth, rightWidth, 0, 0, -rightWidth,
                (rightLeft == bottomLeft) ? rightLeft : gradientColor(0, bottom, 0, bottom -
                    rightWidth, bottomLeft, rightLeft));
        }

        shape.addLine((right - rightWidth), bottom, (left + bottomHeight), bottom, bottomLeft, true);
        if (bottomHeight > 0)
        {
            shape.addArc((left + bottomHeight), (bottom - bottomHeight), bottomHeight, bottomHeight,
                0, (-bottomHeight), (-bottomHeight), 0,
                (bottomLeft == leftLeft) ? bottomLeft : gradientColor(0, bottom, 0, bottom -
                    bottomHeight, bottomLeft, leftLeft));
        }

        // The outline is closed and filled with centerColor only after all eight pieces are added.
        shape.finish(centerColor, true);
    }

    //
    // Paints the four corners of the area with the border color, using a quarter-circle pattern
    // of the given size for each corner. Corners of equal size share the same pattern.
    //
    void drawBevelBox(int left, int top, int right, int bottom, int topLeft, int topRight,
        int bottomLeft, int bottomRight, int borderColor)
    {
        // Any color with alpha between 1 and 0xfe, or equal to 0xff000000, marks the area as
        // having alpha.
        int uBorderColor = getARGBColor(borderColor);
        hasAlpha = hasAlpha || (uBorderColor == 0xff000000) ||
            MathUtil.isBetween(1, uBorderColor >>> 24, 0xfe);

        // The maximum offset for each corner is half the box's size
        int halfSize = Math.min(width, height) / 2;

        int[] effectiveOffsets = new int[] { MathUtil.clamp(0, topLeft, halfSize),
            MathUtil.clamp(0, topRight, halfSize), MathUtil.clamp(0, bottomLeft, halfSize),
            MathUtil.clamp(0, bottomRight, halfSize) };

        // 0x07 matches none of the flip tests in blendPixels, so the first pattern is blended
        // unflipped.
        final int[] effectiveFlips = new int[] { 0x07, 0x09, 0x03, 0x01 };

        DrawArea[] patBuffers = new DrawArea[effectiveOffsets.length];
        for (int i = 0; i < 4; ++i)
        {
            int offset = effectiveOffsets[i];
            if (offset > 0)
            {
                int j;
                DrawArea patBuf = null;
                // Patterns are cached by size: a later corner with the same offset reuses an
                // earlier buffer instead of drawing a new one.
                for (j = 0; j < i; ++j)
                {
                    if (effectiveOffsets[j] == offset)
                    {
                        patBuf = patBuffers[j];
                        break;
                    }
                }

                if (patBuf == null)
                {
                    patBuf = new DrawArea();
                    patBuf.setSize(offset, offset, 128);
                    patBuf.setAntiAlias(antiAlias, antiAliasLevel);
                    // An arc and two lines meeting at the arc's center outline the corner. The
                    // shape is filled with color 0, and the resulting pixel values are read as
                    // coverage by blendPixels.
                    EdgeShape p = EdgeShape.create(patBuf, 3);
                    p.addArc(left + offset, top + offset, offset, offset, -offset, 0, 0, offset, 0);
                    p.addLine(left + offset, top, left + offset, top + offset, 0, true);
                    p.addLine(left + offset, top + offset, left, top + offset, 0, true);
                    p.finish(0, false);
                }

                blendPixels(patBuf.pixels, patBuf.width, patBuf.height, uBorderColor,
                    effectiveFlips[i]);
                patBuffers[i] = patBuf;
            }
        }
    }

    //
    // Blend a corner pattern into the pixels of this area using a solid color. Each pattern value
    // is a coverage from 0 to 128.
    //
    // @param pattern The pixels of pattern that defines the corner.
    // @param patWidth The width of the corner pattern
    // @param patHeight The height of the corner pattern
    // @param color the color to blend with.
    // @param flipCode 0x01 and 0x03 flip the pattern vertically, 0x09 and 0x03 flip it
    // horizontally, so that it lands in the matching corner of the area.
    //
    private void blendPixels(final int[] pattern, int patWidth, int patHeight, int color,
        int flipCode)
    {
        for (int y = 0; y < patHeight; ++y)
        {
            // Rows are mirrored against this area's height and columns against its width, so a
            // flipped pattern lands against the opposite edge.
            int dstY = ((flipCode == 0x01) || (flipCode == 0x03)) ? height - y - 1 : y;
            int srcRow = y * patWidth;
            int dstRow = dstY * width;
            for (int x = 0; x < patWidth; ++x)
            {
                int alpha = pattern[srcRow + x];
                // Zero coverage leaves the pixel untouched. 0x80 and above replaces it outright.
                if (alpha == 0) continue;

                int dstX = ((flipCode == 0x09) || (flipCode == 0x03)) ? width - x - 1 : x;
                int xcolor = getARGBColor(color, dstX, dstY);
                if (0x80 <= alpha)
                    pixels[dstRow + dstX] = xcolor;
                else
                {
                    int dstColor = pixels[dstRow + dstX];
                    // Each of the four bytes, alpha included, is mixed as (dst*(128-a) + src*a) >>
                    // 7. Example: a = 64, dst 200 and src 100 give 150.
                    pixels[dstRow + dstX] = ((((dstColor >> 24) & 0xff) * (0x80 - alpha) + ((xcolor >>
                        24) & 0xff) * alpha) >> 7) << 24 | ((((dstColor >> 16) & 0xff) * (0x80 -
                        alpha) + ((xcolor >> 16) & 0xff) * alpha) >> 7) << 16 |
                        ((((dstColor >> 8) & 0xff) * (0x80 - alpha) + ((xcolor >> 8) & 0xff) *
                        alpha) >> 7) << 8 | ((((dstColor) & 0xff) * (0x80 - alpha) + ((xcolor) &
                        0xff) * alpha) >> 7);
                }
            }
        }
    }

    //
    // Draw a polygon with integer coordinates specified as a flat array of points.
    //
    // @param pt an input array defining the polygon's vertices as (x0, y0, x1, y1, ...).
    // @param cx, cy - the center of the polygon
    // @param angle - the rotation angle of the polygon in degrees.
    // @param scaleX, scaleY - the scale factor of the polygon at the X and Y direction.
    // @param borderColor The color to use for the polygon border.
    // @param fillColor The color to fill the polygon.
    //
    void drawIntPolygon(int[] pt, double cx, double cy, double angle, double scaleX, double scaleY,
        int borderColor, int fillColor)
    {
        if (pt == null) return;

        // Only whole (x, y) pairs are used, so an odd trailing value is ignored.
        double[] adjustedPts = new double[pt.length / 2];
        double[] y = new double[adjustedPts.length];
        double rad = Math.toRadians(angle);
        double cosv = Math.cos(rad);
        double sinv = Math.sin(rad);
        for (int i = 0; i < adjustedPts.length; ++i)
        {
            double ptX = pt[i * 2] * scaleX;
            double ptY = pt[i * 2 + 1] * scaleY;
            // The rotated y is subtracted, so positive input y points up on screen. Snapping
            // removes rounding noise. Example: angle 90 turns (10, 0) into x = cx + 6e-16 and y =
            // cy + 10, and the x value snaps to cx.
            adjustedPts[i] = MathUtil.snapToInteger(cx + cosv * ptX + sinv * ptY, 0.1);
            y[i] = MathUtil.snapToInteger(cy + sinv * ptX - cosv * ptY, 0.1);
        }
        polygon(adjustedPts, y, borderColor, fillColor);
    }

    /**
     * <p>Draws a polygon with the given border color and filled with the given color.</p>
     *
     * @param x[] an array containing the x-coordinates of the vertexes.
     * @param y[] an array containing the y-coordinates of the vertexes.
     * @param borderColor the color to use to draw the polygon contour.
     * @param fillColor the color of the fill.
     */
    public void polygon(final int x[], final int y[], int borderColor, int fillColor)
    {
        // The arrays are copied to doubles, and their lengths may differ. The double version uses
        // the shorter length.
        if ((x == null) || (y == null)) return;

        double[] dblX = new double[x.length];
        for (int i = 0; i < x.length; ++i)
            dblX[i] = x[i];

        double[] dblY = new double[y.length];
        for (int i = 0; i < y.length; ++i)
            dblY[i] = y[i];
        polygon(dblX, dblY, borderColor, fillColor);
    }

    /**
     * <p>Draw a polygon with the given border color and filled with the given color.</p>
     *
     * @param x[] an array containing the x-coordinates of the vertexes.
     * @param y[] an array containing the y-coordinates of the vertexes.
     * @param borderColor the color to use to draw the polygon contour.
     * @param fillColor the color of the fill.
     */
    public void polygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        if ((x == null) || (y == null)) return;

        borderColor = getARGBColor(borderColor);
        fillColor = getARGBColor(fillColor);

        int points = Math.min(x.length, y.length);
        // Fewer than 3 vertices cannot enclose an area. Border and fill both equal to 0xff000000
        // leave nothing to draw. The edge builders below rely on this check because they index
        // vertex n - 1.
        if ((points < 3) || ((borderColor == 0xff000000) && (fillColor == 0xff000000))) return;

        if (antiAlias)
            drawAAPolygon(x, y, borderColor, fillColor);
        else
            drawLinePolygon(x, y, borderColor, fillColor);
    }

    //
    // drawPolygon implementation.
    //
    private void drawLinePolygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        // Get the number of edges in the polygon
        int n = Math.min(x.length, y.length);

        Edge[] edges = new Edge[n];

        // Add edges for the polygon
        int x0 = (int)Math.round(x[n - 1]), y0 = (int)Math.round(y[n - 1]);
        for (int i = 0; i < n; ++i)
        {
            edges[i] = new LineEdge(x0, y0, (int)Math.round(x[i]), (int)Math.round(y[i]),
                borderColor);
            x0 = (int)Math.round(x[i]);
            y0 = (int)Math.round(y[i]);
        }
        fillEdges(edges, n, fillColor);
    }

    //
    // Anti-Aliased version of drawPolygon.
    //
    private void drawAAPolygon(double[] x, double[] y, int borderColor, int fillColor)
    {
        // Get the number of edges in the polygon
        int size = Math.min(x.length, y.length);

        // We will create <i>size</i> edges for the polygon
        AAEdge[] edges = new AAEdge[size];

        // Add edges for the polygon
        double xLast = x[size - 1];
        double yLast = y[size - 1];
        for (int i = 0; i < size; ++i)
        {
            edges[i] = new AALineEdge(xLast, yLast, x[i], y[i], borderColor, false);
            xLast = x[i];
            yLast = y[i];
        }

        // Do the actual filling
        fillAAEdges(edges, size, fillColor);
    }

    /**
     * <p>Display a surface.</p>
     *
     * <p>The surface is the parallelogram formed by the segment from (<i>startX</i>,
     * <i>startY</i>) to (<i>endX</i>, <i>endY</i>) and the same segment shifted by the vector
     * <i>(extX, -extY)</i>.</p>
     *
     * @param startX the x-coordinate of one endpoint of the segment.
     *
     * @param startY the y-coordinate of one endpoint of the segment.
     *
     * @param endX the x-coordinate of the other endpoint of the segment.
     *
     * @param endY the y-coordinate of the other endpoint of the segment.
     *
     * @param extX the desired horizontal extension of the surface.
     *
     * @param extY the desired vertical extension of the surface.
     *
     * @param colorStart the color used for the surface border.
     *
     * @param colorEnd the color used to fill the surface.
     */
    public void surface(double startX, double startY, double endX, double endY, int extX, int extY,
        int colorStart, int colorEnd)
    {
        // The vertices of the parallelogram
        final double[] x = new double[] { startX, startX + extX, endX + extX, endX };
        final double[] y = new double[] { startY, startY - extY, endY - extY, endY };

        // The transform applied to the colors depends on whether the surface is taller than wide.
        int cA, cB;
        if (Math.abs(startY - endY) > Math.abs(startX - endX))
        {
            cA = resolveColor(colorStart, 0x1000, 0, 0, 0x1000, 0x1000, (int)(-4096.0 *
                startX));
            cB = resolveColor(colorEnd, 0x1000, 0, 0, 0x1000, 0x1000, (int)(-4096.0 * startX));
        }
        else
        {
            cA = resolveColor(colorStart, 0x1000, 0x1000, (int)(-4096.0 * startY), 0, 0x1000, 0
                );
            cB = resolveColor(colorEnd, 0x1000, 0x1000, (int)(-4096.0 * startY), 0, 0x1000, 0);
        }

        polygon(x, y, cA, cB);
    }

    /**
     * <p>Draw a sector.</p>
     *
     * @param cx, cy, rx, ry, startAngle, endAngle the center, major and minor axis, as well as the
     * start and end angles of the sector.
     *
     * @param lineColor the color to use to draw the sector contour and the sector's edges.
     *
     * @param fillColor the color to fill of the sector.
     */
    public void sector(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int lineColor, int fillColor)
    {
        drawArc(cx, cy, rx, ry, startAngle, endAngle, lineColor, lineColor, lineColor, fillColor);
    }

    //
    // Draw an arc.
    //
    void drawArc(int cx, int cy, int rx, int ry, double startAngle, double endAngle, int cA,
        int cB, int cC, int fillColor)
    {
        // Angles are reduced modulo 360 before they are compared with 180 and with each other
        // below.
        startAngle = MathUtil.floatMod(startAngle, 360.0);
        endAngle = MathUtil.floatMod(endAngle, 360.0);

        cA = getARGBColor(cA);
        cB = getARGBColor(cB);
        cC = getARGBColor(cC);
        fillColor = getARGBColor(fillColor);

        // The arc is skipped if either radius is not positive, if its bounding box lies wholly
        // outside the area, or if all four colors are 0xff000000.
        if ((rx <= 0) || (ry <= 0) || (cx + rx < 0) || (cy + ry < 0) || (cx - rx >= width) || (cy -
            ry >= height) || ((cA == 0xff000000) && (cB == 0xff000000) && (cC == 0xff000000) &&
            (fillColor == 0xff000000))) return;

        if (antiAlias)
            drawAAArcEdges(cx, cy, rx, ry, startAngle, endAngle, cA, cB, cC, fillColor);
        else
            drawArcEdges(cx, cy, rx, ry, startAngle, endAngle, cA, cB, cC, fillColor);
    }


    //
    // The drawing implementation for the drawArc method. An arc is drawn by creating a set of
    // edges and use the fill routine to draw the required arc.
    //
    private void drawArcEdges(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int cA, int cB, int cC, int fillColor)
    {
        // Get the ranges needed for the EllipseEdge class
        Edge.Range[] ranges = getRangesA(rx, ry);

        // Compute the starting point and end point of the arc
        XYPoint startPoint = ellipsePoint(ranges, rx, ry, startAngle);
        XYPoint endPoint = ellipsePoint(ranges, rx, ry, endAngle);
        int xStart = startPoint.x, yStart = startPoint.y;
        int xEnd = endPoint.x, yEnd = endPoint.y;

        // At most 3 ellipse pieces plus 2 radial lines are needed.
        Edge[] edges = new Edge[5];
        int count = 0;

        // Create the appropriate edges based on the start/end angles.
        if (startAngle <= endAngle)
        {
            if ((endAngle <= 180) || (startAngle >= 180))
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, xEnd, yEnd, cB);
            }
            else
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, -ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, xEnd, yEnd, cB);
            }
        }
        else if (startAngle < 180)
        {
            edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, -ry, cB);
            edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, 0, ry, cB);
            edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, xEnd, yEnd, cB);
        }
        else
        {
            if (endAngle > 180)
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, 0, -ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, -ry, xEnd, yEnd, cB);
            }
            else
            {
                edges[count++] = new EllipseEdge(cx, cy, ranges, xStart, yStart, 0, ry, cB);
                edges[count++] = new EllipseEdge(cx, cy, ranges, 0, ry, xEnd, yEnd, cB);
            }
        }

        // Create the 2 edges from the center to the starting and ending points
        edges[count++] = new LineEdge(cx, cy, cx + xStart, cy - yStart, cA);
        edges[count++] = new LineEdge(cx + xEnd, cy - yEnd, cx, cy, cC);

        // Draw the edges
        fillEdges(edges, count, fillColor);
    }


    //
    // Anti-Aliased version of drawArc.
    //
    private void drawAAArcEdges(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int cA, int cB, int cC, int fillColor)
    {
        // The end points are computed in double precision here.
        double startRad = Math.toRadians(startAngle);
        double endRad = Math.toRadians(endAngle);

        double x0 = rx * Math.sin(startRad);
        double y0 = ry * Math.cos(startRad);
        double x1 = rx * Math.sin(endRad);
        double y1 = ry * Math.cos(endRad);

        // Tiny values become exactly 0 so that points at 0 and 180 degrees coincide with the split
        // points (0, +-ry). Example: rx 50 at 180 degrees gives about 6e-15 for x, which becomes
        // 0.
        if (Math.abs(x0) < 0.01) x0 = 0;
        if (Math.abs(y0) < 0.01) y0 = 0;
        if (Math.abs(x1) < 0.01) x1 = 0;
        if (Math.abs(y1) < 0.01) y1 = 0;

        AAEdge[] edges = new AAEdge[5];
        int count = 0;

        if (startAngle <= endAngle)
        {
            if ((endAngle <= 180) || (startAngle >= 180))
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, x1, y1, cB);
            else
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, -ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, x1, y1, cB);
            }
        }
        else if (startAngle < 180)
        {
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, -ry, cB);
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, 0, ry, cB);
            edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, x1, y1, cB);
        }
        else
        {
            if (endAngle > 180)
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, 0, -ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, -ry, x1, y1, cB);
            }
            else if (endAngle > 0)
            {
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, 0, ry, x1, y1, cB);
            }
            else
                edges[count++] = new AAEllipseEdge(cx, cy, rx, ry, x0, y0, 0, ry, cB);
        }

        // Create the 2 edges from the center to the starting and ending points
        edges[count++] = new AALineEdge(cx, cy, cx + x0, cy - y0, cA, true);
        edges[count++] = new AALineEdge(cx + x1, cy - y1, cx, cy, cC, true);

        // Draw the edges
        fillAAEdges(edges, count, fillColor);
    }

    /**
     * <p>Draw a cylinder shape.</p>
     *
     * @param cx, cy, rx, ry the center, major and minor radiuses defining the cylinder.
     *
     * @param startAngle, endAngle the start and end angles of the depth direction for the cylinder.
     *
     * @param sideColor The color to use for the cylinder's side.
     *
     * @param edgeColor The color to use for the cylinder's edges.
     *
     * @param topColor, bottomColor The color to use for the top and bottom of the cylinder.
     */
    public void cylinder(int cx, int cy, int rx, int ry, double startAngle, double endAngle,
        int sideColor, int edgeColor, int topColor, int bottomColor)
    {
        topColor = getARGBColor(topColor);
        bottomColor = getARGBColor(bottomColor);
        // Only the top and bottom colors are converted before the visibility test. Side and edge
        // colors are passed on unchanged.
        if ((rx <= 0) || (ry <= 0) || (cx + rx < 0) || (cy + ry < 0) || (cx - rx >= width) || (cy -
            ry >= height) || ((topColor == 0xff000000) && (bottomColor == 0xff000000))) return;

        // Angles are normalized only after the early return, since nothing below runs for a
        // skipped cylinder.
        startAngle = MathUtil.floatMod(startAngle, 360.0);
        endAngle = MathUtil.floatMod(endAngle, 360.0);

        if (antiAlias)
            drawAAEllipseEdges(cx, cy, rx, ry, startAngle, endAngle, sideColor, edgeColor, topColor,
                bottomColor);
        else
            drawEllipseEdges(cx, cy, rx, ry, startAngle, endAngle, sideColor, edgeColor, topColor,
                bottomColor);
    }

}
