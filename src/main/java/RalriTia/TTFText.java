package RalriTia;

/// <summary>
/// Base class representing a text box that can include one or more text
/// content (text or images).
/// </summary>
public abstract class TTFText
{
    /// <summary>
    /// Gets the width of the text box in pixels.
    /// </summary>
    public abstract int getWidth();

    /// <summary>
    /// Gets the height of the text box in pixels.
    /// </summary>
    public abstract int getHeight();

    /// <summary>
    /// Gets the height of a single line of text in pixels for the text box.
    /// </summary>
    public abstract int getLineHeight();

    /// <summary>
    /// Gets the line distance of the text box. This is the distance between
    /// consecutive baselines of the text in the text box.
    /// </summary>
    public abstract int getLineDistance();

    /// <summary>
    /// Gets the ascender of the text in the text box.
    /// </summary>
    public abstract int getAscender();

    /// <summary>
    /// Gets the descender of the text in the text box.
    /// </summary>
    public abstract int getDescender();

    /**
	 * Draw the text box on its DrawArea
	 * 
	 * @param x
	 *            the x position to draw on
	 * @param y
	 *            the y position to draw on
	 * @param flags
	 *            the drawing flags
	 * @param align
	 *            the alignment of the text box with respect to (x, y).
	 */
    public abstract void draw(int x, int y, int flags, int align);

    /**
	 * Draw the text box on its DrawArea with the default alignment
	 * 
	 * @param x
	 *            the x position to draw on
	 * @param y
	 *            the y position to draw on
	 * @param flags
	 *            the drawing flags
	 */
    public void draw(int x, int y, int flags)
    {
        // 7 is also the align value for which TTFBlocks.drawBlocks keeps each block's own x.
        draw(x, y, flags, 7);
    }

    // Draw the text on a drawArea
    //
    // a - the drawArea
    // xPos - the x position
    // yPos - the y position
    // flags - the drawing flags
    // align - the alignment of the text box with respect to (x, y)
    abstract void drawOn(DrawArea a, int xPos, int yPos, int flags, int align);

    // Starts the text layout, where the text is laid out into a list of text lines.
    //  - xPos is the x coordinate of the first line
    //  - maxWidth is the maximum allowed width of each line
    //  - maxLines is the maximum allowed number of lines
    //  - Returns true if the text cannot be fully laid out within the limits.
    abstract boolean startLayout(int xPos, int maxWidth, int maxLines);

    // Gets the next line of text when the given string cannot fit in the previous line. Returns
    // null if no need to continue to the next line.
    abstract TTFText getNextLine();

    // Creates a text box from markup text and lays it out.
    //
    // maxWidth - the maximum allowed width; zero or less means unlimited.
    // layoutLines - the maximum allowed number of lines of text.
    static TTFText create(DrawArea a, String text, String fontName, int paletteIndex,
        double fontSize, double fontWidth, double angle, boolean rotateMode, int maxLines,
        int maxWidth, int layoutLines)
    {
        // If maxWidth is not specified, we set it to unlimited
        int width = (maxWidth <= 0) ? Integer.MAX_VALUE : maxWidth;

        // Return TTFBlocks even if it only contains a simple text layout.
        TTFText t = new TTFBlocks(a, text, fontName, paletteIndex, fontSize, fontWidth, angle,
            rotateMode, maxLines);

        // Perform layout
        t.startLayout(0, width, layoutLines);

        // The startLayout result is dropped, so the caller cannot tell from here whether text was
        // cut. A maxWidth of zero or less becomes Integer.MAX_VALUE, which is outside the range
        // TTFBlocks.startLayout wraps in, so such text is not wrapped unless its markup sets a
        // maximum width. maxLines goes to the constructor and layoutLines to the layout.
        return t;
    }

    // Returns a diagnostic string for the given font.
    static String test(String fontName, int fontIndex, double fontSize, double fontWidth,
        double fontAngle)
    {
        // Only describes the font; nothing is laid out or drawn.
        return FontFactory.describeFont(fontName, fontIndex, fontSize, fontWidth, fontAngle);
    }
}
