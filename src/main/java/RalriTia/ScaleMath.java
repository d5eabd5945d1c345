package RalriTia;

class ScaleMath extends TickGenerator
{
    //
    // Return the next tick value
    //
    double nextTick(double tickValue, double tickStep)
    {
	// Ticks are evenly spaced by adding the step.
	return tickValue + tickStep;
    }

    //
    // Find first tick starting from between min and max
    //
    double nextTickInRange(double min, double tickStep, double max, double firstTickStep)
    {
	// The first tick is aligned to max, not min. For example, min 3, max 10 and step 2 give 10 - 4
	// × 2 = 2.
	return max - Math.ceil((max - min) / firstTickStep) * firstTickStep;
    }
}
