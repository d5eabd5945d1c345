package RalriTia;

class LightingShader extends ColorMapper
{
    LightingShader(DrawArea d, int[] light, int[] gamma, int layerNo, double elevation,
        double zScale, int x, int y)
    {
        area = d;
        layer = layerNo;
        originX = x;
        originY = y;

        // Build lookup tables
        buildTables(light, gamma);

        // A negative zScale is replaced by 1.
        if (zScale < 0) zScale = 1;
        // Elevation is in degrees. For example, 90 degrees with zScale 1 gives sinScaled 4096 and
        // cosScaled 0.
        double angleRad = Math.toRadians(elevation);

        // Fixed-point values scaled by 4096 (12 bits).
        sinScaled = (int)Math.round(4096 * Math.sin(angleRad) / zScale);
        cosScaled = (int)Math.round(4096 * Math.cos(angleRad) / zScale);
    }

    int colorAt(int x, int y)
    {
        // >> binds before &, so the level wraps into 0..255 and repeats every 256 units. With
        // sinScaled 4096, x 300 past the origin gives level 44.
        return shadeWithLevel(x, y,
            ((x - originX) * sinScaled + (y - originY) * cosScaled) >> 12 & 0xff);
    }

    int shadeWithLevel(int x, int y, int level)
    {
        // Get the base color (the original color without shading)
        int base_color = area.getARGBColor(layer, x, y);
        int alpha = base_color & 0xff000000;
        // Pixels whose top byte is 0xFF are returned unshaded.
        if (alpha == 0xff000000) return base_color;

        int red = (base_color >> 16) & 0xff;
        int green = (base_color >> 8) & 0xff;
        int blue = base_color & 0xff;

        // Shade the color
        int add = addTable[level];
        int scale = scaleTable[level];

        // Scale is fixed point over 1024: scale 512 with add 0 turns 200 into 100. Results are
        // clamped to 0..255.
        return alpha |
            (MathUtil.clamp(0, (red * scale >> 10) + add , 255) << 16) |
                (MathUtil.clamp(0, (green * scale >> 10) + add , 255) << 8) |
                    MathUtil.clamp(0, (blue * scale >> 10) + add , 255);
    }

    //
    // Build the add and scale lookup tables for the 256 lighting levels. The values are
    // interpolated between the points given in the light array, adjusted by the gamma array if
    // it is given.
    //
    private void buildTables(int[] light, int[] gamma)
    {
        // Current position in lookup tables
        int i = 0;

        // The current interpolation space and interpolation lines
        int minR = 0, maxR = -1, len = 1, minA = 0, maxA = 0, minS = 0, maxS = 0;  

        // Add the 256 values to the 2 tables
        for (int r = 0; r < 256; ++r)
        {
            // Move to the next interpolation space if necessary
            if ((r > maxR) && (i + 4 <= light.length))
            {
                // Next position in table
                i += 2;

                // The current interpolation space
                minR = light[i - 2];
                // light holds (level, scale) pairs. A new pair is taken once r passes the segment
                // end and another pair remains, so levels past the last pair extrapolate the last
                // segment. A maxR of -1 forces the first pair at r = 0. With fewer than 4 entries
                // both tables stay 0.
                maxR = light[i];
                // len is at least 1, so two pairs sharing a level never divide by zero.
                len = Math.max(1, maxR - minR);    

                // For gamma
                if ((null != gamma) && (gamma.length >= (i + 2)))
                {
                    // Use the gamma values to determine the parameters of the interpolation lines
                    minS = (light[i - 1] * (1024 - gamma[i - 1])) >> 10;
                    // For example, light 1024 with gamma 512 gives scale 512 and add 127.
                    minA = (255 * gamma[i - 1]) >> 10;

                    maxS = (light[i + 1] * (1024 - gamma[i + 1])) >> 10;
                    maxA = (255 * gamma[i + 1]) >> 10;
                }
                else
                {
                    // Without gamma, a scale above 1024 is turned into an add value and a
                    // reduced scale.
                    minS = light[i - 1];
                    if (minS <= 1024)
                        minA = 0;
                    else
                    {
                        // For example, a scale of 2048 becomes add 128 and scale 512, so 255 still
                        // maps to 255 and 0 maps to 128.
                        minA = 255 - (255 * 1024) / minS;
                        minS = 1048576 / minS; 
                    }

                    maxS = light[i + 1];
                    if (maxS <= 1024)
                        maxA = 0;
                    else
                    {
                        // Same logic as the case for minA
                        maxA = 255 - (255 * 1024) / maxS;
                        maxS = 1048576 / maxS;
                    }
                }
            }

            addTable[r] = interpolate(minA, maxA, len, r - minR);
            scaleTable[r] = interpolate(minS, maxS, len, r - minR);
        }
    }

    //
    // Interpolate a point on a line.
    //
    // @param start the starting point of the line.
    // @param end the end point of the line
    // @param range the range (x difference) of the interpolation region.
    // @param delta the distance from the starting point to the interpolation position
    //
    // @return the point found by interpolation
    //
    private static final int interpolate(int start, int end, int range, int delta)
    {
        // result = start + delta * (end - start) / range
        // To avoid roundoff errors, we do this instead:
        //     result = (start * range + delta * (end - start) + 0.5 * range) / range
        //     result = (start * range + delta * end - delta * start + 0.5 * range) / range
        //     result = (start * (range - delta) + delta * end + 0.5 * range) / range
        return (start * (range - delta) + delta * end + (range / 2)) / range;
    }

    // Lookup tables used to shade the color values. The addTable stores the add values, and the
    // scaleTable stores the scale values (multiplied by 1024).
    int[] addTable = new int [256];
    int[] scaleTable = new int [256];

    // The sine and cosine of the elevation angle divided by zScale, scaled by 4096.
    int sinScaled;
    int cosScaled;

    // The origin of the shading
    int originX;
    int originY;

    // The drawing area and the current layer number
    DrawArea area;
    int layer;
}
