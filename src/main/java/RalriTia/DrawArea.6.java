package RalriTia;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

public class DrawArea {
    private static final byte[] marker = {67, 104, 97, 114, 116, 68, 105, 114, 101, 99, 116, 111, 114, 32, 58, 41, 94
            , 124, 94};
    private static String cachedFontName;
    private static HashMap cache = new HashMap<>();
    private double dataMinY;
    //
    // Width and height of the drawing area
    //
    int width, height;
    //
    // The ARGB pixel buffer for the drawing area. The top byte holds the transparency level
    // (0 is opaque, 0xff is fully transparent).
    //
    int[] pixels;
    //
    // Drawings are clipped to the following rectangle area.
    //
    private int clipLeft, clipTop, clipRight, clipBottom;
    private int antiAliasLevel;
    //
    // If true, anti-aliasing is enabled.
    //
    private boolean antiAlias;
    //
    // Search path settings used when loading files
    //
    private String filePath;
    private String classPath;
    /**
     * Resources load through this class's loader until setSearchPath supplies another one.
     */
    private ClassLoader classLoader = getClass().getClassLoader();
    private String charsetName;
    private ServletContext servletContext;
    private ServletRequest servletRequest;
    private URL baseUrl;
    static Class classRef;

    /**
     * Outline edge used by the non-anti-aliased filler. It is consulted for rows from firstRow to
     * lastRow where isActive holds, and rangeAt gives its start and end for such a row.
     */
    private abstract static class Edge {
        Edge() {
        }

        abstract int firstRow();

        abstract int lastRow();

        abstract boolean isActive(int row);

        abstract Edge.Range rangeAt(int row);

        abstract void drawOutline(DrawArea area);

        private static class Range implements Comparable {
            private int start;
            private int end;

            Range(int start2, int end2) {
                this.start = start2;
                this.end = end2;
            }

            private boolean lessThan(Edge.Range other) {
                // A range is less than another when its start is smaller, or otherwise when its
                // end is smaller. compareTo returns 0 only when neither range is less than the
                // other.
                return this.start < other.start ? true : this.end < other.end;
            }

            public int compareTo(Object obj) {
                Edge.Range other = (Edge.Range) obj;
                if (this.lessThan(other)) {
                    return -1;
                } else {
                    return other.lessThan(this) ? 1 : 0;
                }
            }

            static void setStart(Edge.Range range, int start) {
                range.start = start;
            }

            static void setEnd(Edge.Range range, int end) {
                range.end = end;
            }

            static int getStart(Edge.Range range) {
                return range.start;
            }

            static int getEnd(Edge.Range range) {
                return range.end;
            }
        }
    }

    /**
     * Edge used by the anti-aliased filler. Its row limits are fractional, and pointAt gives an x,
     * y, dx and dy for a row.
     */
    private abstract static class AAEdge {
        AAEdge() {
        }

        abstract double firstRow();

        abstract double lastRow();

        abstract boolean isActive(int row);

        abstract AAEdge.Point pointAt(int row);

        abstract void drawOutline(DrawArea area);

        private static class Point implements Comparable {
            double x;
            double y;
            double dx;
            double dy;

            Point(double x, double y, double dx, double dy) {
                this.x = x;
                this.y = y;
                this.dx = dx;
                this.dy = dy;
            }

            boolean lessThan(AAEdge.Point p2) {
                // Points are ordered by x alone, so two points with the same x compare as equal
                // whatever their y.
                return this.x < p2.x;
            }

            public int compareTo(Object p1) {
                AAEdge.Point p2 = (AAEdge.Point) p1;
                if (this.lessThan(p2)) {
                    return -1;
                } else {
                    return p2.lessThan(this) ? 1 : 0;
                }
            }
        }
    }

