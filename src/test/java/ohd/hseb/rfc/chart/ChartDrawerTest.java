/*
 * Tests ChartDrawer through a small subclass with one line series: PNG output, templates written
 * by processSaveChartProperties and read by processLoadChartProperties, zoom history, point-label
 * axes and chart-time conversion. Most tests get their drawer from createDrawer, which calls
 * initialize, sets the size and then calls createChart. Template files go in a JUnit temporary
 * folder that is emptied after each test. Settings are changed with the ...AndChangeDefault
 * setters and compared with what a second drawer reads back.
 */
package ohd.hseb.rfc.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import RalriTia.Chart;

import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.PixelPoint;
import ohd.hseb.rfc.util.misc.HCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartDrawerTest
{
    /**
     * Gives each test a fresh directory that is removed after it.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** A drawer of one line series (red, primary axis) from 0 to 40 over x 1 to 5. */
    static class LineChartDrawer extends ChartDrawer
    {
        public void createPlotData()
        {
            DefaultDataSource data = new DefaultDataSource();
            try
            {
                // The peak, 40 at x 3, is the point the PNG test looks up.
                data.addNumericalSeries("Observed Flow", new double[] { 1, 2, 3, 4, 5 }, new double[] { 0, 10, 40, 20, 30 }, 1);
            }
            catch (ChartDataSourceException e)
            {
                // This override declares no checked exception, so the data-source error is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            setPrimaryPlotData(data);
        }
    }

    static LineChartDrawer createDrawer() throws ChartCreationException
    {
        LineChartDrawer drawer = new LineChartDrawer();
        drawer.initialize(false);
        // The size is set between initialize and createChart, so the chart is built at 400 by 300.
        drawer.getChartProperties().getChartDimensions().setDimensionsAndChangeDefault(new Dimension(400, 300));
        drawer.createChart();
        return drawer;
    }

    /** The chart is written as a PNG of the chart's size, with the series drawn in its colour. */
    @Test
    public void writesPngOfTheSeries() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        File file = new File(_folder.getRoot(), "chart.png");
        assertTrue(drawer.createImageFile(file.getPath()));

        BufferedImage image = ImageIO.read(file);
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        // computePixelCoordinates maps the data point (3, 40) to an image pixel, and the line
        // passes through it; both getRGB values carry full alpha.
        Point peak = drawer.computePixelCoordinates(3, 40);
        assertEquals(Color.RED.getRGB(), image.getRGB(peak.x, peak.y));
    }

    /** A template saved from one chart and loaded into a new one gives it the saved settings. */
    @Test
    public void templateSavedAndLoadedBack() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        ChartProperties props = drawer.getChartProperties();
        props.getPlotTitle().setTextAndChangeDefault("Flow at Station 1");
        props.getPlotTitle().setColorAndChangeDefault(Color.BLUE);
        props.getChartDimensions().setDimensionsAndChangeDefault(new Dimension(380, 290));
        props.getPrimaryYAxisProps().getAxisLimitsProps().setMaximumAndChangeDefault(100);
        props.getXAxisProps().setAxisAnnotationAndChangeDefault(270);
        props.getLegendProps().getLegendBoxProps().setAutomaticallyPositionBoxAndChangeDefault(false);
        props.getLegendProps().getLegendBoxProps().setPosition(new PixelPoint(20, 30));
        props.getLegendProps().getEntry(0).setColorAndChangeDefault(Color.GREEN);
        props.getLegendProps().getEntry(0).setSymbolSizeAndChangeDefault(9);
        File template = new File(_folder.getRoot(), "chart.tpl");
        drawer.processSaveChartProperties(template);

        String text = new String(Files.readAllBytes(template.toPath()));
        assertTrue(text.contains("ChartTitle Flow at Station 1;"));
        // The x axis title was left at its default and is not written, so only changed properties
        // reach the template.
        assertFalse(text.contains("ChartXAxisTitle"));

        LineChartDrawer loaded = createDrawer();
        loaded.processLoadChartProperties(template);
        ChartProperties read = loaded.getChartProperties();
        assertEquals("Flow at Station 1", read.getPlotTitle().getText());
        assertEquals(Color.BLUE, read.getPlotTitle().getColor());
        assertEquals(380, read.getChartDimensions().getWidth());
        assertEquals(290, read.getChartDimensions().getHeight());
        assertEquals(100, read.getPrimaryYAxisProps().getLimits().getMaximum(), 0);
        assertEquals(270, read.getXAxisProps().getAxisAnnotation());
        assertFalse(read.getLegendProps().getLegendBoxProps().getAutomaticallyPositionBox());
        assertEquals("20,30", "" + read.getLegendProps().getLegendBoxProps().getPosition().getX() + ","
                + read.getLegendProps().getLegendBoxProps().getPosition().getY());
        SeriesProperty series = read.getLegendProps().getEntry(0);
        assertEquals(Color.GREEN, series.getColor());
        assertEquals(9, series.getSymbolSize());
        // A property missing from the template keeps the new drawer's default.
        assertEquals("X Axis Title", read.getXAxisProps().getAxisLabelProps().getText());
        // Loading records the template's absolute path.
        assertEquals(template.getAbsolutePath(), loaded.getTemplateFileName());
    }

    /**
     * A template saved from a chart with a second y axis loads back with that axis's limits; one saved
     * from a one-axis chart (whose hidden second-axis limits are not default) leaves that axis automatic.
     */
    @Test
    public void templateKeepsSecondAxisLimitsOfATwoAxisChartOnly() throws Exception
    {
        // The drawers are used in pairs (0, 1) and (2, 3): the even one saves a template and the
        // odd one loads it.
        ChartDrawer[] drawers = new ChartDrawer[4];
        for (int i = 0; i < 4; i++)
        {
            // Only drawer 2 has one axis; it saves, while drawer 3, which loads its template, has
            // two axes.
            final boolean twoAxes = i != 2;
            drawers[i] = new LineChartDrawer()
            {
                public void createPlotData()
                {
                    super.createPlotData();
                    // The second axis shows the same data source as the first.
                    if (twoAxes)
                        setSecondaryPlotData(getPrimaryPlotData());
                }
            };
            drawers[i].initialize(twoAxes);
            drawers[i].createChart();
        }
        for (int i = 0; i < 4; i += 2)
        {
            // On drawer 2 these limits belong to the hidden second axis.
            drawers[i].getChartProperties().getSecondaryYAxisProps().getAxisLimitsProps().setMinimumAndChangeDefault(-1);
            drawers[i].getChartProperties().getSecondaryYAxisProps().getAxisLimitsProps().setMaximumAndChangeDefault(2);
            File template = new File(_folder.getRoot(), i + ".tpl");
            drawers[i].processSaveChartProperties(template);
            drawers[i + 1].processLoadChartProperties(template);
        }
        AxisLimitsAndSpacing limits = drawers[1].getChartProperties().getSecondaryYAxisProps().getLimits();
        // Drawer 1 loaded a two-axis template, so it takes the saved -1 and 2.
        assertEquals(-1, limits.getMinimum(), 0);
        assertEquals(2, limits.getMaximum(), 0);
        // The second axis shows the primary data, so automatic limits are the primary axis's.
        limits = drawers[3].getChartProperties().getSecondaryYAxisProps().getLimits();
        AxisLimitsAndSpacing primary = drawers[3].getChartProperties().getPrimaryYAxisProps().getLimits();
        assertEquals(primary.getMinimum(), limits.getMinimum(), 0);
        assertEquals(primary.getMaximum(), limits.getMaximum(), 0);
    }

    /** "<default>" for the legend box stands for the default box. */
    @Test
    public void templateDefaultLegendBox() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        // Both values are first set away from their defaults, so the reset done by the load can be
        // seen.
        drawer.getChartProperties().getLegendProps().getLegendBoxProps().setIsBoxInsidePlotAndChangeDefault(true);
        drawer.getChartProperties().getLegendProps().getLegendBoxProps().setAutomaticallyPositionBoxAndChangeDefault(false);
        File template = new File(_folder.getRoot(), "box.tpl");
        FileWriter writer = new FileWriter(template);
        writer.write("ChartLegendBox <default>\n");
        writer.close();
        drawer.processLoadChartProperties(template);
        assertFalse(drawer.getChartProperties().getLegendProps().getLegendBoxProps().getIsBoxInsidePlot());
        assertTrue(drawer.getChartProperties().getLegendProps().getLegendBoxProps().getAutomaticallyPositionBox());
    }

    /** "<default>" stands for the default text; a bad value fails the load and changes nothing. */
    @Test
    public void templateDefaultTextAndBadValue() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        File template = new File(_folder.getRoot(), "bad.tpl");
        FileWriter writer = new FileWriter(template);
        // The second line has a rotation of 5, which is invalid, so the load must throw.
        writer.write("ChartTitle <default> (cfs);Serif;14;1;0;0;0\nChartXTickRotate 5\n");
        writer.close();
        try
        {
            drawer.processLoadChartProperties(template);
            fail("rotation 5 loaded");
        }
        catch (PropertyLoadException e)
        {
            assertTrue(e.getMessage().contains("ChartXTickRotate"));
        }
        // The title line came first, yet the title is unchanged, so a failed load applies none of
        // the file.
        assertEquals("Plot Title", drawer.getChartProperties().getPlotTitle().getText());

        writer = new FileWriter(template);
        writer.write("ChartTitle <default> (cfs);Serif;14;1;0;0;0\n");
        writer.close();
        drawer.processLoadChartProperties(template);
        // "<default>" is replaced by the default title text, "Plot Title", and the text after it
        // is kept.
        assertEquals("Plot Title (cfs)", drawer.getChartProperties().getPlotTitle().getText());
        // Font size 14 comes from the third field of the line.
        assertEquals(14, drawer.getChartProperties().getPlotTitle().getFont().getSize());
    }

    /** An empty label or series text is saved and read back with the fields after it in place. */
    @Test
    public void templateKeepsAnEmptyText() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        ChartProperties props = drawer.getChartProperties();
        props.getXAxisProps().getTickLabelProps().setTextAndChangeDefault("");
        props.getXAxisProps().getTickLabelProps().setColorAndChangeDefault(Color.BLUE);
        props.getLegendProps().getEntry(0).setTextAndChangeDefault("");
        props.getLegendProps().getEntry(0).setColorAndChangeDefault(Color.GREEN);
        File template = new File(_folder.getRoot(), "empty.tpl");
        // Saving empty texts must not shift the fields that follow, such as colour and font.
        drawer.processSaveChartProperties(template);

        LineChartDrawer loaded = createDrawer();
        loaded.processLoadChartProperties(template);
        ChartProperties read = loaded.getChartProperties();
        assertEquals("", read.getXAxisProps().getTickLabelProps().getText());
        assertEquals(Color.BLUE, read.getXAxisProps().getTickLabelProps().getColor());
        assertEquals(props.getXAxisProps().getTickLabelProps().getFont(), read.getXAxisProps().getTickLabelProps().getFont());
        assertEquals("", read.getLegendProps().getEntry(0).getText());
        assertEquals(Color.GREEN, read.getLegendProps().getEntry(0).getColor());
    }

    /** Zooming in twice and out again gives back each earlier set of limits, then the original. */
    @Test
    public void zoomInAndOutRestoresLimits() throws Exception
    {
        LineChartDrawer drawer = createDrawer();
        ChartProperties props = drawer.getChartProperties();
        AxisLimitsAndSpacing x = props.getXAxisProps().getLimits();
        AxisLimitsAndSpacing y = props.getPrimaryYAxisProps().getLimits();
        // Kept so the values after zoomOutAllLevels can be compared with them.
        double[] original = { x.getMinimum(), x.getMaximum(), y.getMinimum(), y.getMaximum(), y.getLabelSpacing() };

        // The corners (2, 10) and (4, 30) set the new x and y limits.
        drawer.zoomInOnRegion(new DataPoint(2, 10), new DataPoint(4, 30));
        assertEquals(2, x.getMinimum(), 0);
        assertEquals(30, y.getMaximum(), 0);
        assertEquals(2, y.getLabelSpacing(), 0);
        drawer.zoomInOnRegion(new DataPoint(2.5, 15), new DataPoint(3, 20));
        // The queue holds the limits from before each of the two zooms.
        assertEquals(2, props.getLimitsQueue().getNumberOfRecordedAxisLimits());

        drawer.zoomOutOneLevel();
        // One level out restores the limits set by the first zoom.
        assertEquals(2, x.getMinimum(), 0);
        assertEquals(30, y.getMaximum(), 0);
        drawer.zoomOutAllLevels();
        assertEquals(0, props.getLimitsQueue().getNumberOfRecordedAxisLimits());
        assertEquals(original[0], x.getMinimum(), 0);
        assertEquals(original[1], x.getMaximum(), 0);
        assertEquals(original[2], y.getMinimum(), 0);
        assertEquals(original[3], y.getMaximum(), 0);
        assertEquals(original[4], y.getLabelSpacing(), 0);
        // After a full zoom out, the y limits count as default again.
        assertTrue(props.getPrimaryYAxisProps().getAxisLimitsProps().isThisPropertyDefault());
    }

    /** A point-label x axis (range -0.5 to 1.5) has ticks at its text labels only, no numbers between. */
    @Test
    public void pointLabelAxisShowsOnlyItsLabels() throws Exception
    {
        ChartDrawer drawer = new ChartDrawer()
        {
            public void createPlotData()
            {
                DefaultDataSource data = new DefaultDataSource();
                // In point-label mode the x values 0 and 1 are label positions, giving the range
                // -0.5 to 1.5.
                data.setXAxisMode(ChartDataSource.XAXIS_POINT_LABELS);
                data.setPointLabels(new String[] { "IVB1", "IVB2" });
                try
                {
                    data.addNumericalSeries("RMSE", new double[] { 0, 1 }, new double[] { 0.8, 1 }, 1);
                }
                catch (ChartDataSourceException e)
                {
                    throw new IllegalStateException(e);
                }
                setPrimaryPlotData(data);
            }
        };
        drawer.initialize(false);
        drawer.createChart();
        // The ticks sit only at 0 and 1, where the two labels are.
        assertEquals("[0.0, 1.0]", java.util.Arrays.toString(drawer.getChart().xAxis().getTicks()));
        assertEquals("IVB2", drawer.getChart().xAxis().getLabel(1));
    }

    /** Date axes take chart times: GMT 1970-01-01 is that date, and 25 hours later is 90000 s on. */
    @Test
    public void chartTimeOfMillis()
    {
        // Time 0 in milliseconds becomes the chart time of 1970-01-01, which getChartYMD gives as
        // 19700101.
        assertEquals(19700101, Chart.getChartYMD(HCalendar.computeChartDirDateTimeFromMillis(0)));
        // 90,000,000 ms is 90,000 s, or 25 hours, and chart times differ by that many seconds.
        assertEquals(90000, HCalendar.computeChartDirDateTimeFromMillis(90000000L)
                - HCalendar.computeChartDirDateTimeFromMillis(0), 0);
    }
}
