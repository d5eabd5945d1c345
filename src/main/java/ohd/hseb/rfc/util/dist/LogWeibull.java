package ohd.hseb.rfc.util.dist;

import ohd.hseb.rfc.util.data.DataSet;

/**
 * Log-Weibull Distribution.
 * 
 * F(x) = 1 - exp{-[log(1+x-shift)/scale]^shape}
 */

public class LogWeibull extends Distribution {
    private static final long serialVersionUID = 1L;
    final String	CLASSNAME = "LogWeibull";

    public final int	SCALE  = 0;
    public final int	SHAPE  = 1;
    public final int	SHIFT  = 2;

    public LogWeibull () {
	_has_ub = false;
	_upperbound = -999.0;
	setLowerBound(0.0);
	_parameter [SCALE] = 1.0;
	_parameter [SHAPE] = 2.0;
	_parameter [SHIFT] = 0.0;
    }

    /**
     * A negative scale or shape is replaced by the default 1.0 or 2.0 rather than rejected, and
     * the shift also becomes the lower bound.
     */
    public LogWeibull (double scale, double shape, double shift) {
	_has_ub = false;
	_upperbound = -999.0;
	if (scale < 0.0)
	    scale =  1.0;
	if (shape < 0.0)
	    shape =  2.0;
	setLowerBound(shift);
	_parameter [SCALE] = scale;
	_parameter [SHAPE] = shape;
	_parameter [SHIFT] = shift;
    }

    /** Sets parameter */
    public boolean setParameter(int index, double value) {
	if ((index<0) || (index >= 5))
	    return false;
	// Scale and shape must be non-negative; the shift may take any value.
	if ((index == SCALE) || (index == SHAPE)) {
	    if (value < 0.0)
		return false;
	}
	_parameter [index] = value;
	if (index == SHIFT)
	    setLowerBound(value);
	return true;
    }

    /** Returns cumulative probability for value */
    public double functionCDF (double value)
    {
	double temp;
	double nlb = getLowerBound();
	if (nlb == -999.0 || !_has_lb)
	    return -999.0;
	if (value < nlb)
	    return 0.0;
	try {
	    temp = (1.0 - (Math.exp(-1.0 * 
				    (Math.pow(
					      ((Math.log(value+1.0 -_parameter[SHIFT]))/_parameter[SCALE]), _parameter [SHAPE]))
				    )));
	} catch (ArithmeticException except) {
	    return -999.0;
	};
	// Exact 0 and 1 are pulled inside so the result stays valid input for functionInverseCDF. With
	// scale 2, shape 2, shift 1: 1 - exp(-(log 2.5 / 2)^2) = 0.1893.
	if (temp==1.0)
	    temp = 0.99999;
	if (temp==0.0)
	    temp = 0.00001;
	return temp;
    }

    /** Returns probability density for value */
    public double functionPDF (double value)
    {
	double temp;
	double a = _parameter [SCALE];
	double b = _parameter [SHAPE];
	double g = _parameter [SHIFT];
	try {
	    temp = (b/a) * (1.0 / (value + 1.0 - g)) *
		Math.pow((Math.log(value+1.0-g) / a), (b-1.0)) *
		Math.exp(-1.0 * (Math.pow((Math.log(value+1.0-g)/a), b)));
	} catch (ArithmeticException except) {
	    return -999.0;
	}
	return temp;
    }

    /** Returns value at specified cumulative probability */
    public double functionInverseCDF (double prob)
    {
	double temp;
	// Both ends map to an infinite value, so they return -999.0. With scale 2, shape 2, shift 1:
	// exp(2 * 0.6931^(1/2)) - 1 + 1 = 5.286.
	if (prob >= 1.0 || prob <= 0.0)
	    return -999.0;
	try {
	    temp = Math.exp(_parameter [SCALE] * 
			    (Math.pow((-1.0 * (Math.log(1.0-prob))),(1.0/_parameter [SHAPE])))) -1.0 +_parameter [SHIFT];
	} catch (ArithmeticException except) {
	    return -999.0;
	}
	return temp;
    }

    /** Returns exceedance probability for value */
    public double functionExceedance (double value)
    {
	double temp = functionCDF(value);
	if (temp == -999.0)
	    return -999.0;
	else
	    return (1.0-temp);
    }

    /*------------private functions------------*/

