package RalriTia;

import static RalriTia.XYChartTest.png;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Output to PNG, GIF, JPEG, BMP and WBMP, and chart backgrounds loaded from PNG and GIF files. */
public class ImageFormatTest
{
    static XYChart barChart()
    {
        XYChart c = new XYChart(160, 100);
        c.setPlotArea(30, 10, 120, 70, Chart.Transparent);
        c.addBarLayer(new double[] {1, 2}, 0xff0000);
        return c;
    }

    @Test
    public void everyOutputFormatDecodesAtTheChartSize() throws Exception
    {
        XYChart c = barChart();
        int[] formats = {Chart.PNG, Chart.GIF, Chart.JPG, Chart.BMP, Chart.WMP};
        for (int format : formats)
        {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(c.makeChart(format)));
            assertNotNull("format " + format, img);
            assertEquals(160, img.getWidth());
            assertEquals(100, img.getHeight());
            int bar = rgb(img, c.getXCoor(1), c.getYCoor(1));
            if (format == Chart.WMP)
                assertEquals(0, bar);             // one bit: red turns black
            else if (format == Chart.JPG)
                assertTrue(Integer.toHexString(bar), (bar >> 16) > 0xe0 && (bar & 0xffff) < 0x2020);
            else
                assertEquals(0xff0000, bar);
        }
    }

    @Test
    public void backgroundImagesFromPngAndGifFiles() throws Exception
    {
        String[] types = {"png", "gif"};
        int[] colors = {0x00ff00, 0x0000ff};
        for (int i = 0; i < types.length; i++)
        {
            BufferedImage tile = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 10; x++)
                for (int y = 0; y < 10; y++)
                    tile.setRGB(x, y, colors[i]);
            File f = File.createTempFile("wall", "." + types[i]);
            f.deleteOnExit();
            ImageIO.write(tile, types[i], f);

            XYChart c = barChart();
            c.setWallpaper(f.getPath());
            BufferedImage img = png(c, 160, 100);
            assertEquals(types[i], colors[i], rgb(img, 5, 5));
            assertEquals(colors[i], rgb(img, c.getXCoor(0.5), c.getYCoor(1.5)));  // through the plot area
            assertEquals(0xff0000, rgb(img, c.getXCoor(1), c.getYCoor(1)));
        }
    }

    @Test
    public void translucentFloodFillStopsAtTheBorder() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(60, 50, 0xffffff);
        d.rect(10, 10, 50, 40, 0x000000, 0xffffff);
        d.fill(30, 25, 0x80ff0000, 0x000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        d.outPNG(out);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        // half red over white inside the box, white outside it
        assertEquals(0xff8080, rgb(img, 30, 25));
        assertEquals(0xff8080, rgb(img, 49, 39));
        assertEquals(0xffffff, rgb(img, 5, 5));
    }
}
