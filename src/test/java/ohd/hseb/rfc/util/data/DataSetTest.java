package ohd.hseb.rfc.util.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ohd.hseb.rfc.chart.ChartDataSource;

/** The DataSet rules the statistics rest on. */
public class DataSetTest
{
    /** observed, forecast, location index; the third pair misses its forecast. */
    private static DataSet pairs()
    {
        // Room for two samples of three variables.
        DataSet d = new DataSet(2, 3);
        d.addSample(new double[] {1, 2, 0});
        d.addSample(new double[] {4, 2, 1});
        d.addSample(new double[] {5, -999, 1}); // grows past the room asked for
        d.addSample(new double[] {3, 6});       // padded with -999
        return d;
    }

    @Test
    public void missingValuesAreLeftOutOfTheStatistics()
    {
        DataSet d = pairs();
        assertEquals(4, d.getSampleSize());
        assertEquals(-999.0, d.getValue(3, 2), 0.0);
        assertTrue(d.isAnyVariableDataMissing(1));
        // The forecasts 2, 2 and 6 give 10/3; the -999 is left out.
        assertEquals(10.0 / 3.0, d.mean(1), 1e-12);
        // The smallest is 2, not the missing -999.
        assertEquals(2.0, d.getSmallest(1), 0.0);
        assertEquals(16.0 / 3.0, d.sampleVariance(1), 1e-12);  // (4/3)^2*2 + (8/3)^2, over 2
        // errors are forecast - observed over the three full pairs: 1, -2, 3
        assertEquals(2.0 / 3.0, d.averageError(0, 1), 1e-12);
        // Absolute errors 1 + 2 + 3 = 6, over 3.
        assertEquals(2.0, d.averageAbsError(0, 1), 1e-12);
        // Squared errors 1 + 4 + 9 = 14, over 3.
        assertEquals(14.0 / 3.0, d.meanSquaredError(0, 1), 1e-12);
        assertEquals(3.0, d.maximumError(0, 1), 0.0);
        // smallest over observed and forecast, leaving out location 0's sample
        assertEquals(2.0, d.getSmallest(new int[] {1, 0}, 2, 0.0), 0.0);
        assertEquals(6.0, d.getLargest(new int[] {1, 0}, -999, -999.0), 0.0);
    }

    @Test
    public void subsetsCountsAndMerging()
    {
        DataSet d = pairs();
        // <= and > split the samples; == picks a location
        assertEquals(2, d.countValues(0, -1, 3.0));
        // The observed 1, 4, 5 and 3 against 3: op -1 counts 1 and 3, op 2 counts 4 and 5, op -2
        // counts only 1.
        assertEquals(2, d.countValues(0, 2, 3.0));
        assertEquals(1, d.countValues(0, -2, 3.0));
        // The samples whose variable 2 equals 1: the second and third.
        DataSet location1 = d.extractSubset(2, 0, 1.0);
        assertEquals(2, location1.getSampleSize());
        assertArrayEquals(new double[] {5, -999, 1}, location1.getSample(1), 0.0);
        // When no sample matches, the result is null rather than an empty set.
        assertNull(d.extractSubset(0, 2, 9.0));

        // The columns come back in the order asked for, so sample 3 {3, 6, -999} gives {6, 3}.
        DataSet columns = d.extractSubset(new int[] {1, 0});
        assertEquals(2, columns.getNumberOfVariables());
        assertArrayEquals(new double[] {6, 3}, columns.getSample(3), 0.0);

        // A data set with a different number of variables is refused; one with the same number
        // adds its 2 samples to the 4.
        assertFalse(d.mergeDataSetsAsSamples(columns));
        assertTrue(d.mergeDataSetsAsSamples(location1));
        assertEquals(6, d.getSampleSize());
    }

    /** A data set merged with itself doubles once; a short sample added after shrinking is padded. */
    @Test(timeout = 10000)
    public void selfMergeAndReusedRows()
    {
        DataSet d = pairs();
        // The 4 samples are added once, making 8; the timeout ends the test if a self-merge kept
        // reading the samples it adds.
        assertTrue(d.mergeDataSetsAsSamples(d));
        assertEquals(8, d.getSampleSize());
        assertArrayEquals(new double[] {3, 6, -999}, d.getSample(7), 0.0);

        // After shrinking to one sample, the next sample goes to index 1 and is padded to three
        // variables.
        d.setSampleSize(1);
        d.addSample(new double[] {7});
        assertArrayEquals(new double[] {7, -999, -999}, d.getSample(1), 0.0);
    }

    @Test
    public void cdfProbabilityAndQuantile()
    {
        DataSet d = new DataSet(4, 1);
        for (double v : new double[] {30, 10, -999, 20})
            d.addSample(new double[] {v});
        // The new variable 1 receives the probabilities createCDF computes.
        d.addNewVariable();
        d.createCDF(0, 1);
        // sorted, missing first, positions k/(n+1) over the three present values
        assertArrayEquals(new double[] {-999, 10, 20, 30}, new PlotData(d).getVariable(0), 0.0);
        // With three values present, n + 1 = 4; the missing value keeps -999 as its probability.
        assertArrayEquals(new double[] {-999, 0.25, 0.5, 0.75}, new PlotData(d).getCopyOfVariable(1), 0.0);

        // 15 lies halfway between 10 (0.25) and 20 (0.5), giving 0.375.
        assertEquals(0.375, d.getProbability(15.0, 0, 1), 1e-12);
        // Below the smallest value the probability is 0, and above the largest it is 1.
        assertEquals(0.0, d.getProbability(5.0, 0, 1), 0.0);
        assertEquals(1.0, d.getProbability(35.0, 0, 1), 0.0);
        // 0.625 lies halfway between 0.5 (20) and 0.75 (30), giving 25; below 0.25 the smallest
        // value, 10, is returned.
        assertEquals(25.0, d.getQuantile(0.625, 0, 1), 1e-12);
        assertEquals(10.0, d.getQuantile(0.1, 0, 1), 0.0);
    }

    @Test
    public void plotDataHolesAndAxisValues()
    {
        PlotData p = new PlotData(pairs());
        p.replaceMissingWithHoles();
        // Only the missing forecast of sample 2 becomes a hole; the present values keep theirs.
        assertEquals(ChartDataSource.HOLE_VALUE, p.getValue(2, 1), 0.0);
        assertEquals(4.0, p.getValue(1, 0), 0.0);
        // y axis 0..100 drawn from pixel 400 (bottom) up to pixel 0
        assertEquals(75.0, PlotData.computeAxisDataValue(100, 0.0, 100.0, 400, 0), 1e-12);
        // A pixel below the axis bottom at 400 gives -999.
        assertEquals(-999.0, PlotData.computeAxisDataValue(401, 0.0, 100.0, 400, 0), 0.0);
    }
}
