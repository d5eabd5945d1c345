/*
 * A text box in which each setting starts at a sentinel meaning unset, and each getter falls back
 * to one shared static defaults instance. Setters that change the text, font, margins or
 * truncation drop the cached TTFText layout, and getTextLayout rebuilds it lazily from drawArea.
 * When no explicit size is set, the position is an anchor interpreted by the alignment code, so
 * getLeftX and getTopY shift it by the box size. drawText draws the background box and then the
 * text, aligned within the padded area.
 */
package RalriTia;

//
// A TextBox that store default settings where the application can modify the settings without
// affecting the default.
//
class DefaultableTextBox extends TextBox implements Cloneable
{
    private static DefaultableTextBox defaults = new DefaultableTextBox(null);
    /**
     * getDefaults returns this same object even for the defaults instance, so any field the
     * getters read must be set here or its getter would call itself.
     */
    static
    {
        defaults.setFontSize(8, 8);
        defaults.setFontStyle(null, 0);
        defaults.setFontAngle(0, false);
        defaults.setFontColor(Chart.TextColor);
        defaults.setAlignment(5);
        defaults.setTruncate(2147483647, 2147483647);
        // A border color of -1 makes getBorderColor reuse the fill color.
        defaults.setBackground(Chart.Transparent, -1, 0);
        defaults.setMargin(-1);
        defaults.setPos(0, 0);
        defaults.setSize(0, 0);
    }

    private String text;
    /**
     * -2147483647 marks an int setting as unset, and the matching getter then asks the defaults.
     */
    private int posX = -2147483647;
    private int posY = -2147483647;
    private int widthSetting = -2147483647;
    private int heightSetting = -2147483647;
    private int marginLeft = -2147483647;
    private int marginRight = -2147483647;
    private int marginTop = -2147483647;
    private int marginBottom = -2147483647;

    private String fontName;
    private int fontStyle = -2147483647;
    /**
     * 1.7e308 marks the font size as unset; the height alone decides whether fontWidth is used at
     * all.
     */
    private double fontHeight = 1.7e308;
    private double fontWidth = 8.0;
    /**
     * The angle sentinel also governs fontVertical, since both are set together.
     */
    private double fontAngle = 1.7e308;
    private boolean fontVertical = false;
    /**
     * -3 marks unset colors, leaving -1 free to mean "same as fill" for the border.
     */
    private int fontColor = -3;

    private int alignment = -2147483647;
    private int truncateWidth = -2147483647;
    private int truncateHeight = -2147483647;

    private int borderColor = -3;
    private int fillColor = -3;
    private int shadowOffset = -2147483647;

    private DrawArea drawArea;
    /**
     * Cached layout, null until first needed and after any setter that changes glyphs, size or
     * wrapping.
     */
    private TTFText textLayout = null;

    //
    // Constructs the TextBox object.
    //
    DefaultableTextBox(DrawArea drawArea)
    {
        this.drawArea = drawArea;
    }

    //
    // Sets the position of the TextBox.
    //
    public void setPos(int x, int y)
    {
        posX = x;
        posY = y;
    }

    //
    // Sets the size of the TextBox.
    //
    public void setSize(int width, int height)
    {
        widthSetting = width;
        heightSetting = height;
    }

    //
    // Sets the background parameters of the TextBox object.
    //
    public void setBackground(int fillColor, int borderColor, int shadowOffset)
    {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.shadowOffset = shadowOffset;
    }

    //
    // Sets the text content of the TextBox.
    //
    public void setText(String text)
    {
        this.text = text;
        resetLayout();
    }

    //
    // Sets the text alignment of the TextBox object.
    //
    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    //
    // Sets the font style of the TextBox object.
    //
    public void setFontStyle(String fontName, int fontStyle)
    {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        resetLayout();
    }

    //
    // Sets the font size of the TextBox object.
    //
    public void setFontSize(double fontWidth, double fontHeight)
    {
        this.fontWidth = fontWidth;
        this.fontHeight = fontHeight;
        resetLayout();
    }

    //
    // Sets the font angle of the TextBox object.
    //
    public void setFontAngle(double angle, boolean vertical)
    {
        // The angle is reduced modulo 360 before it is stored.
        fontAngle = MathUtil.floatMod(angle, 360.0);
        fontVertical = vertical;
        resetLayout();
    }

    //
    // Sets the font color of the TextBox object.
    //
    public void setFontColor(int color)
    {
        // Color and alignment are passed at draw time rather than baked into the layout, so these
        // setters keep the cache.
        fontColor = color;
    }

    //
    // Sets the margins around the TextBox text.
    //
    public void setMargin(int left, int right, int top, int bottom)
    {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
        resetLayout();
    }

