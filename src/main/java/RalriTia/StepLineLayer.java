package RalriTia;

//
// RalriTia
//
// StepLineLayer object represents the style to draw data points by 
// step lines.
//      
public class StepLineLayer extends LineLayer
{
    //
    // A line that is drawn as steps.
    //
    private class StepLine extends MultiLine {

        // The step line mode - using alignment codes
        private int stepMode = 4;

        //
        // Set the step line mode
        //
        // Parameters :
        // newStepMode : The new step line mode. It uses alignment codes.
        //
        void setStepMode(int newStepMode) {
            stepMode = newStepMode;
        }

        //
        // Internally override the setOffsets method to build the step lines.
        //
        void setOffsets(int startX, int startY, int endX, int endY) {
            super.setOffsets(startX, startY, endX, endY);
            // Steps need at least one point. The step builders read dataArray[0] and would fail on
            // an empty list.
            if (points.size() <= 0)
                return;

            Object[] dataArray = points.toArray();
            points.clear();

            //round data points out to avoid aliasing
            for (int i = 0; i < dataArray.length; ++i) {
                XYPoint p = (XYPoint)dataArray[i];
                // Points are rounded to whole pixels in place, which changes the XYPoint objects
                // from the base point list.
                p.xVal = Math.round(p.xVal);
                p.yVal = Math.round(p.yVal);
            }

            // The step mode uses alignment codes: 1, 4 and 7 give horizontal-first steps, 2, 5 and
            // 8 give steps at the midpoint, and any other value gives vertical-first steps.
            switch (stepMode) {
                case 1:
                case 4:
                case 7:
                    buildHorizontalSteps(dataArray, startX, startY, endX, endY);
                    break;

                case 2:
                case 5:
                case 8:
                    buildMidpointSteps(dataArray, startX, startY, endX, endY);
                    break;

                default:
                    buildVerticalSteps(dataArray, startX, startY, endX, endY);
                    break;
            }
        }

        //
        // Builds midpoint step lines
        //
        private void buildMidpointSteps(Object[] dataArray, int startX, int startY, int endX, int endY) {
            points.add(dataArray[0]);
            for (int i = 0; i < dataArray.length - 1; ++i) {

                XYPoint p1 = (XYPoint)dataArray[i];
                XYPoint p2 = (XYPoint)dataArray[i + 1];
                XYPoint lastPoint = (XYPoint)points.lastElement();

                int newX = (int)((p1.xVal + p2.xVal) / 2);

                // Check if we can reuse the last point
                boolean reuseLastPoint = false;
                // If the last two points already form a flat run at p1's height and color, and the
                // run keeps going the same way, the last point is moved to newX instead of adding
                // a point, which avoids stacked collinear vertices.
                if (points.size() > 1)
                {
                    // The last point takes p1's color before the comparison, and keeps it even
                    // when it is not reused.
                    lastPoint.gapAfter = p1.gapAfter;
                    XYPoint lastOfLasts = (XYPoint)points.elementAt(points.size() - 2);
                    if ((lastOfLasts.yVal == p1.yVal) && (lastOfLasts.yVal == lastPoint.yVal) && (lastOfLasts.gapAfter == p1.gapAfter) 
                        && (((lastOfLasts.xVal >= lastPoint.xVal) && (lastPoint.xVal >= newX))
                        || ((lastOfLasts.xVal <= lastPoint.xVal) && (lastPoint.xVal <= newX))))
                        reuseLastPoint = true;
                }

                if (reuseLastPoint)
                    lastPoint.xVal = newX;
                else
                    points.add(new XYPoint(newX, p1.yVal, p1.gapAfter));
                points.add(new XYPoint(newX, p2.yVal, p1.gapAfter));
                points.add(p2);
            }
        }

        //
        // Builds horizontal steps
        //
        private void buildHorizontalSteps(Object[] dataArray, int startX, int startY, int endX, int endY) {
            points.add(dataArray[0]);
            for (int i = 1; i < dataArray.length; ++i) {
                XYPoint p1 = (XYPoint)points.lastElement();
                XYPoint p2 = (XYPoint)dataArray[i];
                // The corner keeps the previous point's y and color, so each flat part has the
                // color of the point it starts from.
                points.add(new XYPoint(p2.xVal, p1.yVal, p1.gapAfter));
                points.add(p2);
            }
        }

        //
        // Builds vertical steps
        //
        private void buildVerticalSteps(Object[] dataArray, int startX, int startY, int endX, int endY) {
            points.add(dataArray[0]);
            for (int i = 1; i < dataArray.length; ++i) {
                XYPoint p1 = (XYPoint)points.lastElement();
                XYPoint p2 = (XYPoint)dataArray[i];
                points.add(new XYPoint(p1.xVal, p2.yVal, p1.gapAfter));
                points.add(p2);
            }
        }
    }

    //
    // The step mode of the line
    //
    private int alignment;

    //
    // Constructor
    //
    public StepLineLayer()
    {
        alignment = 4;
    }

    //
    // Sets the alignment of the step lines. The alignment specifies the vertices style of the
    // step lines.
    // 
    // Parameters :
    // newAlignment : The new alignment style.
    // 
    public void setAlignment(int newAlignment)
    {
        alignment = newAlignment;
    }

    //
    // Retrieves the line class to be used by this layer
    //
    MultiLine createLine()
    {
        return new StepLine();
    }

    //
    // Override positionLine to set the step mode into the line class
    //
    void positionLine(int xPos, int yPos, MultiLine line)
    {
        ((StepLine)line).setStepMode(alignment);
        // The layer's alignment is copied into the line when it is added, so later setAlignment
        // calls do not change lines already built.
        super.positionLine(xPos, yPos, line);
    }

    //
    // Override thickSegmentArea to account for the step alignment
    //
    int[] thickSegmentArea(int minX, int maxX, int leftPos, int rightPos, int topPos, int bottomPos)
    {
        switch (alignment) {

            case 1:
            case 4:
            case 7:
                // The x values are clamped to the chart width, 0 to width - 1. The computed
                // position reflects topPos about leftPos.
                return thickPointArea(leftPos, rightPos, MathUtil.clamp(0, leftPos + (topPos - leftPos) * 2, chart.width - 1), rightPos) ;

            case 2:
            case 5:
            case 8:
                return thickPointArea(minX, rightPos, topPos, rightPos);

            default:
                // This reflects minX about leftPos, clamped to 0 to width - 1, so the first
                // vertical step has room on the left.
                return thickPointArea(MathUtil.clamp(0, leftPos + (minX - leftPos) * 2, chart.width - 1), rightPos, leftPos, rightPos);
        }
    }
}
