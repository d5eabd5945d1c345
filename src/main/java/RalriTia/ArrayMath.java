package RalriTia;

import java.util.Arrays;
import java.util.Date;

/// <summary>
/// A ArrayMath object is a wrapper for a double array. It provides many
/// methods to perform data series calculations and statistics
/// calculations.
/// </summary>
public class ArrayMath
{
    private double[] values;

    /// <summary>
    /// Create an ArrayMath object from a double array. It can then be used to
    /// perform calculations on the double array.
    /// </summary>
    /// <param name="data">The double array.</param>
    public ArrayMath(double[] data)
    {
        if (null == data)
            this.values = new double[0];
        else {
            this.values = new double[data.length];
            System.arraycopy(data, 0, this.values, 0, data.length);
        }
    }

    /// <summary>
    /// Create an ArrayMath object from an Date array. It can then be used to
    /// perform calculations on the date array.
    /// </summary>
    /// <param name="data">The date array.</param>
    public ArrayMath(Date[] data) { this(Chart.CTime(data)); }

    //
    // Elementary arithmetic operations
    //

    public ArrayMath add(double[] other)
    {
        //add against another array element by element
        return applyBinary(other, new BinaryFunc() { double apply(double 
            x, double y) { return x + y; } } );
    }

    public ArrayMath add(double other)
    {
        // add against a constant
        return applyBinaryScalar(other, new BinaryFunc() { double apply(
            double x, double y) { return x + y; } } );
    }

    public ArrayMath add2(double other) { return add(other); }
    
    public ArrayMath sub(double[] other)
    {
        //subtract against another array element by element
        return applyBinary(other, new BinaryFunc() { double apply(double 
            x, double y) { return x - y; } } );
    }

    public ArrayMath sub(double other)
    {
        // subtract against a constant
        return applyBinaryScalar(other, new BinaryFunc() { double apply(
            double x, double y) { return x - y; } } );
    }

    public ArrayMath sub2(double other) { return sub(other); }

    public ArrayMath mul(double[] other)
    {
        //multiply against another array element by element
        return applyBinary(other, new BinaryFunc() { double apply(double 
            x, double y) { return x * y; } } );
    }

    public ArrayMath mul(double other)
    {
        // multiply against a constant
        return applyBinaryScalar(other, new BinaryFunc() { double apply(
            double x, double y) { return x * y; } } );
    }

    public ArrayMath mul2(double other) { return mul(other); }

    public ArrayMath div(double[] other)
    {
        //divide against another array element by element
        return applyBinary(other, new BinaryFunc() { double apply(double 
            x, double y) { return x / y; } } );
    }

    public ArrayMath div(double other)
    {
        // divide against a constant
        return applyBinaryScalar(other, new BinaryFunc() { double apply(
            double x, double y) { return x / y; } } );
    }

    public ArrayMath div2(double other) { return div(other); }

    public ArrayMath financeDiv(double[] other, double zeroByZeroResult)
    {
        //a division element by element, in which x/0 gives zeroByZeroResult
        //if x is also 0, and NoValue otherwise.
        return applyBinary(other, new FinanceDiv(zeroByZeroResult));
    }

    private static class FinanceDiv extends BinaryFunc
    {
        FinanceDiv(double zeroByZeroResult) { this.zeroByZeroResult = 
            zeroByZeroResult; }
        
        double apply(double x, double y) {
            // Special handling for y = 0. If x is not zero, the result is
            // NoValue.
            return (y == 0) ? ((x == 0) ? zeroByZeroResult :
                Chart.NoValue) : (x / y); 
        }

        private double zeroByZeroResult;
    } 

    //
    // Various moving operations
    //

    public ArrayMath shift(int n, double fillTo)
        throws CloneNotSupportedException
    {
        //shifts the array n positions forward. Those value
        //that are shifted out are lost. The blank positions are padded with
        //fillTo
        applyMoving(n + 1, new opShift());
        // applyMoving has already set the first n real values to NoValue. This overwrites the
        // first n slots with fillTo; when NoValue entries come early, these slots need not match
        // the ones applyMoving blanked.
        Arrays.fill(values, 0, Math.min(n, values.length), fillTo);
        return this;
    }

    public ArrayMath shift(int n) throws CloneNotSupportedException
        { return shift(n, Chart.NoValue); }

    public ArrayMath shift() throws CloneNotSupportedException
        { return shift(1, Chart.NoValue); }
    
    public ArrayMath delta(int n) throws CloneNotSupportedException
    {
        //a[i] = a[i] - a[i - n]
        return applyMoving(n + 1, new opDelta());
    }

    public ArrayMath delta() throws CloneNotSupportedException
        { return delta(1); }    
    
    public ArrayMath rate(int n) throws CloneNotSupportedException
    {
        //a[i] = a[i] / a[i - n]
        return applyMoving(n + 1, new opRate());
    }

    public ArrayMath rate() throws CloneNotSupportedException
        { return rate(1); }    

    public ArrayMath abs()
    {
        //take the absolute value of each array element
        for (int i = 0; i < values.length; ++i)
            if (values[i] != Chart.NoValue)
                values[i] = Math.abs(values[i]);
        return this;
    }

    public ArrayMath acc()
    {
        //accumulate the array using the formula a[i] = a[0] + a[1] + ... +
        //a[i]
        double cumulate = 0.0;
        // NoValue entries stay NoValue and don't break the running total. Example: 1, NoValue, 2
        // gives 1, NoValue, 3.
        for (int i = 0; i < values.length; ++i)
            if (values[i] != Chart.NoValue)
                values[i] = (cumulate += values[i]);
        return this;
    }
    
