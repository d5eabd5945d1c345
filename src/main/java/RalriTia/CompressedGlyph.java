package RalriTia;

//
// A glyph decoded from a compressed font definition
//
class CompressedGlyph extends BitmapBase
{
    //
    // Constructs the glyph from its definition in the buffer.
    //
    //GlyphCache parent: The parent that contains this bitmap.
    //char ch: The unicode character corresponding to this glyph.
    //byte[] buf: The buffer containing the character definition
    //int offset: The offset to the character definition
    //int defOffset: The value stored as the y offset of the glyph.
    //int pix: The number of bits per pixel in the pattern buffer.
    //boolean bold: true for producing a grey-scale glyph. false for producing a monochrome glyph.
    //
    CompressedGlyph(GlyphCache parent, char ch, byte[] buf, int offset,
        int defOffset, int pix, boolean bold)
    {
        //first byte - two bits encoding method + six bits accent encoding
        int method = buf[offset] & 0x03;
        // Method 0 stores raw pixels. Any other method is run-length coded, and method 2 also
        // arrives column by column.
        int accent = (buf[offset] >> 2) & 0x3f;

        //offset of the pixel data
        int bmpOffset;
        // A second byte of 128 selects the extended 12-byte header with 16-bit fields. Any other
        // value is itself the signed horizontal advance of the compact 6-byte header.
        if ((buf[offset + 1] & 0xff) != 128)
        {
            //compact definition with byte sized values
            advanceX = buf[offset + 1];
            advanceY = defOffset;
            // left and top keep the sign of their byte, while width and height are read unsigned,
            // so from 0 to 255.
            left = buf[offset + 2];
            top = buf[offset + 3];
            width = buf[offset + 4] & 0xff;
            height = buf[offset + 5] & 0xff;
            bmpOffset = offset + 6;
        }
        else
        {
            //extended definition with short sized values
            advanceX = InternalFontLoader.readShort(buf, offset + 2);
            advanceY = defOffset;
            left = InternalFontLoader.readShort(buf, offset + 4);
            top = InternalFontLoader.readShort(buf, offset + 6);
            width = InternalFontLoader.readUnsignedShort(buf, offset + 8);
            height = InternalFontLoader.readUnsignedShort(buf, offset + 10);
            bmpOffset = offset + 12;
        }

        // storage for pixels of the glyph
        pixels = new byte[width * height];

        // read all pixels of the glyph
        if (method == 0)
        {
            // non-compressed case - just read the bits
            BitReader br = new BitReader(buf, bmpOffset);
            // Raw pixels are packed pix bits each, with no padding at row ends.
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = (byte) br.readBits(pix);
        }
        else 
        {
            // compressed case
            BitReader br = new BitReader(buf, bmpOffset);
            int bmpX = 0;
            while (bmpX < pixels.length)
            {
                int nextBits = br.readBits(2);

                // Modes: 2 (10) = raw pixel, 3 (11) = long run, 0 or 1 = short run of that pixel
                if (nextBits == 2)
                {
                    // if raw bits (10), then the next pix bits are the pixel
                    pixels[bmpX++] = (byte) br.readBits(pix);
                }
                else
                {
                    int n;
                    byte pixel;
                    if (nextBits == 3)
                    {
                        // extended run length (11)
                        pixel = (byte) br.readBits(1);
                        // Long runs cover 2 to 33 pixels, a 5-bit count plus 2.
                        n = br.readBits(5) + 2;
                    }
                    else 
                    {
                        pixel = (byte) (nextBits & 1);

                        // short run length of 2 to 5 pixels
                        n = br.readBits(2) + 2;
                    }

                    // convert to byte
                    pixel *= (byte) ((1 << pix) - 1);

                    // A run pixel carries one bit, scaled above to 0 or the top level (15 for pix
                    // 4). Runs are written without a bounds check, so the data must not run past
                    // the last pixel.
                    while (--n >= 0)
                        pixels[bmpX++] = pixel;
                    
                }
            }

            // if this is a transposed BitmapBase, do the transpose
            if (method == 2)
            {
                // Method 2 pixels are stored column by column, height values per column, and are
                // rewritten here row by row.
                byte[] temp = new byte[pixels.length];
                for (int y = 0; y < height; ++y)
                {
                    int yoff = y * width;
                    for (int x = 0; x < width; ++x)
                        temp[yoff + x] = pixels[x * height + y];
                }

                pixels = temp;
            }
        }

        // Depths 2 and 4 are stretched to 0..255, since 3 * 85 and 15 * 17 both give 255. Other
        // depths above 1 are kept as read.
        if (bold && (pix > 1))
        {
            // grey-scale
            if (pix == 2)
            {
                // make 2 bits per pixel into 8 bits per pixel
                for (int i = 0; i < pixels.length; ++i)
                    pixels[i] *= 85;
            }
            else if (pix == 4)
            {
                // make 4 bits per pixel into 8 bits per pixel
                for (int i = 0; i < pixels.length; ++i)
                    pixels[i] *= 17;
            }
        }
        else
        {
            // monochrome - each pixel becomes either 0 or 0xff
            int clrThreshold = (1 << (pix - 1));
            // Pixels at or above half the top level are turned on. For pix 2 the threshold is 2,
            // so levels 2 and 3 become 0xff.
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = ((pixels[i] & 0xff) >= clrThreshold) ? (byte)0xff : (byte)0;
        }

        // Only characters from 128 up are composed. The base glyph is character accent + 64,
        // fetched from the parent cache in the same style.
        if ((accent != 0) && (ch >= 128))
        {
            // handle accented character

            // get unaccented character from cache
            BitmapBase b2 = parent.getGlyph((char) (accent + 64), bold ? 1 : 0);

            // the area affected by the unaccented character
            int targetYBase = Math.min(b2.left, left);
            // targetYBase and targetYTop bound the union horizontally, from the left edges.
            // targetXRight and targetXLeft bound it vertically, with top above the baseline and
            // top minus height at the bottom.
            int targetYTop = Math.max(b2.left + b2.width, left + width);
            int targetXRight = Math.max(b2.top, this.top);
            int targetXLeft = Math.min(b2.top - b2.height, top - this.height);

            // merge the two layers into the composite
            byte[] b3 = new byte[(targetYTop - targetYBase) * (targetXRight - targetXLeft)];

            int rowLen = targetYTop - targetYBase;
            for (int bmpX = 0; bmpX < height; ++bmpX)
            {
                int rowOffset1 = bmpX * width;
                // Rows are placed relative to the higher of the two tops, and columns relative to
                // the leftmost edge.
                int rowOffset3 = (bmpX + targetXRight - this.top) * rowLen +
                    (left - targetYBase);
                for (int bmpY = 0; bmpY < width; ++bmpY)
                    b3[rowOffset3 + bmpY] = pixels[rowOffset1 + bmpY];
            }

            // The base glyph is XOR-ed over the accent layer, so where two 0xff pixels overlap the
            // result is 0.
            for (int bmpX2 = 0; bmpX2 < b2.height; ++bmpX2)
            {
                int rowOffset1 = bmpX2 * b2.width;
                int rowOffset3 = (bmpX2 + targetXRight - b2.top) * rowLen +
                    (b2.left - targetYBase);
                for (int bmpY2 = 0; bmpY2 < b2.width; ++bmpY2)
                    b3[rowOffset3 + bmpY2] ^= b2.pixels[rowOffset1 + bmpY2];
            }

            // the new bitmap
            left = targetYBase;
            top = targetXRight;
            width = targetYTop - targetYBase;
            height = targetXRight - targetXLeft;
            pixels = b3;
        }
        
        // Trim the glyph if it ends with blank columns
        
        // Find the last column that contains a non-blank pixel
        int emptyLineCount;
        // Each column is scanned from the bottom row upward in steps of width. The loop stops at
        // the rightmost column that holds a non-zero pixel.
        for (emptyLineCount = width - 1; emptyLineCount >= 0; --emptyLineCount)
        {
            int i = emptyLineCount + pixels.length - width;
            while ((i >= 0) && (pixels[i] == 0))
                 i -= width;
            if (i >= 0)
                break;
        }
        
        // After the increment, emptyLineCount is the kept width. An all-blank glyph ends at 0,
        // leaving width 0 and an empty pixel array, while a width of 0 on entry is left unchanged.
        if (++emptyLineCount != width)
        {
            // Has blank columns at the end and the glyph is trimmed accordingly
            byte[] b = new byte[emptyLineCount * height];
            for (int i = 0; i < height; ++i)
                System.arraycopy(pixels, i * width, b, i * emptyLineCount, emptyLineCount);
                
            pixels = b;
            width = emptyLineCount;
        } 
    }

}
