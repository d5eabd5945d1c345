package RalriTia;
import java.util.Arrays;
import java.util.HashMap;

//
// Encapsulated rectangular raster graphics area
//
public class DrawArea
{
    private static final byte marker[] = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R' };

    private static String cachedFontName;

    private static boolean initialized = false;

    private static HashMap cache = new HashMap();

    //
    // The image
    //
    int width;
    int height;
    int pixels[];

    //
    // The clip area and background color. Rectangles are inclusive.
    //
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;
    private int backgroundColor;
    private int ditherMethod;
    
    //
    // The font names
    //
    private String[] fontNames;
    private int fontCount = 0;

    //
    // The edge class used for polygon filling
    //
    
    private static abstract class Edge
    {
	// The horizontal range of the edge on a scan line. Each range is inclusive.
	private static class Range implements Comparable
	{
	    private int start;
	    private int end;
	
	    Range(int start1, int end1)
	    {
		start = start1;
		end = end1;
	    }
    
	    // Returns true if this range is before another range
	    private boolean isBefore(Range r)
	    {
		return (start < r.start) ? true : (end < r.end);
	    }
    
	    // Allows Range to be sorted by Arrays.sort.
	    public int compareTo(Object rhs)
	    {
		Range other = (Range)(rhs);
		if (isBefore(other))
		    return -1;
		else if (other.isBefore(this))
		    return 1;
		else
		    return 0;
	    }
    
	    // Methods that access the start and end fields
	    static void setStart(Range r, int val) { r.start = val; }
	    static void setEnd(Range r, int val) { r.end = val; }
	    static int getStart(Range r) { return r.start; }
	    static int getEnd(Range r) { return r.end; }
	}

	// The first scan line of the edge.
	abstract int getTop();

	// The last scan line of the edge.
	abstract int getBottom();

	// Checks if the edge intersects the given scan line.
	abstract boolean isActive(int y);

	// Gets the range of the edge on the given scan line.
	abstract Range getRange(int y);

	// Called after the area enclosed by the edges has been filled.
	abstract void draw3(DrawArea area);
    }

    //
    // The class used to store an (x, y) pair.
    //
    
    private static class XYPoint
    {
	int x;
	int y;
    }

    //
    // The edge class used for anti-alias polygon filling
    //
    
    private static abstract class AAEdge
    {
	// The intersection of an edge with a scan line. x is the intersection,
	// y is the slope used for anti-aliasing and (dx, dy) are the limits of
	// the edge in the x direction on the scan line. Points are ordered by x.
	private static class Point implements Comparable
	{
	    double x;
	    double y;
	    double dx;
	    double dy;
	
	    Point(double x1, double y1, double dx1, double dy1)
	    {
		x = x1;
		y = y1;
		dx = dx1;
		dy = dy1;
	    }
    
	    // Returns true if this point is to the left of another point.
	    boolean isLeftOf(Point p)
	    {
		if (x < p.x)
		    return true;
		else
		    return false;
	    }

	    // Allows Point to be sorted by Arrays.sort.
	    public int compareTo(Object rhs)
	    {
		Point other = (Point)(rhs);
		if (isLeftOf(other))
		    return -1;
		else if (other.isLeftOf(this))
		    return 1;
		else
		    return 0;
	    }
	}

	// Returns the minimum y position of the edge.
	abstract double getMinY();

	// Returns the maximum y position of the edge.
	abstract double getMaxY();

	// Check if an edge intersects a scan line.
	abstract boolean isActive(int y);

	// If an edge is active at a particular scan line, gets the intersection
	// point of the edge with the scan line.
	abstract Point getPoint(int y);

	// Called after the area enclosed by the edges has been filled.
	abstract void draw2(DrawArea area);
    }

    //
    // The class used to represent the image in PNG format
    //
    private static class PaletteImage
    {
	int palette[];
	int colorCount;
	byte bytes[];
	int transparentIndex;
    }

    //
    // The quantizer classes. Quantizer is used for mapping RGB colors into
    // palette indexes for PNG/GIF.
    //
    abstract static class Quantizer
    {
	// Get the palette index for the given RGB color components (0 .. 255).
	abstract int getIndexRgb(int r, int g, int b);

	// Get the palette index for the given ARGB (0xaarrggbb) color. The alpha
	// channel is ignored.
	abstract int getIndexArgb(int argb);

	// Get the palette, an int[] where each int represents a color in
	// RGB (0xrrggbb) format.
	abstract int[] getPalette();

	// Get the number of colors in the palette.
	abstract int getSize();
    }

