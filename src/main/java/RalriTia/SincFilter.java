/*
 * Evaluates sin(πx)/(πx), returning its limit 1 at zero; getRange reports 4 as the extent.
 */
package RalriTia;

//
// Sinc interpolation.
//
class SincFilter extends ValueMapper
{
    double convert(double value)
    {
        //
        // Check for divide-by-zero
        //
        if (0 == value)
            return 1;

        double pi = Math.PI * value;
        return Math.sin(pi) / pi;
    }

    double getRange()
    {
        return 4;
    }
}
