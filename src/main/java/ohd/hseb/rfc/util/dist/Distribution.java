package ohd.hseb.rfc.util.dist;

import java.io.Serializable;

import ohd.hseb.rfc.util.data.DataSet;

/**
 * Base of the parametric distributions: up to five parameters, an optional lower and upper bound
 * (-999.0 when unset) and the functions each distribution supplies.
 */
public abstract class Distribution implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Columns of a sample being fitted: the values and their empirical probabilities. */
    public static final int SAMPLE_VALUES = 0;
    public static final int SAMPLE_EMPIRICALS = 1;

    /**
     * Slots are indexed by each subclass's parameter constants; all five exist whether or not a
     * distribution uses them.
     */
    protected double[] _parameter = new double[5];
    /**
     * _has_lb and _has_ub tell a bound that was never set from one set to -999.0, which the bound
     * values alone cannot.
     */
    protected boolean _has_lb = false;
    protected boolean _has_ub = false;
    protected double _lowerbound = -999.0;
    protected double _upperbound = -999.0;

    public double getLowerBound() {
	return _lowerbound;
    }

    /** Sets the lower bound; the distribution then has one. */
    public void setLowerBound(double lb) {
	_lowerbound = lb;
	// Setting any value, -999.0 included, marks the bound present.
	_has_lb = true;
    }

    /** Returns cumulative probability for value */
    public abstract double functionCDF(double value);

    /** Returns probability density for value */
    public abstract double functionPDF(double value);

    /** Returns value at specified cumulative probability */
    public abstract double functionInverseCDF(double prob);

    /** Returns exceedance probability for value */
    public abstract double functionExceedance(double value);

    /** Fits the parameters to the data set; false when the data does not allow a fit. */
    public abstract boolean fitToData(DataSet data, double[] fitparms);
}
