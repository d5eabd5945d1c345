package RalriTia;

import java.util.Vector;

/// <summary>
/// The PolarSplineLineLayer class represents a data layer in a PolarChart that
/// draws the data set as a spline curve through the data points, in the order
/// of the data points. With fewer than 3 points, straight lines are drawn.
/// You can use the tension parameter to adjust the curve-fit.
/// </summary>
public class PolarSplineLineLayer extends PolarLineLayer {
    private double tension = 0;	// The tension parameter

    /// <summary>
    /// Sets the tension parameter for the spline curve.
    /// The default tension parameter is 0.
    /// </summary>
    /// <param name="tension">The tension parameter.</param>
    public void setTension(double tension) {
        this.tension = tension;
    }

    void drawPolygon()
    {
        // With fewer than 3 points there is no curve, so straight lines are drawn through
        // PolarLineLayer.
        if (pointCount < 3) {
            super.drawPolygon();
            return;
        }

        Vector curve = new Vector();

        // Build the curve into the CurvePoints array
        buildSpline(curve);

        // Draw the curve
        area.resetLine();
        for (int i = 0; i < curve.size() - 1; ++i)
        {
            Bounds curvePoint1 = (Bounds)curve.elementAt(i);
            Bounds curvePoint2 = (Bounds)curve.elementAt(i + 1);
            // Each point carries the gap flag of the segment that starts at it, so its own flag
            // chooses the style of the line to the next point.
            if (curvePoint1.gap)
                area.lineSegment(curvePoint1.x, curvePoint1.y, curvePoint2.x,
                    curvePoint2.y, gapColor, gapBorderColor);
            else
                area.lineSegment(curvePoint1.x, curvePoint1.y, curvePoint2.x,
                    curvePoint2.y, fillColor, lineWidth);
        }
    }

    //
    // Build the curve.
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
            0, 1, 0,  0
        };
        
        if (closeLoop) {
            //
            // Build the curve control points used in a spline (without joining the loop).
            //
            buildCurve(curve, spline, spline, spline);

            //
            // Close the loop
            //
            addCurveSegment(curve, spline, xPos[pointCount - 2], yPos[pointCount - 2],
                xPos[pointCount - 1], yPos[pointCount - 1], xPos[0], yPos[0], xPos[1], yPos[1],
                (dataIndex[pointCount - 1] != values.length - 1) || (dataIndex[0] != 0));
            // A final point at point 0 ends the closing segment. Its flag is unused because no
            // line starts from it.
            curve.addElement(new Bounds(xPos[0], yPos[0], true));
        }
        else {
            //
            // Build the curve control points used in a spline (without joining the loop).
            //
            buildCurve(curve, spline, spline, spline);
            // The segment ending at the last point emits only its start, so the last point is
            // appended to finish the open curve.
            curve.addElement(new Bounds(xPos[pointCount - 1], yPos[pointCount - 1], true));
        }
    }
}
