/*
 * Draws meters, finance charts and a MultiChart to PNG and checks chosen pixels, whose positions
 * follow from each chart's scale. It also checks values read out of the HTML image maps. The shown
 * helper pulls the legend value of one indicator out of a map, so the finance tests can compare
 * computed indicators with numbers derived by hand.
 */
package RalriTia;

import static RalriTia.XYChartTest.png;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Angular and linear meters, a finance chart, a MultiChart of two charts and a text table. */
public class MeterFinanceMultiTableTest
{
    @Test
    public void angularAndLinearMetersWithZonesAndPointers() throws Exception
    {
        AngularMeter m = new AngularMeter(200, 150, 0xffffff);
        // Center (100, 120), radius 80 and a scale sweeping from -90 to 90 degrees, so value v
        // sits at -90 + 1.8v degrees, measured clockwise from straight up.
        m.setMeter(100, 120, 80, -90, 90);
        m.setScale(0, 100, 10);
        m.addZone(0, 50, 0x00ff00);
        m.addZone(50, 100, 0xff0000);
        m.addPointer(75, 0x0000ff);
        BufferedImage img = png(m, 200, 150);
        // zones on the ring at radius 75: 25 lies at -45 degrees, 85 at 63 degrees; the pointer at 75
        assertEquals(0x00ff00, rgb(img, 100 - 53, 120 - 53));
        assertEquals(0xff0000, rgb(img, 100 + 66, 120 - 34));
        // 75 maps to 45 degrees; a point 28 pixels across and 28 up lies about 40 pixels out along
        // that line.
        assertEquals(0x0000ff, rgb(img, 100 + 28, 120 - 28));

        LinearMeter l = new LinearMeter(250, 70, 0xffffff);
        // The scale is 220 pixels long, so value v sits at x = 15 + 2.2v: 25 at 70, about 87 at
        // 206, and the pointer's 75 at 180.
        l.setMeter(15, 20, 220, 20, Chart.Bottom);
        l.setScale(0, 100, 10);
        l.addZone(0, 50, 0x00ff00);
        l.addZone(50, 100, 0xff0000);
        l.addPointer(75, 0x0000ff);
        img = png(l, 250, 70);
        // the scale runs from x = 15 to 235
        assertEquals(0x00ff00, rgb(img, 15 + 55, 30));
        assertEquals(0xff0000, rgb(img, 15 + 191, 30));
        assertEquals(0x0000ff, rgb(img, 15 + 165, 25));
    }

    @Test
    public void angularMeterWithEdgeColorAndCapWithoutEdge() throws Exception
    {
        // the four-argument constructor takes the edge color; a cap with a Transparent edge is still filled
        AngularMeter m = new AngularMeter(200, 150, 0xffffff, 0x000000);
        m.setMeter(100, 120, 80, -90, 90);
        m.setScale(0, 100, 10);
        m.setCap(10, 0x00ff00, Chart.Transparent);
        BufferedImage img = png(m, 200, 150);
        assertEquals(0x000000, rgb(img, 100, 0));
        assertEquals(0x00ff00, rgb(img, 100, 120));
    }

    @Test
    public void financeChartOfCandlesticksMovingAverageAndVolume() throws Exception
    {
        int n = 40;
        double[] t = new double[n], high = new double[n], low = new double[n], open = new double[n],
            close = new double[n], vol = new double[n];
        for (int i = 0; i < n; i++)
        {
            // Consecutive days, 86400 seconds apart.
            t[i] = Chart.chartTime(2007, 1, 1) + i * 86400;
            open[i] = 50 + 10 * Math.sin(i / 5.0);
            // Even days close 3 above the open and odd days 3 below, so every other candle falls.
            close[i] = open[i] + ((i % 2 == 0) ? 3 : -3);
            high[i] = Math.max(open[i], close[i]) + 2;
            low[i] = Math.min(open[i], close[i]) - 2;
            vol[i] = 1000 + 100 * i;
        }
        FinanceChart c = new FinanceChart(400);
        c.setData(t, high, low, open, close, vol, 10);
        XYChart main = c.addMainChart(150);
        c.addCandleStick(0x00ff00, 0xff0000);
        c.addSimpleMovingAvg(5, 0x0000ff);
        c.addVolBars(60, 0x00cc00, 0xcc0000, 0x888888);
        c.addRSI(60, 14, 0x800080, 20, 0xff6666, 0x6666ff);
        BufferedImage img = png(c, 400, 272);
        // the last candle (day 40, shown as item 29 after the 10 days held back) falls: red
        assertEquals(0xff0000, rgb(img, main.getXCoor(29), main.getYCoor(58.5)));
        String map = c.getHTMLImageMap("fin.jsp");
        assertTrue(map, map.contains("x=29&xLabel=Feb%2009,%202007&high=61.985433&low=54.985433&open=59.985433&close=56.985433"));
        // The SMA (5) legend value is the mean of the closes of days 35 to 39.
        assertTrue(map, map.contains("dataSetName=SMA%20(5):%2058.03"));
    }

