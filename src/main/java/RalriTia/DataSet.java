package RalriTia;

public class DataSet
{
    //
    // The chart this data set belong to
    //
    private XYChart chart;

    //
    // Cache the data set information
    //
    int index;
    String name;
    double [] data = null;
    int color;
    int color2;
    int color3;
    int color4;
    Axis yAxis;
    ChartObject labelStyle = new ChartObject();
    int lineWidth;
    DataPointSymbol symbol = new DataPointSymbol();

    //
    // Constructor. This construct a DataSet object. It is attached to the
    // XYChart object. The index parameter indicates its position (ie. first
    // data set, second data set, etc) in the chart.
    //
    // @param c XYChart this data set is attached to.
    // @param index The position (ie. first data set, second data set, etc)
    // in the chart.
    //
    DataSet(XYChart c, int index)
    {
        chart = c;
        this.index = index;
        // All four colors start at -1, the same value every shorter setDataColor overload passes
        // for a color it leaves unset.
        setDataColor(-1);
        yAxis = null;
        // Label defaults are 8 points with fontColor 0xff000000 and bgColor 0xffffffff.
        // setDataLabelFormat compares fontColor against 0xff000000 to tell whether the color is
        // still this default.
        labelStyle.fontSize = 8;
        labelStyle.fontColor = 0xff000000;
        labelStyle.fillColor = 0xffffffff;
        // -1 leaves the line width unset until setLineWidth is called.
        lineWidth = -1;
    }

    //
    // Get the DrawArea object representing the symbol.
    //
    DrawArea getDrawArea()
    {
        return symbol.getImage();
    }

    //
    // Set the values of the data set. The values are filtered by the chart
    // and kept as a private copy.
    //
    // @param data An array of data.
    //
    public void setData(double [] data)
    {
        // filterData may hand back the caller's own array; in that case a copy is stored so later
        // changes by the caller do not alter the chart. A null result is kept as null.
        this.data = chart.filterData(data);
        if ((this.data != null) && (this.data == data)) this.data = (double [])data.clone();
    }

    //
    // Set the name of the data set.
    //
    // @param name Name of the data set.
    //
    public void setDataName(String name)
    {
        this.name = name;
    }

    //
    // Set the colors to draw lines/symbols that represent the data set.
    //
    // @param lineColor Color for the line.
    // @param symbolColor Color for the symbol border.
    // @param symbolFillColor Color for the symbol fill.
    // @param depthColor Color for the depth.
    //
    public void setDataColor(int lineColor, int symbolColor, int symbolFillColor, int depthColor)
    {
        color = lineColor;
        color2 = symbolColor;
        color3 = symbolFillColor;
        color4 = depthColor;
    }

    //
    // Set the colors to draw lines/symbols that represent the data set.
    //
    // @param lineColor Color for the line.
    // @param symbolColor Color for the symbol border.
    // @param symbolFillColor Color for the symbol fill.
    //
    public void setDataColor(int lineColor, int symbolColor, int symbolFillColor)
    {
        setDataColor(lineColor, symbolColor, symbolFillColor, -1);
    }

    //
    // Set the colors to draw lines/symbols that represent the data set.
    //
    // @param lineColor Color for the line.
    // @param symbolColor Color for the symbol border.
    //
    public void setDataColor(int lineColor, int symbolColor)
    {
        setDataColor(lineColor, symbolColor, -1, -1);
    }

    //
    // Set the colors to draw lines/symbols that represent the data set.
    //
    // @param lineColor Color for the line.
    //
    public void setDataColor(int lineColor)
    {
        setDataColor(lineColor, -1, -1, -1);
    }

    //
    // Set the symbol shape to we use to represent the data set.
    //
    // @param symbolType Symbol shape.
    // @param symbolSize Symbol size in pixel. Optional.
    // @param fillColor Color for the symbol. Optional.
    // @param borderColor Color for drawing the symbol border. Optional.
    // @param borderWidth Width for drawing the symbol border. Optional.
    //
    public void setDataSymbol(int symbolType, int symbolSize, int fillColor, int borderColor, int borderWidth)
    {
        symbol.configure(symbolType, symbolSize, fillColor, borderColor, borderWidth);
    }

    public void setDataSymbol(int symbolType, int symbolSize, int fillColor, int borderColor)
    {
       setDataSymbol(symbolType, symbolSize, fillColor, borderColor, 1);
    }

    public void setDataSymbol(int symbolType, int symbolSize, int fillColor)
    {
       setDataSymbol(symbolType, symbolSize, fillColor, -1, 1);
    }

    public void setDataSymbol(int symbolType, int symbolSize)
    {
       setDataSymbol(symbolType, symbolSize, -1, -1, 1);
    }

    public void setDataSymbol (int symbolType)
    {
       // A single-argument call gives symbol size 5, no fill or border color (-1) and a border
       // width of 1.
       setDataSymbol(symbolType, 5, -1, -1, 1);
    }

    //
    // Set the symbol using a user specified string.
    //
    // @param userSymbol The string describing the symbol.
    //
    public void setDataSymbol(String userSymbol)
    {
        symbol.setFileName(userSymbol);
    }

