package RalriTia;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The DrawArea class holds a buffer of 32-bit pixels and provides drawing, resampling,
 * moving, rotating and flipping operations on it. Drawing is clipped to the current
 * clipping rectangle.
 */
public class DrawArea {
    private static int cacheCount = 0;
    private static HashMap cache = new HashMap();

    private static final byte[] data;

    //
    // The end point (dataMinX, dataMinY) and the start point (dataMaxX, dataMaxY) of the
    // last segment drawn by lineSegment, and its line width
    //
    private double dataMinX;
    private double dataMinY;
    private double dataMaxX;
    private double dataMaxY;
    private int lastWidth;

    //
    // The width and height of the buffer in pixels
    //
    int width;
    int height;

    //
    // The pixel buffer, one int per pixel, row by row
    //
    int[] pixels;

    //
    // The current clipping rectangle in pixels (both ends inclusive)
    //
    private int clipLeft;
    private int clipTop;
    private int clipRight;
    private int clipBottom;

    //
    // True if the current pixel buffer contains non-opaque colors
    //
    private boolean hasAlpha;

    //
    // True if anti-alias drawing is on
    //
    private boolean antiAlias;

    private int alphaThreshold = 0;

    static Class cachedClass;

    //
    // Resampling the picture as resize or a clone
    //
    private void copyScaled(DrawArea d, int d_x, int d_y, int d_width, int d_height, int filterType,
		double blur) {
        // Any negative size means the source size.
        if (d_width < 0)
            d_width = width;
        if (d_height < 0)
            d_height = height;

        //
        // Get the valid dest rectangle
        //
        int destY1 = Math.max(-d_y, 0);
        // The destination rectangle is relative to (d_x, d_y) and clamped to d. With d_x = -5,
        // destX1 is 5, so the first five columns, which fall left of d, are skipped. An empty
        // range returns without drawing.
        int destY2 = Math.min(d.getHeight() - d_y, d_height);
        int destX1 = Math.max(-d_x, 0);
        int destX2 = Math.min(d.getWidth() - d_x, d_width);
        if ((destY1 >= destY2) || (destX1 >= destX2))
            return;

        // The same-size copy still goes through d.pixel, so d's clipping and blending apply and
        // transparent pixels are skipped.
        if ((d_width == width) && (d_height == height)) {
            // No resize - no need for interpolation
            for (int y = destY1; y < destY2; ++y) {
                int baseB = y * width;
                for (int x = destX1; x < destX2; ++x)
                    d.pixel(x + d_x, y + d_y, pixels[baseB + x]);
            }
            return;
        }

        // Resizing - need interpolation
        ValueMapper filter = getFilter(filterType);

        // Create an x mapping array. For each destination column, it holds the contributing
        // source columns and their weights.
        IndexedValue[][] blurMapX = new IndexedValue[destX2 - destX1][];
        double ratioX = (double) d_width / width;
        // When shrinking, the filter is widened by 1/ratio so that every source pixel under a
        // destination pixel contributes. For 200 to 100 columns, ratioX is 0.5 and blur 1.0 gives
        // blurLenX 2; with a filter range of 1, destination column 10 maps to bi = 20 and uses
        // source columns 18 to 22.
        double blurLenX = ratioX < 1.0 ? blur / ratioX : blur;
        double blurRangeX = filter.getRange() * blurLenX;
        for (int i0 = destX1; i0 < destX2; i0++) {
            // Destination index i maps to source position i / ratio, with no half-pixel offset.
            double bi = i0 / ratioX;
            int x1 = Math.max(0, (int) Math.ceil(bi - blurRangeX));
            int x2 = Math.min(width - 1, (int) Math.floor(bi + blurRangeX));
            IndexedValue[] pxWeight = new IndexedValue[x2 - x1 + 1];
            blurMapX[i0 - destX1] = pxWeight;
            for (int i = x1; i <= x2; i++) {
                IndexedValue wt = new IndexedValue();
                wt.value = filter.convert((bi - i) / blurLenX);
                wt.index = i;
                pxWeight[i - x1] = wt;
            }
        }

        // Create an y mapping array
        double ratioY = (double) d_height / height;
        double blurLenY = ratioY < 1.0 ? blur / ratioY : blur;
        double blurRangeY = filter.getRange() * blurLenY;

        // The vertically averaged color components of each source column
        BoundingBox[] destX = new BoundingBox[width];
        // Indexed by source column, not by destination column.
        for (int i = 0; i < width; i++) {
            destX[i] = new BoundingBox();
        }

        // The y-contributions of the current scan line
        IndexedValue[] blurStack = new IndexedValue[(int) Math.ceil(blurRangeY) * 2 + 2];
        // Rows in the window number floor(by+R) - ceil(by-R) + 1, which is at most 2*ceil(R) + 1,
        // so this size always holds them. The array is reused for every scan line, and only the
        // first y2 - y1 + 1 entries belong to the current one.
        for (int i = 0; i < blurStack.length; i++) {
            blurStack[i] = new IndexedValue();
        }

        // Scan line at y
        for (int y = destY1; y < destY2; y++) {
            double by = y / ratioY;
            int y1 = Math.max(0, (int) Math.ceil(by - blurRangeY));
            int y2 = Math.min(height - 1, (int) Math.floor(by + blurRangeY));
            for (int i = y1; i <= y2; i++) {
                IndexedValue pyWeight = blurStack[i - y1];
                pyWeight.value = filter.convert((by - i) / blurLenY);
                pyWeight.index = i;
            }

            // Calculate the weighted average of each pixel at the x location
            for (int x = 0; x < width; x++) {
                // Separable filter: this first pass averages vertically for every source column,
                // and the horizontal pass below then combines those columns by index. The fields
                // l, t, r and b hold bytes 24, 16, 8 and 0.
                BoundingBox avg = destX[x];
                avg.l = 0.0;
                avg.t = 0.0;
                avg.r = 0.0;
                avg.b = 0.0;

                // If all corresponding pixels are identical, we can optimize
                // out the averaging calculations.
                boolean identical = true;
                // Starts from row y1, the first entry in blurStack.
                int lastPixel = pixels[blurStack[0].index * width + x];
                double sum = 0.0;
                for (int i = 0; i < y2 - y1 + 1; i++) {
                    IndexedValue py = blurStack[i];
                    int srcPixel = pixels[py.index * width + x];
                    if (srcPixel != lastPixel)
                        identical = false;
                    avg.l += (srcPixel >> 24 & 0xff) * py.value;
                    avg.t += (srcPixel >> 16 & 0xff) * py.value;
                    avg.r += (srcPixel >> 8 & 0xff) * py.value;
                    avg.b += (srcPixel & 0xff) * py.value;
                    sum += py.value;
                }

                // Copying the shared value exactly keeps flat areas exact. Dividing the weighted
                // sum by the weight total can otherwise land just below the true value.
                if (identical) {
                    // If all pixels are the same, there is no need to do averaging. This
                    // helps to avoid rounding error caused by the averaging process.
                    avg.l = lastPixel >> 24 & 0xff;
                    avg.t = lastPixel >> 16 & 0xff;
                    avg.r = lastPixel >> 8 & 0xff;
                    avg.b = lastPixel & 0xff;
                } else {
                    // Normalize
                    avg.l /= sum;
                    avg.t /= sum;
                    avg.r /= sum;
                    avg.b /= sum;
                }
            }

            // Calculate the weighted average of each pixel at the x location
            for (int x = destX1; x < destX2; x++) {
                double a = 0.0;
                double b = 0.0;
                double g = 0.0;
                double r = 0.0;
                IndexedValue[] pxWeight = blurMapX[x - destX1];
                boolean identical = true;
                BoundingBox lastPixel = destX[pxWeight[0].index];
                double sum = 0.0;
                for (int i = 0; i < pxWeight.length; i++) {
                    IndexedValue wt = pxWeight[i];
                    BoundingBox c = destX[wt.index];
                    // After the first mismatch, the short circuit skips the remaining comparisons.
                    if (identical && ((c.l != lastPixel.l) || (c.t != lastPixel.t) ||
                        (c.r != lastPixel.r) || (c.b != lastPixel.b)))
                        identical = false;
                    a += c.l * wt.value;
                    b += c.t * wt.value;
                    g += c.r * wt.value;
                    r += c.b * wt.value;
                    sum += wt.value;
                }

                double outA;
                double outB;
                double outG;
                double outR;
                if (identical) {
                    outA = lastPixel.l;
                    outB = lastPixel.t;
                    outG = lastPixel.r;
                    outR = lastPixel.b;
                } else {
                    // Normalize
                    outA = a / sum;
                    outB = b / sum;
                    outG = g / sum;
                    outR = r / sum;
                }

                // Output the resulting pixel.
                d.pixel(x + d_x, y + d_y, toColorComponent(outA) << 24 | toColorComponent(outB) << 16 |
                    toColorComponent(outG) << 8 | toColorComponent(outR));
            }
        }
    }

