package RalriTia;

//
// RalriTia
//
// A SplineLayer object represents the style to draw data points
// by using cardinal splines.
//
// Cardinal splines are flexible splines controlled by a single tension parameter.
//
public class SplineLayer extends LineLayer
{
    //
    // A line that is smoothed with cardinal splines
    //
    private class CardinalSpline extends MultiLine {
        // The cardinal spline tension
        private double tension = 0;

        //
        // Sets the cardinal spline tension
        //
        // Parameters :
        // newTension : The new tension
        //
        void setTension2(double newTension) {
            tension = newTension;
        }

        //
        // Internally override setOffsets to build spline curves from the data points
        //
        void setOffsets(int startX, int startY, int endX, int endY) {
            super.setOffsets(startX, startY, endX, endY);
            // Fewer than three points get no smoothing, because every stencil below needs at least
            // p0 to p2.
            if (points.size() < 3)
                return;

            // With tension 0 the factor t is 0.5, which gives a Catmull-Rom curve; tension 1 makes
            // t 0, which gives straight lines between the points.
            double t = (1 - tension) / 2;
            double[] startMatrix = new double[]{
                0, -t / 3, 0, t / 3,
                0, 0, 0, 0,
                0, -1 + t / 3, 1, -t / 3,
                0, 1, 0, 0};
            double[] middleMatrix = new double[]{
                -t, 2 - t, t - 2, t,
                2 * t, t - 3, 3 - 2 * t, -t,
                -t, 0, t, 0,
                0, 1, 0, 0};
            double[] endMatrix = new double[]{
                -t / 2, 0.5, (t - 1) / 2, 0,
                3 * t / 2, -1.5, 3 * (1 - t) / 2, 0,
                -t, 0, t, 0,
                0, 1, 0, 0};

            Object[] dataArray = points.toArray();
            points.clear();

            // Build the first segment of the spline - using a [p0, p0, p1, p2] stencil
            points.add(dataArray[0]);
            addSegment(startMatrix, (XYPoint)dataArray[0], (XYPoint)dataArray[0], (XYPoint)dataArray[1], (XYPoint)dataArray[2]);

            // Build the middle segments of the spline - using a [p0, p1, p2, p3] stencil
            int i;
            // After the loop, i equals length - 2, so the last segment runs from the
            // second-to-last point to the last point.
            for (i = 1; i < dataArray.length - 2; ++i)
                addSegment(middleMatrix, (XYPoint)dataArray[i - 1], (XYPoint)dataArray[i], (XYPoint)dataArray[i + 1], 
                    (XYPoint)dataArray[i + 2]);

            // Build the last segment of the spline - using a [p1, p2, p3, p3] stencil
            addSegment(endMatrix, (XYPoint)dataArray[i - 1], (XYPoint)dataArray[i], (XYPoint)dataArray[i + 1], 
                (XYPoint)dataArray[i + 1]);
        }

        //
        // Appends a segment from p1 to p2 using the cardinal spline calculation.
        //
        private void addSegment(double[] coefMatrix, XYPoint p0, XYPoint p1, XYPoint p2, XYPoint p3) {
            // About one sample every 2 pixels of x distance; spans of 4 pixels or less get no
            // inner samples. For example, a 10-pixel span gives 5 steps and 4 inner points.
            int pixels = (int)Math.ceil(Math.abs(p1.xVal - p2.xVal) / 2);
            if (pixels > 1) {
                double[] xMatrix = new double[4];
                multiplyMatrix(xMatrix, coefMatrix, new double[]{p0.xVal, p1.xVal, p2.xVal, p3.xVal});
                double[] yMatrix = new double[4];
                multiplyMatrix(yMatrix, coefMatrix, new double[]{p0.yVal, p1.yVal, p2.yVal, p3.yVal});

                for (int i = 1; i < pixels; ++i) {
                    double t = ((double)i) / pixels;
                    // Horner's rule for a cubic whose coefficients come from the matrix times the
                    // four control values, at t from 0 to 1 between p1 and p2.
                    double x = ((xMatrix[0] * t + xMatrix[1]) * t + xMatrix[2]) * t + xMatrix[3];
                    double y = ((yMatrix[0] * t + yMatrix[1]) * t + yMatrix[2]) * t + yMatrix[3];
                    // Each inner point takes the color of p1, the segment's starting data point.
                    points.add(new XYPoint(x, y, p1.gapAfter));
                }
            }
            // p2 is added itself, not a computed copy, so the data points stay exactly on the
            // curve.
            points.add(p2);
        }

        // Computes the result = matrix * vector
        // The matrix has 4 * 4 entries
        private void multiplyMatrix(double[] result, double[] matrix, double[] vector) {
            for(int i = 0; i < 4; ++i) {
                result[i] = 0;
                for(int j = 0; j < 4; ++j)
                    result[i] += matrix[i * 4 + j] * vector[j];
            }
        }
    }

    //
    // Constructor
    //
    public SplineLayer()
    {
        // This sets the color for gaps between lines to Chart.SameAsMainColor and the fill to 0xffffffff.
        setGapColor(Chart.SameAsMainColor, 0xffffffff);
    }

    //
    // Sets the cardinal spline tension.
    //
    // Parameters :
    // newTension : The new tension
    //
    public void setTension(double newTension)
    {
        tension = newTension;
    }

    // The cardinal spline tension
    private double tension = 0;

    //
    // Retrieves the line class to be used by this layer
    //
    MultiLine createLine()
    {
        return new CardinalSpline();
    }

    //
    // Set the tension to be used by this layer
    //
    void positionLine(int startIndex, int endIndex, MultiLine line)
    {
        ((CardinalSpline)line).setTension2(tension);
        super.positionLine(startIndex, endIndex, line);
    }

}
