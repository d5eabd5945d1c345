package ohd.hseb.rfc.util.data;

import java.io.Serializable;
import java.util.Arrays;

import ohd.hseb.rfc.util.dist.Distribution;

/**
 * A table of doubles: samples (rows) by variables (columns), with a cursor over the samples.
 * -999.0 is the missing value; the statistics leave missing values out. Only the first
 * getSampleSize() rows of the getMaximumSampleSize() allocated are in use; unused cells hold
 * -999.0.
 *
 * Comparison codes used by extractSubset and countValues: -2 is <, -1 is <=, 0 is ==, 1 is >=
 * and 2 is >, each comparing a sample's value against the given value.
 */
public class DataSet implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Missing is tested by exact equality throughout, so a computed value merely near -999.0
     * counts as present.
     */
    private static final double MISSING = -999.0;

    /** _data[sample][variable] */
    private double[][] _data;
    private int _numberOfVariables;
    private int _sampleSize;
    private int _ptr;
    private boolean _makeRowsVariables;

    /** The columns that distribution fits read; createCDF sets them. */
    private int _fitSampleVariable = Distribution.SAMPLE_VALUES;
    private int _fitCDFVariable = Distribution.SAMPLE_EMPIRICALS;

    public DataSet()
    {
        initialize(0, 0, false);
    }

    public DataSet(int maxSamples, int numVariables)
    {
        initialize(maxSamples, numVariables, false);
    }

    /**
     * makeRowsVariables is kept with the table and handed on by getMakeRowsVariables; it does not
     * change what any member returns.
     */
    public DataSet(int maxSamples, int numVariables, boolean makeRowsVariables)
    {
        initialize(maxSamples, numVariables, makeRowsVariables);
    }

    /** Empties the table and makes room for maxSamples samples of numVariables, all -999.0. */
    public void initialize(int maxSamples, int numVariables, boolean makeRowsVariables)
    {
        // Unused rows are filled too, so rows later brought into use by setSampleSize read as
        // missing.
        _data = new double[maxSamples][numVariables];
        for (double[] row : _data)
            Arrays.fill(row, MISSING);
        _numberOfVariables = numVariables;
        _sampleSize = 0;
        _ptr = 0;
        _makeRowsVariables = makeRowsVariables;
    }

    /*------------data access------------*/

    /**
     * Appends a copy of sample after the last one, making room when the table is full. A shorter
     * sample is padded with -999.0; a longer one adds variables, -999.0 in the earlier samples.
     */
    public void addSample(double[] sample)
    {
        // Widening first guarantees the row is long enough for the copy below.
        while (sample.length > _numberOfVariables)
            addNewVariable();
        // Growing to 2n+1 lets an empty table grow too: capacities 0, 1, 3, 7, 15.
        if (_sampleSize == _data.length)
            changeMaximumNumberOfSamples(2 * _data.length + 1);
        // The values are copied, so later changes to sample do not reach the table.
        System.arraycopy(sample, 0, _data[_sampleSize], 0, sample.length);
        Arrays.fill(_data[_sampleSize], sample.length, _numberOfVariables, MISSING);
        _sampleSize++;
    }

    /** Returns a copy of sample i. */
    public double[] getSample(int i)
    {
        return _data[i].clone();
    }

    /** Adds a variable after the last one, -999.0 in every sample. */
    public void addNewVariable()
    {
        // Every allocated row, used or not, is widened, so all rows keep the same length.
        for (int i = 0; i < _data.length; i++)
        {
            _data[i] = Arrays.copyOf(_data[i], _numberOfVariables + 1);
            _data[i][_numberOfVariables] = MISSING;
        }
        _numberOfVariables++;
    }

    public int getNumberOfVariables()
    {
        return _numberOfVariables;
    }

    public int getSampleSize()
    {
        return _sampleSize;
    }

    /** Sets how many samples are in use, making room when n exceeds the maximum. */
    public void setSampleSize(int n)
    {
        // Rows brought into use keep their contents: -999.0 if never written.
        if (n > _data.length)
            changeMaximumNumberOfSamples(n);
        _sampleSize = n;
    }

    public int getMaximumSampleSize()
    {
        return _data.length;
    }

    /** Resizes the room for samples, keeping the first n; the sample size shrinks to fit. */
    public void changeMaximumNumberOfSamples(int n)
    {
        double[][] old = _data;
        // Arrays.copyOf shares the kept rows. New rows get the current width, all -999.0.
        _data = Arrays.copyOf(old, n);
        for (int i = old.length; i < n; i++)
        {
            _data[i] = new double[_numberOfVariables];
            Arrays.fill(_data[i], MISSING);
        }
        _sampleSize = Math.min(_sampleSize, n);
        // The cursor is clamped to the last row, or to 0 when n is 0.
        _ptr = Math.min(_ptr, Math.max(0, n - 1));
    }

    public double getValue(int sample, int var)
    {
        return _data[sample][var];
    }

    public void setValue(int sample, int var, double v)
    {
        _data[sample][var] = v;
    }

    public boolean getMakeRowsVariables()
    {
        return _makeRowsVariables;
    }

    /*------------cursor------------*/

    /** Value of var in the sample under the cursor. */
    public double getCurrentValue(int var)
    {
        return _data[_ptr][var];
    }

    /** Puts the cursor on the first sample. */
    public void resetPtr()
    {
        _ptr = 0;
    }

    /** Moves the cursor to the next sample; false when it has passed the last one. */
    public boolean next()
    {
        // getCurrentValue is valid only while next last returned true. The cursor keeps moving on
        // later calls.
        _ptr++;
        return _ptr < _sampleSize;
    }

    /*------------statistics------------*/

    public double getSmallest(int var)
    {
        return getSmallest(new int[] {var}, -1, MISSING);
    }

    public double getLargest(int var)
    {
        return getLargest(new int[] {var}, -1, MISSING);
    }

    /**
     * Smallest non-missing value of the given variables, leaving out the samples whose variable
     * skipVar holds skipValue (a skipVar outside the table leaves out none). -999.0 when there is
     * no value.
     */
    public double getSmallest(int[] vars, int skipVar, double skipValue)
    {
        return extreme(vars, skipVar, skipValue, -1.0);
    }

    /** Largest value, as getSmallest. */
    public double getLargest(int[] vars, int skipVar, double skipValue)
    {
        return extreme(vars, skipVar, skipValue, 1.0);
    }

    /** sign 1 finds the largest, -1 the smallest. */
    private double extreme(int[] vars, int skipVar, double skipValue, double sign)
    {
        double result = MISSING;
        boolean found = false;
        for (int i = 0; i < _sampleSize; i++)
        {
            // skipVar -1, which the one-variable forms pass, leaves out no sample.
            if (skipVar >= 0 && skipVar < _numberOfVariables && _data[i][skipVar] == skipValue)
                continue;
            for (int var : vars)
            {
                double v = _data[i][var];
                // found makes the first present value the start, since result begins at -999.0.
                // The strict comparison keeps the earlier of equal values. E.g. smallest (sign -1)
                // of 5 then 2: -1 * (2 - 5) = 3 > 0, so 2 replaces 5.
                if (v != MISSING && (!found || sign * (v - result) > 0.0))
                {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }

    /** Number of non-missing values of var. */
    private int countPresent(int var)
    {
        return _sampleSize - countValues(var, 0, MISSING);
    }

    /** Mean of the non-missing values of var; -999.0 when there are none. */
    public double mean(int var)
    {
        int n = countPresent(var);
        if (n == 0)
            return MISSING;
        // E.g. values 2, -999.0 and 4 give n 2 and a mean of 3.0.
        double sum = 0.0;
        for (int i = 0; i < _sampleSize; i++)
            if (_data[i][var] != MISSING)
                sum += _data[i][var];
        return sum / n;
    }

    /** Sample variance (divisor n-1) of the non-missing values of var; -999.0 below two values. */
    public double sampleVariance(int var)
    {
        int n = countPresent(var);
        if (n < 2)
            return MISSING;
        // Two passes: the mean first, then the squared deviations. Values 1, 2, 3 give mean 2, sum
        // 2, variance 2 / 2 = 1.0.
        double m = mean(var);
        double sum = 0.0;
        for (int i = 0; i < _sampleSize; i++)
            if (_data[i][var] != MISSING)
                sum += (_data[i][var] - m) * (_data[i][var] - m);
        return sum / (n - 1);
    }

    /** Sum over the samples of a times b, leaving out samples where either is missing. */
    public double sumProduct(int a, int b)
    {
        // No samples give 0.0, not -999.0.
        double sum = 0.0;
        for (int i = 0; i < _sampleSize; i++)
            if (_data[i][a] != MISSING && _data[i][b] != MISSING)
                sum += _data[i][a] * _data[i][b];
        return sum;
    }

    /** Sum of the squares of the non-missing values of a. */
    public double sumSquares(int a)
    {
        return sumProduct(a, a);
    }

    public boolean isAnyVariableDataMissing(int var)
    {
        return countValues(var, 0, MISSING) > 0;
    }

    public int getFitSampleVariable()
    {
        return _fitSampleVariable;
    }

    public int getFitCDFVariable()
    {
        return _fitCDFVariable;
    }

    /**
     * The errors compare a (observed) with b (forecast): each sample's error is b - a, and samples
     * where either is missing are left out. Each returns -999.0 when no sample is left.
     * kind: 0 mean error, 1 mean absolute error, 2 mean squared error, 3 largest absolute error.
     */
    private double error(int a, int b, int kind)
    {
        double sum = 0.0;
        int n = 0;
        for (int i = 0; i < _sampleSize; i++)
        {
            if (_data[i][a] == MISSING || _data[i][b] == MISSING)
                continue;
            double e = _data[i][b] - _data[i][a];
            // Any kind other than 0, 1 or 2 gives the largest absolute error. sum starts at 0.0,
            // so that result is never negative. E.g. a 1, 2 and b 2, 0 give errors 1 and -2: mean
            // -0.5, mean absolute 1.5, mean squared 2.5, largest 2.
            if (kind == 0)
                sum += e;
            else if (kind == 1)
                sum += Math.abs(e);
            else if (kind == 2)
                sum += e * e;
            else
                sum = Math.max(sum, Math.abs(e));
            n++;
        }
        if (n == 0)
            return MISSING;
        // The largest error is returned as is; the others are divided by the count.
        return (kind == 3) ? sum : sum / n;
    }

    public double meanSquaredError(int a, int b)
    {
        return error(a, b, 2);
    }

    /**
     * Mean squared difference between the distribution's CDF at the values of a and the
     * empirical probabilities in b, over the samples where both are present.
     */
    public double meanSquaredError(int a, int b, Distribution d)
    {
        // Works on a copy, so this table is unchanged. Column 0 becomes F(a), and the result is
        // the mean of (b - F(a)) squared.
        DataSet fitted = extractSubset(new int[] {a, b});
        if (fitted == null)
            return MISSING;
        for (int i = 0; i < fitted._sampleSize; i++)
            if (fitted._data[i][0] != MISSING)
                fitted._data[i][0] = d.functionCDF(fitted._data[i][0]);
        return fitted.error(0, 1, 2);
    }

    public double averageError(int a, int b)
    {
        return error(a, b, 0);
    }

    public double averageAbsError(int a, int b)
    {
        return error(a, b, 1);
    }

    public double maximumError(int a, int b)
    {
        return error(a, b, 3);
    }

    /** Whether value compares with v as the comparison code asks (see the class comment). */
    private static boolean meets(double value, int comparison, double v)
    {
        switch (comparison)
        {
            case -2: return value < v;
            case -1: return value <= v;
            case 0: return value == v;
            case 1: return value >= v;
            case 2: return value > v;
            // Any other code matches no sample.
            default: return false;
        }
    }

    /** Number of samples whose value of var compares with v as the comparison code asks. */
    public int countValues(int var, int comparison, double v)
    {
        int count = 0;
        for (int i = 0; i < _sampleSize; i++)
            if (meets(_data[i][var], comparison, v))
                count++;
        return count;
    }

    /*------------subsets and merging------------*/

    /**
     * A new DataSet of copies of the samples whose value of var compares with v as the comparison
     * code asks; null when no sample does.
     */
    public DataSet extractSubset(int var, int comparison, double v)
    {
        // Sized to the exact count, so addSample never grows the subset. A count of 0 gives a
        // zero-row table and then null.
        DataSet subset = new DataSet(countValues(var, comparison, v), _numberOfVariables, _makeRowsVariables);
        for (int i = 0; i < _sampleSize; i++)
            if (meets(_data[i][var], comparison, v))
                subset.addSample(_data[i]);
        if (subset.getSampleSize() == 0)
            return null;
        return subset;
    }

    /**
     * A new DataSet of every sample with only the given variables, in the given order; null when
     * there are no samples.
     */
    public DataSet extractSubset(int[] vars)
    {
        if (_sampleSize == 0)
            return null;
        DataSet subset = new DataSet(_sampleSize, vars.length, _makeRowsVariables);
        // The rows already exist, so only the sample size must be set before they are filled. vars
        // may reorder or repeat columns.
        subset.setSampleSize(_sampleSize);
        for (int i = 0; i < _sampleSize; i++)
            for (int j = 0; j < vars.length; j++)
                subset._data[i][j] = _data[i][vars[j]];
        return subset;
    }

    /**
     * The cumulative probability of value, read from the table pairs (valueVar, probVar) by
     * straight-line interpolation between the nearest values below and above it. 0.0 below the
     * smallest value and 1.0 above the largest.
     */
    public double getProbability(double value, int valueVar, int probVar)
    {
        return interpolate(value, valueVar, probVar, 0.0, 1.0);
    }

    /**
     * The value at cumulative probability prob, read from the pairs (valueVar, probVar) by
     * straight-line interpolation. The smallest or largest value when prob is outside the
     * probabilities in the table.
     */
    public double getQuantile(double prob, int valueVar, int probVar)
    {
        // The roles swap: probability is the x, with the smallest and largest values as the
        // out-of-range results.
        return interpolate(prob, probVar, valueVar, getSmallest(valueVar), getLargest(valueVar));
    }

    /**
     * Interpolates y at x from the (xVar, yVar) pairs, skipping pairs with a missing value;
     * belowAll or aboveAll when x is outside the x values. -999.0 when there are no pairs.
     */
    private double interpolate(double x, int xVar, int yVar, double belowAll, double aboveAll)
    {
        int lower = -1;
        int upper = -1;
        for (int i = 0; i < _sampleSize; i++)
        {
            double xi = _data[i][xVar];
            if (xi == MISSING || _data[i][yVar] == MISSING)
                continue;
            // lower is the nearest x at or below, upper the nearest at or above. On ties the
            // earliest sample wins, and an x present in the table selects that sample for both.
            if (xi <= x && (lower < 0 || xi > _data[lower][xVar]))
                lower = i;
            if (xi >= x && (upper < 0 || xi < _data[upper][xVar]))
                upper = i;
        }
        if (lower < 0 && upper < 0)
            return MISSING;
        if (lower < 0)
            return belowAll;
        if (upper < 0)
            return aboveAll;
        double x0 = _data[lower][xVar];
        double x1 = _data[upper][xVar];
        // Both ends on the same x return its y, which also avoids dividing by zero.
        if (x1 == x0)
            return _data[lower][yVar];
        // E.g. pairs (10, 0.2) and (20, 0.6) at x 15: 0.2 + 5 * 0.4 / 10 = 0.4.
        return _data[lower][yVar] + (x - x0) * (_data[upper][yVar] - _data[lower][yVar]) / (x1 - x0);
    }

    /**
     * Appends copies of other's samples after this one's. False, with nothing added, when the two
     * have different numbers of variables.
     */
    public boolean mergeDataSetsAsSamples(DataSet other)
    {
        if (other == null || other.getNumberOfVariables() != _numberOfVariables)
            return false;
        // n is read once, so merging a table with itself appends each sample once.
        for (int i = 0, n = other.getSampleSize(); i < n; i++)
            addSample(other._data[i]);
        return true;
    }

    /**
     * Builds the empirical CDF of var in cdfVar: sorts the samples by var ascending and gives the
     * k-th of the n non-missing values (k from 1) the plotting position k/(n+1); samples with var
     * missing come first and get -999.0. var and cdfVar become the fit variables. Returns this
     * DataSet.
     */
    public DataSet createCDF(int var, int cdfVar)
    {
        // Only the rows in use are sorted. Rows move whole, so each sample's variables stay
        // together, and the cursor then points at whatever sample lands there.
        double[][] used = Arrays.copyOf(_data, _sampleSize);
        // Double.compare puts -999.0 ahead of every larger value, which places the missing samples
        // first.
        Arrays.sort(used, (s, t) -> Double.compare(s[var], t[var]));
        System.arraycopy(used, 0, _data, 0, _sampleSize);
        int missing = countValues(var, 0, MISSING);
        int n = _sampleSize - missing;
        for (int i = 0; i < _sampleSize; i++)
            _data[i][cdfVar] = (i < missing) ? MISSING : (double) (i - missing + 1) / (n + 1);
        _fitSampleVariable = var;
        _fitCDFVariable = cdfVar;
        return this;
    }
}
