package RalriTia;

//
// A ColorMapper that uses the first color on one side of a position on an axis and the
// second color on the other side.
//
class AxisLabelSelector extends ColorMapper
{
    private XYChart chart;
    private Layer layer;
    private Axis axis;
    private double value;
    private int lowerColor;
    private int upperColor;

    private boolean computed;
    private boolean reversed;
    private int threshold;

    //
    // Construct the ColorMapper.
    //
    AxisLabelSelector(XYChart chart, Layer layer, Axis axis, double value, int lowerColor,
        int upperColor)
    {
        this.chart = chart;
        this.layer = layer;
        this.axis = axis;
        this.value = value;
        this.lowerColor = lowerColor;
        this.upperColor = upperColor;
        this.computed = false;
    }

    //
    // Map a bitmap pixel to one of two colors.
    //
    int colorAt(int x, int y)
    {
        if (!computed)
        {
            computed = true;
            computeThreshold();
        }

        // The threshold is computed lazily on the first lookup, so the axis and layer scales are
        // read only once they are needed; later changes to the chart are not picked up.
        return (threshold >= (reversed ? y : x)) ? this.lowerColor : this.upperColor;
    }

    void computeThreshold()
    {
        //
        // Determine if we are comparing the x or y coordinates.
        //
        reversed = axis.isHorizontal();

        double pixel;
        if (reversed ^ chart.yAxis().isHorizontal())
        {
            pixel = (layer == null) ? chart.getXPosition(value) :
                layer.xToPixel(value);
        }
        else
        {
            pixel = (layer == null) ? chart.getYPosition(value, axis) :
                layer.yToPixel(value, axis);
        }

        threshold = (int)Math.floor(pixel);

        // Swapping the colors keeps the lower color on the same side of the value in data terms
        // when the axis range is inverted or the comparison runs along the other coordinate.
        if (axis.isInvertedRange() ^ reversed)
        {
            int tmp = lowerColor;
            lowerColor = upperColor;
            upperColor = tmp;
        }
    }
}
