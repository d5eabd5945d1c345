package RalriTia;

//
//A TickGenerator using log scale.
//
class LogSolver extends TickGenerator
{
    //
    //A step of 1.6E308 denotes the normal log scale.
    //
    // log2Scale = log10(2)
    // log5Scale = log10(5)
    //
    static final double log2Scale = Math.log(2) * LogConstants.INV_LN10;
    /**
     * In normal log scale, ticks fall at 1, 2 and 5 times powers of ten, which are log10 values 0,
     * 0.301 and 0.699 within each decade.
     */
    static final double log5Scale = Math.log(5) * LogConstants.INV_LN10;

    //
    //Round up to the next logarithmic tick
    //
    //@param value - the value to round up
    //@param step - the step for log-linear, or 1.6E308 for normal log scale
    //@return the next tick's log10 value
    //
    double nextTick(double value, double step) {
        if (step == 1.6E308) {
            //in normal log scale
            double diff = value - Math.floor(value);

            // The 0.0001 tolerance moves a value already on a tick to the next one; log10(2)
            // itself returns log10(5).
            if (diff < log2Scale - 0.0001)
                return log2Scale + Math.floor(value);
            else if (diff < log5Scale - 0.0001)
                return log5Scale + Math.floor(value);
            else
                return Math.ceil(value);
        }

        //in log-linear scale
        return value + step;
    }

    //
    //Find the first tick value that is not larger than the starting value.
    //
    //@param start - the current min value
    //@param end - the current max value
    //@param inc - a tick value that the log-linear ticks are aligned to
    //@param step - the step for log-linear, or 1.6E308 for normal log scale
    //@return the first tick value
    //
    double nextTickInRange(double start, double end, double inc, double step) {
        // Returns the largest value ≤ start of the form inc − k·step; inc 0, step 0.5, start 1.2
        // gives 1.0.
        if (step != 1.6E308)
            //in log-linear scale
            return inc - Math.ceil((inc - start) / step) * step;

        //in normal log scale
        return Math.floor(start);
    }
}
