package RalriTia;

//
// Box filter (Chart.BoxFilter, code 0 of DrawArea.getFilter).
//
class LineRenderer extends ValueMapper
{
    double convert(double value)
    {
        if (value < 0)
            value = -value;
        // The boundary 0.5 counts as inside, which matches the range of 0.5.
        return value <= 0.5 ? 1 : 0;
    }

    double getRange()
    {
        return 0.5;
    }
}
