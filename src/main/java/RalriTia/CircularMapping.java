package RalriTia;

//
// Represents a mapping from a rectangular coordinate to a circular coord. 
//
class CircularMapping extends CoordMapper
{
    //
    // Constructor. Takes the outer width and height and the inner width and height.
    //
    CircularMapping(double outerWidth, double outerHeight, int innerWidth, int innerHeight)
    {
        // The outer size may be fractional, while the inner half sizes come from integers
        // converted to double.
        outerHalfWidth = outerWidth / 2;
        outerHalfHeight = outerHeight / 2;
        innerHalfWidth = innerWidth / 2.0;
        innerHalfHeight = innerHeight / 2.0;

        //
        // Pre-compute values for speed
        //
        if (outerHalfHeight > innerHalfHeight)
            yScale = innerHalfHeight / Math.asin(innerHalfHeight / outerHalfHeight);
        else
            yScale = 2 * innerHalfHeight / Math.PI;
        // At equal sizes, asin(1) gives the same 2 * half / PI as the else branch; larger inner
        // sizes would make asin return NaN.
        if (outerHalfWidth > innerHalfWidth)
            xScale = innerHalfWidth / Math.asin(innerHalfWidth / outerHalfWidth);
        else
            xScale = 2 * innerHalfWidth / Math.PI;
        lastRow = -1;

        result.scaleX = 1;
        result.scaleY = 1;
    }

    //
    // Convert from actual image coord to circular mapped coord.
    //
    Vector2 map(int x, int y)
    {
        // Row values are cached, so calls that sweep one row at a time compute asin and cos once
        // per row.
        if (y != lastRow)
        {
            lastRow = y;
            double sinValue = (innerHalfHeight - y) / outerHalfHeight;
            // Rows outside the outer ellipse get -1, meaning no source point.
            if ((sinValue < -1) || (sinValue > 1))
                mappedY = -1;
            else
            {
                double theta = Math.asin(sinValue);			
                mappedY = innerHalfHeight - yScale * theta;
                xExtent = outerHalfWidth * Math.cos(theta);
            }
        }

        // The shared result object is filled and returned on every call, so its values are
        // overwritten by the next call.
        if (!((result.y = mappedY) < 0))
        {
            result.x = -1;
            double sinValue = (innerHalfWidth - x) / xExtent;
            // A column outside the row's extent leaves result.x at -1.
            if (!(sinValue < -1) && !(sinValue > 1))
                result.x = innerHalfWidth - xScale * Math.asin(sinValue);
        }
        return result;
    }

    private double outerHalfWidth;
    private double outerHalfHeight;
    private double innerHalfWidth;
    private double innerHalfHeight;
    private double yScale;
    private double xScale;
    private int lastRow;
    private double xExtent;
    private double mappedY;
}
