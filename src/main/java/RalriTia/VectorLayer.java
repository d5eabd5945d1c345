package RalriTia;

///
/// <summary>
/// VectorLayer represents the Vector data drawn in the XYChart.
/// </summary>
//
public class VectorLayer extends Layer
{
    private double[] dirs;
    private double[] lengths;
    /**
     * 0 pixels, 1 x-axis units, 2 y-axis units; other values are treated as pixels.
     */
    private int lengthMode;
    /**
     * Bottom starts the vector at the data point; only Top and Center move it in computeVector.
     */
    private int arrowAlignment = Chart.Bottom;
    private Bar3DShape arrowStyle = new Bar3DShape();

    ///<summary>
    /// Set the vector lengths and directions.
    ///
    /// <para>To specify no vectors at a point, set the length or the direction to Chart.NoValue for that point.
    /// </para>
    ///
    /// <para>The arrays are copied.</para>
    ///</summary>
    ///
    /// <param name="len">The lengths of the vectors.</param>
    /// <param name="dir">The directions of the vectors in degrees.</param>
    /// <param name="isLenDir">The unit of the lengths: 0 = pixels, 1 = x-axis unit, 2 = y-axis unit.</param>
    //
    public void setVector(double[] len, double[] dir, int isLenDir) throws CloneNotSupportedException
    {
        // Arrays are copied, so later changes by the caller do not alter the vectors; null stays
        // null and then no vectors are drawn.
        this.dirs = (dir == null) ? dir : (double[])dir.clone();
        this.lengths = (len == null) ? len : (double[])len.clone();
        this.lengthMode = isLenDir;
    }

    ///<summary>
    /// Set the vector lengths (in pixels) and directions.
    ///
    /// <para>To specify no vectors at a point, set the length or the direction to Chart.NoValue for that point.
    /// </para>
    ///</summary>
    ///
    /// <param name="len">The lengths of the vectors.</param>
    /// <param name="dir">The directions of the vectors in degrees.</param>
    //
    public void setVector(double[] len, double[] dir) throws CloneNotSupportedException
    { setVector(len, dir, 0); }

    /// <summary>
    /// Set the arrow head shape for the vector.
    /// </summary>
    ///
    /// <param name="topCoor">The shape of the arrow head as an array of (x, y) pairs.</param>
    //
    public void setArrowHead(int[] topCoor) throws CloneNotSupportedException
    { arrowStyle.setTopShape(topCoor); }

    /**
     * Same as setArrowHead with a shape array.
     */
    public void setArrowHead2(int[] topCoor) throws CloneNotSupportedException
    { setArrowHead(topCoor); }


    /// <summary>
    /// Set the dimensions of a default arrow head shape.
    /// </summary>
    ///
    /// <param name="width">The width of the arrow head.</param>
    /// <param name="height">The height of the arrow head.</param>
    //
    public void setArrowHead(int width, int height)
    { arrowStyle.setSize(width, height); }

    /// <summary>
    /// Set the dimensions of a default arrow head shape.
    /// </summary>
    ///
    /// <param name="size">The width of the arrow head.</param>
    //
    public void setArrowHead(int size)
    { setArrowHead(size, 0); }


    /// <summary>
    /// Set the side shape for arrow stem (vector lines).
    /// </summary>
    ///
    /// <param name="sideCoor">The shape of a side of the stem as an array of (x, y) pairs.</param>
    //
    public void setArrowStem(int[] sideCoor) throws CloneNotSupportedException
    { arrowStyle.setSideShape(sideCoor); }

    /// <summary>
    /// Set the alignment of the vector relative to the data point.
    /// </summary>
    ///
    /// <param name="align">The alignment. Top (8) and Center (5) offset the vector; other values
    /// start the vector at the data point.</param>
    //
    public void setArrowAlignment(int align)
    { arrowAlignment = align; }

