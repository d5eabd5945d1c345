package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.util.misc.HNumber;

/**
 * The scale of one chart axis: its limits, the spacing of its labels (major ticks) and of its
 * ticks, the scale (the power of 10 of the label spacing, the step by which the axis is shifted
 * and its limits edited) and the decimal places of its labels. A spacing or scale of -999 means
 * "compute it": while any is -999, or while the spacing is set to be computed automatically,
 * computeAxisTickSpacingSettings picks about ten labels along the axis.
 */
public class AxisLimitsAndSpacing
{
    /** the most label intervals a computed spacing gives along an axis */
    private static final int MAXIMUM_LABEL_INTERVALS = 10;

    /** label spacings of date axes, in seconds (1, 3, 6 and 12 hours, 1, 2, 7, 14, 28, 91 and 364 days) */
    private static final double[] DATE_LABEL_SPACINGS = { 3600, 10800, 21600, 43200, 86400, 172800, 604800,
            1209600, 2419200, 7862400, 31449600 };

    /** the tick spacing that goes with each date label spacing */
    private static final double[] DATE_TICK_SPACINGS = { 3600, 3600, 3600, 21600, 21600, 86400, 86400, 86400,
            604800, 604800, 2419200 };

    private double _minimum;
    private double _maximum;
    private double _tickSpacing;
    private double _labelSpacing;
    private double _scale;
    private int _decimalPlacesForAxisLabels;
    /**
     * Set when -999 was passed as the spacing or by forceTickSpacingRecomputation; it keeps the
     * spacing following the limits.
     */
    private boolean _autoCalculateTickSpacingSettings;

    /**
     * An axis from 0 to 1 whose spacing is computed.
     */
    public AxisLimitsAndSpacing()
    {
        // The maximum comes first, then the minimum.
        this(1.0, 0.0, -999.0);
    }

    /**
     * @param maximum upper limit
     * @param minimum lower limit
     * @param spacing tick spacing, label spacing and scale; -999 has them computed
     */
    public AxisLimitsAndSpacing(double maximum, double minimum, double spacing)
    {
        _maximum = maximum;
        _minimum = minimum;
        _tickSpacing = spacing;
        _labelSpacing = spacing;
        _scale = spacing;
        // Only exactly -999 turns automatic computation on; any other value keeps the spacing
        // fixed.
        _autoCalculateTickSpacingSettings = (spacing == -999.0);
    }

    public AxisLimitsAndSpacing(AxisLimitsAndSpacing base)
    {
        copyParameters(base);
    }

    public void copyParameters(AxisLimitsAndSpacing other)
    {
        _minimum = other._minimum;
        _maximum = other._maximum;
        _tickSpacing = other._tickSpacing;
        _labelSpacing = other._labelSpacing;
        _scale = other._scale;
        _decimalPlacesForAxisLabels = other._decimalPlacesForAxisLabels;
        _autoCalculateTickSpacingSettings = other._autoCalculateTickSpacingSettings;
    }

    public double getMinimum()
    {
        return _minimum;
    }

    public double getMaximum()
    {
        return _maximum;
    }

    public double getTickSpacing()
    {
        return _tickSpacing;
    }

    public double getLabelSpacing()
    {
        return _labelSpacing;
    }

    public double getScale()
    {
        return _scale;
    }

    public void setMinimum(double v)
    {
        _minimum = v;
    }

    public void setMaximum(double v)
    {
        _maximum = v;
    }

    public void setTickSpacing(double v)
    {
        _tickSpacing = v;
    }

    public void setLabelSpacing(double v)
    {
        _labelSpacing = v;
    }

    public void setScale(double v)
    {
        _scale = v;
    }

    public int getDecimalPlacesForAxisLabels()
    {
        return _decimalPlacesForAxisLabels;
    }

    public void setDecimalPlacesForAxisLabels(int n)
    {
        _decimalPlacesForAxisLabels = n;
    }

    public boolean doesTickSpacingNeedToBeCalculated()
    {
        // Any single -999 field is enough to need a computation.
        return _autoCalculateTickSpacingSettings || _tickSpacing == -999.0 || _labelSpacing == -999.0
                || _scale == -999.0;
    }

    /**
     * Has the spacing computed from the limits from now on.
     */
    public void forceTickSpacingRecomputation()
    {
        _autoCalculateTickSpacingSettings = true;
    }

    public void setAutoCalculateTickSpacingSettings(boolean b)
    {
        _autoCalculateTickSpacingSettings = b;
    }

    /**
     * Computes the spacing of a numerical axis, if it needs to be computed.
     */
    public void computeAxisTickSpacingSettings(AxisProperty p)
    {
        computeAxisTickSpacingSettings(ChartDataSource.XAXIS_NUMERICAL, p);
    }

