package RalriTia;

import java.awt.Color;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Chart
{
/** Special tick and data values */

    public static final double LogTick = 1.6E308;
    public static final double MinorTickOnly = -1.7E308;
    public static final double MicroTickOnly = -1.6E308;
    public static final double TouchBar = -1.7e-100;
    public static final int AutoGrid = -2;
    public static final double NoValue = 1.7E308;


/** Various pre-defined palettes */

/** The old default palette */
    public static final int[] oldDefaultPalette = {
        0xffffff,0,0,0x808080,0x808080,0x808080,0x808080,0x808080,
        0xff0000,0x00ff00,0x0000ff,0xffff00,0xff00ff,0x66ffff,0xffcc33,0xcccccc,
        0x9966ff,0x339966,0x999900,0xcc3300,0x99cccc,0x006600,0x660066,0xcc9999
    };

    /** The default palette */
    public static final int[] defaultPalette = {
        0xffffff,0,0,0x808080,0x808080,0x808080,0x808080,0x808080,
        0xff3333,0x33ff33,0x6666ff,0xffff00,0xff66ff,0x99ffff,0xffcc33,0xcccccc,
        0xcc9999,0x339966,0x999900,0xcc3300,0x669999,0x993333,0x006600,0x990099,
        0xff9966,0x99ff99,0x9999ff,0xcc6600,0x33cc33,0xcc99ff,0xff6666,0x99cc66,
        0x009999,0xcc3333,0x9933ff,0xff0000,0x0000ff,0x00ff00,0xffcc99,0x999999
    };

    /** The white on black palette */
    public static final int[] whiteOnBlackPalette = {
        0,0xffffff,0xffffff,0x808080,0x808080,0x808080,0x808080,0x808080,
        0xff0000,0x00ff00,0x0000ff,0xffff00,0xff00ff,0x66ffff,0xffcc33,0xcccccc,
        0x9966ff,0x339966,0x999900,0xcc3300,0x99cccc,0x006600,0x660066,0xcc9999,
        0xff9966,0x99ff99,0x9999ff,0xcc6600,0x33cc33,0xcc99ff,0xff6666,0x99cc66,
        0x009999,0xcc3333,0x9933ff,0xff0000,0x0000ff,0x00ff00,0xffcc99,0x999999
    };

    /** The transparent palette, with semi-transparent data colors */
    public static final int[] transparentPalette = {
        0xffffff,0,0,0x808080,0x808080,0x808080,0x808080,0x808080,
        0x80ff0000,0x8000ff00,0x800000ff,0x80ffff00,0x80ff00ff,0x8066ffff,0x80ffcc33,0x80cccccc,
        0x809966ff,0x80339966,0x80999900,0x80cc3300,0x8099cccc,0x80006600,0x80660066,0x80cc9999,
        0x80ff9966,0x8099ff99,0x809999ff,0x80cc6600,0x8033cc33,0x80cc99ff,0x80ff6666,0x8099cc66,
        0x80009999,0x80cc3333,0x809933ff,0x80ff0000,0x800000ff,0x8000ff00,0x80ffcc99,0x80999999
    };


/** Some special color codes */


    public static final int Transparent = 0xff000000;		//transparent
    /**
     * Special codes are 0xffff0000 plus a palette index. Palette and BackgroundColor name index 0,
     * LineColor 1 and TextColor 2, and DataColor starts the data colors at 8. That is why every
     * palette begins with eight reserved entries.
     */
    public static final int Palette = 0xffff0000;		//palette color
    public static final int BackgroundColor = 0xffff0000;	//chart background color
    public static final int LineColor = 0xffff0001;		//color suitable for lines and axes
    public static final int TextColor = 0xffff0002;		//color suitable for texts
    public static final int DataColor = 0xffff0008;		//chart data color
    public static final int SameAsMainColor = 0xffff0007;	//same as main color

/** Marks that the line will use dashed pattern */
    public static final int DashLine = 0x505;

/** Marks that the line will use dotted pattern */
    public static final int DotLine = 0x202;

/** Marks that the line will use dotted-dash pattern */
    public static final int DotDashLine = 0x5050205;

/** Marks that the line will use alternative dotted-dash pattern */
    public static final int AltDashLine = 0xA050505;


/** Standard gradient color arrays */

    public static final int[] goldGradient =    {0, 0xffe743, 0x60, 0xffffe0, 0xb0, 0xfff0b0, 0x100, 0xffe743};
    /**
     * Each gradient is a list of position, color pairs, with positions from 0 to 0x100, and each
     * ends on its starting color.
     */
    public static final int[] silverGradient =  {0, 0xc8c8c8, 0x60, 0xf8f8f8, 0xb0, 0xe0e0e0, 0x100, 0xc8c8c8};
    public static final int[] redMetalGradient =   {0, 0xe09898, 0x60, 0xfff0f0, 0xb0, 0xf0d8d8, 0x100, 0xe09898};
    public static final int[] blueMetalGradient =  {0, 0x9898e0, 0x60, 0xf0f0ff, 0xb0, 0xd8d8f0, 0x100, 0x9898e0};
    public static final int[] greenMetalGradient = {0, 0x98e098, 0x60, 0xf0fff0, 0xb0, 0xd8f0d8, 0x100, 0x98e098};


/** Symbol types */
    public static final int NoSymbol = 0;
    public static final int SquareSymbol = 1;
    public static final int DiamondSymbol = 2;
    public static final int TriangleSymbol = 3;
    public static final int RightTriangleSymbol = 4;
    public static final int LeftTriangleSymbol = 5;
    public static final int InvertedTriangleSymbol = 6;
    public static final int CircleSymbol = 7;
    public static final int CrossSymbol = 8;
    public static final int Cross2Symbol = 9;

/** Shape types */
    public static final int NoShape = 0;
    public static final int SquareShape = 1;
    public static final int DiamondShape = 2;
    public static final int TriangleShape = 3;
    public static final int RightTriangleShape = 4;
    public static final int LeftTriangleShape = 5;
    public static final int InvertedTriangleShape = 6;
    public static final int CircleShape = 7;
    public static final int CircleShapeNoShading = 10;

/** Helper function to generate a cross shape */
    public static final int CrossShape(double ratio) { return 8 | ((int)Math.round(MathUtil.clampDouble(0.0, ratio, 1.0) * 4095.0) << 12);  }
    /**
     * Both cross helpers store the ratio times 4095 in bits 12-23, above shape number 8 or 9,
     * where shapeVertices reads it back.
     */
    public static final int CrossShape() { return CrossShape(0.5); }

/** Helper function to generate a cross2 shape */
    public static final int Cross2Shape(double ratio) { return 9 | ((int)Math.round(MathUtil.clampDouble(0.0, ratio, 1.0) * 4095.0) << 12);  }
    public static final int Cross2Shape() { return Cross2Shape(0.5); }

/** Helper function to generate a polygonal shape */
    public static final int PolygonShape(int numEdges) { return 0xb | (MathUtil.clamp(0, numEdges, 100) << 12);  }
    /**
     * Shape numbers 0xb and 0xc here, and 0xd in StarShape, must match the literal cases 11, 12
     * and 13 in shapeVertices. The edge count goes in bits 12-23.
     */
    public static final int Polygon2Shape(int numEdges) { return 0xc | (MathUtil.clamp(0, numEdges, 100) << 12);  }

/** Helper function to generate a star shape */
    public static final int StarShape(int numEdges) { return 0xd | (MathUtil.clamp(0, numEdges, 100) << 12);  }

    /**
     * Shape arrays hold x, y pairs on a box 1000 units high, with x from -500 to 500 and y from 0
     * to 1000. This four-value array is also returned for CircleShape and for polygons with fewer
     * than three edges.
     */
    private static final int[] fallbackShape = {0, 0, 0, 1000};

    private static final int[] lineShape = {-500, 500, 500, 500};

    private static final int[] triangleShape = {-500, 0, 500, 0, 0, 1000};

    private static final int[] rightTriangleShape = {-500, 0, 500, 500, -500, 1000};

    private static final int[] leftTriangleShape = {-500, 500, 500, 0, 500, 1000};

    private static final int[] invertedTriangleShape = {0, 0, 500, 1000, -500, 1000};

    private static final int[] squareShape = {-500, 0, 500, 0, 500, 1000, -500, 1000};

    private static final int[] diamondShape = {0, 0, 500, 500, 0, 1000, -500, 500};

    private static final int[] pointedShape = {0, 1000, 125, 440, 500, 0, 0, 200, -500, 0, -125, 440};

    private static final int[] starShape = {0, 1000, 125, 625, 500, 500, 125, 375, 0, 0, -125, 375,
        -500, 500, -125, 625};

    private static final int[] heptagonShape = {0, 1000, 118, 637, 500, 637, 191, 412, 309, 50, 0, 274,
        -309, 50, -191, 412, -500, 637, -118, 637};

    private static final int[] octagonShape = {0, 1000, 133, 750, 500, 750, 367, 500, 500, 250, 133, 250,
        0, 0, -133, 250, -500, 250, -367, 500, -500, 750, -133, 750};

    private static final int[] nonagonShape = {0, 1000, 104, 750, 354, 854, 250, 604, 500, 500, 250, 396,
        354, 146, 104, 250, 0, 0, -104, 250, -354, 146, -250, 396, -500, 500, -250, 604, -354, 854, -104, 750};


/** Data set combining modes */
    public static final int Overlay = 0;
    public static final int Stack = 1;
    public static final int Depth = 2;
    public static final int Side = 3;
    public static final int Percentage = 4;

/** Legend modes */
    public static final int NormalLegend = 0;
    public static final int ReverseLegend = 1;
    public static final int NoLegend = 2;

/** Alignment positions */
    public static final int TopLeft = 7;
    /**
     * Values follow a numeric keypad: 7 8 9 along the top, 4 5 6 in the middle, 1 2 3 along the
     * bottom. Top and Bottom reuse TopCenter and BottomCenter.
     */
    public static final int TopCenter = 8;
    public static final int TopRight = 9;
    public static final int Left = 4;
    public static final int Center = 5;
    public static final int Right = 6;
    public static final int BottomLeft = 1;
    public static final int BottomCenter = 2;
    public static final int BottomRight = 3;
    public static final int Top = 8;
    public static final int Bottom = 2;
    public static final int TopLeft2 = 10;
    public static final int TopRight2 = 11;
    public static final int BottomLeft2 = 12;
    public static final int BottomRight2 = 13;

/** Anti-alias modes */
    public static final int NoAntiAlias = 0;
    public static final int AntiAlias = 1;
    public static final int AutoAntiAlias = 2;

/** Palette modes */
    public static final int TryPalette = 0;
    public static final int ForcePalette = 1;
    public static final int NoPalette = 2;

/** Dithering methods */
    public static final int Quantize = 0;
    public static final int OrderedDither = 1;
    public static final int ErrorDiffusion = 2;

/** Image output formats */
    public static final int PNG = 0;
    public static final int GIF = 1;
    public static final int JPG = 2;
    public static final int WMP = 3;
    public static final int BMP = 4;

/** Resampling filters */
    public static final int BoxFilter = 0;
    public static final int LinearFilter = 1;
    public static final int QuadraticFilter = 2;
    public static final int BSplineFilter = 3;
    public static final int HermiteFilter = 4;
    public static final int CatromFilter = 5;
    public static final int MitchellFilter = 6;
    public static final int SincFilter = 7;
    public static final int LanczosFilter = 8;
    public static final int GaussianFilter = 9;
    public static final int HanningFilter = 10;
    public static final int HammingFilter = 11;
    public static final int BlackmanFilter = 12;
    public static final int BesselFilter = 13;

/** Coordinate scale types */
    public static final int PixelScale = 0;
    public static final int XAxisScale = 1;
    public static final int YAxisScale = 2;
    /**
     * The angular and radial scales reuse the X and Y axis values.
     */
    public static final int AngularAxisScale = 1;
    public static final int RadialAxisScale = 2;

/** Label layout methods */
    public static final int SideLayout = 0;
    public static final int CircleLayout = 1;

/** HLOC color modes */
    public static final int HLOCDefault = 0;
    public static final int HLOCOpenClose = 1;
    public static final int HLOCUpDown = 2;

/** Pointer styles */
    public static final int DiamondPointer = 0;
    public static final int TriangularPointer = 1;
    public static final int ArrowPointer = 2;
    public static final int ArrowPointer2 = 3;
    public static final int LinePointer = 4;
    public static final int PencilPointer = 5;

    public static final int ChartBackZ = 256;
    public static final int ChartFrontZ = 65535;
    public static final int PlotAreaZ = 4096;
    public static final int GridLinesZ = 8192;

/** Axis symmetry and origin options. */
    public static final int XAxisSymmetric = 0x1;
    public static final int XAxisSymmetricIfNeeded = 0x2;
    public static final int YAxisSymmetric = 0x4;
    public static final int YAxisSymmetricIfNeeded = 8;
    public static final int XYAxisSymmetric = 0x10;
    public static final int XYAxisSymmetricIfNeeded = 0x20;
    /**
     * The at-origin flags reuse the values of the symmetry flags, so the two sets cannot be told
     * apart once combined. XYAxisAtOrigin is the X flag OR the Y flag.
     */
    public static final int XAxisAtOrigin = 0x1;
    public static final int YAxisAtOrigin = 0x2;
    public static final int XYAxisAtOrigin = 0x3;

/** Aggregation methods */
    public static final int AggregateSum = 0x0;
	public static final int AggregateAvg = 0x1;
	public static final int AggregateStdDev = 0x2;
	public static final int AggregateMin = 0x3;
	public static final int AggregateMed = 0x4;
	public static final int AggregateMax = 0x5;
	public static final int AggregatePercentile = 0x6;
	public static final int AggregateFirst = 0x7;
	public static final int AggregateLast = 0x8;
    public static final int AggregateCount = 0x9;

/** Gradient positions and brightness values used for the glare effect */
    private static final int[] glareWeights = {0, 1024, 48, 2048, 128, 4096, 208, 2048, 256, 1024};

/** Glare levels */
    public static final int NormalGlare = 0x3;
    public static final int ReducedGlare = 0x2;
    public static final int NoGlare = 0x1;

/** Mouse usage modes and directions */
    public static final int MouseUsageDefault = 0x0;
    public static final int MouseUsageScrollOnDrag = 0x1;
    public static final int MouseUsageScrollOnDrop = 0x2;
    /**
     * MouseUsageScroll has the same value as MouseUsageScrollOnDrop.
     */
    public static final int MouseUsageScroll = 0x2;
    public static final int MouseUsageZoomIn = 0x3;
    public static final int MouseUsageZoomOut = 0x4;
    public static final int DirectionHorizontal = 0x0;
    public static final int DirectionVertical = 0x1;
    public static final int DirectionHorizontalVertical = 0x2;


/** Helper function to generate the vertices of a regular polygon, on a 1000 unit high shape. */
    private static final int[] polygonVertices(int n, double startAngle, double radius) {
        // Fewer than three vertices cannot form a polygon, so the shared fallback array is
        // returned.
        if (n < 3)
            return fallbackShape;
        double r = radius * 500.0;
        int[] ret = new int[n * 2];
        for (int i = 0; i < ret.length; i += 2) {
            // i advances by 2, so vertex k = i/2 sits at 2πk/n plus the start angle. With start
            // angle 0 and radius 1 the first vertex is (0, 1000).
            double angle = Math.PI * i / n + startAngle;
            ret[i] = (int)Math.round(r * Math.sin(angle));
            ret[i + 1] = 500 + (int)Math.round(r * Math.cos(angle));
        }
        return ret;
    }

    private static final int[] rotatedPolygonVertices(int n) {
        switch (n) {
        case 3:
            return triangleShape;
        case 4:
            return diamondShape;
        default:
            return polygonVertices(n, 0.0, 1.0);
        }
    }

    private static final int[] polygon2Vertices(int n) {
        switch (n) {
        case 3:
            return invertedTriangleShape;
        case 4:
            return squareShape;
        default:
            // Turning by half a step (π/n) puts a vertex where rotatedPolygonVertices has an edge,
            // as the fixed arrays for 3 and 4 also do.
            return polygonVertices(n, Math.PI / n, 1.0);
        }
    }

/** Helper function to generate the vertices of a star, alternating outer and inner points. */
    private static final int[] starPolygonVertices(int n, double innerRadius) {
        if (n < 3)
            return fallbackShape;
        double r = innerRadius * 500.0;
        int[] ret = new int[n * 4];
        for (int i = 0; i < ret.length; i += 4) {
            // i advances by 4, so outer point k lies at 2πk/n on radius 500 and its inner point
            // half a step later on the inner radius. The array holds 4n values, and the 0.75 used
            // by arrowVertices gives an inner radius of 375.
            double angle = Math.PI * i / n / 2.0;
            ret[i] = (int)Math.round(500.0 * Math.sin(angle));
            ret[i + 1] = 500 + (int)Math.round(500.0 * Math.cos(angle));
            double innerAngle = angle + Math.PI / n;
            ret[i + 2] = (int)Math.round(r * Math.sin(innerAngle));
            ret[i + 3] = 500 + (int)Math.round(r * Math.cos(innerAngle));
        }
        return ret;
    }

    private static final int[] arrowVertices(int n) {
        switch (n) {
        case 3:
            return pointedShape;
        case 4:
            return starShape;
        case 5:
            return heptagonShape;
        case 6:
            return octagonShape;
        case 8:
            return nonagonShape;
        default:
            // Counts without a fixed table, 7 included, are generated as stars with inner radius
            // 0.75.
            return starPolygonVertices(n, 0.75);
        }
    }

/** Helper function to generate the vertices of a cross; the width is packed in the range 0 - 4095. */
    private static final int[] pencilVertices(int width) {
        // Maps the 12-bit width to a half-width in shape units. Width 2048 gives w = 2048 * 500 /
        // 4095 = 250, so the arms span 250 to 750, and width 4095 gives 500.
        int w = width * 500 / 4095;
        int lo = 500 - w;
        int hi = 500 + w;
        return new int[] {-w, 0, w, 0, w, lo, 500, lo, 500, hi, w, hi, w, 1000, -w, 1000, -w, hi,
            -500, hi, -500, lo, -w, lo};
    }

/** Helper function to generate the vertices of a diagonal cross; the width is packed in the range 0 - 4095. */
    private static final int[] linePointerVertices(int width) {
        // Same half-width scaling, with d = 500 - w shrinking as the width grows. Width 4095 gives
        // w = 500 and d = 0.
        int w = width * 500 / 4095;
        int d = 500 - w;
        return new int[] {-d, 0, 0, d, d, 0, 500, w, w, 500, 500, 500 + d, d, 1000, 0, 1000 - d, -d, 1000,
            -500, 500 + d, -w, 500, -500, w};
    }

/** Returns the vertex array for a packed shape code, or null for an unknown shape. */
    static int[] shapeVertices(int shape) {
        // Bits 0-11 pick the shape and bits 12-23 carry its parameter: an edge count for 11-13, or
        // a 12-bit width for the two crosses. Fixed shapes come back as the shared static arrays,
        // so callers must not modify the result. Unknown numbers, NoShape included, give null.
        int shapeNo = shape & 0xfff;
        int n = (shape >> 12) & 0xfff;
        switch (shapeNo) {
        case SquareShape:
            return squareShape;
        case DiamondShape:
            return diamondShape;
        case TriangleShape:
            return triangleShape;
        case RightTriangleShape:
            return rightTriangleShape;
        case LeftTriangleShape:
            return leftTriangleShape;
        case InvertedTriangleShape:
            return invertedTriangleShape;
        case CircleShape:
            return fallbackShape;
        case CrossSymbol:
            return pencilVertices(n);
        case Cross2Symbol:
            return linePointerVertices(n);
        case CircleShapeNoShading:
            return lineShape;
        case 11:
            return rotatedPolygonVertices(n);
        case 12:
            return polygon2Vertices(n);
        case 13:
            return arrowVertices(n);
        }
        return null;
    }


/** Helper function to generate a filter code */
    static final int packFilter(int mode, int n, double percentileOffset) {
        // Mode is in bits 28-31, offset times 4095 in bits 16-27, and n in bits 0-15, so a larger
        // n is cut to its low 16 bits. Modes 8 and up set the sign bit.
        return (mode << 28) | ((int)Math.round(MathUtil.clampDouble(0.0, percentileOffset, 1.0) * 4095.0) << 16)
            | (n & 0xffff);
    }

/** Helper functions to generate label filter codes */
    public static final int StartOfHourFilter(int n, double percentileOffset) { return packFilter(1, n, percentileOffset); }
    public static final int StartOfHourFilter(int n) { return StartOfHourFilter(n, 0.05); }
    public static final int StartOfHourFilter() { return StartOfHourFilter(1, 0.05); }

    public static final int StartOfDayFilter(int n, double percentileOffset) { return packFilter(2, n, percentileOffset); }
    public static final int StartOfDayFilter(int n) { return StartOfDayFilter(n, 0.05); }
    public static final int StartOfDayFilter() { return StartOfDayFilter(1, 0.05); }

    public static final int StartOfWeekFilter(int n, double percentileOffset) { return packFilter(3, n, percentileOffset); }
    public static final int StartOfWeekFilter(int n) { return StartOfWeekFilter(n, 0.05); }
    public static final int StartOfWeekFilter() { return StartOfWeekFilter(1, 0.05); }

    public static final int StartOfMonthFilter(int n, double percentileOffset) { return packFilter(4, n, percentileOffset); }
    public static final int StartOfMonthFilter(int n) { return StartOfMonthFilter(n, 0.05); }
    public static final int StartOfMonthFilter() { return StartOfMonthFilter(1, 0.05); }

    public static final int StartOfYearFilter(int n, double percentileOffset) { return packFilter(5, n, percentileOffset); }
    public static final int StartOfYearFilter(int n) { return StartOfYearFilter(n, 0.05); }
    public static final int StartOfYearFilter() { return StartOfYearFilter(1, 0.05); }

    /**
     * start shares the offset field. It is divided by 4095 here, and case 0x6 multiplies by 4095
     * and rounds to get the first index back.
     */
    public static final int RegularSpacingFilter(int n, int start) { return packFilter(6, n, start / 4095.0); }
    public static final int RegularSpacingFilter(int n) { return RegularSpacingFilter(n, 0); }
    public static final int RegularSpacingFilter() { return RegularSpacingFilter(1, 0); }

    public static final int AllPassFilter() { return packFilter(7, 0, 0.0); }

    public static final int NonePassFilter() { return packFilter(8, 0, 0.0); }

    public static final int SelectItemFilter(int item) { return packFilter(9, item, 0.0); }

    static double[] applyFilter(int filter, double[] data) {
        // The & 0xf undoes the sign extension of >> for modes 8 and 9, whose packed codes are
        // negative ints.
        int mode = (filter >> 28) & 0xf;
        // The offset comes back as a multiple of 1/4095. The default 0.05 is stored as
        // round(204.75) = 205, so start of day shifts by round(205 / 4095 * 86400) = 4325 seconds
        // and start of hour by 180.
        double percentileOffset = ((filter >> 16) & 0xfff) / 4095.0;
        int n = filter & 0xffff;
        switch (mode) {
        case 0x9:
            {
                // Select specific index
                double[] ret = new double[data.length];
                Arrays.fill(ret, NoValue);

                if (MathUtil.isBetween(0, n, ret.length - 1))
                    ret[n] = data[n];
                return ret;
            }
        case 0x8:
            {
                // Select none
                double[] ret = new double[data.length];
                Arrays.fill(ret, NoValue);
                return ret;
            }
        // Select-all returns the input array itself, not a copy, so changes to the result reach
        // the caller's data.
        case 0x7:
            {
                // Select all
                return data;
            }
        case 0x6:
            {
                // Select every nth index
                double[] ret = new double[data.length];
                Arrays.fill(ret, NoValue);

                // Keeps indices start, start + n, start + 2n and so on; every other entry stays
                // NoValue.
                for (int i = (int)Math.round(percentileOffset * 4095.0); i < data.length; i += n)
                    ret[i] = data[i];

                return ret;
            }
        // The offset is a fraction of the period, converted to seconds: 366 days for years, 31 for
        // months, 7 for weeks. The -1.7E308 marks from each selection become NoValue.
        case 0x5:
            // start of year
            return (new ArrayMath(data)).selectStartOfYear(n, (int)Math.round(percentileOffset * 366.0 * 86400.0))
                .replace(-1.7E308, NoValue).result();

        case 0x4:
            // start of month
            {
                // Months are selected one by one and thinned by n here, keeping only entries where
                // the DateTime getMonth() value minus one is a multiple of n.
                double[] ret = (new ArrayMath(data)).selectStartOfMonth(1,
                        (int)Math.round(percentileOffset * 31.0 * 86400.0)).replace(-1.7E308, NoValue).result();

                if (n > 1) {
                for (int i = 0; i < ret.length; ++i) {
                    if (ret[i] != NoValue) {
                        DateTime dt = new DateTime((long)ret[i]);
                        if (((dt.getMonth() - 1) % n) != 0)
                            ret[i] = NoValue;
                    }
                }
                }

                return ret;
            }
        case 0x3:
            // start of week
            return (new ArrayMath(data)).selectStartOfWeek(n, (int)Math.round(percentileOffset * 7.0 * 86400.0))
                .replace(-1.7E308, NoValue).result();

        case 0x2:
            // start of day
            return (new ArrayMath(data)).selectStartOfDay(n, (int)Math.round(percentileOffset * 86400.0))
                .replace(-1.7E308, NoValue).result();

        case 0x1:
            // start of hour
            {
                // Hours are selected one by one and thinned by n here, keeping only entries whose
                // DateTime getHour() value is a multiple of n.
                double[] ret = (new ArrayMath(data)).selectStartOfHour(1,
                    (int)Math.round(percentileOffset * 3600.0)).replace(-1.7E308, NoValue).result();

                if (n > 1) {
                    for (int i = 0; i < ret.length; ++i) {
                        if ((ret[i] != NoValue) && (new DateTime((long)ret[i]).getHour() % n != 0))
                            ret[i] = NoValue;
                    }
                }

                return ret;
            }
        }
        // Mode 0 and any unknown mode give null.
        return null;
    }


/** Helper function to return the current version of the RalriTia library */
    public static int getVersion() { return 0x4010000; }

/** Helper function to return the description of the RalriTia library */
    public static String getDescription() { return "RalriTia"; }

/** Helper function to return the copyright statement of the RalriTia library */
    public static String getCopyright() { return "Copyright (c) 2006 Example Charting Co."; }

/** Helper function to test a font and return the test result */
    public static String testFont(String fontName, int fontIndex, double fontSize, double angle, double refAngle) {
        return TTFText.test(fontName, fontIndex, fontSize, angle, refAngle);
    }
    public static String testFont(String fontName, int fontIndex, double fontSize, double angle) {
        return testFont(fontName, fontIndex, fontSize, angle, 0);
    }
    public static String testFont(String fontName, int fontIndex, double fontSize) {
        return testFont(fontName, fontIndex, fontSize, 8.0, 0);
    }
    public static String testFont(String fontName, int fontIndex) {
        return testFont(fontName, fontIndex, 8.0, 8.0, 0);
    }
    public static String testFont(String fontName) {
        return testFont(fontName, 0, 8.0, 8.0, 0);
    }
    public static String testFont() {
        return testFont(null, 0, 8.0, 8.0, 0);
    }

/** Same as Chart.testFont. */
    public static String libgTTFTest(String fontName, int fontIndex, double fontSize, double angle, double refAngle) {
        return testFont(fontName, fontIndex, fontSize, angle, refAngle);
    }
/** Same as Chart.testFont. */
    public static String libgTTFTest(String fontName, int fontIndex, double fontSize, double angle) {
        return testFont(fontName, fontIndex, fontSize, angle);
    }
/** Same as Chart.testFont. */
    public static String libgTTFTest(String fontName, int fontIndex, double fontSize) {
        return testFont(fontName, fontIndex, fontSize);
    }
/** Same as Chart.testFont. */
    public static String libgTTFTest(String fontName, int fontIndex) {
        return testFont(fontName, fontIndex);
    }
/** Same as Chart.testFont. */
    public static String libgTTFTest(String fontName) {
        return testFont(fontName);
    }
/** Same as Chart.testFont. */
    public static String libgTTFTest() {
        return testFont();
    }

/** Sets the license code and returns the resulting message. */
    public static String setLicenseCode(String licenseCode) {
        StringBuffer buffer = new StringBuffer();
        DrawArea.activateLicense(licenseCode, buffer);
        return buffer.toString();
    }

/** Checks if the library is licensed. */
    public static boolean isLicensed() {
        return DrawArea.isLicensed();
    }

/** Returns the licensing log. */
    public static String getBootLog() {
        return DrawArea.getLicenseLog();
    }

/** Helper function to return the chart time for the given date and time. */
    public static double chartTime(int year, int month, int day, int hour, int minute, int second) {
        return new DateTime(year, month, day, hour, minute, second).toSeconds();
    }
    public static double chartTime(int year, int month, int day) {
        return chartTime(year, month, day, 0, 0, 0);
    }

/** Helper function to convert a timestamp in seconds since 1 Jan 1970 to a chart time. */
    public static double chartTime2(int timeStamp) {
        // The long multiplier keeps the seconds-to-milliseconds product from overflowing int. The
        // value then goes through a default GregorianCalendar, so it depends on the default time
        // zone.
        return CTime(new Date(timeStamp * 1000L));
    }

/** Helper function to return the date of a chart time as a YYYYMMDD integer */
    public static int getChartYMD(double chartTime) {
        DateTime dt = new DateTime((long)chartTime);
        return dt.getYear() * 10000 + dt.getMonth() * 100 + dt.getDay();
    }

/* Helper function to return the weekday index of a chart time */
    public static int getChartWeekDay(double chartTime) {
        // Chart time counts seconds, and NTime places day 0 at 1 January of year 1, a Monday in
        // the proleptic Gregorian calendar. Adding 1 therefore gives 0 for Sunday through 6 for
        // Saturday.
        return (int)((((long)chartTime / 86400) + 1) % 7);
    }

/* Helper function to get the chart time corresponding to a Date object. */
    public static double CTime(Date d) {
        if (d == null)
            return NoValue;
        // A default GregorianCalendar reads the fields in the default time zone, so one Date can
        // give different chart times under different settings.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        return CTime(calendar);
    }

/** Helper function to convert a Date array to a chart time array. */
    public static double[] CTime(Date[] d) {
        // A null array gives null, and null elements give NoValue through the single-value
        // overload.
        if (d == null)
            return null;
        double[] ret = new double[d.length];
        for (int i = 0; i < d.length; ++i)
            ret[i] = CTime(d[i]);
        return ret;
    }

/** Helper function to get the chart time corresponding to a Calendar object. */
    public static double CTime(Calendar c) {
        if (c == null)
            return NoValue;
        // Calendar.MONTH is zero-based, hence the + 1. Milliseconds are added as a fraction of a
        // second, so sub-second precision is kept.
        return chartTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)) +
            c.get(Calendar.MILLISECOND) / 1000.0;
    }