    public ArrayMath selectGTZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is greater than zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, 
            new SelectFunc(dft) { boolean test(double o) { return o > 0;
            } } );
    }

    public ArrayMath selectGTZ(double[] other)
        { return selectGTZ(other, 0.0); }

    public ArrayMath selectGTZ()
        { return selectGTZ(null, 0.0); }    

    public ArrayMath selectGEZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is greater than or equal to zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, new SelectFunc(dft) { boolean test(
            double o) { return o >= 0; } } );
    }

    public ArrayMath selectGEZ(double[] other)
        { return selectGEZ(other, 0.0); }

    public ArrayMath selectGEZ()
        { return selectGEZ(null, 0.0); }    

    public ArrayMath selectLTZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is less than zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, new SelectFunc(dft) { boolean test(
            double o) { return o < 0; } } );
    }

    public ArrayMath selectLTZ(double[] other)
        { return selectLTZ(other, 0.0); }

    public ArrayMath selectLTZ()
        { return selectLTZ(null, 0.0); }    

    public ArrayMath selectLEZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is less than or equal to zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, new SelectFunc(dft) { boolean test(
            double o) { return o <= 0; } } );
    }

    public ArrayMath selectLEZ(double[] other)
        { return selectLEZ(other, 0.0); }

    public ArrayMath selectLEZ()
        { return selectLEZ(null, 0.0); }    
    
    public ArrayMath selectEQZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is equal to zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, new SelectFunc(dft) { boolean test(
            double o) { return o == 0; } } );
    }

    public ArrayMath selectEQZ(double[] other)
        { return selectEQZ(other, 0.0); }

    public ArrayMath selectEQZ()
        { return selectEQZ(null, 0.0); }    

    public ArrayMath selectNEZ(double[] other, double dft)
    {
        //selects a value from the sequence if a value from the other sequence
        //is not equal to zero
        if ((null == other) || (0 == other.length))
            other = values;
        return applyBinary(other, new SelectFunc(dft) { boolean test(
            double o) { return o != 0; } } );
    }

    public ArrayMath selectNEZ(double[] other)
        { return selectNEZ(other, 0.0); }

    public ArrayMath selectNEZ()
        { return selectNEZ(null, 0.0); }    
    
    public ArrayMath selectStartOfHour(int duration, double initialCutTolerance)
    {
        //selects values from the array that are the first ones in a new hour.
        //Only one value out of every duration hour changes is kept; the
        //other hour starts become empty slots. initialCutTolerance is how far
        //(in seconds) the first value may lie after the hour boundary and
        //still be treated as the start of the hour.
        return selectPeriodStarts(duration, initialCutTolerance, new
            DateId() { long bucket(long t) { return t / 3600; } });
    }

    public ArrayMath selectStartOfHour(int duration)
        { return selectStartOfHour(duration, 300); }    

    public ArrayMath selectStartOfHour()
        { return selectStartOfHour(1, 300); }    

    public ArrayMath selectStartOfDay(int duration, double initialCutTolerance)
    {
        //selects values from the array that is at the beginning of the day
        //(midnight).
        return selectPeriodStarts(duration, initialCutTolerance, new
            DateId() { long bucket(long t) { return t / 86400; } });
    }

    public ArrayMath selectStartOfDay(int duration)
        { return selectStartOfDay(duration, 10800); }    

    public ArrayMath selectStartOfDay()
        { return selectStartOfDay(1, 10800); }    

    public ArrayMath selectStartOfWeek(int duration, double initialCutTolerance)
    {
        //selects values from the array that is at the beginning of the week
        //
        return selectPeriodStarts(duration, initialCutTolerance, new
            DateId() { long bucket(long t) {
            // The +1 shifts day numbers so week buckets break between two days counted from the
            // epoch; a 7-day bucket then starts on the same weekday each time.
            return ((t / 86400) + 1) / 7; } });
    }

    public ArrayMath selectStartOfWeek(int duration)
        { return selectStartOfWeek(duration, 172800); }    

    public ArrayMath selectStartOfWeek()
        { return selectStartOfWeek(1, 172800); }    

    public ArrayMath selectStartOfMonth(int duration, double initialCutTolerance)
    {
        //selects values from the array that is at the beginning of the month
        //(1st, 00:00)
        //
        return selectPeriodStarts(duration, initialCutTolerance, new
            DateId() { long bucket(long t) { DateTime ct = new DateTime(t);
            // The year*12+month key grows by one each month, so consecutive months never share a
            // bucket.
            return ct.getYear() * 12 + ct.getMonth(); } });
    }

    public ArrayMath selectStartOfMonth(int duration)
        { return selectStartOfMonth(duration, 432000); }    

    public ArrayMath selectStartOfMonth()
        { return selectStartOfMonth(1, 432000); }    

    public ArrayMath selectStartOfYear(int duration, double initialCutTolerance)
    {
        //selects values from the array that is at the beginning of the year (1
        //Jan, 00:00)
        //
        return selectPeriodStarts(duration, initialCutTolerance, new
            DateId() { long bucket(long t) {  return new DateTime(t).getYear();
        } });
    }

    public ArrayMath selectStartOfYear(int duration)
        { return selectStartOfYear(duration, 5184000); }    

    public ArrayMath selectStartOfYear()
        { return selectStartOfYear(1, 5184000); }    
   

    public ArrayMath selectRegularSpacing(int period, int gridSpacing, int startIndex)
    {
        //selects values that are on regular intervals, following the 
        //following rules: 
        //1. if x is selected, then so is all x + period and x - period
        //2. if x is not selected but is on a grid, then it becomes an empty
        //slot
        //3. if x is not selected and not on a grid, then it becomes NoValue
        //
        //The optional gridSpacing parameter sets the grid period. 
        //
        //The startIndex parameter specifies the index of the element that 
        //should always be selected. By default it is 0.
        //
        if (gridSpacing <= 0)
            gridSpacing = period;
        
        for (int i = 0; i < values.length; ++i) {
            //value at (i - startIndex) % period can be kept. The values at
            //(i - startIndex) % gridSpacing == 0 and not selected will become
            //empty slots. The rest of them will be filled with no value.
            int t = Math.abs(i - startIndex);
            // Distance is taken as an absolute value, so selection is symmetric around startIndex.
            // Example: period 3, startIndex 4 keeps 1, 4, 7.
            if (t % period != 0)
                values[i] = (t % gridSpacing == 0) ? -1.7E308 : 
                    Chart.NoValue;                    
        }
        
        return this;
    }

    public ArrayMath selectRegularSpacing(int period, int gridSpacing) 
    { return selectRegularSpacing(period, gridSpacing, 0); }

    public ArrayMath selectRegularSpacing(int period) 
    { return selectRegularSpacing(period, 0, 0); }
    
    public ArrayMath trim(int startOffset, int length)
    {
        //trims the array from startOffset, and keeps only the specified length.
        //If length is not specified, just trims from startOffset
        if (startOffset <= 0) {
            if (length >= 0) {
                // A negative length with startOffset <= 0 leaves the array untouched; otherwise
                // the new length is clamped to [0, values.length].
                double[] b = new double[MathUtil.clamp(0, length, values.length)];
                System.arraycopy(values, 0, b, 0, b.length);
                values = b;
            }
        } else if (startOffset >= values.length) {
            //all trimmed
            values = new double[0];
        } else {
            //startOffset > 0
            double[] b = new double[MathUtil.clamp(0, (length >= 0) ? length : (values.length - startOffset), values.length - startOffset)];
            System.arraycopy(values, startOffset, b, 0, b.length);
            values = b;
        }            
        return this;
    }

    public ArrayMath trim(int startOffset)
        { return trim(startOffset, -1); }

    public ArrayMath trim()
        { return trim(0, -1); }

    public ArrayMath insert(double[] other, int offset)
    {
        //insert an array (other) into this array
        if ((null != other) && (other.length > 0)) {
            // allocate the new array
            double[]  b = new double[values.length + other.length];
            // An out-of-range offset, including the default -1, means appending at the end.
            if ((offset < 0) || (offset > values.length))
                offset = values.length;

            //copy the original array, insert the other array, and copy the 
            //rest of the original array.
            System.arraycopy(values, 0, b, 0, offset);
            System.arraycopy(other, 0, b, offset, other.length);
            System.arraycopy(values, offset, b, offset + other.length, values.length -
                offset);            
            values = b;
        }
        return this;
    }

    public ArrayMath insert(double[] other)
        { return insert(other, -1); }
    
    public ArrayMath insert(double other, int len, int offset)
    {
        // insert a scalar "len" times into the array at a specified offset
        if (len > 0) {
            // allocate the new array
            double[]  b = new double[values.length + len];
            // An out-of-range offset, including -1, means appending at the end.
            if ((offset < 0) || (offset > values.length))
                offset = values.length;

            //copy the original array, insert the scalars, and copy the rest of
            //the original array.
            System.arraycopy(values, 0, b, 0, offset);
            Arrays.fill(b, offset, offset + len, other);
            System.arraycopy(values, offset, b, offset + len, values.length - offset);            
            values = b;
        }
        return this;
    }

    public ArrayMath insert(double other, int len)
        { return insert(other, len, -1); }    

    public ArrayMath insert2(double other, int len, int offset)
        { return insert(other, len, offset); }

    public ArrayMath insert2(double other, int len)
        { return insert(other, len); }

    public ArrayMath replace(double fromValue, double toValue)
    {
        //replaces all occurrences of fromValue with toValue.
        for (int i = 0; i < values.length; ++i)
            if (values[i] == fromValue)
                values[i] = toValue;

        return this;
    }
    
    //
    // Moving functions
    //
    
    public ArrayMath movAvg(int period) throws CloneNotSupportedException
    {
        // moving average
        return applyMoving(period, new opMovAvg());
    }

    /**
     * Keeps a running sum so each average costs O(1). result2 must subtract the oldest entry after
     * computing, because push has already added the newest one.
     */
    private static class opMovAvg extends MovingOperator
    {
        private double sum = 0.0;
        
        void push(double x) { sum += x; }
        
        double result2(double[] a, int index) {
            // Example: period 3, values 2, 4, 6 give sum 12 and result 4; then 2 is removed, so
            // the sum is 10 before the next push.
            double r = sum / a.length;
            sum -= a[index];
            return r;
        }            
    }

    public ArrayMath expAvg(double decay)
    {
        // exponential moving average
        double expAvg = Chart.NoValue;
        // The first real value seeds the average and is kept unchanged; NoValue entries are
        // skipped without resetting it. decay is the weight of the new value.
        for (int i = 0; i < values.length; ++i) {
            if (values[i] != Chart.NoValue) {
                if (expAvg == Chart.NoValue)
                    expAvg = values[i];
                else
                    values[i] = expAvg = (values[i] * decay) + (expAvg * (1.0 - decay));
            }
        }
        return this;
    }

    public ArrayMath movMed(int period) throws CloneNotSupportedException
        { return movPercentile(period, 50);
    }

    public ArrayMath movPercentile(int period, double percentile)
        throws CloneNotSupportedException
    {
        //moving percentile
        return applyMoving(period, new opPercentile(percentile));
    }

    private static class opPercentile extends MovingOperator
    {
        private double percentile;

        opPercentile(double t) { percentile = t; }
        
        void push(double x) {}

        /**
         * The window is cloned because the percentile routine reorders the array in place, and the
         * ring buffer order must survive for later steps.
         */
        double result2(double[] a, int index) throws CloneNotSupportedException
        {
            return percentileOf((double[])a.clone(), a.length, percentile);
        }
    }

    public ArrayMath movMax(int period) throws CloneNotSupportedException
    {
        // moving maximum
        return applyMoving(period, new opMovMax());
    }

    private static class opMovMax extends MovingOperator
    {
        void push(double x) {}

        double result2(double[] a, int index)
        {
            double maxVal = a[0];
            for (int i = 1; i < a.length; ++i)
                if (maxVal < a[i])
                    maxVal = a[i];
            return maxVal;
        }
    }

    public ArrayMath movMin(int period) throws CloneNotSupportedException
    {
        //moving minimum
        return applyMoving(period, new opMovMin());
    }

    private static class opMovMin extends MovingOperator
    {
        void push(double x) {}

        double result2(double[] a, int index)
        {
            double minVal = a[0];
            for (int i = 1; i < a.length; ++i)
                if (minVal > a[i])
                    minVal = a[i];
            return minVal;
        }
    }

    public ArrayMath movStdDev(int period) throws CloneNotSupportedException
    {
        //moving standard deviation
        return applyMoving(period, new opMovStdDev());
    }

    /**
     * Running sum and sum of squares give the population standard deviation in O(1) per step:
     * sqrt(n*sumSqr - sum^2) / n.
     */
    private static class opMovStdDev extends MovingOperator
    {
        private double sum = 0.0;
        private double sumSqr = 0.0;

        void push(double v) { sum += v; sumSqr += v * v; }

        double result2(double[] a, int index) {
            // Example: window 1, 2, 3 has sum 6 and sumSqr 14, so sqrt(3*14 - 36)/3 = sqrt(6)/3,
            // about 0.816.
            double r = MathUtil.safeSqrt((a.length * sumSqr) - (sum *
                sum)) / a.length;
            sum -= a[index];
            sumSqr -= a[index] * a[index];     
            return r;   
        }
    }    

    public ArrayMath movCorr(int period, double[] other)
    {
        // moving correlation of two data series
        if ((other == null) || (other.length <= 0)) {
            // if the other data series is null, then the x-values are assumed
            // to be 0, 1, 2, 3 ....
            other = new double[values.length];
            for (int i = 0; i < other.length; ++i)
                other[i] = i;
        }

        // compute on the common overlapping region of the two data series
        int commonLen = Math.min(values.length, other.length);
        // Entries past the shorter array's length have no partner, so they become NoValue.
        Arrays.fill(values, commonLen, values.length, Chart.NoValue);
        if (period > 1) {
            // calculate the correlation coefficient for the common region
            int ptr = 0;
            double[] x = new double[period];
            double[] y = new double[period];
            double count_x = 0.0;
            double count_y = 0.0;
            double count_xx = 0.0;
            double count_yy = 0.0;
            double count_xy = 0.0;
             
            // The correlation coefficient between x and y is:
            //
            // ((n * sigma_xy) - (sigma_x * sigma_y)) /
            //    sqrt(((n * sigma_xx) - (sigma_x * sigma_x)) *
            //       ((n * sigma_yy) - (sigma_y * sigma_y)))
            //    
            // where:
            //
            // count_x = sigma_x
            // count_y = sigma_y
            // count_xx = sigma_xx
            // count_yy = sigma_yy
            // count_xy = sigma_xy
            //
            // n = period
            //
            for (int i = 0; i < commonLen; ++i) {
                // A pair with NoValue on either side is left out of the window and its output
                // becomes NoValue.
                if ((values[i] != Chart.NoValue) && (other[i] != Chart.NoValue)) {
                    count_x += values[i];
                    count_y += other[i];
                    count_xx += values[i] * values[i];
                    count_yy += other[i] * other[i];
                    count_xy += other[i] * values[i];
                    // Ring buffers x and y hold the window. After ++ptr, ptr % period is the
                    // oldest pair, which is removed from the sums after each result.
                    x[ptr % period] = values[i];
                    y[ptr % period] = other[i];
                    if ((++ptr) >= period) {
                        values[i] = ((period * count_xy) - (count_x * count_y)) /
                            MathUtil.safeSqrt(((period * count_xx) - (count_x * count_x)) *
                            ((period * count_yy) - (count_y * count_y)));
                        count_x -= x[ptr % period];
                        count_y -= y[ptr % period];
                        count_xx -= x[ptr % period] * x[ptr % period];
                        count_yy -= y[ptr % period] * y[ptr % period];
                        count_xy -= y[ptr % period] * x[ptr % period];
                    }
                } else
                    values[i] = Chart.NoValue;
            }
        } else {
            // With period <= 1 every position in the common region gets 1.
            Arrays.fill(values, 0, commonLen, 1.0);
        }

        return this;
    }

    public ArrayMath movCorr(int period)
        { return movCorr(period, null); }    

    //
    // LOWESS functions
    //

    public ArrayMath lowess(double fraction, int iteration)
    {
        // Fit the points in this array with a LOWESS curve, using the x-values
        // 0, 1, 2, 3, ...
        //
        // fraction: the bandwidth of the fit as a fraction of the number of
        // points, limited to the range [0, 1].
        //
        // iteration: the number of robustness iterations. 0 means no
        // robustness iteration.
        if (values.length >= 2) {
            // the x-values are assumed to be 0, 1, 2, 3, ...
            double[] x = new double[values.length];
            for (int i = 0; i < values.length; i++)
                x[i] = i;

            lowess(x, fraction, iteration);
        }
        return this;
    }

    public ArrayMath lowess(double fraction) { return lowess(fraction, 0); }

    public ArrayMath lowess() { return lowess(0.25, 0); }

    private static final double square(double arg) { return arg * arg; }

    private static final double cube(double arg) { return arg * arg * arg; }
    
    /**
     * Weighted local linear fit at xval, using tricube weights within the larger of the distances
     * to x[nleft] and x[nright]. d is scratch space, indexed like x.
     */
    private static double localFit(double[] x, double[] y, double[] residual, int n,
        int nleft, int nright, double xval, double[] d)
    {
        // Compute the fitted value of y at xval by a weighted local linear fit
        // of the points starting at nleft. If residual is not null, it holds
        // robustness weights applied to each data point. Returns NoValue if
        // all weights are zero.
        double h1 = Math.max(xval - x[nleft], x[nright] - xval);
        // Points farther than 0.999 h1 get zero weight; points within 0.001 h1 get full weight 1.
        double h9 = 0.999 * h1;
        double h = 0.001 * h1;
        double sumWeight = 0.0;
        int j = nleft;
        while (j < n) {
            d[j] = 0;
            final double w = Math.abs(x[j] - xval);
            if (w <= h9) {
                if (w <= h)
                    d[j] = 1;
                else
                    d[j] = cube(1.0 - cube(w / h1));
                if (residual != null)
                    d[j] *= residual[j];
                sumWeight += d[j];
            } else if (x[j] > xval)
                break;
            ++j;
        }

        // Rare condition, weights are all zero.
        if (sumWeight <= 0)
            return Chart.NoValue;

        // The right edge becomes the last point scanned, which can extend beyond the nright passed
        // in when more points lie within the band.
        nright = j - 1;

        // Normalize the weights so their sum is 1.0.
        for (j = nleft; j <= nright; ++j)
            d[j] /= sumWeight;

        if (h1 > 0.0) {
            double sum = 0.0;
            for (int k = nleft; k <= nright; ++k)
                sum += d[k] * x[k];

            double ss = 0;
            for (int k = nleft; k <= nright; ++k)
                ss += d[k] * square(x[k] - sum);
                    
            // Modify the weights by linear adjustment (only if the variance is not too small)
            if (Math.sqrt(ss) > 0.001 * (x[n - 1] - x[0])) {
                double v = (xval - sum) / ss;
                for (int k = nleft; k <= nright; ++k)
                    d[k] *= 1.0 + v * (x[k] - sum);
            }
        }

        // Compute the fitted value as the weighted average of the y-values.
        double fitted = 0;
        for (int k = nleft; k <= nright; ++k)
            fitted += d[k] * y[k];
        
        return fitted;
    }

    private static void lowessSmooth(double[] x, double[] y, int n, double fraction, int iter, double
        delta, double[] output, double[] weight, double[] work)
    {
        if (n < 2) {
            // Too little data points, no data fitting. Just return the input copied to the output.
            if (n > 0)
                output[0] = y[0];
            return;
        }

        // Compute the number of nearest neighbors involved in the LOWESS calculation (bandwidth). The formula is
        // fraction * n truncated, with a small tolerance to floating point errors, and at least 2.
        int ns = Math.max(2, Math.min(n, (int)(fraction * n + 1E-7)));

        for (int iteration = 0; iteration <= iter; ++iteration) {
            int nleft = 0;
            int nright = ns - 1;
            int lastFitted = -1;
            int i = 0;

            while (lastFitted < n - 1) {
                // Warning - for this to work, x[i] must be sorted in ascending order! Find the next (nl, nr) interval by
                // comparing the gap of the next interval with the current one.
                while ((nright < n - 1) && ((x[i] - x[nleft]) > (x[nright + 1] - x[i]))) {
                    ++nleft;
                    ++nright;
                }

                // The fitted value is computed based on the restricted interval only.
                output[i] = localFit(x, y, (iteration > 0) ? weight : null, n, nleft, nright, x[i], work);
                // NoValue from localFit means all weights were zero, so the raw y is used.
                if (output[i] == Chart.NoValue)
                    // This is an unusual condition. The whole weight is (nearly) zero - no fitting can be performed.
                    output[i] = y[i];

                // Check if we are skipping some values
                if (lastFitted < i - 1) {
                    // Skipping, need to interpolate the skipped values
                    double denom = x[i] - x[lastFitted];
                    for (int j = lastFitted + 1; j < i; ++j) {
                        double alpha = (x[j] - x[lastFitted]) / denom;
                        output[j] = alpha * output[i] + (1.0 - alpha) * output[lastFitted];
                    }
                }

                // Keep track of the last fitted index.
                lastFitted = i;

                // Points within delta of the last fitted point are not fitted but interpolated later, except that
                // points with the same x-value share the fitted value.
                double cutoff = x[lastFitted] + delta;

                // With delta 0 only points with an equal x are skipped; they copy the fit and
                // advance lastFitted.
                for (i = lastFitted + 1; (i < n) && !(x[i] > cutoff); ++i) {
                    if (x[i] == x[lastFitted]) {
                        output[i] = output[lastFitted];
                        lastFitted = i;
                    }
                }

                // Steps back one so the next point fitted is the last one inside the cutoff, or
                // the next unfitted point.
                i = Math.max(lastFitted + 1, i - 1);
            }

            if (iteration >= iter)
                //done
                return;

            // the residuals
            for (int j = 0; j < n; ++j)
                weight[j] = work[j] = Math.abs(y[j] - output[j]);

            // Partial sort to find the 50% quantile.
            partialHeapSort(weight, 0, (n / 2) + 1, n);
            // After the partial sort the smallest n/2+1 are ascending, so m1 and m2 are the middle
            // value(s); tolerance is 6 times their mean.
            double m1 = weight[n / 2];
            double m2 = weight[n - (n / 2) - 1];
            double tolerance = 3.0 * (m1 + m2);
            double h9 = 0.999 * tolerance;
            double h = 0.001 * tolerance;

            // Successive iterations will multiply the weight with another weight.
            for (int j = 0; j < n; ++j) {
                double r = work[j];
                // Bisquare robustness weights: residuals at or beyond tolerance get weight 0.
                if (r <= h)
                    weight[j] = 1;
                else if (r <= h9)
                    weight[j] = square(1.0 - square((r / tolerance)));
                else
                    weight[j] = 0;
            }
        }
    }
    
    /**
     * Moves the topN smallest values of [start, end) to the front in ascending order, using a
     * max-heap of size topN.
     */
    private static void partialHeapSort(double[] data, int start, int topN, int end)
    {
        // a partial heapsort

        // first create a heap
        buildHeap(data, start, topN);

        // Keep the smallest items from topN to end in the heap
        for (int i = topN; i < end; ++i) {
            if (data[i] < data[start]) {
                // replace the top of heap
                double t = data[i]; data[i] = data[start]; data[start] = t;

                // then restore the heap
                siftDown(data, start, start, topN);
            }
        }

        // sort the top items
        heapSortRange(data, start, topN);
    }
    
    /**
     * Max-heap sift on the subarray starting at base: the hole goes down to a leaf via the larger
     * child, then e climbs back up. This uses fewer comparisons than the usual sift.
     */
    private static void siftDown(double[] a, int base, int root, int endPlusOne)
    {
        double e = a[root];
        int len = endPlusOne - base;
        int hole = root - base;
        int c;
        for (c = 2 * hole + 2; c < len; c *= 2) {
            if (a[base + c] < a[base + (c - 1)])
                --c;
            a[base + hole] = a[base + c];
            hole = c++;
        }

        // Handles the single left child when the heap length is even.
        if (c-- == len) {
            a[base + hole] = a[base + c];
            hole = c;
        }

        int parent = (hole - 1) / 2;
        int root_base = root - base;
        while ((hole != root_base) && (a[base + parent] < e)) {
            a[base + hole] = a[base + parent];
            hole = parent;
            parent = (hole - 1) / 2;
        }

        a[base + hole] = e;
    }    

    private static void buildHeap(double[] a, int base, int endPlusOne)
    {
        // Build heap
        int len = endPlusOne - base;
        if (len < 2)
            return;

        int i = (len - 2) / 2;
        do
            siftDown(a, base, base + i, endPlusOne);
        while (i-- != 0);
    }

    private static void heapSortRange(double[] a, int base, int endPlusOne)
    {
        // Repeat until sorted
        while ((endPlusOne - base) > 1) {
            double t = a[--endPlusOne];
            a[endPlusOne] = a[base];
            a[base] = t;
            siftDown(a, base, base, endPlusOne);
        }
    }

    public ArrayMath lowess(double[] xvalues, double fraction, int iteration)
    {
        // Locally weighted linear regression
        final double delta = 0;

        // the number of points that have both an x-value and a y-value slot
        final int count = (xvalues == null) ? 0 : Math.min(xvalues.length, values.length);
        // With no x-values, every entry becomes NoValue, even if y-values exist.
        if (count <= 0) {
            // no data points, so everything is Chart.NoValue.
            Arrays.fill(values, Chart.NoValue);
            return this;
        }

        // Remove the Chart.NoValue data points.
        double[] x = new double[count];
        double[] y = new double[count];
        int pos = 0;

        for (int i = 0; i < count; ++i) {
            if ((values[i] != Chart.NoValue) && (xvalues[i] != Chart.NoValue)) {
                x[pos] = xvalues[i];
                y[pos] = values[i];
                ++pos;
            }
        }

        if (pos == 0) {
            // no data points, so everything is Chart.NoValue.
            Arrays.fill(values, Chart.NoValue);
            return this;
        }

        // Perform the lowess smoothing
        double[] output = new double[pos];
        double[] buffer1 = new double[pos];
        double[] buffer2 = new double[pos];

        // sanatize the fraction and the number of iterations to avoid excessive memory or time usage for bad data
        lowessSmooth(x, y, pos, MathUtil.clampDouble(0.0, fraction, 1.0), MathUtil.clamp(0, iteration, 50), 
            delta, output, buffer1, buffer2);

        // copy the result back
        int posn = 0;
        for (int i = 0; i < count; ++i) {
            if ((values[i] != Chart.NoValue) && (xvalues[i] != Chart.NoValue))
                values[i] = output[posn++];
            else
                values[i] = Chart.NoValue;
        }

        // any space in the array is treated as Chart.NoValue.
        Arrays.fill(values, count, values.length, Chart.NoValue);
        return this;
    }

    public ArrayMath lowess(double[] xvalues, double fraction)
        { return lowess(xvalues, fraction, 0); }

    public ArrayMath lowess(double[] xvalues)
        { return lowess(xvalues, 0.25, 0); }

    public ArrayMath lowess2(double[] xvalues, double fraction, int iteration)
        { return lowess(xvalues, fraction, iteration); }

    public ArrayMath lowess2(double[] xvalues, double fraction) 
        { return lowess(xvalues, fraction); }

    public ArrayMath lowess2(double[] xvalues)
        { return lowess(xvalues); }
    
    //
    // retrieves results from the ArrayMath object
    //    
    public double[] result() { return values; }

    public double max() { return maxRange(values, 0, values.length); }

    private static double maxRange(double[] data, int start, int end)
    {
        // Empty or all-NoValue input returns -1.7E308; min() gives 1.7E308 in that case.
        double maxVal = -1.7E308;
        for (int i = start; i < end; ++i)
            if (data[i] != Chart.NoValue)
                maxVal = Math.max(maxVal, data[i]);
        return maxVal;
    }        

    public double min() { return minRange(values, 0, values.length); }

    private static double minRange(double[] data, int start, int end)
    {
        double minVal = 1.7E308;
        for (int i = start; i < end; ++i)
            if (data[i] != Chart.NoValue)
                minVal = Math.min(minVal, data[i]);
        return minVal;
    }        

    public double avg() { return avgRange(values, 0, values.length); }

    private static double avgRange(double[] data, int start, int end)
    {
        double valSum = 0.0;
        int count = 0;
        for (int i = start; i < end; ++i) {
            if (data[i] != Chart.NoValue) {
                valSum += data[i];
                ++count;
            }
        }

        // Empty or all-NoValue input gives 0 instead of dividing by zero.
        if (count == 0) return 0;

        return valSum / count;
    }

    public double sum() { return sumRange(values, 0, values.length); }

    private static double sumRange(double[] data, int start, int end)
    {
        double valSum = 0.0;
        for (int i = start; i < end; ++i) {
            if (data[i] != Chart.NoValue)
                valSum += data[i];
        }
        return valSum;
    }    

    public double med() { return percentile(50); }

    public double percentile(double percentile)
        { return percentileRange(values, 0, values.length, percentile); }

    private static double percentileRange(double[] data, int start, int end,
        double percentile)
    {
        if (start >= end)
            return 0.0;

        // A single element is returned even if it is NoValue; longer ranges filter NoValue out
        // first.
        if (start + 1 == end)
            return data[start];

        int count = 0;
        double[] b = new double[end - start];

        for (int i = start; i < end; ++i) {
            if (data[i] != Chart.NoValue) {
                b[count++] = data[i];
            }
        }

        return percentileSorted(b, count, percentile);
    }
    
    public int maxIndex()
    {
        int maxPos = -1;
        for (int i = 0; i < values.length; ++i) {
            // Strict comparison keeps the first index when values tie; -1 means no real value was
            // found.
            if ((values[i] != Chart.NoValue) && ((maxPos < 0) || (values[maxPos] < values[i])))
                maxPos = i;            
        }
        return maxPos;
    }

    public int minIndex()
    {
        int minPos = -1;
        for (int i = 0; i < values.length; ++i) {
            if ((values[i] != Chart.NoValue) && ((minPos < 0) || (values[minPos] > values[i])))
                minPos = i;            
        }
        return minPos;
    }
    
    public double stdDev() { return stdDevRange(values, 0, values.length); }

    private static double stdDevRange(double[] data, int start, int end)
    {
        double valSum = 0.0;
        double valSum_sqr = 0.0;
        int count = 0;

        for (int i = start; i < end; ++i) {
            if (Chart.NoValue != data[i]) {
                valSum += data[i];
                valSum_sqr += data[i] * data[i];
                ++count;
            }
        }

        if (count <= 0)
            return 0.0;
        else
            return MathUtil.safeSqrt((count * valSum_sqr) - (valSum * valSum)) / count;
    }

    //
    // aggregation functions
    //
    public Date[] aggregate(Date[] dataByTimeStamp, int agg)
    {
        return Chart.NTime(aggregate(Chart.CTime(dataByTimeStamp), agg, 50));
    }

    public Date[] aggregate(Date[] dataByTimeStamp, int agg, double percentile)
    {
        return Chart.NTime(aggregate(Chart.CTime(dataByTimeStamp), agg, percentile));
    }

    public double[] aggregate(double[] dataByTimeStamp, int agg)
        { return aggregate(dataByTimeStamp, agg, 50); }

    /**
     * This array is a marker list: each real value opens a group that runs until the next real
     * value, and groups are matched to dataByTimeStamp by index. Each group reduces to one result.
     * Entries of dataByTimeStamp past values.length are copied to the end unchanged.
     */
    public double[] aggregate(double[] dataByTimeStamp, int agg, double percentile)
    {
        // The results of an aggregation
        double[] result;

        // If either array is null or is empty, nothing to aggregate
        if ((null == values) || (0 == values.length) || (null == dataByTimeStamp) ||
            (0 == dataByTimeStamp.length))
            return dataByTimeStamp;

        int count = Math.min(values.length, dataByTimeStamp.length);
        // Number of trailing dataByTimeStamp entries not covered by this array; they pass through.
        int originalPos = Math.max(0, dataByTimeStamp.length - values.length);
        // Starts at 1 because index 0 always opens a group, even if it is NoValue.
        int adjustedPos = 1;

        // count the number of entries in the adjusted array (the first entry
        // always starts an aggregation)
        for (int i = 1; i < count; ++i) {
            // each aggregation ends at a[i] != Chart.NoValue
            if (values[i] != Chart.NoValue)
                ++adjustedPos;
        }

        // allocate the result array
        result = new double[adjustedPos + originalPos];
        adjustedPos = 0;

        // the ranges for each aggregation
        int start = 0;
        while (start < count) {
            // the range is from start to end
            int end = start + 1;
            while ((end < count) && (values[end] == Chart.NoValue))
                ++end;

            switch (agg) {
                case 0:
                    result[adjustedPos++] = sumRange(dataByTimeStamp, start, end);
                    break;
                case 9:
                    // Case 9 gives the group size, counting NoValue entries.
                    result[adjustedPos++] = end - start;
                    break;
                case 2:
                    result[adjustedPos++] = stdDevRange(dataByTimeStamp, start, end);
                    break;
                case 3:
                    result[adjustedPos++] = minRange(dataByTimeStamp, start, end);
                    break;
                case 4:
                    result[adjustedPos++] = percentileRange(dataByTimeStamp, start, end, 50);
                    break;
                case 5:
                    result[adjustedPos++] = maxRange(dataByTimeStamp, start, end);
                    break;
                case 6:
                    result[adjustedPos++] = percentileRange(dataByTimeStamp, start, end, percentile);
                    break;
                case 7:
                    // Cases 7 and 8 return the first and last raw entries, which may be NoValue.
                    result[adjustedPos++] = dataByTimeStamp[start];
                    break;
                case 8:
                    result[adjustedPos++] = dataByTimeStamp[end - 1];
                    break;
                default:
                    // the average, also used for unknown aggregation methods
                    result[adjustedPos++] = avgRange(dataByTimeStamp, start, end);
                    break;
            }

            start = end;
        }

        // For data outside the range of a, we keep their original value
        if (originalPos > 0)
            System.arraycopy(dataByTimeStamp, values.length, result, adjustedPos, originalPos);        

        // return the result array
        return result;
    }

    //
    // private stuff
    //
    private abstract static class BinaryFunc
    {
        abstract double apply(double x, double y);
    }

    private ArrayMath applyBinary(double[] other, BinaryFunc func)
    {
        // A null other leaves the array untouched. Positions past other's length are also left as
        // they are, not set to NoValue.
        if (other == null)
            return this;
        int count = Math.min(values.length, other.length);
        for (int i = 0; i < count; ++i) {
            if ((values[i] != Chart.NoValue) && (other[i] != Chart.NoValue))
                values[i] = func.apply(values[i], other[i]);
            else
                values[i] = Chart.NoValue;
        }
        return this;
    }

    private ArrayMath applyBinaryScalar(double other, BinaryFunc func)
    {
        for (int i = 0; i < values.length; ++i) {
            // A NoValue scalar turns every entry into NoValue.
            if ((values[i] != Chart.NoValue) && (other != Chart.NoValue))
                values[i] = func.apply(values[i], other);
            else
                values[i] = Chart.NoValue;
        }
        return this;
    }

    private static abstract class MovingOperator {
        abstract void push(double v);
        abstract double result2(double[] bucket, int index) throws CloneNotSupportedException;
    }

    /**
     * Shared sliding-window driver: NoValue inputs are skipped and left as is, so the window
     * counts only real values. The first period-1 real values become NoValue; from then on
     * op.result2 sees the ring buffer b, where index ptr % period is the oldest entry. With period
     * <= 1 the array is left unchanged.
     */
    private ArrayMath applyMoving(int period, MovingOperator op)
        throws CloneNotSupportedException
    {
        if (period > 1) {
            // apply the moving operator
            int ptr = 0;
            double[] b = new double[period];
            for (int i = 0; i < values.length; ++i) {
                if (values[i] != Chart.NoValue) {
                    op.push(values[i]);
                    b[ptr % period] = values[i];
                    // After the increment, ptr % period points at the oldest slot, which result2
                    // may read and then drop from its running totals before push overwrites it
                    // next time.
                    if ((++ptr) >= period)
                        values[i] = op.result2(b, ptr % period);
                    else
                        values[i] = Chart.NoValue;
                }
            }
        }
        return this;
    }

    /**
     * Dates are seconds. Only the first point of each bucket is kept. After a kept point, the next
     * duration-1 bucket changes become -1.7E308 (empty slot), and points inside an already-seen
     * bucket become NoValue. Existing NoValue and -1.7E308 entries are skipped.
     */
    private ArrayMath selectPeriodStarts(int duration, double initialCutTolerance,
        DateId dateId)
    {
        long startId = -1;
        // Starting at duration means the first bucket change found is selected right away.
        int durationCount = duration;
        for (int i = 0; i < values.length; ++i) {
            if ((values[i] != Chart.NoValue) && (values[i] != -1.7E308)){
                long timeId = dateId.bucket(Math.round(values[i]));
                // The first point is compared against the bucket of a time initialCutTolerance
                // seconds plus one earlier. A point within that tolerance after a boundary
                // therefore counts as a new period; otherwise it is dropped as mid-period.
                if (startId == -1)
                    startId = dateId.bucket(Math.round(values[i] - initialCutTolerance) - 1);

                if (startId == timeId)
                    // in the same period as previous. Not at start of period
                    values[i] = Chart.NoValue;
                else if ((++durationCount) >= duration)
                    // at a new period, and enough periods passed. Select this one.
                    durationCount = 0;
                else
                    // not enough periods passed yet between adjacent selected
                    // data points
                    values[i] = -1.7E308;

                startId = timeId;
            }
        }
        return this;
    }

    private abstract static class SelectFunc extends BinaryFunc
    {
        SelectFunc(double dft) { this.dft = dft; }
        
        double apply(double x, double y) {
            // y is the test series and x the value kept. A failed test gives dft even when x is
            // real, while NoValue on either side is handled by applyBinary.
            return test(y) ? x : dft;
        }

        abstract boolean test(double y);

        private double dft;
    };

    private abstract static class DateId {
        abstract long bucket(long t);
    }
    
    /**
     * Ring buffer of period n+1: the slot before index is the newest value and index is the value
     * n positions earlier, so the result is newest minus oldest.
     */
    private static class opDelta extends MovingOperator
    {
        void push(double x) {}
        
        double result2(double[] a, int index) {
            return a[(index == 0) ? (a.length - 1) : (index - 1)] - a[index];
        }            
    }
        
    /**
     * Same layout as opDelta. A zero divisor gives 1 when the newest value is also 0, otherwise
     * NoValue.
     */
    private static class opRate extends MovingOperator
    {
        void push(double x) {}
        
        double result2(double[] a, int index) {
            if (a[index] == 0) {
                return (a[(index == 0) ? (a.length - 1) : (index - 1)] ==
                    0) ? 1 : Chart.NoValue;
            } else
                return a[(index == 0) ? (a.length - 1) : (index - 1)] /
                    a[index];            
        }            
    }
        
    /**
     * Returns the oldest entry of an (n+1)-wide window, so each real value moves n real positions
     * forward.
     */
    private static class opShift extends MovingOperator
    {
        void push(double x) {}
        
        double result2(double[] a, int index) {
            return a[index];
        }            
    }

    static double percentileOf(double[] a, int count, double percentile)
    {
        return percentileSorted(a, count, percentile);
    }
    
    /**
     * Reorders a. Example: percentile 50 of 4 values gives rank 1.5, so the result is the mean of
     * the 2nd and 3rd smallest.
     */
    private static final double percentileSorted(double[] a, int count, double percentile)
    {
        // Compute the percentile by linear interpolation between the two
        // ranked values around the rank.

        if (count == 0)
            return 0;

        if (count == 1)
            return a[0];

        // The percenitle can be considered as a fraction "rank/(count-1)"
        // between two data points a[rank_int] and a[rank_int + 1], where
        // "rank_int" is the integer part of the rank, and "rank_frac" is
        // the fraction part of the rank. For example, if percentile is
        // 34, there are 24 data points, the (34 * (24 - 1) / 100) = 7.82
        // ranked data point, which lies between the 8th (eg. a[7]) and 9th
        // (eg. a[8]) data points. The interpolated percentile should then
        // be:
        //    a[7] * (1 - 0.82) + a[8] * 0.82
        double rank = (count - 1) * MathUtil.clampDouble(0., percentile, 100.) / 100.;
        int rank_int = (int)Math.floor(rank);
        quickSelect(a, 0, rank_int, count);
        // Holds the lower ranked value before the second select, which may reorder a again.
        double rank_fraction = a[rank_int];
        if (rank == rank_int)
            return a[rank_int];
        else {
            // After the first select, everything from rank_int on is at least a[rank_int]; this
            // places the next order statistic at rank_int+1.
            quickSelect(a, 0, rank_int + 1, count);
            return rank_fraction * (1.0 - rank + rank_int) + a[rank_int + 1] * (rank - rank_int);
        }
    }
    
    //
    // Select the n-th value from an array by repeatly partiton the 
    // array using the quick sort partitining method. Only at the end,
    // the small section around the selected element will be sorted.
    //
    private static final void quickSelect(double[] a, int start, int n, int end)
    {
        // Sections of 3 or fewer elements are sorted directly. The partition always moves start or
        // end toward n, so the loop ends.
        while (end - start > 3) {
            int qn = partition(a, start, end);
            if (qn <= n)
                start = qn;
            else
                end = qn;
        }
        Arrays.sort(a, start, end);
    }
    
    //
    // Partition the section of the array so that the section is divided into
    // a <= pivot section and a >= pivot section.  Returns the partition number
    // dividing the two sections.
    //
    private static final int partition(double[] a, int start, int end)
    {
        //
        // Choose a pivot as the median of three positions. This can help to 
        // avoid the worst case O(N^2) behavior when the data is already 
        // sorted (or reverse sorted).
        //
        double first = a[start];
        double second = a[start + (end - start) / 2];
        double third = a[end - 1];
        double pivot = (second < first) ? ((first < third) ? first : 
            ((second < third) ? third : second)) : ((third < first) ? first : 
            ((third < second) ? third : second));

        // Hoare partition with pre-increment: the median of three keeps both scans inside the
        // section without bounds checks.
        --start;
        while (true) {
            while (a[++start] < pivot)
                ;
    
            while (pivot < a[--end])
                ;
    
            if (start >= end)
                break;
    
            double t = a[start];
            a[start] = a[end];
            a[end] = t;
        }

        return start;           
    }
}
