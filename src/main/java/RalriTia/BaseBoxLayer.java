package RalriTia;

public abstract class BaseBoxLayer extends Layer
{
    //
    // Data Gap
    //
    private double dataGap;			    //The gap between boxes. 1.7E308 means width mode.

    //
    // Data Width
    //
    private int dataWidth;		    // The fixed box width (in pixels).

    //
    // Padding
    //
    int leftPad;
    int rightPad;

    // The location of a text label
    private class TextPos
    {
        int posX;
        int posY;

        TextPos(int x, int y)
        {
            posX = x;
            posY = y;
        }
    }

    //
    // Draws the parts of an item and tracks their extent, so that placeText
    // can find a location for the label
    //
    static class ItemPainter
    {
        private DrawArea canvas;
        private boolean swapXY;
        private int minX;
        private int maxX;
        private int minY;
        private int maxY;

        private void includePoint(int x, int y)
        {
            maxX = Math.max(maxX, x);
            minX = Math.min(minX, x);
            maxY = Math.max(maxY, y);
            minY = Math.min(minY, y);
        }

        ItemPainter(DrawArea area, boolean swap)
        {
            //
            // Initialize members
            //
            minX = Integer.MAX_VALUE;
            // Min starts above max, so placeText returns false until at least one point has been
            // drawn.
            maxX = -Integer.MAX_VALUE;
            minY = Integer.MAX_VALUE;
            maxY = -Integer.MAX_VALUE;

            //
            // Set canvas and swapXY flag
            //
            canvas = area;
            swapXY = swap;
        }

        void drawLine(int x1, int y1, int x2, int y2, int color, int lineWidth)
        {
            //
            // Handle swapXY on input coor
            //
            int t;

            if (swapXY)
            {
                t = x1;
                x1 = y1;
                y1 = t;

                t = x2;
                x2 = y2;
                y2 = t;
            }

            //
            // Draw the line
            //
            canvas.line(x1, y1, x2, y2, color, lineWidth);

            //
            // Track the extent of the points
            //
            includePoint(x1, y1);
            includePoint(x2, y2);
        }

        void drawRect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor, int lineWidth)
        {
            //
            // Handle swapXY on input coor
            //
            int t;

            if (swapXY)
            {
                t = x1;
                x1 = y1;
                y1 = t;

                t = x2;
                x2 = y2;
                y2 = t;
            }

            //
            // Draw the rectangle
            //
            canvas.rect(x1, y1, x2, y2, edgeColor, fillColor, lineWidth);

            //
            // Track the extent of the points
            //
            includePoint(x1, y1);
            includePoint(x2, y2);
        }