    // A simple quantizer using the web RGB cube.
    private static class WebQuantizer extends Quantizer
    {    
	WebQuantizer()
	{
	    // Precompute the colors
	    for (int i = 0; i < 256; ++i)
		cubeIndex[i] = (i + 25) / 51;
	    
	    int index = 0; 
	    // Red is the outer loop, so palette index r * 36 + g * 6 + b matches getIndexRgb. Only the
	    // first 216 entries are set.
	    for (int r = 0; r < 256; r += 51)
		for (int g = 0; g < 256; g += 51)
		    for (int b = 0; b < 256; b += 51)
			palette[index++] = r << 16 | g << 8 | b;
	}
	
	// Given an RGB color (0 .. 255, 0 .. 255, 0 .. 255), return the closest
	// index in the 216-color web palette (0 .. 215).
        int getIndexRgb(int r, int g, int b)
        {
            // Use the 216 color web palette. Each color component is quantized to
            // the 0..5 levels.
            return cubeIndex[r] * 36 + cubeIndex[g] * 6 + cubeIndex[b];
        }
	
	int getIndexArgb(int argb)
	{
	    // The alpha byte is dropped.
	    return getIndexRgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
	}
	
	int[] getPalette()
	{
	    return palette;
	}
	
	int getSize()
	{
	    return 216;
	}
	
        private int cubeIndex[] = new int[256];
        private int palette[] = new int[256];
    }

    //
    // The PaletteBuilder class is used to create the palette for the image. It
    // uses a hash table. Colors are added to the palette on a first-come-
    // first-serve basis.
    //
    private static class PaletteBuilder
    {
	PaletteBuilder(int palette1[])
	{
	    palette = palette1;
	}
    
	private int palette[];
    
	// The size is the current number of colors (<= 256).
	private int size;
    
	// A simple hash table indexed by 12 bits computed from the color, with
	// extra room at the end for linear probing.
	//
	// If the hash table entry is 0, the color is not in the palette. If it is
	// non-zero, it contains the color value (24 bits) plus the palette index
	// (8 bits).
	private int hashTable[] = new int[4352];
    
	private int transparentIndex = -1;

	final int getSize()
	{
	    return size;
	}

	// Add a new color to the palette. Returns the index of the color in the
	// palette. If there are 256 colors or more, returns the current size
	// (a number greater than 255).
	final int addColor(int color)
	{
	    // Only the RGB part of the color is used.
	    int key = color & 0xffffff;
	    // Black (RGB 0) cannot be kept in the hash table, because a zero entry marks an empty
	    // slot, so it is tracked separately in transparentIndex and takes the next free palette
	    // index the first time it is seen.
	    if (key == 0)
	    {
		if (transparentIndex < 0)
		{
		    if (size < 256)
		    {
			transparentIndex = size++;
			palette[transparentIndex] = key;
		    }
		    else 
			return size;
		}
		return transparentIndex;
	    }

	    // A simple 12-bit hash of the color
	    int hashIndex = (key + (key >>> 12)) & 0xfff;
    
	    // Now find the color in the hash table
	    int entry;
	    while ((entry = hashTable[hashIndex]) != 0)
	    {
		if ((entry & 0xffffff) == key)
		{
		    // The palette index is the high 8 bits of the entry
		    return entry >>> 24;
		}

		// Collision - use linear probing
		++hashIndex;
	    }

	    if (size < 256)
	    {
		int paletteIndex = size;

		// The hash table entry includes the palette index
		hashTable[hashIndex] = key | (paletteIndex << 24);

		// Update the palette
		palette[size++] = key;
		return paletteIndex;
	    }
	    else
		return size;
	}
    }

    /// <summary>
    /// Blend a pixel with alpha
    /// </summary>
    /// <param name="c">The color of the background pixel</param>
    /// <param name="color">The color of the foreground pixel</param>
    /// <param name="x">The x position of the pixel</param>
    /// <param name="y">The y position of the pixel</param>
    /// <returns>The blended color</returns>
    private int blend(int c, int color, int x, int y)
    {
	color = getARGBColor(color, x, y);
	int a = (c >> 24) & 0xff;
	int a2 = (color >> 24) & 0xff;
	if ((a == 255) || (a2 == 0))
	    return color;
	else if (a2 == 255)
	    return c;
	else
	{
	    // The combined transparency is the product of both. w is always w1 + w2 and is positive
	    // here, since both a and a2 are below 255. Example: a = 0, a2 = 128 gives alpha 0, w1 =
	    // 32385, w2 = 32640 and w = 65025.
	    int alpha = a2 * a / 255;
	    int w1 = 255 * (255 - a2);
	    int w2 = (255 - a) * a2;
	    int w = 255 * 255 - a * a2;
	    return alpha << 24 | 
		(((c >> 16) & 0xff) * w2 + ((color >> 16) & 0xff) * w1) / w << 16 |
		(((c >> 8) & 0xff) * w2 + ((color >> 8) & 0xff) * w1) / w << 8 |
		((c & 0xff) * w2 + (color & 0xff) * w1) / w;
	}
    }

