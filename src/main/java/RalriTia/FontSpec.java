package RalriTia;

class FontSpec
{
    //
    // A FontSpec is a parsed font specificiation.
    //
    // It searches for \c{Bold} and \c{Italic} at the end of the font name,
    // and extracts them into the style attribute. Having them in the style
    // instead of the font name makes it easy to derive bold, italic or
    // bold-italic versions of the font. It also searches for the font index
    // at the end of the font name (eg. "Arial Bold|1" means the font index 1
    // of the font "Arial Bold").
    //

    //
    // @param name The font name/specifier.
    // @param index The font index.
    // @param style The font style.
    //
    FontSpec(String name, int index, int style)
    {
        this.variant = index;
        this.style = style;

        //
        // Search for "Bold" and "Italic"
        //
        while (true)
        {
            // Trailing " Bold" and " Italic" are removed repeatedly, in any order and ignoring
            // case. Bold sets style bit 1 and italic sets bit 2.
            if (name.regionMatches(true, name.length() - 5, " Bold", 0, 5))
            {
                name = name.substring(0, name.length() - 5).trim();
                this.style |= 1;
                continue;
            }

            if (name.regionMatches(true, name.length() - 7, " Italic", 0, 7))
            {
                name = name.substring(0, name.length() - 7).trim();
                this.style |= 2;
                continue;
            }

            break;
        }

        //
        // Search for the font index after '|'. If found, it replaces the given
        // font index.
        //
        int hatPos = name.indexOf('|');
        if (hatPos != -1)
        {
            // A font index that cannot be parsed after "|" becomes 0 rather than the given index.
            this.variant = MathUtil.parseInt(name.substring(hatPos + 1), 0);
            name = name.substring(0, hatPos).trim();
        }

        //
        // The font name is done.
        //
        this.name = name;
    }

    //
    // Set the font name and add the given style flags
    //
    void setNameWithStyle(String newName, int newStyle)
    {
        this.name = newName;
        this.style |= newStyle;
    }

    //
    // The font name/specifier
    //
    String name;

    //
    // The font style
    //
    int style;

    //
    // The font index
    //
    int variant;

    //
    // The toString method returns the font name with "Bold" and "Italic"
    // appended according to the style.
    //
    public String toString()
    {
        String ret = name;
        if ((style & 1) != 0)
            ret += " Bold";

        if ((style & 2) != 0)
            ret += " Italic";

        return ret;
    }
}