        boolean placeText(TextPos pos, int alignment)
        {
            //
            // If there is no point, the text cannot be placed
            //
            if ((minX > maxX) || (minY > maxY))
                return false;

            //
            // Handle swapXY on the text pos
            //
            if (swapXY)
            {
                pos.posY = pos.posX;
                pos.posX = (maxX + minX) / 2;
            }
            else
                pos.posY = (maxY + minY) / 2;

            //
            // Place the point along the y bounds
            //
            switch (alignment)
            {
                case 1:
                case 2:
                case 3:
                    pos.posY = minY;
                    break;
                case 7:
                case 8:
                case 9:
                    pos.posY = maxY;
                    break;
            }

            //
            // Place the point along the x bounds
            //
            switch (alignment)
            {
                case 1:
                case 4:
                case 7:
                    pos.posX = minX;
                    break;
                case 3:
                case 6:
                case 9:
                    pos.posX = maxX;
                    break;
            }

            return true;
        }
    }

    //
    // Constructors
    //
    BaseBoxLayer()
    {
        //
        // Initialize members
        //
        dataGap = 0;
        dataWidth = 1;
    }

    //
    // Set the gap between boxes
    //
    public void setDataGap(double gap)
    {
        dataGap = gap;
    }

    //
    // Use fixedwidth instead of data gap for the box width
    //
    public void setDataWidth(int width)
    {
        dataWidth = width;
        // 1.7E308 marks width mode. A later setDataGap call switches back to gap mode.
        dataGap = 1.7E308;
    }

    //
    // Fill in the default for undefined parameters
    //
    void fillDefaults(int defaultValue)
    {
        //
        // Elements with undefined colors are assumed to use the default value
        //
        for (int i = 0; i < (int)dataSets.size(); i++)
            if (getDataSet(i).color == -1)
                getDataSet(i).color = defaultValue;
    }

    //
    // Draw the data items
    //
    void drawData()
    {
        //
        // Nothing to draw without points or with fewer than two data sets
        //
        if ((pointCount <= 0) || (dataSets.size() < 2))
            return;

        computePadding();

        for (int i = 0; i < pointCount; ++i)
        {
            //
            // Get the x coordinate of the item. Ignore if no x coordinate.
            //
            double x = getXValue(i);
            if (x == 1.7E308)
                continue;
            int posX = getXCoor(x);

            //
            // Draw the item using an ItemPainter. The ItemPainter will accumulate
            // the extent of the item so we can position the text labels over the
            // item.
            //
            ItemPainter ip = new ItemPainter(drawArea, reversed);

            // drawItem must draw only through ip, or the label will not see the item's extent.
            drawItem(ip, i, posX);

            //
            // Draw the labels over item using the extend of the item as
            // background. If no labels, go on with the next item.
            //
            ChartObject label = getLabel(0, i);
            if (label == null)
                continue;
            TextPos pos = new TextPos(posX, 0);
            if (!ip.placeText(pos, label.alignment))
                continue;
            int labelX = pos.posX;
            int labelY = pos.posY;

            //
            // Get the first non-transparent value in the group
            //
            int dataSetIndex = 0;
            double v = getValueAtDataItem(dataSetIndex, i);
            while ((1.7E308 == v) && (++dataSetIndex < (int)dataSets.size()))
                v = getValueAtDataItem(dataSetIndex, i);
            if (v == 1.7E308)
                continue;

            //
            // Draw the label
            //
            drawLabelAt(dataSetIndex, i, v, label, labelX, labelY, label.alignment);
        }
    }

    abstract void drawItem(ItemPainter ip, int i, int posX);

    boolean acceptsFormat(String formatType)
    {
        return false;
    }

    int[] getShapeCoords(int v1, int v2)
    {
        //
        // The x-coordinate
        //
        double x = getXValue(v2);
        // Returns null when the point has no x value, or when every data set value is 1.7E308.
        if (x == 1.7E308)
            return null;

        //
        // The y-coordinates
        //
        double minY = 1.7E308;
        double maxY = -1.7E308;
        for (int i = 0; i < (int)dataSets.size(); ++i)
        {
            double v = getValueAtDataItem(i, v2);
            if (v != 1.7E308)
            {
                maxY = Math.max(maxY, v);
                minY = Math.min(minY, v);
            }
        }
        if (minY > maxY)
            return null;
        int leftX = getXCoor(x);

        //
        // Get the width based on the dataWidth or dataGap.
        // Calculate the left and right boundary of the box.
        //
        computePadding();

        //
        // Compute the bounding coordinates for data items or segments
        //
        int[] ret = new int[]{Math.max(plotLeft, leftX - leftPad), getYCoor(maxY, getDataSet(0).yAxis),
            Math.min(plotLeft + plotWidth, leftX + rightPad), getYCoor(minY, getDataSet(0).yAxis)};

        //
        // Swap the x and y coordinates if x-axis is vertical (swapXY is true).
        //
        if (reversed)
        {
            int t = ret[0];
            ret[0] = ret[1];
            ret[1] = t;

            t = ret[2];
            ret[2] = ret[3];
            ret[3] = t;
        }

        return ret;
    }

    boolean setLabelText(TextTemplate labelText, String[] files, String classId,
                         int index)
    {
        //
        // Find the data set whose id matches the classId.
        //
        for (int i = 0; i < files.length; ++i)
        if (classId.equals(files[i]))
        {
            //
            // Cool, found a matching classId
            //
            labelText.write(formatter.format(labelText.getTagArgument(),
                getValueAtDataItem(i, index)));
            return true;
        }

        //
        // The data set is unknown and cannot be located
        //
        return false;
    }

    //
    // Compute the left and right padding for data items
    //
    private void computePadding()
    {
        if (1.7E308 != dataGap)
        {
            //
            // Automatically calculates the box width based on the data gap.
            //
            int gapWidth = (int)(Math.abs(getXCoor(getMax() + 0.5) - getXCoor(getMin() - 0.5)) * (1 - dataGap) / pointCount);
            // A gap of 1 or more makes the width zero or negative. Clamping to 1 leaves both pads
            // at 0, so the box is one pixel wide.
            if (gapWidth <= 0)
                gapWidth = 1;

            //
            // The box width can be an odd number or even number. We need to calculate the
            // left and right padding to ensure the center of the box is at the center of
            // the x position.
            //
            leftPad = (gapWidth - 1) / 2;
            rightPad = leftPad;

            //
            // With an even line width and an even box width, widen the box by one
            // pixel on the left.
            //
            if (((lineWidth & 1) == 0) && ((gapWidth & 1) == 0))
                ++leftPad;
        }
        else
        {
            //
            // The box width is specified by dataWidth.
            //
            int width = dataWidth;
            // A width of 5 gives pads of 2 and 2. A width of 4 gives a left pad of 2 and a right
            // pad of 1.
            leftPad = width / 2;
            rightPad = width - leftPad - 1;
        }
    }
}
