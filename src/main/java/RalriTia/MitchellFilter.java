/*
 * Evaluates a symmetric piecewise-cubic weight from folded constant coefficients; it is zero from
 * |value| = 2 on, matching getRange.
 */
package RalriTia;

//
// Mitchell filter.
//
class MitchellFilter extends ValueMapper
{
    double convert(double value)
    {
        double B = (double)1 / 18;
        double C = (double)1 / 18;

        if (value < 0)
            value = -value;

        // At 0 this gives 1 - 1/9 ≈ 0.889; at 1 both pieces give about 0.0556, so the curve joins.
        if (value < 1)
            return (1.1666666666666667 * value - 3.0 + 0.6666666666666666 + 0.3333333333333333)
                * value * value + 1.0 - 0.1111111111111111;
        
        if (value < 2)
            return ((-0.38888888888888884 * value + 1.9999999999999998) * value + -3.333333333333333)
                * value + 0.4444444444444444 + 1.3333333333333333;
        
        return 0;
    }

    double getRange()
    {
        return 2;
    }
}
