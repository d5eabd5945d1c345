/*
 * Checks the chart's image output in each format by decoding it with ImageIO. Also checks the
 * DrawArea loaders for WBMP, PNG and GIF, fed through TrickleStream so that no read returns more
 * than three bytes. barChart builds the small chart shared by these tests and ChartViewerTest.
 * checksumInOwnIdat and writeChunk rebuild a PNG whose zlib checksum sits in an IDAT chunk of its
 * own, so the image data reaches the loader split across chunks.
 */
package RalriTia;

import static RalriTia.XYChartTest.png;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Output to PNG, GIF, JPEG, BMP and WBMP, and chart backgrounds loaded from PNG and GIF files. */
public class ImageFormatTest
{
    static XYChart barChart()
    {
        XYChart c = new XYChart(160, 100);
        // The transparent plot background lets a wallpaper show through between the bars, as
        // backgroundImagesFromPngAndGifFiles checks.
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
            // ImageIO.read returns null when no installed reader recognizes the bytes;
            // assertNotNull reports that with the format number.
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(c.makeChart(format)));
            assertNotNull("format " + format, img);
            assertEquals(160, img.getWidth());
            assertEquals(100, img.getHeight());
            // x-index 1 and value 1 put this pixel inside the second bar, whose value is 2.
            int bar = rgb(img, c.getXCoor(1), c.getYCoor(1));
            // JPEG is lossy, so the red bar only has to keep a red byte above 0xe0 and a green
            // byte of at most 0x20.
            if (format == Chart.WMP)
                assertEquals(0, bar);             // one bit: red turns black
            else if (format == Chart.JPG)
                assertTrue(Integer.toHexString(bar), (bar >> 16) > 0xe0 && (bar & 0xffff) < 0x2020);
            else
                assertEquals(0xff0000, bar);
        }
    }

    @Test
    public void wbmpReadFromAStreamThatDeliversFewBytesPerRead() throws Exception
    {
        byte[] wbmp = barChart().makeChart(Chart.WMP);
        DrawArea d = new DrawArea();
        // No read returns more than three bytes, so the width and height come out right only if
        // the loader keeps reading past short reads.
        d.loadWMP(new TrickleStream(wbmp));
        assertEquals(160, d.getWidth());
        assertEquals(100, d.getHeight());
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
            // (5, 5) lies above and to the left of the plot area, which starts at (30, 10).
            assertEquals(types[i], colors[i], rgb(img, 5, 5));
            assertEquals(colors[i], rgb(img, c.getXCoor(0.5), c.getYCoor(1.5)));  // through the plot area
            assertEquals(0xff0000, rgb(img, c.getXCoor(1), c.getYCoor(1)));
        }
    }

    /** Hands out at most three bytes a read, as a network stream may. */
    static class TrickleStream extends FilterInputStream
    {
        TrickleStream(byte[] data) { super(new ByteArrayInputStream(data)); }

        @Override
        public int read(byte[] b, int off, int len) throws IOException
        {
            return super.read(b, off, Math.min(len, 3));
        }
    }

    /** The PNG with its image data rewritten as two IDAT chunks, the second holding only the zlib checksum. */
    static byte[] checksumInOwnIdat(byte[] png) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(png));
        ByteArrayOutputStream out = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        byte[] signature = new byte[8];
        in.readFully(signature);
        o.write(signature);
        while (true)
        {
            // Each chunk is a big-endian length, a four-byte type, the data and a CRC; the old CRC
            // is read past and dropped, since writeChunk computes a new one.
            byte[] type = new byte[4], data = new byte[in.readInt()];
            in.readFully(type);
            in.readFully(data);
            in.readInt();
            String name = new String(type, "US-ASCII");
            if (name.equals("IDAT"))
            {
                idat.write(data);
                continue;
            }
            if (name.equals("IEND"))
            {
                byte[] z = idat.toByteArray();
                // A zlib stream ends with its four-byte Adler-32 checksum. The first chunk takes
                // everything before those four bytes, and the second takes only them.
                writeChunk(o, "IDAT".getBytes("US-ASCII"), z, 0, z.length - 4);
                writeChunk(o, "IDAT".getBytes("US-ASCII"), z, z.length - 4, 4);
            }
            // Every chunk except IDAT, IEND included, is copied with a freshly computed CRC. The
            // loop ends once IEND is written; a stream with no IEND ends in an EOFException from
            // readInt.
            writeChunk(o, type, data, 0, data.length);
            if (name.equals("IEND"))
                return out.toByteArray();
        }
    }

    /** Writes a PNG chunk: its length, type, data and CRC. */
    static void writeChunk(DataOutputStream o, byte[] type, byte[] data, int off, int len) throws IOException
    {
        CRC32 crc = new CRC32();
        // The PNG CRC covers the type and the data but not the length. The int cast keeps the low
        // 32 bits, which writeInt writes big-endian.
        crc.update(type);
        crc.update(data, off, len);
        o.writeInt(len);
        o.write(type);
        o.write(data, off, len);
        o.writeInt((int)crc.getValue());
    }

    @Test
    public void pngAndGifDecodeFromStreamsThatReadInPieces() throws Exception
    {
        // Left half red and right half blue, so (2, 5) and (9, 5) test one pixel in each half.
        BufferedImage tile = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 12; x++)
            for (int y = 0; y < 8; y++)
                tile.setRGB(x, y, (x < 6) ? 0xff0000 : 0x0000ff);
        for (String type : new String[] {"png", "gif"})
        {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            ImageIO.write(tile, type, file);
            // PNG is tried both as written and with its checksum split into its own IDAT chunk;
            // GIF is tried only as written.
            byte[][] inputs = type.equals("png") ? new byte[][] {file.toByteArray(), checksumInOwnIdat(file.toByteArray())}
                : new byte[][] {file.toByteArray()};
            for (byte[] bytes : inputs)
            {
                DrawArea d = new DrawArea();
                InputStream in = new TrickleStream(bytes);
                if (type.equals("png"))
                    d.loadPNG(in);
                else
                    d.loadGIF(in);
                assertEquals(type, 12, d.getWidth());
                assertEquals(type, 8, d.getHeight());
                assertEquals(type, 0xff0000, d.getPixel(2, 5) & 0xffffff);
                assertEquals(type, 0x0000ff, d.getPixel(9, 5) & 0xffffff);
            }
        }
    }

    @Test
    public void translucentFloodFillStopsAtTheBorder() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(60, 50, 0xffffff);
        // The box has a black border and a white inside, so the fill from (30, 25) spreads until
        // it meets the black it is told to stop at.
        d.rect(10, 10, 50, 40, 0x000000, 0xffffff);
        d.fill(30, 25, 0x80ff0000, 0x000000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        d.outPNG(out);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        // half red over white inside the box, white outside it
        assertEquals(0xff8080, rgb(img, 30, 25));
        // Red stays 0xff, while green and blue go from 0xff to halfway, 0x80. (49, 39), near the
        // far corner, shows the fill reached the border; (5, 5) shows it did not cross it.
        assertEquals(0xff8080, rgb(img, 49, 39));
        assertEquals(0xffffff, rgb(img, 5, 5));
    }
}
