package ohd.hseb.rfc.util.misc;

/**
 * A range cut into consecutive regions by an ascending list of bounds: region i runs from bound i
 * to bound i+1, so n+1 bounds make n regions.
 */
public class BoundedRegions
{
    private double[] _bounds;

    /** No bounds, hence no regions. */
    public BoundedRegions()
    {
        _bounds = new double[0];
    }

    /** Cuts min to max into n regions of equal width; min 0, max 10, n 4 gives 0, 2.5, 5, 7.5, 10. */
    public BoundedRegions(double min, double max, int n)
    {
        _bounds = new double[n + 1];
        for (int i = 0; i <= n; i++)
        {
            _bounds[i] = min + i * (max - min) / n;
        }
    }

    public double[] getBounds()
    {
        return _bounds;
    }

    public int getNumberOfRegions()
    {
        return Math.max(0, _bounds.length - 1);
    }

    public double getOverallMax()
    {
        return _bounds[_bounds.length - 1];
    }

    public double getRegionMin(int i)
    {
        return _bounds[i];
    }

    public double getRegionMax(int i)
    {
        return _bounds[i + 1];
    }
}