    private void drawPlainEllipse(int x, int y, int a, int b, int borderColor, int fillColor) {
        Edge.Range[] ellipse = this.getRangesA(a, b);
        int i;
        Edge.Range range;
        // -16777216 is 0xff000000, a fully transparent colour, so the fill or border step is
        // skipped for it. Rows above and below the centre are filled from x - start + 1 to x +
        // start - 1, and a row whose start is 0 gets no fill. The centre row spans x - a + 1 to x
        // + a - 1.
        if (fillColor != -16777216) {
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                if (Edge.Range.getStart(range) > 0) {
                    this.hline(x - Edge.Range.getStart(range) + 1, x + Edge.Range.getStart(range) - 1, y - i, fillColor);
                    this.hline(x - Edge.Range.getStart(range) + 1, x + Edge.Range.getStart(range) - 1, y + i, fillColor);
                }
            }
            this.hline(x - a + 1, x + a - 1, y, fillColor);
        }
        if (borderColor != -16777216) {
            // The border is plotted one quadrant at a time: upper right, lower right, lower left,
            // upper left. Row 0 is plotted only by the first and third loops, so no pixel on the
            // centre row is plotted twice.
            for (i = ellipse.length - 1; i >= 0; --i) {
                range = ellipse[i];
                for (int p = Edge.Range.getStart(range); p <= Edge.Range.getEnd(range); ++p) {
                    this.pixel(x + p, y - i, borderColor);
                }
            }
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                for (int p = Edge.Range.getEnd(range); p >= Edge.Range.getStart(range); --p) {
                    this.pixel(x + p, y + i, borderColor);
                }
            }
            for (i = ellipse.length - 1; i >= 0; --i) {
                range = ellipse[i];
                for (int p = Edge.Range.getStart(range); p <= Edge.Range.getEnd(range); ++p) {
                    this.pixel(x - p, y + i, borderColor);
                }
            }
            for (i = 1; i < ellipse.length; ++i) {
                range = ellipse[i];
                for (int p = Edge.Range.getEnd(range); p >= Edge.Range.getStart(range); --p) {
                    this.pixel(x - p, y - i, borderColor);
                }
            }
        }
    }

    private void drawAAEllipse(int x, int y, int a, int b, int borderColor, int fillColor) {
        // Two edges, running between offsets (0, b) and (0, -b) in opposite directions, form the
        // outline, and both carry the border colour.
        this.fillAAEdges(new AAEdge[]{
                new AAEllipseEdge(x, y, a, b, 0.0D, (double) b, 0.0D, (double) (-b), borderColor), new AAEllipseEdge(
                x, y, a, b, 0.0D, (double) (-b), 0.0D, (double) b, borderColor)
        }, 2, fillColor);
    }

    void drawEllipse(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        // A non-positive outer size draws only the inner ellipse, and a non-positive inner size
        // only the outer one. Both go through circle with the unconverted colours.
        if (out_a > 0 && out_b > 0) {
            if (in_a > 0 && in_b > 0) {
                int borderARGB = this.getARGBColor(borderColor);
                int fillARGB = this.getARGBColor(fillColor);
                // The ring is drawn only when the bounding box of the inner or outer ellipse
                // reaches the drawing area and at least one of the two colours is visible.
                if ((x + in_a >= 0 && y + in_b >= 0 && x - in_a < this.width && y - in_b < this.height || x + out_a >= 0 && y + out_b >= 0 && x - out_a < this.width && y - out_b < this.height) && (borderARGB != -16777216 || fillARGB != -16777216)) {
                    if (this.antiAlias) {
                        this.drawAARing(x, y, in_a, in_b, out_a, out_b, borderARGB, fillARGB);
                    } else {
                        this.drawPlainRing(x, y, in_a, in_b, out_a, out_b, borderARGB, fillARGB);
                    }

                }
            } else {
                this.circle(x, y, out_a, out_b, borderColor, fillColor);
            }
        } else {
            this.circle(x, y, in_a, in_b, borderColor, fillColor);
        }

    }

    private void drawPlainRing(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        Edge.Range[] in_range = this.getRangesA(in_a, in_b);
        Edge.Range[] out_range = this.getRangesB(out_a, out_b);
        // Each ellipse gets two edges running between offsets (0, b) and (0, -b) in opposite
        // directions. All four carry the border colour and are filled together by fillEdges.
        this.fillEdges(new Edge[]{new EllipseEdge(x, y, in_range, 0, in_b, 0, -in_b, borderColor), new
                EllipseEdge(x, y, in_range, 0, -in_b, 0, in_b, borderColor), new EllipseEdge(x, y, out_range,
                0, out_b, 0, -out_b, borderColor), new EllipseEdge(x, y, out_range, 0, -out_b, 0, out_b, borderColor
        )}, 4, fillColor);
    }

    private void drawAARing(int x, int y, int in_a, int in_b, int out_a, int out_b, int borderColor, int fillColor) {
        this.fillAAEdges(new AAEdge[]{
                new AAEllipseEdge(x, y, in_a, in_b, 0.0D, (double) in_b, 0.0D, (double) (-in_b), borderColor), new
                AAEllipseEdge(x, y, in_a, in_b, 0.0D, (double) (-in_b), 0.0D, (double) in_b, borderColor), new
                AAEllipseEdge(x, y, out_a, out_b, 0.0D, (double) out_b, 0.0D, (double) (-out_b), borderColor), new
                AAEllipseEdge(x, y, out_a, out_b, 0.0D, (double) (-out_b), 0.0D, (double) out_b, borderColor)
        }, 4, fillColor);
    }

    public void fill(int x, int y, int fillColor, int borderColor) {
        int fillARGB = this.getARGBColor(fillColor);
        int borderARGB = this.getARGBColor(borderColor);
        int pos = y * this.width + x;
        // The clip test must come first so that a seed outside the clip area never reads
        // pixels[pos]. A fully transparent fill colour does nothing, and so does a seed already
        // holding the fill or border colour.
        if (y >= this.clipTop && y <= this.clipBottom && x >= this.clipLeft && x <= this.clipRight && fillARGB != -16777216 && this.pixels[pos] != fillARGB && this.pixels[pos] != borderARGB) {
            this.floodFill(x, y, fillARGB, borderARGB);
        }

    }

    public void fill2(int x, int y, int fillColor, int borderColor) {
        this.fill(x, y, fillColor, borderColor);
    }

    public void fill(int x, int y, int fillColor) {
        int fillARGB = this.getARGBColor(fillColor);
        int pos = y * this.width + x;
        // Replaces the connected region sharing the seed pixel's current colour. Nothing happens
        // when that colour already equals the fill colour, or when the fill colour is fully
        // transparent.
        if (y >= this.clipTop && y <= this.clipBottom && x >= this.clipLeft && x <= this.clipRight && fillARGB != -16777216 && this.pixels[pos] != fillARGB) {
            this.floodFill2(x, y, fillARGB, this.pixels[pos]);
        }

    }

    TTFText createText(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int fontIndex, int usage) {
        // Each text object receives the current anti-alias level.
        return TTFText.create(this, font, s, fontSize, outerx, outery, angle, italicCorrection, this.antiAliasLevel
                , fontIndex, usage);
    }

    public void text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor, int alignment) {
        int fontARGB = this.getARGBColor(fontColor);
        // A fully transparent font colour draws nothing.
        if (fontARGB != -16777216) {
            this.text(font, s, fontSize, outerx, outery, angle, italicCorrection).draw(x, y, fontARGB, alignment);
        }

    }

    public void text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor, 7);
    }

    public void text2(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor, int alignment) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor, alignment);
    }

    public void text2(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection, int x, int y, int fontColor) {
        this.text(font, s, fontSize, outerx, outery, angle, italicCorrection, x, y, fontColor);
    }

    public void text(String font, String s, double fontHeight, int x, int y, int fontColor) {
        // Uses font size 0, with the height given for both outerx and outery, no rotation and
        // alignment 7.
        this.text(font, s, 0, fontHeight, fontHeight, 0.0D, false, x, y, fontColor, 7);
    }

    public TTFText text(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection) {
        // Text objects built here use font index 0 and usage Integer.MAX_VALUE.
        return this.createText(font, s, fontSize, outerx, outery, angle, italicCorrection, 0, 2147483647);
    }

    public TTFText text4(String font, String s, int fontSize, double outerx, double outery, double angle, boolean
            italicCorrection) {
        return this.text(font, s, fontSize, outerx, outery, angle, italicCorrection);
    }

    public TTFText text(String font, String s, double fontHeight) {
        return this.text(font, s, 0, fontHeight, fontHeight, 0.0D, false);
    }

    public TTFText text3(String font, String s, double fontHeight) {
        return this.text(font, s, fontHeight);
    }

    public void merge(DrawArea other, int destX, int destY, int alignment, int transparency) {
        this.mergePixels(other.pixels, other.getWidth(), destX, destY, alignment, transparency);
    }

    public void tile(DrawArea other, int transparency) {
        // A source with zero width and height is skipped. Copies are placed at whole multiples of
        // the source size from the top-left corner, and mergePixels clips those that run past the
        // clip rectangle.
        if (other.getWidth() + other.getHeight() > 0) {
            for (int y = 0; y < this.height; y += other.getHeight()) {
                for (int x = 0; x < this.width; x += other.getWidth()) {
                    this.merge(other, x, y, 7, transparency);
                }
            }

        }
    }

    void mergePixels(int[] other, int ow, int x, int y, int alignment, int transparency) {
        // A null source, or a transparency of 255 or more, draws nothing. The source height is its
        // pixel count divided by ow.
        if (other != null && transparency < 255) {
            int oh = other.length / ow;
            // The alignment offsets move the anchor point to the top-left corner of the source.
            x -= alignOffset(ow, alignment);
            y -= alignOffsetV(oh, alignment);
            // dstX and dstY are the first source column and row inside the clip rectangle, and
            // endX and endY are one past the last. With clipLeft 0 and x -3, dstX is 3. With
            // clipRight 99, x 90 and ow 20, endX is 10, covering destination columns 90 to 99.
            int dstX = Math.max(this.clipLeft - x, 0);
            int dstY = Math.max(this.clipTop - y, 0);
            int endX = Math.min(ow, this.clipRight - x + 1);
            int endY = Math.min(oh, this.clipBottom - y + 1);

            for (int line = dstY; line < endY; ++line) {
                int srcPos = line * ow;
                int destPos = (y + line) * this.width + x;

                for (int col = dstX; col < endX; ++col) {
                    int pixel = other[srcPos + col];
                    if (transparency > 0) {
                        // Raises the pixel's transparency byte by the given level and never lowers
                        // it: new = 255 - (255 - old) * (255 - transparency) / 255. An opaque
                        // pixel (0) merged at transparency 128 gets 255 - 255 * 127 / 255 = 128. A
                        // pixel at 100 merged at 51 gets 255 - 155 * 204 / 255 = 131.
                        pixel = pixel & 16777215 | 255 - (255 - (pixel >> 24 & 255)) * (255 - transparency) / 255 << 24;
                    }

                    // Fully transparent pixels are skipped, opaque ones copied and the rest blended.
                    int alpha = pixel & -16777216;
                    if (alpha != -16777216) {
                        if (alpha == 0) {
                            this.pixels[destPos + col] = pixel;
                        } else {
                            // The blend is given destination coordinates, not source ones.
                            this.pixels[destPos + col] = this.blend(this.pixels[destPos + col], pixel, x + col, y +
                                    line);
                        }
                    }
                }
            }

        }
    }

    public void setSearchPath(String filePath) {
        this.filePath = filePath;
    }

    public void setSearchPath(ClassLoader classLoader) {
        this.setSearchPath(classLoader, (String) null);
    }

    /**
     * Each setSearchPath form sets only its own fields, and settings made through the other forms
     * are kept.
     */
    public void setSearchPath(ClassLoader classLoader, String classPath) {
        this.classLoader = classLoader;
        this.classPath = classPath;
    }

    public void setSearchPath2(ClassLoader classLoader) {
        this.setSearchPath(classLoader);
    }

    public void setSearchPath2(ClassLoader classLoader, String classPath) {
        this.setSearchPath(classLoader, classPath);
    }

    public void setSearchPath(ServletContext context) {
        this.setSearchPath(context, (ServletRequest) null, (String) null);
    }

    public void setSearchPath(ServletContext context, ServletRequest request) {
        this.setSearchPath(context, request, (String) null);
    }

    public void setSearchPath(ServletContext context, ServletRequest request, String charsetName) {
        this.servletContext = context;
        this.servletRequest = request;
        this.charsetName = charsetName;
    }

    public void setSearchPath3(ServletContext context) {
        this.setSearchPath(context);
    }

    public void setSearchPath3(ServletContext context, ServletRequest request) {
        this.setSearchPath(context, request);
    }

    public void setSearchPath3(ServletContext context, ServletRequest request, String charsetName) {
        this.setSearchPath(context, request, charsetName);
    }

    public void setSearchPath(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSearchPath4(URL baseUrl) {
        this.setSearchPath(baseUrl);
    }

    public boolean loadGIF(String name) {
        try {
            // Returns false when the resource cannot be opened or decoding throws, and the
            // exception itself is dropped. The other loaders that take a name behave the same way.
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadGIF(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadGIF(InputStream in) throws IOException {
        GifDecoder gif = new GifDecoder(in);
        gif.readGif(1);
        this.setBuffer(gif.getWidth(), gif.getHeight(), gif.getPixels());
    }

    public boolean loadPNG(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadPNG(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadPNG(InputStream in) throws IOException {
        PngDecoder png = new PngDecoder(in);
        png.decode();
        this.setBuffer(png.getWidth(), png.getHeight(), png.getPixels());
    }

    public boolean loadJPG(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadJPG(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadJPG(InputStream in) throws IOException {
        JPEGImageDecoder jpeg = JPEGCodec.createJPEGDecoder(in);
        BufferedImage img = jpeg.decodeAsBufferedImage();
        Object buf = img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), (Object) null);
        int i;
        // A byte raster is taken as one gray byte per pixel. Each byte becomes an opaque pixel
        // with that value in all three channels, so 0x80 becomes 0x808080.
        if (buf instanceof byte[]) {
            byte[] byteData = (byte[]) buf;
            int[] newPixels = new int[byteData.length];

            for (i = 0; i < newPixels.length; ++i) {
                int gray = byteData[i] & 255;
                newPixels[i] = gray << 16 | gray << 8 | gray;
            }

            this.setBuffer(img.getWidth(), img.getHeight(), newPixels);
        } else {
            this.setBuffer(img.getWidth(), img.getHeight(), (int[]) ((int[]) buf));

            for (i = 0; i < this.pixels.length; ++i) {
                // Clears the top byte of every pixel, so a decoded JPEG is always fully opaque in
                // this buffer.
                this.pixels[i] &= 16777215;
            }

        }
    }

    public boolean loadWMP(String name) {
        try {
            InputStream rawin = this.openResource(name);
            if (rawin == null) {
                return false;
            } else {
                InputStream in = new BufferedInputStream(rawin);
                this.loadWMP(in);
                in.close();
                rawin.close();
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    public void loadWMP(InputStream in) throws IOException {
        WbmpReader wmp = new WbmpReader();
        int[] pixels = wmp.readPixels(in);
        this.setBuffer(wmp.getWidth(), wmp.getHeight(), pixels);
    }

    public boolean load(String name) {
        // The decoder is chosen from the extension, ignoring case. A name without a recognised
        // extension is decoded as GIF.
        if (endsWithIgnoreCase(name, ".gif")) {
            return this.loadGIF(name);
        } else if (!endsWithIgnoreCase(name, ".jpg") && !endsWithIgnoreCase(name, ".jpeg")) {
            if (endsWithIgnoreCase(name, ".png")) {
                return this.loadPNG(name);
            } else {
                return !endsWithIgnoreCase(name, ".wbmp") && !endsWithIgnoreCase(name, ".wmp") ? this.loadGIF(name) :
                        this.loadWMP(name);
            }
        } else {
            return this.loadJPG(name);
        }
    }

    public void load(Image img) throws InterruptedException {
        this.load(img, 0L);
    }

    public void load(Image img, long timeout) throws InterruptedException {
        // Passing true asks for pixels in the default RGB model. A timeout of 0 waits until
        // grabbing completes.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, -1, -1, true);
        pg.grabPixels(timeout);
        this.setBuffer(pg.getWidth(), pg.getHeight(), (int[]) pg.getPixels());

        for (int i = 0; i < this.pixels.length; ++i) {
            // PixelGrabber returns Java's default ARGB, where an alpha of 0xff is opaque. Flipping
            // the top byte converts it to this buffer's convention, where 0 is opaque. For example
            // 0xff112233 becomes 0x00112233, and a fully transparent 0x00xxxxxx becomes
            // 0xffxxxxxx.
            this.pixels[i] ^= -16777216;
        }

    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation, double fadeRange) {
        this.resample(new AffineMapper(a, b, c, d, e, f), background, interpolation, fadeRange);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation) {
        this.rAffineTransform(a, b, c, d, e, f, background, interpolation, 1.0D);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f, int background) {
        this.rAffineTransform(a, b, c, d, e, f, background, 1, 1.0D);
    }

    public void rAffineTransform(double a, double b, double c, double d, double e, double f) {
        // 16777215 is 0xffffff, opaque white under this buffer's convention where a top byte of 0
        // is opaque.
        this.rAffineTransform(a, b, c, d, e, f, 16777215, 1, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation, double fadeRange) {
        // This is the determinant of the forward matrix (a b c / d e f), and the call below passes
        // its inverse to rAffineTransform. A singular matrix leaves the image unchanged. Scaling
        // by 2 (a = e = 2, others 0) passes 0.5, 0, 0, 0, 0.5, 0.
        double denom = a * e - b * d;
        if (denom != 0.0D) {
            this.rAffineTransform(e / denom, -b / denom, (f * b - c * e) / denom, -d / denom, a / denom, (c * d - f
                    * a) / denom, background, interpolation, fadeRange);
        }

    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background, int
            interpolation) {
        this.affineTransform(a, b, c, d, e, f, background, interpolation, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f, int background) {
        this.affineTransform(a, b, c, d, e, f, background, 1, 1.0D);
    }

    public void affineTransform(double a, double b, double c, double d, double e, double f) {
        this.affineTransform(a, b, c, d, e, f, 16777215, 1, 1.0D);
    }

    public void sphereTransform(int a, int b, int background, int interpolation, double fadeRange) {
        this.resample(new CircularMapping(a, b, this.width, this.height), background, interpolation, fadeRange);
    }

    public void sphereTransform(int a, int b, int background, int interpolation) {
        this.sphereTransform(a, b, background, interpolation, 1.0D);
    }

    public void sphereTransform(int a, int b, int background) {
        this.sphereTransform(a, b, background, 1, 1.0D);
    }

    public void sphereTransform(int a, int b) {
        this.sphereTransform(a, b, 16777215, 1, 1.0D);
    }

    public void hCylinderTransform(int a, int background, int interpolation, double fadeRange) {
        this.resample(new SphereMapper2(a, this.height), background, interpolation, fadeRange);
    }

    public void hCylinderTransform(int a, int background, int interpolation) {
        this.hCylinderTransform(a, background, interpolation, 1.0D);
    }

    public void hCylinderTransform(int a, int background) {
        this.hCylinderTransform(a, background, 1, 1.0D);
    }

    public void hCylinderTransform(int a) {
        this.hCylinderTransform(a, 16777215, 1, 1.0D);
    }

    public void vCylinderTransform(int a, int background, int interpolation, double fadeRange) {
        this.resample(new SphereMapper(a, this.width), background, interpolation, fadeRange);
    }

    public void vCylinderTransform(int a, int background, int interpolation) {
        this.vCylinderTransform(a, background, interpolation, 1.0D);
    }

    public void vCylinderTransform(int a, int background) {
        this.vCylinderTransform(a, background, 1, 1.0D);
    }

    public void vCylinderTransform(int a) {
        this.vCylinderTransform(a, 16777215, 1, 1.0D);
    }

    public void vTriangleTransform(int r, int background, int interpolation, double fadeRange) {
        // -1 selects the full height, while hTriangleTransform uses the full width for the same
        // value.
        if (r == -1) {
            r = this.height;
        }

        this.resample(new LinearMapper(r, this.width, this.height), background, interpolation, fadeRange);
    }

    public void vTriangleTransform(int r, int background, int interpolation) {
        this.vTriangleTransform(r, background, interpolation, 1.0D);
    }

    public void vTriangleTransform(int r, int background) {
        this.vTriangleTransform(r, background, 1, 1.0D);
    }

    public void vTriangleTransform(int r) {
        this.vTriangleTransform(r, 16777215, 1, 1.0D);
    }

    public void vTriangleTransform() {
        this.vTriangleTransform(-1, 16777215, 1, 1.0D);
    }

    public void hTriangleTransform(int r, int background, int interpolation, double fadeRange) {
        if (r == -1) {
            r = this.width;
        }

        this.resample(new RadialMapper(r, this.width, this.height), background, interpolation, fadeRange);
    }

    public void hTriangleTransform(int r, int background, int interpolation) {
        this.hTriangleTransform(r, background, interpolation, 1.0D);
    }

    public void hTriangleTransform(int r, int background) {
        this.hTriangleTransform(r, background, 1, 1.0D);
    }

    public void hTriangleTransform(int r) {
        this.hTriangleTransform(r, 16777215, 1, 1.0D);
    }

    public void hTriangleTransform() {
        this.hTriangleTransform(-1, 16777215, 1, 1.0D);
    }

    public void shearTransform(double xShear, double yShear, int background, int interpolation, double fadeRange) {
        // The coefficients are the inverse of the forward matrix (1 xShear / yShear 1 + xShear *
        // yShear), which is an x shear followed by a y shear. Its determinant is always 1, so it
        // is never singular. xShear 0.5 with yShear 0 passes 1, -0.5, 0, 0, 1, 0.
        this.rAffineTransform(1.0D + xShear * yShear, -xShear, 0.0D, -yShear, 1.0D, 0.0D, background, interpolation
                , fadeRange);
    }

    public void shearTransform(double xShear, double yShear, int background, int interpolation) {
        this.shearTransform(xShear, yShear, background, interpolation, 1.0D);
    }

    public void shearTransform(double xShear, double yShear, int background) {
        this.shearTransform(xShear, yShear, background, 1, 1.0D);
    }

    public void shearTransform(double xShear, double yShear) {
        this.shearTransform(xShear, yShear, 16777215, 1, 1.0D);
    }

    public void shearTransform(double xShear) {
        this.shearTransform(xShear, 0.0D, 16777215, 1, 1.0D);
    }
}
