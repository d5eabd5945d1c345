package RalriTia;

public class DrawArea
{

    private static final byte marker[] = {
        67, 104, 97, 114, 116, 68, 105, 114, 101, 99, 
        116, 111, 114, 32, 58, 41, 94, 124, 94
    };
    private static String cachedFontName;
    int width;
    int height;
    int pixels[];
    private boolean antiAlias;
    static Class classRef;

    public void circle(int i, int j, int k, int l, int i1, int j1)
    {
        // Returns without drawing when a radius is non-positive, when the bounding box lies wholly
        // off the canvas, or when both converted colours equal 0xff000000.
        int k1 = getARGBColor(i1);
        int l1 = getARGBColor(j1);
        if(k <= 0 || l <= 0 || i + k < 0 || j + l < 0 || i - k >= width || j - l >= height || k1 == 0xff000000 && l1 == 0xff000000)
            return;
        // The anti-aliased and range-based paths take the same centre, radii and converted
        // colours.
        if(antiAlias)
            drawAntiAliasedCircle(i, j, k, l, k1, l1);
        else
            drawEllipseRanges(i, j, k, l, k1, l1);
    }

    private static class AAREllipseEdge extends AAEllipseEdge
    {

        AAREllipseEdge(int i, int j, int k, int l, double d, double d1, double d2, double d3, 
                int i1)
        {
            super(i, j, k, l, d, d1, d2, d3, i1);
            // Takes the same arguments as AAEllipseEdge, but with the inherited reversed flag
            // inverted. The offset copy of the arc is then walked back from end to start, which
            // the closing line edges in drawAAEllipseEdges depend on.
            reversed = !reversed;
        }
    }

