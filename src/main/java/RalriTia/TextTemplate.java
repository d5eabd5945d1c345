package RalriTia;

class TextTemplate
{  

    TextTemplate(String text, int flags)
    {
        template = ((text == null) ? "" : text);
        this.flags = flags;
        tagStart = tagEnd = 0;

        // CDML is enabled if escape_html or escape_url is on
        this.cdmlEnabled = ((flags & 1) != 0) || ((flags & 2) != 0);

        // If the text starts with "javascript:", use HTML escaping instead of URL escaping
        if (((flags & 2) != 0) && (template.length() >= 11))
            if (template.substring(0, 11).equalsIgnoreCase("javascript:"))
                this.flags = (flags & ~2) | 1;
    }

    //
    // Find the next ampersand character "&" from a position.
    //
    private int findAmpersandFrom(int position)
    {
        // A tag in the form "&keyword&" is assumed only if there is a second '&', and there isn't
        // any '{' character between the two '&' characters.
        int pos1 = template.indexOf('&', position);
        // A '&' in the last position cannot start a tag. "a&b&c" yields 1, and "&x{y}&" yields -1
        // because a '{' lies between the two '&' characters.
        if ((pos1 == -1) || (pos1 + 1 >= template.length())) return -1;
        int pos2 = template.indexOf('&', pos1 + 1);
        if (pos2 == -1)
            return -1;
        int pos3 = template.indexOf('{', pos1 + 1);
        if ((pos3 == -1) || (pos3 >= pos2))
            return pos1;
        else
            return -1;
    }

    //
    // Searches for the next tag, starting from tagEnd. On return, tagStart is the start of the tag
    // and tagEnd is the position after the tag, or -1 if the tag reaches the end of the template.
    //
    private String nextTag()
    {
        // No more tags if tagEnd == -1
        if (tagEnd == -1) return null;

        // Loop to find next tag with content
        while (true)
        {
            // Locate the next '{' character.
            tagStart = template.indexOf('{', tagEnd);

            // In auto-encode mode, "&keyword&" sequences are also treated as tags.
            if ((flags & 4) != 0)
            {
                if (tagStart == -1)
                {
                    // No more '{' - use the next '&'
                    tagStart = findAmpersandFrom(tagEnd);
                }

                else
                {
                    // Find both '{' and '&', and use the one that comes first.
                    int ampersand = findAmpersandFrom(tagEnd);
                    if (ampersand != -1)
                        tagStart = Math.min(tagStart, ampersand);
                }
            }

            // If no more tag start or it is the last character, there are no more legal tags.
            // We just treat the remaining text after tagEnd as text in the template.
            if ((tagStart == -1) || (tagStart >= template.length() - 1)) 
            {
                // A start marker in the last position cannot hold a tag, so the rest stays literal
                // text.
                tagEnd = -1;
                return null;
            }

            // Check if the tag start is followed by '=' (with any space in between).
            int i = MathUtil.skipBlanks(template, tagStart + 1);
            if ((i != -1) && (template.charAt(i) == '='))
            {
                // This is in the form "{=expression|format}", which is left in the template.
                
                // Remove the space in between if any.
                if (i != tagStart + 1)
                {
                    // "{ =x}" becomes "{= x}", so substitute, which looks for "{=", still finds
                    // it.
                    StringBuffer s = new StringBuffer(template);
                    s.setCharAt(tagStart + 1, '=');
                    s.setCharAt(i, ' ');
                    template = s.toString();
                }

                // We don't do anything and just skip the tag
                tagEnd = tagStart + 1;
                // Scanning resumes just after the '{', leaving the expression for substitute.
                continue;
            }

            // The end marker is '}' for '{keyword}', and '&' for '&keyword&'
            char endMarker = template.charAt(tagStart);
            endMarker = (endMarker == '{') ? '}' : '&';

            // Locate the end marker
            tagEnd = template.indexOf(endMarker, tagStart + 1);
            // An unterminated tag ends scanning. This call and every later one return null.
            if (tagEnd == -1) return null;

            // Locate the separator between the key word and the format argument. It is the '|'
            // character. If there is no '|' character, assume it is part of the key word. The
            // format argument is then empty.
            i = template.indexOf('|', tagStart);
            // The search starts at tagStart, and a '|' beyond the end marker is ignored. "{key}"
            // and "{key|}" both leave tagArgument null.
            if ((i == -1) || (i > tagEnd)) i = tagEnd;

            // Extract the format argument
            if (tagEnd > i + 1)
                this.tagArgument = template.substring(i + 1, tagEnd);
            else
                this.tagArgument = null;

            // Move tagEnd past the end marker, or set it to -1 if the end marker is the last
            // character.
            if (tagEnd >= template.length() - 1)
                tagEnd = -1;
            else
                ++tagEnd;

            // Return the string in between the start and separator as the key word. There is a key
            // word only if there are content characters between the start and separator markers.
            return (i > tagStart + 1) ? template.substring(tagStart + 1, i) : null;
        }
    }

