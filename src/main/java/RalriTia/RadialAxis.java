package RalriTia;

/// <summary>
/// The RadialAxis class represents the radial axis (r-axis) in polar charts.
/// </summary>
public class RadialAxis extends Axis
{

    // Constructor
    RadialAxis(BaseChart c, DrawArea d, ValueFormatter2 vf)
    {
        super(c, d, vf);
        // Zero gap with centred labels (alignment 5) places tick labels right on the axis line.
        setLabelGap(0);

        //
        // Initialize is like an auto-scaling axis by default
        //
        TextBox t = setLabelStyle();
        t.setAlignment(5);
        t.setBackground(0xffff0000, 0xffff0001);

        // Starts as an auto-scaling axis; the arguments set the default auto-scale behaviour.
        setAutoScale(0.0, 0.0, 1.0);
    }

    /// <summary>
    /// Adds a mark on the radial axis and sets the background colors of the mark.
    /// </summary>
    /// <seealso cref="Mark"/>
    public Mark addMark(double value, int color, String label, String tooltip, double endValue)
    {
        Mark m = super.addMark(value, color, label, tooltip, endValue);
        // Radial marks get the same background setting as the axis labels set in the constructor.
        m.setBackground(0xffff0000, 0xffff0001);
        return m;
    }

    //
    // Draw radial lines according to the tick label positions
    //
    static void drawRadialLines(DrawArea d, int cx, int cy, int radius, double[] tickLabelPos, int color,
        int width)
    {
        // Transparent color or zero width means no grid lines are drawn.
        if ((color == Chart.Transparent) || (width <= 0))
            return;

        // With tick positions (angles in degrees) the circle is drawn as a polygon through those
        // angles. Otherwise it is a true circle or ring.
        if (tickLabelPos != null)
        {
            //
            // Draw the tick lines (radial lines) according to the tick label positions
            //
            double r = Math.toRadians(tickLabelPos[tickLabelPos.length - 1]);
            double prevX = cx + radius * Math.sin(r);
            double prevY = cy - radius * Math.cos(r);
            for(int i = 0; i < tickLabelPos.length; ++i)
            {
                r = Math.toRadians(tickLabelPos[i]);
                double endX = cx + radius * Math.sin(r);
                double endY = cy - radius * Math.cos(r);
                d.line(prevX, prevY, endX, endY, color, width);
                prevX = endX;
                prevY = endY;
            }
        }
        else if (width == 1)
        {
            //
            // Draw a radial circle
            //
            d.circle(cx, cy, radius, radius, color, Chart.Transparent);
        }
        else
        {
            //
            // Draw a band circle
            //
            int radius1 = radius - width / 2;
            d.drawEllipse(cx, cy, radius1, radius1, radius1 + width - 1, radius1 + width - 1, color,
                color);
        }
    }

    //
    // Draw radial band according to the tick label positions
    //
    static void drawRadialBand(DrawArea d, int cx, int cy, int innerRadius, int outerRadius,
        double[] tickLabelPos, int color)
    {
        if (color == Chart.Transparent)
            return;

        if (tickLabelPos != null)
        {
            //
            // Draw tick bands based on tick gridline positions
            //
            double[] xCoor = new double[4];
            double[] yCoor = new double[4];

            // As in drawRadialLines, starting from the last tick closes the band around the full
            // circle.
            double r = Math.toRadians(tickLabelPos[tickLabelPos.length - 1]);
            double sinValue = Math.sin(r);
            double cosValue = Math.cos(r);

            xCoor[0] = (double)(cx + innerRadius * sinValue);
            yCoor[0] = (double)(cy - innerRadius * cosValue);
            xCoor[1] = (double)(cx + outerRadius * sinValue);
            yCoor[1] = (double)(cy - outerRadius * cosValue);

            for(int i = 0; i < tickLabelPos.length; ++i)
            {
                r = Math.toRadians(tickLabelPos[i]);
                sinValue = Math.sin(r);
                cosValue = Math.cos(r);

                // Points 0 and 1 are the previous inner and outer corners, and points 3 and 2 are
                // the current ones, so each quad is wound without crossing edges.
                xCoor[3] = (double)(cx + innerRadius * sinValue);
                yCoor[3] = (double)(cy - innerRadius * cosValue);
                xCoor[2] = (double)(cx + outerRadius * sinValue);
                yCoor[2] = (double)(cy - outerRadius * cosValue);

                d.polygon(xCoor, yCoor, color, color);

                // The current edge becomes the previous edge of the next segment.
                xCoor[0] = xCoor[3];
                yCoor[0] = yCoor[3];
                xCoor[1] = xCoor[2];
                yCoor[1] = yCoor[2];
            }
        }
        else
            // Draw band based on inner and outer radii
            d.drawEllipse(cx, cy, innerRadius, innerRadius, outerRadius,
                outerRadius, color, color);
    }
}
