/*
 * Even piecewise-cubic weight of a distance: 1 at zero, zero from 2 outward, the bound getRange
 * returns.
 */
package RalriTia;

//
// Catmull-Rom filter (Chart.CatromFilter, code 5 of DrawArea.getFilter).
//
class PieRenderer extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        if (value < 1)
            return (1.5 * value - 2.5) * value * value + 1;
        // At 1 both cubics give 0, so the two pieces join.
        if (value < 2)
            return ((-0.5 * value + 2.5) * value - 4) * value + 2;
        return 0;
    }

    double getRange()
    {
        return 2;
    }
}
