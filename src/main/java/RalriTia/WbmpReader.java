package RalriTia;

import java.io.IOException;
import java.io.InputStream;

//
// Load a WBMP file and store it in memory. A WBMP file is a black-and-white bitmap
// file format. Only type 0 files can be loaded.
//
class WbmpReader
{
    //
    // Read a WBMP multi-byte integer.
    //
    private static int readMultiByteInt(InputStream input) throws IOException
    {
        //
        // The WBMP multi-byte integer is encoded in MSBF. The most significant bit
        // of each byte indicates whether another byte is required - 1 for yes and
        // 0 for no.
        //
        int ret = 0;
        // Each byte carries seven payload bits, and a set high bit means more bytes follow. E.g.
        // 0x81 0x00 gives 128. Bits shifted past 31 are lost, so a long run can wrap or go
        // negative.
        while (true)
        {
            int c = input.read();
            if (c < 0)
                throw new IOException("Invalid WBMP format - unexpected EOF");

            ret = (ret << 7) | (c & 0x7f);
            if ((c & 0x80) == 0)
                return ret;
        }
    }
    //
    // Read the pixel data from the input stream.
    //
    int[] readPixels(InputStream input) throws IOException
    {
        //
        // The file starts with the WBMP type, which must be 0.
        //
        int wbmpType = input.read();
        // read() returns -1 at end of stream, which also fails this check.
        if (wbmpType != 0)
            throw new IOException("Invalid WBMP format - WBMP type is " + wbmpType +
                "???");

        //
        // The header containing 3 multi-byte integers
        //
        // First is the header field, which is ignored
        //
        readMultiByteInt(input);

        //
        // Second is the bitmap width.
        //
        width = Math.max(0, readMultiByteInt(input));

        //
        // Third is the bitmap height
        //
        height = Math.max(0, readMultiByteInt(input));

        //
        // The pixels itself.
        //
        if ((long)width * height > Integer.MAX_VALUE)
            throw new IOException("Invalid WBMP format - image size " + width +
                " x " + height + " is too large");
        // The long product check above guarantees this size fits in an int. A zero dimension
        // returns an empty array without reading pixel data.
        int[] ret = new int[width * height];
        if ((width == 0) || (height == 0))
            return ret;

        //
        // The pixel data is 1-bit per pixel, with left most pixel first in each
        // row. Also, each row is padded so their length is a multiple of 8 bits.
        //
        int rowStride = (int)(((long)width + 7) / 8);
        // Rows are padded to whole bytes, e.g. width 10 takes 2 bytes per row. The whole bitmap is
        // read before conversion.
        byte[] lineBuffer = new byte[rowStride * height];
        if (input.readNBytes(lineBuffer, 0, lineBuffer.length) != lineBuffer.length)
            throw new IOException("Invalid WBMP format - unexpected EOF");

        //
        // Convert to one int per pixel - 0 for black and 0xffffff for white.
        //
        int dst = 0;
        for (int y = 0; y < height; ++y)
        {
            int row = y * rowStride;
            for (int x = 0; x < rowStride; ++x)
            {
                int src = lineBuffer[row + x];
                // The last byte of a row may hold fewer than 8 real pixels, and its padding bits
                // are skipped. Bits are taken most significant first, with 1 giving white. The
                // byte's sign extension never reaches the tested bits.
                int pixelsInByte = Math.min(8, width - x * 8);
                for (int i = 0; i < pixelsInByte; ++i)
                    ret[dst++] = (((src >> (7 - i)) & 1) == 0) ? 0 : 0xffffff;
            }
        }
        return ret;
    }

    int getWidth()
    {
        return width;
    }

    int getHeight()
    {
        return height;
    }

    // Width and Height
    private int width;
    private int height;
}
