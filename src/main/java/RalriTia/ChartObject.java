package RalriTia;

//
//A TextBox with a position, size, background and border that can be drawn onto a DrawArea.
//
class ChartObject extends TextBox implements Cloneable
{
    //
    //Constructor. You can set the position, size, background and and border colors by calling 
    //setPos, setSize and setBackground.
    //
    ChartObject() {
        // A zero width or height makes layoutText size the box to fit the text.
        posX = posY = width = height = 0
            ; fillColor = 0xffffffff; edgeColor = 0xff000000; edgeWidth = 0;
    }

    //
    //Set the position of this object
    //
    //@param x - the top-left x coordinate of the object.
    //@param y - the top-left y coordinate of the object.
    //
    public void setPos(int x, int y) {
        posX = x;
        posY = y;
    }

    //
    //Set the size of the object.
    //
    //@param w - the width of the object.
    //@param h - the height of the object.
    //
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    //
    //Set the border color and background color of this object, and the width of the border in pixels.
    //
    //@param edgeColor - the color of the border.
    //@param fillColor - the background fill color. 0xffffffff means the border color is used.
    //@param edgeWidth - the width of the border in pixels
    //
    public void setBackground(int edgeColor, int fillColor, int edgeWidth) {
        this.edgeColor = edgeColor;
        this.fillColor = fillColor;
        this.edgeWidth = edgeWidth;
    }

    //
    //Get the width of the object, including the margins.
    //
    //@return the width of the object
    //
    public int getWidth() { return width; }

    //
    //Get the height of the object, including the margins.
    //
    //@return the height of the object
    //
    public int getHeight() { return height; }

    //
    //Get the raw coordinates of the object for defining an imagemap area.
    //
    //@param offsetX - additional x position of the object for offsetting the raw coordinates
    //@param offsetY - additional y position of the object for offsetting the raw coordinates
    //@return the raw coordinates of the object
    //
    public String getImageCoor(int offsetX, int offsetY) {
        // Coordinates are inclusive: position 10 with width 50 covers 10..59.
        return ImageMapUtils.coordsToString(new int[] {posX, posY, posX + width - 1, posY + height - 1},
            offsetX, offsetY);
    }

    //
    //Clone the object. The laid out text is not shared with the copy.
    //
    //@return the duplicated object
    //
    public Object clone() {
        try {
            ChartObject obj = (ChartObject)super.clone();
            // super.clone copies fields shallowly; clearing layout makes the copy lay out its own
            // text.
            obj.layout = null;
            return obj;
        } catch (CloneNotSupportedException e) { return null; }
    }

    //
    //Set the text of the textbox.
    //
    //@param t - the text
    //
    public void setText(String t) { text = t; }

    //
    //Set the alignment of the text within the textbox
    //
    //@param a - the alignment from 1 to 9 (1 = bottomLeft, 2 = bottomCenter ... 9 = topRight)
    //
    public void setAlignment(int a) { alignment = a; }

    //
    //Set the text font name and font style.
    //
    //@param fn - font name
    //@param fs - font style
    //
    public void setFontStyle(String fn, int fs) { fontName = fn; fontStyle = fs; }

    //
    //Set the major and minor font size.
    //
    //@param major - The major font size.
    //@param minor - The minor font size.
    //
    public void setFontSize(double major, double minor) { fontSize = major; fontSizeAlt = minor; }

    //
    //Set the font angle.
    //
    //@param a - the angle measured in degrees
    //@param f - whether the angle is fixed
    //
    public void setFontAngle(double a, boolean f) {
        fontAngle = a;
        fontAngleFixed = f;
    }

    //
    //Set the font color.
    //
    //@param c - font color
    //
    public void setFontColor(int c) { fontColor = c; }

    //
    //Set the margin between the text and the edge of the textbox.
    //
    //@param l - The left margin
    //@param r - The right margin
    //@param t - The top margin
    //@param b - The bottom margin
    //
    public void setMargin(int l, int r, int t, int b) {
        marginLeft = l;
        marginRight = r;
        marginTop = t;
        marginBottom = b;
    }

    //
    //Set the textbox width.
    //
    //@param width - the width of the textbox.
    //
    public void setWidth(int width) {
        this.width = width;
        // The inherited maximum width follows the box width.
        setMaxWidth(width);
    }

    //
    //Set the textbox height.
    //
    //@param height - the height of the textbox.
    //
    public void setHeight(int height) { this.height = height; }

    //
    //Set truncation properties for word-wrap.
    //
    //@param wrapWidth - the width at which the text should be wrapped. 0 or less means the box
    //width is used.
    //@param maxLines - the maximum number of lines to display (at least 1).
    //
    public void setTruncate(int wrapWidth, int maxLines) {
        this.wrapWidth = wrapWidth;
        // maxLines is never below 1.
        this.maxLines = Math.max(1, maxLines);
    }

    //
    // Gets the major font size, or the minor one if the major size is not positive.
    //
    // @return the font size
    //
    double getFontWidth() { return (fontSize <= 0) ? fontSizeAlt : fontSize; }

    //
    // Gets the minor font size, or the major one if the minor size is not positive.
    //
    // @return the font size
    //
    double getFontHeight() { return (fontSizeAlt <= 0) ? fontSize : fontSizeAlt; }

