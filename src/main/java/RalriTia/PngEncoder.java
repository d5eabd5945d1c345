/*
 * Encodes images as a PNG byte stream written to a caller-supplied OutputStream. writeHeader must
 * come first, since it writes the signature and IHDR and stores the width, height, depth, color
 * type and interlace flag that the pixel passes read later. Chunk methods frame each chunk as
 * length, type, data and CRC, sharing one CRC32 that is reset per chunk. writePixels turns pixels
 * into filter-free scanlines per pass, and IDATWriter deflates them and splits the output into
 * IDAT chunks. writeEnd emits the closing chunk.
 */
package RalriTia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

//PNG image encoder for internal data types.

class PngEncoder {
	
	/**
	 * All chunk bytes go here; nothing in this class flushes or closes it.
	 */
	private OutputStream out;

	/**
	 * Set by writeHeader and read by every writePass, so pixels cannot be written before the
	 * header.
	 */
	private int width, height, bitDepth, colorType;
	private boolean interlace;

	/**
	 * Shared by every chunk, so one chunk must be fully written before the next begins.
	 */
	private CRC32 crc = new CRC32();

	/**
	 * Deflates scanline bytes into a fixed buffer and emits one IDAT chunk each time the buffer
	 * fills, plus a final one for the remainder.
	 */
	private static class IDATWriter {
		PngEncoder encoder;
		private Deflater deflater;
		private byte[] buffer;
		private int count;
		IDATWriter(PngEncoder encoder,int size) {
			this.encoder = encoder;
			deflater = new Deflater();
			buffer = new byte[size];
			count = 0;
		}

		/**
		 * The loop drains until the deflater needs input again. That matters because writePass
		 * refills the same row array for the next scanline.
		 */
		void writeInput(byte[] data) throws IOException {
			if (data==null) return;
			deflater.setInput(data);
			while (!deflater.needsInput()) drain();
		}

		/**
		 * After finish, drain runs until all compressed data is out. Any partly filled buffer then
		 * becomes the last IDAT chunk.
		 */
		void finish() throws IOException {
			deflater.finish();
			while (!deflater.finished()) drain();
			// "IDAT"
			if (count>0) PngEncoder.writeChunkUnchecked(encoder, 1229209940, buffer, 0, count);
		}

		private void drain() throws IOException {
			// Appends compressed output after what is already buffered. For example, with a
			// 32768-byte buffer a full buffer is written as one chunk and count returns to 0.
			count += deflater.deflate(buffer, count, buffer.length-count);
			if (count>=buffer.length) {
				// "IDAT"
				PngEncoder.writeChunkUnchecked(encoder, 1229209940, buffer);
				count = 0;
			}
		}

	}

	PngEncoder(OutputStream out) {
		this.out = out;
	}

	/**
	 * Writes the eight signature bytes outside any chunk, then IHDR.
	 */
	void writeHeader(int width, int height, int bitDepth, int colorType, boolean interlace) throws IOException {
		// PNG file signature
		writeRawInt(-1991225785);
		writeRawInt(218765834);

		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.interlace = interlace;

		writeIhdr(width, height, bitDepth, colorType, interlace?1:0, 0,
			0);
	}

	/**
	 * The thirteen data bytes are width (4), height (4), then depth, color type, compression,
	 * filter and interlace (one each). The call passes 0 for compression and filter.
	 */
	private void writeIhdr(int w, int h, int depth, int ctype, int interlaceFlag, int compression,
			int filter) throws IOException {
		// "IHDR"
		beginChunk(1229472850, 13);
		writeInt(w);
		writeInt(h);
		writeCrcByte(depth);
		writeCrcByte(ctype);
		writeCrcByte(compression);
		writeCrcByte(filter);
		writeCrcByte(interlaceFlag);
		endChunk();
	}

	/**
	 * Packs the low 24 bits of each entry as three bytes and ignores the top byte, so 0x112233
	 * becomes 0x11, 0x22, 0x33. palette must hold at least count entries.
	 */
	void writePalette(int[] palette,int count) throws IOException {
		byte[] bytes = new byte[count*3];
		int pos = 0;
		for (int i = 0; i<count; i++) {
			int rgb = palette[i];
			bytes[pos++] = (byte)((rgb>>16)&0xff);
			bytes[pos++] = (byte)((rgb>>8)&0xff);
			bytes[pos++] = (byte)(rgb&0xff);
		}
		// "PLTE"
		writeChunk(1347179589, bytes);
	}

	/**
	 * With interlace, runs seven passes whose offsets and steps come from the BitMasks tables.
	 * Otherwise it runs one pass over every pixel.
	 */
	void writePixels(int[] pixels) throws IOException {
		IDATWriter writer = new IDATWriter(this,32768);
		if (interlace) for (int i = 0; i<7; i++) writePass(writer,pixels, BitMasks.startX[i],
			BitMasks.startY[i], BitMasks.stepX[i], BitMasks.stepY[i]);
		else writePass(writer, pixels,0,0,1,1);
		writer.finish();
	}