    //
    // Sets the width of the TextBox object.
    //
    public void setWidth(int width)
    {
        this.widthSetting = width;
        setMaxWidth(width);
    }

    //
    // Sets the height of the TextBox object.
    //
    public void setHeight(int height)
    {
        this.heightSetting = height;
    }

    //
    // Sets the truncation limits of the text.
    //
    public void setTruncate(int width, int height)
    {
        truncateWidth = width;
        truncateHeight = height;
        resetLayout();
    }

    DefaultableTextBox getDefaults()
    {
        return defaults;
    }

    String getFontName()
    {
        // The name is treated as set together with the style, so a null name stored by
        // setFontStyle stays null instead of being inherited.
        return (fontStyle == -2147483647) ? getDefaults().getFontName() : fontName;
    }

    int getFontStyle()
    {
        return (fontStyle == -2147483647) ? getDefaults().getFontStyle() : fontStyle;
    }

    double getFontWidth()
    {
        // A non-positive width falls back to the height, e.g. setFontSize(0, 12) yields width 12
        // and height 12; getFontHeight mirrors this.
        return (fontHeight == 1.7e308) ? getDefaults().getFontWidth()
            : ((fontWidth <= 0) ? fontHeight : fontWidth);
    }

    double getFontHeight()
    {
        return (fontHeight == 1.7e308) ? getDefaults().getFontHeight()
            : ((fontHeight <= 0) ? fontWidth : fontHeight);
    }

    double getAngle()
    {
        return (fontAngle == 1.7e308) ? getDefaults().getAngle() : fontAngle;
    }

    boolean isFontVertical()
    {
        return (fontAngle == 1.7e308) ? getDefaults().isFontVertical() : fontVertical;
    }

    int getFontColor()
    {
        return (fontColor == -3) ? getDefaults().getFontColor() : fontColor;
    }

    int getAlignment()
    {
        return (alignment == -2147483647) ? getDefaults().getAlignment() : alignment;
    }

    int getTruncateWidth()
    {
        return (truncateWidth == -2147483647) ? getDefaults().getTruncateWidth() : truncateWidth;
    }

    int getTruncateHeight()
    {
        return (truncateHeight == -2147483647) ? getDefaults().getTruncateHeight() : truncateHeight;
    }

    int getBorderColor()
    {
        int c = (borderColor == -3) ? getDefaults().getBorderColor() : borderColor;
        // After default resolution, -1 means the border takes the fill color.
        return (c == -1) ? getFillColor() : c;
    }

    int getFillColor()
    {
        return (fillColor == -3) ? getDefaults().getFillColor() : fillColor;
    }

    int getPlacementCode()
    {
        // Returns the third setBackground argument, which drawBox receives as its last parameter.
        return (shadowOffset == -2147483647) ? getDefaults().getPlacementCode()
            : shadowOffset;
    }

    int getMarginLeft()
    {
        return (marginLeft == -2147483647) ? getDefaults().getMarginLeft() : marginLeft;
    }

    int getMarginRight()
    {
        return (marginRight == -2147483647) ? getDefaults().getMarginRight() : marginRight;
    }

    int getMarginTop()
    {
        return (marginTop == -2147483647) ? getDefaults().getMarginTop() : marginTop;
    }

    int getMarginBottom()
    {
        return (marginBottom == -2147483647) ? getDefaults().getMarginBottom() : marginBottom;
    }

    int getPosX()
    {
        return (posX == -2147483647) ? getDefaults().getPosX() : posX;
    }

    int getPosY()
    {
        return (posY == -2147483647) ? getDefaults().getPosY() : posY;
    }

    int getWidthSetting()
    {
        return (widthSetting == -2147483647) ? getDefaults().getWidthSetting() : widthSetting;
    }

    int getHeightSetting()
    {
        return (heightSetting == -2147483647) ? getDefaults().getHeightSetting() : heightSetting;
    }

    private int getLeftX()
    {
        // With an explicit width, posX is always the left edge; otherwise codes 3, 6 and 9 anchor
        // the right edge (posX 100, width 20 gives left 81), while 2, 5 and 8 center the text part
        // on posX.
        if (!isEmptyText() && (drawArea != null) && (getWidthSetting() <= 0))
        {
            switch (getAlignment())
            {
            case 3:
            case 6:
            case 9:
                return getPosX() - getWidth() + 1;

            case 2:
            case 5:
            case 8:
                return getPosX() - getTextLayout().getWidth() / 2 - leftPadding();
            }
        }

        return getPosX();
    }

    private int getTopY()
    {
        // Same rule vertically: 1, 2 and 3 anchor the bottom edge, 4, 5 and 6 center the text
        // part, and the others use posY as the top.
        if (!isEmptyText() && (getHeightSetting() <= 0))
        {
            switch (getAlignment())
            {
            case 1:
            case 2:
            case 3:
                return getPosY() - getHeight() + 1;

            case 4:
            case 5:
            case 6:
                return getPosY() - getTextLayout().getHeight() / 2 - topPadding();
            }
        }

        return getPosY();
    }

