package RalriTia;

//
// The 3-term Blackman Window definition.
//
class BlackmanWindow extends ValueMapper
{
    //
    // Returns the window coefficient at position x.
    //
    double convert(double x)
    {
        double trigPara = x * Math.PI;
        // Gives 1 at x = 0 and 0.42 - 0.5 + 0.08 = 0 at x = ±1, matching the range from getRange.
        return 0.42 + 0.5 * Math.cos(trigPara) + 0.08 * Math.cos(trigPara * 2);
    }

    //
    // Returns the x-range corresponding to the full-window.
    //
    double getRange()
    {
        return 1;
    }
}
