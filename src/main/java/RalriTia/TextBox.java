package RalriTia;

/// <summary>
/// Base class representing a text box.
/// </summary>
public abstract class TextBox extends Box
{
    abstract double getFontWidth();

    abstract double getFontHeight();

    abstract double getAngle();

    // Set the text
    public abstract void setText(String str);

    // Set the alignment
    public abstract void setAlignment(int align);

    // Set the font
    public abstract void setFontStyle(String fontName, int fontIndex);

    // Set the font
    public void setFontStyle(String fontName)
    {
        setFontStyle(fontName, 0);
    }

    // Set the font size.
    public abstract void setFontSize(double fontHeight, double fontWidth);

    // Set the font size.
    public void setFontSize(double fontHeight)
    {
        setFontSize(fontHeight, 0);
    }

    // Set the font angle in degrees
    public abstract void setFontAngle(double fontAngle, boolean rotateMode);

    // Set the font angle in degrees
    public void setFontAngle(double fontAngle)
    {
        setFontAngle(fontAngle, false);
    }

    // Set the font color
    public abstract void setFontColor(int color);

    // Set the margins of the text box
    public abstract void setMargin(int left, int top, int right, int bottom);

    // Set the margins of the text box
    public void setMargin2(int left, int top, int right, int bottom)
    {
        setMargin(left, top, right, bottom);
    }

    // Set the margins of the text box
    public void setMargin(int m)
    {
        setMargin(m, m, m, m);
    }

    // Sets the width of the text box
    public abstract void setWidth(int width);

    // Sets the height of the text box
    public abstract void setHeight(int height);

    // Sets the maximum width of the text box
    public void setMaxWidth(int maxWidth)
    {
        // Integer.MAX_VALUE as the line count leaves the number of lines unlimited.
        setTruncate(maxWidth, Integer.MAX_VALUE);
    }

    // Sets the maximum width and number of lines of the text box
    public abstract void setTruncate(int maxWidth, int maxHeight);

    // Sets the maximum width and number of lines of the text box
    public void setTruncate(int maxWidth)
    {
        // Limits the text to a single line.
        setTruncate(maxWidth, 1);
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Methods within the chart engine
    //
    ////////////////////////////////////////////////////////////////////////////////

    abstract int getFixedOffset(int axisMode);

    abstract int getPlacementCode();

    abstract void drawText(DrawArea d, int xPos, int yPos);

    int getLayoutOffset(int offset, int currentAngle)
    {
        if (offset >= 0)
            //Returns offset if they are positive (in pixels)
            return offset;
        else
        {
            //Negative offsets are computed automatically based on the text angle
            int placement = Math.abs(getPlacementCode());
            // A placement with bit 0x1000 clear selects axis mode, whose fixed offset is looked up
            // from the low 12 bits.
            boolean axisMode = (placement & 0x1000) == 0;
            int fixedOffset = axisMode ? getFixedOffset(placement & 0xfff) : 0;

            //Text angle in quarter turns, rounded to the nearest one.
            int adjustedAngle = ((int)getAngle() + 45) / 90;
            // Only angles within 15 degrees of the computed quarter turn use the table offsets.
            // The division truncates toward zero, so 80 gives 1 turn and passes, 30 gives 0 and
            // falls back, and -90 gives 0 and also falls back.
            if (Math.abs(adjustedAngle * 90 - getAngle()) > 15)
                return getFallbackOffset() + fixedOffset;
            else
                return axisMode ? (getAxisOffset(currentAngle + adjustedAngle) + fixedOffset) :
                    getRotatedOffset(currentAngle + adjustedAngle);
        }
    }

    void drawDefault(DrawArea d)
    {
        drawText(d, 0, 0);
    }

    abstract int getFallbackOffset();

    // Offset for the given number of quarter turns when the axis mode is used.
    int getAxisOffset(int adjustedAngle)
    {
        // Java's % keeps the sign, so a negative turn count takes the default branch. Example: a
        // font width of 24 gives 2, and a font height of 10 gives 3 for one turn and 4 otherwise.
        switch (adjustedAngle % 4)
        {
            case 0:
                return (int)getFontWidth() / 12;
            case 1:
                return ((int)getFontHeight() + 2) / 4;
            case 2:
                return (int)getFontWidth() / 12;
            default:
                return ((int)getFontHeight() + 2) / 4 + 1;
        }
    }

    // Offset for the given number of quarter turns when the axis mode is not used.
    private int getRotatedOffset(int adjustedAngle)
    {
        // Example: a font width of 10 gives 3, and a font height of 10 gives 7 for one turn and 8
        // for the default.
        switch (adjustedAngle % 4)
        {
            case 0:
                return ((int)getFontWidth() + 4) / 6 + 1;
            case 1:
                return ((int)getFontHeight() + 1) / 2 + 2;
            case 2:
                return ((int)getFontWidth() + 4) / 6 + 1;
            default:
                return ((int)getFontHeight() + 1) / 2 + 3;
        }
    }

}