	/**
	 * Same as the int variant, but each byte is one gray or index sample.
	 */
	void writePixels(byte[] pixels) throws IOException {
		IDATWriter writer = new IDATWriter(this,32768);
		if (interlace) for (int i = 0; i<7; i++) writePass(writer,pixels, BitMasks.startX[i],
			BitMasks.startY[i], BitMasks.stepX[i], BitMasks.stepY[i]);
		else writePass(writer,pixels,0,0,1,1);
		writer.finish();
	}

	private void writePass(IDATWriter writer, int[] pixels, int xOff, int yOff, int xStep, int yStep) throws IOException {
		if (xOff>=width || yOff>=height) return;
		// Counts the pixels in one pass row by ceiling division. For example, width 10, xOff 1 and
		// xStep 2 give (10-1+1)/2 = 5 samples at x = 1, 3, 5, 7, 9.
		int rowSamples = (width-xOff+xStep-1)/xStep;
		int rowBytes;
		int samplesPerRow = rowSamples;
		// Below 8 bits, samples share bytes. For example, 5 samples at depth 2 pack four per byte,
		// so (5+3)/4 = 2 bytes.
		if (bitDepth<8) {
			int pixelsPerByte = 8/bitDepth;
			rowBytes = (rowSamples+pixelsPerByte-1)/pixelsPerByte;
		} else {
			rowBytes = samplesPerRow*(bitDepth/8);
			switch (colorType) {
				case 2:	// RGB
					rowBytes *= 3;
					break;
				case 4:	// gray + alpha
					rowBytes *= 2;
					break;
				case 6:	// RGB + alpha
					rowBytes *= 4;
					break;
    			    }
		}

		// The extra leading byte is the per-row filter type. The array is reused for every row of
		// the pass.
		byte[] row = new byte[rowBytes+1];
		row[0] = 0;	// filter type none

		for (int y = yOff; y<height; y += yStep) {
			// start and end bound the slice of row y in the row-major pixel array, with end
			// exclusive.
			int start = y*width+xOff;
			int end = y*width+width;
			int pos = 1;
			switch (colorType) {
				case 0:	// gray
				case 3:	// indexed
					switch (bitDepth) {
						case 8:
							for (int x = start; x<end; x += xStep) row[pos++] = (byte)pixels[x];
							break;
						case 16:
							for (int x = start; x<end; x += xStep) {
								int value = pixels[x];
								row[pos++] = (byte)(value>>8);
								row[pos++] = (byte)value;
							}
							break;
						default:
							// Shifts each masked sample into an accumulator and emits a byte
							// whenever 8 bits are collected.
							int mask = (1<<bitDepth)-1;
							int bitCount = 0;
							byte acc = 0;
							for (int x = start; x<end; x += xStep) {
								acc = (byte)((acc<<bitDepth)|(pixels[x]&mask));
								bitCount += bitDepth;
								if (bitCount>=8) {
									row[pos++] = acc;
									acc = 0;
									bitCount = 0;
								}
							}
							// A partial last byte is shifted so its samples sit in the high bits.
							// For example, one leftover 2-bit sample moves left by 6.
							if (bitCount>0) row[pos++] = (byte)(acc<<(8-bitCount));
							break;
					}
					break;
				case 2:	// RGB
					for (int x = start; x<end; x += xStep) {
						int value = pixels[x];
						row[pos++] = (byte)(value>>16);
						row[pos++] = (byte)(value>>8);
						row[pos++] = (byte)value;
					}
					break;
				case 4:	// gray + alpha
					// At depth 8, gray comes from bits 0-7 and alpha from bits 8-15 inverted, so a
					// stored 0 there becomes 255.
					if (bitDepth==8) for (int x = start; x<end; x += xStep) {
						int value = pixels[x];
						row[pos++] = (byte)value;
						row[pos++] = (byte)((value>>8)^0xff);
					} else for (int x = start; x<end; x += xStep) {
						int value = pixels[x];
						row[pos++] = (byte)(value>>8);
						row[pos++] = (byte)value;
						// At depth 16, alpha is 65535 minus the top 16 bits, so a top half of 0
						// gives 65535.
						int inverted = 65535-(value>>>16);
						row[pos++] = (byte)(inverted>>>8);
						row[pos++] = (byte)inverted;
					}
					break;
				case 6:	// RGB + alpha
					for (int x = start; x<end; x += xStep) {
						int value = pixels[x];
						row[pos++] = (byte)(value>>16);
						row[pos++] = (byte)(value>>8);
						row[pos++] = (byte)value;
						// Alpha is the top byte XOR 0xff, so 0x00 becomes 0xff.
						row[pos++] = (byte)((value>>>24)^0xff);
					}
					break;
			}

			writer.writeInput(row);
		}
	}