    private String escapeChars(String text, String specialChars, boolean percentEncode)
    {
        // Text without special characters is returned as the same object. HTML mode writes decimal
        // entities, so '<' gives &#60;.
        int i = MathUtil.indexOfAny(text, 0, specialChars);
        if (i == -1) return text;

        StringBuffer s = new StringBuffer();
        int j = 0;
        while (i != -1)
        {
            s.append(text.substring(j, i));
            char ch = text.charAt(i);
            if (percentEncode)
            {
                s.append('%');
                // Codes below 16 get a leading zero so every escape has two hex digits, e.g. ' '
                // gives %20.
                if (ch < 16) s.append('0');
                s.append(Integer.toHexString(ch));
            }
            else
            {
                s.append('&').append('#').append(Integer.toString(ch)).append(';');
            }
            j = i + 1;
            i = MathUtil.indexOfAny(text, j, specialChars);
        }

        s.append(text.substring(j));
        return s.toString();
    }

    //
    // Returns the next tag that is not a directive. Directive tags without a format argument
    // (escape_html, noescape_html, escape_url, noescape_url, escape_cdml and noescape_cdml) are
    // applied and removed from the template.
    //
    // After calling this method, getTagArgument can be called to get the format argument of the
    // tag.
    //
    String nextValueTag()
    {
        // Loop to skip directive tags
        String tag = nextTag();
        // Only tags without an argument can be directives, so "{escape_html|x}" is returned as a
        // value tag.
        while ((tag != null) && (tagArgument == null))
        {
            // escape_html - turn on HTML escaping.
            if (tag.equals("escape_html"))
                flags |= 1;

            // noescape_html - turn off HTML escaping.
            else if (tag.equals("noescape_html"))
                flags &= ~1;

            // escape_url - turn on URL escaping
            else if (tag.equals("escape_url"))
                flags |= 2;

            // noescape_url - turn off URL escaping.
            else if (tag.equals("noescape_url"))
                flags &= ~2;

            // escape_cdml - disable CDML processing.
            else if (tag.equals("escape_cdml"))
                cdmlEnabled = false;

            // noescape_cdml - enable CDML processing.
            else if (tag.equals("noescape_cdml"))
                cdmlEnabled = true;

            // A value template tag is found.
            else
                break;

            // Remove the directive tag
            write((String)null);
            // write(null) removed the directive and left tagEnd at tagStart, so the search resumes
            // where the directive was.
            tag = nextTag();
        }

        return tag;
    }

    //
    // Returns the format argument for the tags found by the nextValueTag method.
    //
    String getTagArgument()
    {
        return this.tagArgument;
    }

    //
    // Perform macro substitutions. Macros are in the format "{=expression|formatString}". Each
    // macro is replaced by the value of the expression, formatted using the given formatter with
    // the format string.
    //
    String substitute(ValueFormatter2 formatter)
    {
        // Without a formatter the template is returned unchanged, including any "{=" macros.
        if (null == formatter) return this.template;

        int currentPos = 0;

        // Loop to process all text 
        while (true)
        {
            // Looking for the start marker '{='.
            int startTag = this.template.indexOf("{=", currentPos);
            if (startTag == -1) return this.template;

            // Need to locate the first '}' as the end marker
            int endTag = this.template.indexOf('}', startTag);
            // A "{=" with no closing '}' stops substitution and leaves the rest as it is.
            if (endTag == -1) return this.template;

            // The marker "|" separates the format string and the expression. If "|" cannot be
            // located, the format string is empty, otherwise its value will be extracted.
            int i = this.template.indexOf('|', startTag);
            if ((i == -1) || (i > endTag)) i = endTag;
            // This reuses tagArgument, so the argument from the last nextValueTag call is
            // overwritten.
            if (endTag > i + 1)
                this.tagArgument = this.template.substring(i + 1, endTag);
            else
                this.tagArgument = null;
            
            // We use a ExpressionParser object to evaluate the expression.
            double result = new ExpressionParser(this.template, startTag + 2, i).evaluate();

            // Build the new string, substitute the value and then continue processing the remaining
            // template.
            String s = formatter.format(this.tagArgument, result);

            StringBuffer s2 = new StringBuffer(this.template);
            // If '}' is the last character, the macro is replaced through to the end and
            // substitution ends.
            if (endTag >= this.template.length() - 1)
            {
                this.template = s2.replace(startTag, s2.length(), s).toString();
                return this.template; 
            }
            else
            {
                this.template = s2.replace(startTag, endTag + 1, s).toString();
                // Scanning resumes after the inserted value, so formatted text containing "{=" is
                // not expanded again.
                currentPos = startTag + s.length();
            }
        }
    }

