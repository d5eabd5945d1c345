/*
 * Decodes a PNG stream read from an InputStream into an array of int colors, one per pixel in
 * row-major order, with 0 in the top byte meaning opaque. decode checks the signature, then reads
 * chunks one by one; readChunk dispatches on each chunk id to the header, palette, transparency or
 * image-data readers, and finishChunk skips whatever a reader left unread and checks the chunk's
 * CRC. The header chunk must come first, since it sets the size, depth, color type and interlace
 * flag that the other readers rely on. Image data is inflated through IDATReader, unfiltered row
 * by row and converted per color type into pixels. All reads share one growable buffer and one
 * running CRC32.
 */
package RalriTia;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

//
// A class that implements loading a PNG file into a buffer
//
class PngDecoder
{
    /**
     * Read by the decoder and by its IDATReader helper, in stream order.
     */
    private InputStream input;                                       // The InputStream to read from
    /**
     * Shared scratch buffer: each read overwrites it from index 0, readFully grows it to fit
     * larger requests, and IDATReader hands it to the Inflater as input.
     */
    private byte[] buffer = new byte[32768];                         // The record buffer
    /**
     * Reset at each chunk length and fed by every readFully call, so it covers the chunk id and
     * data but not the length or CRC fields, which are read with readRawInt.
     */
    private CRC32 crc = new CRC32();                                 // The CRC hash value
    private int width;                                               // The width of the image
    private int height;                                              // The height of the image
    private int bitDepth;                                            // The bit depth of the image
    private int colorType;                                           // The color type
    private boolean interlaced;                                      // true if image is interlaced. false otherwise.
    /**
     * Allocated by readHeader, so a null value means no header chunk has been read yet; readChunk
     * rejects other chunks until then.
     */
    private int[] pixels;                                            // The pixels of the image
    /**
     * Stays null for images without a palette; a palette image whose data arrives with no palette
     * is rejected in readChunk.
     */
    private int[] palette;                                           // The palette used by the image
    /**
     * Set from a transparency chunk for gray and 8-bit rgb images; the default has its top byte
     * set, which a decoded 8-bit gray or rgb value never has, so no pixel matches it.
     */
    private int transparentColor = -16777216;                        // The transparent color in the image
    /**
     * These three hold 16-bit channel levels and are used only for rgb images whose depth is not
     * 8; -1 can never equal a 16-bit level.
     */
    private int transparentRed = -1;                                 // The red level of the transparent color
    private int transparentBlue = -1;                                // The blue level of the transparent color
    private int transparentGreen = -1;                               //The green level of the transparent color
    /**
     * Ensures the image data is decoded once; later chunks with the same id are skipped whole by
     * finishChunk.
     */
    private boolean imageDecoded;                                    // true once the pixel data has been decoded

    // The constructor
    //InputStream inputStream: The InputStream to decode.
    PngDecoder(InputStream inputStream)
    {
        input = inputStream;
    }

    // Check if the signature is correct
    private void checkSignature() throws IOException
    {
        // The eight signature bytes are read raw so they do not enter the CRC of the first chunk.
        if ((readRawInt() != -1991225785) || (readRawInt() != 218765834))
        {
            throw new IOException(
                "Invalid PNG format - incorrect signature");
        }
    }

    // Read the PNG header information
    private int readHeader(int length) throws IOException
    {
        // Exactly 13 bytes are parsed; returning 13 lets finishChunk skip any extra bytes before
        // the CRC check.
        if (length < 13)
           throw new IOException("Invalid PNG format - header too short");
           
        width = readInt();
        height = readInt();
        // The multiplication is done in long so a size whose product exceeds the int range is
        // rejected rather than wrapping before the array is allocated.
        if ((width <= 0) || (height <= 0) || ((long)width * height > Integer.MAX_VALUE))
            throw new IOException("Invalid PNG format - invalid image size");
        bitDepth = readUnsignedByte();
        colorType = readUnsignedByte();
        // These two bytes are read and discarded, so only their place in the CRC matters.
        readUnsignedByte();
        readUnsignedByte();
        interlaced = readUnsignedByte() != 0;
        pixels = new int[width * height];
        return 13;
    }