    /// <summary>
    /// Fill a horizontal line in the buffer
    /// </summary>
    /// <param name="x1">Starting X coordinate of the line.</param>
    /// <param name="x2">Ending X coordinate of the line.</param>
    /// <param name="y">The Y coordinate of the line.</param>
    /// <param name="color">The line color.</param>
    private void fillRow(int x1, int x2, int y, int color)
    {
	// An opaque color is written directly, and any other color is blended pixel by pixel. x1..x2
	// is inclusive and is not clipped here, so the caller must pass columns inside the image.
	if ((color & 0xff000000) == 0)
	{
	    int i1 = y * width + x1;
	    int i2 = y * width + x2;
	    while (i1 <= i2)
		pixels[i1++] = color;
	}
	else
	{
	    int i = y * width + x1;
	    while (x1 <= x2)
	    {
		pixels[i] = blend(pixels[i], color, x1, y);
		++x1;
		++i;
	    }
	}
    }

    /// <summary>
    /// Fill a vertical line in the buffer
    /// </summary>
    /// <param name="y1">Starting Y coordinate of the line.</param>
    /// <param name="y2">Ending Y coordinate of the line.</param>
    /// <param name="x">The X coordinate of the line.</param>
    /// <param name="color">The line color.</param>
    private void fillColumn(int y1, int y2, int x, int color)
    {
	// Every pixel is blended, including opaque colors. y1..y2 is inclusive and is not clipped
	// here.
	int i = y1 * width + x;
	while (y1 <= y2)
	{
	    pixels[i] = blend(pixels[i], color, x, y1);
	    ++y1;
	    i += width;
	}
    }

    //
    // Get a font name from the fontNames array. Invalid indexes give the
    // first font name.
    //
    private String getFontName(int index)
    {
	if ((index >= 0) && (index < fontCount))
	    return fontNames[index];
	// fontNames[0] must exist, because every out-of-range index falls back to it.
	return fontNames[0];
    }

    //
    // An internal function to resolve a font name string into actual
    // font name or file name.
    //
    String resolveFont(String fontName)
    {
	if ((fontName == null) || (fontName.length() == 0))
	    return getFontName(0);

	// A name containing a '.' is used as is.
	if (fontName.indexOf('.') != -1)
	    return fontName;

	// Check for normal, bold, italic, and bold italic index to the array
	if (fontName.equals("normal"))
	    return getFontName(0);
	// Unlike "normal", these names do not return at once. The name they resolve to is passed on to
	// the "font%d" check below.
	if (fontName.equals("bold"))
	    fontName = getFontName(1);
	if (fontName.equals("italic"))
	    fontName = getFontName(2);
	if (fontName.equals("boldItalic"))
	    fontName = getFontName(3);

	// Assume font name is "font%d", where %d is the 0-based index of the
	// font in the fontNames array.
	int index = ImageMapUtils.parseSuffixNumber(fontName, "font");
	if (index >= 0)
	    return getFontName(index);

	// Any other string is used as the font name.
	return fontName;
    }

    private void fillEdges(Edge[] edges, int edgeCount, int color)
    {
	fillEdges(edges, edgeCount, color, false);
    }

    //
    // Fills the area between pairs of edges on each scan line within the clip
    // area, then passes this draw area to every edge.
    //
    private void fillEdges(Edge[] edges, int edgeCount, int color, 
	boolean isDashedLine)
    {
	//
	// Filling only when color is not transparent.
	//
	if (color != 0xff000000)
	{
	    // Compute the vertical extent of the edges
	    int top = edges[0].getTop();
	    int bottom = edges[0].getBottom();
	    int i;
	    for (i = 1; i < edgeCount; ++i)
	    {
		top = Math.min(top, edges[i].getTop());
		bottom = Math.max(bottom, edges[i].getBottom());
	    }

	    // The first scan line is skipped in this mode
	    if (isDashedLine)
		++top;

	    // Constrain to the clip rect
	    top = Math.max(clipTop, top);
	    bottom = Math.min(clipBottom, bottom);
	    Edge.Range ranges[] = new Edge.Range[edgeCount];

	    for (int y = top; y <= bottom; ++y)
	    {
		// Compute the ranges for scanline y
		int rangeCount = 0;
		// Each scan line must have an even number of active edges, because ranges are taken in
		// pairs.
		for (i = 0; i < edgeCount; ++i)
		{
		    if (edges[i].isActive(y))
			ranges[rangeCount++] = edges[i].getRange(y);
		}
		
		// Sort the ranges
		Arrays.sort(ranges, 0, rangeCount);

		// Fill the pixels between each pair of ranges
		for (i = 0; i < rangeCount; i += 2)
		{
		    // Only the pixels strictly between the two ranges are filled. The edges' own pixels
		    // are left to draw3 below.
		    int leftx = Edge.Range.getEnd(ranges[i]) + 1;
		    int rightx = Edge.Range.getStart(ranges[i + 1]) - 1;
		    
		    if (leftx <= rightx)
			hline(leftx, rightx, y, color);
		}
	    }
	}

	for (int i = 0; i < edgeCount; ++i)
	    edges[i].draw3(this);
    }

