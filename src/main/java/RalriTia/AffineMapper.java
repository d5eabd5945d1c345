package RalriTia;

class AffineMapper extends CoordMapper
{
    //
    // Constructor
    // The affine coefficients are given as the rows of a 2x3 matrix.
    //
    AffineMapper(double m00, double m01, double m02,
        double m10, double m11, double m12)
    {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        // The scale factors are the lengths of the matrix rows.
        result.scaleX = Math.sqrt(m00 * m00 + m01 * m01);
        result.scaleY = Math.sqrt(m10 * m10 + m11 * m11);
    }

    //
    // Map (sx, sy) in the source image to (tx, ty) in the target image
    // using the affine transform.
    //
    Vector2 map(int sx, int sy)
    {
        // The shared result object is overwritten on every call.
        result.x = m00 * sx + m01 * sy + m02;
        result.y = m10 * sx + m11 * sy + m12;
        return result;
    }

    private double m00;
    private double m01;
    private double m02;
    private double m10;
    private double m11;
    private double m12;
}
