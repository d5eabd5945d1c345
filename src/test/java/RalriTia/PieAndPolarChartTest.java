/*
 * Renders pie and polar charts to PNG with the png helper of XYChartTest, then checks single
 * pixels with rgb and the query strings of the HTML image maps. The pie test builds the same
 * two-sector chart flat and in 3D through pie. The polar test stacks area, spline area, line,
 * spline line and vector layers on one plot and samples pixels at getXCoor/getYCoor positions,
 * then checks that an unlabelled polar chart draws a circular grid.
 */
package RalriTia;

import static RalriTia.XYChartTest.png;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** Pie charts (flat, 3D, exploded sectors, labels) and polar charts with their layers. */
public class PieAndPolarChartTest
{
    /**
     * Centre (140, 100), radius 60; Rain 3 and Snow 1 make 75% and 25%, Rain blue and Snow red; a
     * depth3D of 0 or less leaves the pie flat.
     */
    static PieChart pie(int depth3D)
    {
        PieChart c = new PieChart(280, 200);
        c.setPieSize(140, 100, 60);
        c.setData(new double[] {3, 1}, new String[] {"Rain", "Snow"});
        c.setColors(Chart.DataColor, new int[] {0x0000ff, 0xff0000});
        c.setLabelFormat("{label} {percent}%");
        // Sector 1 is Snow, the second data value.
        c.setExplode(1, 10);
        if (depth3D > 0)
            c.set3D(depth3D);
        return c;
    }

    @Test
    public void flatAnd3DPiesWithExplodedSectorAndLabels() throws Exception
    {
        PieChart c = pie(0);
        BufferedImage img = png(c, 280, 200);
        // clockwise from the top: Rain takes three quarters, the exploded Snow the top left quarter
        assertEquals(0x0000ff, rgb(img, 180, 100));
        assertEquals(0x0000ff, rgb(img, 140, 140));
        assertEquals(0xff0000, rgb(img, 110, 70));
        // Just left of the vertical edge from the centre to the top, where Snow has moved away
        // from Rain, only the white background shows.
        assertEquals(0xffffff, rgb(img, 138, 70));   // the gap the explosion opens
        String map = c.getHTMLImageMap("pie.jsp");
        // Snow's value 1 of the total 4 gives percent=25.
        assertTrue(map, map.contains("sector=1&label=Snow&value=1&percent=25"));

        c = pie(20);
        img = png(c, 280, 200);
        assertEquals(0x0000ff, rgb(img, 180, 90));
        assertTrue(c.getHTMLImageMap("pie.jsp").contains("label=Rain"));
    }

    @Test
    public void polarLineAreaSplineAndVectorLayers() throws Exception
    {
        PolarChart c = new PolarChart(240, 240);
        // With centre (120, 120), radius 90 and a 0 to 10 radial scale, each unit is 9 pixels.
        c.setPlotArea(120, 120, 90, 0xffffff);
        c.radialAxis().setLinearScale(0, 10, 2);
        c.angularAxis().setLabels(new String[] {"N", "E", "S", "W"});
        c.addAreaLayer(new double[] {4, 4, 4, 4}, 0x00cc00, "Area");
        c.addSplineAreaLayer(new double[] {1.5, 1.5, 1.5, 1.5}, 0xffcc00, "Core");
        c.addLineLayer(new double[] {7, 7, 7, 7}, 0x0000ff, "Line").setLineWidth(3);
        c.addSplineLineLayer(new double[] {3, 3, 3, 3}, 0xff0000, "Spline");
        // a vector of 20 pixels pointing east (90 degrees) from r = 5 between E and S
        c.addVectorLayer(new double[] {5}, new double[] {1.5}, new double[] {20}, new double[] {90}, 0, 0xff00ff, "Wind");
        BufferedImage img = png(c, 240, 240);
        // Angle position 0.5 lies halfway between N and E; radius 2 is inside the Area ring of 4
        // but outside the Core of 1.5.
        assertEquals(0x00cc00, rgb(img, c.getXCoor(2, 0.5), c.getYCoor(2, 0.5)));
        assertEquals(0xffcc00, rgb(img, c.getXCoor(1, 0.5), c.getYCoor(1, 0.5)));
        // The midpoint of the straight chord between the r = 7 points at N and E lies on the
        // 3-pixel line.
        assertEquals(0x0000ff, rgb(img, (c.getXCoor(7, 0) + c.getXCoor(7, 1)) / 2, (c.getYCoor(7, 0) + c.getYCoor(7, 1)) / 2));
        assertEquals(0xff00ff, rgb(img, c.getXCoor(5, 1.5) + 4, c.getYCoor(5, 1.5)));
        String map = c.getHTMLImageMap("polar.jsp");
        assertTrue(map, map.contains("label=E&name=Line&value=7"));
        assertTrue(map, map.contains("name=Spline&value=3"));
        assertTrue(map, map.contains("name=Wind&value=5&dir=90&len=20"));

        // without angular labels the grid is a circle
        c = new PolarChart(120, 120);
        c.setPlotArea(60, 60, 50, 0xffffff);
        c.addLineLayer(new double[] {5});
        img = png(c, 120, 120);
        // The point (95, 25) is about 49.5 pixels from the centre on the diagonal, just inside the
        // 50-pixel outer edge.
        assertNotEquals(0xffffff, rgb(img, 60 + 35, 60 - 35));
    }
}