/** Helper function to convert a Calendar array to a chart time array. */
    public static double[] CTime(Calendar[] c) {
        if (c == null)
            return null;
        double[] ret = new double[c.length];
        for (int i = 0; i < c.length; ++i)
            ret[i] = CTime(c[i]);
        return ret;
    }

/** Same as Chart.CTime(Calendar[] c). */
    public static double[] CTime2(Calendar[] c) {
        return CTime(c);
    }

/** Helper function to return the number of days from year 1 to the start of the current year. */
    private static int daysBeforeYear(int y) {
        // Example: y = 2001 gives 730000 + 500 - 20 + 5 = 730485.
        int daysBeforeY1 = (y - 1) * 365;        /* days before Y1   */
        int y4 = (y - 1) / 4;                    /* fix leap years   */
        int y100 = (y - 1) / 100;
        int y400 = (y - 1) / 400;
        return daysBeforeY1 + y4 - y100 + y400;  /* number of days   */
    }

/** Helper function to return if a given year is a leap year. */
    private static boolean isLeapYear(long y) {
        // Gregorian rule: 2000 is a leap year, but 1900 is not.
        return (((y % 400) == 0) || (((y % 4) == 0) && (((y % 100) != 0))));
    }

/** Helper function to return the number of days to the start of the current month. */
    private static int daysBeforeMonth(int y, int m) {
        int daysToMonth[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // m runs from 1 to 12, and the leap day counts only from March on. March of a leap year
        // starts after 59 + 1 = 60 days.
        int ret = daysToMonth[m - 1];
        if ((m > 2) && (isLeapYear(y)))
            ret += 1;
        return ret;
    }

/** Helper function to get the Date representation of a chart time. */
    public static Date NTime(double chartTime) {
        int second, minute, hour, day, month, year;
        // The cast drops fractional seconds.
        long ts = (long)chartTime;
        second = (int)(ts % 60);
        ts /= 60;
        minute = (int)(ts % 60);
        ts /= 60;
        hour = (int)(ts % 24);
        ts /= 24;

        // The mean Gregorian year of 365.2425 days gives a first guess. The checks below move
        // forward one year when the remaining days pass the end of that year.
        year = (int)(ts / 365.2425) + 1;
        ts -= daysBeforeYear(year);
        if (isLeapYear(year))
        {
            if (ts >= 366)
            {
                ++year;
                ts -= 366;
            }
        }
        else if (ts >= 365)
        {
            ++year;
            ts -= 365;
        }

        // Stops at the last month whose start is not after the remaining day count. December needs
        // no test.
        for (month = 1; (month < 12) && (ts >= daysBeforeMonth(year, month + 1)); ++month)
            {}
        ts -= daysBeforeMonth(year, month);
        day = (int)ts + 1;

        // Built in the default time zone, the same zone CTime reads fields in.
        return (new GregorianCalendar(year, month - 1, day, hour, minute, second)).getTime();
    }

/** Helper function to convert a chart time array to a Date array. */
    public static Date[] NTime(double[] a) {
        Date[] ret = new Date[a.length];
        for (int i = 0; i < a.length; ++i)
            ret[i] = NTime(a[i]);
        return ret;
    }

/** Same as Chart.NTime(double[] a). */
    public static Date[] NTime2(double[] a) {
        return NTime(a);
    }

/** Helper function to get the integer color code corresponding to a Java Color object. */
    public static int CColor(Color c) {
        // Library colors store transparency, not opacity, in the top byte: 0 is opaque and 0xff is
        // fully transparent. Color(255, 0, 0, 128) gives 0x7fff0000, while null or alpha 0 give
        // Transparent.
        if ((c == null) || (c.getAlpha() == 0))
            return 0xff000000;
        else
            return ((255 - c.getAlpha()) << 24) | (c.getRed() << 16) | (c.getGreen() << 8) |
                c.getBlue();
    }

/** Helper function to return an integer array with the integer color code corresponding to a Java
 * Color array. */
    public static int[] CColor(Color[] c) {
        if (c == null)
            return null;
        int[] ret = new int[c.length];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = CColor(c[i]);
        return ret;
    }

/** Same as Chart.CColor(Color[] c). */
    public static int[] CColor2(Color[] c) {
        return CColor(c);
    }

/** Helper function to get the Java Color object corresponding to an integer color code. */
    public static Color NColor(int c) {
        // Turns the alpha back into opacity. There is no special-code handling, so Palette comes
        // out as a fully transparent red Color.
        return new Color((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff,
            255 - ((c >> 24) & 0xff));
    }

/** Helper function to return a Java Color array for an integer color code array. */
    public static Color[] NColor(int[] c) {
        if (c == null)
            return null;
        Color[] ret = new Color[c.length];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = NColor(c[i]);
        return ret;
    }

/** Same as Chart.NColor(int[] c). */
    public static Color[] NColor2(int[] c) {
        return NColor(c);
    }

/** Helper function to return a metallic color. */
    public static int metalColor(int c, int angle) {
        // Adding 22 before dividing by 45 rounds the angle to the nearest 45-degree step. The step
        // lands in bits 16 and up, under the 0xff800000 marker.
        int dither = (MathUtil.intMod(angle, 180) + 22) / 45;

        // Special codes keep only their low 11 bits, marked by alpha nibble 15. Bit 11 (0xf800)
        // tells resolveColor to look the value up through the draw area, while 0xf000 makes it
        // return 0xfffe0000 plus the bits. Only indices up to 0x7ff survive.
        switch (c & 0xffff0000) {
        case (int)0xfffe0000:
            return (int)0xff800000 | (dither << 16) | 0xf000 | (c & 0x7ff);
        case (int)0xffff0000:
            // The &= rewrites c itself. A 0xffff0000 code with bit 15 set (other than 0xffff)
            // breaks out here and is packed below from its low 16 bits alone, with an alpha byte
            // of 0.
            if ((c &= 0xffff) == 0xffff)
                return (int)0xff000000;
            else if ((c & 0x8000) == 0)
                return (int)0xff800000 | (dither << 16) | 0xf800 | (c & 0x7ff);
            break;
        }

        // Each 8-bit component shrinks to 4 bits by (x + 8) / 17, and resolveColor expands it
        // again as (v << 4) | v, which is v * 17. Gold 0xffee44 gives red 15, green 14 and blue 4
        // and comes back exactly, since 0xff, 0xee and 0x44 are multiples of 17. Other values move
        // to the nearest multiple.
        int alpha = (((int)(c >> 24) & 0xff) + 8) / 17;
        // Alpha nibble 15 is reserved by resolveColor for special codes. Alpha bytes from 0xf8 up
        // round to 15, so they become plain Transparent instead.
        if (alpha == 15)
            return (int)0xff000000;

        return (int)0xff800000 | (dither << 16) | (alpha << 12) | ((((c >> 16) & 0xff) + 8) / 17 << 8) |
            ((((c >> 8) & 0xff) + 8) / 17 << 4) | (((c & 0xff) + 8) / 17);
    }

/** Helper function to return a metallic color. */
    public static int metalColor(Color c, int angle) {
        return metalColor(Chart.CColor(c), angle);
    }

/** Helper function to return a metallic color. */
    public static int metalColor(int c) {
        return metalColor(c, 90);
    }

/** Helper function to return a metallic color. */
    public static int metalColor(Color c) {
        return metalColor(c, 90);
    }

/** Helper function to return a gold color. */
    public static int goldColor(int angle) {
        return metalColor(0xffee44, angle);
    }

/** Helper function to return a gold color. */
    public static int goldColor() {
        return goldColor(90);
    }

/** Helper function to return a silver color. */
    public static int silverColor(int angle) {
        return metalColor(0xdddddd, angle);
    }

/** Helper function to return a silver color. */
    public static int silverColor() {
        return silverColor(90);
    }

/** Helper function to resolve a packed glare effect code through the draw area */
    static int drawGlare(DrawArea d, int params) {
        // Bits 0-15 of params hold a color in metalColor's 16-bit form, and bits 16-17 a step of
        // 45 degrees. The angle passed on is therefore 0, 45, 90 or 135.
        return d.blendedGradientColorSimple(glareWeights, null, resolveColor(d, params & 0xffff), 45 * ((params >> 16) & 3), 1.0, 0.0);
    }

    private static int resolveColor(DrawArea d, int c) {
        // Decodes the 16-bit form built by metalColor. Example: 0x0fe4 expands to 0x00ffee44.
        if (((c >> 12) & 0xf) == 15) {
            // If alpha is all 1's, bit 11 determines if it is a regular color or a special color
            if ((c & 0x800) != 0)
                  return d.getARGBColor(0xffff0000 | (c & 0x7ff));
            else
                  return 0xfffe0000 | (c & 0x7ff);
        } else {
            // Otherwise, bits 0-15 are 4-bit ARGB components
            int alpha = (c >> 12) & 0xf;
            int red = (c >> 8) & 0xf;
            int green = (c >> 4) & 0xf;
            int blue = c & 0xf;
            return ((alpha << 4) | alpha) << 24 | ((red << 4) | red) << 16 | ((green << 4) | green) << 8
                | ((blue << 4) | blue);
        }
    }

/** Helper function to generate a glass effect code */
    public static int glassEffect(int level, int glareSide, int edgeSize) {
        int g = 0;
        if (glareSide == Left)
            g = 1;
        else if (glareSide == Bottom)
            g = 2;
        else if (glareSide == Right)
            g = 3;

        int v = 0;
        // Non-positive edge sizes go in by magnitude with bounds 0 and 50. Positive ones are
        // offset by 50 with bounds 50 and 4095, so both signs share the low 12 bits. The default 5
        // becomes 50 + 5.
        if (edgeSize <= 0)
            v = MathUtil.clamp(0, -edgeSize, 50);
        else
            v = MathUtil.clamp(50, 50 + edgeSize, 4095);

        // Level sits in bits 16-17 and the side index in bits 18-19 (1 left, 2 bottom, 3 right, 0
        // for anything else). The fixed 0x3000, 0x100000 and 0x800000 bits are set on every
        // result.
        return (MathUtil.clamp(0, level, 3) + (g << 2)) << 16 | 0x2000 | 0x1000 | 0x100000 | 0x800000 |
           v;
    }

/** Helper function to generate a glass effect code */
    public static int glassEffect(int level, int glareSide) {
        return glassEffect(level, glareSide, 5);
    }

/** Helper function to generate a glass effect code */
    public static int glassEffect(int level) {
        return glassEffect(level, Top, 5);
    }

/** Helper function to generate a glass effect code */
    public static int glassEffect() {
        return glassEffect(3, Top, 5);
    }

/** Helper function to generate a soft lighting effect code */
    public static int softLighting(int lightSide, int edgeSize) {
        int g;
        // The side is handed to glassEffect as its opposite alignment, so the glare falls across
        // from the light. Left passes 6 (Right), Bottom passes 8 (Top), Right passes 4 (Left) and
        // anything else passes 2 (Bottom). The level is always 1.
        if (lightSide == Left)
            g = 6;
        else if (lightSide == Bottom)
            g = 8;
        else if (lightSide == Right)
            g = 4;
        else
            g = 2;

        return glassEffect(1, g, edgeSize);
    }

/** Helper function to generate a soft lighting effect code */
    public static int softLighting(int lightSide) {
        return softLighting(lightSide, 4);
    }

/** Helper function to generate a soft lighting effect code */
    public static int softLighting() {
        return softLighting(Top, 4);
    }

    /**
     * Incremented only inside the synchronized getUniqueId, so concurrent callers get distinct ids
     * starting at 1. It wraps to negative after Integer.MAX_VALUE.
     */
    private static int uniqueIdCounter = 0;

/** Helper function to generate a unique id */
    synchronized static public int getUniqueId() { return ++uniqueIdCounter; }
};
