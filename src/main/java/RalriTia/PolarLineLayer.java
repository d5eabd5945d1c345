package RalriTia;

/// <summary>
/// The PolarLineLayer class represents a data layer in a PolarChart that
/// draws the data set as straight lines joining the data points in their
/// data order. Lines across missing data items are drawn with the gap color.
/// </summary>
public class PolarLineLayer extends PolarLayer
{
    boolean closeLoop = true; // Whether to close the loop
    int gapColor = Chart.Transparent; // The gap color
    int gapBorderColor = -1; // Drawn with the gap color for the gap lines

    /// <summary>
    /// Set whether the curve joins the last point and the first point, forming a loop.
    /// The default setting is true (joining the loop).
    /// </summary>
    /// <param name="closeLoop">True if the join the loop, false otherwise.</param>
    public void setCloseLoop(boolean closeLoop)
    {
        this.closeLoop = closeLoop;
    }

    /// <summary>
    /// Set the values to be used for drawing the gaps in the line plot.
    /// </summary>
    /// <param name="lineColor">The color to be used for drawing the gaps
    /// in the line plot.</param>
    /// <param name="borderColor">The second value used with the gap color
    /// for drawing the gaps in the line plot.</param>
    public void setGapColor(int lineColor, int borderColor)
    {
        this.gapColor = lineColor;
        this.gapBorderColor = borderColor;
    }

    /// <summary>
    /// Set the color to be used for drawing the gaps in the line plot.
    /// </summary>
    /// <param name="lineColor">The color to be used for drawing the
    /// gaps in the line plot.</param>
    public void setGapColor(int lineColor)
    {
        setGapColor(lineColor, -1);
    }

    void drawPolygon()
    {
        // Draw the line
        area.resetLine();

        // Draw the lines between items, using gap color if there is gap between the items
        for (int i = 0; i < pointCount - 1; ++i)
        {
            // When the data indexes are not consecutive, items were skipped between the two
            // points, so the join is drawn in the gap style.
            if (dataIndex[i] + 1 != dataIndex[i + 1])
                area.lineSegment(xPos[i], this.yPos[i], xPos[i + 1], this.yPos[i + 1],
                    gapColor, gapBorderColor);
            else
                area.lineSegment(xPos[i], this.yPos[i], xPos[i + 1], this.yPos[i + 1], fillColor, lineWidth);
        }

        // Join the loop
        if ((pointCount > 1) && closeLoop)
        {
            // The closing line uses the normal style only when the first and last data items are
            // both present.
            if ((dataIndex[0] == 0) && (dataIndex[pointCount - 1] == (values.length - 1)))
                area.lineSegment(xPos[pointCount - 1], this.yPos[pointCount - 1], xPos[0], this.yPos[0],
                    fillColor, lineWidth);
            else
                area.lineSegment(xPos[pointCount - 1], this.yPos[pointCount - 1], xPos[0], this.yPos[0],
                gapColor, gapBorderColor);
        }
    }
}
