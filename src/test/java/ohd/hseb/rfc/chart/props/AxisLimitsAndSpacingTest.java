package ohd.hseb.rfc.chart.props;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import RalriTia.Chart;
import ohd.hseb.rfc.chart.ChartDataSource;

import org.junit.Test;

public class AxisLimitsAndSpacingTest
{
    /**
     * A tolerance of 1e-9 absorbs rounding in spacings computed by division, such as 0.1 and 0.05.
     */
    private static void assertLimits(AxisLimitsAndSpacing limits, double min, double max, double label, double tick)
    {
        assertEquals(min, limits.getMinimum(), 1e-9);
        assertEquals(max, limits.getMaximum(), 1e-9);
        assertEquals(label, limits.getLabelSpacing(), 1e-9);
        assertEquals(tick, limits.getTickSpacing(), 1e-9);
    }

    /** -999 spacing is computed: 0 to 1 gets the probability axis the IVP charts set by hand. */
    @Test
    public void computedSpacingOfUnitAxis()
    {
        // The arguments are maximum, minimum, then spacing; a spacing of -999 asks for it to be
        // computed.
        AxisLimitsAndSpacing limits = new AxisLimitsAndSpacing(1., 0., -999.);
        assertTrue(limits.doesTickSpacingNeedToBeCalculated());
        limits.computeAxisTickSpacingSettings(new AxisProperty("y"));
        assertLimits(limits, 0, 1, 0.1, 0.05);
        // The scale follows the label spacing here, and one decimal place is enough to print steps
        // of 0.1.
        assertEquals(0.1, limits.getScale(), 1e-12);
        assertEquals(1, limits.getDecimalPlacesForAxisLabels());
    }

    /** Manual spacing stays until a value is -999 or recomputation is forced. */
    @Test
    public void manualSpacingIsKeptUnlessMissing()
    {
        // A given spacing of 7 is used for both labels and ticks and is kept on recomputation.
        AxisLimitsAndSpacing limits = new AxisLimitsAndSpacing(100., 0., 7.);
        assertFalse(limits.doesTickSpacingNeedToBeCalculated());
        limits.computeAxisTickSpacingSettings(null);
        assertLimits(limits, 0, 100, 7, 7);

        // A scale of -999 forces recomputation: 0 to 100 gets labels every 10 and ticks every 5,
        // with no decimals.
        limits.setScale(-999.);
        limits.computeAxisTickSpacingSettings(null);
        assertLimits(limits, 0, 100, 10, 5);
        assertEquals(0, limits.getDecimalPlacesForAxisLabels());
    }

    /** Default limits round out to whole labels, with or without a buffer; no data keeps the limits. */
    @Test
    public void defaultLimitsFromData()
    {
        AxisLimitsAndSpacing limits = new AxisLimitsAndSpacing();
        // Data from 12.4 to 87.3 round outward to whole labels of 10, giving 10 to 90.
        limits.computeDefaultAxisLimits(false, 87.3, 12.4, false, true);
        assertLimits(limits, 10, 90, 10, 5);

        // densities with zero kept as the lower bound (PDF plots) stay at zero without a buffer
        limits.computeDefaultAxisLimits(false, 0.8, 0, false, true);
        assertLimits(limits, 0, 0.8, 0.1, 0.05);
        // The buffer adds one label spacing on each side: 0 to 0.8 becomes -0.1 to 0.9.
        limits.computeDefaultAxisLimits(false, 0.8, 0, true, true);
        assertLimits(limits, -0.1, 0.9, 0.1, 0.05);

        // A maximum of minus infinity with a minimum of plus infinity means there is no data, so
        // the previous limits stay.
        limits.computeDefaultAxisLimits(false, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, true, true);
        assertLimits(limits, -0.1, 0.9, 0.1, 0.05);

        // With the first flag set, 0 to 4 gets half a unit on each side, ticks every 1 and no
        // label spacing.
        limits.computeDefaultAxisLimits(true, 4, 0, true, true);
        assertLimits(limits, -0.5, 4.5, Chart.NoValue, 1);
    }

    /** Date axes label whole hours and days: ten days get daily labels and six-hourly ticks. */
    @Test
    public void dateSpacing()
    {
        // The range is ten days of 86400 seconds; 86400 is one day and 21600 is six hours.
        AxisLimitsAndSpacing limits = new AxisLimitsAndSpacing(63000000000. + 10 * 86400., 63000000000., -999.);
        limits.computeAxisTickSpacingSettings(ChartDataSource.XAXIS_DATES, null);
        assertEquals(86400, limits.getLabelSpacing(), 0);
        assertEquals(21600, limits.getTickSpacing(), 0);
    }

    /** Shifts by axis width and by scale units, and the limits are inside the axis. */
    @Test
    public void shiftsAndWithinLimits()
    {
        AxisLimitsAndSpacing limits = new AxisLimitsAndSpacing(10., 0., 1.);
        // Half of the width of 10 shifts both limits by 5.
        limits.shiftAxisByAxisWidth(0.5);
        assertLimits(limits, 5, 15, 1, 1);
        // The scale here is 1, so -2 scale units moves both limits down by 2.
        limits.shiftAxisByScaleFactor(-2);
        assertLimits(limits, 3, 13, 1, 1);
        // Both limits count as inside the axis.
        assertTrue(limits.isValueWithinLimits(3) && limits.isValueWithinLimits(13));
        assertFalse(limits.isValueWithinLimits(13.01));
    }
}
