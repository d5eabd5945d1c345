package RalriTia;

//
// Represents the symbol of a data point.
//
class DataPointSymbol
{
    private DrawArea customImage = null;                             // The custom symbol if specified
    private DrawArea generatedImage = null;                          // Generated from custom symbol or standard shape symbol
    private boolean ready;                                           // Is the symbol ready for drawing
    private String fileName;                                         // The file name of the custom symbol, if any
    private int shape = 0;                                           // The symbol shape, or 0 for custom symbol 
    private int[] polygon = null;                                    // The symbol if it is a custom polygon
    private int size;                                                // The symbol size
    private int fillColor;                                           // The fill color
    private int borderColor;                                         // The border color
    private int lineWidth;                                           // The line width

    // Reset the symbol to its initial state.
    private void reset()
    {
        // Only the symbol source is cleared. Size, colors and line width stay as they were until
        // configure sets them.
        ready = false;
        customImage = null;
        fileName = null;
        generatedImage = null;
        shape = 0;
        polygon = null;
    }

    // Set a symbol loaded from a file.
    void setFileName(String fileName)
    {
        reset();
        this.fileName = fileName;
    }

    // Set a custom symbol.
    void setCustomImage(DrawArea customImage)
    {
        reset();
        this.customImage = customImage;
    }

    // Configure a standard symbol.
    void configure(int shape, int size, int fillColor, int borderColor, int lineWidth)
    {
        reset();
        this.shape = shape;
        this.size = size;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        // Negative line widths are clamped to 0.
        this.lineWidth = Math.max(0, lineWidth);
    }

    // Configure a custom polygon symbol.
    void configurePolygon(int[] polygon, int size, int fillColor, int borderColor)
    {
        // Shape 14 marks a custom polygon. polygon is assigned after configure because configure
        // calls reset, which clears it.
        configure(14, size, fillColor, borderColor, 1);
        this.polygon = polygon;
    }

    // Prepare the symbol by creating the generated image
    void createGeneratedImage(DrawArea d)
    {
        // This must run before resolveColors for standard shapes, since resolveColors draws into
        // the image created here.
        if (null == customImage)
        {
            if (shape != 0)
            {
                int actualSize = size;
                if ((shape == 7) || (shape == 8))
                {
                    // Even sizes for shapes 7 and 8 get one extra pixel. drawShape is still called
                    // with size, and the shape 8 cross reaches x + 2 * (size / 2): size 6 draws to
                    // pixel 6, which fits only in a 7-pixel area.
                    if ((size % 2) == 0)
                        ++actualSize;
                }
                generatedImage = d.createBlankArea(actualSize, actualSize);
            } 
            else if ((null != fileName) && (fileName.length() > 0))
            {
                //standard symbols as files will not be scaled. So size is not used.
                generatedImage = d.createBlankArea(1, 1);
                generatedImage.load(fileName);
            } 
        } 
    }

    // Resolve the colors given as -1 in the symbol to the specified colors.
    void resolveColors(DrawArea d, int fillColor, int borderColor)
    {
        //replace -1 by specified colors
        if (this.fillColor == -1)
            this.fillColor = d.getARGBColor(fillColor);
        // A -1 is replaced once. Afterwards the field holds a real color, and later calls keep it.
        if (this.borderColor == -1)
            this.borderColor = d.getARGBColor(borderColor);

        //draw the standard symbols
        if ((null == customImage) && (shape != 0))
            drawShape(generatedImage, 0, 0, size, size);
    }

    // Get the resultant symbol image.
    DrawArea getImage()
    {
        return (null != customImage) ? customImage : generatedImage;
    }

    // Draw the symbol onto a drawing destination.
    void draw(DrawArea destImage, int centerX, int centerY, int width, int height)
    {
        // Non-positive sizes draw nothing.
        if ((width <= 0) || (height <= 0))
            return;

        int actualX = centerX;
        int actualY = centerY;
        // A custom image takes precedence, then a file-loaded image when shape is 0, then the
        // standard shape.
        if (null != customImage)
        {
            customImage.clone(destImage, actualX, actualY, 5, width, height);
        }
        else if ((shape == 0) && (null != generatedImage))
        {
            generatedImage.clone(destImage, actualX, actualY, 5,
                width, height);
        }
        else if (shape != 0)
        {
            //use the pre-drawn image if the size and colors allow it, otherwise draw the shape directly.
            if ((width == this.size) && (height == this.size) &&
                ((fillColor == Chart.Transparent) || ((fillColor & 0xff000000) != 0xff000000)) &&
                ((borderColor == Chart.Transparent) || ((borderColor & 0xff000000) != 0xff000000)))
                generatedImage.clone(destImage, actualX, actualY, 5);
            else
                drawShape(destImage, actualX - (width / 2), actualY - (height / 2), 
                    width, height);
        }
    }

    // Draw the standard shape symbols
    private void drawShape(DrawArea d, int x, int y, int width, int height)
    {
        //draw the standard symbols
        if (shape == 8)
        {
            int iw = width / 2;
            int ih = height / 2;
            d.line(x + iw, y, x + iw, y + ih * 2, fillColor, lineWidth);
            d.line(x, y + ih, x + iw * 2, y + ih, fillColor, lineWidth);
        }
        else if (shape == 9)
        {
            d.line(x, y, x + width - 1, y + height - 1, fillColor, lineWidth);
            d.line(x, y + height - 1, x + width - 1, y, fillColor, lineWidth);
        }
        else
        {
            // The vertex list is fetched once and kept in polygon. reset clears it, so a new shape
            // fetches its own.
            if (null == polygon)
                polygon =  Chart.shapeVertices(shape);

            // With no vertices or fewer than six values, an ellipse is drawn with radii of half
            // the box. Otherwise 1000 units are scaled to width - 1 pixels, anchored at the
            // horizontal center and the bottom row; width 11 gives 0.01 per unit.
            if ((null == polygon) || (polygon.length < 6))
            {
                int iw = width / 2;
                int ih = height / 2;
                d.circle(x + iw, y + ih, iw, ih, borderColor, fillColor);                
            }
            else
                d.drawIntPolygon(polygon, x + (width - 1) / 2.0, y + height - 1, 0, 
                    (width - 1) / 1000.0, (height - 1) / 1000.0, borderColor, fillColor);    
        }
    }
}
