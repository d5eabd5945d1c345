package RalriTia;

import java.io.IOException;

//
// FontFactory - Create font objects from various font sources.
//
class FontFactory
{
    /// <summary>
    /// True if current Java version is deemed to be older than 1.4.0. Depending on the Java version,
    /// different loading algorithms are used.
    /// </summary>
    static boolean javaBefore14 =
        System.getProperty("java.version").compareTo("1.4.0") < 0;

    /// <summary>
    /// True if current Java version is deemed to be older than 1.3.0.
    /// </summary>
    static boolean javaBefore13 =
        System.getProperty("java.version").compareTo("1.3.0") < 0;

    /// <summary>
    /// True if using Windows operating system. Depending on the operating system
    /// different loading algorithms are used.
    /// </summary>
    static boolean isWindows =
        System.getProperty("os.name").regionMatches(true, 0, "Windows", 0, 7);

    /// <summary>
    /// True if the Java version is older than 1.4.2 and the Java virtual machine vendor is IBM.
    /// </summary>
    static boolean isIbmOldJvm =
            (System.getProperty("java.version").compareTo("1.4.2") < 0) && (System.getProperty("java.vm.vendor") != null) &&
            System.getProperty("java.vm.vendor").startsWith("IBM");

    /// <summary>
    /// Determines if java fonts should be avoided. java fonts are deemed unstable or crashing if fontFailed is true.
    /// </summary>
    private static boolean fontFailed = false;

    /// <summary>
    /// The last time Java font loading is attempted. The fontFailed flag does not last for ever, but only for 30 seconds,
    /// after which time it resets to false.
    /// </summary>
    private static java.util.Date lastFailure = null;

    /// <summary>
    /// A Hashtable to temporary keep track of fonts loaded.
    /// </summary>
    private static java.util.Hashtable fontCache = new java.util.Hashtable();

    //
    // Load a font and return a description of the loading process.
    //
    static String describeFont(String fontName, int fontIndex, double size, double defaultSize,
        double angle)
    {
        StringBuffer t = new StringBuffer();
        resolveFont(fontName, fontIndex, size, defaultSize, angle, t);
        return t.toString();
    }

    //
    // Load a font.
    //
    static synchronized GlyphFactory loadFace(String fontName, int fontIndex, double size,
        double defaultSize, double angle)
    {
        //
        // Handle the case where a list of fonts are provided
        //
        if (fontName.indexOf(";") >= 0)
        {
            // A name containing ";" becomes a fallback list. The result is null if no font in the
            // list loads.
            MultiFontFace f = new MultiFontFace(fontName, fontIndex, size, defaultSize, angle);
            return f.hasFaces() ? f : null;
        }
        else
        {
            //
            // Load a single font
            //
            return resolveFont(fontName, fontIndex, size, defaultSize, angle, null);
        }
    }