    // Read palette information
    private int readPalette(int length) throws IOException
    {
        if (colorType != 3)
            return 0;
        
        // Only palette images read this chunk; for other color types 0 is returned and the chunk
        // is skipped unread.
        readFully(length);

        int entryCount = Math.min(256, length / 3);

        // build the palette for the decoder to use
        palette = new int[256];
        // The array always has 256 entries, so any 8-bit index is in range; entries past the
        // stored count stay 0, which is opaque black. For example, a 30-byte chunk gives 10
        // entries.
        for (int i = 0; i < entryCount; ++i)
        {
            int pos = i * 3;
            palette[i] = ((buffer[pos] & 0xff) << 16) | ((buffer[pos + 1] & 0xff) << 8) |
                (buffer[pos + 2] & 0xff);
        }

        return length;
    }

    // Read transparency information
    private int readTransparency(int length) throws IOException
    {
        switch (colorType)
        {
        case 3:
            //palette
            if (null == palette)
               return 0;

            readFully(length);
            for (int i = 0; i < Math.min(length, palette.length); ++i)
            {
                // The stored top byte is 255 minus the file's alpha. A file alpha of 0 gives 255
                // and the entry becomes Chart.Transparent; a file alpha of 255 gives 0, leaving
                // the entry opaque.
                int alpha = (buffer[i] ^ 0xff) & 0xff;
                if (alpha == 255)
                    palette[i] = Chart.Transparent;
                else
                    palette[i] |= alpha << 24;
            }

            return length;
        case 0:
            //gray
            if (length != 2)
                return 0;

            // For gray images the 16-bit sample is stored as is and compared against decoded gray
            // levels in decodePass.
            transparentColor = readUnsignedShort();
            return 2;
        case 2:
            //rgb.
            if (length != 6)
                return 0;

            // Each channel is stored as a 16-bit value; for 8-bit images only its low byte is
            // kept, giving an rgb value directly comparable to decoded pixels.
            if (bitDepth == 8)
                transparentColor = ((readUnsignedShort() << 16) & 0x00ff0000) |
                    ((readUnsignedShort() << 8) & 0x0000ff00) |
                    (readUnsignedShort() & 0x000000ff);
            else
            {
                // Other depths keep the full 16-bit levels, compared channel by channel in
                // decodePass.
                transparentRed = readUnsignedShort();
                transparentGreen = readUnsignedShort();
                transparentBlue = readUnsignedShort();
            }

            return 6;
        default:
            return 0;
        }
    }

    // Decode the PNG file
    void decode() throws IOException
    {
        checkSignature();
        // Chunks are read in order until readChunk returns this id; a stream that ends first fails
        // with an EOF IOException.
        while (readChunk() != 1229278788)
        {
        }
    }

    // Read an integer
    private int readRawInt() throws IOException
    {
        // readNBytes blocks until the bytes arrive or the stream ends, so a short count here means
        // the stream ended early.
        if (input.readNBytes(buffer, 0, 4) != 4)
            throw new IOException("Unexpected EOF");
        return ((buffer[0] << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff));
    }

    // Read the length of a chunk
    private int readChunkLength() throws IOException
    {
        // Each chunk's CRC starts here; the length field itself is excluded because readRawInt
        // skips the CRC update.
        crc.reset();
        return readRawInt();
    }

    // Read the specified number of bytes into the buffer
    private void readFully(int length) throws IOException
    {
        // The buffer only grows, so a large chunk enlarges it for all later reads and for the
        // inflater input.
        if (buffer.length < length)
            buffer = new byte[length];

        if (input.readNBytes(buffer, 0, length) != length)
            throw new IOException("Unexpected EOF");
        
        crc.update(buffer, 0, length);
    }

    // Read an unsigned byte
    private int readUnsignedByte() throws IOException
    {
        readFully(1);
        return (buffer[0] & 0xff);
    }