    public int getWidth()
    {
        // A positive explicit size wins; otherwise the size is the text layout plus padding, and
        // empty text gives 0.
        int w = getWidthSetting();
        if (w > 0)
            return w;

        if (isEmptyText())
            return 0;

        return getTextLayout().getWidth() + leftPadding() + rightPadding();
    }

    public int getHeight()
    {
        int h = getHeightSetting();
        if (h > 0)
            return h;

        if (isEmptyText())
            return 0;

        return getTextLayout().getHeight() + topPadding() + bottomPadding();
    }

    //
    // Get the imagemap coordinates for the TextBox for use in generating image maps.
    //
    // @param offsetX The X offset to add to the coordinates.
    // @param offsetY The Y offset to add to the coordinates.
    //
    // @return the imagemap coordinates
    //
    public String getImageCoor(int offsetX, int offsetY)
    {
        int width = getWidth();
        int height = getHeight();
        // A zero-sized box yields null, so no image map area is produced.
        if ((width <= 0) || (height <= 0))
            return null;

        int leftX = getLeftX();
        int topY = getTopY();
        // Corners are inclusive, hence the -1 on the right and bottom.
        return ImageMapUtils.coordsToString(new int[] {leftX, topY, leftX + width - 1,
            topY + height - 1}, offsetX, offsetY);
    }

    //
    // Draw the text box to a surface.
    //
    // @param x The x offset to draw the text box.
    // @param y The y offset to draw the text box.
    //
    void drawText(DrawArea d, int x, int y)
    {
        // With no text, a box is drawn only when both sizes are explicit, placed at the raw
        // position with no alignment shift.
        if (isEmptyText())
        {
            int width = getWidthSetting();
            int height = getHeightSetting();
            if ((width > 0) && (height > 0))
            {
                drawBox(d, x + getPosX(), y + getPosY(), width, height);
            }
            return;
        }

        int leftX = getLeftX();
        int topY = getTopY();
        int width = getWidth();
        int height = getHeight();
        // The text point is offset within the padded inner area by the alignment;
        // WrappedTextLine.drawOn then subtracts the same alignment offset of the text's own width,
        // so the pair lands the text at the matching spot inside the box.
        int textX = leftX + leftPadding() + DrawArea.alignOffset(width - leftPadding() - rightPadding(),
            getAlignment());
        int textY = topY + topPadding() + DrawArea.alignOffsetV(height - topPadding() -
            bottomPadding(), getAlignment());

        drawBox(d, x + leftX, y + topY, width, height);
        getTextLayout().draw(x + textX, y + textY, getFontColor(), getAlignment());
    }

    private int topPadding()
    {
        // The side index passed along is 0 top, 1 right, 2 bottom, 3 left.
        return getLayoutOffset(getMarginTop(), 0);
    }

    private int rightPadding()
    {
        return getLayoutOffset(getMarginRight(), 1);
    }

    private int bottomPadding()
    {
        return getLayoutOffset(getMarginBottom(), 2);
    }

    private int leftPadding()
    {
        return getLayoutOffset(getMarginLeft(), 3);
    }

    int getFallbackOffset()
    {
        // The cast applies before the division, e.g. sizes 8 and 8 give (int)19.0 / 6 = 3.
        return (int)(getFontWidth() + getFontHeight() + 3) / 6;
    }

    int getFixedOffset(int value)
    {
        // Zero stays zero and any other value grows by one, e.g. 2 becomes 3.
        return (value == 0) ? 0 : (value + 1);
    }

    private void drawBox(DrawArea d, int x1, int y1, int width, int height)
    {
        // Converts width and height into inclusive right and bottom coordinates.
        drawBox(d, x1, y1, x1 + width - 1, y1 + height - 1, getBorderColor(), getFillColor(),
            getPlacementCode());
    }

    private boolean isEmptyText()
    {
        // A missing drawArea counts as empty text, so no layout is ever built without a surface.
        return MathUtil.isEmpty(text) || (drawArea == null);
    }

    private TTFText getTextLayout()
    {
        // The truncation width is reduced by the horizontal padding, so the text plus its margins
        // fit within the limit.
        if ((textLayout == null) && (drawArea != null))
            textLayout = drawArea.createText(text, getFontName(), getFontStyle(), getFontWidth(),
                getFontHeight(), getAngle(), isFontVertical(),
                getTruncateWidth() - leftPadding() - rightPadding(), getTruncateHeight());

        return textLayout;
    }

    void resetLayout()
    {
        textLayout = null;
    }
}
