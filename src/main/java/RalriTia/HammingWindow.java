package RalriTia;

//
// The Hamming window mapping function
//
class HammingWindow extends ValueMapper
{
    //
    // Convert a point to a new value
    //
    double convert(double x) {
        // Equals 1 at x = 0 and 0.08 at x = +/-1, which matches getRange of 1.
        return 0.54 + 0.46 * Math.cos(x * Math.PI);
    }

    //
    // Returns how many pixel away the function is still close enough to zero that interpolating with this function
    // is meaningful.
    //
    double getRange() { return 1; }
}