    public void setDataSymbol2(String userSymbol)
    {
       this.setDataSymbol(userSymbol);
    }

    public void setDataSymbol(DrawArea userSymbol)
    {
        symbol.setCustomImage(userSymbol);
    }

    public void setDataSymbol3(DrawArea userSymbol)
    {
       this.setDataSymbol(userSymbol);
    }

    //
    // Set the symbol shape using a polygon shape.
    //
    // @param polygonSymbol The polygon as an array of int.
    // @param symbolSize The size of the symbol. Optional.
    // @param fillColor The fill color of the polygon symbol. Optional.
    // @param lineColor The border color of the polygon symbol. Optional.
    //
    public void setDataSymbol(int [] polygonSymbol, int symbolSize, int fillColor, int lineColor)
    {
        symbol.configurePolygon(polygonSymbol, symbolSize, fillColor, lineColor);
    }

    public void setDataSymbol(int [] polygonSymbol, int symbolSize, int fillColor)
    {
       this.setDataSymbol(polygonSymbol, symbolSize, fillColor, -1);
    }

    public void setDataSymbol(int [] polygonSymbol, int symbolSize)
    {
       this.setDataSymbol(polygonSymbol, symbolSize, -1, -1);
    }

    public void setDataSymbol(int [] polygonSymbol)
    {
       // Polygon symbols default to size 11, unlike the size 5 used for shape-type symbols.
       this.setDataSymbol(polygonSymbol, 11, -1, -1);
    }

    /**
     * The setDataSymbol4 overloads only forward to the polygon setDataSymbol overloads with the
     * same defaults.
     */
    public void setDataSymbol4(int [] polygonSymbol, int symbolSize, int fillColor, int lineColor)
    {
       this.setDataSymbol(polygonSymbol, symbolSize, fillColor, lineColor);
    }

    public void setDataSymbol4(int [] polygonSymbol, int symbolSize, int fillColor)
    {
       this.setDataSymbol(polygonSymbol, symbolSize, fillColor, -1);
    }

    public void setDataSymbol4(int [] polygonSymbol, int symbolSize)
    {
       this.setDataSymbol(polygonSymbol, symbolSize, -1, -1);
    }

    public void setDataSymbol4(int [] polygonSymbol)
    {
       this.setDataSymbol(polygonSymbol, 11, -1, -1);
    }

    //
    // Set the line width of the data set.
    //
    // @param width in pixel.
    //
    public void setLineWidth(int width)
    {
        lineWidth = width;
    }

    //
    // Set the text format of the data label. If the label color is still the
    // initial default, it is switched to another default color.
    //
    // @param format Text format of the data label.
    //
    public void setDataLabelFormat(String format)
    {
        labelStyle.text = format;
        // Only a font color still equal to the constructor default is swapped, so a color set
        // through setDataLabelStyle before the format is kept. A fontColor of 0xff000000 passed to
        // setDataLabelStyle is also swapped, because it cannot be told apart from the default.
        if (labelStyle.fontColor == 0xff000000) labelStyle.fontColor = 0xffff0002;
    }

    //
    // Set the style of the data label.
    //
    // @param fontName Font name. Optional.
    // @param fontSize Font size in points. Optional.
    // @param fontColor Font color. Optional.
    // @param orientation Text angle. Optional.
    //
    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor, double orientation)
    {
        labelStyle.fontName = fontName;
        labelStyle.fontSize = fontSize;
        // fontWidth is reset to 0 on every call, so a width set earlier on the returned box does
        // not survive a later style call.
        labelStyle.fontSizeAlt = 0;
        labelStyle.fontColor = fontColor;
        labelStyle.fontAngle = orientation;
        // The live label style object is returned, so callers can adjust further box settings on
        // it directly.
        return labelStyle;
    }

    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor)
    {
       return setDataLabelStyle(fontName, fontSize, fontColor, 0);
    }

    public TextBox setDataLabelStyle(String fontName, double fontSize)
    {
       // Omitted color and angle fall back to 0xffff0002 and 0, the same color setDataLabelFormat
       // switches to.
       return setDataLabelStyle(fontName, fontSize, 0xffff0002, 0);
    }

    public TextBox setDataLabelStyle(String fontName)
    {
       return setDataLabelStyle(fontName, 8, 0xffff0002, 0);
    }

    public TextBox setDataLabelStyle()
    {
       return setDataLabelStyle(null, 8, 0xffff0002, 0);
    }

    //
    // Use a secondary y-axis to represent this data set
    //
    // @param b Set to true to use a secondary y-axis.
    //
    public void setUseYAxis2(boolean b)
    {
        // Passing false selects the primary y-axis explicitly rather than clearing the axis to
        // null.
        setUseYAxis(b ? (Axis)chart.yAxis2() : (Axis)chart.yAxis());
    }

    public void setUseYAxis2()
    {
       this.setUseYAxis2(true);
    }

    //
    // Use the given y-axis to represent this data set
    //
    // @param b The axis object.
    //
    public void setUseYAxis(Axis b)
    {
        yAxis = b;
    }
}
