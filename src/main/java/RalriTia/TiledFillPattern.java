package RalriTia;

//
// Tiled fill patterns
//
class TiledFillPattern extends ColorMapper
{
	//
	// Create a tiled fill pattern from a pixel array of the given tile size, with the tile origin
	// at (x, y).
	//
	TiledFillPattern(int[] pixels,  int width, int height, int x, int y)
	{
		// Save x, y coords of pattern origin and pixel color array.
		offsetX = x;
		offsetY = y;

		// Sanity check to avoid creating pathological pattern
		if ((width <= 0) || (width >= 65536) || (height <= 0) || (height >= 65536))
 		{
			// Pattern is too big or 0 width or height. The pattern is left empty.
			this.width = 0;
			this.height = 0;
			this.pixels = null;
			return;
		}

		// Record the tile dimension and copy the pixel array into the internal pixels array.
		this.width = width;
		this.height = height;
		// clone copies the array, so later changes to the caller's array do not alter the pattern.
		this.pixels = (int[])pixels.clone();
	}

	//
	// Get the pixel color at the specified (x, y) position.
	//
	int colorAt(int x, int y)
	{
		// An empty pattern returns 0xFF000000 for every position.
		if (null == pixels) return 0xFF000000;

		// Translate to pattern base x, y and then compute pixel index.
		x = (x - offsetX) % width;
		// Java's % keeps the sign of the dividend: -3 with width 10 stays -3, and the check below
		// turns it into 7.
		y = (y - offsetY) % height;

		// If a remainder is negative due to % operator, map it to a non-negative value.
		if (x < 0) x += width;
		if (y < 0) y += height;

		return pixels[y * width + x];
	}

	//
	// The dimensions of the tile
	//
	private int width;
	private int height;

	//
	// X and Y coordinates of pattern origin
	//
	private int offsetX;
	private int offsetY;

	//
	// The color array for the tile
	//
	private int[] pixels;
}
