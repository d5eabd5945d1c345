package RalriTia;

import java.util.Arrays;
import java.util.Date;

/// <summary>
/// Random table for generating random sampled data.
/// </summary>
public class RanTable
{
    private RandomSource random; // The random number generator

    private double[][] columns; // The columns of the table

    // Constructor
    public RanTable(int seed, int cols, int rows)
    {
        // Negative sizes are treated as 0, giving an empty table rather than an exception.
        if (cols < 0)
            cols = 0;
        if (rows < 0)
            rows = 0;

        // A fixed seed gives the same sequence every run, so the sample data can be reproduced.
        random = new RandomSource(seed);
        columns = new double[cols][];

        for(int i = 0; i < cols; ++i)
            columns[i] = new double[rows];
    }

    /// <summary>
    /// Selects a date/time range.
    /// </summary>
    /// <param name="col">The column containing the date information.</param>
    /// <param name="from">The start date.</param>
    /// <param name="to">The end date.</param>
    /// <returns>Number of remaining rows.</returns>
    public int selectDate(int col, double from, double to)
    {
        //
        // Locate the start row
        //
        int startIndex = Arrays.binarySearch(columns[col], from);
        // If from is not present, ~index is the insertion point, the first row at or after from.
        // The date column must be sorted ascending for the binary search.
        if (startIndex < 0)
            startIndex = ~startIndex;

        //
        // Locate the end row
        //
        int endIndex = Arrays.binarySearch(columns[col], to);
        if (endIndex < 0)
            endIndex = Math.max(0, ~endIndex - 1);

        //
        // Remove data outside the selected range
        //
        int startRow = startIndex;
        // If the range holds no rows the count can be 0 or negative. A negative count makes the
        // array allocation throw.
        int newNoOfRows = endIndex - startRow + 1;
        // Every column is trimmed to the same rows, so the rows stay aligned across the columns.
        for(int i2 = 0; i2 < (columns).length; ++i2)
        {
            double[] newColumn = new double[newNoOfRows];
            System.arraycopy(columns[i2], startRow, newColumn, 0, newNoOfRows);
            columns[i2] = newColumn;
        }

        return newNoOfRows;
    }

    /// <summary>
    /// Selects a date/time range.
    /// </summary>
    /// <param name="col">The column containing the date information.</param>
    /// <param name="from">The start date.</param>
    /// <param name="to">The end date.</param>
    /// <returns>Number of remaining rows.</returns>
    public int selectDate(int col, Date from, Date to)
    {
        return selectDate(col, Chart.CTime(from), Chart.CTime(to));
    }

    /// <summary>
    /// Fills a column with random numbers in a range.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The lower limit of the range.</param>
    /// <param name="base1">The upper limit of the range.</param>
    public void setCol(int col, double base0, double base1)
    {
        if ((col < 0) || (col >= columns.length))
            return;

        if (base0 > base1)
        {
            // Ensure base0 < base1
            double ttt = base0;
            base0 = base1;
            base1 = ttt;
        }

        double[] column = columns[col];
        for(int j = 0; j < column.length; ++j)
            column[j] = random.nextDouble(base1 - base0) + base0;
    }

    /// <summary>
    /// Fills a column with continuous random numbers with a range.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    /// <param name="upperLimit">The maximum allowed value.</param>
    public void setCol(int col, double base0, double base1, double base2, double lowerLimit, double upperLimit)
    {
        if ((col < 0) || (col >= columns.length))
            return;

        if (base1 > base2)
        {
            // Ensure base1 < base2
            double ttt = base1;
            base1 = base2;
            base2 = ttt;
        }

        double[] column = columns[col];
        for(int j = 0; j < column.length; ++j)
        {
            // The first row is always exactly base0, even if it lies outside the limits; only the
            // values after it are clamped.
            column[j] = base0;
            base0 = clampedRandom(base0, base1, base2, lowerLimit, upperLimit);
        }
    }

    /// <summary>
    /// Fills a column with continuous random numbers with a range.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    public void setCol(int col, double base0, double base1, double base2, double lowerLimit)
    {
        setCol(col, base0, base1, base2, lowerLimit, 1E308);
    }

    /// <summary>
    /// Fills a column with continuous random numbers.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    public void setCol(int col, double base0, double base1, double base2)
    {
        setCol(col, base0, base1, base2, -1E308, 1E308);
    }

