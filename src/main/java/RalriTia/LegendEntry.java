package RalriTia;

//
// LegendEntry - Represents one of the entries in the legend table.
//
class LegendEntry implements Comparable
{
    /**
     * Shared box supplying font, key size and border settings for every entry in it.
     */
    LegendBox box;					// the associated legend box

    private int offsetX;				// the x position
    private int offsetY;				// the y position

    /**
     * Sole sort key for compareTo; two entries with the same index compare as equal.
     */
    private int index;					// the legend entry's order
    private LabelFormatter formatter;			// the text label format
    private TTFText	text;				// the label text
    private int	color;					// the color of the entry
    private int	lineWidth;				// the line width of the entry - used by line key
    private ImageMapHandler icon;

    //
    // constructor
    //
    LegendEntry(LegendBox box, int index, LabelFormatter formatter, int color, int lineWidth, 
        ImageMapHandler icon)
    {
        // record the parameters
        this.box = box;
        this.index = index;
        this.formatter = formatter;
        this.color = color;
        this.lineWidth = lineWidth;
        this.icon = icon;

        offsetX = 0;
        offsetY = 0;
        // Null until layoutText runs, so draw, getWidth and getHeight must not be called before
        // layout.
        text = null;
    }

    //
    // Implement "int compareTo(Object o)" in java.lang.Comparable
    // @param o - a LegendEntry object
    // @return a negative int, zero or a positive int as this object is 
    // less than, equal to or greater than o.
    //
    public int compareTo(Object o)
    {
        // Throws ClassCastException if o is not a LegendEntry; sorting assumes all elements are
        // entries.
        int oIndex = ((LegendEntry)o).index;
        return index < oIndex ? -1 : (index > oIndex) ? 1 : 0;
    }

    //
    // Layout the legend entry's text within a given width.
    //
    void layoutText(DrawArea draw, int maxWidth, int lineHeight)
    {
        // Layout the text label.
        text = draw.createText(formatter.format(box.text, 0), box.fontName, box.fontStyle, 
            box.fontSize, box.fontSizeAlt, 0.0, false, Math.max(1, maxWidth - box.keyWidth - 
            box.keySymbolWidth), lineHeight);
    }

    //
    // Measure the legend entry size. Returns the width and height of the icon
    // in the "spacing" and "indent" fields.
    //
    TextStyleFlags measure(DrawArea draw)
    {
        // The style-flag object is used as a return holder: spacing carries the icon width and
        // indent the icon height, 0 and 0 without an icon.
        TextStyleFlags ret = new TextStyleFlags();
        if (icon != null)
        {
            ret.spacing = icon.getWidth();
            ret.indent = icon.getHeight();
        }
        else
            ret.spacing = ret.indent = 0;
        // Bold is set only for a positive line width, and italic only when bold is set and the
        // color's top 16 ARGB bits equal 0xfffe.
        ret.bold = lineWidth > 0;
        ret.italic = (ret.bold && ((draw.getARGBColor(color) & 0xffff0000) == 0xfffe0000));
        return ret;
    }

    //
    // draw - paint the legend entry.
    //
    void draw(DrawArea draw, int xOffset, int yOffset, int parentWidth, boolean isLineKey)
    {
        // Set the color table entry to use to draw the legend icon.
        draw.setColorTableEntry(color, 0xffff0007);

        // Offsets are relative to the legend box, so the caller passes the box origin.
        int xPos = xOffset + offsetX;
        int yPos = yOffset + offsetY;

        // Two layouts: a key no taller than one text line is centered in that line; a taller key
        // sits at the top and the text is centered against it.
        if (box.keyHeight <= text.getLineHeight())
        {
            // Draw the key vertically centered within the text line height
            if (lineWidth > 0 && isLineKey || icon != null)
            {
                // An icon alone forces this line-style key, because && binds tighter than ||. The
                // icon is centered on the key; with keyWidth 20 and icon width 8 it starts 6
                // pixels in.
                int lineY = yPos + text.getLineHeight() / 2;
                // The end x is keyWidth - 1 because the endpoint is inclusive, so the key spans
                // exactly keyWidth pixels.
                draw.line(xPos, lineY, xPos + box.keyWidth - 1, lineY, color, lineWidth);
                if (icon != null)
                    icon.draw(draw, xPos + (box.keyWidth - icon.getWidth()) / 2, lineY -
                        icon.getHeight() / 2);
            }
            else
            {
                // Centers the box in the line; a line height of 14 and keyHeight 10 give a 2-pixel
                // top gap.
                int rectY = yPos + (text.getLineHeight() - box.keyHeight) / 2;
                draw.rect(xPos, rectY, xPos + box.keyWidth - 1, rectY + box.keyHeight - 1,
                    box.keyBorderColor, color, box.keyBorderWidth);
            }
    
            // Draw the text label to the right of the icon
            text.draw(xPos + box.keyWidth + box.keySymbolWidth, yPos, parentWidth, 7);
        }
        else
        {
            // Draw the key at the top and center the text within the key height
        
            if (lineWidth > 0 && isLineKey || icon != null)
            {
                // Vertical center of the key itself, since the key is taller than the text line
                // here.
                int lineY = yPos + box.keyHeight / 2;
                draw.line(xPos, lineY, xPos + box.keyWidth - 1, lineY, color, lineWidth);
                if (icon != null)
                    icon.draw(draw, xPos + (box.keyWidth - icon.getWidth()) / 2, lineY -
                        icon.getHeight() / 2);
            }
            else
            {
                draw.rect(xPos, yPos, xPos + box.keyWidth - 1, yPos + box.keyHeight - 1,
                    box.keyBorderColor, color, box.keyBorderWidth);
            }
    
            // Draw the text label to the right of the icon
            int textY = yPos + (box.keyHeight - text.getLineHeight()) / 2;
            // In this branch keyHeight exceeds the line height, so textY is never above yPos.
            text.draw(xPos + box.keyWidth + box.keySymbolWidth, textY, parentWidth, 7);
        }
    }

    //
    // Get the width of the legend entry including the key.
    //
    int getWidth()
    {
        // Includes the key and the gap after it, so it matches the text x used in draw.
        return text.getWidth() + box.keyWidth + box.keySymbolWidth;
    }

    //
    // Get the height of the legend entry.
    //
    int getHeight()
    {
        // keyHeight + 1 so a key taller than the text still reserves its full inclusive pixel
        // height.
        return Math.max(text.getLineDistance(), box.keyHeight + 1);
    }

    //
    // Set the offsetX and offsetY of the legend entry.
    //
    void setPosition(int offsetX, int offsetY)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    //
    // Translate the legend entry by the given dx and dy.
    //
    void translate(int dx, int dy)
    {
        // Accumulates onto the current position, unlike setPosition, which replaces it.
        offsetX += dx;
        offsetY += dy;
    }

    //
    // Get the offsetX and offsetY of the legend entry.
    //
    int getX()
    {
        return offsetX;
    }

    int getY()
    {
        return offsetY;
    }

    //
    // Format an entry.
    //
    String formatText(String value, int index)
    {
        // Formats through the same formatter but does not touch the laid-out text.
        return formatter.format(value, index);
    }
}