    /// <summary>
    /// Set the icon size of the arrow.
    /// </summary>
    ///
    /// <param name="widthScale">The width.</param>
    /// <param name="heightScale">The height.</param>
    //
    public void setIconSize(int widthScale, int heightScale)
    { arrowStyle.setScaleHeight(widthScale, heightScale); }

    /// <summary>
    /// Set the icon size of the arrow.
    /// </summary>
    ///
    /// <param name="scale">The width.</param>
    //
    public void setIconSize(int scale)
    { setIconSize(scale, 0); }

    void prepareDataSets()
    {
        //
        // Determine automatic colors that requires the entire data series to determine
        //

        for(int i = 0; i < dataSets.size(); ++i)
        {
            DataSet dataSet = getDataSet(i);

            // The main color must be resolved first, since fill, edge and highlight colors of -1
            // copy it.
            if (dataSet.color == -1)
                dataSet.color = chart.autoColor();

            if (dataSet.color3 == -1)
                dataSet.color3 = dataSet.color;

            if (dataSet.color2 == -1)
                dataSet.color2 = dataSet.color;

            if (dataSet.color4 == -1)
                dataSet.color4 = dataSet.color;
        }

        //
        // Call the base implementation
        //

        super.prepareDataSets();
    }

    /**
     * The legend key uses the same arrow shape and colors as the vectors.
     */
    void addLegendEntry(int dataSetIndex)
    {
        DataSet dataSet = getDataSet(dataSetIndex);
        chart.getLegend().addEntry(legendKey(dataSetIndex),
            new Layer.LayerLegend(this, dataSetIndex),
            dataSet.color, 0, arrowStyle.createShape(dataSet.lineWidth, dataSet.color,
            dataSet.color3, dataSet.color2, dataSet.color4));
    }

    void applyFormatTag(TextTemplate label, String tag, int dataSetIndex, int index, double value)
    {
        // dir and len apply only to a real point index; other cases go to the base layer.
        if (index >= 0)
        {
            if (tag.equals("dir"))
            {
                // Raw direction or length as set, before sign flip or unit conversion, and NoValue
                // beyond the end of the array.
                double direction = ((dirs != null) && (dirs.length > index)) ? dirs[index] : Chart.NoValue;
                label.write(formatter.format(label.getTagArgument(), direction));
                return;
            }

            if (tag.equals("len"))
            {
                double length = ((lengths != null) && (lengths.length > index)) ?
                    lengths[index] : Chart.NoValue;
                label.write(formatter.format(label.getTagArgument(), length));
                return;
            }
        }

        super.applyFormatTag(label, tag, dataSetIndex, index, value);
    }

    String getDefaultHtmlFormat()
    {
        return "x={x}&xLabel={xLabel}&dataSetName={dataSetName}" + "&value={value}&dir={dir}&len={len}";
    }

    String getDefaultLabelFormat()
    {
        return "({len},{dir|0})";
    }

    void drawData()
    {
        //
        // Draw the vector
        //
        for(int i = 0; i < dataSets.size(); ++i)
        {
            DataSet dataSet = getDataSet(i);
            drawArea.setColorTable(new int[]{dataSet.color}, Chart.SameAsMainColor);

            for(int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j)
            {
                // computeVector fills the screen position, direction and length fields used by the
                // draw call.
                if (computeVector(dataSet, j))
                {
                    arrowStyle.drawBarWithScale(drawArea, screenX, screenY, direction,
                        length, dataSet.lineWidth, dataSet.color, dataSet.color3,
                        dataSet.color2, dataSet.color4);
                }
            }
        }

        //
        // Draw the labels at the vector locations
        //
        drawArrowHeads();
    }

