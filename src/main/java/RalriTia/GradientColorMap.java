package RalriTia;

class GradientColorMap extends ColorMapper
{
    //
    // Get the color of a pixel
    // @param x, y The position of the pixel.
    // @return The color of the pixel, as encoded of 0xAARRGGBB.
    //
    int colorAt(int x, int y)
    {
        // dx and dy are scaled by 4096, and ">> 12" removes that scale. t is the position in the
        // 0..255 lookup table.
        int t = ((x - x0) * dx + (y - y0) * dy) >> 12;
        if (repeat)
            return lut[t & 0xff];
        else
            return lut[(t < 0) ? 0 : ((t > 255) ? 255 : t)];
    }

    //
    // Constructor for a linear gradient at an angle.
    //
    // @param gradient The gradient defined as a list of offset and color
    // pairs.
    // @param angle The direction of the gradient in degrees.
    // @param scale The scaling factor of the gradient. Negative values mean 1.
    // @param x0, y0 Coordinate of an origin for the whole gradient.
    // @param repeat If true, the gradient repeats instead of being clamped
    // at both ends.
    //
    GradientColorMap(int gradient[], double angle, double scale, int x0, int y0, boolean repeat)
    {
        //
        // Build the gradient lut
        //
        buildGradient(gradient);

        //
        // Save the origin
        //
        this.x0 = x0;
        this.y0 = y0;

        //
        // Determine the rotated X, Y axes. The magnitude of the rotated X, Y axes should
        // be 4096 / scale.
        //
        if (scale < 0)
            scale = 1;
        double radAngle = Math.toRadians(angle);
        // The axis length is 4096 / scale. For example, scale 2 at angle 0 gives dx = 0 and dy =
        // 2048, so t grows by 0.5 per pixel in y.
        dx = (int)Math.round(4096 * Math.sin(-radAngle) / scale);
        dy = (int)Math.round(4096 * Math.cos(-radAngle) / scale);

        //
        // Record the repeat flag
        //
        this.repeat = repeat;
    }

    //
    // Constructor for a gradient along arbitrary path.
    //
    // @param x1, y1 The start point.
    // @param x2, y2 The end point.
    // @param gradient The gradient defined as a list of offset and color
    // pairs.
    // @param repeat If true, the gradient repeats instead of being clamped
    // at both ends.
    //
    GradientColorMap(int x1, int y1, int x2, int y2, int gradient[], boolean repeat)
    {
        //
        // Build the gradient lut
        //
        buildGradient(gradient);

        //
        // Set up the gradient direction along the line from (x1, y1) to (x2, y2).
        //
        setLine(x1, y1, x2, y2, repeat);
    }

    //
    // Constructor for a linear gradient from c1 to c2.
    // @param x1, y1 The start point.
    // @param x2, y2 The end point.
    // @param c1, c2 The start and end colors.
    // @param repeat If true, the gradient repeats instead of being clamped
    // at both ends.
    //
    GradientColorMap(int x1, int y1, int x2, int y2, int c1, int c2, boolean repeat)
    {
        //
        // Build the gradient lut
        //
        buildTwoColor(c1, c2);

        //
        // Set up the gradient direction along the line from (x1, y1) to (x2, y2).
        //
        setLine(x1, y1, x2, y2, repeat);
    }

    ///
    /// Helper method to set up the crossing axis used in calculating the color.
    ///
    private void setLine(int x1, int y1, int x2, int y2, boolean repeat)
    {
        //
        // Save the origin
        //
        x0 = x1;
        y0 = y1;

        //
        // Determine the squared length of the line
        //
        int dotp = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);

        //
        // Determine the unit X and unit Y for the line.
        //
        dx = (int)Math.round(((x2 - x1) * 4096.0 * 255.0) / dotp);
        dy = (int)Math.round(((y2 - y1) * 4096.0 * 255.0) / dotp);

