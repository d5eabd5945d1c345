package RalriTia;

import java.awt.font.GlyphVector;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;

//
// A glyph bitmap in a font
//
class GlyphBitmap extends BitmapBase
{
    //
    // Constructor - create a GlyphBitmap for a character
    //
    GlyphBitmap(GlyphVector gv, int ox, int baseY, int ascent, int bitmapHeight, char c) {
        advanceX = ox; advanceY = baseY;

        // Compute physical bounds and generate bitmap if char is in bounds.
        RectangularShape r = gv.getGlyphMetrics(0).getBounds2D();

        //
        // Get the bounding box of the glyph, leaving a one pixel margin on each side.
        //
        top = ascent;
        // The bounds are widened by one pixel on each side so that anti-aliased edges are not
        // clipped.
        left = (int)Math.floor(r.getMinX()) - 1;
        width = (int)Math.ceil(r.getWidth() + r.getMinX()) - left + 1;
        height = bitmapHeight;
        if ((width <= 0) || (height <= 0))
            pixels = null;
        else {
            BufferedImage bmp = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            //
            // When the flag is set, the glyph is drawn with an x offset of at most one pixel.
            //
            if (FontFactory.javaBefore14)
                bmp.createGraphics().drawGlyphVector(gv, Math.min(1, -left), top);
            else
                bmp.createGraphics().drawGlyphVector(gv, -left, top);
            // Band 3 of the ARGB raster is alpha, so only coverage is kept.
            trimBitmap(bmp.getRaster().getSamples(0, 0, width, height, 3, (int[])null));
        }

        // If the character is out of bounds, or it cannot generate an image, use an empty image
        if (null == pixels) {
            // A glyph with no visible pixels becomes a zero-size bitmap that still keeps its
            // origin.
            height = width = left = top = 0;
        }
    }

    //
    // Trim off the surrounding transparent pixel for a bitmap
    //
    private void trimBitmap(int[] bitmap32) {
        //
        // The samples are the alpha channel - transparent pixels are 0 and non-transparent pixels are non-0
        //

        // Find the last non-transparent pixel
        int lastPixel = bitmap32.length;
        while ((lastPixel > 0) && (bitmap32[--lastPixel] == 0)) ;

        // The only non-zero pixel being index 0 is also treated as blank.
        if (lastPixel == 0) {
            // Special case - all transparent, discard bitmap
            pixels = null;
            return;
        }

        // Find the first non-transparent pixel
        int firstPixel = -1;
        while (bitmap32[++firstPixel] == 0) ;

        // The y-range for the non-transparent pixels
        int firstRow = firstPixel / width;
        // One past the last row, so height = lastRow - firstRow.
        int lastRow = lastPixel / width + 1;

        // find the left-most non-transparent pixel by searching from top to bottom in each column
        int col;
        for (col = 0; col < width; ++col) {
            // Starts at the bottom row of this column and walks up one row at a time.
            int p = col + bitmap32.length - width;
            while (p >= 0) {
                if (bitmap32[p] != 0)
                    break;
                p -= width;
            }

            if (p >= 0)
                // Found the left most column
                break;
        }
        int left = col;

        // find the right-most non-transparent pixel by searching from top to bottom in each column
        for (col = width - 1; col >= 0; --col) {
            int p = col + bitmap32.length - width;
            while (p >= 0) {
                if (bitmap32[p] != 0)
                    break;
                p -= width;
            }

            if (p >= 0)
                // Found the right most column
                break;
        }
        // One past the last column, so width = right - left.
        int right = col + 1;

        //
        // Create new bitmap with only the used area
        //
        top -= firstRow;
        height = lastRow - firstRow;
        this.left += left;

        int orgWidth = width;
        width = right - left;
        pixels = new byte[width * height];
        for (int i = 0; i < height; ++i) {
            int p = (i + firstRow) * orgWidth + left;
            int q = i * width;
            // Alpha is kept in one byte, values 0 to 255.
            for (int j = 0; j < width; ++j) pixels[q++] = (byte)bitmap32[p++];
        }
    }
}