    /// <summary>
    /// Fills a column with continuous random numbers with a range.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    /// <param name="upperLimit">The maximum allowed value.</param>
    public void setCol2(int col, double base0, double base1, double base2, double lowerLimit,
        double upperLimit)
    {
        setCol(col, base0, base1, base2, lowerLimit, upperLimit);
    }

    /// <summary>
    /// Fills a column with continuous random numbers with a range.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    public void setCol2(int col, double base0, double base1, double base2, double lowerLimit)
    {
        setCol(col, base0, base1, base2, lowerLimit);
    }

    /// <summary>
    /// Fills a column with continuous random numbers.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The minimum change between successive numbers.</param>
    /// <param name="base2">The maximum change between successive numbers.</param>
    public void setCol2(int col, double base0, double base1, double base2)
    {
        setCol(col, base0, base1, base2);
    }

    /// <summary>
    /// Fills a column with date/time values.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The number of seconds between successive dates.</param>
    /// <param name="skipWeekend">Set to true if entries with weekend dates are not needed.</param>
    public void setDateCol(int col, double base0, double base1, boolean skipWeekend)
    {
        if ((col < 0) || (col >= columns.length))
            return;

        double[] column = columns[col];
        // 2592000 seconds is 30 days. The negated test also sends NaN to the calendar-arithmetic
        // branch.
        if (!(base1 < 2592000) || skipWeekend)
        {
            //
            // For intervals of 30 days or longer, or when skipWeekend is set, the time
            // interval may not have a fixed number of seconds. As a result,
            // date-time arithmetic must be used.
            //
            // First of all, parse the base1 value to find the actual number of
            // years, months, days, hours, minutes and seconds.
            //
            boolean isPositive = true;
            long t = Math.round(base1);
            if (t < 0)
            {
                // Ensure it is non-negative
                isPositive = false;
                t = -t;
            }

            // Breaks the interval into mixed units, with a 30-day month and a 12-month year. For
            // example, 90061 seconds is 1 day, 1 hour, 1 minute and 1 second.
            int seconds = (int)(t % 60);
            t = t / 60;
            int minutes = (int)(t % 60);
            t = t / 60;
            int hours = (int)(t % 24);
            t = t / 24;
            int days = (int)(t % 30);
            t = t / 30;
            int months = (int)(t % 12);
            int years = (int)(t / 12);

            //
            // Create DateTime object for date manipulation
            //
            DateTime ts = new DateTime(Math.round(base0));

            //
            // Added dates
            //
            for(int j = 0; j < column.length; ++j)
            {
                column[j] = ts.toSeconds();
                // When skipWeekend is set, the step is repeated until the result is not a weekday
                // value of 0 or 6. Only the starting value itself can be a weekend date.
                do
                {
                    if (isPositive)
                        ts.add(years, months, days, hours, minutes, seconds);
                    else
                        ts.subtract(years, months, days, hours, minutes, seconds);
                    if (! skipWeekend)
                        break;
                }
                while ((ts.getWeekday() == 0) || (ts.getWeekday() == 6));
            }
        }
        else
        {
            //
            // Fixed interval: each date is base1 seconds after the previous one
            //
            for(int j = 0; j < column.length; ++j)
            {
                column[j] = base0;
                base0 = base0 + base1;
            }
        }
    }

    /// <summary>
    /// Fills a column with date/time values.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The number of seconds between successive dates.</param>
    public void setDateCol(int col, double base0, double base1)
    {
        setDateCol(col, base0, base1, false);
    }

    /// <summary>
    /// Fills a column with date/time values.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The number of seconds between successive dates.</param>
    /// <param name="skipWeekend">Set to true if entries with weekend dates are not needed.</param>
    public void setDateCol(int col, Date base0, double base1, boolean skipWeekend)
    {
        setDateCol(col, Chart.CTime(base0), base1, skipWeekend);
    }

    /// <summary>
    /// Fills a column with date/time values.
    /// </summary>
    /// <param name="col">The column to fill.</param>
    /// <param name="base0">The initial value.</param>
    /// <param name="base1">The number of seconds between successive dates.</param>
    public void setDateCol(int col, Date base0, double base1)
    {
        setDateCol(col, base0, base1, false);
    }

