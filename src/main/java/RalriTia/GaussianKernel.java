/*
 * Maps a value v to a scaled Gaussian curve, exp(-2v²) times a fixed factor.
 */
package RalriTia;

//
// Gaussian Kernel
//
class GaussianKernel extends ValueMapper
{
    double getRange()
    {
	return 1.25;
    }

    double convert(double v)
    {
	double factor = Math.sqrt(0.6366197723675814);
	// At v = 0 the result equals the factor and falls toward zero as |v| grows.
	return Math.exp(-2 * v * v) * factor;
    }
};
