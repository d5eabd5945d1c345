package RalriTia;

public class DrawArea {
    // Placeholder value
    private static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] colorTable2;
    private static final int[] padCodes;
    private static final int[] flagBits;
    private double dataMinX;
    private double dataMinY;
    private double dataMaxX;
    private double dataMaxY;
    int width;
    int height;
    private boolean antiAlias;
    static Class classRef;

    private static class XYPoint {
        int x;
        int y;
    }

    private static class LineStroke {
        LineStroke(int minX, int maxX, boolean isSteep) {
            this.before = minX;
            this.after = maxX;
            this.steep = isSteep;
        }

        private int before;
        private int after;
        private boolean steep;

        final void drawSpan(DrawArea w, int x, int y, int col) {
            int pixel;
            // The color is resolved once at the span's center in canvas coordinates, swapped back
            // for steep lines, and used for the whole span.
            if (this.steep)
                pixel = (w.getARGBColor(col, y, x));
            else
                pixel = (w.getARGBColor(col, x, y));
            for (int dy = -this.before; dy <= this.after; ++dy) {
                if (this.steep)
                    w.pixel(y + dy, x, pixel);
                else
                    w.pixel(x, y + dy, pixel);
            }
        }
    }

    // Fills the corner at the end of the previous segment when a new segment toward (x, y) continues from it.
    private void drawCap(double x, double y, int col, int width) {
        // Direction of the previous segment, snapped to its dominant axis; a zero-length segment
        // counts as +x.
        double nx = dataMinX - dataMaxX;
        double ny = dataMinY - dataMaxY;
        if (nx == 0 && ny == 0)
            nx = 1;
        if (Math.abs(nx) >= Math.abs(ny))
            ny = 0;
        else
            nx = 0;
        double prevdx = x - dataMinX;
        double prevdy = y - dataMinY;
        if (prevdx == 0 && prevdy == 0)
            prevdx = 1;
        if (Math.abs(prevdx) >= Math.abs(prevdy))
            prevdy = 0;
        else
            prevdx = 0;
        // Both segments on the same axis form no corner to fill.
        if (ny == 0 && prevdy == 0)
            return;
        if (nx == 0 && prevdx == 0)
            return;
        // The cross product's sign tells which side of the corner is outer; width 4 gives a half
        // width of 2 on one side and 1 on the other, width 1 gives 0 and no cap.
        double halfWidth = (nx * prevdy - ny * prevdx > 0) ?
                (double)(width / 2) : (double)((width - 1) / 2);
        if (halfWidth == 0)
            return;
        int sdx = MathUtil.sign(nx - prevdx);
        int sdy = MathUtil.sign(ny - prevdy);
        // Raises partial alpha for the cap's first row and column: alpha 64 becomes 16 * 8 = 128,
        // and 255 stays 255.
        int col2 = (int)(16.0 *
                Math.sqrt(((double)((col >> 24) & 255))))
                << 24 | (col & 16777215);
        int ax = (int)Math.round(dataMinX);
        int ay = (int)Math.round(dataMinY);
        // Sub-pixel distance of the true corner from its rounded pixel along the step directions,
        // e.g. dataMinX = 10.3 with sdx = 1 adds 0.3.
        double offset = (dataMinX - ax) * sdx + (dataMinY - ay) * sdy;
        for (int dy = 0; dy <= halfWidth; dy++) {
            int y1 = ay + dy * sdy;
            double w = halfWidth - dy + offset;
            if (!(w < 0)) {
                int prevcol = col2;
                int prevcol2 = ((dy == 0)) ? col2 : col;
                int windex = (int)Math.floor(w);
                for (int dx = 0; dx <= windex; dx++) {
                    pixel(ax + dx * sdx, y1, prevcol);
                    prevcol = prevcol2;
                }
                // The pixel past the last full one gets fractional coverage w - windex.
                blendPixel(ax + (windex + 1) * sdx, y1,
                        prevcol, w - windex);
            }
        }
    }

    /**
     * Draw a line from (x0,y0) to (x1,y1).
     * @param x0 x coordinate of the starting point
     * @param y0 y coordinate of the starting point
     * @param x1 x coordinate of the ending point
     * @param y1 y coordinate of the ending point
     * @param color color of the line
     * @param width the line width
     */
    public void line(double x0, double y0, double x1, double y1, int color, int width) {
        int col = getARGBColor(color);
        if (col != 0xff000000 && width > 0) {
            // Caps the width at the larger canvas dimension.
            int lw = Math.min(width, Math.max(this.width, this.height));
            // Quick reject: both endpoints lie past the same edge.
            if ((x0 < 0 && x1 < 0) || (x0 > this.width - 1 && x1 > this.width - 1))
                return;
            if ((y0 < 0 && y1 < 0) || (y0 > this.height - 1 && y1 > this.height - 1))
                return;
            // Only exact 45-degree lines with integral x0, x1 and y0 take the aliased path; y1 is
            // then integral too. Horizontal and vertical lines fail the first test and are
            // antialiased.
            if (antiAlias && ((Math.abs(x0 - x1) != Math.abs(y0 - y1)) || (x0 != Math.floor(x0)) || (x1 != Math.floor(x1)) || (y0 != Math.floor(y0))))
                drawAntialiasedLine(x0, y0, x1, y1, col, lw);
            else
                drawAliasedLine((int) Math.round(x0), (int) Math.round(y0), (int) Math.round(x1), (int) Math.round(y1), col, lw);
        }
    }

    /**
     * Draw a line from (x0,y0) to (x1,y1).
     * @param x0 x coordinate of the starting point
     * @param y0 y coordinate of the starting point
     * @param x1 x coordinate of the ending point
     * @param y1 y coordinate of the ending point
     * @param color color of the line
     */
    public void line(double x0, double y0, double x1, double y1, int color) {
        line(x0, y0, x1, y1, color, 1);
    }

    private void drawAliasedLine(int x0, int y0, int x1, int y1, int col, int w) {
        int dx = x0 > x1 ? (x0 - x1) : (x1 - x0);
        int dy = y0 > y1 ? (y0 - y1) : (y1 - y0);
        // Steep lines swap x and y so x is always the major axis; maxx and maxy below follow that
        // swap.
        boolean steep = dy > dx;

        if (steep) {
            { int tmp = x0; x0 = y0; y0 = tmp; }
            { int tmp = x1; x1 = y1; y1 = tmp; }
            { int tmp = dx; dx = dy; dy = tmp; }
        }

        boolean reversed = false;
        // Endpoints are swapped so x0 <= x1; reversed remembers the caller's direction.
        if (x0 > x1) {
            { int tmp = x0; x0 = x1; x1 = tmp; }
            { int tmp = y0; y0 = y1; y1 = tmp; }
            reversed = true;
        }

        int ystep = (y1 > y0) ? 1 : -1;
        // The start point before clipping, kept so the decision variable below can be offset by
        // the distance clipping skipped.
        int origx = x0, origy = y0;
        int maxx = steep ? (height - 1) : (width - 1);
        int maxy = steep ? (width - 1) : (height - 1);

        // Each endpoint is clipped edge by edge; an intersection is taken only if it lands inside
        // the other axis, otherwise a later test may still clip it.
        if (y1 < 0) {
            int x = (x0 + (int) Math.round((y0 * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x1 = x;
                y1 = 0;
            }
        }

        if (y1 > maxy) {
            int x = (x0 + (int) Math.round(((maxy - y0) * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x1 = x;
                y1 = maxy;
            }
        }

        if (x1 > maxx) {
            int y = (y0 + (int) Math.round(((maxx - x0) * dy * ystep) / (double) dx));
            if (MathUtil.isBetween(0, y, maxy)) {
                x1 = maxx;
                y1 = y;
            }
        }

        if (y0 < 0) {
            int x = (x0 - (int) Math.round((y0 * dx * ystep) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x0 = x;
                y0 = 0;
            }
        }

        if (y0 > maxy) {
            int x = (x0 + (int) Math.round(((y0 - maxy) * dx) / (double) dy));
            if (MathUtil.isBetween(0, x, maxx)) {
                x0 = x;
                y0 = maxy;
            }
        }

        if (x0 < 0) {
            int y = (y0 - (int) Math.round((x0 * dy * ystep) / (double) dx));
            if (MathUtil.isBetween(0, y, maxy)) {
                x0 = 0;
                y0 = y;
            }
        }

        // Any coordinate still outside after clipping means the line misses the canvas and nothing
        // is drawn.
        if (!(MathUtil.isBetween(0, x0, maxx) && MathUtil.isBetween(0, x1, maxx) &&
                MathUtil.isBetween(0, y0, maxy) && MathUtil.isBetween(0, y1, maxy)))
            return;

        // Splits the width around the center pixel: w = 4 gives w1 = 1, w2 = 2 and a span of w2 +
        // w1 + 1 = 4 pixels; w = 1 gives a single pixel.
        int w1 = (w - 1) / 2, w2 = w - 1 - w1;
        // Swapping for steep or reversed lines keeps the extra pixel of an even width on a
        // consistent side whichever way the line runs.
        if (steep ^ reversed) {
            { int tmp = w1; w1 = w2; w2 = tmp; }
        }

        LineStroke stroke = new LineStroke(w2, w1, steep);

        int dx2 = 2 * dy;
        int dxy = 2 * (dy - dx);

        if (!reversed) {
            // Bresenham decision value measured from the unclipped start (origx, origy), so a
            // clipped line keeps the pixels of the full line; without clipping it reduces to the
            // usual 2*dy - dx.
            int D = 2 * ((x0 - origx) * dy + (origy - y0) * ystep * dx + dy) - dx;
            stroke.drawSpan(this, x0, y0, col);
            while (x0 < x1) {
                ++x0;
                if (D < 0)
                    D += dx2;
                else {
                    y0 += ystep;
                    D += dxy;
                }
                stroke.drawSpan(this, x0, y0, col);
            }
        } else {
            // Reversed lines are walked from x1 (the caller's start point) back toward x0, with D
            // still computed relative to the unclipped left end.
            int D = 2 * ((x1 - origx) * dy + (origy - y1) * ystep * dx + dy) - dx;
            stroke.drawSpan(this, x1, y1, col);
            while (x0 < x1) {
                --x1;
                if (D - dxy < dx2) {
                    D -= dxy;
                    y1 -= ystep;
                } else
                    D -= dx2;
                stroke.drawSpan(this, x1, y1, col);
            }
        }
    }

    void drawAntialiasedLine(double x0, double y0, double x1, double y1, int col, int w) {
        double dx = x0 > x1 ? (x0 - x1) : (x1 - x0);
        double dy = y0 > y1 ? (y0 - y1) : (y1 - y0);
        boolean steep = dy > dx;

        if (steep) {
            double tmp = x0; x0 = y0; y0 = tmp;
            tmp = x1; x1 = y1; y1 = tmp;
            tmp = dx; dx = dy; dy = tmp;
        }

        boolean reversed = false;
        if (x0 > x1) {
            { double tmp = x0; x0 = x1; x1 = tmp; }
            { double tmp = y0; y0 = y1; y1 = tmp; }
            reversed = true;
        }

        int ystep = (y1 > y0) ? 1 : -1;
        double maxx = steep ? (height - 1) : (width - 1);
        double maxy = steep ? (width - 1) : (height - 1);

        if (y1 < 0) {
            double x = (x0 + y0 * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x1 = x;
                y1 = 0;
            }
        }

        if (y1 > maxy) {
            double x = (x0 + (maxy - y0) * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x1 = x;
                y1 = maxy;
            }
        }

        if (x1 > maxx) {
            double y = (y0 + (maxx - x0) * dy * ystep / dx);
            if (MathUtil.isBetweenDouble(0, y, maxy)) {
                x1 = maxx;
                y1 = y;
            }
        }

        if (y0 < 0) {
            double x = (x0 - y0 * dx * ystep / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x0 = x;
                y0 = 0;
            }
        }

        if (y0 > maxy) {
            double x = (x0 + (y0 - maxy) * dx / dy);
            if (MathUtil.isBetweenDouble(0, x, maxx)) {
                x0 = x;
                y0 = maxy;
            }
        }

        if (x0 < 0) {
            double y = (y0 - x0 * dy * ystep / dx);
            if (MathUtil.isBetweenDouble(0, y, maxy)) {
                x0 = 0;
                y0 = y;
            }
        }

        if (!(MathUtil.isBetweenDouble(0, x0, maxx) && MathUtil.isBetweenDouble(0, x1, maxx) &&
                MathUtil.isBetweenDouble(0, y0, maxy) && MathUtil.isBetweenDouble(0, y1, maxy)))
            return;

        // A zero-length line would make M divide by zero; dx = 1 treats it as one pixel along x.
        if (0 == dx && 0 == dy)
            dx = 1;
        double dx3 = 2 * dy;
        double dxy = 2 * (dy - dx);

        // Scales the decision variable into distance from the ideal line: dx = 3, dy = 4 gives
        // length 5 and M = 0.1.
        double M = 1.0 / (2 * Math.sqrt(dx * dx + dy * dy));
        double D = dx - dx3;

        int w1 = (w - 1) / 2, w2 = w - 1 - w1;
        if (steep ^ reversed) {
            { int tmp = w1; w1 = w2; w2 = tmp; }
        }

        AALineStroke stroke = new AALineStroke(w2, w1, steep, ystep * 2.0 * dx * M);

        int x0int = (int) Math.round(x0);
        int y0int = (int) Math.round(y0);
        int x1int = (int) Math.round(x1);
        int y1int = (int) Math.round(y1);

        if (!reversed) {
            // Uses the real start (x0, y0) against its rounded pixel, so sub-pixel endpoints shift
            // the coverage.
            double dm = 2 * ((x0int - x0) * dy + (y0 - y0int) * ystep * dx + dy) - dx;
            int x1intm1 = x1int;
            // The last argument is true only for the first and last pixels of the walk.
            stroke.drawStroke(this, x0int, y0int, col,
                    M * (dm + D), true);
            while (x0int < x1int) {
                x0int = x0int + 1;
                if (dm < 0)
                    dm += dx3;
                else {
                    y0int += ystep;
                    dm += dxy;
                }
                stroke.drawStroke(this, x0int, y0int, col,
                    M * (dm + D), x0int == x1intm1);
            }
        } else {
            double dm = 2 * ((x1int - x0) * dy + (y0 - y1int) * ystep * dx + dy) - dx;
            stroke.drawStroke(this, x1int, y1int, col,
                    M * (dm + D), true);
            while (x0int < x1int) {
                x1int = x1int - 1;
                if (dm - dxy < dx3) {
                    dm -= dxy;
                    y1int -= ystep;
                } else
                    dm -= dx3;
                stroke.drawStroke(this, x1int, y1int, col,
                    M * (dm + D), x0int == x1int);
            }
        }
    }

    /**
     * Draw an arc.
     * @param x x coordinate of the ellipse centered at the arc
     * @param y y coordinate of the ellipse centered at the arc
     * @param a x radius of the ellipse
     * @param b y radius of the ellipse
     * @param startAngle starting angle of the arc (in degrees)
     * @param endAngle ending angle of the arc (in degrees)
     * @param color the color of the arc
     */
    public void arc(int x, int y, int a, int b, double startAngle, double endAngle, int color) {
        int col = getARGBColor(color);
        // Skips arcs with non-positive radii, a bounding box fully off the canvas, or the no-draw
        // color.
        if (a > 0 && b > 0 && x + a >= 0 && y + b >= 0 && x - a < width && y - b < height && col != 0xff000000) {
            startAngle = MathUtil.floatMod(startAngle, 360.0);
            endAngle = MathUtil.floatMod(endAngle, 360.0);
            if (antiAlias)
                drawAAEllipseArc(x, y, a, b, startAngle,
                    endAngle, col);
            else
                drawEllipseArc(x, y, a, b, startAngle, endAngle,
                    col);
        }
    }

    private void drawEllipseArc(int cx, int cy, int a, int b, double sangle, double langle, int col) {
        Edge.Range[] ranges = getRangesA(a, b);
        XYPoint p1 = ellipsePoint(ranges, a, b, sangle);
        XYPoint p2 = ellipsePoint(ranges, a, b, langle);
        int sx = p1.x;
        int sy = p1.y;
        int lx = p2.x;
        int ly = p2.y;
        EllipseEdge edge = new EllipseEdge();

        // Angles put 0 degrees at (0, b) and 180 degrees at (0, -b), as the sin/cos use in the
        // antialiased version shows. Arcs are split at those two points so each piece stays in one
        // half of the ellipse, and a wrapping arc (sangle > langle) passes through (0, b).
        if (sangle <= langle) {
            if (langle <= 180.0 || sangle >= 180.0)
                edge.init(cx, cy, ranges, sx, sy, lx, ly, col).draw3(
                    this);
            else {
                edge.init(cx, cy, ranges, sx, sy, 0, -b, col).draw3(this);
                edge.init(cx, cy, ranges, 0, -b, lx, ly, col).draw3(this);
            }
        } else if (sangle < 180.0) {
            edge.init(cx, cy, ranges, sx, sy, 0, -b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, -b, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, lx, ly, col).draw3(this);
        } else if (langle > 180.0) {
            edge.init(cx, cy, ranges, sx, sy, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, 0, -b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, -b, lx, ly, col).draw3(this);
        } else {
            edge.init(cx, cy, ranges, sx, sy, 0, b, col).draw3(this);
            edge.init(cx, cy, ranges, 0, b, lx, ly, col).draw3(this);
        }
        pixel(lx, ly, col);
    }

    private void drawAAEllipseArc(int cx, int cy, int a, int b, double sangle, double langle, int col) {
        double rsangle = Math.toRadians(sangle);
        double rlangle = Math.toRadians(langle);
        double sx = a * Math.sin(rsangle);
        double sy = b * Math.cos(rsangle);
        double lx = a * Math.sin(rlangle);
        double ly = b * Math.cos(rlangle);

        // Snaps rounding residue to the axis: a = 100 at 180 degrees gives sin about 1.2e-14,
        // which becomes 0.
        sx = (Math.abs(sx) < .01) ? 0 : sx;
        sy = (Math.abs(sy) < .01) ? 0 : sy;
        lx = (Math.abs(lx) < .01) ? 0 : lx;
        ly = (Math.abs(ly) < .01) ? 0 : ly;

        AAEllipseEdge edge = new AAEllipseEdge();
        if (sangle <= langle) {
            if (langle <= 180.0 || sangle >= 180.0)
                edge.setup(cx, cy, a, b, sx, sy, lx, ly, col).draw2(
                    this);
            else {
                edge.setup(cx, cy, a, b, sx, sy, 0, -b, col).draw2(this);
                edge.setup(cx, cy, a, b, 0, -b, lx, ly, col).draw2(this);
            }
        } else if (sangle < 180.0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, -b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, -b, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, lx, ly, col).draw2(this);
        } else if (langle > 180.0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, 0, -b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, -b, lx, ly, col).draw2(this);
        } else if (langle > 0) {
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
            edge.setup(cx, cy, a, b, 0, b, lx, ly, col).draw2(this);
        } else
            edge.setup(cx, cy, a, b, sx, sy, 0, b, col).draw2(this);
    }

    public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor, int flags) {
        drawGradientRect(x1, y1, x2, y2, 0, 0, 0, 0, edgeColor, fillColor, flags);
    }

    public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor) {
        // Flags 0 gives a plain rectangle with no gradient, shadow or bevel.
        rect(x1, y1, x2, y2, edgeColor, fillColor, 0);
    }

    // name1x, name1y, name2x, name2y: two opposite corners
    // ulx, urx, llx, lrx: corner radii
    // edgeColor1: edge color
    // edgeColor2: fill color
    // flags: fill, shadow and border style bits
    void drawGradientRect(int name1x, int name1y, int name2x, int name2y, int ulx, int urx, int llx, int lrx, int edgeColor1, int edgeColor2, int flags) {
        if (name1x > name2x) {
            { int tmp = name1x; name1x = name2x; name2x = tmp; }
        }

        if (name1y > name2y) {
            { int tmp = name1y; name1y = name2y; name2y = tmp; }
        }

        if (!(name1x <= width - 1 && name2x >= 0 && name1y <= height -
                1 && name2y >= 0))
            return;

        int dx = name2x - name1x;
        int dy = name2y - name1y;
        // Each radius is capped at the full side when the neighboring corner is square, otherwise
        // at half the side. Later clamps read earlier, already-clamped radii, so the order
        // matters. With dx = 20, dy = 10 and ulx, urx, lrx all 8, ulx becomes 5.
        ulx = MathUtil.clamp(0, ulx, Math.min((lrx <= 0) ? dy : dy /
                2, (urx <= 0) ? dx : dx / 2));
        urx = MathUtil.clamp(0, urx, Math.min((llx <= 0) ? dy : dy /
                2, (ulx > 0) ? dx / 2 : dx));
        llx = MathUtil.clamp(0, llx, Math.min((urx <= 0) ? dy : dy /
                2, (lrx <= 0) ? dx : dx / 2));
        lrx = MathUtil.clamp(0, lrx, Math.min((ulx <= 0) ? dy : dy /
                2, (llx <= 0) ? dx : dx / 2));
        int col1 = getARGBColor(edgeColor1);
        int col2 = getARGBColor(edgeColor2);
        // A negative flags value selects the inverted black/white bevel colors; the rest of the
        // bits are read from its absolute value.
        boolean dither = flags < 0;
        flags = Math.abs(flags);
        // Bits 16-17 give the fill type and bits 18-19 the gradient direction.
        int fstyle = flags >> 16;
        int ftype = fstyle & 3;
        int fdir = (fstyle >> 2) & 3;

        if (col1 != 0xff000000 || col2 != 0xff000000) {
            int fillCol = col2;
            if (fillCol != 0xff000000 && ftype != 0) {
                switch (fdir) {
                    case 1:
                        fillCol = blendedGradientColor(flagBits,
                                null, col2, 90.0, (name2x - name1x + 1) / 256.0, name2x, 0);
                        break;
                    case 2:
                        fillCol = blendedGradientColor(flagBits,
                                null, col2, 0.0, (name2y - name1y + 1) / 256.0, 0,
                                name2y);
                        break;
                    case 3:
                        fillCol = blendedGradientColor(flagBits,
                                null, col2, 270.0, (name2x - name1x + 1) / 256.0, name1x, 0);
                        break;
                    default:
                        fillCol = blendedGradientColor(flagBits, null,
                                col2, 180.0, (name2y - name1y + 1) / 256.0, 0, name1y);
                        break;
                }
            }

            drawGradientFrame(name1x, name1y, name2x, name2y, ulx, urx, llx,
                    lrx, col1, col1, col1, col1, fillCol);
        }

        if (flags != 0) {
            if (ftype != 0 && ftype != 1) {
                int shadowAlpha = 96;
                // Lighter fills get a lighter shadow, using a gray level weighted 80/144/32 (sum
                // 256): 0xcc or above gives alpha 32, 0xbb or above gives 64, otherwise 96.
                if ((col2 & 0xffff0000) != 0xfffe0000) {
                    int grayLevel = (((col2 >> 16) & 0xff) * 80 +
                            ((col2 >> 8) & 0xff) * 144 + ((col2) & 0xff) * 32) / 256;
                    if (grayLevel >= 0xcc) shadowAlpha = 32;
                    else if (grayLevel >= 0xbb)
                        shadowAlpha = 64;
                }

                int dir = 8;
                int tmp1 = ulx;
                int tmp2 = urx;
                switch (fdir) {
                    case 1:tmp1 = lrx;tmp2 = ulx;dir = 4;break;
                    case 2:tmp1 = llx;tmp2 = lrx;dir = 2;break;
                    case 3:tmp1 = urx;tmp2 = llx;dir = 6;break;
                }
                // Fill type 2 uses 35 and type 3 uses 48; types 0 and 1 draw no shadow.
                drawShadowBox(name1x, name1y, name2x, name2y, tmp1, tmp2, col1 !=
                    0xff000000, shadowAlpha, (ftype == 2) ? 35 : 48, dir);
            }

            // The low 12 bits give the bevel depth. With bit 0x1000, values up to 50 are a
            // percentage of the shorter side, e.g. 10 on an 80-pixel side gives (800 + 50) / 100 =
            // 8 and never less than 1; larger values mean value - 50 pixels.
            int deltapixels = flags & 4095;
            if ((flags & 0x1000) != 0)
                deltapixels = (deltapixels <= 50) ? Math.max(1,
                        (Math.min(name2x - name1x, name2y - name1y) * deltapixels +
                                (50)) / 100) : deltapixels - 50;
            int col3 = dither ? 0 : 16777215;
            int col4 = dither ? 16777215 : 0;
            // Bits 0x100000 to 0x800000 choose the color of each side; 0xff000000 is the value
            // line() and arc() treat as nothing to draw.
            col1 = ((flags & 0x100000) == 0) ? col3 : 0xff000000;
            col2 = ((flags & 0x800000) == 0) ? col3 : col4;
            int col5 = ((flags & 0x400000) != 0) ? col3 : col4;
            int col6 = ((flags & 0x200000) != 0) ? col3 : col4;
            int[] alphapercents = ((flags & 0x2000) != 0) ? colorTable2 : padCodes;

            int ai;
            // Each ring moves every side and radius in by one pixel and stops once the rectangle
            // collapses.
            for (ai = 0; ai < deltapixels; ai++) {
                ++name1x;
                ++name1y;
                --name2x;
                --name2y;
                --ulx;
                --urx;
                --llx;
                --lrx;
                if (!(name1x < name2x && name1y < name2y))
                    return;

                int apercent = alphapercents[0];
                if (deltapixels > 1 && alphapercents.length > 1) {
                    // Spreads the alpha table over the rings: a 5-entry table over 9 rings gives
                    // ring 3 the value tmp3 = 1.5, halfway between entries 1 and 2.
                    double tmp3 = (double) ai * (alphapercents.length - 1) /
                            (deltapixels - 1);
                    int itmp3 = (int) tmp3;
                    apercent = (itmp3 >= alphapercents.length - 1) ? alphapercents[alphapercents.length
                            - 1] : (int) Math.round(alphapercents[itmp3] * (1 + itmp3 - tmp3) +
                            alphapercents[itmp3 + 1] * (tmp3 - itmp3));
                }
                apercent = apercent << 24;
                drawGradientFrame(name1x, name1y, name2x, name2y, ulx, urx, llx,
                        lrx, col2 | apercent, col1 | apercent, col6 | apercent, col5 |
                        apercent, 0xff000000);
            }
        }
    }

    private static abstract class Edge {

        abstract int getMinY();
        abstract int getMaxY();
        abstract boolean isActive(int y);
        abstract Range getRange(int y);
        abstract void draw3(DrawArea w);

        private static class Range implements Comparable {

            Range(int start, int end) {
                this.start = start;
                this.end = end;
            }

            private int start, end;

            private boolean isBefore(Range r) {
                return start < r.start ? true : end < r.end;
            }

            public int compareTo(Object o) {
                Range r = (Range) o;
                if (isBefore(r))
                    return -1;
                else if (r.isBefore(this))
                    return 1;
                else
                    return 0;
            }

            static void setStart(Range r, int v) {
                r.start = v;
            }

            static void setEnd(Range r, int v) {
                r.end = v;
            }

            static int getStart(Range r) {
                return r.start;
            }

            static int getEnd(Range r) {
                return r.end;
            }
        }
    }

}
