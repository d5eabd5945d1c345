package RalriTia;

//
//A 1D ScaleRange represents a range of (min, max) values. It provide functions for
//mapping values to scaled positions, and vice-versa.
//
//It supports both linear scale and logarithmic scale.
//
class ScaleRange
{
    //
    //Constructor
    //
    ScaleRange() {
        //Just a linear scale
        setLinearRange(0, 100);
    }

    //
    //Set the scale range to the linear scale.
    //
    //@param min - minimum value
    //@param max - maximum value
    //
    void setLinearRange(double min, double max) {
        // Equal bounds are widened so scale does not divide by zero; 5..5 becomes
        // 4.99999..5.00001.
        if (min == max) {
            min -= 0.00001;
            max += 0.00001;
        }
        this.min = min; this.max = max; logScale = false; base = min;
        scale = 1 / (max - min);
    }

    //
    //Set the scale range to the logarithmic scale.
    //
    //@param min - minimum value
    //@param max - maximum value
    //
    void setLogRange(double min, double max) {
        // Equal bounds are widened by a relative factor so the ratio max/min is not 1 and scale
        // stays finite.
        if (min == max) {
            min *= 0.99999;
            max *= 1.00001;
        }
        this.min = min; this.max = max; logScale = true; base = min;
        // Positions run from 0 at min to 1 at max in log space; for 10..1000, the value 100 maps
        // to 0.5.
        scale = 1 / Math.log(max / min);
    }

    //
    //Convert from values to scaled position. 
    //
    //@param v - the value to it
    //@return the scaled position
    //
    double valueToPos(double v) {
        //The distance from base
        if (logScale && v / base <= 0)
            return (scale >= 0) ? 0 : 1;

        // Non-positive ratios are handled above, so the logarithm gets a positive argument here.
        // Linear example: range 0..100, v = 25 gives 0.25.
        return logScale ? (Math.log(v / base) * scale) : ((v - base) * scale);
    }

    //
    //Convert from scaled position to its value.
    //
    //@param pos - the scaled position
    //@return the value
    //
    double posToValue(double pos) {
        // Exact inverse of valueToPos for both scale types.
        return logScale ? (Math.exp(pos / scale) * base) : (pos / scale + base);
    }

    //
    //Get the maximum value of the range.
    //
    //@return the maximum value.
    //
    double getMax() { return max; }

    //
    //Get the minimum value of the range.
    //
    //@return the minimum value.
    //
    double getMin() { return min; }

    //
    //Store the range
    //
    private double min;
    private double max;

    //
    //Store the scale used for conversion between values and scaled positions
    //
    private boolean logScale;
    private double base;
    private double scale;
}
