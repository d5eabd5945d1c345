package RalriTia;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/// <summary>
/// The base class for all the data drawing layer classes.
/// </summary>
public abstract class Layer
{
//
// Labels and aggregate labels
//
    private ChartObject aggregateLabel = new ChartObject(); // TextBox for aggregate label
    private ChartObject dataLabel = new ChartObject(); // TextBox for data label
    private Hashtable customLabels = new Hashtable();

    /// <summary>
    /// Set the label format for the data labels.
    /// </summary>
    /// <param name="formatString">The label format.</param>
    public void setDataLabelFormat(String formatString)
    {
        // Chart.Transparent is the transparent marker that the constructor sets. Giving a format switches
        // a label that is still transparent to Chart.TextColor, so calling setDataLabelFormat alone is
        // enough to show labels, while a color chosen earlier is kept.
        dataLabel.text = formatString;
        // Make the labels visible if they are still transparent
        if (dataLabel.fontColor == Chart.Transparent)
            dataLabel.fontColor = Chart.TextColor;
    }

    /// <summary>
    /// Set the text box style for the data labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <param name="orientation">The rotation angle.</param>
    /// <returns>The TextBox object representing the data label.</returns>
    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor,
        double orientation)
    {
        dataLabel.fontName = fontName;
        dataLabel.fontSize = fontSize;
        // Resetting the pixel size means the point size given here is the one that applies.
        dataLabel.fontSizeAlt = 0.0;
        dataLabel.fontColor = fontColor;
        dataLabel.fontAngle = orientation;
        return dataLabel;
    }

    /// <summary>
    /// Set the text box style for the data labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <returns>The TextBox object representing the data label.</returns>
    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor)
    { return setDataLabelStyle(fontName, fontSize, fontColor, 0); }

    /// <summary>
    /// Set the text box style for the data labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <returns>The TextBox object representing the data label.</returns>
    public TextBox setDataLabelStyle(String fontName, double fontSize)
    { return setDataLabelStyle(fontName, fontSize, Chart.TextColor, 0); }

    /// <summary>
    /// Set the text box style for the data labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <returns>The TextBox object representing the data label.</returns>
    public TextBox setDataLabelStyle(String fontName)
    { return setDataLabelStyle(fontName, 8, Chart.TextColor, 0); }

    /// <summary>
    /// Set the text box style for the data labels.
    /// </summary>
    /// <returns>The TextBox object representing the data label.</returns>
    public TextBox setDataLabelStyle()
    { return setDataLabelStyle(null, 8, Chart.TextColor, 0); }


    /// <summary>
    /// Set the label format for the aggregate labels.
    /// </summary>
    /// <param name="formatString">The label format.</param>
    public void setAggregateLabelFormat(String formatString)
    {
        // As with setDataLabelFormat, setting a format turns on aggregate labels that are still at
        // the transparent default, and a color chosen earlier is kept.
        aggregateLabel.text = formatString;
        // Make the labels visible if they are still transparent
        if (aggregateLabel.fontColor == Chart.Transparent)
            aggregateLabel.fontColor = Chart.TextColor;

    }

    /// <summary>
    /// Set the text box style for the aggregate labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <param name="orientation">The rotation angle.</param>
    /// <returns>The TextBox object representing the aggregate label.</returns>
    public TextBox setAggregateLabelStyle(String fontName, double fontSize, int fontColor,
        double orientation)
    {
        aggregateLabel.fontName = fontName;
        aggregateLabel.fontSize = fontSize;
        aggregateLabel.fontSizeAlt = 0.0;
        aggregateLabel.fontColor = fontColor;
        aggregateLabel.fontAngle = orientation;
        return aggregateLabel;
    }

    /// <summary>
    /// Set the text box style for the aggregate labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <returns>The TextBox object representing the aggregate label.</returns>
    public TextBox setAggregateLabelStyle(String fontName, double fontSize, int fontColor)
    { return setAggregateLabelStyle(fontName, fontSize, fontColor, 0); }

    /// <summary>
    /// Set the text box style for the aggregate labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <returns>The TextBox object representing the aggregate label.</returns>
    public TextBox setAggregateLabelStyle(String fontName, double fontSize)
    { return setAggregateLabelStyle(fontName, fontSize, Chart.TextColor, 0); }

    /// <summary>
    /// Set the text box style for the aggregate labels.
    /// </summary>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <returns>The TextBox object representing the aggregate label.</returns>
    public TextBox setAggregateLabelStyle(String fontName)
    { return setAggregateLabelStyle(fontName, 8, Chart.TextColor, 0); }

    /// <summary>
    /// Set the text box style for the aggregate labels.
    /// </summary>
    /// <returns>The TextBox object representing the aggregate label.</returns>
    public TextBox setAggregateLabelStyle()
    { return setAggregateLabelStyle(null, 8, Chart.TextColor, 0); }


    /// <summary>
    /// Add a custom data label to a data point.
    /// </summary>
    /// <param name="dataSet">The dataSet of the data point.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <param name="orientation">The rotation angle.</param>
    /// <returns>The TextBox object representing the custom data label.</returns>
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String text, String fontName,
        double fontSize, int fontColor, double orientation)
    {
        ChartObject label = new ChartObject();
        // The key packs the data set into the bits from 20 upward and the item into the low 20
        // bits; for example data set 2, item 5 gives 2097157. Items of 1048576 or more overflow
        // into the data set bits and can collide with another key. Negative data sets (-1 for
        // aggregate, -group-2 for group) still fit because of two's complement. A second label for
        // the same point replaces the first.
        customLabels.put(new Integer(dataSet << 20 | dataItem), label);

        label.setText(text);
        label.setFontStyle(fontName);
        label.setFontSize(fontSize);
        label.setFontColor(fontColor);
        label.setFontAngle(orientation);
        // Alignment -1 marks the label as unset, so getLabel fills in the default side for the
        // layer orientation when it is first used.
        label.setAlignment(-1);
        return label;
    }

    /// <summary>
    /// Add a custom data label to a data point.
    /// </summary>
    /// <param name="dataSet">The dataSet of the data point.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <returns>The TextBox object representing the custom data label.</returns>
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String text, String fontName,
        double fontSize, int fontColor)
    { return addCustomDataLabel(dataSet, dataItem, text, fontName, fontSize, fontColor, 0); }

    /// <summary>
    /// Add a custom data label to a data point.
    /// </summary>
    /// <param name="dataSet">The dataSet of the data point.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <returns>The TextBox object representing the custom data label.</returns>
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String text, String fontName,
        double fontSize)
    { return addCustomDataLabel(dataSet, dataItem, text, fontName, fontSize,
        Chart.TextColor, 0); }

    /// <summary>
    /// Add a custom data label to a data point.
    /// </summary>
    /// <param name="dataSet">The dataSet of the data point.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <returns>The TextBox object representing the custom data label.</returns>
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String text, String fontName)
    { return addCustomDataLabel(dataSet, dataItem, text, fontName, 8,
        Chart.TextColor, 0); }

    /// <summary>
    /// Add a custom data label to a data point.
    /// </summary>
    /// <param name="dataSet">The index of the data set containing the data point.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <returns>The TextBox object representing the custom data label.</returns>
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String text)
    { return addCustomDataLabel(dataSet, dataItem, text, null, 8,
        Chart.TextColor, 0); }


    /// <summary>
    /// Add a custom group label to a group.
    /// </summary>
    /// <param name="group">The index of the data group.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <param name="orientation">The rotation angle.</param>
    /// <returns>The TextBox object representing the custom group label.</returns>
    public TextBox addCustomGroupLabel(int group, int dataItem, String text, String fontName,
        double fontSize, int fontColor, double orientation)
    { return addCustomDataLabel(-group - 2, dataItem, text, fontName, fontSize, fontColor,
        orientation); }

    /// <summary>
    /// Add a custom group label to a group.
    /// </summary>
    /// <param name="group">The index of the data group.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <returns>The TextBox object representing the custom group label.</returns>
    public TextBox addCustomGroupLabel(int group, int dataItem, String text, String fontName,
        double fontSize, int fontColor)
    { return addCustomGroupLabel(group, dataItem, text, fontName, fontSize, fontColor, 0); }

    /// <summary>
    /// Add a custom group label to a group.
    /// </summary>
    /// <param name="group">The index of the data group.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <returns>The TextBox object representing the custom group label.</returns>
    public TextBox addCustomGroupLabel(int group, int dataItem, String text, String fontName,
        double fontSize)
    { return addCustomGroupLabel(group, dataItem, text, fontName, fontSize,
        Chart.TextColor, 0); }

    /// <summary>
    /// Add a custom group label to a group.
    /// </summary>
    /// <param name="group">The index of the data group.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <returns>The TextBox object representing the custom group label.</returns>
    public TextBox addCustomGroupLabel(int group, int dataItem, String text, String fontName)
    { return addCustomGroupLabel(group, dataItem, text, fontName, 8, Chart.TextColor,
        0); }

    /// <summary>
    /// Add a custom group label to a group.
    /// </summary>
    /// <param name="group">The index of the data group.</param>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <returns>The TextBox object representing the custom group label.</returns>
    public TextBox addCustomGroupLabel(int group, int dataItem, String text)
    { return addCustomGroupLabel(group, dataItem, text, null, 8,
        Chart.TextColor, 0); }


    /// <summary>
    /// Add a custom aggregate label for a data item.
    /// </summary>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <param name="orientation">The rotation angle.</param>
    /// <returns>The TextBox object representing the custom aggregate label.</returns>
    public TextBox addCustomAggregateLabel(int dataItem, String text, String fontName,
        double fontSize, int fontColor, double orientation)
    { return addCustomDataLabel(-1, dataItem, text, fontName, fontSize, fontColor, orientation); }

    /// <summary>
    /// Add a custom aggregate label for a data item.
    /// </summary>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <param name="fontColor">The font color.</param>
    /// <returns>The TextBox object representing the custom aggregate label.</returns>
    public TextBox addCustomAggregateLabel(int dataItem, String text, String fontName,
        double fontSize, int fontColor)
    { return addCustomAggregateLabel(dataItem, text, fontName, fontSize, fontColor, 0); }

    /// <summary>
    /// Add a custom aggregate label for a data item.
    /// </summary>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <param name="fontSize">The font size in point.</param>
    /// <returns>The TextBox object representing the custom aggregate label.</returns>
    public TextBox addCustomAggregateLabel(int dataItem, String text, String fontName,
        double fontSize)
    { return addCustomAggregateLabel(dataItem, text, fontName, fontSize,
        Chart.TextColor, 0); }

    /// <summary>
    /// Add a custom aggregate label for a data item.
    /// </summary>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <param name="fontName">The font to use for the labels.</param>
    /// <returns>The TextBox object representing the custom aggregate label.</returns>
    public TextBox addCustomAggregateLabel(int dataItem, String text, String fontName)
    { return addCustomAggregateLabel(dataItem, text, fontName, 8, Chart.TextColor, 0
        ); }

    /// <summary>
    /// Add a custom aggregate label for a data item.
    /// </summary>
    /// <param name="dataItem">The index of the data point within the dataSet.</param>
    /// <param name="text">The label text.</param>
    /// <returns>The TextBox object representing the custom aggregate label.</returns>
    public TextBox addCustomAggregateLabel(int dataItem, String text)
    { return addCustomAggregateLabel(dataItem, text, null, 8, Chart.TextColor, 0); }


    /// <summary>
    /// Get the data label for a layer point.
    /// </summary>
    /// <param name="dataSet">The data set of the data point.</param>
    /// <param name="dataItem">The index of the data point within the data set.</param>
    /// <returns>The data label for the point.</returns>
    private ChartObject resolveLabel(int dataSet, int dataItem)
    {
        // Try to get custom labels using dataSet/dataItem location as the key
        ChartObject customLabel = (ChartObject)customLabels.get(new Integer(
            (dataSet << 20) | dataItem));
        // A custom label for the exact point takes priority over any data set or layer style.
        if (null != customLabel)
            return customLabel;

        // Aggregate and group labels (negative dataSet) fall back to the custom aggregate label
        // of the data item.
        if (dataSet < 0)
        {
            // Custom aggregate labels are stored under data set -1, and -1 << 20 equals
            // 0xfff00000, so this looks up the same key that addCustomAggregateLabel used.
            customLabel = (ChartObject)customLabels.get(new Integer(0xfff00000 | dataItem));
            if (null != customLabel)
                return customLabel;

            // Otherwise use the default aggregate label style.
            return aggregateLabel;
        }

        // Indexes past the last data set have no data set style, so they use the layer default.
        if (dataSet >= dataSets.size())
            return dataLabel;

        // Use the default data label style if the data set style is transparent.
        ChartObject dataSetStyle = getDataSet(dataSet).labelStyle;
        // A data set style whose font is still transparent means the data set has no style of its
        // own, so the layer default applies.
        if (dataSetStyle.fontColor == Chart.Transparent)
            return dataLabel;

        // The data set style takes the default label format if it has none
        if (MathUtil.isEmpty(dataSetStyle.text))
            dataSetStyle.text = dataLabel.text;

        return dataSetStyle;
    }

    /// <summary>
    /// Get the data label style for the specified dataSet and dataItem.
    /// </summary>
    /// <param name="dataSet">The index of the data set the data point resides in.</param>
    /// <param name="dataItem">The index of the data point within the data set.</param>
    /// <returns>The data label style, or null if the label is transparent.</returns>
    ChartObject getLabel(int dataSet, int dataItem)
    {
        // The alignment is written into the shared style object, so the first call fixes it for
        // every later use of that style.
        ChartObject label = resolveLabel(dataSet, dataItem);
        if (label.alignment == -1)
            label.alignment = (reversed) ? 4 : 2;
        // A label whose resolved style is transparent is not drawn, and callers receive null.
        if (label.fontColor == Chart.Transparent)
            return null;

        return label;
    }