    /**
     * Places the data labels; points without a label or a valid vector are skipped.
     */
    private void drawArrowHeads()
    {
        for(int i = 0; i < dataSets.size(); ++i)
        {
            DataSet dataSet = getDataSet(i);
            drawArea.setColorTable(new int[]{dataSet.color}, Chart.SameAsMainColor);

            for(int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j)
            {
                ChartObject label = getLabel(i, j);
                if (label == null)
                    continue;

                if (!computeVector(dataSet, j))
                    continue;

                double modDirection = MathUtil.floatMod(direction, 360);
                // After reduction modulo 360, directions from 270 through 90 count as pointing
                // right and place the label at Top; e.g. 135 gives Bottom.
                boolean goingRight = (modDirection >= 270) || (modDirection <= 90);
                drawLabelAt(i, j, dataSet.data[j], label, screenX, screenY,
                    goingRight ? Chart.Top : Chart.Bottom);
            }
        }
    }

    int[] getShapeCoords(int dataSetIndex, int index)
    {
        //
        // Returns the vector shape coordinates for image map.
        //
        DataSet dataSet = getDataSet(dataSetIndex);
        if (!computeVector(dataSet, index))
            return null;
        return arrowStyle.computeCorners(screenX, screenY, length, direction);
    }

    //
    // This method computes the direction, length and screen coordinates for the vector at the
    // given index within the given data set.
    //
    private boolean computeVector(DataSet dataSet, int index)
    {
        // Sets direction, length, screenX and screenY as fields, which callers read right after a
        // true result; index must be within dataSet.values. Missing or short dirs or lengths
        // arrays give NoValue, so the point is skipped.
        double yValue = dataSet.data[index];
        double xValue = getXValue(index);

        // Get the vector data at the given index.
        direction = ((dirs != null) && (dirs.length > index)) ? dirs[index] : Chart.NoValue;
        length = ((lengths != null) && (lengths.length > index)) ? lengths[index] : Chart.NoValue;

        // Vector computations are invalid if the x or y value, the direction or the length is null.
        if ((xValue == Chart.NoValue) || (yValue == Chart.NoValue) || (direction == Chart.NoValue) ||
            (length == Chart.NoValue))
            return false;

        // Compute the drawing location. The data point has the coordinates (a, b).
        int b = getYCoor(yValue, dataSet.yAxis);
        int a = getXCoor(xValue);

        // A negative length points the vector in the opposite direction.
        if (length < 0)
            direction = (direction + 180) % 360;

        // Direction was already turned for a negative length, so every case keeps only the
        // magnitude; e.g. length -10 at 30 degrees becomes 10 at 210 degrees. Any mode other than
        // 1 or 2 is taken as pixels.
        switch (lengthMode)
        {
            // Example: x 5 and length 2 measure the pixels between x 5 and x 7.
            case 1:
                // The length is expressed in x-axis unit. Convert it to pixels.
                length = Math.abs(getXCoor(xValue + length) - a);
                break;

            case 2:
                // The length is expressed in y-axis unit. Convert it to pixels.
                length = Math.abs(getYCoor(yValue + length, dataSet.yAxis) - b);
                break;

            default:
                // The length is expressed in pixels.
                length = Math.abs(length);
                break;
        }

        // Flip the x and y axes
        if (reversed)
        {
            // The swap comes after the unit conversion, which used the unswapped pixel positions.
            int t = a;
            a = b;
            b = t;
        }

        // Example for Top: a 100, b 50, length 10 and direction 90 give sine 1 and cosine 0, so a
        // becomes 90 and b stays 50; Center gives a 95.
        double directionRad = Math.toRadians(direction);
        double dxToLen = Math.cos(directionRad);
        double dyToLen = Math.sin(directionRad);

        // Update the screen coordinates
        if (arrowAlignment == Chart.Top)
        {
            // Offset the coordinates by the full length of the vector.
            a = (int)Math.round(a - length * dyToLen);
            b = (int)Math.round(b + length * dxToLen);
        }
        else if (arrowAlignment == Chart.Center)
        {
            // The vector is center-aligned. Offset the coordinates by half the length.
            a = (int)Math.round(a - length * dyToLen / 2);
            b = (int)Math.round(b + length * dxToLen / 2);
        }

        screenX = a;
        screenY = b;
        return true;
    }

    private int screenX, screenY;        // The screen coordinates of the vector.
    private double direction, length;
}