    /// <summary>
    /// Fills the columns with data for the OHLC group.
    /// </summary>
    /// <param name="startCol">The columns to fill.</param>
    /// <param name="base0">The initial open value.</param>
    /// <param name="base1">The minimum change between successive samples.</param>
    /// <param name="base2">The maximum change between successive samples.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    /// <param name="upperLimit">The maximum allowed value.</param>
    public void setHLOCCols(int startCol, double base0, double base1, double base2, double lowerLimit,
        double upperLimit)
    {
        // Needs four columns from startCol: high, low, open and close. For example, a 4-column
        // table accepts only startCol 0.
        if ((startCol < 0) || (startCol >= columns.length - 3))
            return;

        if (base1 > base2)
        {
            // Ensure base1 < base2
            double ttt = base1;
            base1 = base2;
            base2 = ttt;
        }

        for(int j = 0; j < columns[startCol].length; ++j)
        {
            double openVal = base0;
            // Each row opens at the previous base0, which is drawn from this row's close, so the
            // rows form a continuous walk.
            columns[startCol + 2][j] = openVal; // Open

            double closeVal = clampedRandom(openVal, base1, base2, lowerLimit, upperLimit);
            columns[startCol + 3][j] = closeVal; // Close

            base0 = clampedRandom(closeVal, base1, base2, lowerLimit, upperLimit);

            // High steps only upwards from the higher of open and close, and low steps only
            // downwards from the lower, so high >= max(open, close) and low <= min(open, close)
            // before clamping.
            double hi = clampedRandom(Math.max(openVal, closeVal), 0.0, base2,
                lowerLimit, upperLimit); // Hi
            double lo = clampedRandom(Math.min(openVal, closeVal), base1, 0.0,
                lowerLimit, upperLimit); // Lo

            columns[startCol][j] = hi; // High
            columns[startCol + 1][j] = lo; // Low
        }
    }

    /// <summary>
    /// Fills the columns with data for the OHLC group.
    /// </summary>
    /// <param name="startCol">The columns to fill.</param>
    /// <param name="base0">The initial open value.</param>
    /// <param name="base1">The minimum change between successive samples.</param>
    /// <param name="base2">The maximum change between successive samples.</param>
    /// <param name="lowerLimit">The minimum allowed value.</param>
    public void setHLOCCols(int startCol, double base0, double base1, double base2, double lowerLimit)
    {
        setHLOCCols(startCol, base0, base1, base2, lowerLimit, 1E308);
    }

    /// <summary>
    /// Fills the columns with data for the OHLC group.
    /// </summary>
    /// <param name="startCol">The columns to fill.</param>
    /// <param name="base0">The initial open value.</param>
    /// <param name="base1">The minimum change between successive samples.</param>
    /// <param name="base2">The maximum change between successive samples.</param>
    public void setHLOCCols(int startCol, double base0, double base1, double base2)
    {
        // No lower or upper limit applies here.
        setHLOCCols(startCol, base0, base1, base2, -1E308, 1E308);
    }

    /// <summary>
    /// Get a column of data.
    /// </summary>
    /// <param name="col">The column index.</param>
    /// <returns>The column of data</returns>
    public double[] getCol(int col)
    {
        if ((col >= 0) && (col < columns.length))
            return columns[col];
        // An out-of-range index returns a new empty array. A valid index returns the table's own
        // array, so changes to it change the table.
        return new double[0];
    }

    //
    // Generate a random number that must fall between the limits given
    //
    private double clampedRandom(double base0, double base1, double base2, double lowerLimit,
        double upperLimit)
    {
        double ret = 0;

        // In some cases, it may not be possible to generate a random number
        // passing the low/high constraints. Up to 10 random numbers are tried;
        // if none passes, the last one is clamped to the limits.
        for(int tries = 0; tries < 10; ++tries)
        {
            // The step is uniform in [base1, base2). For example, base0 100, base1 -2, base2 3
            // gives values in [98, 103).
            ret = base0 + random.nextDouble(base2 - base1) + base1;
            if ((ret >= lowerLimit) && (ret <= upperLimit))
                break;
        }

        // Return the random number (clamped to the low/high range)
        if (ret < lowerLimit)
            return lowerLimit;
        if (ret > upperLimit)
            return upperLimit;
        return ret;
    }
}
