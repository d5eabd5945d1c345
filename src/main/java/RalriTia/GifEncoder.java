package RalriTia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

//
// GifEncoder writes 8-bit indexed images as GIF data to a stream
//
class GifEncoder
{
    private OutputStream out;

    // current LZW code size in bits, and the largest code for that size
    private int codeSize;
    private int maxCode;

    //
    // Constructor
    //
    GifEncoder(OutputStream o)
    {
	out = o;
    }


    // General (and easy) sort of routines.

    private final void writeByte(int b) throws IOException
    {
        out.write(b);
    }

    private final void writeShort(int i) throws IOException
    {
        writeByte(i & 0xff);
        writeByte(i >> 8);
    }

    private final void writeBytes(byte[] b, int offset, int length) throws 
            IOException
    {
        out.write(b, offset, length);
    }

//
// Main entry point
//
    void writeGif(byte[] pixels, int width, int height, int[] colourTable,
        int colourTableSize, boolean interlace, int background,
        int transparentIndex) throws IOException
    {
	// Rounds the palette size up to a power of two, at least 2. For example, 256 gives depth 8, 5
	// gives depth 3 and ctSize 8, and 1 or 2 give depth 1. colourTable must hold ctSize entries.
	colourTableSize--;
	int depth = 1;
	while ( (colourTableSize >>=  1) > 0 )
	    ++depth;
        int ctSize = 1 << depth;

	// Header
	writeByte('G');
	writeByte('I');
	writeByte('F');
	writeByte('8');
	// Transparency needs the Graphic Control Extension, which GIF87a lacks, so the 89a header is
	// used only then.
	writeByte(transparentIndex < 0 ? '7' : '9');
	writeByte('a');

	// Logical Screen Descriptor
	writeShort( width );
	writeShort( height );
	// The 3-bit size field n means 2^(n+1) table entries, hence depth - 1.
	writeByte( (0x80 | ((depth - 1) << 4) // color resolution
		    | (depth - 1)) ); // global color table size
	writeByte( background ); // background color index
	writeByte( 0 );         // pixel aspect ratio

	// Global Color Table
	for (int i = 0; i < ctSize; ++i)
	{
	    int rgb = colourTable[i];
	    // OutputStream.write keeps only the low 8 bits, so the colour bytes need no masking.
	    writeByte(rgb >> 16);
	    writeByte(rgb >> 8);
	    writeByte(rgb);
	}


	// Transparency is only written for a non-negative index.
	if (transparentIndex >= 0)
	{
	    // Graphic Control Extension
	    writeByte('!');  // Extension Introducer
	    writeByte(0xf9); // Graphic Control Label
	    writeByte(0x04); // Block Size
	    writeByte(0x01); // Transparency Flag
	    writeByte(0x00); // Delay Time - not used - no animation
	    writeByte(0x00); //
	    writeByte(transparentIndex); // Color Index
	    writeByte(0x00); // Block Terminator
	}

	// Image Separator
	writeByte(',');

	// Image Descriptor
	writeShort(0);
	writeShort(0);
	writeShort(width);
	writeShort(height);
	
	// The pass loop copies the first row of each pass (rows 0, 4, 2 and 1) before testing it
	// against height, so short images stay non-interlaced.
	interlace = interlace && height > 8;
	writeByte(interlace ? 0x40 : 0x00);

	// init compression
	int s = depth <= 1 ? 2 : depth;
	writeByte(s);
	if (interlace)
	{
	    byte[] pixelBuf = pixels;
	    pixels = new byte[width * height];

	    // reorder the rows into the four interlace passes
	    int pOut = 0;
	    int pass = 0;
	    int row = 0;
	    while (pass < 4)
	    {
		System.arraycopy(pixelBuf, row * width, pixels, pOut, 
		    width);
		pOut += width;
		if (pass <= 1)
		    row += 8;
		else if (pass == 2)
		    row += 4;
		else
		    row += 2;
		if (row >= height)
		{
		    pass++;
		    row = 8 >> pass;
		}
	    }
	}
	compress(s + 1, pixels, width * height);

	writeByte(0); // terminating sub-block
	writeByte(';'); // Trailer
    }

    //
    // LZW-compresses the pixels and writes them as data sub-blocks
    //
    private void compress(int initialBits, byte[] pixels /* text queue */,
        int textQueueLength) throws IOException
    {
	int fcode;
	int c;
	int i;
	int freeEntry;
        // This ends at hshift 4. Then (c << 4) ^ c0 is at most 4095, so the start index stays
        // inside the 5003-slot table.
        int hshift = 8;

	// shift used to spread the pixel value over the hash table
	while( (5003 << (8 - hshift)) < 65536 )
	    --hshift;
	//
	// Clearing Routine
	//
	clearTable();

	// For s = 8 this gives clear code 256, end code 257 and first free code 258.
	int clearCode = 1 << (initialBits - 1);
	int endOfFile = clearCode + 1;
	freeEntry = clearCode + 2;

	//
	// Output bit stuff
	//
	resetBlock();
	int currentBitSize = initialBits;
	// The first code sets codeSize and maxCode, which writeCodeGrowing relies on.
	writeCodeWithSize(clearCode, currentBitSize); // setup codeSize and maxCode
	int ptrText = 0;
	// At least one pixel is required, since pixels[0] is read unchecked.
	int c0 = pixels[ptrText++] & 255;
	while( ptrText < textQueueLength )
	{
	    c = pixels[ptrText++] & 255;
	    // c0 is below 4096 and fits the low 12 bits, so each (prefix, pixel) pair gets its own
	    // key. Keys are never negative.
	    fcode = (c << 12) + c0;
	    i = findSlot((c << hshift) ^ c0, fcode); // xor hashing

	    if( hashKeys[i] == fcode )
	    {
		// Found
		c0 = hashCodes[i];
		continue;
	    }

	    // Empty slot
	    writeCodeGrowing(c0, freeEntry);
	    c0 = c;
	    // Codes stop at 4095. With maxCode 4096 at 12 bits, the width never grows further.
	    if (freeEntry < 4096)
	    {
		hashKeys[i] = fcode;
		hashCodes[i] = freeEntry++;
		continue;
	    }

	    // Code table is full - clear hash table
	    clearTable();
	    freeEntry = clearCode + 2;
	    writeCodeThenSetSize(clearCode, initialBits);
	}

	// Put out the final code.
	writeCodeGrowing(c0, freeEntry);
	writeCodeGrowing(endOfFile, freeEntry);
	finish();
    }


