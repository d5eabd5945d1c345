package RalriTia;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base for polar data layers. Subclasses supply drawPolygon; draw() fills the polygon first and
 * then places symbols and labels on top of it.
 */
public abstract class PolarLayer
{
    static class Dimension
    {
        Dimension(int w, int h)
        {
            width = w;
            height = h;
        }
        int width;
        int height;
    }

    /**
     * Legend entry that formats its text through the owning layer with data item -1, so only tags
     * that need no item (such as {name}) expand to item data.
     */
    static class PolarLegend extends LabelFormatter
    {
        private PolarLayer layer;
        PolarLegend(PolarLayer layer)
        {
            this.layer = layer;
        }
        String format(String formatString, int dataItem)
        {
            return layer.expandTags(new TextTemplate(formatString, dataItem), -1);
        }
    }

    PolarChart chart = null; // chart that contains this layer
    DrawArea area = null;    // the drawing area of the layer
    ValueFormatter2 labelFormat = null; // default formatting for the label
    String dataSetName = null;      // per layer data set names
    int layerIndex = 0;                // layer index of the layer
    double values[] = null;            // values per data point
    double angles[] = null;            // angles per data point
    double xPos[] = null;              // the x-position for the points in the layer
    double yPos[] = null;              // the y-position for the points in the layer
    int dataIndex[] = null;            // array index in 'values' and 'angle[]' for items in 'xPos' and 'yPos'
    int pointCount = 0;                // the number of data points
    /**
     * Chart.Transparent is also the sentinel in labelFor meaning "label disabled", so only label colors
     * are compared against it; here it is simply the initial fill color.
     */
    int fillColor = Chart.Transparent; // the color of the data points
    int borderColor = -1;              // the border color of the data points (-1 = derived from the fill color)
    int lineWidth = 1;                 // the line width for the data points
    DataPointSymbol dataSymbol = new DataPointSymbol(); // the style to draw the points
    int scaleMode;                // what to use to compute the symbol scale
    double symbolScale[];         // data associated with symbol scale
    ChartObject defaultLabel = new ChartObject(); // default label format for the point
    Hashtable customLabels = new Hashtable(); // custom labels for certain points

    private String imageMapHref;     // the URL for the image map
    private String imageMapTitle;    // the title text for image map
    private String imageMapAltText;  // the alt text for image map
    private int imageMapWidth = 10;  // the image map sensitivity

    // --- methods for initialization ---
    PolarLayer()
    {
        defaultLabel.fontSize = 8.0;
        // labelFor returns null while fontColor equals this value, so labels stay off until a
        // format or style assigns another color.
        defaultLabel.fontColor = Chart.Transparent; // data labels are disabled by default
        defaultLabel.alignment = 2;
    }

    void init(int ix, PolarChart c, DrawArea d, ValueFormatter2 lab)
    {
        layerIndex = ix;
        chart = c;
        area = d;
        labelFormat = lab;
    }

    /**
     * Walks the computed points, not the raw data, so items skipped for missing angle or value get
     * no symbol or label. computePoints must run first.
     */
    void placeLabels()
    {
        for (int i = 0; i < pointCount; ++i)
        {
            // Center of the data point
            int centerX = (int)Math.round(xPos[i]);
            int centerY = (int)Math.round(yPos[i]);
            int iSrc = dataIndex[i];

            // Draw the data symbol for the point
            Dimension symbolSize = symbolSize(iSrc);
            int symbolWidth = symbolSize.width;
            int symbolHeight = symbolSize.height;
            if ((symbolWidth > 0) && (symbolHeight > 0))
                dataSymbol.draw(area, centerX, centerY, symbolWidth, symbolHeight);

            // Draw the data label for the point if there is one
            ChartObject label = labelFor(iSrc);
            if (label != null)
            {
                // The data label is anchored at the center of the data point, shifted
                // by half the symbol size according to its alignment.
                int anchor = label.alignment;
                int labelX = centerX;
                int labelY = centerY;
                // Alignments 1-3 sit above the point and 7-9 below, so the anchor moves by half
                // the symbol height. With a height of 10 the label moves 5 pixels.
                switch(anchor)
                {
                    case 1 : case 2 : case 3 :
                        labelY -= symbolHeight / 2;
                        break;
                    case 7 : case 8 : case 9 :
                        labelY += symbolHeight / 2;
                        break;
                }

                // Only 4 and 6 shift horizontally; the corner alignments move vertically only.
                switch(anchor)
                {
                    case 4:
                        labelX += symbolWidth / 2;
                        break;
                    case 6:
                        labelX -= symbolWidth / 2;
                        break;
                }

                placeLabel(iSrc, label, labelX, labelY, anchor);
            }
        }
    }

