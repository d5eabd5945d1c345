package RalriTia;

//
// A block parser for parsing a text block into a series of text blocks without
// any tag.
//

class BlockParser
{
    //
    // The parameters of the most recent block retrived from the parser
    //
    int valign;             // valign ("top", "center", "bottom", "baseline")
    int halign;             // halign ("left", "center", "right")
    int width;              // width
    int height;             // height
    int maxWidth;           // width before this line wraps
    int truncate;           // truncation width
    double angle;           // angle
    int bgColor;            // background color
    double lineSpacing;     // line spacing

    char breakType;         // '>' - the block ends without a break
                            // '\n' - the block ends with a '\n' or a <br> tag
                            // '<' - the block ends with a <block> tag
                            // 'i' - the block ends with an <img> tag

    String img;             // Image string - set if the block represents an image

    //
    // position is state variable - when the parser parse the text block, it will
    // advance the position.
    //
    private int position;

    //
    // The text block to parse
    //
    private String text;

    //
    // Constructor
    //
    BlockParser(String text) {
        // The defaults match what parseTag resets to: 5 is the code parseAlign gives for "left"
        // and 0 the one for "baseline".
        valign = 0;
        halign = 5;
        width = -1;
        height = -1;
        maxWidth = -1;
        truncate = -1;
        angle = 0.0;
        bgColor = Chart.Transparent;
        lineSpacing = 1;
        breakType = '>';
        img = null;
        this.text = text;
    }

    //
    // Go to the next block of text.
    //
    String nextSegment()
    {
        // The default break type
        breakType = '>';

        // The start and end of the block in the text
        int startPos = position;
        // Each call returns the text from the current position up to the next break, or null once
        // the text is used up. breakType records which break ended the segment. The break markup
        // itself is not part of the returned text.
        int endPos = position;

        //
        // Need to consider special treatment for HTML tags.
        //
        while ((null != text) && (text.length() > position))
        {
            //
            // Try to find the next "<*"
            //
            endPos = text.indexOf("<*", position);
            // An "<*" right after '<' is literal text and the search moves on, except when it sits
            // at the segment start.
            while (-1 != endPos)
            {
                // <*<* does not start a command
                if ((endPos == startPos) || (text.charAt(endPos - 1) != '<'))
                    break;

                // find the next tag.
                endPos = text.indexOf("<*", endPos + 2);
            }

            // -1 means ennd of string. Need to treat this the same as end of string.
            if (-1 == endPos)
                endPos = text.length();

            //
            // Find the next breaking point in terms of a newline ('\n').
            //
            position = text.indexOf('\n', position);
            if (-1 == position)
                position = text.length();

            //
            // If the position is at ed of the string, there is no more '<*' tag, no more '\n', and
            // all text (if any) before endPos is just normal text.
            //
            if ((text.length() == endPos) && (text.length() == position))
                break;

            //
            // If the next \n occurs before the '<*' (or if position is at the end of the string), we
            // have hit a '\n' break before a '<*' tag, so the block is terminated with a newline.
            //
            if (endPos >= position)
            {
                // The segment ends before the newline and the next one starts after it, so the
                // '\n' itself is dropped.
                endPos = position++;
                breakType = '\n';
                break;
            }

            //
            // Text appears after until the ending *> (or the end of the text if it is lacking *>).
            //
            position = text.indexOf("*>", endPos);
            // From here on, position is past the tag, so however the block ends, the next call
            // resumes after it.
            if (-1 == position)
                // Once the end of string is reached, treat it as the end of the last block.
                position = text.length();
            else
                // Position the parser to the character after *> to continue the parse the next block.
                position += 2;

            //
            // Skip to the beginnning of the tag name
            //
            int tagPos = MathUtil.skipBlanks(text, endPos + 2);
            // Only blanks follow "<*", so the rest of the text, including the "<*", is returned as
            // plain text.
            if (-1 == tagPos)
            {
                // nothing follows the "<*"
                endPos = text.length();
                position = endPos;
                break;
            }

            // A tag starting with '/' terminates the block
            if (text.charAt(tagPos) == '/')
            {
                // A closing tag ends the segment only when the '/' is followed by 'b', a blank,
                // '*' or nothing, and breakType stays '>'. Other closing tags fall through and are
                // kept as text.
                if ((text.length() <= tagPos + 1) || ("b \t*".indexOf(text.charAt(tagPos + 1)) != -1))
                    // </b> or </> or just </
                    break;
            }

            //
            // Handle the <br> and <block> command and (ignore other tags - treat them as normal text)
            //
            if (matchTag(tagPos, "br"))
            {
                // <br>
                breakType = '\n';
                break;
            }
            else if (matchTag(tagPos, "block"))
            {
                // <block>
                breakType = '<';

                // Parse the block attributes
                parseTag(tagPos, position);
                break;
            }
            else if (matchTag(tagPos, "img"))
            {
                // <img>
                breakType = 'i';

                // Parse the block attributes
                parseTag(tagPos, position);
                break;
            }
            else
                // unsupported command - treat as normal text. Resume searching after the position
                endPos = position;
        }

        //
        // Return the block
        //
        return ((text == null) || (startPos >= text.length())) ? null : text.substring(startPos, endPos);
    }

