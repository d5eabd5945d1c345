/*
 * Checks that bad verification parameter values throw a `BatchFileException` and leave the earlier
 * settings as they were.
 */
package ohd.hseb.rfc.ivp.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.InputToken;

public class VerificationParametersBatchProcessorTest
{
    /** A value that is no probability list or no positive count is refused; the last good one stays. */
    @Test
    public void invalidParametersAreRefused() throws Exception
    {
        VerificationParametersBatchProcessor params = new VerificationParametersBatchProcessor();
        // The token name is given in lower case and still sets the quantiles.
        params.processToken(new InputToken("quantiles", "0.5, 0.9"));
        // 1.5 lies outside a probability's range, "half" and "ten" are not numbers, and 0 is not a
        // positive count.
        String[][] bad = {{"QUANTILES", "0.5, 1.5"}, {"QUANTILES", "half"}, {"PDF_BINS", "0"}, {"ROC_POINTS", "ten"}};
        for (String[] tok : bad)
        {
            try
            {
                params.processToken(new InputToken(tok[0], tok[1]));
                fail(tok[0] + " " + tok[1]);
            }
            catch (BatchFileException expected)
            {
            }
        }
        // The refused quantiles leave the earlier list in place, and the bin and ROC counts keep
        // their default of 10.
        assertEquals(Arrays.asList(0.5, 0.9), params.getQuantiles());
        assertEquals(10, params.getNumberOfPdfBins());
        assertEquals(10, params.getNumberOfROCPoints());
    }
}
