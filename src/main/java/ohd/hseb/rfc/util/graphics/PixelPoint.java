package ohd.hseb.rfc.util.graphics;

import java.util.StringTokenizer;

/**
 * A pixel position in an image, x to the right and y down from the upper left corner.
 * The string form is "x,y"; toString writes it and fromString reads it back.
 */
public class PixelPoint
{
    private int _x;
    private int _y;

    public PixelPoint()
    {
        this(0, 0);
    }

    public PixelPoint(int x, int y)
    {
        _x = x;
        _y = y;
    }

    public PixelPoint(PixelPoint p)
    {
        this(p.getX(), p.getY());
    }

    public int getX()
    {
        return _x;
    }

    public void setX(int x)
    {
        _x = x;
    }

    public int getY()
    {
        return _y;
    }

    public void setY(int y)
    {
        _y = y;
    }

    /**
     * Reads "x,y". Nothing is changed when the string does not hold two integers.
     */
    public boolean fromString(String s)
    {
        StringTokenizer tokenizer = new StringTokenizer(s, ",");
        try
        {
            int x = Integer.parseInt(tokenizer.nextToken().trim());
            int y = Integer.parseInt(tokenizer.nextToken().trim());
            if (tokenizer.hasMoreTokens())
                return false;
            _x = x;
            _y = y;
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public String toString()
    {
        return _x + "," + _y;
    }
}
