package ohd.hseb.rfc.util.dist;

import ohd.hseb.rfc.util.data.DataSet;

/**
 * Weibull Distribution.
 * 
 * F(x) = 1 - exp{-[(x-shift)/scale]^shape}
 */

public class Weibull extends LogWeibull {
    private static final long serialVersionUID = 1L;

    /**
     * The parameters, bounds, setParameter and functionExceedance are LogWeibull's; only the
     * functions of x differ, taking x - shift where LogWeibull takes log(1 + x - shift).
     */
    public Weibull (double scale, double shape, double shift) {
	super(scale, shape, shift);
    }

    /** Returns cumulative probability for value; 0 below the shift. */
    public double functionCDF (double value)
    {
	// The lower bound is where fitToData puts the shift; below it pow would give NaN for a
	// fractional shape.
	if (value < getLowerBound())
	    return 0.0;
	return 1.0 - Math.exp(-1.0 * Math.pow((value - _parameter[SHIFT]) / _parameter[SCALE], _parameter[SHAPE]));
    }

    /** Returns probability density for value */
    public double functionPDF (double value)
    {
	double a = _parameter [SCALE];
	double b = _parameter [SHAPE];
	double z = (value - _parameter [SHIFT]) / a;
	// Left of the shift z is negative, and the density there is 0.
	if (z < 0.0)
	    return 0.0;
	return (b/a) * Math.pow(z, b-1.0) * Math.exp(-1.0 * Math.pow(z, b));
    }

    /** Returns value at specified cumulative probability; -999.0 at or beyond 0 and 1. */
    public double functionInverseCDF (double prob)
    {
	if (prob >= 1.0 || prob <= 0.0)
	    return -999.0;
	// E.g. scale 2, shape 1, shift 0 and prob 0.5 give 2 * log 2 = 1.386.
	return _parameter [SCALE] * Math.pow(-1.0 * Math.log(1.0-prob), 1.0/_parameter [SHAPE]) + _parameter [SHIFT];
    }

    /**
     * Fits scale and shape by least squares of log(x - shift) on log(-log(1 - F)), whose slope is
     * 1/shape and intercept log(scale). The shift is fitparms[0], or 0 when fitparms is null; it
     * must lie below every sample value, and every value and probability must be present with
     * the probabilities strictly inside (0, 1).
     */
    public boolean fitToData (DataSet data, double [] fitparms) {
	double shift = (fitparms == null || fitparms.length < 1) ? 0.0 : fitparms[0];
	int samplevar = data.getFitSampleVariable();
	int empvar = data.getFitCDFVariable();
	if (samplevar < 0 || empvar < 0 || samplevar == empvar)
	    return false;
	// The logs below need every value above the shift and every probability strictly between 0 and
	// 1.
	if (shift >= data.getSmallest(samplevar) || data.isAnyVariableDataMissing(samplevar) ||
	    data.isAnyVariableDataMissing(empvar) || data.getSmallest(empvar) <= 0.0 || data.getLargest(empvar) >= 1.0)
	    return false;
	// Column 0 holds log(-log(1 - F)) and column 1 holds log(x - shift), so the regression below
	// fits column 1 on column 0.
	DataSet samples = new DataSet(data.getSampleSize(), 2);
	for (int i = 0; i < data.getSampleSize(); i++)
	    samples.addSample(new double[] {Math.log(-1.0 * Math.log(1.0 - data.getValue(i, empvar))),
					    Math.log(data.getValue(i, samplevar) - shift)});
	int n = samples.getSampleSize();
	double coeff = (samples.sumProduct(SAMPLE_VALUES, SAMPLE_EMPIRICALS) - n*samples.mean(SAMPLE_VALUES)*samples.mean(SAMPLE_EMPIRICALS))/
	    (samples.sumSquares(SAMPLE_VALUES) - n*Math.pow(samples.mean(SAMPLE_VALUES),2.0));
	_parameter [SCALE] = Math.exp(samples.mean(SAMPLE_EMPIRICALS) - coeff*samples.mean(SAMPLE_VALUES));
	// The fitted line is log(x - shift) = log(scale) + (1/shape) log(-log(1 - F)).
	_parameter [SHAPE] = 1.0/coeff;
	_parameter [SHIFT] = shift;
	setLowerBound(shift);
	return true;
    }
}
