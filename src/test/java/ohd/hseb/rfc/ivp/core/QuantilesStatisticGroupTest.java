package ohd.hseb.rfc.ivp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * The quantiles statistic stands for one statistic per quantile point, named as
 * QuantileVerificationStatistics names its output.
 */
public class QuantilesStatisticGroupTest
{
    @Test
    public void quantilePointsBecomeStatisticsOfTheQuantilesGroup()
    {
        IVPStatisticInfo info = new IVPStatisticInfo();
        ((QuantilesStatisticGroup) info.getQuantilesGroup()).setQuantilesList(Arrays.asList(0.25, 0.5));

        assertSame(info.getQuantilesGroup(), info.getTheGroupContainingTheIdentifiers("MINIMUM,QUAN 0.5"));
        assertNull(info.getTheGroupContainingTheIdentifiers("QUAN 0.3"));
        assertEquals(Arrays.asList("MINIMUM", "QUAN 0.25", "QUAN 0.5", "MAXIMUM"),
                     Arrays.asList(info.getQuantilesGroup().getStatShortNames()));

        // A selection survives a new list when its statistic remains; a copy keeps the points.
        info.setSelectedIdentifiers("QUAN 0.5,MAXIMUM");
        ((QuantilesStatisticGroup) info.getQuantilesGroup()).setQuantilesList(Arrays.asList(0.5, 0.9));
        assertEquals(Arrays.asList("QUAN 0.5", "MAXIMUM"), new IVPStatisticInfo(info).getSelectedIdentifiers());
    }
}
