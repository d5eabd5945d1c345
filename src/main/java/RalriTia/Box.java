package RalriTia;

//
// A box that can be positioned, sized and drawn with a background, an edge and rounded
// corners.
//
abstract public class Box extends Layer2
{
    //
    // The position of the box.
    //
    abstract public void setPos(int x, int y);

    //
    // The width and height of the box.
    //
    abstract public void setSize(int width, int height);

    //
    // Set the background and edge colors and the raised effect of the box
    //
    abstract public void setBackground(int bgColor, int edgeColor, int raisedEffect);

    public void setBackground(int bgColor, int edgeColor)
    {
        setBackground(bgColor, edgeColor, 0);
    }

    public void setBackground(int bgColor)
    {
        setBackground(bgColor, -1, 0);
    }

    //
    // Get the width and height of the box.
    //
    abstract public int getWidth();
    
    abstract public int getHeight();

    //
    // Get the image coordinates of the box.
    //
    abstract public String getImageCoor(int offsetX, int offsetY);
    
    public String getImageCoor()
    {
        return getImageCoor(0, 0);
    }
    
    //
    // The owner chart, or null if not set.
    //
    private BaseChart chart = null;
    
    //
    // rounded corners
    //
    private int cornerTopLeft = -1;
    /**
     * -1 means unset. Such a corner takes its radius from the chart metrics where the box runs
     * along an image edge, and is square elsewhere.
     */
    private int cornerTopRight = -1;
    private int cornerBottomRight = -1;
    private int cornerBottomLeft = -1;    

    //
    // Set the owner chart. (Mainly used for reading global style settings from the owner
    // chart.)
    //
    void setChart(BaseChart chart)
    {
        this.chart = chart;
    }
    
    //
    // Set the rounded corner box radii. Negative radii are taken from the chart's metrics
    // where the box touches the image edges, otherwise square corners are used.
    //
    public void setRoundedCorners(int topLeft, int topRight, int bottomRight, int bottomLeft)
    {
        cornerTopLeft = topLeft;
        cornerTopRight = topRight;
        cornerBottomRight = bottomRight;
        cornerBottomLeft = bottomLeft;
    }
    
    public void setRoundedCorners(int corners)
    {
        setRoundedCorners(corners, corners, corners, corners);
    }
    
    public void setRoundedCorners()
    {
        setRoundedCorners(10, 10, 10, 10);
    }
   
    //
    // Draw a box on a DrawArea.
    //
    void drawBox(DrawArea d, int pageXLeft, int pageYTop, int pageXRight, int pageYBottom, int
        bgColor, int edgeColor, int raisedEffect)
    {
        // corner radii        
        int radiusTopLeft = cornerTopLeft;
        // Radii that are 0 or more are never replaced below.
        int radiusTopRight = cornerTopRight;
        int radiusBottomRight = cornerBottomRight;
        int radiusBottomLeft = cornerBottomLeft;
        
        //
        // If no rounded corners or only some rounded corners are specified, the unspecified
        // corner radii will be obtained from the chart's metrics.
        //
        if (null != chart)
        {
            // When there is no chart, unset corners stay square. A corner takes a metric only when
            // the box spans a whole image side that touches that corner, and each corner has
            // exactly one metric however many sides match. Right and bottom coordinates are
            // inclusive, hence width - 1 and height - 1.
            if ((pageXLeft == 0) && (pageXRight == d.getWidth() - 1) && (pageYTop == 0))
            {
                // box is occupying the entire top of the image
                if (radiusTopLeft < 0) radiusTopLeft = (int)chart.getMetric(263);
                if (radiusTopRight < 0) radiusTopRight = (int)chart.getMetric(265);
            }

            if ((pageXLeft == 0) && (pageYTop == 0) && (pageYBottom == d.getHeight() - 1))
            {
                // box is occupying the entire left of the image
                if (radiusTopLeft < 0) radiusTopLeft = (int)chart.getMetric(263);
                if (radiusBottomLeft < 0) radiusBottomLeft = (int)chart.getMetric(257);
            }

            if ((pageXRight == d.getWidth() - 1) && (pageYTop == 0) && (pageYBottom == d.getHeight() -
                                                                        1))
            {
                // box is occupying the entire right of the image
                if (radiusTopRight < 0) radiusTopRight = (int)chart.getMetric(265);
                if (radiusBottomRight < 0) radiusBottomRight = (int)chart.getMetric(259);
            }

            if ((pageXLeft == 0) && (pageXRight == d.getWidth() - 1) && (pageYBottom == d.getHeight() -
                                                                         1))
            {
                // box is occupying the entire bottom of the image
                if (radiusBottomRight < 0) radiusBottomRight = (int)chart.getMetric(259);
                if (radiusBottomLeft < 0) radiusBottomLeft = (int)chart.getMetric(257);
            }
        }

        //
        // Call the DrawArea's drawGradientRect method to perform the draw.
        //
        d.drawGradientRect(pageXLeft, pageYTop, pageXRight, pageYBottom, Math.max(radiusTopLeft, 0),
            Math.max(radiusTopRight, 0), Math.max(radiusBottomRight, 0), Math.max(radiusBottomLeft,
            0), bgColor, edgeColor, raisedEffect);
    }
}
