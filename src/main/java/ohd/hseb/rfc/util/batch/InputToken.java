package ohd.hseb.rfc.util.batch;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * One line of a batch, template or settings file: "TOKEN value".  The token is the first
 * whitespace-separated word and the value the rest of the line, trimmed.  A token of NOVALUE
 * marks a blank line (value NOVALUE too) or a comment line "# value".
 */
public class InputToken
{
    public static final String NOVALUE = "";
    public static final String COMMENT_CHARACTER = "#";

    private String _token;
    private String _value;

    public InputToken()
    {
        this(NOVALUE, NOVALUE);
    }

    public InputToken(String token, String value)
    {
        _token = token;
        _value = value;
    }

    /**
     * Parses the line into this token.  Returns true if the line holds a token; false for a
     * blank or comment line, which is still stored (see isBlank and isComment).
     */
    public boolean getInputToken(String line)
    {
        String trimmed = line.trim();
        // Both fields are reset first, so a reused instance keeps nothing of the previous line.
        _token = NOVALUE;
        _value = NOVALUE;
        if (trimmed.length() == 0)
        {
            return false;
        }
        if (trimmed.startsWith(COMMENT_CHARACTER))
        {
            // A line of just "#" leaves the value empty, so it reads as blank, not as a comment.
            _value = trimmed.substring(COMMENT_CHARACTER.length()).trim();
            return false;
        }
        // Splits once: "TOKEN  a  b" gives token "TOKEN" and value "a  b", with the inner spaces
        // kept.
        String[] parts = trimmed.split("\\s+", 2);
        _token = parts[0];
        if (parts.length > 1)
        {
            _value = parts[1].trim();
        }
        return true;
    }

    public boolean isBlank()
    {
        return _token.length() == 0 && _value.length() == 0;
    }

    public boolean isComment()
    {
        // Only the empty token tells blank and comment lines apart from token lines. setToken("")
        // on a token with a value makes it a comment.
        return _token.length() == 0 && _value.length() > 0;
    }

    public String computeCommandLine()
    {
        if (isBlank())
        {
            return NOVALUE;
        }
        if (isComment())
        {
            return COMMENT_CHARACTER + " " + _value;
        }
        // trim drops the trailing blank of a token with no value.
        return (_token + " " + _value).trim();
    }

    public void outputCommandLineToFile(BufferedWriter w) throws IOException
    {
        w.write(computeCommandLine());
        w.newLine();
    }

    public String getToken()
    {
        return _token;
    }

    public void setToken(String t)
    {
        _token = t;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String v)
    {
        _value = v;
    }
}