    private void drawEllipseEdges(int i, int j, int k, int l, double d, double d1, int i1, 
            int j1, int k1, int l1)
    {
        Edge.Range arange[] = getEllipseRanges(k, l);
        XYPoint xypoint = ellipsePoint(arange, k, l, d);
        XYPoint xypoint1 = ellipsePoint(arange, k, l, d1);
        int i2 = xypoint.x;
        int j2 = xypoint.y;
        int k2 = xypoint1.x;
        int l2 = xypoint1.y;
        // Eight slots cover the worst case: six arc pieces when the span wraps through 0 and also
        // crosses 180, plus the two closing lines.
        Edge aedge[] = new Edge[8];
        int i3 = 0;
        int j3 = i + i1;
        int k3 = j + j1;
        // arcs crossing the top or bottom of the ellipse are split there
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, k2, l2, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, k2, l2, k1);
            } else
            {
                aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, -l, k1);
                aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, k2, l2, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, -l, k1);
                aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, k2, l2, k1);
            }
        } else
        if(d < 180D)
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, -l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, -l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, k2, l2, k1);
        } else
        if(d1 > 180D)
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, 0, -l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, -l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, 0, -l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, -l, k2, l2, k1);
        } else
        {
            aedge[i3++] = new EllipseEdge(i, j, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new EllipseEdge(i, j, arange, 0, l, k2, l2, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, i2, j2, 0, l, k1);
            aedge[i3++] = new REllipseEdge(j3, k3, arange, 0, l, k2, l2, k1);
        }
        // Joins the end point to its offset copy, and the offset start point back to the start,
        // giving one closed boundary.
        aedge[i3++] = new LineEdge(i + k2, j - l2, i + k2 + i1, (j - l2) + j1, k1);
        aedge[i3++] = new LineEdge(i + i2 + i1, (j - j2) + j1, i + i2, j - j2, k1);
        fillEdges(aedge, i3, l1);
    }

    private void drawAAEllipseEdges(int i, int j, int k, int l, double d, double d1, int i1, 
            int j1, int k1, int l1)
    {
        double rad = Math.toRadians(d);
        double rad1 = Math.toRadians(d1);
        double d2 = (double)k * Math.sin(rad);
        double d3 = (double)l * Math.cos(rad);
        double d4 = (double)k * Math.sin(rad1);
        double d5 = (double)l * Math.cos(rad1);
        // Near-zero sines and cosines are snapped to exactly 0. An arc that ends at 0, 90 or 180
        // degrees then shares its endpoint exactly with the split points (0, ±l) and the edges
        // join without a sliver.
        d2 = Math.abs(d2) < 0.01D ? 0.0D : d2;
        d3 = Math.abs(d3) < 0.01D ? 0.0D : d3;
        d4 = Math.abs(d4) < 0.01D ? 0.0D : d4;
        d5 = Math.abs(d5) < 0.01D ? 0.0D : d5;
        AAEdge aaedge[] = new AAEdge[8];
        int i2 = 0;
        int j2 = i + i1;
        int k2 = j + j1;
        // Angles run clockwise from the top: 0 maps to (0, l), which is drawn at screen row j - l,
        // and 180 maps to (0, -l), the lowest point. For example, d = 90 and d1 = 270 crosses 180,
        // so the arc is split at (0, -l). d = 300 and d1 = 60 wraps through 0 and is split at (0,
        // l).
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, d4, d5, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, d4, d5, k1);
            } else
            {
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, k1);
                aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, -l, k1);
                aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, d4, d5, k1);
            }
        } else
        if(d < 180D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, -l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, d4, d5, k1);
        } else
        if(d1 > 180D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, 0.0D, -l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, 0.0D, -l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, -l, d4, d5, k1);
        } else
        if(d1 > 0.0D)
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, 0.0D, l, d4, d5, k1);
        } else
        {
            aaedge[i2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, k1);
            aaedge[i2++] = new AAREllipseEdge(j2, k2, k, l, d2, d3, 0.0D, l, k1);
        }
        // These two lines close the outline: front arc from start to end, line to the shifted end,
        // shifted arc back to the shifted start, then line back to the start. Edge order and
        // direction must stay consistent with the reversed arcs.
        aaedge[i2++] = new AALineEdge(i + d4, j - d5, i + d4 + (double)i1, (j - d5) + (double)j1, k1, true);
        aaedge[i2++] = new AALineEdge(i + d2 + (double)i1, (j - d3) + (double)j1, i + d2, j - d3, k1, true);
        fillAAEdges(aaedge, i2, l1);
    }

    /**
     * A sector drawn with one colour for both radial lines and the arcs.
     */
    void drawSector(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1)
    {
        drawSectorColors(i, j, k, l, i1, j1, d, d1, k1, k1, k1, l1);
    }

    void drawSectorColors(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        // With a non-positive second radius there is no ring to fill, so only the first ellipse's
        // arc is drawn. The next test does the same with the roles swapped.
        if(i1 <= 0 || j1 <= 0)
        {
            drawArc(i, j, k, l, d, d1, k1, l1, i2, j2);
            return;
        }
        if(k <= 0 || l <= 0)
        {
            drawArc(i, j, i1, j1, d, d1, k1, l1, i2, j2);
            return;
        }
        // Angles are reduced modulo 360 so the 180-degree and wrap-around tests below see both
        // angles within one turn.
        d = MathUtil.floatMod(d, 360D);
        d1 = MathUtil.floatMod(d1, 360D);
        int k2 = getARGBColor(k1);
        int l2 = getARGBColor(l1);
        int i3 = getARGBColor(i2);
        int j3 = getARGBColor(j2);
        // Returns only when neither ellipse's bounding box touches the canvas.
        if(!(i + k >= 0 && j + l >= 0 && i - k < width && j - l < height) && !(i + i1 >= 0 && j + j1 >= 0 && i - i1 < width && j - j1 < height))
            return;
        // Nothing is drawn when all four converted colours equal 0xff000000.
        if(k2 == 0xff000000 && l2 == 0xff000000 && i3 == 0xff000000 && j3 == 0xff000000)
            return;
        if(antiAlias)
            drawAASectorEdges(i, j, k, l, i1, j1, d, d1, k2, l2, i3, j3);
        else
            drawSectorEdges(i, j, k, l, i1, j1, d, d1, k2, l2, i3, j3);
    }

    private void drawSectorEdges(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        Edge.Range arange[] = getEllipseRanges(k, l);
        // The second ellipse uses the reverse ranges and REllipseEdge, so its arc is traversed
        // opposite to the first one.
        Edge.Range arange1[] = getReverseEllipseRanges(i1, j1);
        XYPoint xypoint = ellipsePoint(arange, k, l, d);
        XYPoint xypoint1 = ellipsePoint(arange, k, l, d1);
        XYPoint xypoint2 = ellipsePoint(arange1, i1, j1, d);
        XYPoint xypoint3 = ellipsePoint(arange1, i1, j1, d1);
        int k3 = xypoint.x;
        int l3 = xypoint.y;
        int i4 = xypoint1.x;
        int j4 = xypoint1.y;
        int k4 = xypoint2.x;
        int l4 = xypoint2.y;
        int i5 = xypoint3.x;
        int j5 = xypoint3.y;
        Edge aedge[] = new Edge[8];
        int k5 = 0;
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, i4, j4, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, i5, j5, i2);
            } else
            {
                aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, -l, i2);
                aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, i4, j4, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, -j1, i2);
                aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, i5, j5, i2);
            }
        } else
        if(d < 180D)
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, -l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, -j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, i5, j5, i2);
        } else
        if(d1 > 180D)
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, 0, -l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, -l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, 0, -j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, -j1, i5, j5, i2);
        } else
        {
            aedge[k5++] = new EllipseEdge(i, j, arange, k3, l3, 0, l, i2);
            aedge[k5++] = new EllipseEdge(i, j, arange, 0, l, i4, j4, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, k4, l4, 0, j1, i2);
            aedge[k5++] = new REllipseEdge(i, j, arange1, 0, j1, i5, j5, i2);
        }
        // Radial edge at the end angle, from the first ellipse to the second, in colour l1. The
        // line below is the start-angle edge in colour k1. The arcs use i2 and the interior uses
        // j2.
        aedge[k5++] = new LineEdge(i + i4, j - j4, i + i5, j - j5, l1);
        aedge[k5++] = new LineEdge(i + k4, j - l4, i + k3, j - l3, k1);
        fillEdges(aedge, k5, j2);
    }

    private void drawAASectorEdges(int i, int j, int k, int l, int i1, int j1, double d, double d1, int k1, 
            int l1, int i2, int j2)
    {
        // Same split scheme as drawAAEllipseEdges. The second ellipse gets its own endpoints, d6
        // to d9, because its radii differ, and its arcs run in reverse so the ring boundary
        // closes.
        double rad = Math.toRadians(d);
        double rad1 = Math.toRadians(d1);
        double d2 = (double)k * Math.sin(rad);
        double d3 = (double)l * Math.cos(rad);
        double d4 = (double)k * Math.sin(rad1);
        double d5 = (double)l * Math.cos(rad1);
        double d6 = (double)i1 * Math.sin(rad);
        double d7 = (double)j1 * Math.cos(rad);
        double d8 = (double)i1 * Math.sin(rad1);
        double d9 = (double)j1 * Math.cos(rad1);
        d2 = Math.abs(d2) < 0.01D ? 0.0D : d2;
        d3 = Math.abs(d3) < 0.01D ? 0.0D : d3;
        d4 = Math.abs(d4) < 0.01D ? 0.0D : d4;
        d5 = Math.abs(d5) < 0.01D ? 0.0D : d5;
        d6 = Math.abs(d6) < 0.01D ? 0.0D : d6;
        d7 = Math.abs(d7) < 0.01D ? 0.0D : d7;
        d8 = Math.abs(d8) < 0.01D ? 0.0D : d8;
        d9 = Math.abs(d9) < 0.01D ? 0.0D : d9;
        // At most six arc pieces plus two radial lines, so eight slots suffice.
        AAEdge aaedge[] = new AAEdge[8];
        int k2 = 0;
        if(d <= d1)
        {
            if(d1 <= 180D || d >= 180D)
            {
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, d4, d5, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, d8, d9, i2);
            } else
            {
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, i2);
                aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, -j1, i2);
                aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, d8, d9, i2);
            }
        } else
        if(d < 180D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, -l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, -j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, d8, d9, i2);
        } else
        if(d1 > 180D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, 0.0D, -l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, -l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, 0.0D, -j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, -j1, d8, d9, i2);
        } else
        if(d1 > 0.0D)
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, 0.0D, l, d4, d5, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, 0.0D, j1, d8, d9, i2);
        } else
        {
            aaedge[k2++] = new AAEllipseEdge(i, j, k, l, d2, d3, 0.0D, l, i2);
            aaedge[k2++] = new AAREllipseEdge(i, j, i1, j1, d6, d7, 0.0D, j1, i2);
        }
        aaedge[k2++] = new AALineEdge(i + d4, j - d5, i + d8, j - d9, l1, true);
        aaedge[k2++] = new AALineEdge(i + d6, j - d7, i + d2, j - d3, k1, true);
        fillAAEdges(aaedge, k2, j2);
    }

    private static class XYPoint
    {

        int x;
        int y;

        XYPoint()
        {
        }
    }

    /**
     * Anti-aliased counterpart of Edge: bounds and crossings use doubles so partial pixel coverage
     * can be computed.
     */
    private abstract static class AAEdge
    {

        abstract double getMinY();

        abstract double getMaxY();

        abstract boolean isActive(int i);

        abstract Point getPoint(int i);

        abstract void draw(DrawArea drawarea);


        AAEdge()
        {
        }

        /**
         * A crossing of an anti-aliased edge, kept with double precision together with its dx, dy.
         */
        private static class Point implements Comparable
        {

            double x;
            double y;
            double dx;
            double dy;

            Point(double d, double d1, double d2, double d3)
            {
                x = d;
                y = d1;
                dx = d2;
                dy = d3;
            }

            boolean isLeftOf(Point point1)
            {
                return x < point1.x;
            }

            public int compareTo(Object obj)
            {
                Point point1 = (Point)obj;
                // Orders by x only; points with equal x compare as 0.
                return isLeftOf(point1) ? -1 : !point1.isLeftOf(this) ? 0 : 1;
            }
        }

    }

    /**
     * An integer-coordinate boundary piece that reports its vertical extent and, for each active
     * row, a horizontal Range.
     */
    private abstract static class Edge
    {

        abstract int getMinY();

        abstract int getMaxY();

        abstract boolean isActive(int i);

        abstract Range getRange(int i);

        abstract void draw(DrawArea drawarea);


        Edge()
        {
        }

        /**
         * A horizontal pixel span from start to end on one row. The static accessors let enclosing
         * code read and rewrite the private fields.
         */
        private static class Range implements Comparable
        {

            private int start;
            private int end;

            Range(int i, int j)
            {
                start = i;
                end = j;
            }

            private boolean isBefore(Range range1)
            {
                return start < range1.start ? true : end < range1.end;
            }

            public int compareTo(Object obj)
            {
                Range range1 = (Range)obj;
                return isBefore(range1) ? -1 : !range1.isBefore(this) ? 0 : 1;
            }

            static void setStart(Range range1, int i)
            {
                range1.start = i;
            }

            static void setEnd(Range range1, int i)
            {
                range1.end = i;
            }

            static int getStart(Range range1)
            {
                return range1.start;
            }

            static int getEnd(Range range1)
            {
                return range1.end;
            }
        }

    }

}
