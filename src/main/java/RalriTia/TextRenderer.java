/*
 * Even cubic weight 2|x|^3 - 3|x|^2 + 1 of a distance, falling from 1 at zero to 0 at 1.
 */
package RalriTia;

//
// Hermite filter (Chart.HermiteFilter, code 4 of DrawArea.getFilter).
//
class TextRenderer extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        return value < 1 ? (2 * value - 3) * value * value + 1 : 0;
    }

    double getRange()
    {
        return 1;
    }
}