    /**
     * Computes the spacing, if it needs to be computed, for an axis of the given x-axis mode
     * (ChartDataSource.XAXIS_*): point labels get text labels only; dates get the smallest of
     * the date spacings that gives at most ten label intervals, the scale being the tick spacing;
     * numbers get a label spacing of 1, 2 or 5 times a power of 10 and ticks at half of it.
     */
    public void computeAxisTickSpacingSettings(int xAxisMode, AxisProperty p)
    {
        if (!doesTickSpacingNeedToBeCalculated())
        {
            return;
        }
        double range = _maximum - _minimum;
        if (xAxisMode == ChartDataSource.XAXIS_POINT_LABELS)
        {
            _labelSpacing = RalriTia.Chart.NoValue;
            _tickSpacing = 1.0;
            _scale = 1.0;
            _decimalPlacesForAxisLabels = 0;
        }
        else if (xAxisMode == ChartDataSource.XAXIS_DATES)
        {
            int i = 0;
            // The last entry is used when even it gives more than ten intervals. A 5 day range
            // (432000 s) gives 120, 40, 20 and then 10 intervals, so labels come every 12 hours,
            // ticks every 6 hours and the scale is 21600.
            while (i < DATE_LABEL_SPACINGS.length - 1 && range / DATE_LABEL_SPACINGS[i] > MAXIMUM_LABEL_INTERVALS)
            {
                i++;
            }
            _labelSpacing = DATE_LABEL_SPACINGS[i];
            _tickSpacing = DATE_TICK_SPACINGS[i];
            _scale = _tickSpacing;
            _decimalPlacesForAxisLabels = 0;
        }
        else
        {
            // For a range of 37: raw spacing 3.7, power 1, multiple 5, so labels every 5, ticks
            // every 2.5, scale 1 and no decimals.
            double rawSpacing = range / MAXIMUM_LABEL_INTERVALS;
            double power = Math.pow(10, Math.floor(Math.log10(rawSpacing)));
            double multiple = 10;
            // The tests run largest first so the smallest multiple that still holds the raw
            // spacing wins; above 5 times the power it is 10.
            if (rawSpacing <= 5 * power)
            {
                multiple = 5;
            }
            if (rawSpacing <= 2 * power)
            {
                multiple = 2;
            }
            if (rawSpacing <= power)
            {
                multiple = 1;
            }
            _labelSpacing = multiple * power;
            _tickSpacing = _labelSpacing / 2;
            // The scale is the largest power of 10 not above the label spacing: a raw spacing of 7
            // gives labels every 10 and scale 10.
            _scale = (multiple == 10) ? 10 * power : power;
            // A scale of 0.01 gives 2 decimal places; a scale of 1 or more gives 0.
            _decimalPlacesForAxisLabels = (int) Math.max(0, Math.round(-Math.log10(_scale)));
        }
    }

    /**
     * Sets the limits to hold the data from smallest to largest. Point labels sit at whole numbers
     * and get half a unit on either side. Otherwise the range is first widened by a twentieth on
     * each side if bufferLimits is set and, if computeSpacing is set, the spacing is computed and
     * the limits rounded out to whole label spacings. Without data (largest below smallest, or not
     * finite) the limits stay as they are; a single value gets a tenth of itself (or 1) on either
     * side.
     */
    public void computeDefaultAxisLimits(boolean pointLabels, double largest, double smallest, boolean bufferLimits,
            boolean computeSpacing)
    {
        if (pointLabels)
        {
            // Three labels at 1 to 3 give limits 0.5 to 3.5.
            _minimum = smallest - 0.5;
            _maximum = largest + 0.5;
            computeAxisTickSpacingSettings(ChartDataSource.XAXIS_POINT_LABELS, null);
            return;
        }
        // NaN, an empty range (largest below smallest) and an infinite range all leave the limits
        // as they are.
        if (largest >= smallest && !Double.isInfinite(largest - smallest))
        {
            if (largest == smallest)
            {
                // A single value of 50 becomes 45 to 55; a single 0 becomes -1 to 1.
                double half = (largest == 0) ? 1 : Math.abs(largest) / 10;
                largest += half;
                smallest -= half;
            }
            // Data from 0 to 100 gives limits of -5 to 105.
            double buffer = bufferLimits ? (largest - smallest) / 20 : 0;
            _minimum = smallest - buffer;
            _maximum = largest + buffer;
        }
        if (computeSpacing)
        {
            // Forces computation even when the spacing was fixed, and leaves it automatic for
            // later calls.
            forceTickSpacingRecomputation();
            computeAxisTickSpacingSettings(ChartDataSource.XAXIS_NUMERICAL, null);
            // With labels every 10, -5 to 105 becomes -10 to 110. Rounding to one place past the
            // label decimals removes products such as 0.30000000000000004.
            _minimum = HNumber.roundDouble(Math.floor(_minimum / _labelSpacing) * _labelSpacing, _decimalPlacesForAxisLabels + 1);
            _maximum = HNumber.roundDouble(Math.ceil(_maximum / _labelSpacing) * _labelSpacing, _decimalPlacesForAxisLabels + 1);
        }
    }

    public boolean isValueWithinLimits(double v)
    {
        return v >= _minimum && v <= _maximum;
    }

    /**
     * Moves both limits by the given part of the axis width (0.5 moves the axis by half its width).
     */
    public void shiftAxisByAxisWidth(double f)
    {
        // Limits 0 to 10 with f 0.5 become 5 to 15; a negative f moves them down.
        double shift = f * (_maximum - _minimum);
        _minimum += shift;
        _maximum += shift;
    }

    /**
     * Moves both limits by the given number of scale units.
     */
    public void shiftAxisByScaleFactor(double f)
    {
        // With scale 10 and f -1, 0 to 100 becomes -10 to 90.
        _minimum += f * _scale;
        _maximum += f * _scale;
    }
}