    //
    // Cached ellipse ranges, reused when ranges for the same radii are
    // requested again.
    // 
    private Edge.Range[] rangesCacheA;
    private Edge.Range[] rangesCacheB;
    
    private Edge.Range[] getRangesA(int a, int b)
    {
	// Row 0 always ends at x = a, so the array length and the end of row 0 together identify the
	// radii. Two caches let two ellipses, such as an outer and an inner one, be used in turn
	// without recomputing either. The array returned is shared, so callers must not change it.
	if ((rangesCacheA == null) || (rangesCacheA.length != b + 1) ||
	    (Edge.Range.getEnd(rangesCacheA[0]) != a))
	{
	    rangesCacheA = computeRanges(a, b);
	}

	return rangesCacheA;
    }
    
    private Edge.Range[] getRangesB(int a, int b)
    {
	if ((rangesCacheB == null) || (rangesCacheB.length != b + 1) ||
	    (Edge.Range.getEnd(rangesCacheB[0]) != a))
	{
	    rangesCacheB = computeRanges(a, b);
	}

	return rangesCacheB;
    }
    
    //
    // Computes the horizontal ranges of a quarter ellipse with radii (a, b)
    // for each row 0 .. b using the midpoint ellipse algorithm.
    //
    private Edge.Range[] computeRanges(int a, int b)
    {
	// Index i is the row at vertical distance i from the center. Each Range holds the first and
	// last x of the quarter ellipse on that row.
	Edge.Range[] cache = new Edge.Range[b + 1];
	for (int i = 0; i < cache.length; ++i)
	    cache[i] = new Edge.Range(0, 0);

	long aa = a * a;
	long bb = b * b;

	// The x position where the first region of the ellipse ends
	int xMax = (int)Math.sqrt((double)aa * aa / (aa + bb));

	// First region - step along x from the top of the ellipse
	long err = bb - aa * b + aa / 4;
	int y = b;
	Edge.Range.setStart(cache[y], 0);
	for (int x = 0; x <= xMax; ++x)
	{
	    Edge.Range.setEnd(cache[y], x);
	    if (err < 0)
		err += bb * (x * 2 + 3);
	    else
	    {
		err += bb * (x * 2 + 3) + aa * (2 - 2 * y);
		--y;
		Edge.Range.setStart(cache[y], x + 1);
	    }
	}

	// Second region - step along y from the side of the ellipse
	int yMax = y;
	// In the steep region each row covers a single x, so start and end are both set to x.
	long err2 = aa - bb * a + bb / 4;
	int x = a;
	for (int i = 0; i <= yMax; ++i)
	{
	    Edge.Range tmp = cache[i];
	    Edge.Range.setEnd(cache[i], x);
	    Edge.Range.setStart(tmp, x);
	    if (err2 < 0)
		err2 += aa * (i * 2 + 3);
	    else
	    {
		err2 += aa * (i * 2 + 3) + bb * (2 - 2 * x);
		--x;
	    }
	}
	return cache;
    }

    //
    // Calculates the point on an ellipse as a given angle using a nearby point
    // in the list which has already been calculated.
    //
    private XYPoint ellipsePoint(Edge.Range[] list, int a, int b, double angle)
    {
	XYPoint r = new XYPoint();
	// list is indexed by |y|, which is at most b. The x is moved onto the nearest end of that
	// row's range when rounding puts it outside.
	r.y = (int)Math.round(b * Math.cos(Math.toRadians(angle)));
	r.x = (int)Math.round(a * Math.sin(Math.toRadians(angle)));
	Edge.Range range = list[Math.abs(r.y)];
	int x = Math.abs(r.x);
	if ((x >= Edge.Range.getStart(range)) && (x <= Edge.Range.getEnd(range)))
	    return r;
	else
	{
	    // The point may be slightly outside the ellipse because of rounding
	    // error. Returns the point on the ellipse again.
	    if (x < Edge.Range.getStart(range))
		r.x = Edge.Range.getStart(range);
	    else
		r.x = Edge.Range.getEnd(range);

	    // The range holds only non-negative x, so the sign is restored from the angle. This
	    // assumes an angle in 0..360, where sin is negative above 180.
	    if (angle > 180)
		r.x = -(r.x);

	    return r;
	}
    }

