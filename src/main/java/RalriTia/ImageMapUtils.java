package RalriTia;

//
// This class contains static helper functions - it only has package level
// visibility.
//
class ImageMapUtils
{
    //
    // Append a query parameter to a URL string
    //
    static String appendQuery(String url, String query)
    {
        // An empty url gives "" rather than null.
        if (MathUtil.isEmpty(url)) return "";

        // Handle '{queryParam}' substitution in the url string
        if (url.indexOf("{queryParam}") != -1)
        {
            // The result of this replace is not used, so the query is
            // substituted unchanged.
            if (query != null) query.replace('&', '\u001E');
            // With a "{queryParam}" placeholder the query is inserted as given, with no '?' or '&'
            // added. A null query removes the placeholder.
            return replaceAll(url, "{queryParam}", query);
        }

        // No effect if the query string is null, empty or " "
        if (MathUtil.isEmpty(query) || query.equals(" ")) return url;
        
        StringBuffer s = new StringBuffer(url);

        // A '?' is required for the first query parameter, otherwise '&'
        // should be used. However, if the query string already starts with
        // '?' or '&', then this is not necessary.
        char firstChar = query.charAt(0);
        // For example, "a.png?x=1" with "y=2" gives "a.png?x=1&y=2", and "a.png" with "y=2" gives
        // "a.png?y=2".
        if ((firstChar != '?') && (firstChar != '&'))
            s.append((url.indexOf('?') != -1) ? '&' : '?');

        // Append the query string
        s.append(query);
        return s.toString(); 
    }

    static String replaceDefault(String url, String defaultToolTip)
    {
        // An empty url falls back to the default tool tip itself.
        if (MathUtil.isEmpty(url)) return defaultToolTip;

        // '{default}' is replaced by the default tool tip
        return replaceAll(url, "{default}", defaultToolTip);
    }

    static String replaceAll(String str, String s1, String s2)
    {
        if (str == null) return str;

        if (s2 == null) s2 = "";
        for (int i = 0; i < str.length(); )
        {
            int j = str.indexOf(s1, i);
            if (j == -1) break;

            str = new StringBuffer(str).replace(j, j + s1.length(), s2).toString();
            // Scanning resumes after the inserted text, so a replacement that contains s1 is not
            // expanded again.
            i = j + s2.length();
        }

        return str;
    }

    //
    // Compute the coordinates needed to describe a sector. The return value
    // is an array suitable for use in the coords parameter in the <area>
    // tag.
    //
    static int [] computeArcPoints(double r1, double r2, double r3, double r4, double angle1, 
        double angle3)
    {
        final double RESOLUTION = 0.5235987755982988;       // PI / 6 = 30 degrees
        final double EXPAND = 1.035;

        // Add 3.5% margin (in radius) for the coordinates.
        r1 *= EXPAND;
        r2 *= EXPAND;
        r3 *= EXPAND;
        r4 *= EXPAND;

        // Make angle3 >= angle1
        if (angle3 < angle1) angle3 += Math.PI * 2.0;

        // Just return null if no area (angle3 == angle1)
        if (angle1 == angle3) return null;

        // The number of 30 degree steps needed to cover the arc
        int numincrements = (int)Math.max(1D, Math.ceil((angle3 - angle1) / RESOLUTION - 0.05D));

        // Allocate the array of correct size
        int [] r;
        // With both inner radii positive the result is a ring: outer points fill the front half
        // and inner points fill the back half in reverse, which closes the polygon. Otherwise it
        // is a sector ending at (0, 0).
        if ((r3 > 0) && (r4 > 0))
              r = new int[(numincrements + 1) * 4];
        else
        {  
            // If it is a sector, add the centre as the last point.
            r = new int[(numincrements + 1) * 2 + 2];
            r[r.length - 2] = 0;
            r[r.length - 1] = 0;
        }

        // Now generate the coordinates...
        for (int i = 0; i <= numincrements; ++i)
        {
            double angle = angle1 + RESOLUTION * i;

            // Adjust the last sector to make sure it ends exactly at angle3.
            if (angle > angle3) angle = angle3;

            int j = i * 2;
            double dSin = Math.sin(angle);
            double dCos = Math.cos(angle);

            // Angles run clockwise from the top with y growing downward, so 0 maps to (0, -r2) and
            // PI/2 maps to (r1, 0). Points are relative to the centre; appendCoords adds the
            // offset.
            r[j] = (int)Math.round(r1 * dSin);
            r[j + 1] = -(int)Math.round(r2 * dCos);

            if ((r3 > 0) && (r4 > 0))
            {
                // need to draw the inner arc - do it in reverse order
                r[r.length - 2 - j] = (int)Math.round(r3 * dSin);
                // With 3 steps and length 16, the inner point of step 0 goes to indices 14 and 15.
                r[r.length - 1 - j] = -(int)Math.round(r4 * dCos);
            }
        }

        return r;
    }

    //
    // Determines if an array of coordinates is non-empty.
    //
    private static boolean hasCoords(int[] coords)
    {
        // Fewer than 3 values, or only zeros, means there is no area to write.
        if ((coords == null) || (3 > coords.length)) return false;

        int i;
        for (i = 0; (i < coords.length) && (0 == coords[i]); ++i) ;

        if (i == coords.length) return false;

        return true;
    }

