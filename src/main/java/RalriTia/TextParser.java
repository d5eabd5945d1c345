package RalriTia;

//
// A parser for processing a text segment with each parsing with the same format and style.
//
class TextParser implements Cloneable
{
    // ----------------------------------------------------------------------------
    //
    // Construction
    //
    // ----------------------------------------------------------------------------

    // Constructor
    TextParser(String fontName, int paletteIndex, double fontSize, double fontWidth, int maxLines)
    {
        saved = null;

        this.fontName = fontName;
        this.fontIndex = paletteIndex;
        this.fontHeight = fontSize;
        this.fontWidth = fontWidth;
        font = null;

        this.maxLines = maxLines;

        // bgColor starts at 0xff000000, the same value TTFBlocks.drawBlocks treats as no
        // background.
        color = -1;
        bgColor = (int)0xff000000;

        underline = 0;

        advance = 0;
        advanceTo = 0;

        xOffset = 0;
        yOffset = 0;
    }

    // Clone this object
    public Object clone()
    {
        // The copy is shallow, so the saved chain and the cached font are shared rather than
        // copied. The catch cannot run because this class implements Cloneable.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    TextParser saved; // A saved state used in nested <font ...>...</font> tags.

    // Push the current state. Used by the <font tag.
    private void pushState()
    {
        // The copy still points at the previous saved state, so repeated pushes form a stack
        // linked through saved.
        saved = (TextParser)clone();
    }

    // Restore the last pushed state. Used by the </font> tag.
    private void popState()
    {
        // A /font with nothing pushed is ignored.
        if (saved == null)
            return;

        fontName = saved.fontName;
        fontIndex = saved.fontIndex;
        fontHeight = saved.fontHeight;
        fontWidth = saved.fontWidth;
        font = saved.font;

        color = saved.color;
        bgColor = saved.bgColor;

        underline = saved.underline;

        maxLines = saved.maxLines;

        advance = saved.advance;
        advanceTo = saved.advanceTo;

        xOffset = saved.xOffset;
        yOffset = saved.yOffset;

        saved = saved.saved;
    }

    // Compute the size of the subscript or superscript font size.
    private int getScriptShift()
    {
        // Each call scales the current size by 2/3, so nested sub or super tags keep shrinking.
        // Sizes of 7 or more round to whole points, and smaller ones to halves. Example: height 12
        // becomes 8 with a shift of round(3.2) = 3, and height 9 becomes 6 with a shift of 2.
        fontHeight *= 2 / 3.0;
        if (fontHeight >= 7)
            fontHeight = Math.round(fontHeight);
        else
            fontHeight = Math.round(fontHeight * 2) / 2.0;

        fontWidth *= 2 / 3.0;
        if (fontWidth >= 7)
            fontWidth = Math.round(fontWidth);
        else
            fontWidth = Math.round(fontWidth * 2) / 2.0;

        // Clearing the cache makes getFont load the smaller size.
        font = null;

        // With no positive height the shift comes from the width.
        if (fontHeight <= 0.0)
            return (int)Math.round(fontWidth * 0.4);
        else
            return (int)Math.round(fontHeight * 0.4);
    }

    // ----------------------------------------------------------------------------
    //
    // Parse source
    //
    // ----------------------------------------------------------------------------

    void setSource(String text)
    {
        source = text;
        position = 0;
    }

    char nextChar()
    {
        // (char)0 signals the end of text, so a NUL character in the source also ends parsing.
        if ((source == null) || (position >= source.length()))
            return (char)0;

        //
        // Look for formatting tags. Format tags starts with <* and ends with *>
        //
        while ((position + 1 < source.length()) && ('<' == source.charAt(position)) &&
            ('*' == source.charAt(position + 1)))
        {
            // Parse tag
            parseTag();
        }

        // Consecutive tags are all consumed above, and the text may end right after them.
        if (position >= source.length())
            return (char)0;

        //
        // Get next availble character
        //
        char ret = source.charAt(position);

        // <<* is an escape sequence for <*, so ignore the first < if needed.
        if (('<' == ret) && (position + 2 < source.length()) && ('<' == source.charAt(position + 1))
            && ('*' == source.charAt(position + 2)))
            ret = source.charAt(++position);

        // After an escape, position points at the second '<', so "<<*" yields '<' now and '*' on
        // the next call, and that '*' is never seen as a tag start.
        position++;
        return ret;
    }

    // The text being parsed
    private String source = null;

    // The position within the text string above
    private int position = 0;

    //
    // Parses the tag at source[position]. The position is updated accordingly.
    // Tags always start with <* and ends with *>
    //
    private void parseTag()
    {
        // The search starts after "<*", so "<*>" is not closed by its own asterisk. Without a
        // closing "*>" the rest of the source is taken as the tag.
        int tagEndPos = source.indexOf("*>", position + 2);
        String tagText;
        if (-1 == tagEndPos)
        {
            // Not found end tag - assume all remaining text is a tag
            tagEndPos = source.length();
            tagText = source.substring(position + 2, tagEndPos);
            position = tagEndPos;
        }
        else
        {
            // Found end tag
            tagText = source.substring(position + 2, tagEndPos);
            position = tagEndPos + 2;
        }

        //
        // Process parameters in the tag
        //
        KeyValueParser parser = new KeyValueParser(tagText);
        while (parser.next())
        {
            String key = parser.getKey().trim();
            String value = parser.getValue().trim();

            // Colours are read in base 16.
            if (key.equalsIgnoreCase("color"))
                // Set font color
                color = (int)MathUtil.parseInt(value, 16);
            else if (key.equalsIgnoreCase("bgcolor"))
                // Set background color
                bgColor = (int)MathUtil.parseInt(value, 16);
            else if (key.equalsIgnoreCase("size"))
            {
                // Set font size
                fontHeight = MathUtil.parseDoubleSafe(value);
                // size resets the width to 0, while height and width each change one dimension.
                // Every size change clears the cached font.
                fontWidth = 0;
                font = null;
            }
            else if (key.equalsIgnoreCase("height"))
            {
                fontHeight = MathUtil.parseDoubleSafe(value);
                font = null;
            }
            else if (key.equalsIgnoreCase("width"))
            {
                fontWidth = MathUtil.parseDoubleSafe(value);
                font = null;
            }
            else if (key.equalsIgnoreCase("font"))
            {
                // Switch to another font
                pushState();

                // The state is pushed even for an empty name, so a later /font still pops exactly
                // one level. Keys applied earlier in the same tag are part of the pushed state and
                // survive the /font.
                if (value.length() > 0)
                {
                    fontName = value;
                    font = null;
                }
            }
            else if (key.equalsIgnoreCase("/font"))
            {
                // Restore original font settings
                popState();
            }
            else if (key.equalsIgnoreCase("underline"))
                underline = (int)MathUtil.parseInt(value, 0);
            else if (key.equalsIgnoreCase("advance"))
                advance = (int)MathUtil.parseInt(value, 0);
            else if (key.equalsIgnoreCase("advanceto"))
                advanceTo = (int)MathUtil.parseInt(value, 0);
            else if (key.equalsIgnoreCase("xoffset"))
                xOffset = (int)MathUtil.parseInt(value, 0);
            else if (key.equalsIgnoreCase("yoffset"))
                yOffset = (int)MathUtil.parseInt(value, 0);
            else if (key.equalsIgnoreCase("sub"))
                // Shift down by one "sub" level
                yOffset = -getScriptShift();
            else if (key.equalsIgnoreCase("super"))
                // Shift up by one "super" level
                yOffset = getScriptShift();
        }
    }

    // ----------------------------------------------------------------------------
    //
    // State attributes of the parser
    //
    // ----------------------------------------------------------------------------

    // The font name
    private String fontName;

    // The font index in the font name
    private int fontIndex;

    // The font size, in points.
    private double fontHeight;

    // The font width, in points.
    private double fontWidth;

    //  The GlyphFactory used by the current formatting
    GlyphFactory font;

    // The font color
    int color;

    // The text background color
    int bgColor;

    // Whether the font is underlined
    int underline;

    // The number of lines in the text.
    int maxLines;

    // Horizontal spacing between the font and the next font
    int advance;

    // Horizontal position to advance to
    int advanceTo;

    // Horizontal and vertical shifts in the text
    int xOffset, yOffset;
    // ----------------------------------------------------------------------------
    //
    // Font attributes
    //
    // ----------------------------------------------------------------------------

    // Get a GlyphFactory for the format style of this object.
    GlyphFactory getFont(DrawArea a)
    {
        // The font stays cached until a tag or script shift clears it. A height of zero or less
        // yields null.
        if (null == font)
            font = (fontHeight <= 0.0) ? null : FontFactory.loadFace(a.resolveFont(fontName),
                fontIndex, fontHeight, fontWidth, 0);
        return font;
    }
}
