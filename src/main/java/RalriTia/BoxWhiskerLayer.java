package RalriTia;

import java.util.Arrays;

//
// Box whisker layer for the Box Whisker Chart
//
public class BoxWhiskerLayer extends BaseBoxLayer
{
    //
    // PUBLIC
    //

    //
    // Set the Box fill colors
    //
    public void setBoxColors(int[] colors, String[] names)
        throws CloneNotSupportedException
    {
        // The arrays are cloned, so later changes by the caller have no effect. Turning on custom
        // colors also makes whiskers follow the box colors and gives one legend entry per named
        // box.
        colorsSet = true;
        boxColors = (null == colors) ? null : (int[])colors.clone();
        boxNames = (null == names) ? null : (String[])names.clone();
    }

    public void setBoxColors(int[] colors)
        throws CloneNotSupportedException
    {
        setBoxColors(colors, null);
    }

    //
    // Set a box fill color
    //
    public void setBoxColor(int index, int color)
    {
        // Indexes at or past pointCount are ignored. This does not turn on custom colors: whiskers
        // and the legend keep their usual colors, and -1 slots fall back to the first data set
        // color.
        if (index >= pointCount) return;

        // Places to store box colors
        boxColors = expandArray(boxColors, pointCount, -1);
        boxColors[index] = color;
    }

    //
    // Set the whisker brightness
    //
    public void setWhiskerBrightness(double brightness)
    {
        whiskerBrightness = brightness;
    }

    //
    // PRIVATE
    //

    //
    // Custom box colors, if any
    private boolean colorsSet = false;
    private int[] boxColors = null;
    private String[] boxNames = null;
    private double whiskerBrightness = 0.5;

    //
    // Expand an array and fill a value
    //
    private int[] expandArray(int[] a, int itemCount, int filler)
    {
        // Existing entries are kept and only added slots take the filler: {5} expanded to 3 with
        // -1 gives {5, -1, -1}. An array already longer than itemCount is returned unchanged.
        if (null == a) {
            // The array is null, initialize to all filler values
            a = new int[itemCount];
            Arrays.fill(a, filler);
        } else if (a.length > itemCount) {
            // The array is larger than the itemCount - return as is.
        } else {
            // The array needs to be resized to the itemCount, with the new items set to the filler
            // value.
            int[] b = new int[itemCount];
            Arrays.fill(b, a.length, b.length, filler);
            System.arraycopy(a, 0, b, 0, a.length);
            a = b;
        }
        return a;
    }

    //
    // Obtain box color
    //
    private int getBoxColor(int index)
    {
        // If the colors are set, return the box color from it, otherwise return the main data set
        // color.
        if ((null != boxColors) && (boxColors.length > index) && (boxColors[index] != -1))
            return boxColors[index];
        else
            return getDataSet(0).color;
    }

    //
    // Obtain whikser color
    //
    private int getWhiskerColor(int index)
    {
        // With custom box colors, whiskers use their box color blended by whiskerBrightness;
        // otherwise they use data set 1's color.
        if (!colorsSet)
            return getDataSet(1).color;
        else
            return drawArea.blendColor(boxColors[index], whiskerBrightness);
    }

    //
    // Resolve the -2 (whisker auto color)
    //
    private int resolveLabel(int i, int index)
    {
        // -2 is set by prepareDataSets on extra data sets that have no color, and stands for the
        // whisker color of this box.
        int labelColor = getDataSet(i).color;
        return (labelColor == -2) ? getWhiskerColor(index) : labelColor;
    }

    //
    // Expand the data arrays as necessary
    //
    void prepareDataSets()
    {
        // Colors are settled here, before the base class preparation. Every -1 box entry becomes
        // an auto color, so each box holds a real color when drawn.
        if (colorsSet) {
            // Custom box colors are defined
            boxColors = expandArray(boxColors, pointCount, -1);

            // Box colors of -1 are assigned automatic colors
            for(int i = 0; i < boxColors.length; ++i)
                if (boxColors[i] == -1) boxColors[i] = chart.autoColor();

            // The first data set defaults to the first box color
            DataSet ds = getDataSet(0);
            // With no points there is no first box color to take, so Chart.Transparent is used instead.
            if ((null != ds) && (ds.color == -1))
                ds.color = (pointCount > 0) ? boxColors[0] : Chart.Transparent;

            for(int i = 1; i < dataSets.size(); ++i)
            {
                // -2 marks a color that is resolved from the whisker color when drawing.
                DataSet ds1 = (DataSet)(dataSets.elementAt(i));
                if (ds1.color == -1) ds1.color = -2;
            }
        } else
        {
            // Custom box colors are not defined. Use the default colors as the basis for the box
            // colors.
            if (dataSets.size() > 1)
            {
                // The box color and whisker colors are specified
                if (getDataSet(0).color == -1) getDataSet(0).color = chart.autoColor();
                if (getDataSet(1).color == -1) getDataSet(1).color = drawArea.halfColor(getDataSet(0).color);
                fillDefaults(getDataSet(1).color);
            }
        }

        // Call base class implementation
        super.prepareDataSets();
    }

