/*
 * Even piecewise-quadratic weight of a distance, zero from 1.5 outward, the bound getRange
 * returns.
 */
package RalriTia;

//
// Quadratic filter (Chart.QuadraticFilter, code 2 of DrawArea.getFilter).
//
class AreaRenderer extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        if (value < 0.5)
            return 0.75 - value * value;
        // At 0.5 both pieces give 0.5, so they join without a step.
        if (value < 1.5)
            return 0.5 * (value - 1.5) * (value - 1.5);
        return 0;
    }

    double getRange()
    {
        return 1.5;
    }
}