    /**
     * Resize the bitmap to a specified image size.
     *
     * @param newWidth width of resized image.
     * @param newHeight height of resized image.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void resize(int newWidth, int newHeight, int resizeMethod, double blurFactor) {
        // The temporary buffer starts fully transparent (0xff000000), so pixel() blends onto
        // nothing.
        DrawArea d = new DrawArea();
        d.setSize(newWidth, newHeight, 0xff000000);
        copyScaled(d, 0, 0, newWidth, newHeight, resizeMethod, blurFactor);
        // This bitmap takes the new size and buffer.
        setBuffer(d.width, d.height, d.pixels);
    }

    public void resize(int newWidth, int newHeight, int resizeMethod) {
        resize(newWidth, newHeight, resizeMethod, 1.0);
    }

    public void resize(int newWidth, int newHeight) {
        resize(newWidth, newHeight, 1, 1.0);
    }

    /**
     * Get the width of the buffer in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of the buffer in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Set the current clipping rectangle. Future drawing will not be drawn outside this
     * rectangle. The specified clipping rectangle is clipped to the bitmap.
     *
     * @param x1 left of clipping region in pixel units.
     * @param y1 top of clipping region in pixel units.
     * @param x2 right of clipping region in pixel units.
     * @param y2 bottom of clipping region in pixel units.
     */
    public void setClipRect(int x1, int y1, int x2, int y2) {
        clipLeft = Math.max(0, x1);
        clipTop = Math.max(0, y1);
        clipRight = Math.min(width - 1, x2);
        clipBottom = Math.min(height - 1, y2);
        // Reversed arguments are accepted. The swap keeps left at or below right, and top at or
        // below bottom, which the inclusive loops elsewhere rely on.
        if (clipLeft > clipRight) {
            int t = clipLeft;
            clipLeft = clipRight;
            clipRight = t;
        }
        if (clipTop > clipBottom) {
            int t = clipTop;
            clipTop = clipBottom;
            clipBottom = t;
        }
    }

