package RalriTia;

///
/// RadialMapper converts a rectangular image into a sector image by scaling the image along y
/// depending on the x position.
///
class RadialMapper extends CoordMapper
{
    /// <summary>
    /// Constructs a RadialMapper object.
    /// </summary>
    /// <param name="length">The length of the radial. Negative values select arc mode.</param>
    /// <param name="start">The starting point for the radial in arc mode.</param>
    /// <param name="thickness">The thickness of the image.</param>
    RadialMapper(double length, int start, int thickness)
    {
        this.length = length;
        this.thickness = thickness;
        this.start = start;
    }

    ///
    /// Map (sx, sy) in the source image to (tx, ty) in the target image.
    ///
    /// @param sx, sy The position in the original image.
    /// @return The position in the warped image, scale X and scale factor.
    ///
    Vector2 map(int sx, int sy)
    {
        double r;
        if (length > 0)
            // Closed sector mode
            r = (length - sx) / length;
        else
            // Arc mode
            r = (length + start - sx) / length;

        if (r < 0)
            result.y = -1;    // The point is outside the sector
        else if (r == 0)
        {
            // The point is at the center of the sector, which is a point. We map this to the middle
            // point in the thickness dimension.
            result.y = thickness / 2;
            result.scaleY = thickness;
        }
        else
        {
            // The point is inside the sector.
            result.scaleY = 1 / r;
            // The band is squeezed by the factor r around the middle of the thickness. For
            // example, thickness 100 and r = 0.5 map sy = 25 to 0 and sy = 75 to 100.
            result.y = (sy - thickness * (1 - r) / 2) * result.scaleY;
        }

        result.x = sx;
        result.scaleX = 1;

        return result;
    }

    private double length;  // The length of the radial
    private int start;      // The starting point for the radial
    private int thickness;  // The thickness of the image
}
