/*
 * Even weight sinc(x)·sinc(x/3) of a distance x, 1 at zero and 0 from 3 outward, matching
 * getRange.
 */
package RalriTia;

//
// Lanczos filter, three lobes (Chart.LanczosFilter, code 8 of DrawArea.getFilter).
//
class GridRenderer extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        // Zero is handled apart because the formula below divides by pi squared.
        if (value == 0)
            return 1;
        if (value >= 3)
            return 0;
        double pi = Math.PI * value;
        return 3 * Math.sin(pi) * Math.sin(pi / 3) / (pi * pi);
    }

    double getRange()
    {
        return 3;
    }
}