    /**
     * A custom label for the item overrides the default label. The result is null when the chosen
     * label still has the disabled color, even for a custom label.
     */
    ChartObject labelFor(int dataItem)
    {
        ChartObject label = (ChartObject)customLabels.get(new Integer(dataItem));
        if (label == null)
            label = defaultLabel;
        if (label.fontColor == Chart.Transparent)
            return null;
        else
            return label;
    }

    /**
     * Returns the pixel size of the symbol for a data item. Scale mode 1 reads symbolScale as an
     * angular span, mode 2 as a radial span, and any other mode as pixels directly. With no scale
     * entry, an image symbol gives its own size; otherwise the size is 0 x 0.
     */
    Dimension symbolSize(int dataItem)
    {
        int symbolWidth = -1;
        int symbolHeight = -1;

        if ((symbolScale != null) && (symbolScale.length > dataItem))
        {
            double symbolVal = symbolScale[dataItem];
            switch (scaleMode)
            {
                case 1 :
                    {
                        // angular scale
                        double angle = dataItem;
                        // Without an angles array the item index serves as the angle, the same as
                        // in computePoints.
                        if ((angles != null) && (angles.length > dataItem))
                            angle = angles[dataItem];
                        symbolVal = chart.angularAxis().angleToPixel(angle + symbolVal / 2) -
                            chart.angularAxis().angleToPixel(angle - symbolVal / 2);
                        break;
                    }
                case 2 :
                    {
                        // radial scale
                        double radius = values[dataItem];
                        // Both radial modes subtract in the reverse order; the abs below makes the
                        // sign irrelevant either way.
                        symbolVal = chart.radialAxis().getPixelExact(radius - symbolVal / 2) -
                            chart.radialAxis().getPixelExact(radius + symbolVal / 2);
                        break;
                    }
            }
            // Scaled symbols are always square: only the width is set here, and the height copies
            // it below.
            symbolWidth = (int)Math.round(Math.abs(symbolVal));
        }

        if (symbolWidth < 0)
            symbolWidth = symbolHeight;
        if (symbolHeight < 0)
            symbolHeight = symbolWidth;
        // Both sides are still -1 here only when no scale entry applied.
        if (symbolWidth < 0)
        {
            DrawArea imageSymbol = dataSymbol.getImage();
            if (imageSymbol != null)
            {
                symbolWidth = imageSymbol.getWidth();
                symbolHeight = imageSymbol.getHeight();
            }
            else
                symbolWidth = symbolHeight = 0;
        }

        return new Dimension(symbolWidth, symbolHeight);
    }

    void placeLabel(int dataItem, ChartObject label, int anchorX, int anchorY, int alignment)
    {
        // Works on a clone so the anchor offsets and expanded text never build up on the shared
        // default or custom label.
        ChartObject lab = (ChartObject)label.clone();
        // An empty label text falls back to defaultValueFormat, so labels enabled only through the
        // style still show the value.
        lab.text = expandText(dataItem, MathUtil.isEmpty(lab.text) ? defaultValueFormat() : lab.text, 0);
        lab.posX += anchorX;
        lab.posY += anchorY;
        lab.alignment = alignment;
        lab.drawDefault(area);
    }

    String expandTags(TextTemplate label, int dataItem)
    {
        String tagName;
        while(null != (tagName = label.nextValueTag()))
            expandTag(label, dataItem, tagName);
        return label.substitute(labelFormat);
    }

