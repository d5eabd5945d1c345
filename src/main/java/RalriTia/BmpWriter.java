/*
 * Writes an image to the output stream as an uncompressed BMP: a 14-byte file header, a 40-byte
 * info header, an optional palette, then pixel rows from the bottom row up, each padded to a
 * multiple of 4 bytes. writeIntArrayBlock emits 8-bit palette indices and writeImage emits 24-bit
 * pixels from packed RGB ints. Both build their headers through the same two helpers, and every
 * multi-byte field goes out little-endian through writeInt and writeShort.
 */
package RalriTia;

import java.io.IOException;
import java.io.OutputStream;

//
// BmpWriter is used to output the chart in BMP format.
//
class BmpWriter
{
    private OutputStream out;

    //
    // Constructs a BmpWriter object.
    //
    BmpWriter(OutputStream out)
    {
        this.out = out;
    }

    private void writeFileHeader(int width, int height, int paletteEntries) throws IOException
    {
        int paletteSize = paletteEntries * 4;

        int scanLineSize = (paletteEntries == 0) ? (width * 3) : width;
        // Rounds the row length up to a multiple of 4 as BMP requires, e.g. width 10 at 24 bits
        // gives 30 bytes, padded to 32.
        scanLineSize = (scanLineSize + 3) / 4 * 4;

        writeShort(0x4D42);
        // Total file size is the two headers plus the palette plus the padded rows for every line.
        writeInt(54 + paletteSize + scanLineSize * height);
        writeInt(0);
        // Offset from the start of the file to the first pixel byte.
        writeInt(54 + paletteSize);
    }

    private void writeInfoHeader(int width, int height, int paletteEntries) throws IOException
    {
        int bitsPerPixel = (paletteEntries == 0) ? 24 : 8;

        int scanLineSize = (paletteEntries == 0) ? (width * 3) : width;
        scanLineSize = (scanLineSize + 3) / 4 * 4;

        writeInt(40);
        writeInt(width);
        // A positive height declares bottom-up row order, which is why both writers loop from the
        // last row to the first.
        writeInt(height);
        writeShort(1);
        writeShort(bitsPerPixel);
        // Compression 0 means uncompressed, so the stored row size must match the padding written
        // later.
        writeInt(0);
        writeInt(scanLineSize * height);

        writeInt(0);
        writeInt(0);
        writeInt(paletteEntries);
        writeInt(paletteEntries);
    }

    private void writeBytes(byte[] bytes, int index, int length) throws IOException
    {
        out.write(bytes, index, length);
    }

    // Write 32-bit little-endian
    private void writeInt(int value) throws IOException
    {
        // OutputStream.write(int) keeps only the low 8 bits, so each shift emits the next byte,
        // lowest first.
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    // Write 16-bit little-endian
    private void writeShort(int value) throws IOException
    {
        out.write(value);
        out.write(value >> 8);
    }

    //
    // Write an image block to output stream in 8-bit palette format.
    //
    void writeIntArrayBlock(int[] rgbPalette, int paletteEntries,
        byte[] imageData, int imageWidth) throws IOException
    {
        int totalWidth = imageWidth;
        // Height comes from the index count divided by width; a zero width gives zero height
        // rather than a division by zero.
        int totalHeight = (totalWidth == 0) ? 0 : (imageData.length / totalWidth);

        writeFileHeader(totalWidth, totalHeight, paletteEntries);
        writeInfoHeader(totalWidth, totalHeight, paletteEntries);

        // Write color palette in little-endian format
        for (int c = 0; c < paletteEntries; ++c)
        {
            int color = rgbPalette[c];
            // Each 0xRRGGBB entry goes out as blue, green, red, then the top byte, matching the
            // BMP palette order.
            writeInt(color);
        }

        // Write pixels
        int scanLineSize = totalWidth;
        scanLineSize = (scanLineSize + 3) / 4 * 4;

        // Four zero bytes are enough because padding never exceeds 3 bytes.
        byte tempBuf[] = new byte[4];
        for (int y = totalHeight - 1; y >= 0; --y)
        {
            int srcPos = y * totalWidth;
            writeBytes(imageData, srcPos, totalWidth);
            if (scanLineSize > totalWidth)
                writeBytes(tempBuf, 0, scanLineSize - totalWidth);
        }
    }

    //
    // Write an image block to output stream in 24-bit truecolor format.
    //
    void writeImage(int[] rgbPalette, int imageWidth) throws IOException
    {
        if ((rgbPalette == null) || (imageWidth == 0))
            return;

        int totalWidth = imageWidth;
        // Pixels beyond the last full row of the array are left out by this division.
        int totalHeight = rgbPalette.length / totalWidth;

        writeFileHeader(totalWidth, totalHeight, 0);
        writeInfoHeader(totalWidth, totalHeight, 0);

        // Write pixels
        int scanLineSize = totalWidth * 3;
        scanLineSize = (scanLineSize + 3) / 4 * 4;

        // The row buffer's tail after width*3 bytes holds the zero padding; the row loop only
        // writes the front, so one buffer serves every row.
        byte tempBuf[] = new byte[scanLineSize];
        for (int c = totalWidth * 3; c < scanLineSize; ++c)
            tempBuf[c] = 0;

        for (int y = totalHeight - 1; y >= 0; --y)
        {
            int srcPos = y * totalWidth;
            int destPos = 0;
            for (int x = srcPos; x < srcPos + totalWidth; ++x)
            {
                int color = rgbPalette[x];
                // Bytes go out blue, green, red, as 24-bit BMP pixels expect.
                tempBuf[destPos++] = (byte)color;
                tempBuf[destPos++] = (byte)(color >> 8);
                tempBuf[destPos++] = (byte)(color >> 16);
            }
            writeBytes(tempBuf, 0, scanLineSize);
        }
    }
}