    /// <summary>
    /// Resolves a font. It serves as the central place for font loading.
    /// </summary>
    private static GlyphFactory resolveFont(String fontName, int fontIndex, double size, double defaultSize, double angle,
        StringBuffer s)
    {
        GlyphFactory ret = null;

        // Java fonts stay avoided only until 30 seconds after the last failure. A null lastFailure
        // also clears the flag.
        if (fontFailed)
        {
            //
            // Reset the fontFailed flag after 30 seconds since the last failure
            //
            if ((lastFailure == null) || (Math.abs((new java.util.Date()).getTime() - lastFailure.getTime()) > 30000))
            {
                fontFailed = false;
            }
        }

        // True when a description is requested for the default font
        boolean inSelection = (s != null) && MathUtil.isEmpty(fontName);

        //
        // Use "Arial" if no font is specified
        //
        if (MathUtil.isEmpty(fontName))
            fontName = "Arial";
        else
            fontName = fontName.trim();

        //
        // Work out the point size. Use default size if the size is not specified.
        //
        double ptSize = (size > 0) ? size : defaultSize;
        // A size that is zero or negative, with no positive default, falls back to 8 points.
        if (ptSize <= 0)
            ptSize = 8;

        if (s != null)
            s.append("Trying to open font ").append(fontName).append(" at ").append(ptSize).append(" pts.");

        //
        // Write cache information for monitoring purposes
        //
        if ((s != null) && (fontIndex < 0))
        {
            s.append("\nCurrent font cache = ").append(InternalFontLoader.getCacheSize() + JavaFontLoader.countGlyphs() +
                " bytes, number of cached java.awt.Fonts = ").append(JavaFontLoader.countFonts()).append(".");
        }

        //
        // Check if the special "cd:" or "java:" prefix is appended to the font name. If so, the prefix is removed from
        // the font name, and the prefix will be used to determine which font system to use.
        //
        boolean forceRalriTia = false;
        boolean forceJava = false;

        // The prefix check ignores case, so "CD:" and "Java:" also work. The prefix is removed
        // before the name is used for loading or as a cache key.
        if (fontName.regionMatches(true, 0, "cd:", 0, 3))
        {
            fontName = fontName.substring(3).trim();
            forceRalriTia = true;
        }
        else if (fontName.regionMatches(true, 0, "java:", 0, 5))
        {
            fontName = fontName.substring(5).trim();
            forceJava = true;
        }

        //
        // Use the internal font system first if it is forced by the "cd:" prefix, or if Java fonts
        // have failed recently and no description is requested.
        //
        if (forceRalriTia || ((fontFailed) && (s == null)))
        {
            ret = loadInternalFont(fontName, ptSize, s);

            if (ret == null)
                ret = loadFallbackFont(fontName, ptSize, s);

            if (ret == null)
                ret = loadJavaFont(fontName, ptSize, s);
            else if (inSelection)
                loadJavaFont(fontName, ptSize, s);
        }
        //
        // Work out which font loading mechanism to use
        //
        else if (((javaBefore14) || (!isWindows) || isIbmOldJvm) && (!forceJava) &&
           (!fontCache.containsKey(fontName.toLowerCase() + ":" + ptSize)))
        {
            //
            // Prefer the internal font system on older Java versions, on non-Windows systems and on
            // older IBM virtual machines, unless Java fonts are forced or the font has been loaded
            // with Java fonts before.
            //

            ret = loadInternalFont(fontName, ptSize, s);

            if (ret == null)
                ret = loadJavaFont(fontName, ptSize, s);
            else if (inSelection)
                //
                // This is only executed when describing the default font
                //
                loadJavaFont(fontName, ptSize, s);

            if (ret == null)
                ret = loadFallbackFont(fontName, ptSize, s);
        }
        else
        {
            //
            // Use Java fonts first, and the internal font system if Java fonts cannot be used.
            //
            ret = loadJavaFont(fontName, ptSize, s);
            if (ret == null)
                ret = loadInternalFont(fontName, ptSize, s);

            if (ret == null)
                ret = loadFallbackFont(fontName, ptSize, s);
        }

        return ret;
    }

    /// <summary>
    /// Loads a RalriTia internal font
    /// </summary>
    private static GlyphFactory loadInternalFont(String fontName, double ptSize, StringBuffer s)
    {
        try
        {
            if (s != null)
                s.append("\nUsing RalriTia internal font system.");

            //
            // Use the internal font loading mechanism of RalriTia
            //
            return InternalFontLoader.openFont(fontName, ptSize, s);
        }
        catch(IOException e)
        {
            if (s != null)
                s.append("\n" + e.toString());
        }
        catch(Error e)
        {
            if (s != null)
                s.append("\n" + e.toString());
        }

        return null;
    }

    /// <summary>
    /// Loads a java.awt.Font
    /// </summary>
    private static GlyphFactory loadJavaFont(String fontName, double ptSize, StringBuffer s)
    {
        try
        {
            if (s != null)
                s.append("\nUsing Java font system (java.awt.Font).");

            //
            // Use the Java font loading mechanism
            //
            if (lastFailure == null)
                //
                // Test if Java font is working
                //
                java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

            //
            // If the font cannot be loaded properly, an error will be thrown.
            //
            GlyphFactory ret = JavaFontLoader.loadFont(fontName, ptSize, s);

            //
            // If we get here, Java font is working.
            //
            if (lastFailure == null)
                DrawArea.appendLicenseLog("The Java font system (java.awt.Font) is working.");

            //
            // Set "fontFailed = false" and update "lastFailure"
            //
            fontFailed = false;
            // lastFailure is also set on success. That way the probe and the log message happen
            // only once.
            lastFailure = new java.util.Date();

            // Only loads made without a description request go into the cache, so describeFont
            // never changes the loader choice.
            if (s == null)
                fontCache.put(fontName.toLowerCase() + ":" + ptSize, "");

            return ret;
        }
        catch (Error e)
        {
            if (s != null)
                s.append("\n" + e.toString());

            //
            // If an error occurs, Java font is not available.
            //
            if (lastFailure == null)
                DrawArea.appendLicenseLog("The Java font system (java.awt.Font) is not working (" + e.toString() + ") - using RalriTia internal font system");

            //
            // Set fontFailed to true so Java fonts are avoided until the retry period has passed.
            //
            fontFailed = true;
            // Clearing the cache makes later loads stop preferring Java fonts for names loaded
            // before.
            lastFailure = new java.util.Date();

            //
            // Clearout the font cache since it is useless with Java font not available
            //
            fontCache.clear();

            return null;
        }
    }

