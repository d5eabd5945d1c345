package RalriTia;

//
// A radial color map whose color depends on the scaled distance from a center
// point.
//
class RadialFalloff extends GradientColorMap
{
    //
    // Create a circular falloff color map using a palette.
    //
    RadialFalloff(int[] palette, int x0, int y0, int diameter, int degree, boolean
        repeat)
    {
        super(palette, 0, 1, x0, y0, repeat);
        buildTwoColor(diameter, degree);
    }

    //
    // Create a circular falloff color map using two colors.
    //
    RadialFalloff(int x0, int y0, int diameter, int degree, int startColor,
        int endColor, boolean repeat)
    {
        super(x0, y0, x0 + 256, y0, startColor, endColor, repeat);
        buildTwoColor(diameter, degree);
    }

    //
    // Sets the x and y scale factors.
    //
    private void buildTwoColor(int diameter, int degree)
    {
        //
        // The scale factors are in 12-bit fixed point, so that a distance of one
        // diameter (or degree) maps to 255.
        //
        dx = (int)Math.round(1044480.0 / diameter);
        // 1044480 is 255 * 4096. E.g. diameter 100 gives dx = 10445, so a point 100 pixels out
        // maps to (100 * 10445) >> 12 = 255.
        dy = (int)Math.round(1044480.0 / degree);
    }

    //
    // Maps an (x, y) point to an index in the lookup table (a number between 0 and
    // 255).
    //
    int colorAt(int x, int y)
    {
        //
        // The following calculates (x - x0) * dx and (y - y0) * dy, removing the
        // 12-bit fixed point scaling.
        //
        x = ((x - x0) * dx) >> 12;
        y = ((y - y0) * dy) >> 12;

        //
        // Approximate sqrt of the squared distance piecewise to find the table
        // index.
        //
        int rr = x * x + y * y;
        // Each band draws a straight line through sqrt over that band, and the divisor doubles
        // from band to band. E.g. rr = 255 gives (255 + 140) / 24 = 16, against sqrt(255) of about
        // 15.97.
        if (rr < 256)
        {
            if (rr < 16)
            {
                if (rr < 4)
                    return lut[(rr + 1) / 2];

                return lut[(rr + 11) / 6];
            }
            if (rr < 64)
                return lut[(rr + 38) / 12];

            return lut[(rr + 140) / 24];
        }

        if (rr < 4096)
        {
            if (rr < 1024)
                return lut[(rr + 536) / 48];

            return lut[(rr + 2096) / 96];
        }

        // E.g. rr from 4096 to 16383 maps to indexes 64 to 128.
        if (rr < 16384)
            return lut[(rr + 8288) / 192];

        // The bound sits just below 255 squared (65025), so the bands top out at index 254 and
        // lut[255] is reached only beyond it. With repeat, the index wraps every 256 units, giving
        // rings.
        if (rr < 64960)
            return lut[(rr + 32960) / 384];

        //
        // Beyond the radius, the color is always the last color. Only calculate
        // sqrt(rr) when repeating is required.
        //
        return (repeat ? lut[(int)Math.sqrt(rr) & 0xff] : lut[255]);

    }
}
