package ohd.hseb.rfc.util.misc;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A line cut into segments at any of the delimiter characters (blanks, tabs and commas by
 * default).  Segments are trimmed.  Empty segments are dropped unless keepEmptySegments, in
 * which case every delimiter ends a segment ("a||b" gives "a", "", "b").
 */
public class SegmentedLine
{
    public static final String DEFAULT_DELIMITERS = " \t,";

    private String _delimiters = DEFAULT_DELIMITERS;
    private boolean _keepEmptySegments = false;
    private Vector _segments = new Vector();

    public SegmentedLine()
    {
    }

    public SegmentedLine(String line, String delimiters)
    {
        this(line, delimiters, false);
    }

    public SegmentedLine(String line, String delimiters, boolean keepEmptySegments)
    {
        this(delimiters, keepEmptySegments);
        segmentTheLine(line);
    }

    /**
     * Sets the delimiters only; segmentTheLine then cuts lines.
     */
    public SegmentedLine(String delimiters, boolean keepEmptySegments)
    {
        if (delimiters != null)
        {
            _delimiters = delimiters;
        }
        _keepEmptySegments = keepEmptySegments;
    }

    public void segmentTheLine(String line)
    {
        _segments = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(line, _delimiters, _keepEmptySegments);
        String segment = "";
        while (tokenizer.hasMoreTokens())
        {
            String piece = tokenizer.nextToken();
            if (!_keepEmptySegments)
            {
                _segments.add(piece.trim());
            }
            else if (piece.length() == 1 && _delimiters.indexOf(piece.charAt(0)) >= 0)
            {
                _segments.add(segment.trim());
                segment = "";
            }
            else
            {
                segment = piece;
            }
        }
        if (_keepEmptySegments)
        {
            _segments.add(segment.trim());
        }
    }

    /**
     * Null when the line has no segment i (the IVP window makes a VerificationProcessor with no
     * statistics, whose first segment is asked for).
     */
    public String getASegment(int i)
    {
        return (i < _segments.size()) ? (String) _segments.get(i) : null;
    }

    public int getNumberOfSegments()
    {
        return _segments.size();
    }

    public Vector getSegments()
    {
        return _segments;
    }

    public void setSegments(Vector segments)
    {
        _segments = segments;
    }

    /**
     * Removes every segment that repeats an earlier one (ignoring case if ignoreCase).
     */
    public void removeRepeats(boolean ignoreCase)
    {
        Vector unique = new Vector();
        for (Object o : _segments)
        {
            String segment = (String) o;
            boolean found = false;
            for (Object u : unique)
            {
                found = found || (ignoreCase ? segment.equalsIgnoreCase((String) u) : segment.equals(u));
            }
            if (!found)
            {
                unique.add(segment);
            }
        }
        _segments = unique;
    }

    /**
     * Joins the segments with delimiter, each in double quotes if addQuotes.
     */
    public String reconstructLine(String delimiter, boolean addQuotes)
    {
        return reconstructLine(delimiter, addQuotes, false);
    }

    /**
     * Joins the segments with delimiter; if addQuotes, each is quoted, in single quotes if
     * singleQuotes and double quotes otherwise.
     */
    public String reconstructLine(String delimiter, boolean addQuotes, boolean singleQuotes)
    {
        String quote = "";
        if (addQuotes)
        {
            quote = singleQuotes ? "'" : "\"";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < _segments.size(); i++)
        {
            if (i > 0)
            {
                result.append(delimiter);
            }
            result.append(quote).append(_segments.get(i)).append(quote);
        }
        return result.toString();
    }
}