    // Evaluate the tag formats to produce the resultant label text.
    String expandText(int dataItem, String formatString, int encoding)
    {
        return expandTags(new TextTemplate(formatString, encoding), dataItem);
    }

    //
    // Build the curve control points used in a curve.
    //
    void buildCurve(Vector xySet, double sy[], double sx[], double sz[])
    {
        xySet.clear();

        // The spline parameters sy are used for the first segment, sx for the middle
        // segments and sz for the last segment. The last point is used as the control
        // point before the first segment.
        addCurveSegment(xySet, sy, xPos[pointCount - 1], this.yPos[pointCount - 1],
            xPos[0], this.yPos[0], xPos[1], this.yPos[1], xPos[2], this.yPos[2],
            dataIndex[1] != dataIndex[0] + 1);
        int i;
        for (i = 1; i < pointCount - 2; ++i)
            addCurveSegment(xySet, sx, xPos[i - 1], this.yPos[i - 1], xPos[i], this.yPos[i],
                xPos[i + 1], this.yPos[i + 1], xPos[i + 2], this.yPos[i + 2],
                dataIndex[i + 1] != dataIndex[i] + 1);
        // After the loop i equals pointCount - 2, so this covers the segment from the second-last
        // point to the last point.
        addCurveSegment(xySet, sz, xPos[i - 1], this.yPos[i - 1], xPos[i], this.yPos[i],
            xPos[i + 1], this.yPos[i + 1], xPos[0], this.yPos[0],
            dataIndex[i + 1] != dataIndex[i] + 1);
    }

    // Add a curve segment given 4 data points and 1 tension parameters. Note - the
    // segment is specified by [p2, p3].
    void addCurveSegment(Vector xySet, double spline[], double p1x, double p1y,
        double p2x, double p2y, double p3x, double p3y, double p4x, double p4y, boolean gap)
    {
        // Output p2
        xySet.addElement(new Bounds(p2x, p2y, gap));

        // The number of steps for the segment (one step per 2 pixels along the
        // longer side of the segment)
        double len = Math.max(Math.abs(p2x - p3x), Math.abs(p2y - p3y)) / 2;
        // The step count is ceil(max(|dx|,|dy|)/2). For example, dx=9 and dy=4 give len 4.5, so 5
        // steps and 4 interior points at t = 0.2 to 0.8.
        int steps = (int)Math.ceil(len);
        if (steps <= 1)
            return;

        // Compute the factors for the polynomial
        double xPoly[] = new double[4];
        // spline is a row-major 4x4 matrix; the product gives the cubic coefficients from t^3 down
        // to the constant.
        multiplyMatrix(xPoly, spline, new double[]{p1x, p2x, p3x, p4x});
        double yPoly[] = new double[4];
        multiplyMatrix(yPoly, spline, new double[]{p1y, p2y, p3y, p4y});

        // The increment for the parametric curve
        for (int i = 1; i < steps; ++i)
        {
            double t = (double)i / (double)steps;
            // The cubic is evaluated in Horner form.
            double x = ((xPoly[0] * t + xPoly[1]) * t + xPoly[2]) * t + xPoly[3];
            double y = ((yPoly[0] * t + yPoly[1]) * t + yPoly[2]) * t + yPoly[3];
            xySet.addElement(new Bounds(x, y, gap));
        }
    }

    //
    // Multiply the spline by a vector
    //
    void multiplyMatrix(double out[], double a[], double b[])
    {
        for (int i = 0; i < 4; ++i)
        {
            out[i] = 0;
            for (int j = 0; j < 4; ++j)
                out[i] += a[i * 4 + j] * b[j];
        }
    }

    //
    // Draw the polygon for the layer
    //
    abstract void drawPolygon();

    // --- Public methods for setting the data set.

    public void setData(double values[], int fillColor, String dataSetName) throws CloneNotSupportedException
    {
        // The arrays are cloned so later changes by the caller do not affect the layer.
        if (values == null)
            this.values = null;
        else
            this.values = (double [])values.clone();
        this.fillColor = fillColor;
        this.dataSetName = dataSetName;
    }

