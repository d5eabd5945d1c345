/*
 * Models the normal distribution, with its parameters stored in the inherited _parameter array at
 * MEAN and STDEV. The CDF and inverse CDF use closed polynomial and rational approximations rather
 * than numeric integration, and the density uses the exact formula. Both bounds are marked absent,
 * so functionCDF, unlike its sibling classes, never returns -999.0 for a missing lower bound.
 * functionExceedance is built on functionCDF, and fitting sets both parameters from the sample
 * moments.
 */
package ohd.hseb.rfc.util.dist;

import ohd.hseb.rfc.util.data.DataSet;

/**
 * Normal Distribution class.
 * 
 * f(x) = 1/(S * sqrt(2pi)) * exp(-(x-M)^2 / 2S^2)
 */

public class Normal extends Distribution {
    private static final long serialVersionUID = 1L;
    final String	CLASSNAME = "Normal";
    public static final int MEAN = 0;
    public static final int STDEV = 1;

    public Normal () {
	_has_ub = false;
	_has_lb = false;
	_upperbound = -999.0;
	_lowerbound = -999.0;
	_parameter [MEAN] = 0;
	_parameter [STDEV] = 1;
    }

    public Normal (double mean, double stdev) {
	_has_ub = false;
	_has_lb = false;
	_upperbound = -999.0;
 	_lowerbound = -999.0;
 	// A non-positive stdev is replaced with 1.0 and not rejected, because functionCDF and
 	// functionPDF divide by it.
 	if (stdev <= 0.0) {
 	    stdev = 1.0 ;
 	}
	_parameter [MEAN] = mean;
	_parameter [STDEV] = stdev;
    }

    /** Sets the parameter */
    public boolean setParameter (int index, double value) {
	// Indices 0 to 4 are accepted, but only STDEV is range-checked, so it stays strictly positive.
	if ((index<0)  || (index >= 5))
	    return false;
	if ((index == STDEV) && (value <= 0.0))
	    return false;
	_parameter [index] = value;
	return true;
    }

    /** Returns cumulative probability for value */
    public double functionCDF (double value)
    {
	double a = _parameter [MEAN];
	double b = _parameter [STDEV];
	double number = 0.0;
	double y;
	// Standardizes the value, then works with y = |z| so that a single upper-half formula serves
	// both tails. For example, value equal to the mean gives y = 0, so the bracket is 1 and number
	// = 1 - 0.5 = 0.5.
	double z = ((value-a)/b);
	if (z < 0.0)
	    y = (-1.0*z);
	else
	    y = z;
	number = (1.0-((0.5)*(Math.pow((1.0+(0.0498673470*(y))
				+(0.0211410061*(Math.pow(y,2.0)))
				+(0.0032776263*(Math.pow(y,3.0)))
				+(0.0000380036*Math.pow(y,4.0))
				+(0.0000488906*Math.pow(y,5.0))
				+(0.0000053830*Math.pow(y,6.0))) , -16.0))));
	// Clamps the result to [0.00001, 0.99999], so callers never see exactly 0 or 1.
	if (number < 0.00001)
	    number = 0.00001;
	if (number > 0.99999)
	    number = 0.99999;
	// Mirrors the result for values below the mean, using the symmetry of the distribution.
	if (z < 0.0)
	    return 1.0-number;
	else
	    return number;
    }

    /** Returns probability density for value */
    public double functionPDF (double value)
    {		
	double number = 0.0;
	double a = _parameter [MEAN];
	double b = _parameter [STDEV];
	number = ((1.0/(Math.sqrt(2.0*Math.PI)*(b)))*
		  (Math.exp((-1.0*(Math.pow((value-a),2.0))/
			     (2.0*(Math.pow((b),2.0)))))));
	// Replaces a density that underflows far out in the tails with 1e-20, so the result is never
	// exactly zero.
	if (number == 0.0)
	    number = Math.pow(10.0, -20.0);
	return number;
    }

    /** Returns value at specified cumulative probability */
    public double functionInverseCDF (double prob)
    {
	double a = _parameter [MEAN];
	double b = _parameter [STDEV];
	// Keeps the caller's probability, because prob is changed below and temp alone decides the
	// sign of the result.
	double temp = prob;
	double number;
	if (prob == 1.0)
	    prob-=Math.pow(10.0,-20.0);
	if (prob == 0.0)
	    prob+=Math.pow(10.0,-20.0);
	// Folds probabilities above one half onto the lower half. For example, 0.9 becomes 0.1, giving
	// t = sqrt(ln 100), about 2.146.
	if (prob > .5)
	    prob = 1.0 - prob;
	double t = Math.sqrt(Math.log(1.0/(prob*prob)));
	number = (t-((2.515517+(0.802853*t)+(0.010328*t*t))/
		     (1.0+(1.432788*t)+(0.189269*t*t)+(0.001308*Math.pow(t,3.0)))));
	if (temp < .5)
	    return ((b)*(-1.0*number) + (a));
	else if (temp == .5)
	    return (a);
	else if (temp > .5)
	    return ((b)*(number) + (a));
	// This line is reached only when prob is NaN, since every other value matches one of the
	// branches above.
	return (b)*(number) + (a);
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

    /** Estimates maximum likelihood normal parameters */
    private boolean estimateMaximumLikelihood (DataSet data) {
	_parameter [MEAN] = data.mean(SAMPLE_VALUES);
	_parameter [STDEV] = Math.sqrt(data.sampleVariance(SAMPLE_VALUES));
	return true;
    }

    /** Calculates parameters of distribution for comparison with 
	non-parametric data set using maximum likelihood method. */
    public boolean fitToData (DataSet data, double[] fitparms) {
	// The fitparms argument is ignored; the fit always uses the maximum likelihood moments of the
	// SAMPLE_VALUES variable.
	return estimateMaximumLikelihood(data);
    }

    /** Method Main for Testing. */
    public static void main (String [] argv) {
	// The test harness exercises LogLogistic, LogWeibull and Weibull, not Normal.
	LogLogistic loglog = new LogLogistic(2.0,2.0,1.0);
	LogWeibull logweib = new LogWeibull(2.0,2.0,1.0);
	Weibull weib = new Weibull(2.0,2.0,1.0);
	System.out.println("LogLogistic");
	System.out.println("Distribution of 2.5 is..." + loglog.functionCDF(2.5));
	System.out.println("Density of 2.5 is..." + loglog.functionPDF(2.5));
	System.out.println("Exceedance of 2.5 is..." + loglog.functionExceedance(2.5));
	System.out.println("Inverse CDF of 0.5 is..." + loglog.functionInverseCDF(0.5));
	System.out.println("LogWeibull");
	System.out.println("Distribution of 2.5 is..." + logweib.functionCDF(2.5));
	System.out.println("Density of 2.5 is..." + logweib.functionPDF(2.5));
	System.out.println("Exceedance of 2.5 is..." + logweib.functionExceedance(2.5));
	System.out.println("Inverse CDF of 0.5 is..." + logweib.functionInverseCDF(0.5));
	System.out.println("Weibull");
	System.out.println("Distribution of 2.5 is..." + weib.functionCDF(2.5));
	System.out.println("Density of 2.5 is..." + weib.functionPDF(2.5));
	System.out.println("Exceedance of 2.5 is..." + weib.functionExceedance(2.5));
	System.out.println("Inverse CDF of 0.5 is..." + weib.functionInverseCDF(0.5));			     
    }
}