    // 
    // Replaces the current tag (from tagStart to tagEnd, or to the end of the template if tagEnd
    // is -1) with the given text. tagEnd is then moved to the end of the inserted text.
    //
    void write(String text)
    {
        // A null text is written as an empty string.
        if (text == null) text = "";

        // If the text contains embedded CDML and we are in CDML mode, we need to remove the CDML
        // markup.
        if ((-1 != text.indexOf("<*")) && cdmlEnabled)
        {
            // We need to remove CDML markup while retaining the embedded text within CDML tags.
            StringBuffer newText = new StringBuffer(text.length());

            // Parse the text into chars
            int currentPos = 0;
            // "<<*" is written as a literal "<*" and "<*br*>" becomes a space. Any other "<*...*>"
            // is dropped, and an unclosed "<*" drops everything after it.
            while (currentPos < text.length())
            {
                char ch = text.charAt(currentPos++);

                // Characters that do not start a "<*" tag are copied
                if ((ch != '<') || (currentPos >= text.length()) || (text.charAt(currentPos)
                    != '*')) 
                {
                    // An escaped "<<*" is output as a literal "<*".
                    if (ch == '<')
                    {
                        // currentPos is already past the first '<'. Skipping the second one leaves
                        // "<*" in the output, and the '*' is then copied as a plain character.
                        if ((currentPos + 1 < text.length()) && (text.charAt(currentPos) == '<') &&
                            (text.charAt(currentPos + 1) == '*'))
                            ++currentPos;
                    }
                    newText.append(ch);
                    continue;
                }

                // A <*br*> tag is replaced by a space.
                if ((currentPos + 4 < text.length()) && (text.charAt(currentPos + 1) == 'b') &&
                    (text.charAt(currentPos + 2) == 'r') && (text.charAt(currentPos + 3) == '*') &&
                    (text.charAt(currentPos + 4) == '>'))
                    newText.append(' ');

                // The CDML tag or control sequence will be ignored. Search for the "*>" that
                // closes the tag or control sequence.
                currentPos = text.indexOf("*>", currentPos + 1);
                if (currentPos == -1) break;
                currentPos += 2;
            }

            text = newText.toString();
        }

        // Perform escape_url before the HTML escaping below.
        if ((flags & 2) != 0)
            text = escapeChars(text, " %?&+=", true);

        // Escape HTML special characters for both escape_html and escape_url.
        if (((flags & 1) != 0) || ((flags & 2) != 0))
            text = escapeChars(text, "&'\"<>", false);

        // URL escaping ran before HTML escaping, so '&' became %26 first. The other order would
        // percent-encode the '&' of each entity.
        StringBuffer s = new StringBuffer(template);
        if (this.tagEnd == -1)
            s.replace(this.tagStart, s.length(), text);
        else
        {
            s.replace(this.tagStart, this.tagEnd, text);
            // tagEnd moves past the inserted text so it is never scanned for tags. If tagEnd was
            // -1, the replacement ran to the end and scanning stays finished.
            this.tagEnd = this.tagStart + text.length();
        }
        this.template = s.toString();
    }

    //
    // The template string
    //
    private String template;

    //
    // The current parsing position. The tag between tagStart and tagEnd will be replaced with the
    // given text in a write call.
    //
    private int tagStart, tagEnd;

    //
    // The text argument for the current tag.
    //
    private String tagArgument;

    //
    // Current flags.
    //
    private int flags;

    //
    // Enable CDML
    //
    private boolean cdmlEnabled;
}