//
// Layer config parameters
//

    // The index of the layer within the chart
    int layerIndex;

    // parent chart and the drawArea where the chart is drawn
    XYChart chart;
    DrawArea drawArea;
    ValueFormatter2 formatter;

    // The left x coordinate of the plot area.
    int plotLeft;

    // The top y coordinate of the plot area.
    int plotTop;

    // The width of the plot area.
    int plotWidth;

    // The height of the plot area.
    int plotHeight;

    // The x direction 3D offset for the layer
    int depthX;

    // The y direction 3D offset for the layer.
    int depthY;

    // Whether the x and y directions are swapped
    boolean reversed;

    // The line/boundary width
    int lineWidth;

    // The primary and secondary color for the borders
    int borderColor;
    int borderColor2;

    // The legend order for the layer
    int legendOrder;
    int legendOffset;

    // The x/y offset between 3D layers (the 3D depth plus the gap).
    int offsetX;
    int offsetY;

    // The layer this layer is aligned to. Its stack offset is added to the x positions of this
    // layer.
    Layer alignedLayer;

    // The index passed to the aligned layer to get the offset, and the cached offset.
    int alignIndex;
    double alignOffset = Chart.NoValue;

    // The axis used to scale this layer, or null to use the primary y axis.
    Axis customAxis;