    /** Estimates regression parameters */
    private boolean estimateRegression (DataSet data, double shift) {
	/* DataSet containing regression coordinates */
	DataSet samples;
	/* indices in the dataset for the fit sample values and cdf */
	int samplevar = data.getFitSampleVariable();
	int empvar = data.getFitCDFVariable();
	if (samplevar < 0 || empvar < 0 || samplevar == empvar)
	    return false;
	// The shift may not exceed the smallest sample, which keeps x + 1 - shift at or above 1 under
	// the logs.
	if (shift > data.getSmallest(samplevar))
	    return false;
	if (data.isAnyVariableDataMissing(samplevar) || 
	    data.isAnyVariableDataMissing(empvar)) {
	    return false;
	}
	// Empirical probabilities must lie strictly inside (0, 1) or log(-log(1 - F)) is infinite.
	if (data.getSmallest(empvar) <= 0.0 || data.getLargest(empvar) >= 1.0)
	    return false;
	int j =0;
	/* returns data ptr to first record */
	data.resetPtr();
	/* create regression dataset */
	samples = createRegressDataSet(data, shift);
	// Least-squares slope of log(log(1 + x - shift)) on log(-log(1 - F)). That relation is
	// log(scale) + log(-log(1 - F))/shape, so the slope is 1/shape and the intercept is
	// log(scale).
	double coeff = (samples.sumProduct(SAMPLE_VALUES, SAMPLE_EMPIRICALS) - samples.getSampleSize()*
		    samples.mean(SAMPLE_VALUES)*samples.mean(SAMPLE_EMPIRICALS))/
	    (samples.sumSquares(SAMPLE_VALUES) - samples.getSampleSize()*
	     Math.pow(samples.mean(SAMPLE_VALUES),2.0));
	double con = samples.mean(SAMPLE_EMPIRICALS) - coeff*samples.mean(SAMPLE_VALUES);
	_parameter [SCALE] = (Math.exp(con));
	_parameter [SHAPE] = (1.0/(coeff));
	_parameter [SHIFT] = (shift);
	/* returns data ptr to first record */
	data.resetPtr();
	return true;
    }

    /** Creates regression DataSet */
    private DataSet createRegressDataSet (DataSet data, double shift) {
	DataSet newdata = new DataSet(data.getMaximumSampleSize(), data.getNumberOfVariables());
	int j = 0;
	boolean notatend = true;
	double[] asample = new double[2];
	int samplevar = data.getFitSampleVariable();
	int empvar = data.getFitCDFVariable();
	/* returns data ptr to first record */
	data.resetPtr();
	while (notatend) {
	    // Records whose sample value is -999.0 are skipped and add no row.
	    if (data.getCurrentValue(samplevar) == -999.0) {
		notatend = data.next();
		continue;
	    }
	    asample = new double[2];
	    asample[SAMPLE_VALUES] = Math.log(Math.log(1.0/(1.0-data.getCurrentValue(empvar))));
	    asample[SAMPLE_EMPIRICALS] = Math.log((Math.log(data.getCurrentValue(samplevar)+1.0-shift)));
	    newdata.addSample(asample);
	    notatend = data.next();
	}
	return newdata;
    }

    /** Calculates parameters of distribution for comparison with 
	non-parametric data set using the regression model. Assumes 
	a minimum shift parameter to ensure convergence */
    public boolean fitToData (DataSet data, double [] fitparms) {

	/* for empirical distribution parameters */
	if (fitparms == null)
	    return estimateRegression(data, 0.0);
	// With fitparms null the regression runs once with shift 0; otherwise fitparms[0] is the low
	// end of the shift search and must exist.
	if (fitparms.length < 1)
	    return false;
	double smallestshift = fitparms[0];
	int j = 0;

	/* returns data ptr to first record */
	data.resetPtr();
	/* the increments used for the shift parameter */
	double lower = 0.0;
	double higher = 0.0;
	/* mean squared errors found for shift values */
	double lowermse = 0.0;
	double highermse = 0.0;
	/* indices in the dataset for the fit sample values and cdf */
	int samplevar = data.getFitSampleVariable();
	int empvar = data.getFitCDFVariable();
	if (samplevar < 0 || empvar < 0 || samplevar == empvar)
	    return false;
	/* use golden search method to find the shift that 
	   minimizes the mse of the fit */
	double min = smallestshift;
	double max = data.getSmallest(samplevar);
	if (min > max)
	    return false;
	// Golden-section search on the shift, stopping once the bracket is at most 0.001 wide. A probe
	// of 0.0 means not yet evaluated, and the surviving probe is reused with its MSE, so only one
	// new regression runs per pass.
	while ((max-min) > .001)
	    {
		data.resetPtr();
		if (lower == 0.0) {
		    lower = max-.618*(max-min);
		    if (!estimateRegression(data,lower))
			return false;
		    // meanSquaredError is given this distribution, so it must follow the
		    // estimateRegression call for this shift.
		    lowermse = data.meanSquaredError(samplevar, empvar, this);
		}
		if (higher == 0.0) {
		    higher = min+.618*(max-min);
		    if (!estimateRegression(data,higher))
			return false;
		    highermse = data.meanSquaredError(samplevar, empvar, this);
		}
		if (lowermse <= highermse) {
		    max = higher;
		    higher = lower;
		    lower = 0.0;
		    highermse = lowermse;
		}
		else {
		    min = lower;
		    lower = higher;
		    higher = 0.0;
		    lowermse = highermse;
		}
	    }
	return true;
    }

    /** Method Main for Testing. */
    public static void main (String [] argv) {
	LogLogistic loglog = new LogLogistic(2.0,2.0,1.0);
	System.out.println("Distribution of 3.0 is..." + loglog.functionCDF(3.0));
	System.out.println("Density of 2.5 is..." + loglog.functionPDF(2.5));
	System.out.println("Exceedance of 2.5 is..." + loglog.functionExceedance(2.5));
	System.out.println("Inverse CDF of 0.5 is..." + loglog.functionInverseCDF(0.5));
    }
}
