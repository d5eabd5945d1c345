package RalriTia;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

//
// GlyphCache - A cache of compressed glyphs of one font, created on demand in the
// regular and bold styles.
//
class GlyphCache extends GlyphFactory
{
    //
    // Constructor.
    //
    GlyphCache(int ascent, int descent, int advance, int weight, char[] charCodes,
        byte[] glyphData, int offset)
    {
        // The cache keeps glyphData without copying; glyph offsets are read relative to offset.
        this.ascent = ascent;
        this.descent = descent;
        this.advance = advance;
        this.weight = weight;
        this.charCodes = charCodes;
        this.data = glyphData;
        this.dataOffset = offset;
    }

    //
    // The attributes of the font.
    //
    private int weight;					// the "boldness" of the font
    /**
     * Must be sorted ascending, because getGlyph binary-searches it, and must be non-empty for the
     * null-character fallback.
     */
    private char[] charCodes;				// the character codes of the glyphs

    //
    // the compressed glyph data
    //
    private byte[] data;
    private int dataOffset;

    //
    // Used to maintain a list of glyphs created from this factory.
    //
    private Hashtable glyphs = new Hashtable();
    
    //
    // Get a glyph object for the given character code and style.
    //
    synchronized BitmapBase getGlyph(char ch, int style)
    {
        //
        // Determine if the glyphs need to be bold (0 = regular, 1 = bold, otherwise use
        // the font weight)
        //
        boolean bold = false;
        // Style 1 forces bold, 0 forces regular, and any other value is bold only when weight
        // exceeds 1.
        switch (style)
        {
        case 1:
            bold = true;
            break;
        case 0:
            bold = false;
            break;
        default:
            bold = weight > 1;
            break;
        }

        //
        // Find the index to the given character code using binary search
        //
        int charIndex = Arrays.binarySearch(charCodes, ch);

        // Unknown characters other than the null character have no glyph.
        if ((charIndex < 0) && (ch != 0)) return null;

        // Undefined character uses the first character code
        if (charIndex < 0)
        {
            // Only the null character reaches here; it is drawn with the glyph of the first code.
            ch = charCodes[0];
            charIndex = 0;
        }

        //
        // See if it is already cached. If so, return the cached one. Otherwise, create it.
        // 
        // The hash key consists of the character code, and the highest bit represents whether it
        // is the bold version or not.
        //
        Integer cacheKey = new Integer(((int)ch & 0xffff) | (bold ? 0x80000000 : 0));

        // Return cached entry
        CompressedGlyph glyph = (CompressedGlyph)(glyphs.get(cacheKey));
        // The key holds the 16-bit char code in the low bits and bold in the sign bit, so regular
        // and bold versions are cached separately.
        if (glyph != null) 
            return glyph;
        else
        {
            //
            // Lazy create - found the glyph. Create it.
            // 

            // Find the data offset
            int offset = 0;
            // Bit 0 of the header short picks 16-bit or 32-bit offsets. In the 16-bit case with 10
            // codes and charIndex 3, the entry is read at dataOffset + 8, and the glyph starts at
            // dataOffset + 22 plus that entry.
            if ((InternalFontLoader.readUnsignedShort(data, dataOffset) & 1) == 0)
            {
                // Normal format - 16-bit pointers
                offset = dataOffset + 2 + (2 * charCodes.length) + 
                    InternalFontLoader.readUnsignedShort(data,
                         dataOffset + 2 + (2 * charIndex));
            }
            else
            {
                // Long format - 32-bit pointers
                offset = dataOffset + 2 + (4 * charCodes.length) + 
                    InternalFontLoader.readInt(data, dataOffset + 2 + (4 * charIndex));
            }

            // Create the glyph
            CompressedGlyph retval = new CompressedGlyph(this, ch, data, offset, advance,
                weight, bold);
            // The method is synchronized, so concurrent callers never build two instances for one
            // key.
            glyphs.put(cacheKey, retval);
            return retval;
        }
    }

    //
    // Get total size of all glyphs.
    //
    synchronized int getByteSize()
    {
        // Counts only glyphs whose pixel array exists, in bytes of that array.
        int ret = 0;
        for (Enumeration i = glyphs.elements(); i.hasMoreElements(); )
        {
            BitmapBase glyph = (BitmapBase)(i.nextElement());
            if (glyph.pixels != null)
                ret += glyph.pixels.length;
        }
        return ret;
    }
}
