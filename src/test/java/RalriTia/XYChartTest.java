/*
 * Builds XY charts with various layers from inline data, renders them to PNG and decodes the bytes
 * with ImageIO. Most checks map data values to pixels with getXCoor and getYCoor and compare the
 * colour found there. Others read the HTML image map for per-point query strings. Coordinates and
 * ticks are read only after makeChart or layout has run. The png helper holds the checks every
 * decoded image shares.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * XY charts and their layers, drawn from data made here and read back as PNG images.
 * The library runs unlicensed, so every image carries the yellow strip of the unregistered mark.
 */
public class XYChartTest
{
    /** Decodes the chart's PNG and checks its size and the unregistered mark at its foot. */
    static BufferedImage png(BaseChart c, int width, int height) throws Exception
    {
        // Decoding the bytes makeChart returns tests the encoded output itself rather than the
        // chart object; the strip pixel sits one column in and one row above the bottom edge.
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
        assertEquals(width, img.getWidth());
        assertEquals(height, img.getHeight());
        assertEquals(0xffff00, img.getRGB(1, height - 2) & 0xffffff);
        return img;
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        // getRGB returns ARGB, so masking to the low 24 bits drops alpha and lets expected colours
        // be written as 0xRRGGBB.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void lineChartToPngFileWithImageMapMarksAndLegend() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        // Without x data the five values sit at x indexes 0..4, so getXCoor(1) is label b with
        // value 3 and index 3 is label d with value 5.
        LineLayer line = c.addLineLayer(new double[] {1, 3, 2, 5, 4}, 0xff0000, "Flow");
        line.setLineWidth(3);
        c.xAxis().setLabels(new String[] {"a", "b", "c", "d", "e"});
        c.yAxis().setLinearScale(0, 6, 1);
        c.yAxis().addMark(4.5, 0x0000ff, "Flood").setLineWidth(3);
        c.addLegend(200, 25).setBackground(0xeeeeee);
        File f = File.createTempFile("line", ".png");
        f.deleteOnExit();
        // The path form writes the file and returns true on success; the file is decoded directly,
        // so only its size is checked here, not the mark.
        assertTrue(c.makeChart(f.getPath()));
        BufferedImage img = ImageIO.read(f);
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());

