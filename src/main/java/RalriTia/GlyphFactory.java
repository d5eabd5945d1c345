package RalriTia;

//
// A GlyphFactory provides the glyphs of a font.
//
abstract class GlyphFactory
{
    //
    // Get the glyph for a specified Unicode character.
    //
    // @param unicode the Unicode code point of the character.
    // @param size the font size in pixels.
    // @return the glyph.
    //
    abstract BitmapBase getGlyph(char unicode, int size);

    //
    // The ascent/descent of the glyphs in pixels.
    //
    int ascent, descent;

    //
    // The default advance between the start points of 2 characters.
    //
    int advance;
}