    //
    // Append the coords (and the shape) attribute
    //
    static boolean appendCoords(StringBuffer s, int[] coords, int x, int y)
    {
        if (!hasCoords(coords)) return false;

        // The 3 values are centre x, centre y and radius, and only the centre is offset.
        if (3 == coords.length)
        {
            // A circle
            s.append("shape=\"circle\" coords=\"");
            s.append(coords[0] + x);
            s.append(',');
            s.append(coords[1] + y);
            s.append(',');
            s.append(coords[2]);
            s.append('"');

            return true;
        }

        if (4 == coords.length)
        {
            // A rectangle
            s.append("shape=\"rect\" coords=\"");
            // Corners are sorted so that the left-top corner comes first, whatever order they were
            // given in.
            s.append(Math.min(coords[0], coords[2]) + x);
            s.append(',');
            s.append(Math.min(coords[1], coords[3]) + y);
            s.append(',');
            s.append(Math.max(coords[0], coords[2]) + x);
            s.append(',');
            s.append(Math.max(coords[1], coords[3]) + y);
            s.append('"');

            return true;
        }

        // polygon
        s.append("shape=\"poly\" coords=\"");
        for (int i = 0; i < coords.length; i += 2)
        {
            s.append(coords[i] + x);
            s.append(',');
            s.append(coords[i + 1] + y);
            s.append(',');
        }
        s.deleteCharAt(s.length() - 1);
        s.append('"');

        return true;
    }

    static String coordsToString(int[] coords, int x, int y)
    {
        if (!hasCoords(coords)) return null;

        StringBuffer s = new StringBuffer();
        appendCoords(s, coords, x, y);

        return s.toString();
    }

    /**
     * The title is appended verbatim after a space, and the href is quoted but not escaped. Each
     * is skipped when null or empty.
     */
    private static void appendTitleAndHref(StringBuffer s, String href, 
        String title)
    {
        // The title, if specified
        if ((null != title) && (title.length() > 0))
            s.append(' ').append(title);

        // The href, if specified
        if ((null != href) && (href.length() > 0))
            s.append(" href=\"").append(href).append('"');

        // End the tag
        s.append(">\n");
    }

    //
    // Write a area tag
    //
    static void appendAreaStart(StringBuffer s, String coord, String href, 
        String title)
    {
        // Write the tag attributes
        s.append("<area ").append(coord);
        appendTitleAndHref(s, href, title);
    }

    //
    // Write a area tag
    //
    static void appendArea(StringBuffer s, int[] coords, int x, int y, 
        String href, String title)
    {
        if (!hasCoords(coords)) return;

        // Start the tag
        s.append("<area ");

        // Write the coordinates
        appendCoords(s, coords, x, y);

        // Write the title and href attributes
        appendTitleAndHref(s, href, title);
    }

    //
    // Parse a number at the end of a string
    //
    static int parseSuffixNumber(String str, String base)
    {
        // str must starts with base
        if (!str.startsWith(base)) return - 2;

        // remaining string must not be empty
        if (str.length() <= base.length()) return - 1;

        // parse the number that follows. all characters must be digits.
        int number = 0;
        // Returns -2 when str lacks the prefix, and -1 when the rest is empty or contains a
        // non-digit. For example, ("layer12", "layer") gives 12.
        for (int i = base.length(); i < str.length(); ++i)
        {
            char ch = str.charAt(i);
            if ((ch < '0') || (ch > '9')) return - 1;
            number = number * 10 + (ch - '0');
        }

        return number;
    }

    //
    // Normalize an angle to within 0 to 2 PI.
    //
    static double normalizeAngle(double a)
    {
        return MathUtil.floatMod(a, Math.PI * 2);
    }

    //
    // The bisecting angle of 2 angles
    //
    static double midAngle(double a1, double a2)
    {
        // When a2 is not past a1 the arc wraps, so the plain average points the opposite way and
        // PI is added. From 340 to 20 degrees this gives 0 degrees.
        return (a2 > a1) ? (a1 + a2) / 2 : normalizeAngle((a1 + a2) / 2 + Math.PI);
    }

    //
    // Determines if angle a2 is reached before angle a3 when going from a1 in
    // the positive direction
    //
    static boolean isAngleNearer(double a1, double a2, double a3)
    {
        // normalize the angles first
        double 
            dist2 = normalizeAngle(a2 - a1),
            dist3 = normalizeAngle(a3 - a1);

        // For example, from a1 = 350 degrees, 10 degrees is 20 away and 340 degrees is 350 away,
        // so 10 degrees is nearer.
        return dist2 < dist3;
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Date range checks
    //
    ///////////////////////////////////////////////////////////////////

    private static final double minDate = new DateTime(1800, 1, 1).toSeconds();
    /**
     * The bounds are computed once when the class loads, in the seconds returned by toSeconds.
     */
    private static final double maxDate = new DateTime(2200, 1, 1).toSeconds();

    //
    // Check if a value is a valid date
    //
    static boolean isDateInRange(double v)
    {
        return MathUtil.isBetweenDouble(minDate, v, maxDate);
    }
}
