package ohd.hseb.rfc.util.data;

import ohd.hseb.rfc.chart.ChartDataSource;

/**
 * A DataSet whose variables are chart series: each variable is handed out as an array of its
 * sample values.
 */
public class PlotData extends DataSet
{
    private static final long serialVersionUID = 1L;

    /** One label per series, set by the subclasses that feed a chart. */
    protected String[] _seriesLabels = new String[0];

    public PlotData(int maxSamples, int numVariables)
    {
        super(maxSamples, numVariables);
    }

    /** A copy of base's samples. */
    public PlotData(DataSet base)
    {
        // Same sample count, variable count and row orientation as base, then base's samples are
        // merged in.
        super(base.getSampleSize(), base.getNumberOfVariables(), base.getMakeRowsVariables());
        mergeDataSetsAsSamples(base);
    }

    /**
     * The data value at pixel pix on an axis whose minimum min is drawn at pixel pixAtMin and
     * maximum max at pixAtMax (either way round); -999.0 when pix lies outside the axis.
     */
    public static double computeAxisDataValue(int pix, double min, double max, int pixAtMin, int pixAtMax)
    {
        // Pixels beyond either end get the missing value rather than an extrapolated one.
        if (pix < Math.min(pixAtMin, pixAtMax) || pix > Math.max(pixAtMin, pixAtMax))
            return -999.0;
        // Linear interpolation; e.g. min 0, max 10, pixAtMin 100, pixAtMax 0 and pix 25 give 10 *
        // (25 - 100) / (0 - 100) = 7.5.
        return min + (max - min) * (pix - pixAtMin) / (pixAtMax - pixAtMin);
    }

    /** A new array of the values of var in samples 0 to getSampleSize()-1. */
    public double[] getCopyOfVariable(int var)
    {
        double[] values = new double[getSampleSize()];
        for (int i = 0; i < values.length; i++)
            values[i] = getValue(i, var);
        return values;
    }

    /** The values of var, as getCopyOfVariable. */
    public double[] getVariable(int var)
    {
        return getCopyOfVariable(var);
    }

    public String[] getSeriesLabels()
    {
        return _seriesLabels;
    }

    /** Turns every -999.0 in use into the chart's hole value, so it is not drawn as a point. */
    public void replaceMissingWithHoles()
    {
        for (int i = 0; i < getSampleSize(); i++)
            for (int j = 0; j < getNumberOfVariables(); j++)
                if (getValue(i, j) == -999.0)
                    setValue(i, j, ChartDataSource.HOLE_VALUE);
    }
}