        // the line, at its own value 3 (x = b), and the mark line at 4.5
        assertEquals(0xff0000, rgb(img, c.getXCoor(1), c.getYCoor(3)));
        assertEquals(0x0000ff, rgb(img, c.getXCoor(0.5), c.getYCoor(4.5)));
        String map = c.getHTMLImageMap("flow.jsp");
        assertTrue(map, map.contains("x=3&xLabel=d&dataSet=0&dataSetName=Flow&value=5"));
        // One area per point: five points give six pieces when split on "<area", hence the minus
        // one.
        assertEquals(5, map.split("<area").length - 1);
        assertEquals(0xeeeeee, rgb(img, 203, 28));   // inside the legend box at (200, 25)
        String legendMap = c.getLegend().getHTMLImageMap("flow.jsp");
        assertTrue(legendMap, legendMap.contains("Flow"));
    }

    @Test
    public void barSplineStepScatterAndTrendLayers() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        c.yAxis().setLinearScale(0, 10, 2);
        c.addBarLayer(new double[] {2, 4, 3, 5}, 0x00aa00, "Rain");
        c.addSplineLayer(new double[] {6, 8, 7, 9}, 0xff0000, "Spline").setLineWidth(2);
        c.addStepLineLayer(new double[] {1, 1.5, 1, 1.5}, 0x0000ff, "Step").setLineWidth(2);
        // With null x data the scatter points also take index positions; at size 9 the pixel at
        // the symbol's centre falls inside it.
        c.addScatterLayer(null, new double[] {7, 5, 4, 6}, "Obs", Chart.SquareSymbol, 9, 0xff00ff);
        // The values 1, 2, 3, 4 at x 0..3 lie on an exact line, so the fitted slope is 1 with no
        // error.
        TrendLayer trend = c.addTrendLayer(new double[] {1, 2, 3, 4}, 0x888800, "Trend");
        BufferedImage img = png(c, 300, 200);

        assertEquals(1, trend.getSlope(), 1e-9);
        // The bar of 4 at index 1 rises from 0 to 4, so value 1 lies well inside it.
        assertEquals(0x00aa00, rgb(img, c.getXCoor(1), c.getYCoor(1)));   // inside the bar of 4
        assertEquals(0xff00ff, rgb(img, c.getXCoor(2), c.getYCoor(4)));   // the scatter symbol
        assertEquals(0xff0000, rgb(img, c.getXCoor(0), c.getYCoor(6)));   // the spline at its points
        // At x 0.5 the step line still holds its first value 1, in the gap between the bars of
        // index 0 and 1.
        assertEquals(0x0000ff, rgb(img, c.getXCoor(0.5), c.getYCoor(1))); // the step, between the bars
        String map = c.getHTMLImageMap("x");
        // One data set name per layer; the value part pins one point of each layer, for example
        // value=9 is the spline's last point.
        for (String name : new String[] {"Rain&value=4", "Spline&value=9", "Step&value=1.5", "Obs&value=5", "Trend"})
            assertTrue(name, map.contains("dataSetName=" + name));
    }

    @Test
    public void trendPredictionBandAt95Percent() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        c.yAxis().setLinearScale(-2, 8, 2);
        // Six values at x 0..5 have mean x 2.5, where the band is narrowest and centred on the
        // fitted line.
        TrendLayer trend = c.addTrendLayer(new double[] {1, 3, 2, 4, 3, 5}, 0x888800, "Trend");
        trend.addPredictionBand(95, 0xff0000, Chart.Transparent, Chart.Transparent, 0x0000ff);
        BufferedImage img = png(c, 300, 200);
        // the band at 95% reaches t(0.975, 4) = 2.78 standard errors each way: red above the line,
        // blue below it
        int x = c.getXCoor(2.5), y = c.getYCoor(trend.getSlope() * 2.5 + trend.getIntercept());
        // 2.5 standard errors stays short of the band's 2.78, so the probed pixels fall inside the
        // band rather than on its edge.
        int reach = (int)(2.5 * trend.getStdError() * 15);   // 15 pixels per unit
        assertEquals(0xff0000, rgb(img, x, y - reach));
        assertEquals(0x0000ff, rgb(img, x, y + reach));
    }

    @Test
    public void generalNumberFormatKeepsSignificantFiguresBelowOne()
    {
        XYChart c = new XYChart(100, 100);
        // g2 keeps two significant figures: 0.12345 gives 0.12. Plain g gives four here, 0.0012341
        // to 0.001234, because leading zeros do not count.
        assertEquals("0.12", c.formatValue(0.12345, "g2"));
        assertEquals("0.001234", c.formatValue(0.0012341, "g"));
    }

    @Test
    public void patternBackgroundLeftOfAndAboveThePatternOrigin() throws Exception
    {
        XYChart c = new XYChart(100, 100);
        c.setBackground(c.patternColor(new int[] {0xff0000, 0x00ff00, 0x0000ff, 0x000000}, 2, 1, 1));
        BufferedImage img = png(c, 100, 100);
        // the 2 x 2 tile starts at (1, 1), so (0, 0) takes its bottom right pixel and (0, 1) its
        // top right one
        assertEquals(0x000000, rgb(img, 0, 0));
        assertEquals(0x00ff00, rgb(img, 0, 1));
        // The four colours fill the 2 x 2 tile row by row: at the origin the tile's top left
        // (red), one row down its bottom left (blue).
        assertEquals(0xff0000, rgb(img, 1, 1));
        assertEquals(0x0000ff, rgb(img, 1, 2));
    }

    @Test
    public void areaInterLineVectorAndBoxWhiskerLayersWithZones() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        // 150 pixels over 0..20 is 7.5 pixels per unit, and 240 over 0..4 is 60.
        c.yAxis().setLinearScale(0, 20, 5);
        c.xAxis().setLinearScale(0, 4, 1);
        // below 3 the area is blue, above it red
        c.addAreaLayer(new double[] {4, 4, 4, 4, 4}, c.yZoneColor(3, 0x0000ff, 0xff0000), "Area");
        LineLayer low = c.addLineLayer(new double[] {6, 6, 6, 6, 6}, 0x000000);
        LineLayer high = c.addLineLayer(new double[] {9, 9, 9, 9, 9}, 0x000000);
        // The fill lies between the flat lines at 6 and 9, so 7.5 is midway inside it.
        c.addInterLineLayer(low.getLine(), high.getLine(), 0x00cc00);
        // Arrows start at (1, 12) and (3, 12); the magenta pixel 10 pixels right of the first
        // start shows the angle 90 draws it towards larger x.
        c.addVectorLayer(new double[] {1, 3}, new double[] {12, 12}, new double[] {20, 20},
            new double[] {90, 90}, 0, 0xff00ff, "Wind");
        // The arrays are top, bottom, max, min and median, as the image map check shows. setXData
        // moves the boxes to 1.5 and 2.5, and 17 lies in the box between 14 and 18.
        c.addBoxWhiskerLayer(new double[] {18, 18}, new double[] {14, 14}, new double[] {19, 19},
            new double[] {13, 13}, new double[] {16, 16}, 0xffcc00, 0xffcc00, 0x000000).setXData(new double[] {1.5, 2.5});
        BufferedImage img = png(c, 300, 200);

        assertEquals(0x0000ff, rgb(img, c.getXCoor(2), c.getYCoor(1)));
        assertEquals(0xff0000, rgb(img, c.getXCoor(2), c.getYCoor(3.7)));
        assertEquals(0x00cc00, rgb(img, c.getXCoor(0.5), c.getYCoor(7.5)));
        assertEquals(0xffcc00, rgb(img, c.getXCoor(1.5), c.getYCoor(17)));
        assertEquals(0xff00ff, rgb(img, c.getXCoor(1) + 10, c.getYCoor(12)));
        String map = c.getHTMLImageMap("x");
        assertTrue(map, map.contains("dataSetName=Wind"));
        assertTrue(map, map.contains("top=18&bottom=14&max=19&min=13&med=16"));
    }

    @Test
    public void stackedAreaWithADataSetWithoutData() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 240, 150, 0xffffff);
        c.yAxis().setLinearScale(0, 10, 2);
        AreaLayer area = c.addAreaLayer(Chart.Stack);
        area.addDataSet(null, 0x0000ff, "Empty");
        area.addDataSet(new double[] {2, 3, 4}, 0xff0000, "Flow");
        BufferedImage img = png(c, 300, 200);
        // The data set with no data adds nothing to the stack, so Flow still rises from zero:
        // value 1 at x 1 lies under its height of 3.
        assertEquals(0xff0000, rgb(img, c.getXCoor(1), c.getYCoor(1)));
    }

    @Test
    public void hlocAndCandlesticksOnDateAxisWithLogAxis() throws Exception
    {
        XYChart c = new XYChart(300, 200);
        c.setPlotArea(40, 20, 220, 150, 0xffffff);
        Date[] days = new Date[4];
        for (int i = 0; i < days.length; i++)
            days[i] = new Date(107, 0, 1 + i);
        // The Date constructor counts years from 1900 and months from zero, so the four days run
        // consecutively inside an axis that starts one day earlier and ends one day later; 86400
        // seconds puts a tick on each day.
        c.xAxis().setDateScale(new Date(106, 11, 31), new Date(107, 0, 5), 86400);
        c.xAxis().setLabelFormat("{value|mm/dd}");
        c.yAxis().setLinearScale(0, 10, 2);
        // The arrays are high, low, open and close; the stem at x days[0] spans 5..9, so 7 lies on
        // it.
        c.addHLOCLayer(new double[] {9, 8}, new double[] {5, 4}, new double[] {6, 7}, new double[] {8, 5}, 0x0000ff)
            .setXData(new Date[] {days[0], days[1]});
        // The first candle opens at 3 and closes at 8 (rising, green), the second opens at 7 and
        // closes at 2 (falling, red); 5 lies inside both bodies.
        c.addCandleStickLayer(new double[] {9, 8}, new double[] {2, 1}, new double[] {3, 7}, new double[] {8, 2},
            0x00ff00, 0xff0000).setXData(new Date[] {days[2], days[3]});
        // a log axis on the right: a decade is the same length on it
        c.yAxis2().setLogScale(1, 1000);
        BufferedImage img = png(c, 300, 200);

        // A one pixel tolerance absorbs rounding of the two pixel lengths.
        assertEquals(c.getYCoor(1, c.yAxis2()) - c.getYCoor(10, c.yAxis2()),
            c.getYCoor(100, c.yAxis2()) - c.getYCoor(1000, c.yAxis2()), 1);
        assertEquals(0x00ff00, rgb(img, c.getXCoor(Chart.CTime(days[2])), c.getYCoor(5)));  // rising candle
        assertEquals(0xff0000, rgb(img, c.getXCoor(Chart.CTime(days[3])), c.getYCoor(5)));  // falling candle
        assertEquals(0x0000ff, rgb(img, c.getXCoor(Chart.CTime(days[0])), c.getYCoor(7)));  // HLOC stem
        String map = c.getHTMLImageMap("x");
        // The mm/dd label format also shapes the x labels in the image map.
        assertTrue(map, map.contains("xLabel=01/03"));

        // an automatic log axis over values all below zero has its ticks on the negative side
        XYChart n = new XYChart(300, 200);
        n.setPlotArea(40, 20, 220, 150);
        n.addLineLayer(new double[] {-5, -50, -500}, 0x0000ff);
        n.yAxis().setLogScale();
        // layout computes the scale without rendering, so ticks and limits can be read without
        // makeChart.
        n.layout();
        assertTrue(n.yAxis().getTicks().length >= 3);
        // Math.min is used because the order of the two negative limits is not assumed; -1000 is
        // the decade beyond -500.
        assertEquals(-1000, Math.min(n.yAxis().getMinValue(), n.yAxis().getMaxValue()), 0);
    }
}