        //
        // Record the repeat flag
        //
        this.repeat = repeat;
    }

    int x0;        // Origin of the gradient
    int y0;
    int dx;        // 4096-based unit X, Y along the gradient
    int dy;
    boolean repeat;    // True for repeating the gradient

    int lut[] = new int[256]; // The lookup table for gradient

    ///
    /// Build the color lookup table from a gradient.
    ///
    private void buildGradient(int gradient[])
    {
        //
        // Data to interpolate between two nodes
        //
        int color1 = 0;        // The starting color node
        int color2 = 0;        // The ending color node
        int f1 = 0;        // Offset of starting node
        int f2 = -1;        // Offset of ending node
        int fdiff = 1;        // Offset range (ie. f2 - f1, at least 1)
        int a1 = 0;            // The alpha component of startColor
        int r1 = 0;            // The Red component of startColor
        int g1 = 0;            // The Green component of startColor
        int b1 = 0;            // The Blue component of startColor
        int a2 = 0;            // The alpha component of endColor
        int r2 = 0;            // The Red component of endColor
        int g2 = 0;            // The Green component of endColor
        int b2 = 0;            // The Blue component of endColor

        //
        // Generate the lookup table between 0..255
        //
        int j = 0;
        for(int i = 0; i < 256; ++i)
        {
            // The gradient array holds pairs of offset and color. A new segment is loaded once i
            // passes its end offset and at least one more pair follows. After the last pair, the
            // final segment is extended, so its end colors are held.
            if ((i > f2) && ((j + 4) <= gradient.length))
            {
                //
                // We have exceeded ending offset, need to load the next node. Each node is an
                // offset followed by a color, and the ending node becomes the next starting node.
                //
                j += 2;
                f1 = gradient[j - 2];
                f2 = gradient[j];
                // At least 1, so that duplicate offsets do not divide by zero.
                fdiff = Math.max(1, f2 - f1);
                color1 = gradient[j - 1];
                color2 = gradient[j + 1];

                //
                // An opaque BLACK node takes the RGB components of the other node at full
                // opacity.
                //
                if (color1 == Chart.Transparent)
                    // First node has alpha = 255 and BLACK color - make RGB equals second node
                    color1 = 0xff000000 | (color2 & 0x00ffffff);

                if (color2 == Chart.Transparent)
                    // Last node has alpha = 255 and BLACK color - make RGB equals first node
                    color2 = 0xff000000 | (color1 & 0x00ffffff);

                //
                // Extract the alpha, Red, Green and Blue slots
                //
                a1 = ((color1 >> 24) & 0xff);
                r1 = ((color1 >> 16) & 0xff);
                g1 = ((color1 >> 8) & 0xff);
                b1 = (color1 & 0xff);
                a2 = ((color2 >> 24) & 0xff);
                r2 = ((color2 >> 16) & 0xff);
                g2 = ((color2 >> 8) & 0xff);
                b2 = (color2 & 0xff);
            }

            //
            // Fill the lut by interpolate between the alpha, Red, Green and Blue slots.
            //
            int f = Math.max(0, Math.min(fdiff, i - f1));

            int a = lerp(a1, a2, fdiff, f);
            int r = lerp(r1, r2, fdiff, f);
            int g = lerp(g1, g2, fdiff, f);
            int b = lerp(b1, b2, fdiff, f);

            // Combine into 0xAARRGGBB
            lut[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    ///
    /// Build the color lookup table from two color.
    ///
    private void buildTwoColor(int c1, int c2)
    {
        //
        // Extract the alpha, Red, Green and Blue slots
        //
        int a1 = ((c1 >> 24) & 0xff);
        int r1 = ((c1 >> 16) & 0xff);
        int g1 = ((c1 >> 8) & 0xff);
        int b1 = (c1 & 0xff);
        int a2 = ((c2 >> 24) & 0xff);
        int r2 = ((c2 >> 16) & 0xff);
        int g2 = ((c2 >> 8) & 0xff);
        int b2 = (c2 & 0xff);

        //
        // Generate the lookup table between 0..255
        //
        for(int i = 0; i < 256; ++i)
        {
            //
            // Fill the lut by interpolate between the alpha, Red, Green and Blue slots.
            //
            int a = lerp(a1, a2, 255, i);
            int r = lerp(r1, r2, 255, i);
            int g = lerp(g1, g2, 255, i);
            int b = lerp(b1, b2, 255, i);

            // Combine into 0xAARRGGBB
            lut[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    ///
    /// Interpolate between two component values with rounding.
    /// @param start, end The values at position 0 and at position range.
    /// @param range The length of the interpolation range.
    /// @param pos The position within the range.
    ///
    private static final int lerp(int start, int end, int range, int pos)
    {
        // Adding range / 2 rounds to the nearest value. For example, lerp(0, 255, 255, 128) gives
        // 128.
        return (start * (range - pos) + end * pos + range / 2) / range;
    }
}