    //
    //
    // Fill a set of edges with anti-aliasing
    //
    //
    private void fillAAEdges(AAEdge[] edges, int edgeCount, int color)
    {
	fillAAEdges(edges, edgeCount, color, false);
    }

    private static final double AA_EPSILON = 0.5;

    private void fillAAEdges(AAEdge[] edges, int edgeCount, int color, 
	boolean isDashedLine)
    {
	if (color != 0xff000000)
	{
	    // Get the min and max y of the edges
	    int miny = (int)edges[0].getMinY();
	    int maxy = (int)edges[0].getMaxY();
	    int usedEdges = 0;
	    int i;
	    for (i = 1; i < edgeCount; ++i)
	    {
		miny = Math.min(miny, (int)Math.ceil(edges[i].getMinY()));
		maxy = Math.max(maxy, (int)Math.floor(edges[i].getMaxY()));
	    }

	    // The first scan line is skipped in this mode
	    if (isDashedLine)
		++miny;

	    // Constrain to the clip rect
	    miny = Math.max(clipTop, miny);
	    maxy = Math.min(clipBottom, maxy);

	    AAEdge.Point pointList[] = new AAEdge.Point[edgeCount];
	    for (int y = miny; y <= maxy; ++y)
	    {
		// Compute the point list for the current scan line
		usedEdges = 0;
		for (i = 0; i < edgeCount; ++i)
		{
		    if (edges[i].isActive(y))
			pointList[usedEdges++] = edges[i].getPoint(y);

		}

		// Sort the list by x
		Arrays.sort(pointList, 0, usedEdges);

		// Fills every pairs of edges in the list
		for (i = 0; i < usedEdges; i += 2)
		    fillAASpan(y, pointList[i], pointList[i + 1], color, isDashedLine);
	    }
	}

	for (int i = 0; i < edgeCount; ++i)
	    edges[i].draw2(this);
    }

    /// <summary>
    /// Fill a row span with anti-aliased ends
    /// </summary>
    /// <param name="y">The index of the row.</param>
    /// <param name="p1">The left-hand-side edge point.</param>
    /// <param name="p2">The right-hand-side edge point.</param>
    /// <param name="color">The color to fill the span with.</param>
    private void fillAASpan(int y, AAEdge.Point p1, AAEdge.Point p2, int color, boolean isDashedLine)
    {
	// The y field of a Point holds the slope: the coverage changes by this much per pixel across
	// the end of the span.
	double slope1 = p1.y;
	double slope2 = p2.y;

	// In this mode the span ends are moved by half a pixel
	double midShift = (isDashedLine ? 0.5 : 0);

	// Get the visible (starting, ending) coordinates, limited to the edge ranges
	double x1 = p1.x + (AA_EPSILON / slope1);
	x1 = MathUtil.clampDouble(p1.dx, x1, p1.dy + midShift) + midShift;

	double x2 = p2.x - (AA_EPSILON / slope2);
	x2 = MathUtil.clampDouble(p2.dx - midShift, x2, p2.dy) - midShift;

	// The drawable range, constrained to the clip rect
	int left = Math.max(clipLeft, (int)Math.ceil(p1.dx));
	int right = Math.min(clipRight, (int)Math.floor(p2.dy));

	// The pixels where the partially covered ends start
	int loopStart = (int)Math.floor(x1);
	int loopEnd = (int)Math.ceil(x2);

	// When the two ends cross, the solid middle is made empty and the span is drawn only by the
	// two end loops.
	if (loopStart >= loopEnd)
	    loopEnd = loopStart + 1;

	// Blend the left end, moving left until the coverage drops to zero
	int i = loopStart;
	double alpha1 = 1 - (x1 - loopStart) * slope1;
	// When the span is narrow, err1 removes the part of the coverage already lost to the right
	// edge, so a pixel shared by both ends is not drawn too dark.
	double err1 = (loopStart - x2) * slope2;
	while ((alpha1 > 0) && (i >= left))
	{
	    blendPixel(i--, y, color, alpha1 - Math.max(0, err1));
	    alpha1 -= slope1;
	    err1 -= slope2;
	}

	// Blend the right end, moving right until the coverage drops to zero
	i = loopEnd;
	double err2 = (x1 - loopEnd) * slope1;
	double alpha2 = 1 - (loopEnd - x2) * slope2;
	while ((alpha2 > 0) && (i <= right))
	{
	    blendPixel(i++, y, color, alpha2 - Math.max(0, err2));
	    err2 -= slope1;
	    alpha2 -= slope2;
	}

	// Fill the pixels between the two ends with the solid color
	++loopStart;
	--loopEnd;

	if (loopStart <= loopEnd)
	    hline(loopStart, loopEnd, y, color);
    }