    // Read an unsigned short
    private int readUnsignedShort() throws IOException
    {
        readFully(2);
        return ((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff);
    }

    // Read an integer
    private int readInt() throws IOException
    {
        readFully(4);
        return ((buffer[0] << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff));
    }

    // Skip the specified number of bytes
    private void skipBytes(int length) throws IOException
    {
        while (length > 0)
        {
            // Bytes are consumed through readFully, in blocks no larger than the buffer, so
            // skipped data still enters the CRC and the check in finishChunk stays valid.
            int skipLength = Math.min(length, buffer.length);
            readFully(skipLength);
            length -= buffer.length;
        }
    }

    // Read to the end of a chunk
    private void finishChunk(int length) throws IOException
    {
        skipBytes(length);
        // The stored CRC is read raw so it is not fed into the value it is compared against.
        if ((int)crc.getValue() != readRawInt())
            throw new IOException("Invalid PNG format - CRC error");
    }

    // Read a chunk from the image
    private int readChunk() throws IOException
    {
        int length = readChunkLength();
        // The id is read through readInt so it enters the CRC, as the chunk's data does.
        int chunkId = readInt();
        int processed = 0;
        // Only the header chunk may come before pixels is allocated; any other chunk first is an
        // error.
        if ((null == pixels) && (chunkId != 1229472850))
            throw new IOException("Invalid PNG format - no header");
        
        switch (chunkId)
        {
        case 1347179589:
            processed = readPalette(length);
            break;
        case 1951551059:
            processed = readTransparency(length);
            break;
        case 1229472850:
            processed = readHeader(length);
            break;
        case 1229209940:
            // processed stays 0 here, so finishChunk skips and checks the repeated chunk.
            if (imageDecoded)
                break;
            if ((colorType == 3) && (null == palette))
                throw new IOException("Invalid PNG format - no palatte");            
            
            // decodeImage may read on into following chunks with the same id; its result makes
            // finishChunk skip exactly the unread bytes of whichever chunk is current.
            processed = decodeImage(length);
            imageDecoded = true;
            break;
        }

        // processed is the number of data bytes a reader consumed; the rest is skipped before the
        // CRC check, so unknown chunks are skipped entirely.
        finishChunk(length - processed);
        return chunkId;
    }

    //
    // The pixel unfiltering functions
    //

    //Unfilter using the 'Sub' method
    private static void unfilterSub(byte[] target, int skip)
    {
        // Byte addition wraps modulo 256, which the filters rely on; the first skip bytes have no
        // left neighbour and are left unchanged.
        for (int i = skip; i < target.length; ++i)
            target[i] += target[i - skip];
    }

    // Unfilter using the 'Up' method
    private static void unfilterUp(byte[] target, byte[] pixels)
    {
        for (int i = 0; i < target.length; ++i)
            target[i] += pixels[i];
    }

    // Unfilter using the 'Average' method
    private static void unfilterAverage(byte[] target, byte[] pixels, int skip)
    {
        int pos;
        // For the first pixel the left neighbour counts as 0, so only half the byte above is
        // added.
        for (pos = 0; pos < skip; ++pos)
            target[pos] += ((pixels[pos] & 0xff) / 2);

        for (pos = skip; pos < target.length; ++pos)
            target[pos] += ((pixels[pos] & 0xff) + (target[pos - skip] & 0xff)) /
                2;
    }

    // Returns the absolute value of a number
    private static final int absoluteValue(int value)
    {
        return (value < 0) ? -value : value;
    }

    // The Paeth predictor function
    private static final int paethPredictor(int left, int above, int upperLeft)
    {
        // Picks whichever of left, above and upper-left is closest to left + above - upperLeft,
        // with ties going to left, then above. Example: left 10, above 20, upperLeft 15 gives
        // estimate 15 and distances 5, 5 and 0, so upperLeft is chosen.
        int estimate = left + above - upperLeft;
        int distLeft = absoluteValue(estimate - left);
        int distAbove = absoluteValue(estimate - above);
        int distUpperLeft = absoluteValue(estimate - upperLeft);
        if (distLeft <= distAbove && distLeft <= distUpperLeft)
            return left;
        if (distAbove <= distUpperLeft)
            return above;
        else
            return upperLeft;
    }

    // Unfilter using the 'Paeth' predictor method
    private static void unfilterPaeth(byte[] target, byte[] pixels, int skip)
    {
        int pos;
        // With left and upper-left both 0 the predictor always returns above, so the byte above is
        // added directly.
        for (pos = 0; pos < skip; ++pos)
            target[pos] += pixels[pos];

        for (pos = skip; pos < target.length; ++pos)
            target[pos] += paethPredictor(target[pos - skip] & 0xff,
                pixels[pos] & 0xff, pixels[pos - skip] & 0xff);
    }

    //
    // A helper class to handle the IDAT stream
    //
    private static class IDATReader
    {
        PngDecoder owner;                                            // The PngDecoder to which this helper belongs.
        /**
         * Bytes of the current image-data chunk not yet handed to the inflater.
         */
        private int remaining;                                       // Un-processed data remaining
        private Inflater inflater;                                   // Inflater for inflating the data
        
        // The constructor
        IDATReader(PngDecoder owner, int length)
        {
            this.owner = owner;
            inflater = new Inflater();
            remaining = length;
        }
        
        // Inflate the data into the specified buffer.
        void inflateInto(byte[] buf, int off, int len) throws IOException
        {
            try
            {
                while (len > 0)
                {
                    // inflate returns 0 when it needs more input; data comes from the current
                    // chunk first, then from the next chunk.
                    int inflated = inflater.inflate(buf, off, len);
                    if (inflated <= 0)
                    {
                        // Input is fed in blocks no larger than the shared buffer, and only once
                        // the inflater has asked for more.
                        if (remaining != 0)
                        {
                            int readLen = Math.min(remaining, owner.buffer.length);
                            owner.readFully(readLen);
                            remaining -= readLen;
                            inflater.setInput(owner.buffer, 0, readLen);
                        } 
                        else 
                        {
                            // The current chunk is fully read, so its CRC is checked and the next
                            // chunk's header read; a chunk with another id means the compressed
                            // stream ended before all rows were filled.
                            owner.finishChunk(0);
                            remaining = owner.readChunkLength();
                            if (owner.readInt() != 1229209940)
                                throw new IOException("Invalid PNG format - pixel stream too short");                                
                        }
                    }
                    else
                    {
                        off += inflated;
                        len -= inflated;
                    }
                }
            } 
            catch (DataFormatException e)
            {
                throw new IOException(
                    "Invalid PNG format - image compression error");
            }
        }
        
        // Get remaining un-processed data length.
        int getRemaining()
        {
            return remaining;
        }
    }

    // Decode the image data
    private int decodeImage(int length) throws IOException
    {
        IDATReader idatReader = new IDATReader(this, length);
        if (interlaced)
        {
            for (int pass = 0; pass < 7; ++pass)
            {
                decodePass(idatReader, BitMasks.startX[pass],
                    BitMasks.startY[pass],
                    BitMasks.stepX[pass], BitMasks.stepY[pass]);
            }
        } 
        else
            decodePass(idatReader, 0, 0, 1, 1);

        // Equals the first chunk's length minus the unread bytes of the current chunk, so
        // readChunk's length - processed equals those unread bytes.
        return length - idatReader.getRemaining();
    }

    // Helper function to decode a pass.
    private void decodePass(IDATReader idat, int xOffset, int yOffset,
        int xStep, int yStep) throws IOException
    {
        // An interlace pass can be empty for small images; for example a 1-pixel-wide image has no
        // columns at offset 4.
        if ((xOffset >= width) || (yOffset >= height))
            return;
        
        // Number of columns this pass covers, rounded up. Example: width 10, offset 4, step 8
        // gives (10 - 4 + 7) / 8 = 1 column.
        int passWidth = (width - xOffset + xStep - 1) / xStep;
        int rowsize = passWidth;
        int rowBytes;
        if (bitDepth < 8)
        {
            // Pixels per byte; for example depth 2 packs 4 per byte, so 10 pixels need (10 + 3) /
            // 4 = 3 bytes. Sub-byte depths get no channel multiplier.
            int log = 8 / bitDepth;
            rowBytes = (rowsize + log - 1) / log;
        } 
        else 
        {
            // Bytes per channel times the channel count for the color type; gray and indexed
            // images have one channel.
            rowBytes = rowsize * (bitDepth / 8);
            switch (colorType)
            {
            case 2: //rgb
                rowBytes *= 3;
                break;

            case 4: // gray + alpha
                rowBytes *= 2;
                break;

            case 6: // rgb + alpha
                rowBytes *= 4;
                break;
            }
        }

        // Two row buffers are swapped each scanline so oldrow always holds the previous unfiltered
        // row; for the first row it is all zeros, as the filters expect.
        byte[] newrow = new byte[rowBytes];
        byte[] oldrow = new byte[rowBytes];
        for (int i = 0; i < rowBytes; ++i)
            newrow[i] = 0;
            
        // Bytes per complete pixel, used as the left-neighbour distance; sub-byte depths give less
        // than 1 and are raised to 1. Example: 8-bit rgb with 10 columns gives 30 / 10 = 3.
        int bpp = Math.max(1, rowBytes / passWidth);

        // process the scanlines
        for (int y = yOffset; y < height; y += yStep)
        {
            byte[] tmp;
            
            // swap the buffers. The new buffer will be filled in.
            tmp = newrow;
            newrow = oldrow;
            oldrow = tmp;

            // read the filter byte
            idat.inflateInto(newrow, 0, 1);
            // The filter byte is saved before the same buffer is refilled with the scanline bytes.
            byte method = newrow[0];

            // read the scanline
            idat.inflateInto(newrow, 0, newrow.length);

            // un-filter the scanline
            switch (method)
            {
            case 1:
                unfilterSub(newrow, bpp);
                break;
            case 2:
                unfilterUp(newrow, oldrow);
                break;
            case 3:
                unfilterAverage(newrow, oldrow, bpp);
                break;
            case 4:
                unfilterPaeth(newrow, oldrow, bpp);
                break;
            }

            // copy the pixels in the scanline to the image
            int pixelStart = y * width + xOffset;
            // Targets run across row y from the pass's first column in steps of xStep, and idx
            // walks the packed scanline in step.
            int pixelEnd = y * width + width;
            int idx = 0;
            switch (colorType)
            {
            case 0:
                // grey scale
                switch (bitDepth)
                {
                case 16:
                    //16 bit grey scale
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        int pixel = ((newrow[idx++] & 0xff) << 8) |
                            (newrow[idx++] & 0xff);
                        // A sample equal to the transparent value becomes Chart.Transparent;
                        // otherwise its high byte is copied into red, green and blue.
                        if (pixel != transparentColor)
                            pixels[x] = ((pixel << 8) & 0x00ff0000) |
                                (pixel & 0x0000ff00) |
                                ((pixel >> 8) & 0x000000ff);
                        else
                            pixels[x] = Chart.Transparent;
                    } 
                    break;
                    
                case 8:
                    //8 bit grey scale
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        int pixel = newrow[idx++] & 0xff;
                        if (pixel != transparentColor)
                            pixels[x] = (pixel << 16) | (pixel << 8) | pixel;
                        else
                           pixels[x] = Chart.Transparent;
                    }
                    break;
                    
                default:
                    //pixels less than 1 byte
                    int mask = (1 << bitDepth) - 1;
                    int shift = 0;
                    byte o = 0;
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        // shift starts at 0 so the first pixel loads a byte; later pixels move
                        // down bitDepth bits. Depth 2 reads shifts 6, 4, 2, 0, then loads the next
                        // byte.
                        if (shift <= 0)
                        {
                            o = newrow[idx++];
                            shift = 8 - bitDepth;
                        } 
                        else
                            shift -= bitDepth;

                        int newVal = (o >> shift) & mask;
                        if (newVal != transparentColor)
                        {
                            // Repeats the sample's bits to fill 8 bits, so the darkest level maps
                            // to 0 and the brightest to 255. Example: depth 2 value 2 goes 0b10,
                            // 0b1010, 0b101010, 0b10101010, which is 170.
                            for (int k = bitDepth; k < 8; k += bitDepth)
                                newVal |= newVal << bitDepth;
                            
                            pixels[x] = (newVal << 16) | (newVal << 8) | newVal;
                        }
                        else
                            pixels[x] = Chart.Transparent;
                    }
                    break;
                }
                break;

            case 2:
                //rgb, with possible 8 or 16 bits per channel
                if (bitDepth == 8)
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        // Three bytes give an opaque rgb value, directly comparable to
                        // transparentColor as set for 8-bit rgb.
                        int argb = ((newrow[idx++] & 0xff) <<  16) | ((newrow[idx++] & 0xff) <<  8) | (newrow[idx++] & 0xff);
                        if (argb != transparentColor)
                            pixels[x] = argb;
                        else
                            pixels[x] = Chart.Transparent;
                    }
                } 
                else
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        int red = ((newrow[idx++] & 0xff) << 8) | (newrow[idx++] & 0xff);
                        int green = ((newrow[idx++] & 0xff) <<  8) | (newrow[idx++] & 0xff);
                        int blue = ((newrow[idx++] & 0xff) <<  8) | (newrow[idx++] & 0xff);
                        // A pixel is transparent only when all three 16-bit levels match;
                        // otherwise each channel keeps its high byte.
                        if ((red != transparentRed) || (green != transparentGreen) ||
                            (blue != transparentBlue))
                            pixels[x] = ((red << 8) & 0x00ff0000) |
                                (green & 0x0000ff00) |
                                ((blue >> 8) & 0x000000ff);
                        else
                            pixels[x] = Chart.Transparent;
                    }
                }
                break;
                
            case 3:
                // indexed color
                if (bitDepth == 8)
                {
                    // Indices always fit the 256-entry palette, including the transparency set on
                    // its entries.
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                        pixels[x] = palette[newrow[idx++] & 0xff];
                } 
                else
                {
                    int mask = (1 << bitDepth) - 1;
                    int shift = 0;
                    byte o = 0;
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        if (shift <= 0)
                        {
                            o = newrow[idx++];
                            shift = 8 - bitDepth;
                        } 
                        else
                            shift -= bitDepth;
                        
                        pixels[x] = palette[(o >> shift) & mask];
                    }
                }
                break;

            case 4:
                //gray + alpha, with 8 or 16 bits per channel
                if (bitDepth == 8)
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        // A zero alpha gives Chart.Transparent; otherwise the top byte is 255
                        // minus alpha, as for palette transparency.
                        if (newrow[idx + 1] == 0)
                        {
                            //transparent pixel
                            pixels[x] = Chart.Transparent;
                            idx += 2; //skip the gray and alpha
                        } 
                        else
                        {
                            int argb = newrow[idx++] & 0xff;
                            argb |= (argb << 16) | (argb << 8); //gray
                            // The alpha byte is inverted so 0 in the top byte means fully opaque.
                            argb |= ((newrow[idx++] ^ 0xff) & 0xff) << 24; //alpha
                            pixels[x] = argb;
                        }
                    }
                } 
                else
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        // For 16-bit samples only the high byte of gray and alpha is used; each
                        // ++idx skips a low byte, and the zero test looks only at the high alpha
                        // byte.
                        if (newrow[idx + 2] == 0)
                        {
                            //transparent pixel
                            pixels[x] = Chart.Transparent;
                            idx += 4; //skip the gray and alpha
                        } 
                        else
                        {
                            int argb = newrow[idx++] & 0xff;
                            ++idx;
                            argb |= (argb << 16) | (argb << 8); //gray
                            argb |= ((newrow[idx++] ^ 0xff) & 0xff) << 24; //alpha
                            ++idx;
                            pixels[x] = argb;
                        }
                    }
                }
                break;

            case 6:
                // rgb + alpha, with 8 or 16 bits per channel
                if (bitDepth == 8)
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        if (newrow[idx + 3] == 0)
                        {
                            //transparent pixel
                            pixels[x] = Chart.Transparent;
                            idx += 4; //skip the rgb and alpha
                        } 
                        else
                        {
                            int argb = (newrow[idx++] & 0xff) << 16;
                            argb |= (newrow[idx++] & 0xff) << 8;
                            argb |= newrow[idx++] & 0xff;
                            argb |= ((newrow[idx++] ^ 0xff) & 0xff) << 24; //alpha                            
                            pixels[x] = argb;
                        }
                    }
                } 
                else
                {
                    for (int x = pixelStart; x < pixelEnd; x += xStep)
                    {
                        // Each pixel takes 8 bytes; only the high byte of every channel is kept,
                        // and the alpha test uses the high alpha byte at offset 6.
                        if (newrow[idx + 6] == 0)
                        {
                            //transparent pixels
                            pixels[x] = Chart.Transparent;
                            idx += 8;
                        } 
                        else
                        {
                            int argb = (newrow[idx++] & 0xff) << 16;
                            ++idx;
                            argb |= (newrow[idx++] & 0xff) << 8;
                            ++idx;
                            argb |= newrow[idx++] & 0xff;
                            ++idx;
                            argb |= ((newrow[idx++] ^ 0xff) & 0xff) << 24; //alpha
                            ++idx;
                            pixels[x] = argb;
                        }
                    }
                }
                break;
            }
        }
    }

    // Get the width of the decoded image.
    int getWidth() { return width; }

    // Get the height of the decoded image.
    int getHeight() { return height; }

    // Get the pixels of the decoded image.   
    int[] getPixels() { return pixels; }
}
