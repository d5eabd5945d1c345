package ohd.hseb.rfc.util.dist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ohd.hseb.rfc.util.data.DataSet;

/**
 * CDF and inverse CDF at points worked out by hand, and fitToData on samples drawn exactly from a
 * known distribution at the plotting positions k/(n+1) that DataSet.createCDF gives.
 */
public class DistributionTest
{
    /** Values of the 19 quantiles k/20 of dist, in shuffled order, with their empirical CDF built. */
    private static DataSet sampleOf(Distribution dist)
    {
        // For k from 1 to 19, k*7 mod 20 takes each of 1..19 once, since 7 and 20 share no factor;
        // the order is shuffled, and createCDF sorts it back so that sorted value k sits at
        // position k/20.
        DataSet data = new DataSet(19, 1);
        for (int k = 1; k <= 19; k++)
            data.addSample(new double[] {dist.functionInverseCDF(((k * 7) % 20) / 20.0)});
        data.addNewVariable();
        return data.createCDF(0, 1);
    }

    @Test
    public void normal()
    {
        Normal n = new Normal(10.0, 2.0);
        assertEquals(0.5, n.functionCDF(10.0), 1e-6);
        assertEquals(0.8413, n.functionCDF(12.0), 1e-4);    // z = 1 from the table
        assertEquals(0.1587, n.functionCDF(8.0), 1e-4);
        assertEquals(13.92, n.functionInverseCDF(0.975), 2e-3); // 10 + 2 * 1.96
        assertEquals(10.0, n.functionInverseCDF(0.5), 0.0);

        // mean 5, squared deviations 32 over n-1 = 7
        DataSet data = new DataSet(8, 1);
        for (double v : new double[] {2, 4, 4, 4, 5, 5, 7, 9})
            data.addSample(new double[] {v});
        // With no second argument the fit takes the mean 5 and the standard deviation sqrt(32/7).
        assertTrue(n.fitToData(data, null));
        assertEquals(5.0, n.functionInverseCDF(0.5), 0.0);
        // One fitted standard deviation above the mean gives the z = 1 value again.
        assertEquals(0.8413, n.functionCDF(5.0 + Math.sqrt(32.0 / 7.0)), 1e-4);
    }

    @Test
    public void logLogistic()
    {
        LogLogistic d = new LogLogistic(2.0, 2.0, 1.0);
        assertEquals(0.36, d.functionCDF(2.5), 1e-12);     // 1/(1 + 0.75^-2)
        assertEquals(0.0, d.functionCDF(0.5), 0.0);        // below the shift
        // ((x - 1) / 2)^2 = 1 at the median, so x = 3; at 0.75 it equals 3, so x = 1 + 2*sqrt(3).
        assertEquals(3.0, d.functionInverseCDF(0.5), 1e-12);
        assertEquals(2.0 * Math.sqrt(3.0) + 1.0, d.functionInverseCDF(0.75), 1e-12);

        // shift searched between 0 and the smallest value, true shift 1: median 3 + 1
        DataSet data = sampleOf(new LogLogistic(3.0, 4.0, 1.0));
        LogLogistic fit = new LogLogistic();
        assertTrue(fit.fitToData(data, new double[] {0.0}));
        assertEquals(4.0, fit.functionInverseCDF(0.5), 0.01);
        // Sorted value 17 sits at position 18/20 = 0.9.
        assertEquals(0.9, fit.functionCDF(data.getValue(17, 0)), 0.001);
    }

    @Test
    public void logWeibull()
    {
        LogWeibull d = new LogWeibull(2.0, 2.0, 1.0);
        // 1 - exp(-(ln 2.5 / 2)^2) = 1 - exp(-0.209898)
        assertEquals(0.189332, d.functionCDF(2.5), 1e-6);
        // exp(2 * sqrt(ln 2)) = exp(1.665109)
        assertEquals(5.286251, d.functionInverseCDF(0.5), 1e-6);

        // regression at shift 0 recovers the parameters exactly
        DataSet data = sampleOf(new LogWeibull(1.5, 3.0, 0.0));
        LogWeibull fit = new LogWeibull();
        assertTrue(fit.fitToData(data, null));
        assertEquals(Math.exp(1.5 * Math.pow(Math.log(2.0), 1.0 / 3.0)) - 1.0, fit.functionInverseCDF(0.5), 1e-9);
    }

    @Test
    public void weibull()
    {
        Weibull d = new Weibull(2.0, 2.0, 1.0);
        assertEquals(1.0 - Math.exp(-0.5625), d.functionCDF(2.5), 1e-12); // 0.430217
        assertEquals(0.0, d.functionCDF(0.5), 0.0);
        assertEquals(2.665109, d.functionInverseCDF(0.5), 1e-6);           // 1 + 2 sqrt(ln 2)
        // Probability 1 has no finite quantile, so -999 is returned.
        assertEquals(-999.0, d.functionInverseCDF(1.0), 0.0);

        DataSet data = sampleOf(new Weibull(2.0, 1.5, 1.0));
        Weibull fit = new Weibull(1.0, 1.0, 0.0);
        assertTrue(fit.fitToData(data, new double[] {1.0}));
        // Sorted value 4 sits at position 5/20 = 0.25, which the fit recovers exactly with the
        // shift of 1.
        assertEquals(0.25, fit.functionCDF(data.getValue(4, 0)), 1e-9);
        // a shift at or above the smallest value cannot be fitted
        assertTrue(!fit.fitToData(data, new double[] {data.getValue(0, 0)}));
    }
}