    public void setData(double values[], int fillColor) throws CloneNotSupportedException
    {
        setData(values, fillColor, null);
    }

    public void setData(double values[]) throws CloneNotSupportedException
    {
        setData(values, -1, null);
    }

    public void setAngles(double angles[]) throws CloneNotSupportedException
    {
        if (angles == null)
            this.angles = null;
        else
            this.angles = (double [])angles.clone();
    }

    // --- Properties ---
    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    }

    public void setLineWidth(int width)
    {
        this.lineWidth = width;
    }

    // --- Methods relating to data symbols ---
    public void setDataSymbol(String imagePath)
    {
        dataSymbol.setFileName(imagePath);
    }

    public void setDataSymbol2(String imagePath)
    {
        setDataSymbol(imagePath);
    }

    public void setDataSymbol(DrawArea image)
    {
        dataSymbol.setCustomImage(image);
    }

    public void setDataSymbol3(DrawArea image)
    {
        setDataSymbol(image);
    }

    public void setDataSymbol(int symbolType, int size, int fillColor, int edgeColor, int lineWidth)
    {
        dataSymbol.configure(symbolType, size, fillColor, edgeColor, lineWidth);
    }

    public void setDataSymbol(int symbolType, int size, int fillColor, int edgeColor)
    {
        setDataSymbol(symbolType, size, fillColor, edgeColor, 1);
    }

    public void setDataSymbol(int symbolType, int size, int fillColor)
    {
        setDataSymbol(symbolType, size, fillColor, -1, 1);
    }

    public void setDataSymbol(int symbolType, int size)
    {
        setDataSymbol(symbolType, size, -1, -1, 1);
    }

    public void setDataSymbol(int symbolType)
    {
        setDataSymbol(symbolType, 7, -1, -1, 1);
    }

    public void setDataSymbol(int polygon[], int size, int fillColor, int edgeColor)
    {
        dataSymbol.configurePolygon(polygon, size, fillColor, edgeColor);
    }

    public void setDataSymbol(int polygon[], int size, int fillColor)
    {
        setDataSymbol(polygon, size, fillColor, -1);
    }

    public void setDataSymbol(int polygon[], int size)
    {
        setDataSymbol(polygon, size, -1, -1);
    }

    public void setDataSymbol(int polygon[])
    {
        setDataSymbol(polygon, 11, -1, -1);
    }

    public void setDataSymbol4(int polygon[], int size, int fillColor, int edgeColor)
    {
        setDataSymbol(polygon, size, fillColor, edgeColor);
    }

    public void setDataSymbol4(int polygon[], int size, int fillColor)
    {
        setDataSymbol(polygon, size, fillColor, -1);
    }

    public void setDataSymbol4(int polygon[], int size)
    {
        setDataSymbol(polygon, size, -1, -1);
    }

    public void setDataSymbol4(int polygon[])
    {
        setDataSymbol(polygon, 11, -1, -1);
    }

    public void setSymbolScale(double symbolScale[], int scaleType) throws CloneNotSupportedException
    {
        if (symbolScale == null)
            this.symbolScale = null;
        else
            this.symbolScale = (double [])symbolScale.clone();
        this.scaleMode = scaleType;
    }

    public void setSymbolScale(double symbolScale[]) throws CloneNotSupportedException
    {
        setSymbolScale(symbolScale, 0);
    }

    // The hot spot size used for data items whose symbol has no size
    public void setImageMapWidth(int hotSpotWidth)
    {
        imageMapWidth = hotSpotWidth;
    }

    // Get the coordinates of a data item in the image map. Returns null if no image map
    // should be created for the data item. The image coordinates are relative to the top
    // left corner of the chart.
    public String getImageCoor(int i, int offsetX, int offsetY)
    {
        // Ignore the data item if there is no defined angle
        if ((angles != null) && (angles.length > 0) && (i >= angles.length ||
            angles[i] == Chart.NoValue))
            return null;

        // Get the angle for the spike
        double angle = i;
        if ((angles != null) && (angles.length > i))
            angle = angles[i];

        // Ignore the data item if there is no defined value
        if ((values == null) || (i >= values.length) || (values[i] == Chart.NoValue))
            return null;

        // Compute the symbol size for the data item, and make hot spots at least the size
        // specified by imageMapWidth.
        Dimension symbolSize = symbolSize(i);
        int symbolWidth = symbolSize.width;
        int symbolHeight = symbolSize.height;
        // A zero size means there is no symbol, so the hot spot falls back to imageMapWidth
        // pixels.
        if (symbolWidth == 0)
            symbolWidth = imageMapWidth;
        if (symbolHeight == 0)
            symbolHeight = imageMapWidth;

        // The center of the data item is used as the center of the hot spot
        int centerX = chart.getXCoor(values[i], angle);
        int centerY = chart.getYCoor(values[i], angle);

        // Compute the image map coordinates
        return ImageMapUtils.coordsToString(new int[] {
            -symbolWidth / 2,         // left
            -symbolHeight / 2,        // top
            (symbolWidth + 1) / 2,    // right
            (symbolHeight + 1) / 2    // bottom
        }, centerX + offsetX, centerY + offsetY);
    }

    // Get the coordinates of a data item in the image map. Returns null if no image map
    // should be created for the data item. The image coordinates are relative to the top
    // left corner of the chart.
    public String getImageCoor(int i)
    {
        return getImageCoor(i, 0, 0);
    }

    // Set parameters related to creating an image map
    public void setHTMLImageMap(String href, String title, String altText)
    {
        imageMapHref = href;
        imageMapTitle = title;
        imageMapAltText = altText;
    }

    public void setHTMLImageMap(String href, String title)
    {
        setHTMLImageMap(href, title, null);
    }

    public void setHTMLImageMap(String href)
    {
        setHTMLImageMap(href, null, null);
    }

    public String getHTMLImageMap(String href, String title, String altText, int offsetX, int offsetY)
    {
        if ((values == null) || (values.length == 0))
            return null;

        href = ImageMapUtils.replaceDefault(imageMapHref, href);
        // The exact href "{disable}" turns off the image map for this layer.
        if ((href != null) && href.equals("{disable}"))
            return null;
        // The title falls back to the layer title, then to defaultLabelFormat. "{none}" below
        // clears a part to empty.
        title = ImageMapUtils.replaceDefault(ImageMapUtils.replaceDefault(imageMapTitle, title), defaultLabelFormat());
        altText = ImageMapUtils.replaceDefault(imageMapAltText, altText);
        String formattedHref = ImageMapUtils.replaceAll(href, "{none}", "");
        title = ImageMapUtils.replaceAll(title, "{none}", "");
        altText = ImageMapUtils.replaceAll(altText, "{none}", "");
        String shapeText =  ImageMapUtils.appendQuery(formattedHref, title);

        // Add an area for each data item that has image map coordinates
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < values.length; ++i)
        {
            String coor = getImageCoor(i, offsetX, offsetY);
            if (coor != null)
                // Generate the area
                ImageMapUtils.appendAreaStart(result, coor, expandText(i, shapeText, 2), expandText(i, altText, 1));
        }
        return result.toString();
    }

    public String getHTMLImageMap(String href, String title, String altText)
    {
        return getHTMLImageMap(href, title, altText, 0, 0);
    }

    public String getHTMLImageMap(String href, String title) { return getHTMLImageMap(href, title, null, 0, 0); }

    public String getHTMLImageMap(String href) { return getHTMLImageMap(href, null, null, 0, 0); }

    // --- Methods relating to point data label ---
    public void setDataLabelFormat(String format)
    {
        // The alpha bits of Chart.TextColor differ from the disabled sentinel, so setting a format is
        // enough to show the labels.
        defaultLabel.text = format;

        // If the data labels are currently disabled, assign the label a different color
        // so that setting the format enables the data labels.
        if (defaultLabel.fontColor == Chart.Transparent)
            defaultLabel.fontColor = Chart.TextColor;
    }

    public TextBox setDataLabelStyle(String font, double fontSize, int fontColor, double fontAngle)
    {
        defaultLabel.fontName = font;
        defaultLabel.fontSize = fontSize;
        defaultLabel.fontSizeAlt = 0;
        defaultLabel.fontColor = fontColor;
        defaultLabel.fontAngle = fontAngle;
        return defaultLabel;
    }

    public TextBox setDataLabelStyle(String font, double fontSize, int fontColor)
    {
        return setDataLabelStyle(font, fontSize, fontColor, 0);
    }

    public TextBox setDataLabelStyle(String font, double fontSize)
    {
        return setDataLabelStyle(font, fontSize, Chart.TextColor, 0);
    }

    public TextBox setDataLabelStyle(String font)
    {
        return setDataLabelStyle(font, 8, Chart.TextColor, 0);
    }

    public TextBox setDataLabelStyle()
    {
        return setDataLabelStyle(null, 8, Chart.TextColor, 0);
    }

    public TextBox addCustomDataLabel(int dataItem, String text, String font, double fontSize,
        int fontColor, double fontAngle)
    {
        ChartObject l = new ChartObject();
        customLabels.put(new Integer(dataItem), l);
        l.setText(text);
        l.setFontStyle(font);
        l.setFontSize(fontSize);
        l.setFontColor(fontColor);
        l.setFontAngle(fontAngle);
        l.setAlignment(2);
        return l;
    }

    public TextBox addCustomDataLabel(int dataItem, String text, String font, double fontSize, int fontColor)
    {
        return addCustomDataLabel(dataItem, text, font, fontSize, fontColor, 0);
    }

    public TextBox addCustomDataLabel(int dataItem, String text, String font, double fontSize)
    {
        return addCustomDataLabel(dataItem, text, font, fontSize, Chart.TextColor, 0);
    }

    public TextBox addCustomDataLabel(int dataItem, String text, String font)
    {
        return addCustomDataLabel(dataItem, text, font, 8, Chart.TextColor, 0);
    }

    public TextBox addCustomDataLabel(int dataItem, String text)
    {
        return addCustomDataLabel(dataItem, text, null, 8, Chart.TextColor, 0);
    }

    // Get the default title format used in the image map of the polar layer
    String defaultLabelFormat()
    {
        return "x={x}&label={label}&name={name}&value={value}";
    }

    String defaultValueFormat()
    {
        return "{value}";
    }

    void expandTag(TextTemplate label, int dataItem, String tagName)
    {
        // Ignore the tag if it is not a valid tag name
        if (tagName == null)
            return;

        // Process the tag
        int tagNo;
        // {value} uses the current item. {valueN} uses item N whatever the current item is.
        if ((tagNo = ImageMapUtils.parseSuffixNumber(tagName, "value")) >= -1)
        {
            // Extract value={value,x}
            double value = Chart.NoValue;
            if (tagNo >= 0)
            {
                if ((values != null) && (values.length > tagNo))
                    value = values[tagNo];
            }
            else if ((dataItem >= 0) && (values != null) && (dataItem < values.length))
                value = values[dataItem];
            label.write(labelFormat.format(label.getTagArgument(), value));
            return;
        }
        if ((tagName.equals("dataSetName")) || (tagName.equals("name")))
        {
            // {name} is the data set name
            label.write(dataSetName);
            return;
        }
        if (dataItem >= 0)
        {
            if (tagName.equals("radius"))
            {
                // {radius}
                double radius = Chart.NoValue;
                if ((values != null) && (values.length > dataItem))
                        radius = values[dataItem];
                label.write(labelFormat.format(label.getTagArgument(), radius));
                return;
            }
            if (tagName.equals("x") || tagName.equals("angle"))
            {
                // {x} or {angle}
                double angle = dataItem;
                if ((angles != null) && (angles.length > 0))
                {
                    if (dataItem >= angles.length)
                        angle = Chart.NoValue;
                    else
                        angle = angles[dataItem];
                }
                label.write(labelFormat.format(label.getTagArgument(), angle));
                return;
            }
            // {i} expands to the item index itself.
            if (tagName.equals("dataItem") || tagName.equals("i"))
            {
                // {i}
                label.write(labelFormat.format(label.getTagArgument(), dataItem));
                return;
            }
            if (tagName.equals("xLabel") || tagName.equals("label"))
            {
                // {xLabel} or {label}
                double angle = dataItem;
                if ((angles != null) && (angles.length > 0))
                {
                    if (dataItem >= angles.length)
                        angle = Chart.NoValue;
                    else
                        angle = angles[dataItem];
                }
                label.write(chart.angularAxis().formatTick(angle));
                return;
            }
            if (tagName.equals("z"))
            {
                // {z}
                double z = 0;
                // {z} gives 0 when no symbol scale entry exists.
                if ((symbolScale != null) && (dataItem < symbolScale.length))
                    z = symbolScale[dataItem];
                label.write(labelFormat.format(label.getTagArgument(), z));
                return;
            }
        }

        // Let the chart process the remaining tags
        chart.drawLayerLabel(label, labelFormat, this, dataItem, tagName);
    }

    // Get a unique id for a legend entry
    int legendId()
    {
        // Spacing of 10000 per layer keeps legend ids from different layers distinct.
        return (layerIndex + 1) * 10000;
    }

    //
    // Init the layer
    //
    void prepareLegend()
    {
        // A border of -1 is replaced by half the fill color here, once; later calls see the
        // resolved color.
        if (borderColor == -1)
            borderColor = area.halfColor(fillColor);
        dataSymbol.createGeneratedImage(area);
        if ((chart.getLegend() != null) && (dataSetName != null) && (dataSetName.length() > 0))
            chart.getLegend().addEntry(legendId(), new PolarLegend(this), fillColor, lineWidth, dataSymbol.getImage());
    }

    //
    // Compute the points in the layer
    //
    void computePoints()
    {
        // Set the colors of the data symbol
        dataSymbol.resolveColors(area, fillColor, borderColor);

        // Get the number of sides in the layer
        int items = (values != null) ? values.length : 0;
        // A non-empty angles array limits the item count to the shorter of values and angles.
        if ((angles != null) && (angles.length > 0))
            items = Math.min(items, angles.length);

        // Compute the x, y points and build the polygon
        xPos = new double[items];
        yPos = new double[items];
        dataIndex = new int[items];
        pointCount = 0;
        for (int i = 0; i < items; ++i)
        {
            // Get the angle for the spike
            double angle = i;
            if ((angles != null) && (angles.length > i))
                angle = angles[i];

            // Ignore the data item if there is no defined angle or value
            if ((angle == Chart.NoValue) || (values[i] == Chart.NoValue))
                continue;

            // Compute the point
            xPos[pointCount] = chart.xCoor(values[i], angle);
            yPos[pointCount] = chart.yCoor(values[i], angle);
            dataIndex[pointCount++] = i;
        }
    }

    void draw()
    {
        if ((values == null) || (values.length == 0))
            return;

        int totalItems = values.length;
        if ((angles != null) && (angles.length > 0))
            totalItems = Math.min(totalItems, angles.length);

        // Use the fill color for the polygon fill
        area.setColorTable(new int[]{fillColor}, Chart.SameAsMainColor);
        drawPolygon();

        // Draw the data symbols and labels
        placeLabels();
    }

    /**
     * Values equal to NoValue are skipped. Gives 0 when there is no data.
     */
    double maxAbs()
    {
        double result = 0;
        if (values == null)
            return result;
        for (int i = 0; i < values.length; ++i)
            if (values[i] != Chart.NoValue)
                result = Math.max(result, Math.abs(values[i]));
        return result;
    }

    double minAbs()
    {
        // Starts at a huge sentinel, which is returned unchanged when there is no valid value.
        double result = 1.0e304;
        if (values == null)
            return result;
        for (int i = 0; i < values.length; ++i)
            if (values[i] != Chart.NoValue)
                result = Math.min(result, Math.abs(values[i]));
        return result;
    }
}
