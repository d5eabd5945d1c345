package RalriTia;

//
// A GIF decoder that decodes directly into an integer pixel array.
//
// It supports the GIF87a and GIF89a formats, including both interlaced and sequential images, and
// transparency from the GIF89a graphics control extension.
//
class GifDecoder
{
	/**
	 * Reading is strictly forward, so the stream must be positioned at the GIF signature before
	 * readGif is called.
	 */
	GifDecoder(java.io.InputStream in)
	{
		input = in;
	}

	//
	// Reads the GIF data
	//
	void readGif(int imageNo) throws java.io.IOException
	{
		// Frames are counted from 1. Only frame imageNo is decoded into pixels and earlier frames
		// are parsed and skipped. An imageNo of 0 or less reads only the headers. Both tables hold
		// 256 entries, the most that 2 << (size & 7) can ask for.
		int[] globalColorTable = new int[256];
		int[] localColorTable = new int[256];

		// Byte buffer
	    byte[] buf = block;

		// Check the various headers
		readBlock(6);
		if (buf[0] != 0x47 || buf[1] != 0x49 || buf[2] != 0x46)
			throw new java.io.IOException("Invalid GIF format - non GIF header");
		if (buf[3] != 0x38 || (buf[4] != 0x37 && buf[4] != 0x39) || buf[5] != 0x61)
			throw new java.io.IOException("Unsupported GIF format - not 87a or 89a");

		// Read the logical screen descriptor
		readBlock(7);

		// Read global color table
		if ((buf[4] & 0x80) != 0)
			readColorTable(globalColorTable, 2 << (buf[4] & 0x07));

		// -1 matches no decoded pixel value, so without a graphics control extension every pixel
		// takes its table color.
		int transparentColorIndex = -1;

		// Loop to read all GIF blocks
readloop:
		while (imageNo > 0)
        {
			// Any byte other than the three markers is dropped one at a time.
			int nextStopper = readByte();
			switch (nextStopper)
			{
				// Extension block
		        case 0x21:
			        // Read block label
			        int label = readByte();

			        // Graphics control extension
			        if (label == 0xF9)
			        {
				        // Read the GCE block
					    readSubBlock();

					    // Check if transparency is enabled
                        if ((buf[0] & 0x01) != 0)
						    transparentColorIndex = buf[3] & 0xFF;
				    }

				    // Skip all sub-block
				    while (readSubBlock() != 0);
                    // The extension's first sub-block was read above. This loop consumes any
                    // further sub-blocks and the zero terminator, so the next byte read is a block
                    // marker.
                    break;

				// Image descriptor
		        case 0x2C:
			        // Read the image descriptor block
				    readBlock(9);
				    // Descriptor fields are little-endian 16-bit values, so bytes 0x40, 0x01 give
				    // a width of 320.
				    frameWidth = ((buf[5] & 0xFF) << 8) | (buf[4] & 0xFF);
				    frameHeight = ((buf[7] & 0xFF) << 8) | (buf[6] & 0xFF);
				    --imageNo;
                    if (0 == imageNo)
				    {
					    // This is the frame to return. So allocate the color buffer.
					    pixels = new int[frameWidth * frameHeight];
				    }

			        // Local color table
			        if ((buf[8] & 0x80) != 0)
				    {
					    // readColorTable reads through readByte, not the block buffer, so buf[8]
					    // still holds the interlace flag on the next line.
					    readColorTable(localColorTable, 2 << (buf[8] & 0x07));

					    // Read data using the local color table
					    decodeLzwRows(localColorTable, (buf[8] & 0x40) != 0, transparentColorIndex);
				    }
				    else
				    {
					    // Read data using the global color table
					    decodeLzwRows(globalColorTable, (buf[8] & 0x40) != 0, transparentColorIndex);
				    }
			        break;

				// Trailer
		        case 0x3B:
			        // EOF marker - Return
			        break readloop;

			    // Unknown block - ignore
		        default:
			        // ignore
			}
		}
	}

	//
	// Get the pixels in the image
	//
	int[] getPixels()
	{
		return pixels;
	}

	//
	// Get the image width
	//
	int getWidth()
	{
		return frameWidth;
	}

