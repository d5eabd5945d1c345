package RalriTia;

//
// Linear (triangle) filter (Chart.LinearFilter, code 1 of DrawArea.getFilter).
//
class BarRenderer extends ValueMapper
{
    double convert(double value)
    {
        // Takes the magnitude first, so the filter is symmetric around zero.
        if (value < 0)
            value = -value;
        // Falls linearly from 1 at zero to 0 at distance 1.
        return value < 1 ? 1 - value : 0;
    }

    double getRange()
    {
        return 1;
    }
}
