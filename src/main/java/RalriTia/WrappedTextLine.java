package RalriTia;

//
// A line of text laid out as glyphs. The remaining glyphs can be continued as further lines.
//
class WrappedTextLine extends TTFText
{
    //
    // Glyph represents a character on a line
    //
    private static class Glyph implements Cloneable
    {
        char character;				//the character to display
        GlyphFactory font;		    //the preferred font
        int fontSize;               //the size index used to look up the glyph in the font
        BitmapBase bitmap;			//the associated bitmap
        int bearingX;				//the ascent of the font
        int bearingY;				//the descent of the font
        int glyphWidth;				//the extra line spacing of the font
        int color;					//ARGB, or -1 (default text color)
        int backColor;				//ARGB, or Chart.Transparent (no background)
        int underlineWidth;			//the underline width, 0 for none
        double posX, posY;			//the position within the line after layout
        double right, bottom;		//the right, bottom after layout
        int offsetX, offsetY;	    //The extra offsets

        // Constructor
        Glyph(char character, GlyphFactory font, int fontSize, int color, int backColor,
              int underlineWidth, int offsetX, int offsetY)
        {
            bearingX = (font == null) ? 0 : font.ascent;
            bearingY = (font == null) ? 0 : font.descent;
            glyphWidth = ((font == null) ? 0 : font.advance) - bearingX;

            this.character = character;
            this.font = font;
            this.fontSize = fontSize;
            bitmap = null;
            chooseFontEntry(character);

            //initialize the other properties
            this.color = color;
            this.backColor = backColor;
            this.underlineWidth = underlineWidth;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        // Clone (only need shallow copy).
        public Object clone()
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
            }

            return null;
        }

        // Looks up the bitmap of the character in the font. If the character is not defined
        // in the font, the glyph of '\u0000' is used instead.
        void chooseFontEntry(char character)
        {
            if ((font == null) || ('\uFFFF' == character))
                return;

            if (bitmap == null)
                offsetX = offsetY = 0;

            bitmap = font.getGlyph(character, fontSize);
            if (bitmap == null)
                bitmap = font.getGlyph('\u0000', fontSize);
        }