	//
	// Get the image height
	//
	int getHeight()
	{
		return frameHeight;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Low level byte IO
	/////////////////////////////////////////////////////////////////////////////

	// Read a byte from the stream
	private final int readByte() throws java.io.IOException
	{
		int ret = input.read();
		if (ret < 0)
			throw new java.io.IOException("Invalid GIF format - unexpected EOF");
		return ret;
	}

	// Read the data into a buffer
	private final int readBlock(int len) throws java.io.IOException
	{
		// readNBytes returns fewer than len bytes only at end of stream, so a short count means
		// truncated data.
		int ret = input.readNBytes(block, 0, len);
		if (ret < len)
			throw new java.io.IOException("Invalid GIF format - unexpected EOF");
		return ret;
	}

	// Read a sub block
	private int readSubBlock() throws java.io.IOException
	{
		// A length byte of 0 ends the sub-block chain. Otherwise up to 255 bytes land in block,
		// which has 256 slots.
		int v = readByte();
		if (v > 0) readBlock(v);
		return v;
	}

	// Read the color table. This is identical for global and local tables.
	private void readColorTable(int[] array, int len) throws java.io.IOException
	{
		for (int i = 0; i < len; ++i)
		{
			// Java evaluates operands left to right, so the bytes are taken as red, green, blue.
			// For example, 0x12, 0x34, 0x56 give 0x123456 with the top byte left at 0.
			array[i] = (readByte() << 16) | (readByte() << 8) | readByte();
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// Bitwise IO
	/////////////////////////////////////////////////////////////////////////////

	// Reset the bit buffer
	private final void resetBlockState()
	{
		blockPos = 0;
		blockLen = 0;
		bitCount = 0;
	}

	// Read a byte from the data sub-blocks. Returns -1 at the end of the sub-blocks.
	private final int readBlockByte() throws java.io.IOException
	{
		// blockLen is 0 after a reset, so the first call always loads a sub-block. LZW data shares
		// the block buffer with the header reads, so header bytes must be used before decoding
		// starts.
		++blockPos;
		if (blockPos >= blockLen)
		{
			// Sub block is empty. Read the next sub-block
			if ((blockLen = readSubBlock()) == 0) return -1;
			blockPos = 0;
		}
		return block[blockPos] & 0xFF;
	}

	// Reads bits (in the form of an int)
	private final int readBits(int length) throws java.io.IOException
	{
		int ret;
		int missing;
		// Bits are packed least significant first, and bitCount stays below 8 between calls. For
		// example, with 3 bits held and 9 wanted, one byte is read, its low 6 bits are used and 2
		// bits are kept.
		if (bitCount >= length)
		{
			// We have enough bits to satisfy requirement
			ret = bitBuffer & ((1 << length) - 1);
			bitBuffer >>= length;
			bitCount -= length;
		}
		else
		{
			// Not enough bits
			ret = bitBuffer;
			missing = length - bitCount;
			// A whole byte is consumed here, and bitCount grows so that the next byte lands above
			// it in ret.
			if (missing >= 8)
			{
				// Need to get more than one byte.
				if ((bitBuffer = readBlockByte()) < 0) return -1;
				ret |= (bitBuffer << bitCount);
				bitCount += 8;
				missing -= 8;
			}

			if (missing > 0)
			{
				// Not enough bits in buffer
				if ((bitBuffer = readBlockByte()) < 0) return -1;
				ret |= ((bitBuffer & ((1 << missing) - 1)) << bitCount);
				bitBuffer >>= missing;
				// The unused high bits of the last byte stay in bitBuffer for the next call.
				bitCount = 8 - missing;
			}
			else
			{
				// Buffer is used up
				bitBuffer = 0;
				bitCount = 0;
			}
		}

		return ret;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Decompression algorithm - decompress an LZW compressed block of data into
	// a pixel array.
	/////////////////////////////////////////////////////////////////////////////

	// Initialize the compression variables and the compressed stream
	private final void initCodeTable(int cs)
	{
		// With a code size of 8, the clear code is 256, the end code is 257 and codes start at 9
		// bits. A stackTop of -1 sends the first code through the table reset in readLzwCode.
		resetBlockState();
		initCodeSize = cs;
		codeBits = initCodeSize + 1;
		clearCode = 1 << initCodeSize;
		endCode = clearCode + 1;
		stackTop = -1;
	}
	
	// Read an LZW code
	private final int readLzwCode() throws java.io.IOException
	{
		// If there are entries in the stack, return one
		if (stackTop > 0) return stack[--stackTop];

		// Read the next code
		int code = readBits(codeBits);

		// Code stream corrupt?
		if (code < 0) return -1;

		// Regular code after the table has been initialized
		if ((stackTop >= 0) && (code != clearCode))
		{
			// End code - skip remaining block
			if (code == endCode)
			{
				while (readSubBlock() != 0);
				return -1;
			}

			// Pixels still on the stack were returned one per call above, before any new code is
			// read.
			int cur = code;

			// It is a code not in the table yet
			if (cur >= tableSize)
			{
				// This code names the next free slot. Its string is the previous string plus that
				// string's first pixel, so firstCode is pushed as the last pixel and decoding
				// continues from prevCode.
				stack[stackTop++] = firstCode;
				cur = prevCode;
			}

			// Traverse the prefix/suffix table and push each suffix to the stack
			while (cur >= clearCode)
			{
				// Suffixes are pushed from the last pixel backwards and the root goes on top, so
				// pops return the string in order.
				stack[stackTop++] = suffixes[cur];
				cur = prefixes[cur];
			}

			// Push the root code
			stack[stackTop++] = cur;

			// Add new entry to prefix/suffix table if the table is not full
			if ((tableSize < 4096) && (prevCode < tableSize))
			{
				prefixes[tableSize] = prevCode;
				suffixes[tableSize] = cur;
				++tableSize;
				// The code width grows when the table reaches the limit, for example at 512 to 10
				// bits with code size 8. Growth stops at 12 bits, and no entries are added past
				// 4096.
				if ((tableSize >= codeLimit) && (codeLimit < 4096))
				{
					++codeBits;
					codeLimit = 1 << codeBits;
				}
			}
			prevCode = code;
		    // Only the first pixel is returned now; the rest come out on later calls. firstCode
		    // keeps that pixel for the next new entry.
		    firstCode = stack[--stackTop];
		    return firstCode;
		}

		// First code or clear code - reset the code table
		codeBits = initCodeSize + 1;
		codeLimit = 1 << codeBits;
		tableSize = clearCode + 2;
		stackTop = 0;

		// Skip consecutive clear codes
		while (code == clearCode)
			code = readBits(codeBits);
		if (code < 0) return -1;

		// The first code after the reset must be a pixel value
		if (code > clearCode)
		{
			// Skip remaining block
			while (readSubBlock() != 0);
			// After a reset only a literal pixel may follow. An end code or a table code stops
			// decoding, and the remaining data is drained.
			return -1;
		}

		prevCode = code;
		firstCode = code;
		return code;
	}

	// Decode a compressed stream into rows of pixels
	private void decodeLzwRows(int[] colorTable, boolean interlaced, int transparentColorIndex)
		throws java.io.IOException
    {
        // we just skip data if pixels is null
		if (pixels == null)
		{
			// Gets the code size
			readByte();

			// Skip remaining blocks
			while (readSubBlock() != 0);
			// Frames other than the requested one still have their code-size byte and data
			// consumed, so the next block marker lines up.
			return;
		}

        // Index to current pixel
        int pixelPos = 0;

        // The pixel position to start a new row.
        int newRowPos = frameWidth;

        // Current image row
        int row = 0;

        // Current interlace pass
        int interlacePass = 0;

		// Read the code size
		initCodeTable(readByte());

        // Loop to render each pixel
		int code;
		while ((code = readLzwCode()) >= 0)
        {
            // Write to pixel buffer
			if (code == transparentColorIndex)
				pixels[pixelPos] = 0xFF000000;
            else
				pixels[pixelPos] = colorTable[code];

            // Put pixel position to next position
            ++pixelPos;
            if (pixelPos == newRowPos)
            {
                // A new row.
                if (interlaced)
                {
                    // For interlaced image
                    switch (interlacePass)
                    {
						// The four interlace passes write rows 0, 8, 16..., then 4, 12..., then 2,
						// 6..., then 1, 3, 5....
						case 0:
						case 1:
		                    row += 8;
			                break;
						case 2:
		                    row += 4;
			                break;
						case 3:
		                    row += 2;
			                break;
                	}

					// Next pass
					if (row >= frameHeight)
					{
						++interlacePass;
						// 8 >> pass gives the next pass's first row: 4, 2, then 1. After the
						// fourth pass it is 0, and the break leaves the decoding loop rather than
						// a switch.
						if ((row = 8 >> interlacePass) == 0)
							break;
					}
				}
                else
					// For sequential image, move to next row
					++row;

                // New pixel position
                pixelPos = row * frameWidth;
                // For example, with width 100 and row 3, writing resumes at 300 and the next row
                // boundary is 400.
                newRowPos = pixelPos + frameWidth;
            }

            // Have we outputted all rows?
            if (row >= frameHeight) break;
		}

		// A non-negative code means the frame filled up with the end code and sub-blocks still
		// unread. A negative code means the terminator was already consumed.
		if (code >= 0)
        {
            // Still outputting. Skip remaining block
            while (readSubBlock() != 0);
        }
    }

	/////////////////////////////////////////////////////////////////////////////

	// The input stream
	private java.io.InputStream input;

	// The pixels in the image
	private int[] pixels;

	// The width and height of the frame
	private int frameWidth;
	private int frameHeight;

	// General byte buffer
	private byte[] block = new byte[256];

	// Sub-block buffer
	private int blockPos;
	private int blockLen;

	// Bit-wise stream
	private int bitBuffer;
	private int bitCount;

	private int initCodeSize;
	private int codeBits;
	private int codeLimit;
	private int clearCode;
	private int endCode;
	private int firstCode;
	private int prevCode;

	// The LZW code table and decoding stack
	private int[] suffixes = new int [4096];
	private int[] prefixes = new int [4096];
	private int tableSize;
	private int[] stack = new int [4096];
	private int stackTop;
}