    //
    // Create the palette and image for PNG or GIF. The image is represented
    // as a 8-bit color index.
    //
    private PaletteImage createPaletteImage(boolean allowQuantize)
    {
	PaletteImage result = new PaletteImage();
	result.palette = new int[256];
	result.bytes = new byte[width * height];
    
	result.colorCount = buildPalette(result.palette, result.bytes);
	if (result.colorCount <= 256)
	{
	    // No need to quantize - the palette is enough
	    result.transparentIndex = hasTransparentColor() ? 0 : -1;
	    return result;
	}

	// There are many colors - need to reduce the color count
	if (allowQuantize || hasTransparentColor())
	{
	    if (ditherMethod == 0)
	    {
		if (!hasTransparentColor())
		{
		    //
		    // There is no transparent color, so quantize directly
		    //
		    OctreeQuantizer quantizer = new OctreeQuantizer(256, 0);
		    for (int i = 0; i < width * height; ++i)
			quantizer.addColor(pixels[i]);
		    result.transparentIndex = -1;
		    result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
			result.transparentIndex);
		}
		else
		{
		    //
		    // There is a background color. Want to preserve this color as the
		    // first color in the palette.
		    //
		    int bgColor2 = backgroundColor & 0xffffff;
		    // Background pixels are left out of the quantizer, so palette slot 0 is kept for the
		    // background, which is the transparent index.
		    OctreeQuantizer quantizer = new OctreeQuantizer(255, 1);
		    for (int i = 0; i < width * height; ++i)
		    {
			int c = pixels[i] & 0xffffff;
			if (c != bgColor2)
			    quantizer.addColor(c);
		    }
		    result.transparentIndex = 0;
		    result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
			result.transparentIndex);
		}
	    }
	    else
	    {
		//
		// Create the web palette quantizer.
		//
		Quantizer quantizer = new WebQuantizer();
		// The web palette fills indexes 0..215, so 216 is the first free slot for the transparent
		// color.
		result.transparentIndex = hasTransparentColor() ? 216 : -1;
		result.colorCount = quantizeTo(quantizer, result.palette, result.bytes,
		    result.transparentIndex);
	    }