    /**
     * Fill the area defined by the current clipping rectangle with the specified color.
     * The existing contents will be overwritten.
     *
     * @param color the color to fill with.
     */
    public void setBgColor(int color) {
        int bg = getARGBColor(color);

        // 0xff000000 is fully transparent. Any other color whose top byte is 0xff is resolved per
        // position by getARGBColor(bg, x, y).
        if ((bg != 0xff000000) && ((bg & 0xff000000) == 0xff000000)) {
            //
            // Dithered color - the color of each pixel depends on its position.
            //
            hasAlpha = false;
            for (int y = clipTop; y <= clipBottom; ++y) {
                int endY = y * width;
                for (int x = clipLeft; x <= clipRight; ++x) {
                    pixels[endY + x] = getARGBColor(bg, x, y);
                }
            }
            return;
        }

        //
        // Otherwise, set the pixel buffer directly to this color.
        //
        hasAlpha = ((bg & 0xff000000) != 0);
        for (int y = clipTop; y <= clipBottom; ++y) {
            int endY = y * width;
            for (int x = clipLeft; x <= clipRight; ++x) {
                pixels[endY + x] = bg;
            }
        }
    }

    /**
     * Move the content of the bitmap by the specified shifts. The area not covered by the
     * bitmap after the move will be filled by the specified color.
     *
     * @param shiftX horizontal shift
     * @param shiftY vertical shift
     * @param fillColor the color to fill the uncovered area
     * @param resizeMethod the resampling filter
     * @param blurFactor scale factor of the filter range
     */
    public void move(double shiftX, double shiftY, int fillColor, int resizeMethod, double blurFactor) {
        //
        // The range of destination pixels that get a source pixel
        //
        double negShiftX = -shiftX;
        // Destination column dx takes source column dx - negShiftX, and destination row dy takes
        // source row dy - shiftY. sx..sx2 and sy..sy2 are the destinations whose source lies
        // inside the bitmap. With height 50 and shiftY 4, sy is 4 and sy2 is 49, so rows 0 to 3
        // are left uncovered.
        int sx = Math.max(0, (int) Math.ceil(negShiftX));
        int sx2 = Math.min(width - 1, (int) Math.floor(width - 1 + negShiftX));
        int sy = Math.max(0, (int) Math.ceil(shiftY));
        int sy2 = Math.min(height - 1, (int) Math.floor(height - 1 + shiftY));

        //
        // For integer shifts with a small filter range, copy pixels instead of re-sampling.
        //
        if ((negShiftX == Math.floor(negShiftX)) && (shiftY == Math.floor(shiftY)) && (getFilter(resizeMethod).getRange() * blurFactor <= 1.001)) {
            int i_shiftX = (int) Math.floor(negShiftX);
            int i_shiftY = (int) Math.floor(shiftY);

            //
            // If nothing changed, we can return quickly.
            //
            if ((i_shiftX == 0) && (i_shiftY == 0))
                return;

            // The copy is in place and rows overlap. A downward shift must copy bottom up so that
            // each source row is read before it is overwritten; the reverse holds for an upward
            // shift.
            if (i_shiftY > 0) {
                //
                // The downward shift requires move from bottom up
                //
                for (int dy = sy2; dy >= sy; --dy)
                    System.arraycopy(pixels, (dy - i_shiftY) * width, pixels, dy * width, width);
            } else if (i_shiftY < 0) {
                //
                // The upward shift requires move from top down
                //
                for (int dy = sy; dy <= sy2; ++dy)
                    System.arraycopy(pixels, (dy - i_shiftY) * width, pixels, dy * width, width);
            }
            // The horizontal pass follows the same ordering rule within each covered row.
            for (int dy = sy; dy <= sy2; ++dy) {
                int destB = dy * width;

                if (i_shiftX > 0) {
                    //
                    // The right shift requires move from right to left
                    //
                    for (int dx = sx2; dx >= sx; --dx)
                        pixels[destB + dx] = pixels[destB + dx - i_shiftX];
                } else if (i_shiftX < 0) {
                    //
                    // The left shift requires move from left to right
                    //
                    for (int dx = sx; dx <= sx2; ++dx)
                        pixels[destB + dx] = pixels[destB + dx - i_shiftX];
                }
            }

            //
            // Clear the uncovered areas.
            //
            fillOutside(sx, sx2, sy, sy2, fillColor);
            return;
        }

        //
        // Use re-sampling algorithm instead of copy
        //
        rAffineTransform(1.0, 0.0, -negShiftX, 0.0, 1.0, -shiftY, fillColor, resizeMethod, blurFactor);
    }