    //
    // Parse the tag attributes and save them in the object's state variables
    //
    private void parseTag(int startPos, int endPos)
    {
        //
        // Initialize the parameters
        //
        angle = 0;
        // Every attribute is reset first so that values from an earlier <block> or <img> tag never
        // carry over to this one.
        halign = 5;
        valign = 0;
        lineSpacing = 1;
        img = null;
        width = -1;
        height = -1;
        maxWidth = -1;
        truncate = -1;
        bgColor = Chart.Transparent;

        //
        // Terminate the slice before the ending "*>"
        //
        if ((endPos - startPos > 1) && (text.charAt(endPos - 2) == '*') && (text.charAt(endPos - 1) == '>'))
            endPos -= 2;

        //
        // Parse the parameters
        //
        String key;
        String val;
        // The slice begins at the tag name. Only the keys listed below are used; any others are
        // ignored. bgcolor is read as hexadecimal and the sizes as decimal.
        KeyValueParser p = new KeyValueParser(text.substring(startPos, endPos));

        while (p.next()) {
            key = p.getKey().trim();
            val = p.getValue();

            if (key.equalsIgnoreCase("halign"))
                halign = parseAlign(val);

            else if (key.equalsIgnoreCase("valign"))
                valign = parseAlign(val);

            else if (key.equalsIgnoreCase("angle"))
                angle = MathUtil.parseDoubleSafe(val);

            else if (key.equalsIgnoreCase("linespacing"))
                lineSpacing = MathUtil.parseDoubleSafe(val);

            else if (key.equalsIgnoreCase("img"))
                img = val;

            else if (key.equalsIgnoreCase("width"))
                width = MathUtil.parseInt(val, 10);

            else if (key.equalsIgnoreCase("height"))
                height = MathUtil.parseInt(val, 10);

            else if (key.equalsIgnoreCase("maxwidth"))
                maxWidth = MathUtil.parseInt(val, 10);

            else if (key.equalsIgnoreCase("truncate"))
                truncate = MathUtil.parseInt(val, 10);

            else if (key.equalsIgnoreCase("bgcolor"))
                bgColor = MathUtil.parseInt(val, 16);
        }

        // Without maxwidth, wrapping uses the given width; both stay -1 if neither is set.
        if (maxWidth == -1) maxWidth = width;
    }

    //
    // Match tag
    //
    private boolean matchTag(int pos, String tag) {
        // The match ignores case, and the name must end at the end of the text or at a blank, '*',
        // ',' or '='. So "<*brx*>" is not a <br>.
        return text.regionMatches(true, pos, tag, 0, tag.length()) && ((text.length() <= pos + tag.length()) ||
                                                                       (" \t*,=".indexOf(text.charAt(pos + tag.length())) != -1));
    }

    //
    // Starts with (ignoring case)
    //
    private boolean startsWithIgnoreCase(String a, String b) {
        return a.regionMatches(true, 0, b, 0, b.length());
    }

    //
    // Parse alignment
    //
    private int parseAlign(String a) {
        // Values match by prefix, so "topmost" reads as top. Anything unrecognized gives 0, the
        // same as baseline.
        if (startsWithIgnoreCase(a, "top")) return 1;
        else if (startsWithIgnoreCase(a, "bottom")) return 2;
        else if (startsWithIgnoreCase(a, "center")) return 3;
        else if (startsWithIgnoreCase(a, "middle")) return 3;
        else if (startsWithIgnoreCase(a, "abscenter")) return 4;
        else if (startsWithIgnoreCase(a, "absmiddle")) return 4;
        else if (startsWithIgnoreCase(a, "baseline")) return 0;
        else if (startsWithIgnoreCase(a, "left")) return 5;
        else if (startsWithIgnoreCase(a, "right")) return 6;
        else return 0;
    }
}