    //
    // Add Legend Entries
    //
    void addLegendEntries()
    {
        if (colorsSet) {
            // Custom box colors are defined
            LegendBox legend = chart.getLegend();

            // Only boxes with a non-empty name get an entry, and the base legend entries are not
            // added in this mode.
            for (int i = 0; i < boxColors.length; ++i)
                if (null != boxNames && i < boxNames.length && null != boxNames[i] &&
                    boxNames[i].length() > 0)
                    legend.addEntry(legendKey(i), new ItemLegend(this, i), getBoxColor(i));
        } else
            super.addLegendEntries();
    }

    //
    // Formatting support
    //

    private String formatDataGroup(TextTemplate f, int index)
    {
        // Process the format tags
        String tag;
        while (null != (tag = f.nextValueTag())) {
            // A box without a name gives an empty string.
            if (tag.equals("label") || tag.equals("dataSetName"))
                // label tag
                f.write(null == boxNames || boxNames.length <= index ? "" : boxNames[index]);
            else
                // standard formating tags
                applyFormatTag(f, tag, 0, index, getValueAtDataItem(0, index));
        }

        // Substitute the tags
        return f.substitute(formatter);
    }

    //
    // The statistics data items
    //
    private static final String[] STAT_KEYS = { "top", "bottom", "max", "min", "med" };

    //
    // Draw one box-whisker item
    //
    void drawItem(BaseBoxLayer.ItemPainter filter, int index, int x)
    {
        // The box top and bottom values
        double boxTopValue = getValueAtDataItem(0, index);
        // Data sets 0 to 3 hold box top, box bottom, max and min; 1.7E308 marks a missing value.
        double boxBottomValue = getValueAtDataItem(1, index);

        // The whiskers are the max and min items. Either one or both may be missing.
        double maxValue = getValueAtDataItem(2, index);
        double minValue = getValueAtDataItem(3, index);

        // The first data set gives the axis and the edge color
        DataSet ds = getDataSet(0);

        // Map the dynamic color Chart.SameAsMainColor to the box color
        drawArea.setColorTableEntry(getBoxColor(index), Chart.SameAsMainColor);

        // A whisker needs both ends. It is drawn before the box, so the filled box covers the part
        // inside it.
        if ((maxValue != 1.7E308) && (minValue != 1.7E308))
        {
            // Draw the whiskers
            int maxY = getYCoor(maxValue, ds.yAxis);
            int minY = getYCoor(minValue, ds.yAxis);
            // After the swap, maxY >= minY on a normal chart and maxY < minY on a reversed one.
            if ((maxY < minY) ^ reversed)
            {
                int tmp = maxY;
                maxY = minY;
                minY = tmp;
            }

            filter.drawLine(x, maxY, x, minY, getWhiskerColor(index), lineWidth);
        }

        if ((boxTopValue != 1.7E308) && (boxBottomValue != 1.7E308))
        {
            // Draw the box
            filter.drawRect(x - leftPad, getYCoor(boxTopValue, ds.yAxis), x + rightPad, getYCoor(
                                boxBottomValue, ds.yAxis), ds.color2, Chart.SameAsMainColor, borderColor2);
        }

        // Every data set from index 2 onward, including max and min, also gets a horizontal bar
        // across the box width at its value. A missing value draws nothing.
        for(int j = 2; j < dataSets.size(); ++j)
        {
            double itemValue = getValueAtDataItem(j, index);
            if ((itemValue != 1.7E308))
            {
                int y = getYCoor(itemValue, ds.yAxis);
                int startX = x - leftPad;
                int endX = x + rightPad;
                if ((startX > endX) ^ reversed)
                {
                    int tmp = startX;
                    startX = endX;
                    endX = tmp;
                }

                // Extra data sets may carry -2, which is resolved here for each box.
                filter.drawLine(startX, y, endX, y, resolveLabel(j, index), lineWidth);
            }
        }
    }

    //
    // Template for HTML image maps
    //
    String getDefaultHtmlFormat()
    {
        return "x={x}&xLabel={xLabel}&top={top}&bottom={bottom}&max={max}&min={min}&med={med}";
    }

    //
    // Default data label format
    //
    String getDefaultLabelFormat()
    {
        return "{value}";
    }

    //
    // Apply format tags
    //
    void applyFormatTag(TextTemplate f, String tag, int i, int index, double value)
    {
        // Apply the layer format tags
        if (!setLabelText(f, STAT_KEYS, tag, index)) {
            // Call the inherited formatting tags
            super.applyFormatTag(f, tag, i, index, value);
        }
    }

    //
    // Allow access to label formatting method from the ItemLegend class.
    //
    static String formatItemFor(BoxWhiskerLayer layer, TextTemplate f, int index)
    {
        return layer.formatDataGroup(f, index);
    }

    //
    // The legend entry for the BoxWhiskerLayer
    //
    static class ItemLegend extends LabelFormatter
    {
        private BoxWhiskerLayer layer;
        private int index;

        ItemLegend(BoxWhiskerLayer layer, int index)
        {
            this.layer = layer;
            this.index = index;
        }

        String format(String txt, int usbToMbcsMap)
        {
            return formatItemFor(layer, new TextTemplate(txt, usbToMbcsMap), index);
        }
    }
}
