package RalriTia;

import java.io.IOException;
import java.io.OutputStream;

// 
// Writes packed bits. The packed bits are largely uncompressed. But we pack is
// as bits instead of one bit per byte, and if the width of each line is not a
// multiple of 8, we need to pack the line as well.
//
class PackedBitWriter
{
	//
	//Write a var int to a stream
	//
	//@param dest - the destination stream
	//@param v - the value to write
	//
	private static void writeVarInt(OutputStream dest, int v) throws IOException {
		//write the number of bytes
		int numBytes = 1;
		// Seven bits per byte, most significant group first, with the high bit set on every byte
		// but the last; 300 is written as 0x82 0x2C.
		if ((v & 0xf0000000) != 0)
			numBytes = 5;
		else if ((v & 0x0fe00000) != 0)
			numBytes = 4;
		else if ((v & 0x001fc000) != 0)
			numBytes = 3;
		else if ((v & 0x00003f80) != 0)
			numBytes = 2;

		//write the bytes
		switch (numBytes) {
		// The cases fall through on purpose, so a longer value writes all its leading bytes.
		case 5:	dest.write((v >>> 28) | 0x80);
		case 4:	dest.write(((v >>> 21) & 0x7f) | 0x80);
		case 3:	dest.write(((v >>> 14) & 0x7f) | 0x80);
		case 2:	dest.write(((v >>> 7) & 0x7f) | 0x80);
		}
		dest.write(v & 0x7f);
	}

	//
	// Write the pixels (with bit mask applied) to the destination stream.
	//
	// @param dest - the output stream
	// @param src - the pixel array to write
	// @param width - the number of pixels per line
	// @throws IOException
	//
	static void writePackedBits(OutputStream dest, byte[] src, int width)
			throws IOException {
		//write the two zero header bytes
		dest.write(0);
		dest.write(0);

		//write the width and the height of the largely uncompressed picture.
		writeVarInt(dest, width);
		// Pixels that do not fill a whole line are dropped; width 0 gives no lines.
		int lines = (width == 0) ? 0 : (src.length / width);
		writeVarInt(dest, lines);

		//write the packed bits
		for (int line = 0; line < lines; ++line) {
			//at the start of a new line,
			int p0 = line * width;
			byte pixels = 0;
			// Each line starts on a byte boundary; a partial last byte is padded with zero bits,
			// so width 10 uses 2 bytes per line.
			int numBits = 0;
			int pEnd = p0 + width;
			for (int p = p0; p < pEnd; ++p) {
				// Only the lowest bit of each source byte is used, and the first pixel ends up in
				// the most significant bit.
				pixels = (byte) ((pixels << 1) | (src[p] & 1));
				// we have accumulated 8 pixels (1 byte), write to output stream
				if (++numBits >= 8) {
					dest.write(pixels);
					pixels = 0;
					numBits = 0;
				}
			}

			//ensure we emit a byte at every line, even if the number of pixels
			//is not a multiple of 8.
			if (numBits > 0)
				dest.write((byte) (pixels << (8 - numBits)));
		}
	}
}