//
// Data group/series
//

    // The names of the data groups
    Vector dataGroups = new Vector();

    // Extra fields for label formatting
    DataTable extraFields = new DataTable();

    // The data sets of the layer
    Vector dataSets = new Vector();

    // How data sets within the same data group are combined (1 = stack, 4 = percentage)
    int combineMethod;

    // Used for setting x axis data using a starting value and end value
    double xStart;
    double xEnd;

    // The maximum number of points out of all the data sets
    int pointCount;

    // The x axis data, or null if not using custom x axis data.
    double[] xData;

    /// <summary>
    /// The constructor for the base class.
    /// </summary>
    Layer()
    {
        layerIndex = 0;
        drawArea = null;
        chart = null;
        formatter = null;
        plotLeft = 0;
        plotTop = 0;
        plotWidth = 384;
        plotHeight = 252;
        depthX = 0;
        depthY = 0;
        lineWidth = 1;
        offsetX = 0;
        offsetY = 0;
        alignedLayer = null;
        alignIndex = 0;
        combineMethod = 1;
        customAxis = null;

        // Labels are off by default
        aggregateLabel.fontSize = 8.0;
        aggregateLabel.fontColor = Chart.Transparent;
        aggregateLabel.alignment = -1;
        dataLabel.fontSize = 8.0;
        dataLabel.fontColor = Chart.Transparent;
        dataLabel.alignment = -1;

        borderColor = Chart.LineColor;
        borderColor2 = 0;

        // Data lengths
        xStart = Chart.NoValue;
        xEnd = Chart.NoValue;
        pointCount = 0;

        reversed = false;
        legendOrder = 0;
        legendOffset = -1;
        extent = Chart.NoValue;
    }

    /// <summary>
    /// Creates a painter that draws in the orientation of the layer.
    /// </summary>
    /// <param name="xOffset">The horizontal offset to apply to all drawn objects.</param>
    /// <param name="yOffset">The vertical offset to apply to all drawn objects.</param>
    LayerPainter createPainter(int xOffset, int yOffset)
    { return new LayerPainter(drawArea, reversed, xOffset, yOffset); }

    /// <summary>
    /// Creates a painter that draws in the orientation of the layer without offsets.
    /// </summary>
    LayerPainter createDefaultPainter()
    { return createPainter(0, 0); }

    /// <summary>
    /// Initializes the Layer object.
    /// </summary>
    /// <param name="chartIndex">The index of the layer</param>
    /// <param name="chart">The parent chart</param>
    /// <param name="d">The drawing area</param>
    /// <param name="formatter">The value formatter</param>
    void init(int chartIndex, XYChart chart, DrawArea d, ValueFormatter2 formatter)
    {
        layerIndex = chartIndex;
        this.chart = chart;
        this.drawArea = d;
        this.formatter = formatter;
    }

    /// <summary>
    /// Called once the axes are laid out: draws the symbols of the data sets. Subclasses
    /// convert their data to pixels here.
    /// </summary>
    void drawDataSets()
    {
        drawDataSymbols();
    }

    /// <summary>
    /// Get the legend key of a data set.
    /// </summary>
    /// <param name="dataSetIndex">The index of the data set.</param>
    /// <returns>The legend key of the data set.</returns>
    int legendKey(int dataSetIndex)
    {
        // Without an explicit base, each layer gets its own band of 10000 keys, such as 20000 for
        // layer 1. Entries step by 10 within the band, which leaves room between them.
        int baseKey = (legendOffset == -1) ? ((layerIndex + 1) * 10000) : legendOffset;
        // With the default order 0, data set 0 of layer 1 gets key 20010. With any other order the
        // entries count down, so with 3 data sets data set 0 gets 20030 and appears last.
        return (legendOrder == 0) ?
            (baseKey + (dataSetIndex + 1) * 10) : (baseKey + (dataSets.size() - dataSetIndex) *
            10);
    }

    /// <summary>
    /// Add the legend entries of the named data sets to the legend box.
    /// </summary>
    void addLegendEntries()
    {
        for(int i = 0; i < dataSets.size(); ++i)
        {
            if (!MathUtil.isEmpty(getDataSet(i).name))
                addLegendEntry(i);
        }
    }

    /// <summary>
    /// Add a specified Layer legend entry to a legend box.
    /// </summary>
    /// <param name="dataSetIndex">The index of the legend entry.</param>
    void addLegendEntry(int dataSetIndex)
    {
        chart.getLegend().addEntry(legendKey(dataSetIndex),
            new LayerLegend(this, dataSetIndex), getDataSet(dataSetIndex).color);
    }

    /// <summary>
    /// A LabelFormatter for formatting the legend key label using the layer's legend format.
    /// </summary>
    static class LayerLegend extends LabelFormatter
    {
        private Layer layer;
        private int legendIndex;

        /// <summary>
        /// The constructor for the LayerLegend class.
        /// </summary>
        LayerLegend(Layer layer, int legendIndex)
        {
            this.layer = layer;
            this.legendIndex = legendIndex;
        }

        /// <summary>
        /// Format the legend label according to the format.
        /// </summary>
        /// <param name="format">The format string.</param>
        /// <param name="mode">The mode passed to the text template.</param>
        /// <returns>The formatted string.</returns>
        String format(String format, int mode)
        { return Layer.formatLegendText(layer, new TextTemplate(format, mode), legendIndex);
        }

    }

    // The cached y pixel position of the zero value, limited to the plot area
    private double extent;
    // Whether the axis direction at the extent is reversed
    private boolean extentReversed;

    /// <summary>
    /// Get the y pixel position of the zero value, limited to the plot area.
    /// </summary>
    /// <returns>The y pixel position of the zero value.</returns>
    double getAxisExtent()
    {
        // Computed once, when there are data sets.
        if ((dataSets.size() > 0) && (extent == Chart.NoValue))
        {
            // Use the axis of the first data set, unless the layer is not stacked and some data
            // set uses the primary y axis.
            Axis r = resolveAxis(getDataSet(0).yAxis);
            // When the layer is not stacked, any data set on the primary y axis makes the primary
            // axis decide where the zero value lies.
            if (combineMethod != 1)
            {
                Axis primaryAxis = chart.yAxis();
                for (int i = 0; i < dataSets.size(); ++i)
                {
                    if (resolveAxis(getDataSet(i).yAxis) == primaryAxis)
                    {
                        r = primaryAxis;
                        break;
                    }
                }
            }

            extent = yToPixel(0, r);
            // If zero falls outside the plot area, the extent is clamped to the nearer edge, and
            // the direction is forced to point into the plot.
            extentReversed = (reversed ^ r.isInvertedRange());
            if (extent <= plotTop)
            {
                extent = plotTop;
                extentReversed = true;
            }
            if (extent >= (plotTop + plotHeight))
            {
                extent = plotTop + plotHeight;
                extentReversed = false;
            }
        }
        return extent;
    }

    /// <summary>
    /// Get whether the extent of the drawing area is inverted (reversed) or not.
    /// </summary>
    /// <returns>true if the extent is reversed, false if is not reversed.</returns>
    boolean isExtentReversed()
    { return extentReversed; }

    /// <summary>
    /// Get the actual Axis object to be used for a data set axis setting.
    /// </summary>
    private Axis resolveAxis(Axis datasetAxis)
    {
        // An axis set on the data set is always used
        if (null != datasetAxis)
            return datasetAxis;

        // The layer is using a custom axis
        if (null != customAxis)
            return customAxis;

        // Otherwise use the primary y axis
        return chart.yAxis();
    }

    /// <summary>
    /// Used for converting the x axis coordinate to the actual pixel coordinates.
    /// </summary>
    /// <param name="x">The x axis coordinate to convert.</param>
    /// <returns>The pixel coordinate on the screen corresponding to the specified value
    /// on the xAxis.</returns>
    double xToPixel(double x)
    {
        // Initialize the alignOffset for layers with aligned axes
        double r = (null == alignedLayer) ? 0 : alignOffset;
        if (Chart.NoValue == r)
        {
            // This is the first time the method is called. We initialize alignOffset to the
            // offset from the aligned layer.
            alignOffset = alignedLayer.getStackOffset(alignIndex);
            r = alignOffset;
        }

        // Convert x axis coordinate to pixel coordinate
        return (!reversed) ? (plotLeft + chart.xAxis().getPixelExact(x) + r) :
            (plotLeft + plotWidth - chart.xAxis().getPixelExact(x) + r);
    }

    /// <summary>
    /// Used for converting a y value to a pixel position.
    /// </summary>
    /// <param name="y">The y axis coordinate to convert.</param>
    /// <param name="yAxis">The y axis to use for scaling.</param>
    /// <returns>The pixel position on the screen corresponding to the specified value
    /// on the y axis.</returns>
    double yToPixel(double y, Axis yAxis)
    {
        yAxis = resolveAxis(yAxis);
        // Unreversed, y pixels grow downward, so the value is measured up from the bottom of the
        // plot area.
        return (!reversed) ? (plotTop + plotHeight - yAxis.getPixelExact(y)) :
            (plotTop + yAxis.getPixelExact(y));
    }

    /// <summary>
    /// Get the default image map tool tip format.
    /// </summary>
    /// <returns>The default image map tool tip format.</returns>
    String getDefaultHtmlFormat()
    {
        if (4 != combineMethod)
            return "x={x}&xLabel={xLabel}&dataSet={dataSet}&dataSetName={dataSetName}&value={"
                + "value}";
        else
            return "x={x}&xLabel={xLabel}&dataSet={dataSet}&dataSetName={dataSetName}&value={"
                + "value}&percent={percent}";
    }

    /// <summary>
    /// Get the default data and aggregate label format for the layer.
    /// </summary>
    /// <returns>The default data and aggregate label format for the layer.</returns>
    String getDefaultLabelFormat()
    {
        if (4 != combineMethod)
            return "{value}";
        else
            return "{percent}%";
    }

    /// <summary>
    /// Whether this layer accepts RalriTia format strings.
    /// </summary>
    /// <param name="format">The format string.</param>
    /// <returns>true if it accepts the format, false otherwise.</returns>
    boolean acceptsFormat(String format)
    { return true; }

//
// X coordinate data
//

    /// <summary>
    /// Get the x value of a data point within the layer.
    /// </summary>
    /// <param name="xIndex">The index of the data point.</param>
    /// <returns>The x value of the data point.</returns>
    double getXValue(int xIndex)
    {
        if ((xData != null) && (xData.length != 0))
        {
            // Use the x data array
            if ((xIndex >= 0) && (xIndex < xData.length))
                return xData[xIndex];
            else
                return Chart.NoValue;
        }
        else if ((xStart != Chart.NoValue) && (xEnd != Chart.NoValue))
        {
            // Space the values evenly between the specified starting and end values.
            return (xEnd - xStart) * xIndex / (pointCount - 1) + xStart;
        }
        else
        {
            // No x data, so the x values are 0, 1, 2 ....
            return xIndex;
        }
    }

