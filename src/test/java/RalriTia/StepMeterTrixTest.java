package RalriTia;

import static RalriTia.XYChartTest.png;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Members of the step line, the angular meter and the finance chart that their base classes call. */
public class StepMeterTrixTest
{
    @Test
    public void stepAreaFollowsFlatRunFullCircleLabelsTopOnceTrixInPercent() throws Exception
    {
        // the first point (1 at x 40) steps flat to the second point's x 120 at y 145
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        c.yAxis().setLinearScale(0, 6, 1);
        // 240 pixels over three intervals put the points 80 apart, so the second point is at x
        // 120.
        c.addStepLineLayer(new double[] {1, 4, 2, 5}, 0x0000ff, "Step").setLineWidth(2);
        png(c, 300, 200);
        String map = c.getHTMLImageMap("x");
        // The first area runs from x 40 to x 120 at one height, with no slope toward the next
        // value.
        assertTrue(map, map.contains("coords=\"40,140,120,140,120,150,40,150\" href=\"x?x=0&"));

        // 0 to 100 around the whole circle: the top shows "0" alone, not "100" over it
        AngularMeter m = new AngularMeter(220, 220, 0xffffff);
        m.setMeter(110, 110, 80, 0, 360);
        m.setScale(0, 100, 10);
        BufferedImage img = png(m, 220, 220);
        assertNotEquals(0xffffff, rgb(img, 107, 40));   // the left stroke of the "0"
        // This box is where a "100" would overlap the "0" at the top. It must stay background.
        for (int x = 96; x < 106; x++)
            for (int y = 36; y < 45; y++)
                assertEquals(x + "," + y, 0xffffff, rgb(img, x, y));

        // a close rising 0.1 a day: TRIX is about 0.1 (percent), not a ratio of about 1.001
        int n = 60;
        double[] t = new double[n], close = new double[n];
        for (int i = 0; i < n; i++)
        {
            // chartTime counts seconds, so 86400 is one day.
            t[i] = Chart.chartTime(2007, 1, 1) + i * 86400;
            close[i] = 100 + 0.1 * i;
        }
        FinanceChart f = new FinanceChart(400);
        f.setData(t, close, close, close, close, close, 15);
        f.addMainChart(100);
        f.addTRIX(60, 12, 0x800080);
        png(f, 400, 222);
        // The space in the legend text is URL-encoded as %20 in the map. The group takes the
        // number after it.
        Matcher trix = Pattern.compile("TRIX%20\\(12\\):%20([-0-9.]+)").matcher(f.getHTMLImageMap("f"));
        assertTrue(trix.find());
        double last = Double.parseDouble(trix.group(1));
        // A rise of 0.1 on a close near 100 is about 0.1 percent a day. As the close grows toward
        // 106, it falls a little below that.
        assertTrue(trix.group(1), last > 0.05 && last < 0.15);
    }
}
