package RalriTia;

//
// RalriTia
//
// A Line object represents a straight line drawn on the chart, added by BaseChart.addLine.
//
public class Line extends Layer2
{
    /**
     * All fields start at 0 until set, so an unset line has both end points at (0, 0) and width 0.
     */
    private int x0, y0, x1, y1;    // The end points of the line
    private int color;             // The color of the line
    private int width;             // The width of the line in pixels

    //
    // Set the starting and end points of the line
    //
    public void setPos(int x0, int y0, int x1, int y1)
    {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    //
    // Set the color of the line
    //
    public void setColor(int color)
    {
        this.color = color;
    }

    //
    // Set the width of the line in pixels
    //
    public void setWidth(int width)
    {
        this.width = width;
    }

    //
    // Draw the line
    //
    void drawDefault(DrawArea d)
    {
        // Uses the values current at draw time, so any setter called before drawing takes effect.
        d.line(x0, y0, x1, y1, color, width);
    }
}