//
// Labels
//

    // The image map coordinates of a data item
    abstract int[] getShapeCoords(int dataSet, int dataItem);

    // Draw the data on the layer
    abstract void drawData();

    /// <summary>
    /// Used by subclass. Gets the starting dataset index for the specified group index, taking
    /// into account groups without any dataset.
    /// </summary>
    int getFirstDataSetIndex(int groupIndex)
    {
        if (groupIndex == -1)
        {
            // -1 means all data sets
            return 0;
        }

        // Get the starting dataSet of the given group index
        int dataSetCount = dataSets.size();
        for (int j = 0; j < dataSetCount; ++j)
        {
            if (getDataSet(j).index == groupIndex)
                return j;
        }

        // This group is empty (no datasets)
        return dataSetCount;
    }

    /// <summary>
    /// Used by subclass. Gets the ending dataset index for the specified group index, taking into
    /// account groups without any dataset.
    /// </summary>
    int getEndDataSetIndex(int groupIndex)
    {
        if (groupIndex == -1)
        {
            // -1 means all data sets
            return dataSets.size();
        }

        // Get the ending dataSet of the given group
        for (int j = dataSets.size(); j > 0; --j)
        {
            if (getDataSet(j - 1).index == groupIndex)
                return j;
        }

        // This group is empty (no datasets)
        return dataSets.size();
    }

    // The cached sum of all data values for the gpercent tag
    private double grandTotal = Chart.NoValue;

    /// <summary>
    /// Internal method to format value tags.
    /// </summary>
    /// <param name="t">The TextTemplate to use.</param>
    /// <param name="tag">The tag to format.</param>
    /// <param name="dataSetIndex">The data set the data item belongs to.</param>
    /// <param name="dataItem">The index of the data item within the data set.</param>
    /// <param name="val">The data value. Used for percentage and totals.</param>
    void applyFormatTag(TextTemplate t, String tag, int dataSetIndex, int dataItem, double val)
    {
        int tagId;
        // The result is -1 for a plain "value" tag and N for "valueN". Smaller results mean the
        // tag is something else.
        if ((tagId = ImageMapUtils.parseSuffixNumber(tag, "value")) >= -1)
        {
            // value (or valueN for any integer N)
            if (tagId >= 0)
            {
                // If the tag is valueN for N >= 0, it is for the value of the specified dataSet
                // for the current dataItem.
                val = getValueAtDataItem(tagId, dataItem);
            }
            t.write(formatter.format(t.getTagArgument(), val));
            return;
        }

        // These tags assume there is a valid dataSet. If dataSet is invalid, we initialize
        // groupId to -dataSet - 2.
        int groupId = -dataSetIndex - 2;
        if ((dataSetIndex >= 0) && (dataSetIndex < dataSets.size()))
        {
            // The group of the data set
            groupId = getDataSet(dataSetIndex).index;
            if (tag.equals("dataSet"))
            {
                // dataSet - data set index
                t.write(formatter.format(t.getTagArgument(), dataSetIndex));
                return;
            }
            if (tag.equals("dataSetName"))
            {
                // dataSetName - data set name
                t.write(getDataSet(dataSetIndex).name);
                return;
            }
            if ((dataItem >= 0) && tag.equals("accValue"))
            {
                // accValue - accumulated value for current data item
                t.write(formatter.format(t.getTagArgument(), sumValues(
                    getFirstDataSetIndex(groupId), dataSetIndex + 1, dataItem)));
                return;
            }
            if ((dataItem >= 0) && tag.equals("accPercent"))
            {
                // accPercent - the acc value as a percentage of the stack total
                int i1 = getFirstDataSetIndex(groupId);
                int i2 = getEndDataSetIndex(groupId);
                double accTotal = sumValues(i1, i2, dataItem);
                double accPercent;
                // Stack percentages are cumulative up to and including this data set.
                if (accTotal != 0)
                    accPercent = sumValues(i1, dataSetIndex + 1, dataItem) / accTotal * 100.0;
                else
                {
                    int zeroCount = countZeros(i1, i2, dataItem);
                    if (zeroCount < 0)
                    {
                        t.write("[undef]");
                        return;
                    }

                    // If all values are zeros, the percentage is shared by count.
                    accPercent = (zeroCount == 0) ? 100.0 : 100.0 * countZeros(i1, dataSetIndex
                        + 1, dataItem) / zeroCount;
                }

                String s = t.getTagArgument();
                // Percentages default to a format argument of "2".
                if (MathUtil.isEmpty(s))
                    s = "2";
                t.write(formatter.format(s, accPercent));
                return;
            }
        }

        // The following tags assume a valid data item (including aggregates)
        if ((dataItem >= 0))
        {
            if (tag.equals("x"))
            {
                // x - x value
                t.write(formatter.format(t.getTagArgument(), getXValue(dataItem)));
                return;
            }
            if (tag.equals("dataItem"))
            {
                // dataItem - the data item index
                t.write(formatter.format(t.getTagArgument(), dataItem));
                return;
            }
            if (tag.equals("xLabel") || tag.equals("x2Label"))
            {
                // xLabel, x2Label - the x axis/x2 axis label
                t.write(((tag.charAt(1) == 'L') ? chart.xAxis() : chart.xAxis2()).formatLabelAt(
                    t.getTagArgument(), getXValue(dataItem)));
                return;
            }
            if (tag.equals("totalValue"))
            {
                // totalValue - the total value of the group at the data item
                t.write(formatter.format(t.getTagArgument(), sumValues(getFirstDataSetIndex(groupId),
                    getEndDataSetIndex(groupId), dataItem)));
                return;
            }
            if (tag.equals("percent"))
            {
                // percent - the data item value as percentage of the totalValue
                int i1 = getFirstDataSetIndex(groupId);
                int i2 = getEndDataSetIndex(groupId);
                double total = sumValues(i1, i2, dataItem);
                double percent;
                if (total != 0.0)
                {
                    // Percentage stacking (combineMethod 4) sums absolute values, so the value is
                    // made absolute here to match the total.
                    if (val == Chart.NoValue)
                        percent = Chart.NoValue;
                    else if (combineMethod == 4)
                        percent = Math.abs(val) / total * 100.0;
                    else
                        percent = val / total * 100.0;
                }
                else
                {
                    int zeroCount = countZeros(i1, i2, dataItem);
                    // A zero total made of values that are not all zero (positive and negative
                    // values cancelling) has no meaningful percentage.
                    if ((val != 0) || (zeroCount < 0))
                    {
                        t.write("[undef]");
                        return;
                    }

                    // If all data items are zeros, then the percentages are to be shared equally
                    // by each value
                    percent = (zeroCount == 0) || (dataSetIndex < 0) ? 100.0 : 100.0 /
                        zeroCount;
                }

                // Default format for percentages
                String s = t.getTagArgument();
                if (MathUtil.isEmpty(s))
                    s = "2";
                t.write(formatter.format(s, percent));
                return;
            }
            if (tag.equals("gpercent"))
            {
                // gpercent - the data value as a percentage of the grand total
                if (grandTotal == Chart.NoValue)
                {
                    // It is not yet computed, so we compute it
                    grandTotal = 0;

                    // Sum the values of all data sets in the layer
                    for (int i = 0; i < dataSets.size(); ++i)
                    {
                        double[] data = getDataSet(i).data;
                        int dataLen = data.length;
                        for (int j = 0; j < dataLen; ++j)
                        {
                            if (data[j] != Chart.NoValue)
                                grandTotal += ((combineMethod == 4) ? Math.abs(data[j])
                                    : data[j]);
                        }
                    }
                }

                // The grand total also stays zero when no data set holds any value.
                if (grandTotal == 0)
                {
                    t.write("[undef]");
                    return;
                }

                double percent = (val == Chart.NoValue) ? Chart.NoValue : ((combineMethod ==
                    4) ? Math.abs(val) / grandTotal * 100.0 : val / grandTotal * 100.0);
                String s = t.getTagArgument();
                if ((s == null) || (s.length() == 0))
                    s = "2";
                t.write(formatter.format(s, percent));
                return;
            }
        }

        // These tags assume there is a valid group.
        if ((groupId >= 0) && (groupId < dataGroups.size()))
        {
            if (tag.equals("dataGroup"))
            {
                // dataGroup - the data group index
                t.write(formatter.format(t.getTagArgument(), groupId));
                return;
            }
            if (tag.equals("dataGroupName"))
            {
                // dataGroupName - the data group name
                t.write((String)dataGroups.elementAt(groupId));
                return;
            }
        }

        // These tags only assume a valid layer index
        if (tag.equals("layerId"))
        {
            // layerId - the layer index
            t.write(formatter.format(t.getTagArgument(), layerIndex));
        }
        else if (tag.equals("dataSetName"))
        {
            // Use the dataSetName of the first dataSet that has a name
            for (int i = 0; i < dataSets.size(); ++i)
            {
                String dataSetName = getDataSet(i).name;
                if (!MathUtil.isEmpty(dataSetName))
                {
                    t.write(dataSetName);
                    return;
                }
            }

            // No data set has a name
            t.write("");
        }
        else if (!extraFields.bindField(t, formatter, dataSetIndex, dataItem, tag))
            // Text not recognized - try the chart
            chart.applyTemplate(t, formatter, dataSetIndex, dataItem, tag);
    }

    /// <summary>
    /// Get the value of a data item.
    /// </summary>
    /// <param name="dataSet">The index of the data set.</param>
    /// <param name="dataItem">The index of the data item.</param>
    /// <returns>The value of the data item. Chart.NoValue if the data item does not exist.
    /// </returns>
    double getValueAtDataItem(int dataSet, int dataItem)
    {
        // Any index that is out of range, or a data set without data, gives NoValue instead of an
        // exception.
        return ((dataSet < 0) || (dataSet >= dataSets.size()) || (dataItem < 0) || (
            getDataSet(dataSet).data == null) || (dataItem >= getDataSet(dataSet).data.length))
            ? Chart.NoValue : getDataSet(dataSet).data[dataItem];
    }

    /// <summary>
    /// Format a label in accordance to a RalriTia format string.
    /// </summary>
    /// <param name="formatString">The format string.</param>
    /// <param name="dataSetIndex">The data set the data item belongs to.</param>
    /// <param name="dataItem">The index of the data item within the data set.</param>
    /// <param name="val">The data value. Used for percentage and totals.</param>
    /// <param name="mode">The mode passed to the text template.</param>
    /// <returns>The formatted text.</returns>
    String formatLabel(String formatString, int dataSetIndex, int dataItem, double val,
        int mode)
    {
        TextTemplate t = new TextTemplate(formatString, mode);
        String tag;
        while ((tag = t.nextValueTag()) != null)
            applyFormatTag(t, tag, dataSetIndex, dataItem, val);

        // Plug in the parameters (other than the tags) into the string and return result
        return t.substitute(formatter);
    }

    /// <summary>
    /// Used by sub classes to draw the data labels at the given position.
    /// </summary>
    /// <param name="dataSetIndex">The data set the label is associated with.</param>
    /// <param name="dataItem">The data item the label is associated with.</param>
    /// <param name="val">The label value. Usually the data value, but may be other values for
    /// aggregate labels.</param>
    /// <param name="labelStyle">The data label style, specifying position, font style etc.</param>
    /// <param name="xpos">The x coordinate added to the label position.</param>
    /// <param name="ypos">The y coordinate added to the label position.</param>
    /// <param name="alignment">The alignment of the label.</param>
    void drawLabelAt(int dataSetIndex, int dataItem, double val, ChartObject labelStyle,
        int xpos, int ypos, int alignment)
    { drawLabel(dataSetIndex, dataItem, val, labelStyle, xpos, ypos, alignment, -1, -1); }

    /// <summary>
    /// Used by sub classes to draw the data labels at the given position.
    /// </summary>
    /// <param name="dataSetIndex">The data set the label is associated with.</param>
    /// <param name="dataItem">The data item the label is associated with.</param>
    /// <param name="val">The label value. Usually the data value, but may be other values for
    /// aggregate labels.</param>
    /// <param name="labelStyle">The data label style, specifying position, font style etc.</param>
    /// <param name="xpos">The x coordinate added to the label position.</param>
    /// <param name="ypos">The y coordinate added to the label position.</param>
    /// <param name="alignment">The alignment of the label.</param>
    /// <param name="maxLabelWidth">The maximum allowed label width in pixels, or -1 for no
    /// limit. Wider labels are not drawn.</param>
    /// <param name="maxLabelHeight">The maximum allowed label height in pixels, or -1 for no
    /// limit. Taller labels are not drawn.</param>
    void drawLabel(int dataSetIndex, int dataItem, double val, ChartObject labelStyle,
        int xpos, int ypos, int alignment, int maxLabelWidth, int maxLabelHeight)
    {
        // A null style means the label is transparent, and nothing is drawn.
        if (labelStyle == null)
            return;

        // Create a new text box object for drawing
        ChartObject ts = (ChartObject)labelStyle.clone();
        ts.text = formatLabel((MathUtil.isEmpty(ts.text)) ?
            getDefaultLabelFormat() : ts.text, dataSetIndex, dataItem, val, 4);
        ts.posX += xpos;
        ts.posY += ypos;
        ts.alignment = alignment;
        ts.layoutText(drawArea);

        // If the text box is larger than the allowed size, then it will not be drawn.
        if (((maxLabelWidth < 0) || (ts.width <= maxLabelWidth + ts.marginLeft + ts
            .marginRight)) && ((maxLabelHeight < 0) || (ts.height < maxLabelHeight +
            ts.marginTop + ts.marginBottom)))
            ts.drawDefault(drawArea);
    }

    /// <summary>
    /// Returns the sum of data values of a range of data sets on a specific data item.
    /// </summary>
    /// <param name="firstDataSet">The first data set in the range.</param>
    /// <param name="endDataSet">The end data set + 1 in the range.</param>
    /// <param name="xIndex">The data item.</param>
    double sumValues(int firstDataSet, int endDataSet, int xIndex)
    {
        // Sum the values that are not Chart.NoValue
        double result = 0;
        for (int i = firstDataSet; i < endDataSet; ++i)
        {
            DataSet ds = getDataSet(i);
            // Data sets shorter than xIndex, or a missing value at xIndex, add nothing to the sum.
            if ((ds.data != null) && (ds.data.length > xIndex) && (ds.data[xIndex] != Chart.NoValue))
                result += (combineMethod == 4) ? Math.abs(ds.data[xIndex]) : ds.data[xIndex];
        }
        return result;
    }

    /// <summary>
    /// Returns the number of zero data values of a range of data sets on a specific data item.
    /// </summary>
    /// <returns>Returns -1 if there is any non-zero value.</returns>
    int countZeros(int firstDataSet, int endDataSet, int xIndex)
    {
        // Count the values that are not Chart.NoValue
        int result = 0;
        for (int i = firstDataSet; i < endDataSet; ++i)
        {
            DataSet ds = getDataSet(i);
            if ((ds.data != null) && (ds.data.length > xIndex) && (ds.data[xIndex] != Chart.NoValue))
            {
                // Any non-zero value returns -1 at once. NoValue entries are not counted.
                if (ds.data[xIndex] != 0)
                    return -1;
                ++result;
            }
        }
        return result;
    }

