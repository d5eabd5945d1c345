package RalriTia;

///
/// SphereMapper converts a rectangular image into a sphere image.
///
class SphereMapper extends CoordMapper
{
    //
    // Constructor
    // @param sphereDiameter The sphere's diameter in pixels. This is used to determine the
    // refraction pattern.
    // @param drawHeight The height of the sphere in pixels.
    //
    SphereMapper(double sphereDiameter, int drawHeight)
    {
        double radius = sphereDiameter / 2;
        double middlePoint = drawHeight / 2.0;
        // The vertical scale is chosen so that the arcsine profile spans the drawing height.
        double curvedToFlatRatio = (radius > middlePoint) ?
            (middlePoint / Math.asin(middlePoint / radius)) :
            (2 * middlePoint / Math.PI);

        //
        // Compute the x-offset of every row in the image
        //
        rowOffsets = new double[drawHeight];
        for(int i = 0; i < drawHeight; ++i)
        {
            double dy = middlePoint - i;

            // -1 marks rows outside the sphere.
            if ((dy / radius < -1) || (dy / radius > 1))
                //
                // This scanline lies outside the boundaries of the sphere
                //
                rowOffsets[i] = -1;
            else
            {
                //
                // This scanline lies within the boundaries of the sphere
                //
                rowOffsets[i] = middlePoint - curvedToFlatRatio * Math.asin(dy / radius);
            }
        };

        result.scaleX = 1;
        result.scaleY = 1;
    }

    ///
    /// Map (sx, sy) in the source image to (tx, ty) in the target image.
    ///
    /// @param sx, sy The position in the original image.
    /// @return The position in the warped image, scale X and scale factor.
    ///
    Vector2 map(int sx, int sy)
    {
        // The row offsets are indexed by sx, which must be in 0..drawHeight-1. A negative offset
        // returns at once, with x negative and y left from the previous call.
        if ((result.x = rowOffsets[sx]) < 0)
            return result;
        result.y = sy;
        return result;
    }

    private double rowOffsets[];        // The array of row offsets
}
