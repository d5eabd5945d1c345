/*
 * Evaluates a symmetric piecewise-cubic weight that is nonzero only while |value| < 2, the extent
 * getRange reports.
 */
package RalriTia;

//
// B-Spline filter.
//
class BSplineFilter extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        if (value < 1)
            return (0.5 * value - 1) * value * value + (double)2 / (double)3;
        if (value < 2)
        {
            value -= 2;
            // With value shifted by 2, 1.5 becomes -0.5, giving 0.125 / 6.
            return -(value * value * value) / 6;
        }
        return 0;
    }

    double getRange()
    {
        return 2;
    }
}
