package RalriTia;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class JavaFontLoader extends GlyphFactory
{
    //
    // paths for searching TrueType fonts
    //
    private static Vector fontPaths;

    //
    // cache of fonts that have been successfully opened before
    //
    private static Hashtable fontCache;

    //
    // cache of fonts that cannot be opened
    //
    private static Hashtable failedFonts;

    //
    // class whose class loader is used to locate font resources
    //
    static Class referenceClass;

    //
    // Initializes the font paths information
    //
    static
    {
        //
        // A null entry stands for opening the font file name as given.
        //
        fontPaths = new Vector();
        // A null entry means the font name is opened as given, relative to the working directory,
        // before any library-path font directory is tried.
        fontPaths.add(null);

        //
        // Add the "fonts" subdirectory of each directory in "java.library.path".
        // Reading the system property may throw in restricted environments, so
        // exceptions are ignored.
        //
        String path = null;
        try
        {
            path = System.getProperty("java.library.path");
        }
        catch (Exception e)
        {
        }
        if (path != null)
        {
            StringTokenizer t = new StringTokenizer(path,
                System.getProperty("path.separator"));
            while (t.hasMoreTokens())
            {
                try
                {
                    File f = new File(t.nextToken(), "fonts");
                    // Only existing "fonts" directories are kept, so the file search later never
                    // opens a path under a missing directory.
                    if (f.isDirectory()) fontPaths.add(f);
                }
                catch (Exception e)
                {
                }
            }
        }

        fontCache = new Hashtable();
        failedFonts = new Hashtable();
    }

    //
    // Count number of glyphs in cache
    //
    static synchronized int countGlyphs()
    {
        int numpixels = 0;

        //
        // Enumerate all loaded fonts
        //
        Enumeration fontEnum = fontCache.elements();
        while (fontEnum.hasMoreElements())
        {
            JavaFontLoader font = (JavaFontLoader)fontEnum.nextElement();

            //
            // Enumerate all glyphs in each font
            //
            Enumeration glyphEnum = font.glyphCache.elements();
            while (glyphEnum.hasMoreElements())
            {
                BitmapBase glyph = (BitmapBase)glyphEnum.nextElement();
                if (glyph.pixels != null) numpixels += glyph.pixels.length;
            }
        }

        return numpixels;
    }

    //
    // Count number of fonts in cache
    //
    static synchronized int countFonts()
    {
        // Both successfully opened fonts and remembered failures or preloaded files count toward
        // the total.
        return fontCache.size() + failedFonts.size();
    }

    //
    // map aliased font names to the correct font names, while retaining the
    // style information.
    //
    private static FontSpec mapFontAlias(String fontName, int style, StringBuffer diagnostics)
    {
        FontSpec fs = new FontSpec(fontName, 0, style);
        String lc = fs.name.toLowerCase();

        if (lc.equals("arial.ttf")) { fs.setNameWithStyle("Arial", 0); }
        else if (lc.equals("arialbd.ttf")) { fs.setNameWithStyle("Arial", 1); }
        else if (lc.equals("ariali.ttf")) { fs.setNameWithStyle("Arial", 2); }
        else if (lc.equals("arialbi.ttf")) { fs.setNameWithStyle("Arial", 3); }
        else if (lc.equals("timesbi.ttf")) { fs.setNameWithStyle("Times New Roman", 3); }
        else if (lc.equals("timesbd.ttf")) { fs.setNameWithStyle("Times New Roman", 1); }
        else if (lc.equals("timesi.ttf")) { fs.setNameWithStyle("Times New Roman", 2); }
        else if (lc.equals("times.ttf")) { fs.setNameWithStyle("Times New Roman", 0); }
        else if (lc.equals("courbi.ttf")) { fs.setNameWithStyle("Courier New", 3); }
        else if (lc.equals("courbd.ttf")) { fs.setNameWithStyle("Courier New", 1); }
        else if (lc.equals("couri.ttf")) { fs.setNameWithStyle("Courier New", 2); }
        else if (lc.equals("cour.ttf")) { fs.setNameWithStyle("Courier New", 0); }

        // This is a reference comparison. It is true only when a mapping rule replaced the name,
        // since unmapped names keep the original string object.
        if ((diagnostics != null) && (fontName != fs.name))
            diagnostics.append(new StringBuffer("\nFont ").append(fontName).append(" is mapped to ").
                append(fs.toString()).append(".").toString());

        return fs;
    }

    //
    // Create the font. {diagnostics} is null for normal drawing, where performance is critical, and
    // as such is optimized. If {diagnostics} is not null (as in font diagnostic mode), performance
    // is less important, and as such font caching is disabled.
    //
    static synchronized GlyphFactory loadFont(String fontName, double fontSize, StringBuffer diagnostics)
    {
        //
        // On Windows, map TrueType file names to font names first.
        //
        FontSpec fs = FontFactory.isWindows ?
            mapFontAlias(fontName, Font.PLAIN, diagnostics) :
            new FontSpec(fontName, Font.PLAIN, 0);

        //
        // We see if the font has already been opened before. If it has, *and* the
        // diagnostics flag is null, we just return back the cached font. If the font is
        // not cached (or if the diagnostics flag is not null), we need to check if it
        // is a file name.
        //
        int dpi = (int)Math.round(fontSize * 96 / 72.0);
        String key = new StringBuffer(String.valueOf(fs.name)).append(":").append(fs.style).append(":").
            append(dpi).toString(); // for caching the font
        if (diagnostics == null)
        {
            GlyphFactory font = (GlyphFactory)fontCache.get(key);
            if (font != null) return font;
        }

        //
        // If the font name looks like a file name (ie. ".ttf"/".ttc" suffix), assume its a
        // TrueType file, and we try to open it. Otherwise, we skip that step and go straight
        // to the AWT font.
        //
        // Note: TrueType files are only tried if the Java version supports them.
        //
        boolean isTrueTypeFile = !FontFactory.javaBefore13 &&
            ((fs.name.regionMatches(true, fs.name.length() - 4, ".ttf", 0, 4)) ||
                (fs.name.regionMatches(true, fs.name.length() - 4, ".ttc", 0, 4)));

        //
        // If the font appears to be a TrueType file, and we haven't successfully opened the
        // file before, we will try to open the file. If it has failed before, the
        // failedFonts cache will contain the font name with a timestamp. In this case, we try
        // to open it only if the last attempt was a while ago (30ms is used here)
        //
        if (isTrueTypeFile && (diagnostics == null))
        {
            // failedFonts holds two kinds of value for a file name. A Font means the file was
            // parsed before and can be re-derived at any size. A Long is the time of the last
            // failed attempt.
            Object oldAttempt = failedFonts.get(fs.name);
            if (oldAttempt != null)
            {
                if (oldAttempt instanceof Font)
                {
                    //
                    // This is a preloaded font. Build the font using this preloaded font. Ensure
                    // it is in fontCache.
                    //
                    JavaFontLoader font = new JavaFontLoader(((Font)oldAttempt).deriveFont(fs.style, dpi));
                    fontCache.put(key, font);
                    return font;
                }

                //
                // has it been more than 30ms since the last try?
                //
                isTrueTypeFile = Math.abs(System.currentTimeMillis() - ((Long)oldAttempt).longValue()) > 30;
            }
        }

        //
        // If we have a .ttf/.ttc file, use Font.createFont to open it.
        //
        if (isTrueTypeFile)
        {
            //
            // We haven't been able to open the file yet. So we search all places we
            // know and try to get a file stream first, then pass it to Font.createFont
            //
            if (diagnostics != null) diagnostics.append(new StringBuffer("\nFont ").append(fs.name).
                append(" looks like a TTF file name - search and open it.").toString());

            FileInputStream fs2 = null;
            InputStream in = null;

            //
            // First try the class loader.
            //
            Class cls = referenceClass;
            if (cls == null)
            {
                try
                {
                    // The resource lookup is anchored on this library's own class loader, so fonts
                    // packaged beside the library are found.
                    cls = Class.forName("RalriTia.DrawArea");
                }
                catch (ClassNotFoundException e1)
                {
                    throw new NoClassDefFoundError(e1.getMessage());
                }
                referenceClass = cls;
            }
            in = cls.getClassLoader().getResourceAsStream(fs.name);
            if ((in != null) && (diagnostics != null))
                diagnostics.append(new StringBuffer("\nClass loader successfully located ").
                    append(fs.name).append(".").toString());

            if (in == null)
            {
                cls = referenceClass;
                if (cls == null)
                {
                    try
                    {
                        cls = Class.forName("RalriTia.DrawArea");
                    }
                    catch (ClassNotFoundException e1)
                    {
                        throw new NoClassDefFoundError(e1.getMessage());
                    }
                    referenceClass = cls;
                }
                in = cls.getClassLoader().getResourceAsStream(
                    new StringBuffer("fonts/").append(fs.name).toString());
                if ((in != null) && (diagnostics != null))
                    diagnostics.append(new StringBuffer("\nClass loader successfully located fonts/").
                        append(fs.name).append(".").toString());
            }

            if (in == null)
            {
                if (diagnostics != null) diagnostics.append(new StringBuffer("\nClass loader cannot locate ").
                    append(fs.name).append(" or fonts/").append(fs.name).append(".").toString());

                //
                // If we still cannot open the file, build a list of possible file names
                // and try to open the file using FileInputStream.
                //
                for (int i = 0; i < fontPaths.size(); ++i)
                {
                    try
                    {
                        //
                        // Open the file as a regular file.
                        //
                        File dir = (File)fontPaths.elementAt(i);
                        File f = (dir == null) ? new File(fs.name) : new File(dir, fs.name);
                        // The first path that opens wins, and the loop stops there. Each failed
                        // path adds its exception text only in diagnostic mode.
                        fs2 = new FileInputStream(f);
                        in = new BufferedInputStream(fs2);
                        if (diagnostics != null) diagnostics.append(new StringBuffer("\nFont located in ").
                            append(f.getAbsolutePath()).append(".").toString());
                        break;
                    }
                    catch (Exception e)
                    {
                        if (diagnostics != null)
                            diagnostics.append(new StringBuffer("\n").append(e.toString()).toString());
                    }
                }
            }

            if (in == null)
            {
                if (diagnostics != null) diagnostics.append(new StringBuffer("\nCannot open ").
                    append(fs.name).append(" using all paths - try java.awt.Font directly").toString());

                //
                // Cannot open the TrueType file. Add it to the failedFonts cache with the
                // current timestamp. We will try again later if it is a while later. (This
                // way, if the file has been added later, we will be able to open it later).
                //
                failedFonts.put(fs.name, new Long(System.currentTimeMillis()));
            }
            else
            {
                //
                // We have a file stream - parse it with java.awt.Font to create the font
                //
                try
                {
                    Font javaFontRef = Font.createFont(Font.TRUETYPE_FONT, in);
                    JavaFontLoader font = new JavaFontLoader(javaFontRef.deriveFont(fs.style, dpi));
                    if (diagnostics != null) diagnostics.append(new StringBuffer("\nFont ").
                        append(fs.name).append(" successfully opened as ").append(font.font.toString()).
                        toString());
                    else
                    {
                        //
                        // Remember the loaded font so that other sizes can be derived from it.
                        //
                        failedFonts.put(fs.name, javaFontRef);

                        //
                        // Cache the font under "fontname:style:size".
                        //
                        fontCache.put(key, font);
                    }

                    //
                    // Close the file streams to free up file handles
                    //
                    try
                    {
                        in.close();
                        if (fs2 != null) fs2.close();
                    }
                    catch (IOException e)
                    {
                    }
                    return font;
                }
                catch (Exception e)
                {
                    if (diagnostics != null) diagnostics.append(new StringBuffer("\nError loading font file (").
                        append(e.toString()).append(").").toString());

                    //
                    // Cannot open the TrueType file. Add it to the failedFonts cache with the
                    // current timestamp. We will try again later if it is a while later. (This
                    // way, if the file has been added later, we will be able to open it later).
                    //
                    failedFonts.put(fs.name, new Long(System.currentTimeMillis()));
                }

                //
                // Close the file streams to free up file handles
                //
                try
                {
                    in.close();
                    if (fs2 != null) fs2.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        //
        // If we reach here, it means we have failed to locate the file as a local TrueType
        // file. So we now resort to using the font name directly. On non-Windows systems,
        // the font name mapping is applied here.
        //
        if (!FontFactory.isWindows)
            fs = mapFontAlias(fs.name, fs.style, diagnostics);

        // The key is rebuilt because fs may have been remapped. A mapped name can hit a cache
        // entry made by another alias.
        key = new StringBuffer(String.valueOf(fs.name)).append(":").append(fs.style).append(":").append(dpi).toString(); // for caching the font
        if (diagnostics == null)
        {
            GlyphFactory font = (GlyphFactory)fontCache.get(key);
            if (font != null) return font;
        }

        // In diagnostic mode the font is built fresh and never cached, so each diagnostic call
        // reports a real load.
        JavaFontLoader font = new JavaFontLoader(new Font(fs.name, fs.style, dpi));
        if (diagnostics != null)
            diagnostics.append(new StringBuffer("\nFont ").append(fs.name).append(" successfully opened as ").
                append(font.font.toString()).toString());
        else
            fontCache.put(key, font);
        return font;
    }

    //
    // whether to embolden the font or not
    //
    private boolean bold;

    //
    // font information (using AWT native font)
    //
    private Font font;
    private FontMetrics metrics;
    private int maxAscent;
    private int maxHeight;

    //
    // Cache of the glyphs in this font. The cache key consist of the character code
    // with the most significant bit indicate whether the font is bolded.
    //
    private Hashtable glyphCache = new Hashtable();

    //
    // private constructor - only to be instantiated by loadFont().
    //
    private JavaFontLoader(Font f)
    {
        font = f;
        // A 1x1 gray image supplies a Graphics only to obtain FontMetrics, since no screen is
        // needed.
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).createGraphics().getFontMetrics(f);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
        advance = metrics.getHeight();
        maxAscent = metrics.getMaxAscent();
        // The cell height covers both the font's max extent and the ascent difference plus line
        // height, whichever is larger.
        maxHeight = Math.max(metrics.getMaxDescent() + maxAscent, Math.abs(maxAscent - ascent) + advance);

        //
        // Embolden large fonts, and bold fonts above a minimum size.
        //
        int fontSize = (int)Math.round(f.getSize() * 72.0 / 96.0);
        bold = (fontSize >= 15) || (f.isBold() && (fontSize >= (FontFactory.javaBefore14 ? 10 : 8)));

        //
        // Above the minimum size, also treat fonts whose names contain a bold
        // keyword as bold.
        //
        if (!bold && (fontSize >= (FontFactory.javaBefore14 ? 10 : 8)))
        {
            // A trailing space is appended so keywords at the end of the name still match the "
            // bold " style patterns.
            final String s = new StringBuffer(f.getFontName().toLowerCase()).append(" ").toString();
            bold = (s.indexOf(" bold ") != -1) || (s.indexOf(".bold ") != -1) ||
                (s.indexOf(".bolditalic ") != -1) || (s.indexOf(" bold-") != -1) ||
                (s.indexOf(" demibold ") != -1);
        }
    }

    //
    // obtain the requested glyph. Will retrieve from the glyph cache if it is already available.
    //
    synchronized BitmapBase getGlyph(char character, int boldState)
    {
        //
        // Determine whether to use bold or non-bold
        //
        boolean isEmboldened;
        switch (boldState)
        {
        case Font.PLAIN:
            isEmboldened = false;
            break;

        case Font.BOLD:
            isEmboldened = true;
            break;

        default:
            isEmboldened = bold;
            break;
        }

        //
        // see if we already cached this glyph
        //
        Integer cacheKey = new Integer(((int)character & 0x0000FFFF) | (isEmboldened ? 0x80000000 : 0));
        BitmapBase cachedGlyph = (BitmapBase)glyphCache.get(cacheKey);
        if (cachedGlyph != null) return cachedGlyph;

        try
        {
            // Character 0 is always rendered, even when the font reports it cannot display it.
            if (!font.canDisplay(character) && (character != 0)) return null;

            //
            // Create a GlyphBitmap from the GlyphVector generated by AWT. The
            // emboldening flag is passed as the anti-alias flag of the render context.
            //
            GlyphBitmap result = new GlyphBitmap(font.createGlyphVector(new FontRenderContext(null,
                isEmboldened, false), new char[]{character}), metrics.charWidth(character),
                advance, maxAscent, maxHeight, character);

            //
            // cache and return the glyph
            //
            glyphCache.put(cacheKey, result);
            return result;
        }
        catch (Error e)
        {
            //
            // The font that triggers the error is treated as broken, and is removed
            // from the font cache.
            //
            Collection fonts = fontCache.values();
            while (fonts.remove(this));
            return null;
        }
    }
}
