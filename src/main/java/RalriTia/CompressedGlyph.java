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
        int accent = (buf[offset] >> 2) & 0x3f;

        //offset of the pixel data
        int bmpOffset;
        if ((buf[offset + 1] & 0xff) != 128)
        {
            //compact definition with byte sized values
            offsetX = buf[offset + 1];
            offsetY = defOffset;
            height = buf[offset + 2];
            width = buf[offset + 3];
            bitDepth = buf[offset + 4] & 0xff;
            channels = buf[offset + 5] & 0xff;
            bmpOffset = offset + 6;
        }
        else
        {
            //extended definition with short sized values
            offsetX = InternalFontLoader.readShort(buf, offset + 2);
            offsetY = defOffset;
            height = InternalFontLoader.readShort(buf, offset + 4);
            width = InternalFontLoader.readShort(buf, offset + 6);
            bitDepth = InternalFontLoader.readUnsignedShort(buf, offset + 8);
            channels = InternalFontLoader.readUnsignedShort(buf, offset + 10);
            bmpOffset = offset + 12;
        }

        // storage for pixels of the glyph
        pixels = new byte[bitDepth * channels];

        // read all pixels of the glyph
        if (method == 0)
        {
            // non-compressed case - just read the bits
            BitReader br = new BitReader(buf, bmpOffset);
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

                    while (--n >= 0)
                        pixels[bmpX++] = pixel;
                    
                }
            }

            // if this is a transposed BitmapBase, do the transpose
            if (method == 2)
            {
                byte[] temp = new byte[pixels.length];
                for (int y = 0; y < channels; ++y)
                {
                    int yoff = y * bitDepth;
                    for (int x = 0; x < bitDepth; ++x)
                        temp[yoff + x] = pixels[x * channels + y];
                }

                pixels = temp;
            }
        }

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
            for (int i = 0; i < pixels.length; ++i)
                pixels[i] = (pixels[i] >= clrThreshold) ? (byte)0xff : (byte)0;
        }

        if ((accent != 0) && (ch >= 128))
        {
            // handle accented character

            // get unaccented character from cache
            BitmapBase b2 = parent.getGlyph((char) (accent + 64), bold ? 1 : 0);

            // the area affected by the unaccented character
            int targetYBase = Math.min(b2.height, height);
            int targetYTop = Math.max(b2.height + b2.bitDepth, height + bitDepth);
            int targetXRight = Math.max(b2.width, this.width);
            int targetXLeft = Math.min(b2.width - b2.channels, width - this.channels);

            // merge the two layers into the composite
            byte[] b3 = new byte[(targetYTop - targetYBase) * (targetXRight - targetXLeft)];

            int rowLen = targetYTop - targetYBase;
            for (int bmpX = 0; bmpX < channels; ++bmpX)
            {
                int rowOffset1 = bmpX * bitDepth;
                int rowOffset3 = (bmpX + targetXRight - this.width) * rowLen +
                    (height - targetYBase);
                for (int bmpY = 0; bmpY < bitDepth; ++bmpY)
                    b3[rowOffset3 + bmpY] = pixels[rowOffset1 + bmpY];
            }

            for (int bmpX2 = 0; bmpX2 < b2.channels; ++bmpX2)
            {
                int rowOffset1 = bmpX2 * b2.bitDepth;
                int rowOffset3 = (bmpX2 + targetXRight - b2.width) * rowLen +
                    (b2.height - targetYBase);
                for (int bmpY2 = 0; bmpY2 < b2.bitDepth; ++bmpY2)
                    b3[rowOffset3 + bmpY2] ^= b2.pixels[rowOffset1 + bmpY2];
            }

            // the new bitmap
            height = targetYBase;
            width = targetXRight;
            bitDepth = targetYTop - targetYBase;
            channels = targetXRight - targetXLeft;
            pixels = b3;
        }
        
        // Trim the glyph if it ends with blank columns
        
        // Find the last column that contains a non-blank pixel
        int emptyLineCount;
        for (emptyLineCount = bitDepth - 1; emptyLineCount >= 0; --emptyLineCount)
        {
            int i = emptyLineCount + pixels.length - bitDepth;
            while ((i >= 0) && (pixels[i] == 0))
                 i -= bitDepth;
            if (i >= 0)
                break;
        }
        
        if (++emptyLineCount != bitDepth)
        {
            // Has blank columns at the end and the glyph is trimmed accordingly
            byte[] b = new byte[emptyLineCount * channels];
            for (int i = 0; i < channels; ++i)
                System.arraycopy(pixels, i * bitDepth, b, i * emptyLineCount, emptyLineCount);
                
            pixels = b;
            bitDepth = emptyLineCount;
        } 
    }

}