	    return result;
	}
    
	// Too many colors and no quantization required - return null to
	// indicate unable to create image
	return null;
    }

    //
    // Quantize the image using a quantizer, and also adjust the palette
    // to take into account dithering.
    //
    int quantizeTo(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// Set up the palette with the quantizer's palette
	int palette1[] = quantizer.getPalette();
	int size = quantizer.getSize();
	System.arraycopy(palette1, 0, palette, 0, size);

	// Ensures the transparent color is correctly set
	if (MathUtil.isBetween(0, transparent, 255))
	{
	    // -1 means no transparent color. Otherwise the background is written to that slot and the
	    // size grows to include it; for example, the web palette goes from 216 to 217 colors.
	    palette[transparent] = backgroundColor;
	    size = Math.max(size, transparent + 1);
	}
    
	//
	// Set the bytes using the quantizer.
	//
	switch (ditherMethod)
	{
	    case 1 :
		quantizeOrdered(quantizer, palette, bytes, transparent);
		break;

	    case 2 :
		quantizeDiffused(quantizer, palette, bytes, transparent);
		break;

	    default :
		quantizePlain(quantizer, palette, bytes, transparent);
		break;
	}
	return size;
    }

    //
    // Build the palette from the image, and also set the image as the palette
    // indexes in the image. Returns the number of colors in the palette in
    // the image.
    //
    // If there are more than 256 colors, the function stops and return 257 as
    // soon as it finds out there are too many colors.
    //
    int buildPalette(int palette[], byte bytes[])
    {
	PaletteBuilder builder = new PaletteBuilder(palette);
	if (hasTransparentColor())
	    builder.addColor(backgroundColor);
	for (int i = 0; i < width * height; ++i)
	{
	    int paletteIndex = builder.addColor(pixels[i]);
	    // 257 is returned as soon as a color will not fit. bytes is filled only up to that pixel.
	    if (paletteIndex >= 256)
		return 257;
	    else
	    	bytes[i] = (byte)paletteIndex;
	}
	return builder.getSize();
    }

    //
    // Do quantization without dithering
    //
    private void quantizePlain(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// With no transparent index, bgColor2 has its top byte set while masked pixels never do, so no
	// pixel matches it.
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;
	for (int i = 0; i < width * height; ++i)
	{
	    int c = pixels[i];
	    if ((c & 0xffffff) == bgColor2)
		bytes[i] = (byte)transparent;
	    else
		bytes[i] = (byte)quantizer.getIndexArgb(c);
	}
    }

    //
    // Do quantization with ordered dither
    //
    private void quantizeOrdered(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	// The ordered dither color modulation patterns
	int mods[][] = { { 15, -1, 11, -5 }, { -8, 7, -13, 3 }, { 9, -7, 13, -3 }, { -15, 1, -11, 5 } };

	// A multiplier for scaling the modulation.
	final int ORDERED_MULTIPLIER = 51;

	// The scale of the ordered patterns
	final int ORDERED_MODULATION_SCALE = 32;

	int scale = ORDERED_MULTIPLIER;
	for (int rowNo = 0; rowNo < 4; ++rowNo)
	    for (int j = 0; j < 4; ++j)
		mods[rowNo][j] = mods[rowNo][j] * scale / ORDERED_MODULATION_SCALE;
    
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;

	// Process the image
	for (int y = 0; y < height; ++y)
	{
	    int i = y * width;
	    int mod[] = mods[y % mods.length];

	    for (int x = 0; x < width; ++x)
	    {
		int c = pixels[i] & 0xffffff;
		if (c == bgColor2)
		    bytes[i] = (byte)transparent;
		else
		{
		    //
		    // Compute the adjusted color
		    //
		    int r1 = c >>> 16;
		    int g1 = (c >>> 8) & 0xff;
		    int b1 = c & 0xff;
		    // The same offset is added to all three channels. It is chosen by row y % 4 and column
		    // x % 4.
		    int t = mod[x % mod.length];
		    r1 += t;
		    g1 += t;
		    b1 += t;
		    if (r1 < 0)
			r1 = 0;
		    else if (r1 > 255)
			r1 = 255;
		    if (g1 < 0)
			g1 = 0;
		    else if (g1 > 255)
			g1 = 255;
		    if (b1 < 0)
			b1 = 0;
		    else if (b1 > 255)
			b1 = 255;
		    bytes[i] = (byte)quantizer.getIndexRgb(r1, g1, b1);
		}
		++i;
	    }
	}
    }

    //
    // Do quantization with Floyd-Steinberg error diffusion
    //
    private void quantizeDiffused(Quantizer quantizer, int palette[], byte bytes[], int transparent)
    {
	int bgColor2 = MathUtil.isBetween(0, transparent, 255) ? backgroundColor & 0xffffff : 0xff000000;
	
	//
	// The errors are kept in 2 rows of buffers: the current row and the
	// next row.
	//
	int curRowR[] = new int[width];
	int curRowG[] = new int[width];
	int curRowB[] = new int[width];
	int nxtRowR[] = new int[width];
	int nxtRowG[] = new int[width];
	int nxtRowB[] = new int[width];

	// All errors are currently zero
	Arrays.fill(nxtRowR, 0);
	Arrays.fill(nxtRowG, 0);
	Arrays.fill(nxtRowB, 0);
    
	for (int y = 0; y < height; ++y)
	{
	    // Swap the 2 error buffers
	    int tmpRowR[] = curRowR;
	    curRowR = nxtRowR;
	    nxtRowR = tmpRowR;
	    int tmpRowG[] = curRowG;
	    curRowG = nxtRowG;
	    nxtRowG = tmpRowG;
	    int tmpRowB[] = curRowB;
	    curRowB = nxtRowB;
	    nxtRowB = tmpRowB;
	    // The buffer for the new next row is cleared, because it still holds the row before the
	    // current one.
	    Arrays.fill(nxtRowR, 0);
	    Arrays.fill(nxtRowG, 0);
	    Arrays.fill(nxtRowB, 0);

	    // Process the image
	    int i = y * width;
	    for (int x = 0; x < width; ++x)
	    {
		int c = pixels[i] & 0xffffff;
		// Background pixels neither take nor pass on any error.
		if (c == bgColor2)
		    bytes[i] = (byte)transparent;
		else
		{
		    //
		    // Get the RGB color of the pixel and add the error.
		    //
		    int r1 = c >>> 16;
		    int g1 = (c >>> 8) & 0xff;
		    int b1 = c & 0xff;
		    r1 += curRowR[x];
		    g1 += curRowG[x];
		    b1 += curRowB[x];

		    // Limit the range to 0...255 before quantizing it
		    if (r1 < 0)
			r1 = 0;
		    else if (r1 > 255)
			r1 = 255;
		    if (g1 < 0)
			g1 = 0;
		    else if (g1 > 255)
			g1 = 255;
		    if (b1 < 0)
			b1 = 0;
		    else if (b1 > 255)
			b1 = 255;

		    // Use the quantizer to get the palette index
		    bytes[i] = (byte)quantizer.getIndexRgb(r1, g1, b1);
	    
		    //
		    // Distribute the errors to the next pixels.
		    //
	    
		    // Get the difference between the adjusted color and the color
		    // in the palette.
		    int paletteColor = palette[bytes[i] & 0xff];
		    // The error is measured from the clamped color, not from the original pixel.
		    int r2 = r1 - ((paletteColor >> 16) & 0xff);
		    int g2 = g1 - ((paletteColor >> 8) & 0xff);
		    int b2 = b1 - (paletteColor & 0xff);

		    // Distribute the errors to the pixels according to Floyd-
		    // Steinberg method. The fractions are rounded to the nearest.
		    nxtRowR[x] += (5 * r2 + 8) >> 4;
		    nxtRowG[x] += (5 * g2 + 8) >> 4;
		    nxtRowB[x] += (5 * b2 + 8) >> 4;
		    if (x - 1 >= 0)
		    {
			nxtRowR[x - 1] += (3 * r2 + 8) >> 4;
			nxtRowG[x - 1] += (3 * g2 + 8) >> 4;
			nxtRowB[x - 1] += (3 * b2 + 8) >> 4;
		    }
		    if (x + 1 < width)
		    {
			curRowR[x + 1] += (7 * r2 + 8) >> 4;
			nxtRowR[x + 1] += (1 * r2 + 8) >> 4;
			curRowG[x + 1] += (7 * g2 + 8) >> 4;
			nxtRowG[x + 1] += (1 * g2 + 8) >> 4;
			curRowB[x + 1] += (7 * b2 + 8) >> 4;
			nxtRowB[x + 1] += (1 * b2 + 8) >> 4;
		    }
		}
		++i;
	    }
	}
    }

    //
    // Fill a bounded area of pixels with a specified color - from the seed point
    // (x, y), the function fills neighboring pixels until it reaches pixels of
    // the boundary color or pixels already of the fill color.
    //
    private void floodFill(int x, int y, int color, int boundaryColor)
    {
	// Fill left
	int lineBase = y * width;
	// (x, y) must lie inside the clip rectangle, because the left scan starts at x without
	// checking it against clipRight.
	int left = x;
	int seedColor = pixels[lineBase + left];
	while ((left >= clipLeft) && (seedColor != boundaryColor) && (seedColor != color))
	{
	    pixels[lineBase + left] = blend(pixels[lineBase + left], color, left, y);
	    --left;
	    if (left >= clipLeft)
		seedColor = pixels[lineBase + left];
	}
	// left..right is now the run filled on this row. It is empty when the seed was already the
	// boundary or fill color.
	++left;
    
	// Fill right
	int right = x + 1;
	if (right <= clipRight)
	    seedColor = pixels[lineBase + right];
	while ((right <= clipRight) && (seedColor != boundaryColor) && (seedColor != color))
	{
	    pixels[lineBase + right] = blend(pixels[lineBase + right], color, right, y);
	    ++right;
	    if (right <= clipRight)
		seedColor = pixels[lineBase + right];
	}
	--right;
    
	// Fill update lines
	int updateLineBase;
	int k;
    
	// Fill previous line
	if (y > clipTop)
	{
	    updateLineBase = (y - 1) * width;
	    for (k = left; k <= right; k++)
	    {
		seedColor = pixels[updateLineBase + k];
		if ((seedColor != boundaryColor) && (seedColor != color))
		    floodFill(k, y - 1, color, boundaryColor);
	    }
	}

	// Fill next line
	if (y < clipBottom)
	{
	    updateLineBase = (y + 1) * width;
	    for (k = left; k <= right; k++)
	    {
		seedColor = pixels[updateLineBase + k];
		if ((seedColor != boundaryColor) && (seedColor != color))
		    floodFill(k, y + 1, color, boundaryColor);
	    }
	}
    }

}
