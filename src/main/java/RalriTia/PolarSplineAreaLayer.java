package RalriTia;

import java.util.Vector;

/// <summary>
/// The PolarSplineAreaLayer class represents a data layer in a PolarChart that
/// draws the data set as an area bounded by a closed spline curve through the
/// data points, in the order of the data points.
/// You can use the tension parameter to adjust the curve-fit.
/// </summary>
public class PolarSplineAreaLayer extends PolarAreaLayer
{
    private double tension = 0.0; // The tension parameter

    /// <summary>
    /// Sets the tension parameter for the spline curve.
    /// The default tension parameter is 0.
    /// </summary>
    /// <param name="tension">The tension parameter.</param>
    public void setTension(double tension)
    {
        this.tension = tension;
    }

    void drawPolygon()
    {
        // At least 3 points are needed, because buildCurve reads points 0 to 2; with fewer points
        // nothing is filled.
        if (pointCount < 3)
        {
            return;
        }

        Vector curve = new Vector();

        // Build the spline into the curve array
        buildSpline(curve);

        // Draw the polygon
        double xPoints[] = new double[curve.size()];
        double yPoints[] = new double[curve.size()];
        for (int i = 0; i < curve.size(); ++i)
        {
            Bounds pt = (Bounds)curve.elementAt(i);
            xPoints[i] = pt.x;
            yPoints[i] = pt.y;
        }
        area.polygon(xPoints, yPoints, borderColor, fillColor);
    }

    //
    // Build the curve
    //
    private void buildSpline(Vector curve)
    {
        //
        // The spline matrix
        //
        double k1 = (1.0 - tension) / 2.0;

        double spline[] = new double[] {
            -k1, 2.0 - k1, k1 - 2.0, k1,
            2.0 * k1, k1 - 3.0, 3.0 - 2.0 * k1, -k1,
            -k1, 0, k1, 0,
            0, 1, 0, 0
        };

        //
        // Build the curve control points used in a spline (without joining the loop).
        //
        buildCurve(curve, spline, spline, spline);

        //
        // Close the loop
        //
        addCurveSegment(curve, spline, xPos[pointCount - 2], yPos[pointCount - 2],
            xPos[pointCount - 1], yPos[pointCount - 1], xPos[0], yPos[0],
            xPos[1], yPos[1], (dataIndex[pointCount - 1] != values.length - 1) ||
                (dataIndex[0] != 0));
    }
}