    public void move(double shiftX, double shiftY, int fillColor, int resizeMethod) {
        move(shiftX, shiftY, fillColor, resizeMethod, 1.0);
    }

    public void move(double shiftX, double shiftY, int fillColor) {
        move(shiftX, shiftY, fillColor, 1, 1.0);
    }

    public void move(double shiftX, double shiftY) {
        move(shiftX, shiftY, 0x00ffffff, 1, 1.0);
    }

    /**
     * Rotate the bitmap by the specified angle around the specified center. The area not
     * covered by the bitmap after the rotation will be filled by the given color.
     *
     * @param angle the rotation angle in degrees.
     * @param fillColor the color to fill the uncovered area.
     * @param cx the x coordinate of the rotation center. Specify -1 to indicate the
     * horizontal center of the bitmap.
     * @param cy the y coordinate of the rotation center. Specify -1 to indicate the vertical
     * center of the bitmap.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void rotate(double angle, int fillColor, double cx, double cy, int resizeMethod, double blurFactor) {
        double rem = MathUtil.floatMod(angle, 360.0);

        // move(0, 0) returns at once only on the copy path. With a wide filter it resamples
        // through an identity transform, so the picture can still be blurred.
        if (rem == 0.0) {
            //
            // If the rotation angle is 0, just treat it as a move to nowhere.
            //
            move(0.0, 0.0, fillColor, resizeMethod, blurFactor);
            return;
        }

        if ((getFilter(resizeMethod).getRange() * blurFactor <= 1.001) && ((rem == 180.0) || (rem == 270.0) || (rem == 360.0))) {
            //
            // Try to rotate by rearranging the pixels directly.
            //
            if (rem == 180.0) {
                // Only when both are -1 is the center taken as ((width-1)/2, (height-1)/2). About
                // that point a 180 degree turn is exactly a horizontal plus a vertical flip.
                if ((cx == -1.0) && (cy == -1.0)) {
                    //
                    // Rotated around center. We can just do horizontal and vertical flips.
                    //
                    hFlip();
                    vFlip();
                    return;
                }

                //
                // The rotation center must be aligned with a pixel boundary or pixel middle.
                // Otherwise, the general algorithm below is used.
                //
                double x2 = 2.0 * cx;
                // Doubled centers must be whole numbers, so that each mirrored pixel 2c - x is an
                // integer index. A center of 4.5 passes (9.0), while 4.25 falls through to
                // resampling.
                double y2 = 2.0 * cy;
                if ((Math.floor(x2) == x2) && (Math.floor(y2) == y2)) {
                    // The region symmetric around the rotation center
                    int halfHeight = Math.min((int) Math.ceil(height - 1 - cy), (int) Math.ceil(cy));
                    // halfHeight is the distance to the nearer edge, so yup..ydown is symmetric
                    // about cy and inside the bitmap. With height 10 and cy = 3 it is 3, giving
                    // rows 0 to 6.
                    int yup = Math.max((int) Math.floor(cy - halfHeight), 0);
                    int ydown = Math.min(height - 1, (int) Math.floor(cy + halfHeight));
                    int halfWidth = Math.min((int) Math.ceil(width - 1 - cx), (int) Math.ceil(cx));
                    int xleft = Math.max((int) Math.floor(cx - halfWidth), 0);
                    int xright = Math.min(width - 1, (int) Math.floor(cx + halfWidth));

                    // Pixels outside the symmetric region have no source inside the bitmap, so
                    // they get the fill color first.
                    fillOutside(xleft, xright, yup, ydown, fillColor);

                    // Swap the left and right pixels
                    for (int y1 = yup; y1 <= ydown; y1++) {
                        // Swapping columns within each row, then swapping whole rows, maps (x, y)
                        // to (2cx - x, 2cy - y).
                        int pa = y1 * width + xleft;
                        for (int pb = y1 * width + xright; pb > pa; pb--, pa++) {
                            int dummy = pixels[pa];
                            pixels[pa] = pixels[pb];
                            pixels[pb] = dummy;
                        }
                    }

                    //
                    // Swap entire rows
                    //
                    int[] copy = new int[width];
                    for (; yup < ydown; yup++, ydown--) {
                        System.arraycopy(pixels, yup * width, copy, 0, width);
                        System.arraycopy(pixels, ydown * width, pixels, yup * width, width);
                        System.arraycopy(copy, 0, pixels, ydown * width, width);
                    }
                    return;
                }
            } else if (rem == 90.0) {
                int[] result = new int[width * height];
                Arrays.fill(result, fillColor);

                boolean centered = (cx == -1.0) || (cy == -1.0);
                if (cx == -1.0)
                    cx = (width - 1) / 2.0;
                if (cy == -1.0)
                    cy = (height - 1) / 2.0;
                // The int casts test whether cx + cy and cy - cx are whole numbers, so that the
                // index arithmetic below stays integral. A centered request skips the test.
                int ia = (int) (cx + cy);
                int ib = (int) (cy - cx);
                if (centered || ((ia == cx + cy) && (ib == cy - cx))) {
                    int x1 = Math.max(-ib, 0);
                    int x2 = Math.min(height - 1 - ib, width - 1);
                    int y1 = Math.max(ia - width - 1, 0);
                    int y2 = Math.max(ia, height - 1);
                    for (int y = y1; y <= y2; y++) {
                        int destY = y * width;
                        for (int x = x1; x <= x2; x++) {
                            // Destination (x, y) takes source column ia - y and row x + ib, with
                            // ia = cx + cy and ib = cy - cx. For a centered 5x5 bitmap, cx = cy =
                            // 2, ia = 4, ib = 0, so destination (0, 0) comes from column 4 of row
                            // 0. Width and height are kept, so a non-square bitmap loses what
                            // falls outside.
                            result[destY + x] = pixels[(x + ib) * width + ia - y];
                        }
                    }
                    pixels = result;
                    return;
                }
            } else if (rem == 270.0) {
                int[] result = new int[width * height];
                Arrays.fill(result, fillColor);

                boolean centered = (cx == -1.0) || (cy == -1.0);
                if (cx == -1.0)
                    cx = (width - 1) / 2.0;
                if (cy == -1.0)
                    cy = (height - 1) / 2.0;
                int ia = (int) (cx - cy);
                int ib = (int) (cx + cy);
                if (centered || ((ia == cx + cy) && (ib == cy - cx))) {
                    int x1 = Math.max(ib - height + 1, 0);
                    int x2 = Math.min(ib, width - 1);
                    int y1 = Math.max(-ia, 0);
                    int y2 = Math.min(width - 1 - ia, height - 1);
                    for (int y = y1; y <= y2; y++) {
                        int destY = y * width;
                        for (int x = x1; x <= x2; x++) {
                            // Destination (x, y) takes source column ia + y and row ib - x. For a
                            // centered 5x5 bitmap, ia = 0 and ib = 4, so destination (0, 0) comes
                            // from column 0 of row 4.
                            result[destY + x] = pixels[(ib - x) * width + ia + y];
                        }
                    }
                    pixels = result;
                    return;
                }
            }
        }

        //
        // If the rotation center is not defined, we pick the center of the image.
        //
        if (cx == -1.0)
            cx = (width - 1) / 2.0;
        if (cy == -1.0)
            cy = (height - 1) / 2.0;

        //
        // Rotate using the affine transformation:
        //
        //   cos(theta)   -sin(theta)   tx
        //   sin(theta)   cos(theta)    ty
        //
        // where
        //   tx = -cx * cos(theta) + cy * sin(theta) + cx
        //   ty = -cx * sin(theta) - cy * cos(theta) + cy
        //
        double theta = Math.toRadians(rem);
        // The translation keeps (cx, cy) fixed: cx*c - cy*s + tx equals cx, and likewise for y.
        double c = Math.cos(theta);
        double s = Math.sin(theta);
        rAffineTransform(c, -s, -cx * c + cy * s + cx, s, c, -cx * s - cy * c + cy, fillColor, resizeMethod, blurFactor);
    }

    public void rotate(double angle, int fillColor, double cx, double cy, int resizeMethod) {
        rotate(angle, fillColor, cx, cy, resizeMethod, 1.0);
    }

    public void rotate(double angle, int fillColor, double cx, double cy) {
        rotate(angle, fillColor, cx, cy, 1, 1.0);
    }

    public void rotate(double angle, int fillColor, double cx) {
        rotate(angle, fillColor, cx, -1.0, 1, 1.0);
    }

    public void rotate(double angle, int fillColor) {
        rotate(angle, fillColor, -1.0, -1.0, 1, 1.0);
    }

    public void rotate(double angle) {
        rotate(angle, 0x00ffffff, -1.0, -1.0, 1, 1.0);
    }

    /**
     * Flip the bitmap horizontally.
     */
    public void hFlip() {
        // Swaps pairs from both ends toward the middle; in an odd width the middle pixel stays.
        for (int y = 0; y < height; ++y) {
            int toX = y * width;
            for (int fromX = toX + width - 1; fromX > toX; fromX--, toX++) {
                int dest = pixels[toX];
                pixels[toX] = pixels[fromX];
                pixels[fromX] = dest;
            }
        }
    }