//
// Layer properties
//

    /// <summary>
    /// Set the position and size of the plot area where the layer can be drawn in.
    /// </summary>
    /// <param name="left">The x coordinate of the left side of the plot area.</param>
    /// <param name="top">The y coordinate of the top side of the plot area.</param>
    /// <param name="width">The width of the plot area.</param>
    /// <param name="height">The height of the plot area.</param>
    /// <param name="reversed">Whether the x and y directions are swapped.</param>
    void setPlotArea(int left, int top, int width, int height, boolean reversed)
    {
        // The plot area is stored in layer orientation, so a reversed layer swaps the axes here.
        // The set3DDepth swap depends on the reversed flag, so setPlotArea must run before it.
        if (reversed)
        {
            int t = left;
            left = top;
            top = t;
            t = width;
            width = height;
            height = t;
        }

        plotLeft = left;
        plotTop = top;
        plotWidth = width;
        plotHeight = height;
        this.reversed = reversed;

        // An automatic (-1) 3D depth is derived from the size of the plot area.
        if (depthX == -1)
        {
            // For a 400x300 plot: 300/40 = 7. For a 100x100 plot: 100/40 = 2, 100/30 = 3, then
            // 100/20 = 5. The result is never less than 1.
            depthX = Math.max(Math.min(plotWidth, plotHeight) / 40, 1);
            if (depthX < 4)
                depthX = Math.max(Math.min(plotWidth, plotHeight) / 30, 1);
            if (depthX < 4)
                depthX = Math.max(Math.min(plotWidth, plotHeight) / 20, 1);
        }
        if (depthY == -1)
            depthY = depthX;

        // After set3D(), offsetX equals -1 + 0 = -1, so the offset becomes the automatic depth.
        // The gap is always 0 in this path.
        if (offsetX == -1)
            offsetX = depthX;
        if (offsetY == -1)
            offsetY = depthY;
    }

    /// <summary>
    /// Sets the 3D depth for the data layer.
    /// </summary>
    /// <param name="x_depth">The x direction 3D depth in pixels.</param>
    /// <param name="y_depth">The y direction 3D depth in pixels.</param>
    /// <param name="x_gap">The x direction gap between 3D layers in this direction.</param>
    /// <param name="y_gap">The y direction gap between 3D layers in this direction.</param>
    void set3DDepth(int x_depth, int y_depth, int x_gap, int y_gap)
    {
        // The values are swapped to layer orientation, and this relies on reversed having been set
        // already.
        if (reversed)
        {
            int t = x_depth;
            x_depth = y_depth;
            y_depth = t;
            t = x_gap;
            x_gap = y_gap;
            y_gap = t;
        }
        depthX = x_depth;
        depthY = y_depth;
        offsetX = x_depth + x_gap;
        offsetY = y_depth + y_gap;
    }

    /// <summary>
    /// Sets the 3D depth for the data layer.
    /// </summary>
    /// <param name="depth">The depth of the 3D effect in pixels.</param>
    /// <param name="gap">The gap between 3D layers.</param>
    public void set3D(int depth, int gap)
    { set3DDepth(depth, depth, gap, gap); }

    /// <summary>
    /// Sets the 3D depth for the data layer.
    /// </summary>
    /// <param name="depth">The depth of the 3D effect in pixels.</param>
    public void set3D(int depth)
    { set3D(depth, 0); }

    /// <summary>
    /// Sets an automatic 3D depth for the data layer.
    /// </summary>
    public void set3D()
    { set3D(-1, 0); }

    /// <summary>
    /// Set the line width for the data lines.
    /// </summary>
    /// <param name="width">The line width for the data lines.</param>
    public void setLineWidth(int width)
    { lineWidth = width; }

    /// <summary>
    /// Set the border line or boundary color for the data.
    /// </summary>
    /// <param name="color">The color of the border line or boundary.</param>
    /// <param name="edgeColor">The secondary border color.</param>
    public void setBorderColor(int color, int edgeColor)
    {
        borderColor = color;
        borderColor2 = edgeColor;
    }

    /// <summary>
    /// Set the border line or boundary color for the data.
    /// </summary>
    /// <param name="color">The color of the border line or boundary.</param>
    public void setBorderColor(int color)
    { setBorderColor(color, 0); }

    /// <summary>
    /// Set the legend order of the layer.
    /// </summary>
    /// <param name="order">The order of the legend entries.</param>
    public void setLegend(int order)
    { setLegendOrder(order); }

    /// <summary>
    /// Set the legend order of the layer.
    /// </summary>
    /// <param name="order">The order of the legend entries.</param>
    public void setLegendOrder(int order)
    { setLegendOrder(order, -1); }

    /// <summary>
    /// Set the legend order of the layer.
    /// </summary>
    /// <param name="order">The order of the legend entries.</param>
    /// <param name="legendId">The base key of the legend entries. Used for custom ordering of
    /// legend entries.</param>
    public void setLegendOrder(int order, int legendId)
    {
        legendOrder = order;
        legendOffset = legendId;
    }

    /// <summary>
    /// Set how the data sets are combined in this layer.
    /// </summary>
    /// <param name="method">The data combination method.</param>
    public void setDataCombineMethod(int method)
    { combineMethod = method; }

//
// DataSet manipulations
//

    /// <summary>
    /// Adds a data set to the layer.
    /// </summary>
    /// <param name="data">The y values of the data set.</param>
    /// <param name="fillColor">The fill color for the data set.</param>
    /// <param name="name">The name of the data set.</param>
    /// <returns>The DataSet object representing the dataSet.</returns>
    public DataSet addDataSet(double[] data, int fillColor, String name)
    {
        // The first data set creates an unnamed default group. Every data set joins the most
        // recently added group.
        if (dataGroups.size() <= 0)
            addDataGroup("");

        DataSet r = new DataSet(chart, dataGroups.size() - 1);
        dataSets.addElement(r);
        r.setData(data);
        r.setDataColor(fillColor);
        r.setDataName(name);

        // pointCount only grows. It is the longest data length seen so far.
        pointCount = Math.max(pointCount, (r.data == null) ? 0 : r.data.length);

        return r;
    }

    /// <summary>
    /// Adds a data set to the layer.
    /// </summary>
    /// <param name="data">The y values of the data set.</param>
    /// <param name="fillColor">The fill color for the data set.</param>
    /// <returns>The DataSet object representing the dataSet.</returns>
    public DataSet addDataSet(double[] data, int fillColor)
    { return addDataSet(data, fillColor, null); }

    /// <summary>
    /// Adds a data set to the layer.
    /// </summary>
    /// <param name="data">The y values of the data set.</param>
    /// <returns>The DataSet object representing the dataSet.</returns>
    public DataSet addDataSet(double[] data)
    { return addDataSet(data, -1, null); }

    /// <summary>
    /// Define a data group.
    /// </summary>
    /// <param name="name">The name of the data group.</param>
    public void addDataGroup(String name)
    { dataGroups.addElement(name); }

    /// <summary>
    /// Define a data group.
    /// </summary>
    public void addDataGroup()
    { addDataGroup(null); }

    /// <summary>
    /// Add an extra field to the layer.
    /// </summary>
    /// <param name="values">The extra field.</param>
    public void addExtraField(String[] values) throws CloneNotSupportedException
    { extraFields.addStringRow(values); }

    /// <summary>
    /// Add an extra field to the layer.
    /// </summary>
    /// <param name="values">The extra field.</param>
    public void addExtraField(double[] values) throws CloneNotSupportedException
    { extraFields.addNumberRow(values); }

    /// <summary>
    /// Add an extra field to the layer.
    /// </summary>
    /// <param name="values">The extra field.</param>
    public void addExtraField(Date[] values) throws CloneNotSupportedException
    { addExtraField(Chart.CTime(values)); }

    /// <summary>
    /// Same as addExtraField.
    /// </summary>
    public void addExtraField2(double[] values) throws CloneNotSupportedException
    { addExtraField(values); }

    /// <summary>
    /// Same as addExtraField.
    /// </summary>
    public void addExtraField2(Date[] values) throws CloneNotSupportedException
    { addExtraField(values); }

    /// <summary>
    /// Get the DataSet object of a data set.
    /// </summary>
    /// <param name="dataSet">The index of the data set.</param>
    /// <returns>The DataSet object of the specified data set.</returns>
    public DataSet getDataSet(int dataSet)
    {
        if ((dataSet >= 0) && (dataSet < dataSets.size()))
            return (DataSet)dataSets.elementAt(dataSet);
        else
            // Invalid dataSet index
            return null;
    }