    //
    // Gets the rotation angle.
    //
    // @return the rotation angle
    //
    double getAngle() { return fontAngle; }

    //
    // Gets the edge width of the object.
    //
    // @return the edge width
    //
    int getPlacementCode() { return edgeWidth; }

    /**
     * The integer division truncates toward zero.
     */
    int getFallbackOffset() { return (getAxisOffset(0) + getAxisOffset(1) + getAxisOffset(2) + getAxisOffset(3)) / 4; }

    int getFixedOffset(int offset) { return offset; }

    //
    // Lays out the text once. If the width or height is not set, the box is sized to fit the text
    // and its position is shifted according to the alignment.
    //
    void layoutText(DrawArea d) {
        // Layout happens only once; later changes to text, font or margins take no effect until
        // layout is cleared, as clone does.
        if (layout != null)
            return;

        // Empty text leaves layout null, so drawText draws only the background.
        if (MathUtil.isEmpty(text))
            return;

        // Margins are replaced in place with side indices 0 top, 1 right, 2 bottom, 3 left; the
        // layout guard keeps this from running twice.
        marginTop = getLayoutOffset(marginTop, 0);
        marginRight = getLayoutOffset(marginRight, 1);
        marginBottom = getLayoutOffset(marginBottom, 2);
        marginLeft = getLayoutOffset(marginLeft, 3);
        // The wrap width is wrapWidth if positive, else the inner box width, else unlimited; a
        // 200-pixel box with margins 5 and 5 wraps at 190.
        int tw = wrapWidth;
        if (tw <= 0)
            tw = (width > 0) ? (width - marginLeft - marginRight) : Integer.MAX_VALUE;
        else
            tw -= marginLeft + marginRight;

        // Math.max keeps the wrap width positive when the margins exceed the box.
        layout = d.createText(text, fontName, fontStyle, fontSize, fontSizeAlt, fontAngle,
            fontAngleFixed, Math.max(1, tw), maxLines);

        // With no width set, posX is an anchor: centred text shifts left by half its width plus
        // the left margin. With posX 100, text 40 and margins 3, the box starts at 77.
        if (width <= 0) {
            int w = layout.getWidth();
            width = w + marginLeft + marginRight;
            switch(alignment) {
            case Chart.TopCenter:
            case Chart.Center:
            case Chart.BottomCenter:
                posX -= w / 2 + marginLeft;
                break;
            case Chart.TopRight:
            case Chart.Right:
            case Chart.BottomRight:
                // The last column of the box lands on the original posX.
                posX -= width - 1;
                break;
            }
        }

        if (height <= 0) {
            int h = layout.getHeight();
            height = h + marginTop + marginBottom;
            switch(alignment) {
            case Chart.BottomLeft:
            case Chart.BottomCenter:
            case Chart.BottomRight:
                // The bottom row of the box lands on the original posY.
                posY -= height - 1;
                break;
            case Chart.Left:
            case Chart.Center:
            case Chart.Right:
                posY -= h / 2 + marginTop;
                break;
            }
        }
    }

    //
    // Draw the background (and border) of the object.
    //
    // @param xPos - additional x offset
    // @param yPos - additional y offset
    //
    void drawBackground(DrawArea d, int xPos, int yPos) {
        // A fillColor of 0xffffffff fills with the edge colour.
        drawBox(d, posX + xPos, posY + yPos, posX + xPos + width - 1, posY + yPos + height - 1,
            (fillColor == 0xffffffff) ? edgeColor : fillColor, edgeColor, edgeWidth);
    }

    void drawText(DrawArea d, int xPos, int yPos) {
        // Layout may change the position and size, so the text origin is computed after it.
        layoutText(d);

        // Without text, the background is drawn only when both sizes are positive.
        if (layout == null) {
            //no text
            if ((width > 0) && (height > 0))
                drawBackground(d, xPos, yPos);
            return;
        }

        int xText = posX + marginLeft + DrawArea.alignOffset(width - marginLeft - marginRight,
            alignment);
        int yText = posY + marginTop + DrawArea.alignOffsetV(height - marginTop - marginBottom,
            alignment);

        //draw the text with appropriate font
        drawBackground(d, xPos, yPos);
        // Drawn after the background so the text appears on top.
        layout.draw(xText + xPos, yText + yPos, fontColor, alignment);
    }

    //Position and size
    int posX;
    int posY;
    int width;
    int height;

    //Color and edge width
    int fillColor;		//fill color
    int edgeColor;		//edge color
    int edgeWidth;		//edge width

    //Text
    private TTFText layout;	//the laid out text
    String text;			//text string
    String fontName;		//text font family name
    int fontStyle;			//text font style
    double fontSizeAlt;		//minor font size
    double fontSize = 8.0;		//major font size
    double fontAngle;		//font angle
    boolean fontAngleFixed;	//True if the angle is fixed
    int fontColor = 0xffff0002;			//text font color
    int alignment = 5;			//the textbox alignment
    int wrapWidth;			//the number of pixels for text wrapping
    int maxLines = Integer.MAX_VALUE;			//the maximum number of lines
    /**
     * Each margin stays -1 until layoutText replaces it with getLayoutOffset.
     */
    int marginLeft = -1;
    int marginRight = -1;
    int marginTop = -1;
    int marginBottom = -1;

}