        //layout the glyph starting at a position in a line
        void layoutAt(int reference, double posX, double posY)
        {
            if (bitmap != null)
            {
               //we have bitmap information - use it to advance
                this.posX = posX;
                this.posY = posY;
                this.right = posX + bitmap.advanceX;
                this.bottom = posY + bitmap.advanceY;
            }
            else
            {
                //it is a placeholder with no width
                this.posX = posX;
                this.posY = posY;
                this.right = offsetX + posX;
                this.bottom = offsetX + posY;

                //but it can create space before or after the placeholder
                this.right = Math.max(right, offsetY - reference);
                this.bottom = Math.max(bottom, offsetY);
            }
        }
    };


    private DrawArea drawArea;
    private java.util.Vector glyphs;
    private int startIndex;                 //the first glyph included
    private int endIndex;                   //the one after the last glyph included
    private int width;					    //the length of layout
    private int height;					    //the line height
    private int ascender;				    //the distance from top to base
    private int descender;				    //the distance from base to bottom
    private int lineDistance;			    //the distance from the current to the next base
    private boolean vertical;		        //whether we are vertical layout
    private boolean autoWrap;               //whether the last line uses the tight glyph bounding box

    //
    // Construct
    //
    WrappedTextLine(DrawArea drawArea, TextParser parser, boolean vertical, boolean autoWrap)
    {
        // Parse the text
        this.drawArea = drawArea;
        parseText(parser);
        startIndex = 0;
        this.vertical = vertical;
        this.autoWrap = autoWrap;
    }

    //
    // Construct a sub-line
    //
    private WrappedTextLine(DrawArea drawArea, java.util.Vector glyphs, int startIndex,
        boolean vertical)
    {
        this.drawArea = drawArea;
        this.glyphs = glyphs;
        this.startIndex = startIndex;
        this.vertical = vertical;
        this.autoWrap = false;
    }


    // Convert the text string into glyphs
    private void parseText(TextParser parser)
    {
        glyphs = new java.util.Vector();
        char ch;

        while ((ch = parser.nextChar()) != '\u0000')
        {
            flushBreak(parser);
            addGlyph(parser, ch);
        }

        flushBreak(parser);
    }

    private void flushBreak(TextParser parser)
    {
        if ((parser.advance > 0) || (parser.advanceTo > 0))
        {
            glyphs.add(new Glyph('\uFFFF', parser.getFont(drawArea), parser.maxLines, parser.color,
                parser.bgColor, parser.underline, parser.advance, parser.advanceTo));
            parser.advance = 0;
            parser.advanceTo = 0;
        }
    }

    private void addGlyph(TextParser parser, char character)
    {
        glyphs.add(new Glyph(character, parser.getFont(drawArea), parser.maxLines,
            parser.color, parser.bgColor, parser.underline, parser.xOffset, parser.yOffset));
    }

    /// Determines where to stop for the current line for possible wrapping. The line might be
    // truncated if necessary.
    private int findBreakPoint(int reference, int maxWidth, boolean truncate)
    {
        //The wrapping only apply to horizontal layout...
        if (vertical)
            return glyphs.size();

        double pos = 0;
        int lastBreak = startIndex;
        int nextBreak = 0;
        for (int index = startIndex; index < glyphs.size(); ++index)
        {
            Glyph glyph = (Glyph)glyphs.elementAt(index);

            if (isSpace(glyph.character))
            {
                if (nextBreak != index)
                    lastBreak = index;
                nextBreak = index + 1;
            }

            glyph.layoutAt(reference, pos, 0);
            pos = glyph.right;

            if (pos > maxWidth - reference)
            {
                if (truncate)
                {
                    for (int back = index; back > startIndex; --back)
                    {
                        Glyph fixGlyph = (Glyph)glyphs.elementAt(back);
                        fixGlyph.chooseFontEntry('.');
                        if (fixGlyph.bitmap == null)
                            return back;

                        if (fixGlyph.posX + fixGlyph.bitmap.width * 3 <= maxWidth - reference)
                        {
                            for (int copy = back + 1; copy < back + 3; ++copy)
                            {
                                if (copy < glyphs.size())
                                    glyphs.set(copy, (Glyph)fixGlyph.clone());
                                else
                                    glyphs.add((Glyph)fixGlyph.clone());
                            }
                            return back + 3;
                        }
                    }
                    return startIndex + 1;
                }
                else
                {
                    //wrap at word level if possible
                    if ((lastBreak > startIndex) || (reference > 0))
                        return lastBreak;
                    else if (nextBreak > startIndex)
                        return nextBreak;
                    else
                        return Math.max(index, startIndex + 1);
                }
            }
        }

        return glyphs.size();
    }

    private boolean isSpace(char c)
    {
        return (c == ' ') || (c == '\t');
    }

    // Skip white spaces and found next line
    private int skipWhitespace(int from)
    {
        for (int index = from; index < glyphs.size(); ++index)
        {
            if (!isSpace(((Glyph)glyphs.elementAt(index)).character))
                return index;
        }
        return glyphs.size();
    }

    // Layout with a given reference point, max line length and max lines, and returns true if
    // the text has been truncated to fit in a single line.
    boolean startLayout(int reference, int maxWidth, int maxLines)
    {
        width = height = lineDistance = ascender = descender = 0;
        endIndex = findBreakPoint(reference, maxWidth, maxLines <= 1);

        double x = 0;
        double y = 0;
        int maxRight = -32000;
        int minLeft = 32000;
        int maxBottom = -32000;
        int minTop = 32000;
        int maxSize = 0;

        //layout the glyphs and collect information
        for (int index = startIndex; index < endIndex; ++index)
        {
            Glyph glyph = (Glyph)glyphs.elementAt(index);
            glyph.layoutAt(reference, x, y);
            if (!vertical)
                x = glyph.right;
            else
                y = glyph.bottom;

            ascender = Math.max(glyph.bearingX, ascender);
            descender = Math.max(glyph.bearingY, descender);
            maxSize = Math.max(glyph.glyphWidth, maxSize);

            if (glyph.bitmap != null)
            {
                maxRight = Math.max(maxRight, (int)glyph.posX + glyph.bitmap.left + glyph.bitmap.width);
                minLeft = Math.min(minLeft, (int)glyph.posX + glyph.bitmap.left);
                maxBottom = Math.max(maxBottom, (int)glyph.posY + glyph.bitmap.top);
                minTop = Math.min(minTop, (int)glyph.posY + glyph.bitmap.top - glyph.bitmap.height);
            }
            else
            {
                maxRight = Math.max(maxRight, (int)Math.floor(glyph.right));
                minLeft = Math.min(minLeft, (int)Math.ceil(glyph.right));
                maxBottom = Math.max(maxBottom, (int)Math.floor(glyph.bottom));
                minTop = Math.min(minTop, (int)Math.ceil(glyph.bottom));
            }
        }

        //for autoWrap, the last line uses the tight bounding box of the glyphs
        int tempHeight;
        if (autoWrap && (skipWhitespace(endIndex) >= glyphs.size()))
        {
            //this is the last line
            width = maxRight - minLeft;
            height = maxBottom - minTop;
            lineDistance = height;
            ascender = height;
            descender = 0;
            tempHeight = maxBottom;
        }
        else
        {
            //set the bounding box to include the full line height
            tempHeight = ascender;
            int offset = -descender;
            if (!vertical)
            {
                width = (int)Math.round(x);
                height = ascender + descender;
                lineDistance = ascender + maxSize;
            }
            else
            {
                width = maxRight - minLeft;
                height = -(int)Math.round(y);
                ascender = height - descender;
                lineDistance = ascender + maxSize;
            }
        }

        //adjust so the top of the line is at 0
        for (int index = startIndex; index < endIndex; ++index)
            ((Glyph)glyphs.elementAt(index)).posY -= tempHeight;

        return (endIndex < glyphs.size()) && (maxLines <= 1);
    }

    // Create the remaining glyphs as the next line.
    TTFText getNextLine()
    {
        int next = skipWhitespace(endIndex);
        if (next >= glyphs.size())
            return null;
        return new WrappedTextLine(drawArea, glyphs, next, vertical);
    }

    // Returns the width of the string.
    public int getWidth()
    {
        return width;
    }

    // Returns the height of the string.
    public int getHeight()
    {
        return height;
    }

    // Returns the height of this line.
    public int getLineHeight()
    {
        return height;
    }

    // Returns the vertical distance to the next line.
    public int getLineDistance()
    {
        return lineDistance;
    }

    // Returns the distance from base to top.
    public int getAscender()
    {
        return ascender;
    }

    // Returns the distance from base to bottom.
    public int getDescender()
    {
        return descender;
    }

    // Draw the text string using a specified color on the DrawArea at with a specified alignment
    // point.
    // @param x The x coordinates of the alignment point on the DrawArea.
    // @param y The y coordinates of the alignment point on the DrawArea.
    // @param color The default text color.
    // @param alignment The alignment position of the text.
    public void draw(int x, int y, int color, int alignment)
    {
        drawOn(drawArea, x, y, color, alignment);
    }

    //draw
    void drawOn(DrawArea surface, int x, int y, int color, int alignment)
    {
        int argbColor = surface.getARGBColor(color);
        x -= DrawArea.alignOffset(width, alignment);
        y -= DrawArea.alignOffsetV(height, alignment);

        //draw backgrounds
        for (int index = startIndex; index < endIndex; ++index)
        {
            Glyph glyph = (Glyph)glyphs.elementAt(index);

            if (glyph.backColor != Chart.Transparent)
            {
                surface.rect(x + (int)Math.round(glyph.posX),
                    vertical ?
                        (y - (int)Math.round(glyph.posY) + glyph.bearingX)   //vertical layout
                        : y,      //full height for horizontal layout
                    x + (int)Math.round(glyph.right) - 1,
                    y - (int)Math.round(glyph.posY) + descender - 1,
                    glyph.backColor, glyph.backColor);
            }
        }

        for (int index = startIndex; index < endIndex; ++index)
        {
            Glyph glyph = (Glyph)glyphs.elementAt(index);
            int glyphColor = (glyph.color == -1) ? argbColor : glyph.color;

            BitmapBase bitmap = glyph.bitmap;
            if ((glyphColor != Chart.Transparent) && (bitmap != null))
            {
                //integer position for the left, top of the bitmap
                int glyphX = x + bitmap.left + (int)Math.round(glyph.posX + glyph.offsetX);
                int glyphY = y - bitmap.top - (int)Math.round(glyph.posY + glyph.offsetY);

                for (int row = 0; row < bitmap.height; ++row)
                {
                    int bitmapRow = glyphY + row;     //the pixel row on DrawArea
                    int bitmapScanLine = row * bitmap.width;
                    for (int col = 0; col < bitmap.width; ++col)
                    {
                        int bitmapCol = glyphX + col;      //the pixel column on DrawArea
                        int pixelColor = bitmap.pixels[bitmapScanLine + col] & 0xff;
                        if (pixelColor == 255)
                        {
                            surface.pixel(bitmapCol, bitmapRow, glyphColor);
                            continue;
                        }

                        //the coverage is quantized to 8 levels before blending
                        int oldColor = surface.getARGBColor(glyphColor, bitmapCol, bitmapRow);
                        int oldTp = (oldColor >> 24) & 0xff;
                        int fgColor = oldColor & 0xffffff;
                        int bgAlpha = ((pixelColor + 1) / 32) * 32 - 1;
                        if (bgAlpha < 0)
                            bgAlpha = 0;
                        int blended = (255 * 255 - (255 - oldTp) * bgAlpha) / 255;
                        if (blended < 255)
                            surface.pixel(bitmapCol, bitmapRow, (blended << 24) | fgColor);
                    }
                }
            }

            //draw underline
            if (glyph.underlineWidth > 0)
            {
                int lineX1 = x + (int)Math.round(glyph.posX);
                int lineX2 = x + (int)Math.round(glyph.right) - 1;
                int lineY = y + height - descender + 1 + (glyph.underlineWidth / 2);
                surface.line(lineX1, lineY, lineX2, lineY, glyphColor, glyph.underlineWidth);
            }
        }
    }

    public String toString()
    {
        String result = "\"";
        for (int index = startIndex; index < endIndex; ++index)
            result = result + ((Glyph)glyphs.elementAt(index)).character;
        return result + "\"";
    }
}
