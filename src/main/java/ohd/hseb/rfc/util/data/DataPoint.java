package ohd.hseb.rfc.util.data;

/**
 * One point in data coordinates: an x value and one y value per y axis. A point of size n holds x
 * plus n-1 y values.
 */
public class DataPoint
{
    private double[] _values;

    public DataPoint(int size)
    {
        _values = new double[size];
    }

    public DataPoint(double x, double y)
    {
        _values = new double[] {x, y};
    }

    public DataPoint(double x, double y, double y2)
    {
        _values = new double[] {x, y, y2};
    }

    public double getX()
    {
        return _values[0];
    }

    public void setX(double x)
    {
        _values[0] = x;
    }

    /** Returns the y value of axis i (0 is the primary y axis). */
    public double getY(int i)
    {
        return _values[i + 1];
    }

    public void setY(int i, double y)
    {
        _values[i + 1] = y;
    }
}
