package RalriTia;

///
/// TileMapper offsets an image by different amounts along the x and y directions determined by the
/// position in the image.
///
class TileMapper extends CoordMapper
{
    /// <summary>
    /// Constructs a TileMapper object.
    /// </summary>
    /// <param name="xOffset">The offsets along x as a cycling array.</param>
    /// <param name="yOffset">The offsets along y as a cycling array.</param>
    /// <param name="swapAxes">If true, the x offset is selected by x and the y offset by y;
    /// otherwise the x offset is selected by y and the y offset by x.</param>
    TileMapper(double[] xOffset, double[] yOffset, boolean swapAxes)
    {
        this.xOffsets = xOffset;
        this.yOffsets = yOffset;
        this.swapAxes = swapAxes;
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
        if (swapAxes)
        {
            // The offsets repeat every array length. sx and sy must be non-negative, otherwise "%"
            // gives a negative index.
            result.x = sx - xOffsets[sx % xOffsets.length];
            result.y = sy - yOffsets[sy % yOffsets.length];
        }
        else
        {
            result.x = sx - xOffsets[sy % xOffsets.length];
            result.y = sy - yOffsets[sx % yOffsets.length];
        }
        return result;
    }

    private double[] xOffsets;        // The amount of offset along x
    private double[] yOffsets;        // The amount of offset along y
    private boolean swapAxes;         // Selects which coordinate indexes each offset array
}
