package RalriTia;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class DrawArea
{
    private static final byte[] marker = new byte[] {67, 104, 97, 114, 
    116, 68, 105, 114, 101, 99, 116, 111, 114, 32, 58, 41, 94, 124, 94};
    private static String cachedFontName;
    private static boolean initialized = false;
    private static int cacheCount = 0;
    private static HashMap cache = new HashMap();
    private static final byte[] checkSalt = new byte[] {0, 0, 0, 0, 0, 
    0, 0, 0, 0, 0, 0, 0};
    private static final byte[] digestKeyV1 = new byte[] {0, 0, 0, 0, 
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] data;
    private static final int[] colorTable2;
    int width;
    int height;
    /**
     * Row-major: pixel (x, y) is at y * width + x.
     */
    int pixels[];
    /**
     * Clip bounds are inclusive; loops run to clipRight and clipBottom.
     */
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;
    private boolean interlace;
    private int backgroundColor;
    private boolean antiAlias;
    private int paletteMode;
    private int ditherMethod;
    /**
     * Index limit for dynamic colours in resolveColor. Indices at or above it resolve to
     * 0xff000000.
     */
    private int alphaThreshold = 0;
    private String filePath;
    private String classPath;
    private ClassLoader classLoader = getClass().getClassLoader();
    private String charsetName;
    private ServletContext servletContext;
    private ServletRequest servletRequest;
    private URL baseUrl;
    static Class cachedClass;
    
    private abstract static class AAEdge
    {

        
        // An internal use class for the anti-aliased drawing engine
        AAEdge()
        {
        }
        
        abstract double getMinY();
        
        abstract double getMaxY();
        
        abstract boolean isActive(int param);
        
        abstract Point getPoint(int param);
        
        abstract void draw2(DrawArea param);
        
        private static class Point implements Comparable
        {

            
            Point(double x, double y, double dx, double dy)
            {
                this.x = x;
                this.y = y;
                this.dx = dx;
                this.dy = dy;
            }
            
            boolean isLeftOf(Point other)
            {
                if (x < other.x)
                    return true;
                
                return false;
            }
            
            // Points are sorted from left to right
            public int compareTo(Object o)
            {
                // Only x is compared, so points at the same x compare as equal whatever their y or
                // slope.
                Point other = (Point)o;
                if (isLeftOf(other))
                    return -1;
                 else if (other.isLeftOf(this))
                    return 1;
                 else
                    return 0;
            }
            
            double x;
            double y;
            double dx;
            double dy;
        }
    } // End of the AAEdge class definition
    
    private static class PaletteImage
    {

        
        PaletteImage()
        {
        }
        
        int[] palette;
        int colorCount;
        byte[] bytes;
        int transparentIndex;
    } // End of the PaletteImage class definition
    
    // An internal use routine to fill a closed region with a color using a recursive
    // algorithm
    private void floodFill2(int x, int y, int newColor, int oldColor)
    {
        // Precondition: newColor must differ from oldColor. Otherwise filled pixels still match
        // oldColor and the recursion never stops. Recursion depth grows with the size of the
        // region.
        int ptr = y * width;
        
        // Remember the left side and right side of the current segment
        int leftX = x;
        int rightX = x + 1;
        
        // Find the left side of the segment
        while ((leftX >= clipLeft) && (pixels[ptr + leftX] == oldColor))
            pixels[ptr + leftX--] = newColor;
        // Both scans stop one step past the run. If x=5 and pixels 3..7 match, leftX ends at 2 and
        // rightX at 8, and these corrections give 3..7.
        leftX += 1;
        
        // Find the right side of the segment
        while ((rightX <= clipRight) && (pixels[ptr + rightX] == oldColor))
            pixels[ptr + rightX++] = newColor;
        rightX -= 1;
        
        // If the row above the current segment is (partially) within the clipping
        // rectangle, scan the row to find sub-segments, and fill each sub-segment by
        // recursively calling this routine.
        if (y > clipTop)
        {
            ptr -= width;
            // After a recursive call fills a run, the rest of that run no longer matches oldColor,
            // so each run on the neighbouring row starts only one call.
            for (int i = leftX; i <= rightX; ++i)
                if (pixels[ptr + i] == oldColor)
                    floodFill2(i, y - 1, newColor, oldColor);
        }
        
        // If the row below the current segment is (partially) within the clipping
        // rectangle, scan the row to find sub-segments, and fill each sub-segment by
        // recursively calling this routine.
        if (y < clipBottom)
        {
            ptr = (y + 1) * width;
            for (int i = leftX; i <= rightX; ++i)
                if (pixels[ptr + i] == oldColor)
                    floodFill2(i, y + 1, newColor, oldColor);
        }
    }
    
    private void resample(CoordMapper mapper, int defaultColor, int filter,
        double filterCoor)
    {
        int width2 = clipRight - clipLeft + 1;
        // This buffer covers only the clip rectangle. Samples are read from the unchanged pixels
        // while results go here, so no output pixel is read back as a source.
        int[] pixels2 = new int[width2 * (clipBottom - clipTop + 1)];
        Arrays.fill(pixels2, defaultColor);
        
        // Resample to pixels2 using the destination-to-source coordinate mapping
        for (int y = clipTop; y <= clipBottom; ++y)
        {
            int destPtr = (y - clipTop) * width2;
            for (int x = clipLeft; x <= clipRight; ++x)
            {
                Vector2 src = mapper.map(x, y);
                // Destination points that map outside the source image keep defaultColor.
                if ((src.xi >= 0) && (src.xi <= width - 1) && (src.yi >= 0) && 
                    (src.yi <= height - 1))
                    pixels2[destPtr + x - clipLeft] = sampleFiltered(src.xi, src.yi,
                        filter, filterCoor * src.xf, filterCoor * src.yf);
            }
        }
        
        // Since only portion of pixels has been changed (the current clipping rect),
        // non-changed portion needs to be copied from original pixels. If full image has
        // been changed, pixels2 will become the final pixels array.
        if ((clipTop == 0) && (height - 1 == clipBottom) && (clipLeft == 0) &&
            (width - 1 == clipRight))
            pixels = pixels2;
         else
        {
            for (int y = clipTop; y <= clipBottom; ++y)
            {
                int destPtr = y * width;
                int sourcePtr = (y - clipTop) * width2;
                for (int x = clipLeft; x <= clipRight; ++x)
                    pixels[destPtr + x] = pixels2[sourcePtr + x - clipLeft];
            }
        }
    }
    
    // Fill the area outside (oLeft, oRight, oTop, oBottom) with the given color
    private void fillOutside(int oLeft, int oRight, int oTop, int oBottom, int color)
    {
        // Iterate the rows between oTop and oBottom to fill the left and right regions
        for (int y = oTop; y <= oBottom; ++y)
        {
            int ptr = y * width;
            // oLeft..oRight and oTop..oBottom are inclusive bounds of the area left untouched.
            // They must lie inside the image, or the fill ranges go out of bounds.
            Arrays.fill(pixels, ptr, ptr + oLeft, color);
            Arrays.fill(pixels, ptr + oRight + 1, ptr + width, color);
        }
        
        // Iterate the rows less than oTop to fill the top region
        for (int y = 0; y < oTop; ++y)
        {
            int ptr = y * width;
            Arrays.fill(pixels, ptr, ptr + width, color);
        }
        
        // Iterate the rows greater than oBottom to fill the bottom region
        for (int y = oBottom + 1; y < height; ++y)
        {
            int ptr = y * width;
            Arrays.fill(pixels, ptr, ptr + width, color);
        }
    }
    
    
    // An internal use function to process a color given in ARGB format. If the color is
    // not in the FFFEXXXX format, return the color as is. Otherwise, it is a dynamic
    // color to be resolved at this point.
    private int resolveColor(int c, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        c = getARGBColor(c);
        
        // Is it a dynamic color?
        if ((c & 0xffff0000) != 0xfffe0000)
            return c;
        
        // Is the color index not below the threshold?
        if ((c & 0xffff) >= alphaThreshold)
            return 0xff000000;
        
        // Defer the color resolution to a color function
        return addColorFunction(new ColorResolver(this, c, x1, y1, x2, y2, x3, y3));
    }
    
    /// <summary>
    /// Produce the content as GIF into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outGIF(OutputStream out) throws IOException
    {
        // Each output method draws the watermark first, so the encoded pixels include it.
        drawWatermark();
        PaletteImage palImg = createPaletteImage(true);
        (new GifEncoder(out)).writeGif(palImg.bytes, width, height, palImg.palette,
            palImg.colorCount, interlace, 0, palImg.transparentIndex);
    }
    
    /// <summary>
    /// Produce the content as PNG into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outPNG(OutputStream out) throws IOException
    {
        drawWatermark();
        PngEncoder png = new PngEncoder(out);
        // A background of -1 means none. That needs an alpha channel, so the palette path is
        // skipped.
        boolean noBackGround = (backgroundColor == -1);
        boolean usePaletteImg = (paletteMode != 2) &&
            (!noBackGround);
        
        // Create a palette image if necessary
        if (usePaletteImg)
        {
            PaletteImage palImg = createPaletteImage(paletteMode == 1);
            
            // A null palette image falls back to the true colour branch below.
            if (palImg == null)
                usePaletteImg = false;
             else
            {
                // Compute the bit depth needed for the PNG
                int bitDepth = 8;
                // Smallest PNG bit depth that can index the palette. For example, 3 colours give 2
                // bits and 17 colours give 8.
                if (palImg.colorCount <= 2)
                    bitDepth = 1;
                 else if (palImg.colorCount <= 4)
                    bitDepth = 2;
                 else if (palImg.colorCount <= 16)
                    bitDepth = 4;
                
                // Write the PNG header
                png.writeHeader(width, height, bitDepth, 3, interlace);
                
                // Write color palette as the PNG palette
                png.writePalette(palImg.palette, palImg.colorCount);
                
                // Write transparent color
                if (MathUtil.isBetween(0, palImg.transparentIndex, 255))
                {
                    // One alpha entry for each palette index up to the transparent one. All are
                    // opaque except that index, and later indices default to opaque in PNG.
                    byte[] trans = new byte[palImg.transparentIndex + 1];
                    Arrays.fill(trans, (byte)255);
                    trans[palImg.transparentIndex] = 0;
                    png.writeTextChunk(trans);
                }
                
                // Write the image data
                png.writePixels(palImg.bytes);
                png.writeEnd();
            }
        }
        
        // If non use palette image, produce a true color image
        if (!usePaletteImg)
        {
            // If no background, write the header with alpha channel.
            png.writeHeader(width, height, 8, (noBackGround) ? 6 : 2, interlace);
            if (hasTransparentColor())
                png.writeTransparency(backgroundColor);
            png.writePixels(pixels);
            png.writeEnd();
        }
    }
    
    /// <summary>
    /// Produce the content as JPEG into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    /// <param name="quality">
    /// The compression quality, ranging from 0 (bad quality) to 100 (excellent quality).
    /// Invalid values will be truncated into the valid range.
    /// </param>
    public void outJPG(OutputStream out, int quality) throws IOException
    {
        drawWatermark();
        
        // The raster wraps pixels directly, and the masks take the red, green and blue bytes. The
        // top (alpha) byte is ignored by the 24-bit colour model.
        WritableRaster raster = Raster.createPackedRaster(new DataBufferInt(pixels,
            pixels.length), width, height, width, new int[] {16711680, 65280, 255},
            null);
        BufferedImage image = new BufferedImage(new DirectColorModel(24, 16711680,
            65280, 255), raster, false, null);
        
        // Create a jpeg encoder
        JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(out);
        JPEGEncodeParam jpegEncodeParam = jpegEncoder.getDefaultJPEGEncodeParam(image
            );
        // Quality is clamped to 0..100 and scaled to 0.0..1.0, so 80 becomes 0.8.
        jpegEncodeParam.setQuality(((float)MathUtil.clamp(0, quality, 100)) / 100.0F,
            false);
        jpegEncoder.encode(image, jpegEncodeParam);
    }
    
    /// <summary>
    /// Produce the content as JPEG into an output stream. The default of 80 (good
    /// quality) is used for the compression quality.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outJPG(OutputStream out) throws IOException
    {
        outJPG(out, 80);
    }
    
    /// <summary>
    /// Produce the content as WMP into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outWMP(OutputStream out) throws IOException
    {
        drawWatermark();
        int[][] ditherTab = new int[][] {new int[] {15, -1, 11, -5}, new int[
            ] {-8, 7, -13, 3}, new int[] {9, -7, 13, -3}, new int[] 
            {-15, 1, -11, 5}};
        if (ditherMethod == 1)
        {
            for (int j = 0; j < 4; ++j)
                for (int k = 0; k < 4; ++k)
                {
                    int i = ditherTab[j][k];
                    // Scales the -15..15 ordered dither offsets onto the 0..765 intensity scale.
                    // 15 becomes 15*382/32 = 179.
                    ditherTab[j][k] = i * 382 / 32;
                }
        }
        
        int[] errorData = null;
        int[] nextErrorData = null;
        if (ditherMethod == 2)
        {
            errorData = new int[width];
            nextErrorData = new int[width];
            Arrays.fill(nextErrorData, 0);
        }
        // One byte per pixel holding 0 or 1. PackedBitWriter packs these bytes per row of width
        // pixels.
        byte[] wmpImgData = new byte[(width * height)];
        int ptr = 0;
        int wmpPtr = 0;
        int diff;
        
        // Iterate over each pixel in the image
        for (int y = 0; y < height; ++y)
        {
            
            // The reference table for the dither algorithm
            int[] ditherRef = null;
            if (ditherMethod == 1)
                ditherRef = ditherTab[(y % ditherTab.length)];
             else if (ditherMethod == 2)
            {
                // The row buffers are swapped at each row. errorData holds error already pushed
                // into this row, and nextErrorData starts from zero for the row below.
                int[] temp = errorData;
                errorData = nextErrorData;
                nextErrorData = temp;
                Arrays.fill(nextErrorData, 0);
            }
            for (int x = 0; x < width; ++x)
            {
                int val = pixels[ptr + x];
                // The sum of R, G and B, 0..765. Above 382 (half of 765) the output bit is 1.
                int intensity = ((val >> 16) & 0xff) + ((val >> 8) & 0xff) + (val &
                    0xff);
                
                if (ditherMethod == 0)
                    wmpImgData[wmpPtr + x] = (byte)((intensity > 382) ? 1 : 0);
                 else if (ditherMethod != 2)
                    wmpImgData[wmpPtr + x] = (byte)(((intensity + ditherRef[(x
                        % ditherRef.length)]) > 382) ? 1 : 0);
                 else
                {
                    // Clamping keeps the accumulated error from pushing intensity outside the
                    // range the error terms assume.
                    intensity += errorData[x];
                    if (intensity < 0)
                        intensity = 0;
                     else if (intensity > 765)
                        intensity = 765;
                    
                    wmpImgData[wmpPtr + x] = (byte)((intensity > 382) ? 1 : 0);
                    
                    // Compute the error
                    diff = ((intensity > 382) ? (intensity - 765) : intensity);
                    
                    // Add 5/16 of the error to the next row pixel right below
                    nextErrorData[x] += (((5 * diff) + 8) >> 4);
                    
                    // Add 3/16 of the error to the next row pixel at the left
                    if (x > 0)
                        nextErrorData[x - 1] += (((3 * diff) + 8) >> 4);
                    
                    if ((x + 1) < width)
                    {
                        // Add 7/16 of the error to the current row pixel at the right
                        errorData[x + 1] += (((7 * diff) + 8) >> 4);
                        
                        // Add 1/16 of the error to the next row pixel at lower right
                        nextErrorData[x + 1] += (((diff) + 8) >> 4);
                    }
                }
            }
            
            // Move to the beginning of the next scan line
            ptr += width;
            wmpPtr += width;
        }
        
        PackedBitWriter.writePackedBits(out, wmpImgData, width);
    }
    
    /// <summary>
    /// Produce the content as BMP into an output stream.
    /// </summary>
    /// <param name="out">The output stream to output to.</param>
    public void outBMP(OutputStream out) throws IOException
    {
        drawWatermark();
        BmpWriter bmp = new BmpWriter(out);
        // paletteMode 2 always writes true colour. Otherwise a null palette image also falls back
        // to it.
        boolean usePaletteImg = (paletteMode != 2);
        
        if (usePaletteImg)
        {
            PaletteImage palImg = createPaletteImage(paletteMode == 1);
            if (palImg == null)
                usePaletteImg = false;
             else
                bmp.writeIntArrayBlock(palImg.palette, palImg.colorCount,
                    palImg.bytes, width);
        }
        
        if (!usePaletteImg)
            bmp.writeImage(pixels, width);
    }
    
    /// <summary>
    /// Tells if a string ends with a given postfix using case insignificant comparison.
    /// </summary>
    /// <param name="str">The string to test.</param>
    /// <param name="postfix">The postfix to test.</param>
    /// <returns>True if the input string ends with the postfix.</returns>
    private static final boolean endsWithIgnoreCase(String str, String postfix)
    {
        if (str.length() < postfix.length())
            return false;
         else
            return str.regionMatches(true, str.length() - postfix.length(), postfix, 0,
                postfix.length());
    }
    
    //
    // Open resource.
    //
    InputStream openResource(String fileName) {
        // Null, empty or blank names give null. The lookups below run in order, and the first
        // stream found wins.
        if (null == fileName)
            return null;
        
        fileName = fileName.trim();
        if (0 == fileName.length())
            return null;

        InputStream stream = null;

        // 
        // Method 1: Try to open using ServletContext. If in JSP, getServletPath gives 
        // the path of the current page. Then relative path is with respect to the
        // directory containing the current page. Otherwise, the relative path is
        // with respect to the container's root ("/" directory).
        //
        stream = openFromContext(fileName);
        if (null != stream) return stream;

        // 
        // Method 2 - Try to open from a URL. 
        // URL can be absolute, or relative to the base URL.
        //
        stream = openFromUrl(fileName);
        if (null != stream) return stream;

        //
        // Method 3 - Try the class loader resources
        //
        stream = openFromClassLoader(fileName);
        if (null != stream) return stream;

        //
        // Method 4 - Try the user specified file paths, or the file path as is
        //
        stream = openFromFile(fileName);
        if (null != stream) return stream;

        return null;
    }

    private InputStream openFromContext(String fileName) {
        if (null == servletContext)
            return null;

        //
        // Open by end user specified paths if the file is an absolute path
        //
        if (fileName.startsWith("/") && (null != charsetName && 0 != charsetName.length()))
        {
            for (StringTokenizer t = new StringTokenizer(charsetName, ";"); 
                t.hasMoreElements(); ) {
                String s = joinPath(t.nextToken().trim(), fileName);
                InputStream stream = openFromServletContext(s);
                if (null != stream) return stream;
            }
        } 
    
        //
        // The default case if the file is a relative path, or the 
        // path is not found from user specified paths
        //
        return openFromServletContext(fileName);
    }

    private InputStream openFromServletContext(String fileName)
    {
        //
        // Convert to absolute path if it is a relative path
        //
        if (!fileName.startsWith("/"))
        {
            // Relative names are taken from the directory of the servlet path. "/charts/view.jsp"
            // with "logo.png" gives "/charts/logo.png".
            if ((null != servletRequest) && (servletRequest instanceof HttpServletRequest))
            {
                String servletPath = ((HttpServletRequest)servletRequest).getServletPath();
                if (!servletPath.startsWith("/"))
                    servletPath = new StringBuffer("/").append(servletPath).toString();
                fileName = new StringBuffer(String.valueOf(parentPath(servletPath))).append(fileName).toString();
            } else
            {
                // Without an HTTP request, relative names resolve from the context root.
                fileName = new StringBuffer("/").append(fileName).toString();
            }
        }

        //
        // Try to open using servlet context
        //
        try
        {
            return servletContext.getResourceAsStream(fileName);
        }
        catch(LinkageError e)
        {
            //
            // If getResourceAsStream is unavailable, fall back to getRealPath to
            // obtain the file for the image.
            //
            String path = servletContext.getRealPath(fileName);
            if (null != path)
            {
                try
                {
                    return new FileInputStream(path);
                }
                catch(Exception e2)
                {
                    return null;
                }
            } else
            {
                return null;
            }
        }
    }

    private InputStream openFromClassLoader(String fileName)
    {
        if (null == classLoader)
            return null;
        if (null == classPath || 0 == classPath.length())
        {
            return classLoader.getResourceAsStream(fileName);
        } 
        else 
        {
            // Each ';'-separated classPath entry is tried as a prefix before the bare name.
            for(StringTokenizer t = new StringTokenizer(classPath, ";"); t.hasMoreElements();)
            {
                String s = joinPath(t.nextToken().trim(), fileName);
                InputStream x = classLoader.getResourceAsStream(s);
                if (null != x) return x;
            }

            return classLoader.getResourceAsStream(fileName);
        }
    }

    private InputStream openFromFile(String fileName)
    {
        //
        // Open by end user specified paths if the file is a relative path
        //
        if (!fileName.startsWith(File.separator) && (null != filePath && 0 != filePath.length()))
        {
            // Entries are split by the platform path separator. A failure on one directory is
            // swallowed so the next is tried.
            for(StringTokenizer t = new StringTokenizer(filePath, File.pathSeparator); t.hasMoreElements();)
                try
                {
                    File f = new File(t.nextToken().trim(), fileName);
                    return new FileInputStream(f);
                }
                catch(Exception e) { }
        }

        //
        // The default case is to open the file with the given path - this 
        // works for absolute path, or the relative path is not found from 
        // user specified paths
        //
        try
        {
            // Any failure gives null rather than an exception, so openResource can report "not
            // found" uniformly.
            return new FileInputStream(fileName);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private String joinPath(String dir, String fileName)
    {
        // Examples: ("img", "a.png") and ("img/", "a.png") both give "img/a.png". An empty or null
        // dir gives the name unchanged.
        if (null == dir || 0 == dir.length())
            return fileName;
         if (dir.endsWith("/"))
            return new StringBuffer(String.valueOf(dir)).append(fileName).toString();
         else
            return new StringBuffer(String.valueOf(dir)).append("/").append(fileName).toString();
    }

    private String parentPath(String path)
    {
        // Keeps the trailing slash: "/a/b.jsp" gives "/a/". A path with no '/' gives "".
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    private InputStream openFromUrl(String file)
    {
        if (null == baseUrl)
            return null;
        try
        {
            // Relative names resolve against baseUrl as java.net.URL defines. Any failure returns
            // null so later lookups still run.
            URL url = new URL(baseUrl, file);
            return url.openStream();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    private int[] toArgbColors(int[] colors)
    {
        // Returns a new array, and the input is left unchanged.
        int[] result = new int[colors.length];
        for(int i = 0; i < colors.length; i++)
            result[i] = getARGBColor(colors[i]);

        return result;
    }

    /**
     * Static accessors let the nested edge classes reach private drawing state.
     */
    static boolean isAntiAliased(DrawArea d)
    {
        return d.antiAlias;
    }

    static void drawEdges(DrawArea d, AAEdge edgeArray[], int miny, int maxy, boolean evenOddFill)
    {
        d.fillAAEdges(edgeArray, miny, maxy, evenOddFill);
    }

    static void drawEdges(DrawArea d, Edge edgeArray[], int xOffset, int yOffset, boolean evenOddFill)
    {
        d.fillEdges(edgeArray, xOffset, yOffset, evenOddFill);
    }

    static Edge.Range[] getEdgeRanges(DrawArea d, int width, int span)
    {
        return d.getRangesA(width, span);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased, so checked
     * exceptions pass without being declared. The return type lets callers write "throw
     * rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T
    {
        throw (T)e;
    }

    private static class DrawAreaCacheEntry
    {

        //
        // An internal use struct to implement a DrawArea cache.
        //
        String key;
        DrawArea area;

        DrawAreaCacheEntry(String key, DrawArea area)
        {
            this.key = key;
            this.area = area;
        }
    }

    private static abstract class Edge
    {

        Edge()
        {
        }

        abstract int getMinY();
        abstract int getMaxY();
        abstract boolean isActive(int y);
        abstract Range getRange(int i);
        abstract void draw3(DrawArea d);
        static class Range implements Comparable
        {

            // Ranges are ordered by start, then by end
            private boolean isBefore(Range o)
            {
                return start < o.start ? true : end < o.end;
            }

            public int compareTo(Object o)
            {
                Range other = (Range)o;
                if(isBefore(other))
                    return -1;
                if(other.isBefore(this))
                    return 1;
                else
                    return 0;
            }

	        static void setStart(Range range, int i)
	        {
    	        range.start = i;
	        }

	        static void setEnd(Range range, int i)
	        {
	            range.end = i;
	        }

	        static int getStart(Range range)
	        {
	            return range.start;
	        }

	        static int getEnd(Range range)
	        {
	            return range.end;
	        }

            private int start;
            private int end;

            Range(int start, int end)
            {
                this.start = start;
                this.end = end;
            }
        }
    }

    private static class LineEdge extends Edge
    {

        int getMinY()
        {
            return top;
        }

        int getMaxY()
        {
            return bottom;
        }

        boolean isActive(int y)
        {
            // The bottom row is excluded (half open), unlike ranges, which also covers the bottom
            // row.
            return top <= y && bottom > y ? true : false;
        }

        Range getRange(int y)
        {
            return ranges[y - top];
        }

        void draw3(DrawArea d)
        {
            // 0xff000000 is the value resolveColor returns for dynamic colours at or above the
            // threshold, and these edges draw nothing for it.
            if (color == 0xff000000) return;
            for(int y1 = 0; y1 < ranges.length; y1++)
            {
                Range range = ranges[y1];
                // The caller's end point is left unset, so edges of a path that share that point
                // set it only once.
                if(y1 + top != endY)
                    for(int x = Range.getStart(range); x <= Range.getEnd(range); x++)
                        d.pixel(x, y1 + top, color);

                else
                    for(int x = Range.getStart(range); x <= Range.getEnd(range); x++)
                        if(x != endX)
                            d.pixel(x, y1 + top, color);

            }

        }

        private int color;
        private int bottom;
        private int top;
        private Range ranges[];
        private int endY;
        private int endX;

        LineEdge(int x1, int y1, int x2, int y2, int color)
        {
            this.color = color;
            // The end point is captured before the swap below, so (endX, endY) is always the
            // caller's second point.
            endX = x2;
            endY = y2;
            bottom = java.lang.Math.max(y1, y2);
            top = java.lang.Math.min(y1, y2);
            // One range per row, from top to bottom inclusive.
            ranges = new Range[(bottom - top) + 1];

            for(int i = 0; i < ranges.length; i++)
                ranges[i] = new Range(0, 0);

            int dx = java.lang.Math.abs(x2 - x1);
            int dy = java.lang.Math.abs(y2 - y1);
            if(dy <= dx)
            {
                if(x1 > x2)
                {
                    int t = x1;
                    x1 = x2;
                    x2 = t;
                    int s = y1;
                    y1 = y2;
                    y2 = s;
                }
                // Bresenham decision value for a shallow line, with x always increasing after the
                // swap. For (0,0)-(4,2): dx=4, dy=2, d starts at 0, incE=4, incNE=-4, giving rows
                // 0:[0,0], 1:[1,2], 2:[3,4].
                int d = (2 * dy) - dx;
                int incE = 2 * dy;
                int incNE = 2 * (dy - dx);
                int ys = y2 > y1 ? 1 : -1;
                Range range = ranges[y1 - top];
                Range.setStart(range, x1);
                Range.setEnd(range, x1);
                // Each step either widens the current row's run or starts a new run on the next
                // row. y moves by exactly one row at a time, so every entry of ranges is written.
                while(x1 < x2)
                {
                    x1++;
                    if(d < 0)
                    {
                        d += incE;
                        Range.setEnd(range, x1);
                    } else
                    {
                        y1 += ys;
                        d += incNE;
                        range = ranges[y1 - top];
                        Range.setStart(range, x1);
                        Range.setEnd(range, x1);
                    }
                }
            } else
            {
                if(y1 > y2)
                {
                    int t = x1;
                    x1 = x2;
                    x2 = t;
                    int s = y1;
                    y1 = y2;
                    y2 = s;
                }
                int d = (2 * dx) - dy;
                int incE = 2 * dx;
                int incNE = 2 * (dx - dy);
                int xs = x2 > x1 ? 1 : -1;
                int i = 0;
                Range range = ranges[i];
                Range.setStart(range, x1);
                Range.setEnd(range, x1);
                // A steep line has one pixel per row. y rises by one each pass from top to bottom,
                // so ++i ends at ranges.length - 1, which is dy.
                while(y1 < y2)
                {
                    y1++;
                    if(d < 0)
                      d += incE;
                    else
                    {
                        x1 += xs;
                        d += incNE;
                    }
                    range = ranges[++i];
                    Range.setStart(range, x1);
                    Range.setEnd(range, x1);
                }
            }
        }
    }

    private static class EllipseEdge extends Edge
    {

        int getMinY()
        {
            return top;
        }

        int getMaxY()
        {
            return bottom;
        }

        boolean isActive(int y)
        {
            return top <= y && bottom > y ? true : false;
        }

        Range getRange(int y)
        {
            // Ranges are stored by distance from the centre row and shared by rows above and below
            // it. When reversed, they are mirrored about centerX.
            Range range = ranges[java.lang.Math.abs(centerY - y)];
            if(reversed)
                return new Range(centerX - Range.getEnd(range), centerX - Range.getStart(range));

            else
                return new Range(centerX + Range.getStart(range), centerX + Range.getEnd(range));

        }

        void draw3(DrawArea d)
        {
        	if (color == 0xff000000) return;
            if(startY != endY)
            {
                Range range = ranges[java.lang.Math.abs(startY)];
                if((reversed && startY > 0) || (!reversed && startY < 0))
                    drawSpan(d, Range.getStart(range), radiusX, startY, color);
                else
                    drawSpan(d, radiusX, Range.getEnd(range), startY, color);
                for(int y1 = java.lang.Math.min(startY, endY) + 1;
                    y1 <= java.lang.Math.max(startY, endY) - 1; y1++)
                    drawSpan(d, Range.getStart(ranges[java.lang.Math.abs(y1)]),
                        Range.getEnd(ranges[java.lang.Math.abs(y1)]), y1, color);

                Range range1 = ranges[java.lang.Math.abs(endY)];
                if((reversed && endY > 0) || (!reversed && endY < 0))
                {
                    if(radiusY != Range.getEnd(range1))
                        drawSpan(d, radiusY + 1, Range.getEnd(range1), endY, color);
                } else
                if(radiusY != Range.getStart(range1))
                    drawSpan(d, Range.getStart(range1), radiusY - 1, endY, color);
            } else
            if(radiusX != radiusY)
                if(radiusX < radiusY)
                    drawSpan(d, radiusX, radiusY - 1, startY, color);
                else
                    drawSpan(d, radiusX, radiusY + 1, startY, color);
        }

        void drawSpan(DrawArea d, int start, int end, int y, int color)
        {
            if(start > end)
            {
                int t = start;
                start = end;
                end = t;
            }
            for(int x = start; x <= end; x++)
                if(reversed)
                    d.pixel(centerX - x, centerY -y, color);
                else
                    d.pixel(centerX + x, centerY -y, color);

        }

        int color;
        int centerX;
        int centerY;
        int radiusX;
        int startY;
        int radiusY;
        int endY;
        Range ranges[];
        boolean reversed;
        int top;
        int bottom;

        EllipseEdge()
        {
        }

        EllipseEdge(int centerX, int centerY, Range ranges[],
            int angle1x, int angle1y, int angle2x, int angle2y, int color)
        {
            init(centerX, centerY, ranges, angle1x, angle1y, angle2x, angle2y, color);
        }

        /**
         * Returns this, so an instance made with the default constructor can be initialised within
         * an expression.
         */
        Edge init(int centerX, int centerY, Range ranges[],
            int angle1x, int angle1y, int angle2x, int angle2y, int color)
        {
                this.color = color;
                this.centerX = centerX;
                this.centerY = centerY;
                radiusX = java.lang.Math.abs(angle1x);
                startY = angle1y;
                radiusY = java.lang.Math.abs(angle2x);
                endY = angle2y;
                this.ranges = ranges;
                // Reversed when either x offset is negative, or when both are zero and the second
                // point's y offset is greater.
                reversed = (angle1x < 0 || angle2x < 0) || (angle1x == 0 && angle2x == 0 && angle2y > angle1y);
                // Edge y offsets grow upwards while image rows grow downwards. centerY 100 with y
                // offsets 20 and -5 gives top 80 and bottom 105.
                bottom = centerY - java.lang.Math.min(angle1y, angle2y);
                top = centerY - java.lang.Math.max(angle1y, angle2y);
                return this;
        }

    }
    
}
