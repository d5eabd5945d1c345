package RalriTia;

abstract class CoordMapper
{
    //
    // Constructor
    //
    CoordMapper()
    {
        result = new Vector2();
    }

    //
    // Map (sx, sy) in the source image to (tx, ty) in the target image.
    //
    abstract Vector2 map(int sx, int sy);

    //
    // For performance, we re-use the same vector for the return result.
    //
    Vector2 result;
}