    //
    // Writes a code with the given size and makes that size the
    // current code size.
    //
    private void writeCodeWithSize(int output_code, int bitsPerCode) throws IOException
    {
	writeBits(output_code, bitsPerCode);
	setCodeSize(bitsPerCode);
    }

    //
    // Sets the internal code length. maxCode will be MAXCODE(codeSize)
    // except if codeSize is 12, where maxCode is 4096 so that the
    // code size does not grow beyond 12 bits.
    //
    private void setCodeSize(int newCodeSize)
    {
	codeSize = newCodeSize;

	if( codeSize == 12 )
	    maxCode = 4096;	
	else
	    maxCode = (1 << codeSize)-1;
    }

    //
    // Writes a regular code. Increases codeSize by 1 if needed.
    // Obviously, this is not the first code (never use on the first code).
    //
    private void writeCodeGrowing(int output_code, int freeEntry) throws IOException
    {
	writeBits(output_code, codeSize);
	if (freeEntry > maxCode)
	    setCodeSize(codeSize + 1);
    }


    //
    // Writes a code with the current code size, and then sets
    // codeSize to the new value.
    //
    private void writeCodeThenSetSize(int output_code, int newBitSize)
        throws IOException
    {
	// Write before setCodeSize, because the new codeSize
	// will be different from the old one!
	writeBits(output_code, codeSize);
	setCodeSize(newBitSize);
    }

    // Bit accumulator and the current data sub-block
    private int bitBuffer = 0;
    private int bitCount = 0;
    private byte[] blockBuffer = new byte[256];
    private int blockLength;

    private void resetBlock()
    {
	blockLength = 0; // New buffer.
    }


    //
    // Appends a code to the bit accumulator, least significant bit first,
    // and moves every complete byte into the current sub-block.
    //
    private void writeBits(int word, int bitSize) throws IOException
    {
	// bitCount is below 8 on entry and codes are at most 12 bits, so at most 20 bits are held.
	bitBuffer |= word << bitCount;
	bitCount += bitSize;

	// bit buffer filled with codes until a symbol 8 bits long is reached
	while( bitCount >= 8 )
	{
	    // 8 bit symbol ready to be written out
	    appendByte((byte) (bitBuffer & 0xff)); 
	    bitBuffer >>= 8;
	    bitCount -= 8;	
	}
    }

    //
    // Add a character to the end of the current packet, and if large 
    // enough write the packet out.
    //
    private void appendByte(byte c) throws IOException
    {
	blockBuffer[blockLength++] = c;
	// A sub-block holds at most 255 bytes.
	if( blockLength >= 254 )		// Flush packet to the stream, and reset the counter
	    flushBlock();
    }

    //
    // Flush the packet to the stream, and reset the packet length
    //
    private void flushBlock() throws IOException
    {
	if( blockLength > 0 )
	{
	    writeByte(blockLength);
	    writeBytes(blockBuffer, 0, blockLength);
	    blockLength = 0;
	}
    }

    //
    // Write out the remaining bits and the last packet
    //
    private void finish() throws IOException
    {
	if( bitCount > 0 )
	    appendByte((byte) (bitBuffer & 0xff));
	    
	// Flush any unwritten packets.
	flushBlock();
    }


    //
    // Hash table mapping (code, pixel) keys to new codes
    //
    private int[] hashKeys = new int[5003];
    private int[] hashCodes = new int[5003];

    //
    // Clears the hash table
    //
    private void clearTable()
    {
	// -1 marks an empty slot. hashCodes is only read where a key matches, so it needs no reset.
	Arrays.fill(hashKeys, -1);
    }

    //
    // Returns the slot holding the given key, or the empty slot where it
    // belongs, probing from the given index with double hashing.
    //
    private int findSlot(int i, int fcode)
    {
	// A step of 5003 would never leave slot 0. 5003 is prime, so any other step visits every slot,
	// and fewer than 4096 entries always leave one empty.
	int temp = i == 0 ? 1 : 5003 - i;
	while( hashKeys[i] >= 0 && hashKeys[i] != fcode )
	{
	    if ( (i -= temp) < 0)
		i += 5003;
	}
	return i;
    }
}
