package RalriTia;

class ImageText extends TTFText
{
    private DrawArea area;
    private DrawArea image;

    ImageText(DrawArea a, String imageFileName, int width, int height)
    {
        area = a;
        image = null;

        if (!MathUtil.isEmpty(imageFileName))
        {
            String key = null;
            // Images whose names start with "*" skip the cache both for reading and for storing.
            if (imageFileName.charAt(0) == '*')
            {
                //
                // A leading "*" means the image is not cached. The "*" is removed from
                // the file name.
                //
                imageFileName = imageFileName.substring(1);
            }
            else
            {
                //
                // Key for searching the image cache
                //
                key = imageFileName + ":" + width + "," + height;
                image = area.getCachedArea(key);
            }

            if (image == null)
            {
                image = area.createBlankArea(1, 1);
                image.load(imageFileName);

                //
                // Check for target size
                //
                if (((width != -1) && (width != image.getWidth())) || ((height != -1) && (height != image.getHeight())))
                {
                    if (width == -1)
                        //
                        // scale keeping height/width ratio
                        //
                        width = (int)Math.round((double)(image.getWidth()) * height / image.getHeight());
                    if (height == -1)
                        //
                        // scale keeping height/width ratio
                        //
                        height = (int)Math.round((double)(image.getHeight()) * width / image.getWidth());

                    image.resize(width, height);
                }

                //
                // Save in cache if using cache
                //
                if (key != null)
                    area.putCachedArea(key, image);
            }
        }
        else
        {
            //
            // No image file - use an empty image of the given size.
            //
            image = area.createBlankArea(Math.max(1, width), Math.max(1, height));
        }
    }

    //
    // Width of text
    //
    public int getWidth()
    {
        return image.getWidth();
    }

    //
    // Height
    //
    public int getHeight()
    {
        return image.getHeight();
    }

    //
    // Line height
    //
    public int getLineHeight()
    {
        return getHeight();
    }
    
    //
    // Line distance
    //
    public int getLineDistance()
    {
        return getHeight();
    }

    //
    // Ascender
    //
    public int getAscender()
    {
        return getHeight();
    }

    //
    // Descender
    //
    public int getDescender()
    {
        return 0;
    }

    //
    // Draw the text
    //
    public void draw(int x, int y, int c, int angle)
    {
        drawOn(area, x, y, c, angle);
    }

    //
    // Draw on a given DrawArea
    //
    void drawOn(DrawArea d, int x, int y, int c, int angle)
    {
        d.merge(image, x, y, angle, 0);
    }

    //
    // Find if the TTFText is wider than the width, and starts a new line
    //
    boolean startLayout(int width, int angle, int backColor)
    {
        //
        // An image is one solid entity. It can never be broken into lines.
        //
        return false;
    }

    //
    // Get the next line
    //
    TTFText getNextLine()
    {
        return null;
    }

    //
    // Display in debugging format
    //
    public String toString()
    {
        return "(Image, w=" + getWidth() + ", h=" + getHeight() + ")";
    }
}