    /**
     * Flips the bitmap vertically.
     */
    public void vFlip() {
        // Swaps row pairs through a one-row buffer; in an odd height the middle row stays.
        int y2 = height - 1;
        int[] copy = new int[width];
        for (int y = 0; y < y2; y++, y2--) {
            System.arraycopy(pixels, y * width, copy, 0, width);
            System.arraycopy(pixels, y2 * width, pixels, y * width, width);
            System.arraycopy(copy, 0, pixels, y2 * width, width);
        }
    }

    /**
     * Draws this bitmap onto another bitmap.
     *
     * @param b the bitmap to draw on.
     * @param x x offset (pixel units) where the picture is to be drawn.
     * @param y y offset (pixel units) where the picture is to be drawn.
     * @param align alignment position of the picture with respect to (x, y).
     * @param destWidth width of the resized picture to draw; -1 means the
     * same as the width of this bitmap.
     * @param destHeight height of the resized picture to draw; -1 means the
     * same as the height of this bitmap.
     * @param resizeMethod the resampling filter.
     * @param blurFactor scale factor of the filter range.
     */
    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight, int resizeMethod, double blurFactor) {
        // Only -1 means the source size here; other negative sizes reach copyScaled, which also
        // treats them as the source size.
        if (destWidth == -1)
            destWidth = width;
        if (destHeight == -1)
            destHeight = height;
        // The align offsets are subtracted so that (x, y) is the alignment point of the resized
        // picture.
        copyScaled(b, x - alignOffset(destWidth, align), y - alignOffsetV(destHeight, align), destWidth, destHeight, resizeMethod, blurFactor);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight, int resizeMethod) {
        clone(b, x, y, align, destWidth, destHeight, resizeMethod, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth, int destHeight) {
        clone(b, x, y, align, destWidth, destHeight, 1, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align, int destWidth) {
        clone(b, x, y, align, destWidth, -1, 1, 1.0);
    }

    public void clone(DrawArea b, int x, int y, int align) {
        clone(b, x, y, align, -1, -1, 1, 1.0);
    }

    /**
     * Draw a pixel to the bitmap, blending it with the existing pixel. Pixels outside the
     * clipping rectangle and transparent colors are not drawn.
     *
     * @param x the x coordinate of the pixel to set.
     * @param y the y coordinate of the pixel to set.
     * @param color the color of the pixel.
     */
    public void pixel(int x, int y, int color) {
        // The clip test comes first, and the transparent test runs on the color after
        // getARGBColor.
        if ((x < clipLeft) || (x > clipRight) || (y < clipTop) || (y > clipBottom))
            return;
        if ((color = getARGBColor(color)) == 0xff000000)
            return;
        int index = y * width + x;
        pixels[index] = blend(pixels[index], color, x, y);
    }

    void blendPixel(int x, int y, int color, double alpha) {
        //
        // Check if x and y are within clipping rectangle
        //
        if ((x < clipLeft) || (x > clipRight) || (y < clipTop) || (y > clipBottom))
            return;

        //
        // With anti-alias, we need to blend the pixel with the coverage
        //
        if (antiAlias) {
            int bg = getARGBColor(color, x, y);
            // Coverage is quantized to sixteenths and scales the color's opacity (255 minus the
            // top byte). The multiply comes before the integer divide. For an opaque color with
            // alpha 0.3: round(4.8) = 5, 255 * 5 / 16 = 79, so a = 176. When a reaches 255 nothing
            // is visible and the pixel is skipped.
            int a = 255 - (255 - (bg >> 24 & 0xff)) * (int) Math.round(alpha * 16.0) / 16;
            if (a < 255)
                pixel(x, y, a << 24 | (bg & 0xffffff));
        } else if (alpha >= 0.5) {
            pixel(x, y, color);
        }
    }

    /**
     * Get the color of the specific pixel of the bitmap.
     *
     * @param x X coordinate of the pixel.
     * @param y Y coordinate of the pixel.
     *
     * @return The color of the pixel. If the pixel is outside the bitmap, -1 is returned.
     */
    public int getPixel(int x, int y) {
        // -1 is 0xffffffff, which is also a storable pixel value, so callers cannot tell "outside"
        // from that color.
        if ((x >= 0) && (x < width) && (y >= 0) && (y < height))
            return pixels[y * width + x];
        else
            return -1;
    }

    //
    // Get a smoothed pixel using a filter
    //
    int sampleFiltered(double inX, double inY, int filterType, double ratioX, double ratioY) {
        //
        // Calculate the source x1 and x2 that contribute to the output pixel
        //
        ValueMapper b = getFilter(filterType);
        // The filter is scaled by ratioX and ratioY. A footprint lying wholly outside returns
        // transparent: with width 100, inX 105 and range 2, x1 is 103.
        double blurRangeX = b.getRange() * ratioX;
        int x1 = (int) Math.ceil(inX - blurRangeX);
        if (x1 >= width)
            return 0xff000000;
        int x2 = (int) Math.floor(inX + blurRangeX);
        if (x2 < 0)
            return 0xff000000;

        //
        // Calculate the source y1 and y2 that contribute to the output pixel
        //
        double blurRangeY = b.getRange() * ratioY;
        int y1 = (int) Math.ceil(inY - blurRangeY);
        if (y1 >= height)
            return 0xff000000;
        int y2 = (int) Math.floor(inY + blurRangeY);
        if (y2 < 0)
            return 0xff000000;

        //
        // Optimization - If x1, y1, x2, y2 are all within range, and all source pixels
        // contain the same color, we can optimize out the averaging calculation.
        //
        boolean inside = (x1 >= 0) && (x2 < width - 1) && (y1 >= 0) && (y2 < height);
        // A single color under the whole footprint is returned unchanged, skipping the averaging.
        if (inside) {
            boolean sameSource = true;
            int firstPixel = pixels[y1 * width + x1];
            for (int sy = y1; sameSource && (sy <= y2); sy++) {
                int sourceY = sy * width;
                for (int sx = x1; sx <= x2; sx++) {
                    if (pixels[sourceY + sx] != firstPixel) {
                        sameSource = false;
                        break;
                    }
                }
            }

            if (sameSource)
                return firstPixel;
        }

        //
        // Precompute the ywt (y-contributions) array
        //
        double[] ywt = new double[y2 - y1 + 1];
        // Row weights are the same for every column, so they are computed once.
        for (int sy = y1; sy <= y2; sy++) {
            ywt[sy - y1] = b.convert((inY - sy) / ratioY);
        }

        //
        // Average all contributing source pixels. Source pixels outside the bitmap count
        // as transparent.
        //
        double a = 0.0;
        double bVal = 0.0;
        double g = 0.0;
        double r = 0.0;
        double sumA = 0.0;
        double sumRGB = 0.0;
        for (int sx = x1; sx <= x2; sx++) {
            double xwt = b.convert((inX - sx) / ratioX);
            for (int sy = y1; sy <= y2; sy++) {
                double wt = xwt * ywt[sy - y1];

                // Positions outside the bitmap count as transparent; when the whole footprint is
                // inside, the bounds test is skipped.
                int src = !inside && (!MathUtil.isBetween(0, sy, height - 1) || !MathUtil.isBetween(0, sx, width - 1)) ? 0xff000000 : pixels[sy * width + sx];

                // Each sample's color is weighted by its opacity (255 minus the top byte), so
                // fully transparent samples add to alpha but not to color. With two equal-weight
                // samples, opaque red and fully transparent, alpha comes out 127.5 and the color
                // stays pure red instead of half-dark red.
                double wtrgb = (255 - (src >> 24 & 0xff)) * wt;

                a += (src >> 24 & 0xff) * wt;
                bVal += (src >> 16 & 0xff) * wtrgb;
                g += (src >> 8 & 0xff) * wtrgb;
                r += (src & 0xff) * wtrgb;

                sumA += wt;
                sumRGB += wtrgb;
            }
        }

        //
        // Normalize. The color components and alpha are calculated separately.
        //
        bVal /= sumRGB;
        // When every weighted sample is fully transparent, sumRGB is 0 and the color components
        // become NaN; with nonzero weights alpha is then 255, so the transparent return below is
        // taken and the NaN values are never used.
        g /= sumRGB;
        r /= sumRGB;
        // Alpha of 254.5 or more would round to 255, so the canonical transparent value is
        // returned, whatever the color components hold.
        double alpha = a / sumA;

        //
        // Return resulting color
        //
        if (alpha >= 254.5)
            return 0xff000000;
        else
            return (toColorComponent(alpha) << 24) | (toColorComponent(bVal) << 16) | (toColorComponent(g) << 8) | toColorComponent(r);
    }

    /**
     * Draw a horizontal line to the bitmap. Drawing will be clipped to the current
     * clipping region.
     *
     * @param x1 one end-point of the horizontal line.
     * @param x2 the other end-point of the horizontal line.
     * @param y y-coordinate of the horizontal line.
     * @param color color of the line.
     */
    public void hline(int x1, int x2, int y, int color) {
        int brush = getARGBColor(color);
        // Draw the pixels if they are visible. Transparent colors are not drawn.
        if ((y >= clipTop) && (y <= clipBottom) && (brush != 0xff000000)) {
            // Endpoints may come in either order.
            if (x1 > x2) {
                int t = x1;
                x1 = x2;
                x2 = t;
            }
            // The span is clipped to the clip rectangle; nothing is drawn when it becomes empty.
            int c1 = Math.max(x1, clipLeft);
            int c2 = Math.min(x2, clipRight);
            if (c1 <= c2)
                hlineFill(c1, c2, y, brush);
        }
    }

    /**
     * Draw a vertical line to the bitmap. Drawing will be clipped to the current clipping
     * region.
     *
     * @param y1 one end-point of the vertical line.
     * @param y2 the other end-point of the vertical line.
     * @param x the x-coordinate of the vertical line.
     * @param color color of the line.
     */
    public void vline(int y1, int y2, int x, int color) {
        int brush = getARGBColor(color);
        // Draw the pixels if they are visible. Transparent colors are not drawn.
        if ((x >= clipLeft) && (x <= clipRight) && (brush != 0xff000000)) {
            if (y1 > y2) {
                int t = y1;
                y1 = y2;
                y2 = t;
            }
            int c1 = Math.max(y1, clipTop);
            int c2 = Math.min(y2, clipBottom);
            if (c1 <= c2)
                vlineFill(c1, c2, x, brush);
        }
    }

    //
    // Forget the last line segment, so the next segment does not join it
    //
    void resetLine() {
        // A sentinel: the join test compares dataMinX with the next start point, so no cap is
        // drawn unless that start is at x = 1.7E308.
        dataMinX = 1.7E308;
    }

    //
    // Draw a line segment, with a round cap where it continues the last segment
    //
    void lineSegment(double x1, double y1, double x2, double y2, int brush, int lineWidth) {
        // Transparent colors and non-positive widths are not drawn.
        brush = getARGBColor(brush);
        // Nothing is drawn, and the last segment is not updated, for a transparent color or a
        // width of zero or less.
        if ((brush == 0xff000000) || (lineWidth <= 0))
            return;

        line(x1, y1, x2, y2, brush, lineWidth);

        //
        // Adjust for non-antialias.
        //
        if (!antiAlias) {
            // Without anti-aliasing, the join test compares rounded coordinates, so ends at 10.4
            // and 9.6 both become 10 and count as joined.
            x1 = (int) Math.round(x1);
            y1 = (int) Math.round(y1);
            x2 = (int) Math.round(x2);
            y2 = (int) Math.round(y2);
        }

        //
        // If this segment starts where the last one ended and has the same width, draw a
        // round cap.
        //
        if ((dataMinX == x1) && (dataMinY == y1) && (lineWidth == lastWidth) && (lineWidth > 1)) {
            // Caps are drawn only for joins with the same width and a width above 1.
            drawCap(x2, y2, brush, lineWidth);
        }

        //
        // Remember the line segment
        //
        dataMaxX = x1;
        // Updated after the join test, which needs the previous segment's values.
        dataMaxY = y1;
        dataMinX = x2;
        dataMinY = y2;
        lastWidth = lineWidth;
    }
}
