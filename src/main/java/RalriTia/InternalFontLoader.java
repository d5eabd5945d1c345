package RalriTia;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

// Fonts are loaded on a demand basis, and are cached so that if a font is used in
// multiple charts, the additional use will not use any additional memory. The
// per-size glyph information is only created for the requested font sizes.
//
class InternalFontLoader
{
    //
    // The font cache
    //
    private static Hashtable cache = new Hashtable();

    //
    // For loading the glyph information and bitmap data on a demand basis.
    //
    private Hashtable sizedFonts = new Hashtable(); // (Font size => GlyphCache)

    //
    // The loaded font table
    //
    private byte[] sizeTable;
    /**
     * Decoded from the big-endian 16-bit character map. The same array is passed to every
     * GlyphCache built by getSizedFont, as is glyphData.
     */
    private char[] charMap;
    private byte[] glyphData;
    private int ascent;
    private int descent;

    //
    // Load a font
    //
    private static synchronized InternalFontLoader loadFont(String fontName) throws
        IOException
    {
        //
        // See if the font is already in the font cache.
        //
        String key = fontName.toLowerCase();
        // The key is lower-cased, so names differing only in case share one cache entry. The
        // resource path below still uses the name as given. Lookup and insertion both run under
        // the class lock, so each font is parsed at most once.
        InternalFontLoader ret = (InternalFontLoader)cache.get(key);
        if (ret != null)
            return ret;

        //
        // Need to open the font afresh.
        //
        if (anchorClass == null)
        {
            try
            {
                // DrawArea only anchors the lookup. Its class loader finds fonts stored under the
                // RalriTia/ resource path.
                anchorClass = Class.forName("RalriTia.DrawArea");
            }
            catch (ClassNotFoundException ex)
            {
                // Rethrown as an Error so callers of loadFont only deal with IOException.
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }

        InputStream rawStream = anchorClass.getClassLoader().getResourceAsStream(
            "RalriTia/" + fontName);

        if (rawStream == null)
            throw new IOException("Class loader cannot locate " + fontName + ".");

        // The constructor reads the whole font before returning, so the streams can be closed
        // afterwards. If parsing throws, nothing is put in the cache.
        BufferedInputStream stream = new BufferedInputStream(rawStream);
        ret = new InternalFontLoader(stream);
        stream.close();
        rawStream.close();
        cache.put(key, ret);
        return ret;
    }

    //
    // For accessing the underlying classes's class loader.
    //
    static Class anchorClass;

    //
    // Retrieve the total memory size occupied by the font cache.
    //
    static synchronized int getCacheSize()
    {
        //
        // Iterate through every font in the font cache, and sum the memory size
        // occupied by each font.
        //
        int ret = 0;
        // Holds the class lock that loadFont also takes, so no font is added while enumerating.
        // Each font's shared blocks are counted once, plus every GlyphCache created for it.
        for (Enumeration i = cache.elements(); i.hasMoreElements();)
        {
            InternalFontLoader f = (InternalFontLoader)i.nextElement();

            //
            // Sum the memory size occuptied by the common section of the font
            // (the size table, character map, as well as the entire unparsed
            // glyph data block.
            //
            ret += f.sizeTable.length + f.charMap.length + f.glyphData.length;

            //
            // Sum the memory size occupied by individual font sizes.
            //
            for (Enumeration j = f.sizedFonts.elements(); j.hasMoreElements();)
                ret += ((GlyphCache)j.nextElement()).getByteSize();
        }
        return ret;
    }

    //
    // Maps a font name to a standard font.
    //
    private static String mapStandardFont(String fontName)
    {
        // An unmapped name is returned as this same reference. openFont relies on that identity to
        // skip the mapping message.
        String originalName = fontName;

        //
        // Handle flags at the end of the font name
        //
        boolean isBold = false;
        boolean isItalic = false;
        fontName = fontName.toLowerCase();
        // Style words are stripped repeatedly, so either order works: "Arial Bold Italic" and
        // "Arial Italic Bold" both give helvbi.font. They are recognized only at the very end of
        // the name, after any '|' part.
        while (true)
        {
            if (fontName.endsWith(" bold"))
            {
                fontName = fontName.substring(0, fontName.length() - 5).trim();
                isBold = true;
            }
            else if (fontName.endsWith(" italic"))
            {
                fontName = fontName.substring(0, fontName.length() - 7).trim();
                isItalic = true;
            }
            else
                break;
        }

        //
        // Remove the character set id at the end which may cause confusion
        //
        int charsetPos = fontName.indexOf('|');
        if (charsetPos != -1)
            fontName = fontName.substring(0, charsetPos).trim();

        //
        // Now use the base font name for mapping.
        //
        if (fontName.equals("arial.ttf") || fontName.equals("arial"))
        {
            if (isBold && isItalic)
                return "helvbi.font";
            if (isBold)
                return "helvbd.font";
            if (isItalic)
                return "helvi.font";
            return "helv.font";
        }
        // A file name that already implies a style still honours the other flag, e.g. "arialbd.ttf
        // italic" gives helvbi.font.
        if (fontName.equals("arialbd.ttf"))
        {
            if (isItalic)
                return "helvbi.font";
            return "helvbd.font";
        }
        if (fontName.equals("ariali.ttf"))
        {
            if (isBold)
                return "helvbi.font";
            return "helvi.font";
        }
        if (fontName.equals("arialbi.ttf"))
            return "helvbi.font";
        if (fontName.equals("times.ttf") || fontName.equals("times") ||
            fontName.equals("times new roman"))
        {
            if (isBold && isItalic)
                return "timesbi.font";
            if (isBold)
                return "timesbd.font";
            if (isItalic)
                return "timesi.font";
            return "times.font";
        }
        if (fontName.equals("timesbd.ttf"))
        {
            if (isItalic)
                return "timesbi.font";
            return "timesbd.font";
        }
        if (fontName.equals("timesi.ttf"))
        {
            if (isBold)
                return "timesbi.font";
            return "timesi.font";
        }
        if (fontName.equals("timesbi.ttf"))
            return "timesbi.font";
        if (fontName.equals("cour.ttf") || fontName.equals("courier") ||
            fontName.equals("courier new"))
        {
            if (isBold && isItalic)
                return "courbi.font";
            if (isBold)
                return "courbd.font";
            if (isItalic)
                return "couri.font";
            return "cour.font";
        }
        if (fontName.equals("courbd.ttf"))
        {
            if (isItalic)
                return "courbi.font";
            return "courbd.font";
        }
        if (fontName.equals("couri.ttf"))
        {
            if (isBold)
                return "courbi.font";
            return "couri.font";
        }
        if (fontName.equals("courbi.ttf"))
            return "courbi.font";

        //
        // If we cannot find the font name in our mapping table, we just assume the
        // font name is OK, and return the original font name.
        //
        return originalName;
    }

    //
    // Maps a font name to a fallback font when the original font is not available
    //
    private static String mapFallbackFont(String fontName)
    {
        //
        // Handle flags at the end of the font name
        //
        boolean isBold = false;
        boolean isItalic = false;
        fontName = fontName.toLowerCase();
        while (true)
        {
            if (fontName.endsWith(" bold"))
            {
                fontName = fontName.substring(0, fontName.length() - 5).trim();
                isBold = true;
            }
            else if (fontName.endsWith(" italic"))
            {
                fontName = fontName.substring(0, fontName.length() - 7).trim();
                isItalic = true;
            }
            else
                break;
        }

        //
        // Remove the character set id at the end which may cause confusion
        //
        int charsetPos = fontName.indexOf('|');
        if (charsetPos != -1)
            fontName = fontName.substring(0, charsetPos).trim();

        //
        // Now use the base font name for mapping.
        //
        if ((fontName.equals("impact.ttf")) || (fontName.equals("impact")))
        {
            if (isItalic)
                return "helvbi.font";
            else
                return "helvbd.font";
        }

        if ((fontName.equals("mtcorsva.ttf")) || (fontName.equals("monotype corsiva")))
            return isBold ? "timesbi.font" : "timesbd.font";

        // This is a prefix match, so any name starting with times or courier lands in that family.
        // The style comes only from the suffix flags.
        if (fontName.startsWith("times") || fontName.equals("serif"))
        {
            if (isBold && isItalic)
                return "timesbi.font";
            if (isBold)
                return "timesbd.font";
            if (isItalic)
                return "timesi.font";
            return "times.font";
        }

        if (fontName.startsWith("courier") || fontName.equals("monospaced"))
        {
            if (isBold && isItalic)
                return "courbi.font";
            if (isBold)
                return "courbd.font";
            if (isItalic)
                return "couri.font";
            return "cour.font";
        }

        // Anything unrecognized falls back to the helv family, so this method always yields an
        // internal .font name.
        if (isBold && isItalic)
            return "helvbi.font";
        if (isBold)
            return "helvbd.font";
        if (isItalic)
            return "helvi.font";
        return "helv.font";
    }

    //
    // Open a font with an exact or nearest match size
    //
    static GlyphCache openFont(String fontNameOri, double fontSize, StringBuffer
        messages) throws IOException
    {
        //
        // If the font name is a standard font, map it to one of our standard fonts.
        //
        String fontName = mapStandardFont(fontNameOri);

        //
        // If the font is mapped to something else, then log this.
        //
        if ((messages != null) && (fontName != fontNameOri))
            messages.append("\nFont " + fontNameOri + " is mapped to " + fontName +
                ".");

        //
        // Is the font in our internal font collection?
        //
        InternalFontLoader f = null;
        // Only names ending in .font, in any case, are internal fonts. Five characters or fewer
        // cannot hold a base name plus that extension.
        if ((fontName.length() <= 5) || (!fontName.regionMatches(true, fontName.length()
            - 5, ".font", 0, 5)))
        {
            //
            // Not in internal font collection. Report this in the error messages
            // and returns null indicating that the font cannot be opened.
            //
            if (messages != null)
                messages.append("\nFont " + fontNameOri + " is not available.");
            return null;
        }
        // A missing or malformed resource throws IOException here instead of returning null like
        // the checks above.
        f = InternalFontLoader.loadFont(fontName);

        //
        // Is the font size supported?
        //
        int sizeId = f.findSizeIndex(fontSize);
        if (sizeId == -1)
        {
            //
            // The font size is not supported. Log this and fail.
            //
            if (messages != null)
                messages.append("\nFont " + fontName + " does not support size = " +
                    fontSize + " pts.");
            return null;
        }

        //
        // The font name and font size is supported.
        //
        if (messages != null)
            messages.append("\nFont " + fontName + " successfully opened");
        return f.getSizedFont(sizeId);
    }

    //
    // Open a fallback font with the nearest match size
    //
    static GlyphCache openNearestFont(String fontNameOri, double fontSize, StringBuffer
        messages) throws IOException
    {
        //
        // Map the font name to one of our standard fonts.
        //
        String fontName = mapFallbackFont(fontNameOri);

        //
        // If the font is mapped to something else, then log this.
        //
        if ((messages != null) && (fontName != fontNameOri))
            messages.append("\nFont " + fontNameOri + " is mapped to " + fontName +
                ".");

        // No .font check is needed, since mapFallbackFont always returns an internal font name.
        InternalFontLoader f = InternalFontLoader.loadFont(fontName);

        if (messages != null)
            messages.append("\nFont " + fontName + " successfully opened");
        // Size never fails here. When no entry is at or above the request, the largest size is
        // used.
        return f.getSizedFont(f.findNearestSizeIndex(fontSize));
    }

    //
    // Loads an internal font format (".font" format) and stores its content.
    //
    // @param fontStream font file content.
    //
    private InternalFontLoader(InputStream fontStream) throws IOException
    {
        //
        // Read the 32-byte header.
        //
        byte[] header = new byte[32];
        // Header fields are big-endian ints: 0 magic, 4 total file size, 8 ascent, 12 descent, 16
        // size count, 20 character count. Bytes 24 to 31 are not read.
        if (fontStream.read(header) < 32)
            invalidFont("header too short");

        //
        // At offset 0, the first 4 bytes store the magic number 0x666F6E74.
        //
        if (readInt(header, 0) != 0x666F6E74)
            invalidFont("wrong magic number");

        //
        // Read basic parameters from the header block
        //
        int totalBytes = readInt(header, 4);
        ascent = readInt(header, 8);
        descent = readInt(header, 12);
        int noOfSizes = readInt(header, 16);
        int noOfChars = readInt(header, 20);
        // What remains after the header, the 16-byte size entries and the 2-byte character codes
        // is glyph data. E.g. a 1000-byte file with 2 sizes and 100 chars leaves 1000 - (32 + 32 +
        // 200) = 736 bytes.
        totalBytes -= 32 + noOfSizes * 16 + noOfChars * 2;
        // The caps bound the allocations below to about 1 MB of size entries, 128 KB of character
        // codes and 100 MB of glyph data.
        if ((totalBytes < 0) || (noOfSizes > 65535) || (noOfChars > 65535) ||
            (totalBytes > 100000000))
            invalidFont("inconsistent size (total bytes = " + totalBytes + ", no of" +
                " fonts = " + noOfSizes + ", no of chars = " + noOfChars + ")");

        //
        // Read the size table (offset 32 onwards) and the character map in the
        // file.
        //
        sizeTable = new byte[noOfSizes * 16];
        byte[] charMapBlock = new byte[noOfChars * 2];
        glyphData = new byte[totalBytes];
        // The three blocks follow the header in this order with no gaps. A short read of any block
        // rejects the font.
        if ((fontStream.read(sizeTable) != sizeTable.length) || (fontStream.read
            (charMapBlock) != charMapBlock.length) || (fontStream.read(glyphData) !=
            glyphData.length))
            invalidFont("unexpected EOF");

        //
        // Parse the character map
        //
        charMap = new char[charMapBlock.length / 2];
        for (int i = 0; i < charMap.length; ++i)
            charMap[i] = (char)readUnsignedShort(charMapBlock, i * 2);
    }


    //
    // Find the index that matches the required font size. Return -1 if all
    // available sizes are smaller than the required size.
    //
    private int findSizeIndex(double fontSize)
    {
        int integerFontSize = (int)(Math.round(fontSize));
        // Entries are scanned in table order, which assumes ascending sizes. The first entry above
        // the request ends the search.
        for (int i = 0; i < sizeTable.length / 16; ++i)
        {
            int loadedSize = readUnsignedShort(sizeTable, i * 16) - integerFontSize;

            //
            // If this is the requested font size, return this index
            //
            if (loadedSize == 0)
                return i;

            //
            // If we are passed the requested size, return whichever of this size
            // and the previous size is nearer.
            //
            if (loadedSize > 0)
            {
                // Compares the distance above with the distance below, with ties going to the
                // smaller size. With sizes 8, 10, 12, a request of 10.6 rounds to 11: 12 is 1
                // above and 10 is 0.6 below, so 10 wins. A request of 11.4 also rounds to 11, but
                // 10 is 1.4 below, so 12 wins.
                if ((i > 0) && (loadedSize >= fontSize - readUnsignedShort(sizeTable,
                    (i - 1) * 16)))
                    return i - 1;
                return i;
            }
        }

        // This is also the result for an empty size table.
        return -1;
    }


    //
    // Find the index that has the size nearest to the required font size. If all
    // sizes are smaller than the required size, the largest size will be returned.
    //
    private int findNearestSizeIndex(double fontSize)
    {
        int ret = findSizeIndex(fontSize);
        if (ret < 0)
            return sizeTable.length / 16 - 1;
        return ret;
    }

    //
    // Returns the glyph cache for the size at index i, creating it on first use.
    //
    private synchronized GlyphCache getSizedFont(int i)
    {
        // GlyphCaches are cached by table index under the instance lock, so each index is built
        // once.
        Integer key = new Integer(i);
        GlyphCache ret = (GlyphCache)sizedFonts.get(key);
        if (ret != null)
            return ret;

        //
        // Create a new entry for the sizedFonts table.
        //
        i *= 16;
        // Entry layout at offset i: 0 unsigned size, then 2, 4 and 6 signed shorts, 8 unsigned
        // short, 12 int. Bytes 10 and 11 are not read.
        ret = new GlyphCache(readShort(sizeTable, i + 2), readShort(sizeTable, i +
            4), readShort(sizeTable, i + 6), readUnsignedShort(sizeTable, i + 8),
            charMap, glyphData, readInt(sizeTable, i + 12));
        sizedFonts.put(key, ret);
        return ret;
    }

    //
    // Raise an font invalid error.
    //
    private static final void invalidFont(String opt) throws IOException
    {
        throw new IOException("Invalid font - " + opt);
    }
    //
    // Helper methods for accessing the byte arrays
    //
    static final int readShort(byte[] data, int offset)
    {
        // Big-endian. The high byte keeps its sign, so the result ranges from -32768 to 32767.
        return (data[offset] << 8) | (data[offset + 1] & 0xff);
    }
    static final int readUnsignedShort(byte[] data, int offset)
    {
        // Masking drops the sign extension, giving 0 to 65535.
        return readShort(data, offset) & 0xffff;
    }
    static final int readInt(byte[] data, int offset)
    {
        // A big-endian 32-bit value built from two unsigned halves. If the top bit is set, the int
        // is negative.
        return (readUnsignedShort(data, offset) << 16) |
            readUnsignedShort(data, offset + 2);
    }
}