    /// <summary>
    /// Loads a RalriTia font
    /// </summary>
    private static GlyphFactory loadFallbackFont(String fontName, double ptSize, StringBuffer s)
    {
        try
        {
            if (s != null)
                s.append("\nUsing RalriTia internal font system as last resort.");

            //
            // Use the fallback font if it is not possible to load any other fonts.
            //
            return InternalFontLoader.openNearestFont(fontName, ptSize, s);
        }
        catch(IOException e)
        {
            if (s != null)
                s.append("\n" + e.toString());
        }
        catch(Error e)
        {
            if (s != null)
                s.append("\n" + e.toString());
        }

        return null;
    }

    /// <summary>
    /// An way to expose a logged version of the loadFace method.
    /// </summary>
    static GlyphFactory loadFaceLogged(String fontName, int fontIndex, double size, double defaultSize,
        double angle, StringBuffer s)
    {
        return resolveFont(fontName, fontIndex, size, defaultSize, angle, s);
    }

    //
    // A MultiFontFace is a font contains a list of real faces. When a glyph is requested,
    // the MultiFontFace will search through its list of real faces in order until
    // the glyph is found.
    //
    private static class MultiFontFace extends GlyphFactory
    {
        //
        // The font names in this group in the form
        //    font1;font2;font3
        //
        private String fontList;

        //
        // The current font index, size, default size and angle.
        //
        int fontIndex;
        double size;
        double defaultSize;
        double angle;

        //
        // All the real faces loaded so far
        //
        private java.util.Vector loadedFaces = new java.util.Vector();

        //
        // Constructor
        //
        MultiFontFace(String fontList, int fontIndex, double size, double defaultSize, double angle)
        {
            //
            // Use "Arial" if no font is specified.
            //
            if (MathUtil.isEmpty(fontList))
                fontList = "Arial";

            //
            // Init
            //
            this.fontList = fontList;
            this.fontIndex = fontIndex;
            this.size = size;
            this.defaultSize = defaultSize;
            this.angle = angle;

            //
            // Get the first available real face, and uses it to initialize the MultiFontFace.
            //
            GlyphFactory base = loadNextFace();
            // The metrics come from the first font that loads. If none loads, base is null and
            // the metrics are left unset.
            if (base != null)
            {
                ascent = base.ascent;
                descent = base.descent;
                advance = base.advance;
            }
        }

        //
        // Returns true if at least one real face has been loaded.
        //
        boolean hasFaces()
        {
            return (loadedFaces.size() > 0) ? true : false;
        }

        //
        // Get a glyph
        //
        BitmapBase getGlyph(char u, int style)
        {
            BitmapBase g;

            //
            // Cycle through all the real faces until the glyph is found
            //
            int i;
            for(i = 0; i < loadedFaces.size(); ++i)
            {
                g = ((GlyphFactory)loadedFaces.elementAt(i)).getGlyph(u, style);
                if (g != null)
                    return g;
            }

            //
            // If the glyph is not found, keep loading more real faces and perform
            // the same search until the glyph is found, or no more real faces available.
            // Note that if there is no more real faces available, loadNextFace() returns
            // null, and getGlyph() returns null to mean the character is not supported.
            //
            while (true)
            {
                // More faces are loaded only when a glyph is missing, so fonts later in the list
                // may never be opened.
                GlyphFactory g0 = loadNextFace();
                if (g0 == null)
                    return null;

                g = g0.getGlyph(u, style);
                if (g != null)
                    return g;
            }
        }

        //
        // Load the next available real face
        //
        private GlyphFactory loadNextFace()
        {
            //
            // Keep cycling until a real face is loaded, or returns null if
            // there is no more real faces.
            //
            while (true)
            {
                //
                // Get the next font in the list of fonts
                //
                if (MathUtil.isEmpty(fontList))
                    return null;

                int separator = fontList.indexOf(";");
                String font = (separator < 0) ? fontList : fontList.substring(0, separator);
                // Each call takes one name off the front of the list. A list ending in ";" leaves
                // an empty remainder, and the empty check then ends the search.
                fontList = (separator < 0) ? null : fontList.substring(separator + 1);

                //
                // Try to load the font
                //
                GlyphFactory face = FontFactory.loadFaceLogged(font, fontIndex, size, defaultSize,
                    angle, null);

                //
                // If loading succeeded, add it to the list of real faces.
                //
                if (face != null)
                {
                    loadedFaces.addElement(face);
                    return face;
                }
            }
        }
    }
}