    /** The value that the indicator named name shows in its legend, read from the image map. */
    static double shown(String map, String name)
    {
        // The name is quoted because it holds the parentheses and commas of the encoded legend
        // text; the number after ':%20' is captured.
        Matcher m = Pattern.compile("dataSetName=" + Pattern.quote(name) + ":%20([-0-9.]+)").matcher(map);
        assertTrue(name, m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void oscillatorsAndCciOfARisingClose() throws Exception
    {
        // close and volume rise steadily: the fast averages run above the slow ones
        int n = 60;
        double[] t = new double[n], close = new double[n], vol = new double[n];
        for (int i = 0; i < n; i++)
        {
            t[i] = Chart.chartTime(2007, 1, 1) + i * 86400;
            close[i] = 100 + 0.1 * i;
            vol[i] = 1000 + 10 * i;
        }
        FinanceChart c = new FinanceChart(400);
        // Passing close as high, low and open too makes every price field the same straight line.
        c.setData(t, close, close, close, close, vol, 25);
        c.addMainChart(100);
        c.addMACD(60, 12, 26, 9, 0xff0000, 0x00ff00, 0x0000ff);
        c.addPPO(60, 12, 26, 9, 0xff0000, 0x00ff00, 0x0000ff);
        c.addPVO(60, 12, 26, 9, 0xff0000, 0x00ff00, 0x0000ff);
        c.addCCI(60, 20, 0x800080, 100, 0xff6666, 0x6666ff);
        c.makeChart(Chart.PNG);
        String map = c.getHTMLImageMap("fin.jsp");
        // An exponential average of N days trails a straight line by (N - 1) / 2 days. The 12- and
        // 26-day averages end 5.5 and 12.5 days behind, and 7 days of 0.1 gives a MACD near 0.7.
        // Dividing by the 26-day average, about 104.65, gives a PPO near 0.67 percent.
        assertEquals(0.69, shown(map, "MACD%20(12,%2026)"), 0.01);
        assertEquals(0.66, shown(map, "PPO%20(12,%2026)"), 0.01);
        assertTrue(shown(map, "PVO%20(12,%2026)") > 0);
        // on a straight line the mean deviation over 20 days is 5 days' rise, the price 9.5 above its mean
        assertEquals(9.5 / 5 / 0.015, shown(map, "CCI%20(20)"), 0.1);
    }

    @Test
    public void multiChartOfTwoChartsAndTextTable() throws Exception
    {
        MultiChart m = new MultiChart(320, 120);
        for (int i = 0; i < 2; i++)
        {
            XYChart c = new XYChart(160, 110);
            c.setPlotArea(30, 10, 120, 80, 0xffffff);
            c.addBarLayer(new double[] {1, 2}, i == 0 ? 0xff0000 : 0x0000ff, "Bars" + i);
            // The charts sit side by side at x = 0 and x = 160 in the 320-pixel-wide MultiChart.
            m.addChart(160 * i, 0, c);
        }
        CDMLTable t = m.addTable(2, 2);
        t.setPos(10, 10);
        // setCell takes the column, then the row: row 0 holds the headings and row 1 the values.
        t.setCell(0, 0, "Station");
        t.setCell(1, 0, "Flow");
        t.setCell(0, 1, "ABC");
        t.setCell(1, 1, "12.5");
        t.getCellStyle(1, 1).setBackground(0xffff00);
        BufferedImage img = png(m, 320, 120);
        assertEquals(0xff0000, rgb(img, 60, 80));
        assertEquals(0x0000ff, rgb(img, 220, 80));
        // Two pixels past where column 0 and row 0 end is inside cell (1, 1), the one with the
        // yellow background.
        assertEquals(0xffff00, rgb(img, 10 + t.getColWidth(0) + 2, 10 + t.getRowHeight(0) + 2));
        String map = m.getHTMLImageMap("multi.jsp");
        // The second chart's bar area appears 160 pixels to the right in the combined map; xLabel
        // is empty because no x labels were set.
        assertTrue(map, map.contains("coords=\"258,37,302,90\" href=\"multi.jsp?x=1&xLabel=&dataSet=0&dataSetName=Bars1&value=2\""));
    }
}