	/**
	 * Uses the same row sizing and bit packing as the int variant, with one byte per sample.
	 */
	private void writePass(IDATWriter writer, byte[] pixels, int xOff, int yOff, int xStep, int yStep) throws IOException {
		if (xOff>=width || yOff>=height) return;
		int rowSamples = (width-xOff+xStep-1)/xStep;
		int samplesPerRow = rowSamples;
		int pixelsPerByte = 8/bitDepth;
		int rowBytes = (rowSamples+pixelsPerByte-1)/pixelsPerByte;
		byte[] row = new byte[rowBytes+1];
		row[0] = 0;	// filter type none

		for (int y = yOff; y<height; y += yStep) {
			int start = y*width+xOff;
			int end = y*width+width;
			int pos = 1;
			if (bitDepth==8) for (int x = start; x<end; x += xStep) row[pos++] = pixels[x];
			else {
				int mask = (1<<bitDepth)-1;
				int bitCount = 0;
				byte acc = 0;
				for (int x = start; x<end; x += xStep) {
					acc = (byte)((acc<<bitDepth)|(pixels[x]&mask));
					bitCount += bitDepth;
					if (bitCount>=8) {
						row[pos++] = acc;
						acc = 0;
						bitCount = 0;
					}
				}
				if (bitCount>0) row[pos++] = (byte)(acc<<(8-bitCount));
			}

			writer.writeInput(row);
		}
	}

	/**
	 * A null payload gives length 0, so the CRC covers only the type.
	 */
	void writeEnd() throws IOException {
		// "IEND"
		writeChunk(1229278788, null);
	}

	void writeTextChunk(byte[] data) throws IOException {
		// "tRNS"
		beginChunk(1951551059, data.length);
		writeCrcBytes(data);
		endChunk();
	}

	/**
	 * Each channel is written as a big-endian 16-bit value with a zero high byte. For example, red
	 * 0xAB becomes 0x00, 0xAB.
	 */
	void writeTransparency(int rgb) throws IOException {
		// "tRNS"
		beginChunk(1951551059, 6);
		writeShort((rgb>>16)&0xff);	//red
		writeShort((rgb>>8)&0xff);		 //green
		writeShort(rgb&0xff);		//blue
		endChunk();
	}

	private void writeChunk(int type, byte[] data,int offset,int length) throws IOException {
		beginChunk(type,length);
		writeCrcRange(data,offset,length);
		endChunk();
	}

	private void writeChunk(int type, byte[] data) throws IOException {
		writeChunk(type,data,0, (data==null)?0 : data.length);
	}

	/**
	 * The length is written before the CRC reset, so only the type and data enter the CRC.
	 */
	private final void beginChunk(int type, int length) throws IOException {
		writeRawInt(length);
		crc.reset();
		writeInt(type);
	}

	private final void endChunk() throws IOException {
		writeRawInt((int)crc.getValue());
	}

	private final void writeInt(int value) throws IOException {
		writeCrcByte(value>>24);
		writeCrcByte(value>>16);
		writeCrcByte(value>>8);
		writeCrcByte(value);
	}

	private final void writeShort(int value) throws IOException {
		writeCrcByte(value>>8);
		writeCrcByte(value);
	}

	/**
	 * CRC32.update(int) and OutputStream.write(int) both use only the low 8 bits, which is why
	 * callers shift without masking.
	 */
	private final void writeCrcByte(int value) throws IOException {
		crc.update(value);
		writeRawByte(value);
	}

	private final void writeCrcRange(byte[] data, int offset, int length) throws IOException {
		// Zero-length data skips the CRC update and the write entirely.
		if (length==0) return;
		crc.update(data,offset,length);
		writeRawBytes(data,offset,length);
	}

	private final void writeCrcBytes(byte[] data) throws IOException {
		if (data==null) return;
		writeCrcRange(data,0,data.length);
	}

	private final void writeRawInt(int value) throws IOException {
		writeRawByte(value>>24);
		writeRawByte(value>>16);
		writeRawByte(value>>8);
		writeRawByte(value);
	}

	private final void writeRawByte(int value) throws IOException {
		out.write(value);
	}

	private final void writeRawBytes(byte[] data, int offset, int length) throws IOException {
		out.write(data,offset,length);
	}

	/**
	 * Wraps writeChunk so IDATWriter can emit chunks without catching here. Any exception,
	 * including IOException, is rethrown unchanged through sneakyThrow.
	 */
	static void writeChunkUnchecked(PngEncoder encoder,int type, byte[] data,int offset,int length) {
		try {
			encoder.writeChunk(type,data,offset,length);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	static void writeChunkUnchecked(PngEncoder encoder,int type, byte[] data) {
		try {
			encoder.writeChunk(type,data);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * The unchecked cast to T is erased, so a checked exception escapes methods that do not
	 * declare it. The RuntimeException return type lets callers write throw sneakyThrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

}