//
// X and Y coordinate data
//

    /// <summary>
    /// Sets whether to use the secondary y axis to scale this layer.
    /// </summary>
    /// <param name="useAlt">Whether to use the secondary y axis.</param>
    public void setUseYAxis2(boolean useAlt)
    { setUseYAxis(useAlt ? chart.yAxis2() : chart.yAxis()); }

    /// <summary>
    /// Sets the layer to use the secondary y axis.
    /// </summary>
    public void setUseYAxis2()
    { setUseYAxis2(true); }

    /// <summary>
    /// Sets the axis to use to scale this layer.
    /// </summary>
    /// <param name="r">The axis to use to scale this layer.</param>
    public void setUseYAxis(Axis r)
    { customAxis = r; }

    /// <summary>
    /// Set the x axis data for the layer.
    /// </summary>
    /// <param name="data">The x axis data for the layer.</param>
    public void setXData(double[] data)
    {
        try
        {
            xStart = Chart.NoValue;
            xEnd = Chart.NoValue;

            // Any failure in the filter is rethrown unchecked, and the x range set with start and
            // end values has already been cleared by then.
            xData = chart.filterData(data);

            // Keep a private copy if the filter returned the original array.
            if ((xData != null) && (xData == data))
                xData = (double[])data.clone();
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /// <summary>
    /// Set the x axis data for the layer.
    /// </summary>
    /// <param name="data">The x axis data for the layer.</param>
    public void setXData(Date[] data)
    { setXData(Chart.CTime(data)); }

    /// <summary>
    /// Set the x axis data for the layer as equally spaced values between a starting and an
    /// ending value.
    /// </summary>
    /// <param name="startValue">The starting x axis value.</param>
    /// <param name="endValue">The ending x axis value.</param>
    public void setXData(double startValue, double endValue)
    {
        xStart = startValue;
        xEnd = endValue;
        xData = null;
    }

    /// <summary>
    /// Same as setXData.
    /// </summary>
    public void setXData2(double startValue, double endValue)
    { setXData(startValue, endValue); }

    /// <summary>
    /// Set the x axis data for the layer as equally spaced values between a starting and an
    /// ending value.
    /// </summary>
    /// <param name="startValue">The starting x axis value.</param>
    /// <param name="endValue">The ending x axis value.</param>
    public void setXData(Date startValue, Date endValue)
    {
        setXData(Chart.CTime(startValue), Chart.CTime(endValue));
    }

    /// <summary>
    /// Same as setXData.
    /// </summary>
    public void setXData2(Date startValue, Date endValue)
    { setXData(startValue, endValue); }

    /// <summary>
    /// Aligns this layer to an existing layer.
    /// </summary>
    /// <param name="alignedLayer">The layer to align this layer to.</param>
    /// <param name="alignIndex">The index passed to alignedLayer to get the x offset.</param>
    public void alignLayer(Layer alignedLayer, int alignIndex)
    {
        this.alignedLayer = alignedLayer;
        this.alignIndex = alignIndex;
    }

    /// <summary>
    /// Get the x offset for layers aligned to this layer. It is 0 by default.
    /// </summary>
    /// <param name="dataItem">The index passed by the aligned layer.</param>
    /// <returns>The x offset.</returns>
    int getStackOffset(int dataItem)
    { return 0; }

    /// <summary>
    /// Returns the minimum x value of the layer.
    /// </summary>
    /// <returns>The minimum x value.</returns>
    double getMin()
    { return aggregateValues(new GetMin()); }

    /// <summary>
    /// Returns the maximum x value of the layer.
    /// </summary>
    /// <returns>The maximum x value.</returns>
    double getMax()
    { return aggregateValues(new GetMax()); }

    /// <summary>
    /// Returns whether no x data has been set.
    /// </summary>
    /// <returns>Whether there is no x data.</returns>
    boolean isXDataAuto()
    {
        // Auto means no x array, or an empty one, and no start and end range.
        return ((xData == null) || (xData.length <= 0)) && (xStart == Chart.NoValue) && (xEnd ==
            Chart.NoValue);
    }

    /// <summary>
    /// Returns the maximum data value for the specified axis after applying the data combine
    /// method.
    /// </summary>
    /// <param name="r">The axis to test.</param>
    /// <returns>The maximum data value.</returns>
    double getMaxForAxis(Axis r)
    { return aggregateAxisValues(r, new GetMax()); }

    /// <summary>
    /// Returns the minimum data value for the specified axis after applying the data combine
    /// method.
    /// </summary>
    /// <param name="r">The axis to test.</param>
    /// <returns>The minimum data value.</returns>
    double getMinForAxis(Axis r)
    { return aggregateAxisValues(r, new GetMin()); }

    /// <summary>
    /// Whether the axis is affected by percentage stacking
    /// </summary>
    /// <param name="r">The axis to test</param>
    /// <returns>True if affected by percentage stacking. False otherwise.</returns>
    boolean isPercentStackOn(Axis r)
    {
        if ((combineMethod == 4) && (dataSets.size() > 0))
        {
            int startIndex = 0;
            int endIndex = 0;
            Axis yAxis = resolveAxis(r);
            for (int i = 0; i < dataGroups.size(); ++i)
            {
                // This assumes data sets are ordered by group, since each group is taken as the
                // next run of matching indices. The first data set of each group decides the axis
                // used by the whole group.
                while ((endIndex < dataSets.size()) && (getDataSet(endIndex).index == i))
                    ++endIndex;

                if (startIndex < endIndex)
                {
                    if (resolveAxis(getDataSet(startIndex).yAxis) == yAxis)
                        return true;
                }
                startIndex = endIndex;
            }
        }

        return false;
    }

    private interface MinMax
    { double combine(double a, double b); }
    private static class GetMin implements RalriTia.Layer.MinMax
    { public double combine(double a, double b) { return Math.min(a, b); } }
    private static class GetMax implements RalriTia.Layer.MinMax
    { public double combine(double a, double b) { return Math.max(a, b); } }

    /// <summary>
    /// Finds the maximum/minimum x value of the layer.
    /// </summary>
    /// <param name="aggregator">The aggregation method (max or min).</param>
    /// <returns>The aggregated x value.</returns>
    private double aggregateValues(MinMax aggregator)
    {
        // This is the identity for the aggregator: +NoValue for min and -NoValue for max, so any
        // real value replaces it.
        double retval = -aggregator.combine(-Chart.NoValue, Chart.NoValue);

        if ((xData != null) && (xData.length != 0))
        {
            int dataLast = xData.length;
            for (int i = 0; i < dataLast; ++i)
            {
                if (xData[i] != Chart.NoValue)
                    retval = aggregator.combine(retval, xData[i]);
            }

            return retval;
        }
        else if ((xStart != Chart.NoValue) && (xEnd != Chart.NoValue))
            return aggregator.combine(xStart, xEnd);
        else if (pointCount > 0)
            return aggregator.combine(0, pointCount - 1);
        else
            return retval;
    }

    /// <summary>
    /// Finds the maximum/minimum data value for a specified axis taking into consideration the
    /// data combine method.
    /// </summary>
    /// <param name="r">The axis to test.</param>
    /// <param name="aggregator">The aggregation method (max or min).</param>
    /// <returns>The aggregated value after applying the data combine method.</returns>
    private double aggregateAxisValues(Axis r, MinMax aggregator)
    {
        Axis yAxis = resolveAxis(r);
        double retval = -aggregator.combine(-Chart.NoValue, Chart.NoValue);

        if (combineMethod == 1)
        {
            // Stack means positive or negative values are aggregated separately
            int dataLen = pointCount;
            int dataSetLen = dataSets.size();

            for (int j = 0; j < dataLen; ++j)
            {
                int startIndex = 0;
                int endIndex = 0;
                for (int k = 0; k < dataGroups.size(); ++k)
                {
                    while ((endIndex < dataSetLen) && (getDataSet(endIndex).index == k))
                        ++endIndex;

                    if (startIndex < endIndex)
                    {
                        // Only groups scaled by the given axis count
                        if (resolveAxis(getDataSet(startIndex).yAxis) == yAxis)
                        {
                            // Need to stack values of same sign separately
                            double positiveStack = 0;
                            double negativeStack = 0;

                            for (int i = startIndex; i < endIndex; ++i)
                            {
                                double data = getValueAtDataItem(i, j);
                                if (data != Chart.NoValue)
                                {
                                    retval = aggregator.combine(retval, data);
                                    // Positive and negative values are stacked separately, so a
                                    // stack of 3, -2 and 4 spans -2 to 7.
                                    if (data >= 0)
                                        positiveStack += data;
                                    else
                                        negativeStack += data;
                                }
                            }

                            // We only want stack values if at least one non-Chart.NoValue value
                            if (retval != -aggregator.combine(-Chart.NoValue, Chart.NoValue))
                            {
                                if (retval > 0)
                                    retval = aggregator.combine(retval, positiveStack);
                                if (retval < 0)
                                    retval = aggregator.combine(retval, negativeStack);
                            }
                        }
                        // startIndex only moves forward when the group is not empty, and endIndex
                        // has already passed it in that case.
                        startIndex = endIndex;
                    }
                }
            }
        }
        else if (!isPercentStackOn(yAxis))
        {
            // Use the values of the data sets scaled by the given axis
            for (int i = 0; i < dataSets.size(); ++i)
            {
                DataSet ds = getDataSet(i);
                if ((resolveAxis(ds.yAxis) != yAxis) || (ds.data == null))
                    continue;

                int dataLen = ds.data.length;
                for (int j = 0; j < dataLen; ++j)
                {
                    if (ds.data[j] != Chart.NoValue)
                        retval = aggregator.combine(retval, ds.data[j]);
                }
            }
        }
        else
        {
            // Percentage stacking spans 0 - 100
            retval = aggregator.combine(0, 100.0);
        }

        return retval;
    }

//
// Dynamic Color
//

    /// <summary>
    /// Get the x offset between 3D layers in screen orientation.
    /// </summary>
    /// <returns>The x offset between 3D layers.</returns>
    int getOffsetX()
    { return (reversed) ? offsetY : offsetX; }

    /// <summary>
    /// Get the y offset between 3D layers in screen orientation.
    /// </summary>
    /// <returns>The y offset between 3D layers.</returns>
    int getOffsetY()
    { return (reversed) ? offsetX : offsetY; }

    /// <summary>
    /// Get the x coordinate of an x axis position.
    /// </summary>
    /// <param name="xValue">The x axis value.</param>
    /// <returns>The x coordinate of the x axis position.</returns>
    public int getXCoor(double xValue)
    { return (int)Math.round(xToPixel(xValue)); }

    /// <summary>
    /// Get the y coordinate of a y axis value.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <param name="yAxis">The y axis to use.</param>
    /// <returns>The y coordinate of the y axis position.</returns>
    public int getYCoor(double yValue, Axis yAxis)
    { return (int)Math.round(yToPixel(yValue, yAxis)); }

    /// <summary>
    /// Get the y coordinate of a y axis value.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <param name="usePrimaryAxis">Whether to use the primary y axis (true) or the secondary y
    /// axis (false).</param>
    /// <returns>The y coordinate of the y axis position.</returns>
    public int getYCoor(double yValue, boolean usePrimaryAxis)
    { return getYCoor(yValue, (usePrimaryAxis) ? chart.yAxis() : chart.yAxis2()); }

    /// <summary>
    /// Get the y coordinate of a y axis value using the axis of the layer.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <returns>The y coordinate of the y axis position.</returns>
    public int getYCoor(double yValue)
    { return getYCoor(yValue, null); }

    /// <summary>
    /// Get the zone color for an x axis position.
    /// </summary>
    /// <param name="xValue">The x axis value.</param>
    /// <param name="lowColor">The low color.</param>
    /// <param name="highColor">The high color.</param>
    /// <returns>The zone color.</returns>
    public int xZoneColor(double xValue, int lowColor, int highColor)
    { return chart.computeZoneColor(this, chart.xAxis(), xValue, lowColor, highColor); }

    /// <summary>
    /// Get the zone color for a y axis position.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <param name="lowColor">The low color.</param>
    /// <param name="highColor">The high color.</param>
    /// <param name="usePrimaryAxis">Whether to use the primary y axis (true) or the secondary y
    /// axis (false).</param>
    /// <returns>The zone color.</returns>
    public int yZoneColor(double yValue, int lowColor, int highColor, boolean usePrimaryAxis)
    { return yZoneColor(yValue, lowColor, highColor, (usePrimaryAxis) ? chart.yAxis() : chart.yAxis2()); }

    /// <summary>
    /// Get the zone color for a y axis position on the given axis.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <param name="lowColor">The low color.</param>
    /// <param name="highColor">The high color.</param>
    /// <param name="r">The y axis to use.</param>
    /// <returns>The zone color.</returns>
    public int yZoneColor(double yValue, int lowColor, int highColor, Axis r)
    { return chart.computeZoneColor(this, resolveAxis(r), yValue, lowColor, highColor); }

    /// <summary>
    /// Get the zone color for a y axis position using the axis of the layer.
    /// </summary>
    /// <param name="yValue">The y axis value.</param>
    /// <param name="lowColor">The low color.</param>
    /// <param name="highColor">The high color.</param>
    /// <returns>The zone color.</returns>
    public int yZoneColor(double yValue, int lowColor, int highColor)
    { return yZoneColor(yValue, lowColor, highColor, (Axis)null); }

    /// <summary>
    /// Obtains the image map area of a data item.
    /// </summary>
    /// <param name="ds">dataSet</param>
    /// <param name="d">dataItem</param>
    /// <returns>The image map coordinates, or null if there is no area.</returns>
    private int[] getImageBounds(int ds, int d)
    {
        // A single index refers to a data item across all data sets
        if (d == -2147483647)
        {
            // The single-index getImageCoor overload passes -2147483647 as the data item, which
            // moves the real item into d and marks the area as covering all data sets.
            d = ds;
            ds = -1;
        }

        // Areas across all data sets need a valid data item
        if ((ds < 0) && ((d < 0) || (d >= pointCount)))
            return null;

        // Areas of a single data set need a valid data item within its data
        if ((ds >= 0) && ((ds >= dataSets.size()) || (d < 0) || (getDataSet(ds).data == null) ||
            (d >= getDataSet(ds).data.length)))
            return null;

        int[] coords = getShapeCoords(ds, d);
        if ((coords != null) && (2 < coords.length))
        {
            // Two to four values are returned unchanged, so a rectangle or a circle passes through
            // as is; fewer than three values fall through to the null at the end.
            if (coords.length <= 4)
                // Already rectangular. Just use it.
                return coords;

            int minX = coords[0];
            int maxX = minX;
            int minY = coords[1];
            int maxY = minY;

            // Walks the vertex pairs from the last complete pair back to index 2; the mask drops a
            // trailing odd element, so {x0,y0,...,x3,y3,z} with length 9 starts at i = 6. Pair 0
            // was already used to seed min and max.
            for (int i = (coords.length & 0x7FFFFFFE) - 2; i > 0; i -= 2)
            {
                int x = coords[i];
                int y = coords[i + 1];

                if (x < minX)
                    minX = x;
                if (y < minY)
                    minY = y;
                if (x > maxX)
                    maxX = x;
                if (y > maxY)
                    maxY = y;
            }

            // A shape whose vertices all sit at or left of and above the origin has nothing to
            // click on, so no area is produced.
            if ((maxX == 0) && (maxY == 0))
                return null;

            // The bounding box is clamped to the image origin; the polygon returned below keeps
            // its original coordinates.
            if (minX < 0)
                minX = 0;
            if (minY < 0)
                minY = 0;

            // If the shape is too thin or short, use its bounding box instead
            if ((maxX - minX > 2) && (maxY - minY > 2))
                return coords;
            else
                return new int[] { minX, minY, maxX, maxY };
        }

        return null;
    }

    boolean isReversedOrder()
    { return false; }

    /// <summary>
    /// Obtain a coordinate list for the HTML image map area for the specified data item in the
    /// specified data set within the layer.
    /// </summary>
    /// <param name="dataSet">The index of the data set.</param>
    /// <param name="dataItem">The index of the data item.</param>
    /// <param name="xOffset">The horizontal offset to apply to the coordinates.</param>
    /// <param name="yOffset">The vertical offset to apply to the coordinates.</param>
    /// <returns>The coordinate list of the HTML image map area for the specified data item in the
    /// specified data set within the layer.</returns>
    public String getImageCoor(int dataSet, int dataItem, int xOffset, int yOffset)
    {
        StringBuffer sb = new StringBuffer();
        if (!ImageMapUtils.appendCoords(sb, getImageBounds(dataSet, dataItem), xOffset, yOffset))
            return null;

        return sb.toString();
    }

    /// <summary>
    /// Get a coordinate list for the HTML image map area for the specified data item in the specified
    /// data set within the layer.
    /// </summary>
    /// <param name="dataSet">The index of the data set.</param>
    /// <param name="dataItem">The index of the data item.</param>
    /// <returns>The coordinate list of the HTML image map area for the specified data item in the
    /// specified data set within the layer.</returns>
    public String getImageCoor(int dataSet, int dataItem)
    { return getImageCoor(dataSet, dataItem, 0, 0); }

    /// <summary>
    /// Get a coordinate list for the HTML image map area for the specified data item across all
    /// data sets in the layer.
    /// </summary>
    /// <param name="dataItem">The index of the data item.</param>
    /// <returns>The coordinate list of the HTML image map area for the specified data item.
    /// </returns>
    public String getImageCoor(int dataItem)
    { return getImageCoor(dataItem, -2147483647, 0, 0); }

    /// <summary>
    /// Get a coordinate list for the HTML image map area for the specified data item for all data
    /// sets in the layer.
    /// </summary>
    /// <param name="dataItem">The index of the data item.</param>
    /// <param name="xOffset">The horizontal offset to apply to the coordinates.</param>
    /// <param name="yOffset">The vertical offset to apply to the coordinates.</param>
    /// <returns>The coordinate list of the HTML image map area for the specified data item for
    /// all data sets in the layer.</returns>
    public String getImageCoor2(int dataItem, int xOffset, int yOffset)
    { return getImageCoor(-1, dataItem, xOffset, yOffset); }

    /// <summary>
    /// Get a coordinate list for the HTML image map area for the specified data item for all data
    /// sets in the layer.
    /// </summary>
    /// <param name="dataItem">The index of the data item.</param>
    /// <returns>The coordinate list of the HTML image map area for the specified data item for
    /// all data sets in the layer.</returns>
    public String getImageCoor2(int dataItem)
    { return getImageCoor2(dataItem, 0, 0); }

    private String imageMapArea;
    private String imageMapLink;
    private String imageMapAlt;

    /// <summary>
    /// Set the default HTML image map settings for the layer.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <param name="linkInfo">The hyperlink of the HTML image map.</param>
    /// <param name="toolTipFormat">The tool tip text for the clickable area.</param>
    public void setHTMLImageMap(String coorList, String linkInfo, String toolTipFormat)
    {
        imageMapArea = coorList;
        imageMapLink = linkInfo;
        imageMapAlt = toolTipFormat;
    }

    /// <summary>
    /// Set the default HTML image map settings for the layer.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <param name="linkInfo">The hyperlink of the HTML image map.</param>
    public void setHTMLImageMap(String coorList, String linkInfo)
    { setHTMLImageMap(coorList, linkInfo, null); }

    /// <summary>
    /// Set the default HTML image map settings for the layer.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    public void setHTMLImageMap(String coorList)
    { setHTMLImageMap(coorList, null, null); }

    /// <summary>
    /// Get the HTML image map area tags for a coordinate list with custom coordinate list,
    /// hyperlink and tool tip.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <param name="linkInfo">The hyperlink of the HTML image map.</param>
    /// <param name="toolTipFormat">The tool tip text for the clickable area.</param>
    /// <param name="xOffset">The horizontal offset to the coordinates.</param>
    /// <param name="yOffset">The vertical offset to the coordinates.</param>
    /// <returns>The HTML image map area tags for the coordinate list.</returns>
    public String getHTMLImageMap(String coorList, String linkInfo, String toolTipFormat,
        int xOffset, int yOffset)
    {
        // Replace null image map parameters with the default settings
        coorList = ImageMapUtils.replaceDefault(imageMapArea, coorList);
        // "{disable}" turns off the image map for the layer entirely.
        if ((coorList != null) && coorList.equals("{disable}"))
            return null;

        linkInfo = ImageMapUtils.replaceDefault(imageMapLink, linkInfo);
        // A link that is still unset after applying the layer default uses the built-in query
        // format.
        linkInfo = ImageMapUtils.replaceDefault(getDefaultHtmlFormat(), linkInfo);

        toolTipFormat = ImageMapUtils.replaceDefault(imageMapAlt, toolTipFormat);

        // Replace {none} to an empty string
        coorList = ImageMapUtils.replaceAll(coorList, "{none}", "");
        linkInfo = ImageMapUtils.replaceAll(linkInfo, "{none}", "");
        toolTipFormat = ImageMapUtils.replaceAll(toolTipFormat, "{none}", "");

        // The areas are per data set if the layer accepts the link or tool tip format;
        // otherwise they are per data item across all data sets.
        linkInfo = ImageMapUtils.appendQuery(coorList, linkInfo);
        // The base class accepts every format, so this is always per data set unless a subclass
        // overrides acceptsFormat.
        boolean perDataSet = acceptsFormat(linkInfo) || acceptsFormat(toolTipFormat);

        StringBuffer sb = new StringBuffer();
        int dataLen = 0;
        for (int i = 0; i < dataSets.size(); ++i)
            dataLen = Math.max(dataLen, (getDataSet(i).data == null) ? 0 : getDataSet(i).data.length);

        //
        // Get an image map tool tip and linkInfo for each data point in the layer
        //

        for (int i = 0; i < dataLen; ++i)
        {
            // Without per-data-set areas, the loop runs once with data set -1, which gives one
            // area per item across all data sets.
            int first = perDataSet ? 0 : -1;
            int end = perDataSet ? dataSets.size() : 0;
            for (int j = first; j < end; ++j)
            {
                // If isReversedOrder is true, then the image map areas are added in reverse order.
                int ds = isReversedOrder() ? first + end - 1 - j : j;

                double val = getValueAtDataItem(ds, i);
                int[] coords = getImageBounds(ds, i);
                if (coords != null)
                    ImageMapUtils.appendArea(sb, coords, xOffset, yOffset, formatLabel(linkInfo,
                        ds, i, val, 2), formatLabel(toolTipFormat, ds, i, val, 1));
            }
        }

        return sb.toString();
    }

    /// <summary>
    /// Get the HTML image map area tags for a coordinate list with custom coordinate list,
    /// hyperlink and tool tip.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <param name="linkInfo">The hyperlink of the HTML image map.</param>
    /// <param name="toolTipFormat">The tool tip text for the clickable area.</param>
    /// <returns>The HTML image map area tags for the coordinate list.</returns>
    public String getHTMLImageMap(String coorList, String linkInfo, String toolTipFormat)
    { return getHTMLImageMap(coorList, linkInfo, toolTipFormat, 0, 0); }

    /// <summary>
    /// Get the HTML image map area tags for a coordinate list with custom coordinate list and
    /// hyperlink.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <param name="linkInfo">The hyperlink of the HTML image map.</param>
    /// <returns>The HTML image map area tags for the coordinate list.</returns>
    public String getHTMLImageMap(String coorList, String linkInfo)
    { return getHTMLImageMap(coorList, linkInfo, null, 0, 0); }

    /// <summary>
    /// Get the HTML image map area tags for a coordinate list with custom coordinate list.
    /// </summary>
    /// <param name="coorList">The coordinate list of the HTML image map area.</param>
    /// <returns>The HTML image map area tags for the coordinate list.</returns>
    public String getHTMLImageMap(String coorList)
    { return getHTMLImageMap(coorList, null, null, 0, 0); }

    /// <summary>
    /// Fill in the automatic colors and line widths of the data sets, prepare their symbols
    /// and add the legend entries.
    /// </summary>
    void prepareDataSets()
    {
        for (int i = 0; i < dataSets.size(); ++i)
        {
            DataSet ds = getDataSet(i);
            if (ds.color == -1)
                ds.color = chart.autoColor();
            // Chart.SameAsMainColor is set to each data set's color before it is used, so colors that refer to
            // that slot resolve per data set.
            chart.setColor(Chart.SameAsMainColor, ds.color);
            if (ds.color2 == -1)
                ds.color2 = borderColor;
            if (ds.color3 == -1)
                ds.color3 = chart.halfColor(ds.color);
            if (ds.color4 == -1)
                ds.color4 = chart.halfColor(ds.color2);
            if (ds.lineWidth == -1)
                ds.lineWidth = lineWidth;
            ds.symbol.createGeneratedImage(drawArea);
        }
        // Legend order 2 suppresses the legend entries of this layer.
        if ((legendOrder != 2) && (chart.getLegend() != null))
            addLegendEntries();
    }

    /// <summary>
    /// Draw the symbols of the data sets.
    /// </summary>
    void drawDataSymbols()
    {
        for (int i = 0; i < dataSets.size(); ++i)
        {
            DataSet ds = getDataSet(i);
            chart.setColor(Chart.SameAsMainColor, ds.color);
            ds.symbol.resolveColors(drawArea, ds.color, ds.color2);
        }
    }

    /// <summary>
    /// Format a legend label for a data set.
    /// </summary>
    private String formatLegend(TextTemplate t, int dataSetIndex)
    {
        String tag;
        while ((tag = t.nextValueTag()) != null)
            applyFormatTag(t, tag, dataSetIndex, -1, 0.0);
        return t.substitute(formatter);
    }

    static String formatLegendText(Layer layer, TextTemplate t, int dataSetIndex)
    { return layer.formatLegend(t, dataSetIndex); }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast lets any Throwable pass without a throws clause. The declared return
        // type only lets callers write "throw".
        throw (T) thrown;
    }

    /// <summary>
    /// Draws on the drawing area, swapping x and y if the layer is reversed.
    /// </summary>
    static class LayerPainter
    {
        private DrawArea drawArea;
        private boolean reversed;
        private int offsetX;
        private int offsetY;

        LayerPainter(DrawArea drawArea, boolean reversed, int offsetX, int offsetY)
        {
            this.drawArea = drawArea;
            this.reversed = reversed;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        void blendPixel(int x, int y, int color, double coverage)
        {
            if (reversed)
            {
                int t = x;
                x = y;
                y = t;
            }
            drawArea.blendPixel(x, y, color, coverage);
        }

        void vline(int from, int to, int pos, int color)
        {
            if (reversed)
                drawArea.hline(from, to, pos, color);
            else
                drawArea.vline(from, to, pos, color);
        }

        void line(double x1, double y1, double x2, double y2, int color, int width)
        {
            if (reversed)
            {
                double t = x1;
                x1 = y1;
                y1 = t;
                double t2 = x2;
                x2 = y2;
                y2 = t2;
            }
            drawArea.line(x1, y1, x2, y2, color, width);
        }

        void flush()
        {
            drawArea.resetLine();
        }

        void smoothLine(double x1, double y1, double x2, double y2, int color, int width)
        {
            if (reversed)
            {
                double t = x1;
                x1 = y1;
                y1 = t;
                double t2 = x2;
                x2 = y2;
                y2 = t2;
            }
            drawArea.lineSegment(x1, y1, x2, y2, color, width);
        }

        void line(double x1, double y1, double x2, double y2, int color)
        {
            line(x1, y1, x2, y2, color, 1);
        }

        // Draws a vertical span whose ends are cut by lines of the given slopes, blending the
        // partially covered end pixels.
        void smoothVline(int x, double top, double bottom, double topSlope, double bottomSlope,
            int color)
        {
            if (top > bottom)
            {
                double t = top;
                top = bottom;
                bottom = t;
                double s = topSlope;
                topSlope = bottomSlope;
                bottomSlope = s;
            }
            // These factors convert the vertical distance across an edge of the given slope into
            // perpendicular coverage. A slope of 0 gives 1.
            double topScale = 1.0 / Math.sqrt(1.0 + topSlope * topSlope);
            double bottomScale = 1.0 / Math.sqrt(1.0 + bottomSlope * bottomSlope);
            double topEdge = top + 0.5 / topScale;
            double bottomEdge = bottom - 0.5 / bottomScale;
            int first = (int) Math.floor(topEdge);
            int last = (int) Math.ceil(bottomEdge);
            // A span thinner than the blended edges still gets at least one pixel row.
            if (last < first)
                last = first + 1;

            // Partially covered pixels at the top end
            int aboveY = first;
            double aboveCover = 1.0 - (topEdge - first) * topScale;
            double aboveExcess = (first - bottomEdge) * bottomScale;
            // Coverage falls by topScale per row upward. The excess removes any part that lies
            // beyond the bottom edge when the span is short.
            while (aboveCover > 0.0)
            {
                blendPixel(x, aboveY--, color, aboveCover - Math.max(0.0, aboveExcess));
                aboveCover -= topScale;
                aboveExcess -= bottomScale;
            }

            // Partially covered pixels at the bottom end
            int belowY = last;
            double belowExcess = (topEdge - last) * topScale;
            for (double belowCover = 1.0 - (last - bottomEdge) * bottomScale; belowCover > 0.0;
                belowCover -= bottomScale)
            {
                blendPixel(x, belowY++, color, belowCover - Math.max(0.0, belowExcess));
                belowExcess -= topScale;
            }

            // Fully covered pixels in between
            first++;
            if (first <= --last)
                vline(first, last, x, color);
        }

        void surface(int x1, int y1, int x2, int y2, int color, int edgeColor)
        {
            if (reversed)
            {
                int t = x1;
                x1 = y1;
                y1 = t;
                int t2 = x2;
                x2 = y2;
                y2 = t2;
            }
            // The 3D offsets are stored in layer orientation and swapped back to screen
            // orientation here.
            int depthX = reversed ? offsetY : offsetX;
            int depthY = reversed ? offsetX : offsetY;
            drawArea.surface(x1, y1, x2, y2, depthX, depthY, color, edgeColor);
        }
    }
}
