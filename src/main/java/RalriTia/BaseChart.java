package RalriTia;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//
// Base class for common properties and methods for all charts
//
public abstract class BaseChart
{
    // ----------------------------------------------------------------------
    //
    // Internal members and methods
    //
    // ----------------------------------------------------------------------

    //
    // Start time of the class, used as part of the temporary file names
    //
    private static final long startTime = System.currentTimeMillis();

    //
    // The width and height of the chart
    //
    int width;
    int height;

    //
    // The draw area of the chart
    //
    DrawArea drawArea;

    //
    // The default label formatter for the chart;
    //
    ValueFormatter2 formatter;

    //
    // The legend box of the chart
    //
    LegendBox legend;

    //
    // True if the layout has been performed
    //
    private boolean layoutDone;

    //
    // True if the legend layout has been performed
    //
    private boolean legendLayoutDone;

    //
    // The background and border of the chart. 
    //
    private int borderColor;
    private String bgImage;
    private int bgImageMode;
    private boolean backgroundPrepared;

    //
    // The frame mode, corner radii and outer color of the chart
    //
    private int bgMode;
    private int frameRadius1, frameRadius2, frameRadius3, frameRadius4;
    private int frameColor;

    //
    // The layers inside the chart
    //
    private Vector layers;
    private int layerIndex;

    //
    // Automatic color selection index
    //
    private int autoColorIndex;

    //
    // A data table to keep extra fields
    //
    private DataTable extraFields;

    //
    // Special constructor for internal use
    //
    BaseChart()
    {
        width = 480;
        height = 360;
        drawArea = new DrawArea();
        formatter = new ValueFormatter2();
        legend = null;
        layoutDone = false;
        legendLayoutDone = false;
        borderColor = 0xFF000000;
        bgImage = null;
        bgImageMode = -1;
        backgroundPrepared = false;
        bgMode = 0;
        frameRadius1 = 0;
        frameRadius2 = 0;
        frameRadius3 = 0;
        frameRadius4 = 0;
        frameColor = 0xFFFFFF;
        layers = new Vector();
        // -1 marks that render has never run; see render and drawLayersUpTo.
        layerIndex = -1;
        // Auto colors are special codes starting at 0xFFFF0008 and rising by one per call; they
        // are not direct ARGB values.
        autoColorIndex = 0xFFFF0008;
        extraFields = new DataTable();

        //
        // Default palette
        // 
        setColors(Chart.defaultPalette);
    }

    //
    // Reuse the draw area resources of an old chart.
    //
    public void recycle(BaseChart oldChart)
    {
        // Passing null leaves the freshly created draw area in use.
        if (oldChart != null)
            drawArea.shareBuffer(oldChart.drawArea);
    }

    //
    // Sets the drawing area size of the chart.
    //  
    // @param width - the width of the chart in pixels
    // @param height - the height of the chart in pixels
    //
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    //
    // Sets the chart background color and edge color.
    //  
    // @param backGround - the bacground color of the chart. 
    // @param edgeColor - the edge color of the chart.
    // @param raisedEffect - the frame mode used when drawing the chart border.
    //                        
    public void setBackground(int backGround, int edgeColor, int raisedEffect)
    {
        // 0xFFFF0000 is the palette background entry itself; passing it means keep the current
        // background rather than set a self-reference.
        if (backGround != 0xFFFF0000)
            setColor(0xFFFF0000, backGround);

        this.borderColor = edgeColor;
        this.bgMode = raisedEffect;
    }
    public void setBackground(int backGround, int edgeColor)
    {
        setBackground(backGround, edgeColor, 0);
    }
    public void setBackground(int backGround)
    {
        setBackground(backGround, -1, 0);
    }

    //
    // Sets the chart edge color. 
    //  
    // @param edgeColor - the edge color of the chart.
    //
    public void setBorder(int edgeColor)
    {
        borderColor = edgeColor;
    }
    
    //
    // Sets the chart to have rounded corners
    //  
    // @param outerBackGround - the color of the area surrounding the rounded corners.
    // @param cornerRadius1 - the first corner radius in pixels.
    // @param cornerRadius2 - the second corner radius in pixels.
    // @param cornerRadius3 - the third corner radius in pixels.
    // @param cornerRadius4 - the fourth corner radius in pixels.
    //
    public void setRoundedFrame(int outerBackGround, int cornerRadius1, int cornerRadius2, int cornerRadius3, int cornerRadius4)                         
    {       
        frameColor = outerBackGround;
        frameRadius1 = cornerRadius1;
        frameRadius2 = cornerRadius2;
        frameRadius3 = cornerRadius3;
        frameRadius4 = cornerRadius4;
    }

    //
    // Sets the chart to have rounded corners
    //  
    // @param outerBackGround - the color of the area surrounding the rounded corners.
    // @param cornerRadius - the rounded corner radius in pixels.
    //
    public void setRoundedFrame(int outerBackGround, int cornerRadius)
    {
        setRoundedFrame(outerBackGround, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }
    public void setRoundedFrame(int outerBackGround)
    {
        setRoundedFrame(outerBackGround, 10, 10, 10, 10);
    }
    public void setRoundedFrame()
    {
        setRoundedFrame(0xFFFFFF, 10, 10, 10, 10);
    }

    //
    // Int version for internal use. The high bits select the metric group (0x100 for the
    // corner radii, 0x200 for the chart edges), the low byte selects the item.
    //
    double getMetric(int metricCode)
    {
        // The group is taken from all bits above the low byte, so 0x204 selects group 0x200, item
        // 4.
        switch (metricCode & ~0xFF)
        {
            case 0x100:
                // Items follow a 3x3 keypad layout: 7 top-left, 9 top-right, 1 bottom-left, 3
                // bottom-right, mapped to radii 1, 2, 4 and 3.
                switch (metricCode & 0xFF)
                {
                    case 1:
                        return frameRadius4;
                    case 3:
                        return frameRadius3;
                    case 7:
                        return frameRadius1;
                    case 9:
                        return frameRadius2;
                    default:
                        return 0;
                }
            case 0x200:
                switch (metricCode & 0xFF)
                {
                    case 2:
                        // Edges are inclusive pixel coordinates; for the default 480x360 chart
                        // bottom is 359 and right is 479.
                        return height - 1;
                    case 4:
                    case 8:
                        return 0;
                    case 6:
                        return width - 1;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    //
    // Sets the chart background image.
    //  
    // @param wallpaper - the path to the wallpaper image. It will be tiled to the chart
    //                    background.
    //
    public void setWallpaper(String wallpaper)
    {
        this.bgImage = wallpaper;
        this.bgImageMode = -1;
    }

    //
    // Sets the chart background image with a specified image position.
    //  
    // @param bgImage - the path to the background image.
    // @param align - the position to place the background image within the chart.
    //
    public void setBgImage(String bgImage, int align)
    {
        this.bgImage = bgImage;
        this.bgImageMode = align;
    }
    public void setBgImage(String bgImage)
    {
        setBgImage(bgImage, 5);
    }

    //
    // Sets a color to be transparent
    //
    // @param color - the color to be transparent
    //
    public void setTransparentColor(int c)
    {
        drawArea.setTransparentColor(c);
    }

    //
    // Modifies the anti-aliasing setting.
    //  
    // @param antiAlias - set to true to turn on anti-aliasing.
    // @param mode - the text anti-aliasing mode.
    //
    public void setAntiAlias(boolean antiAlias, int mode)
    {
        drawArea.setAntiAlias(antiAlias, mode);
    }
    public void setAntiAlias(boolean antiAlias)
    {
        setAntiAlias(antiAlias, 2);
    }
    public void setAntiAlias()
    {
        setAntiAlias(true, 2);
    }

    //
    // Sets the search path for loading external files.
    //  
    // @param searchPath - the search path for loading external files.
    //
    public void setSearchPath(String searchPath)
    {
        drawArea.setSearchPath(searchPath);
    }
    public void setSearchPath(ClassLoader loader)
    {
        setSearchPath(loader, null);
    }
    public void setSearchPath(ClassLoader loader, String searchPath)
    {
        drawArea.setSearchPath(loader, searchPath);
    }
    public void setSearchPath2(ClassLoader loader)
    {
        setSearchPath(loader);
    }
    public void setSearchPath2(ClassLoader loader, String searchPath)
    {
        setSearchPath(loader, searchPath);
    }
    public void setSearchPath(ServletContext servletCtx)
    {
        setSearchPath(servletCtx, null, null);
    }
    public void setSearchPath(ServletContext servletCtx, ServletRequest servletReq)
    {
        setSearchPath(servletCtx, servletReq, null);
    }
    public void setSearchPath(ServletContext servletCtx, ServletRequest servletReq, String searchPath)
    {
        drawArea.setSearchPath(servletCtx, servletReq, searchPath);
    }
    public void setSearchPath3(ServletContext servletCtx)
    {
        setSearchPath(servletCtx);
    }
    public void setSearchPath3(ServletContext servletCtx, ServletRequest servletReq)
    {
        setSearchPath(servletCtx, servletReq);
    }
    public void setSearchPath3(ServletContext servletCtx, ServletRequest servletReq, String searchPath)
    {
        setSearchPath(servletCtx, servletReq, searchPath);
    }
    public void setSearchPath(URL urlBuilder)
    {
        drawArea.setSearchPath(urlBuilder);
    }
    public void setSearchPath4(URL urlBuilder)
    {
        setSearchPath(urlBuilder);
    }

    //
    // Adds a title to the chart.
    //
    // @param alignment - position of the text.
    // @param text - Unicode text to display.
    // @param fontName - the font name for the title text.
    // @param fontSize - the font size for the title text (in points).
    // @param fontColor - the font color for the title text.
    // @param bgColor - the background color for the title.
    // @param borderColor - the border color for the title box.
    //
    public TextBox addTitle(int alignment, String text, String fontName, double fontSize, int fontColor, int bgColor, int borderColor)
    {
        // A null or empty font falls back to bold for titles, unlike addText, which passes the
        // name through.
        if ((fontName == null) || (fontName.length() == 0))
            fontName = "bold";

        TextBox t;
        // Alignments 1 to 3 sit on the bottom edge at height - 1 spanning the full width; 4 and 6
        // are rotated 90 degrees and span the full height.
        switch (alignment)
        {
            // Along the bottom edge
            case 1:
            case 2:
            case 3:
                t = addText(0, height - 1, text, fontName, fontSize, fontColor, alignment); 
                t.setSize(width, 0);
                break;
            // Vertical text on the left edge
            case 4:
                t = addText(0, 0, text, fontName, fontSize, fontColor, 4, 90);
                t.setSize(0, height);
                break;
            // Centered in the chart
            case 5:
                t = addText(width / 2, height / 2, text, fontName, fontSize, fontColor, 5);
                break;
            // Vertical text on the right edge
            case 6:
                t = addText(width - 1, 0, text, fontName, fontSize, fontColor, 6, 90);
                t.setSize(0, height);
                break;
            default:
                t = addText(0, 0, text, fontName, fontSize, fontColor, alignment); 
                t.setSize(width, 0);
                break;
        }
        t.setBackground(bgColor, borderColor);
        // Edge titles are attached to the chart so layout can reserve space for them; a centered
        // title overlays the chart and is not attached.
        if (alignment != 5)
            t.setChart(this);

        return t;
    }
    public TextBox addTitle(int alignment, String text, String fontName, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(alignment, text, fontName, fontSize, fontColor, bgColor, 0xFF000000);
    }
    public TextBox addTitle(int alignment, String text, String fontName, double fontSize, int fontColor)
    {
        return addTitle(alignment, text, fontName, fontSize, fontColor, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(int alignment, String text, String fontName, double fontSize)
    {
        return addTitle(alignment, text, fontName, fontSize, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(int alignment, String text, String fontName)
    {
        return addTitle(alignment, text, fontName, 12, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(int alignment, String text)
    {
        return addTitle(alignment, text, null, 12, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle2(int alignment, String text, String fontName, double fontSize, int fontColor, int bgColor, int borderColor)
    {
        return addTitle(alignment, text, fontName, fontSize, fontColor, bgColor, borderColor);
    }
    public TextBox addTitle2(int alignment, String text, String fontName, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(alignment, text, fontName, fontSize, fontColor, bgColor);
    }
    public TextBox addTitle2(int alignment, String text, String fontName, double fontSize, int fontColor)
    {
        return addTitle(alignment, text, fontName, fontSize, fontColor);
    }
    public TextBox addTitle2(int alignment, String text, String fontName, double fontSize)
    {
        return addTitle(alignment, text, fontName, fontSize);
    }
    public TextBox addTitle2(int alignment, String text, String fontName)
    {
        return addTitle(alignment, text, fontName);
    }
    public TextBox addTitle2(int alignment, String text)
    {
        return addTitle(alignment, text);
    }

    //
    // Adds a title at the top center of the chart.
    //
    // @param text - Unicode text to display.
    // @param fontName - the font name for the title text.
    // @param fontSize - the font size for the title text (in points).
    // @param fontColor - the font color for the title text.
    // @param bgColor - the background color for the title.
    // @param borderColor - the border color for the title box.
    //
    public TextBox addTitle(String text, String fontName, double fontSize, int fontColor, int bgColor, int borderColor)
    {
        return addTitle(8, text, fontName, fontSize, fontColor, bgColor, borderColor);
    }
    public TextBox addTitle(String text, String fontName, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(text, fontName, fontSize, fontColor, bgColor, 0xFF000000);
    }
    public TextBox addTitle(String text, String fontName, double fontSize, int fontColor)
    {
        return addTitle(text, fontName, fontSize, fontColor, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(String text, String fontName, double fontSize)
    {
        return addTitle(text, fontName, fontSize, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(String text, String fontName)
    {
        return addTitle(text, fontName, 12, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }
    public TextBox addTitle(String text)
    {
        return addTitle(text, null, 12, 0xFFFF0002, 0xFF000000, 0xFF000000);
    }

    //
    // Add a legend to the chart.
    //
    // @param x - the x coordinate of the legend box.
    // @param y - the y coordinate of the legend box.
    // @param numOfCols - the number of columns; out of range values other than -2 become 1.
    // @param fontName - the font name for the legend text.
    // @param fontSize - the font size for the legend text (in points).
    //
    public LegendBox addLegend2(int x, int y, int numOfCols, String fontName, double fontSize)
    {
        // Column counts 0 to 1000 and -2 are kept; any other value, such as -1 or 5000, becomes 1.
        if (!(MathUtil.isBetween(0, numOfCols, 1000) || (numOfCols == -2)))
            numOfCols = 1;

        // Calling again reuses the single legend box and overwrites its settings instead of adding
        // a second legend.
        if (legend == null)
            legend = new LegendBox();

        legend.setPos(x, y);
        legend.setCols(numOfCols);
        legend.setFontStyle(fontName);
        legend.setFontSize(fontSize);
        legend.setBackground(0xFF000000, 0xFFFF0001);

        return legend;
    }
    public LegendBox addLegend2(int x, int y, int numOfCols, String fontName)
    {
        return addLegend2(x, y, numOfCols, fontName, 10);
    }
    public LegendBox addLegend2(int x, int y, int numOfCols)
    {
        return addLegend2(x, y, numOfCols, null, 10);
    }
    public LegendBox addLegend(int x, int y, boolean singleColumn, String fontName, double fontSize)
    {
        // singleColumn false passes 0 columns, which the legend box treats as its own automatic
        // choice.
        return addLegend2(x, y, singleColumn ? 1 : 0, fontName, fontSize);
    }
    public LegendBox addLegend(int x, int y, boolean singleColumn, String fontName)
    {
        return addLegend(x, y, singleColumn, fontName, 10);
    }
    public LegendBox addLegend(int x, int y, boolean singleColumn)
    {
        return addLegend(x, y, singleColumn, null, 10);
    }
    public LegendBox addLegend(int x, int y)
    {
        return addLegend(x, y, true, null, 10);
    }

    //
    // Get the legend box for the chart.
    //
    public LegendBox getLegend()
    {
        return legend;
    }

    //
    // Gets the drawing area for the chart
    //
    public DrawArea getDrawArea()
    {
        prepareBackground();
        return drawArea;
    }

    //
    // Adds text to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontName, double fontSize, int fontColor, int alignment, double angle, boolean vertical)
    {
        DefaultableTextBox t = new DefaultableTextBox(drawArea);
        t.setPos(x, y);
        t.setFontAngle(angle, vertical);
        t.setFontSize(fontSize);
        t.setAlignment(alignment);
        t.setFontColor(fontColor);
        t.setText(text);
        t.setFontStyle(fontName);

        // Layers are drawn in z-order at render time, so insertion order only matters among layers
        // with equal z-order, and only if the sort is stable.
        addLayer(t);
        return t;
    }
    public TextBox addText(int x, int y, String text, String fontName, double fontSize, int fontColor, int alignment, double angle)
    {
        return addText(x, y, text, fontName, fontSize, fontColor, alignment, angle, false);
    }
    public TextBox addText(int x, int y, String text, String fontName, double fontSize, int fontColor, int alignment)
    {
        return addText(x, y, text, fontName, fontSize, fontColor, alignment, 0, false);
    }
    public TextBox addText(int x, int y, String text, String fontName, double fontSize, int fontColor)
    {
        return addText(x, y, text, fontName, fontSize, fontColor, 7, 0, false);
    }
    public TextBox addText(int x, int y, String text, String fontName, double fontSize)
    {
        return addText(x, y, text, fontName, fontSize, 0xFFFF0002, 7, 0, false);
    }
    public TextBox addText(int x, int y, String text, String fontName)
    {
        return addText(x, y, text, fontName, 8, 0xFFFF0002, 7, 0, false);
    }
    public TextBox addText(int x, int y, String text)
    {
        return addText(x, y, text, null, 8, 0xFFFF0002, 7, 0, false);
    }

    //
    // Adds a line to the chart.
    //  
    // @param posX0 - the x coordinate of the starting point of the line.
    // @param posY0 - the y coordinate of the starting point of the line.
    // @param posX1 - the x coordinate of the end point of the line.
    // @param posY1 - the y coordinate of the end point of the line.
    // @param color - the color of the line.
    // @param width - the width of the line in pixels.
    //
    public Line addLine(int posX0, int posY0, int posX1, int posY1, int color, int width)
    {
        Line d = new Line();
        d.setPos(posX0, posY0, posX1, posY1);
        d.setColor(color);
        d.setWidth(width);
        addLayer(d);
        return d;
    }
    public Line addLine(int posX0, int posY0, int posX1, int posY1, int color)
    {
        return addLine(posX0, posY0, posX1, posY1, color, 1);
    }
    public Line addLine(int posX0, int posY0, int posX1, int posY1)
    {
        return addLine(posX0, posY0, posX1, posY1, 0xFFFF0001, 1);
    }

    //
    // Add a table to the chart
    //
    public CDMLTable addTable(int rows, int cols)
    {
        CDMLTable table = new CDMLTable(drawArea, rows, cols);
        addLayer(table);
        return table;
    }

    //
    // Add an extra field
    //
    public void addExtraField(String[] data)
            throws CloneNotSupportedException
    {
        extraFields.addStringRow(data);
    }
    public void addExtraField(double[] data)
            throws CloneNotSupportedException
    {
        extraFields.addNumberRow(data);
    }
    public void addExtraField(Date[] xData)
            throws CloneNotSupportedException
    {
        addExtraField(Chart.CTime(xData));
    }
    public void addExtraField2(double[] data)
            throws CloneNotSupportedException
    {
        addExtraField(data);
    }
    public void addExtraField2(Date[] xData)
            throws CloneNotSupportedException
    {
        addExtraField(xData);
    }

    //
    // Bind an extra field to a label template
    //
    boolean applyTemplate(TextTemplate label, ValueFormatter2 format, int dataRow, int dataColumn, String fieldName)
    {
        return extraFields.bindField(label, format, dataRow, dataColumn, fieldName);
    }

    // ----------------------------------------------------------------------
    //
    // Public members and methods
    //
    // ----------------------------------------------------------------------

    //
    // Changes a particular color in the palette.
    //
    // @param index - the index within the palette.
    // @param value - the new color for the position.
    //
    public void setColor(int index, int value)
    {
        // Only the low 16 bits select the palette slot, so special codes such as 0xFFFF0000
        // address palette entry 0.
        drawArea.setColorTable(new int[] {value}, index & 0xFFFF);
    }

    //
    // Changes part of the color palette.
    //
    // @param startIndex - the starting position to change within the palette.
    // @param paletteColors - an array containing the new colors.
    //
    public void setColors(int startIndex, int[] paletteColors)
    {
        drawArea.setColorTable(paletteColors, startIndex);
    }
    public void setColors2(int startIndex, int[] paletteColors)
    {
        setColors(startIndex, paletteColors);
    }

    //
    // Changes the color palette.
    //
    // @param paletteColors - an array containing the new palette colors.
    //
    public void setColors(int[] paletteColors)
    {
        setColors(0, paletteColors);
    }

    //
    // Obtains a palette color.
    //
    // @param index - The color index.
    //
    // @return the ARGB color for the index.
    //
    public int getColor(int index)
    {
        return drawArea.getARGBColor(index);
    }

    //
    // Obtains a color with half the intensity (dimmed) of a given color.
    //
    // @param c - the original color.
    //
    // @return the dimmed color.
    //
    public int halfColor(int c)
    {
        return drawArea.halfColor(c);
    }

    //
    // Returns an automatically selected color. Each call to this method returns the next color.
    //
    public int autoColor()
    {
        // Post-increment returns the current code, so the first call yields 0xFFFF0008 and the
        // next 0xFFFF0009.
        return autoColorIndex++;
    }

    //
    // Maps a color to a dash line color.
    // 
    // @param c - the original color.
    // @param dashLineMode - the dash pattern.
    // 
    // @return a dash line color.
    //
    public int dashLineColor(int c, int dashLineMode)
    {
        return drawArea.dashLineColor(c, dashLineMode);
    }
    public int dashLineColor(int c)
    {
        return dashLineColor(c, 0x0505);
    }

    //
    // Creates a pattern color.
    //
    // @return a color code representing the pattern color.
    //
    public int patternColor(int[] colorList, int transparency, int startChannel, int y)
    {
        return drawArea.patternColor(colorList, transparency, startChannel, y);
    }
    public int patternColor(int[] colorList, int transparency)
    {
        return patternColor(colorList, transparency, 0, 0);
    }
    public int patternColor(String colorList, int startChannel, int y)
    {
        return drawArea.patternColor(colorList, startChannel, y);
    }
    public int patternColor(String colorList)
    {
        return patternColor(colorList, 0, 0);
    }
    public int patternColor2(String colorList, int startChannel, int y)
    {
        return patternColor(colorList, startChannel, y);
    }
    public int patternColor2(String colorList)
    {
        return patternColor(colorList);
    }

    //
    // Creates a gradient color from a list of colors.
    //
    // @return the color code representing a gradient color.
    //
    public int gradientColor(int[] colorList, double startX, double startY, int endX, int endY)
    {
        return drawArea.gradientColor(colorList, startX, startY, endX, endY);
    }
    public int gradientColor(int[] colorList, double startX, double startY)
    {
        return gradientColor(colorList, startX, startY, 0, 0);
    }
    public int gradientColor(int[] colorList, double startX)
    {
        return gradientColor(colorList, startX, 1, 0, 0);
    }
    public int gradientColor(int[] colorList)
    {
        return gradientColor(colorList, 90, 1, 0, 0);
    }
    public int gradientColor2(int[] colorList, double startX, double startY, int endX, int endY)
    {
        return gradientColor(colorList, startX, startY, endX, endY);
    }
    public int gradientColor2(int[] colorList, double startX, double startY)
    {
        return gradientColor(colorList, startX, startY);
    }
    public int gradientColor2(int[] colorList, double startX)
    {
        return gradientColor(colorList, startX);
    }
    public int gradientColor2(int[] colorList)
    {
        return gradientColor(colorList);
    }

    //
    // Maps a color to a linear gradient color.
    // 
    // @param startX - the x coordinate of the starting point of the gradient line.
    // @param startY - the y coordinate of the starting point of the gradient line.
    // @param endX - the x coordinate of the end point of the gradient line.
    // @param endY - the y coordinate of the end point of the gradient line.
    // @param startColor - the color at the starting point of the gradient line.
    // @param endColor - the color at the ending point of the gradient line.
    // @param periodic - specify whether the sequence is periodic or not. 
    //                   Set to false (non-periodic) by default.
    //
    // @return a gradient color representing the gradient defined by the input parameters.
    //
    public int gradientColor(int startX, int startY, int endX, int endY, int startColor, int endColor)
    {
        return drawArea.gradientColor(startX, startY, endX, endY, startColor, endColor);
    }
    public int linearGradientColor(int startX, int startY, int endX, int endY, int startColor, int endColor, boolean periodic)
    {
        return drawArea.linearGradientColor(startX, startY, endX, endY, startColor, endColor, periodic);
    }
    public int linearGradientColor(int startX, int startY, int endX, int endY, int startColor, int endColor)
    {
        return linearGradientColor(startX, startY, endX, endY, startColor, endColor, false);
    }
    public int linearGradientColor(int startX, int startY, int endX, int endY, int[] colorList, boolean periodic)
    {
        return drawArea.linearGradientColor(startX, startY, endX, endY, colorList, periodic);
    }
    public int linearGradientColor(int startX, int startY, int endX, int endY, int[] colorList)
    {
        return linearGradientColor(startX, startY, endX, endY, colorList, false);
    }
    public int linearGradientColor2(int startX, int startY, int endX, int endY, int[] colorList, boolean periodic)
    {
        return linearGradientColor(startX, startY, endX, endY, colorList, periodic);
    }
    public int linearGradientColor2(int startX, int startY, int endX, int endY, int[] colorList)
    {
        return linearGradientColor(startX, startY, endX, endY, colorList);
    }

    //
    // Maps a color to a radial gradient color.
    // 
    // @param centerX - the x coordinate of the center of the radial gradient.
    // @param centerY - the y coordinate of the center of the radial gradient.
    // @param startRadius - starting radius of the radial gradient.
    // @param endRadius - ending radius of the radial gradient.
    // @param startColor - the color at the starting radius.
    // @param endColor - the color at the ending radius.
    // @param periodic - specify whether the sequence is periodic or not. 
    //                   Set to false (non-periodic) by default.
    //
    // @return a gradient color representing the gradient defined by the input parameters.
    //
    public int radialGradientColor(int centerX, int centerY, int startRadius, int endRadius, int startColor, int endColor, boolean periodic)
    {
        return drawArea.radialGradientColor(centerX, centerY, startRadius, endRadius, startColor, endColor, periodic);
    }
    public int radialGradientColor(int centerX, int centerY, int startRadius, int endRadius, int startColor, int endColor)
    {
        return radialGradientColor(centerX, centerY, startRadius, endRadius, startColor, endColor, false);
    }
    public int radialGradientColor(int centerX, int centerY, int startRadius, int endRadius, int[] colorList, boolean periodic)
    {
        return drawArea.radialGradientColor(centerX, centerY, startRadius, endRadius, colorList, periodic);
    }
    public int radialGradientColor(int centerX, int centerY, int startRadius, int endRadius, int[] colorList)
    {
        return radialGradientColor(centerX, centerY, startRadius, endRadius, colorList, false);
    }
    public int radialGradientColor2(int centerX, int centerY, int startRadius, int endRadius, int[] colorList, boolean periodic)
    {
        return radialGradientColor(centerX, centerY, startRadius, endRadius, colorList, periodic);
    }
    public int radialGradientColor2(int centerX, int centerY, int startRadius, int endRadius, int[] colorList)
    {
        return radialGradientColor(centerX, centerY, startRadius, endRadius, colorList);
    }
    
    //
    // Set the default font table
    //
    public void setDefaultFonts(String normal, String bold, String italic, String boldItalic)
    {
        drawArea.setDefaultFonts(normal, bold, italic, boldItalic);
    }
    public void setDefaultFonts(String normal, String bold, String italic)
    {
        setDefaultFonts(normal, bold, italic, null);
    }
    public void setDefaultFonts(String normal, String bold)
    {
        setDefaultFonts(normal, bold, null, null);
    }
    public void setDefaultFonts(String normal)
    {
        setDefaultFonts(normal, null, null, null);
    }

    //
    // Add a new font (with the index) to the font table
    //
    public void setFontTable(int index, String fontName)
    {
        drawArea.setFontTable(index, fontName);
    }

    //
    // Sets the default number formatting characters for dicimal point, thousands separator and
    // negative sign
    //  
    // @param pointChar - the decimal point character
    // @param thousandChar - the thousands separator character
    // @param negativeChar - the negative sign
    //
    public void setNumberFormat(char pointChar, char thousandChar, char negativeChar)
    {
        formatter.setSeparators(pointChar, thousandChar, negativeChar);
    }
    public void setNumberFormat(char pointChar, char thousandChar)
    {
        setNumberFormat(pointChar, thousandChar, '-');
    }
    public void setNumberFormat(char pointChar)
    {
        setNumberFormat(pointChar, '.', '-');
    }
    public void setNumberFormat()
    {
        // '~' as decimal point is a placeholder code passed to the formatter, not a literal
        // character to print.
        setNumberFormat('~', '.', '-');
    }

    //
    // Sets the month names 
    //  
    // @param months - an array of strings for the month names.
    //
    public void setMonthNames(String[] months)
    {
        formatter.setMonthNames(months);
    }

    //
    // Sets the weedays names 
    //  
    // @param weekdays - an array of strings for the weekday names.
    //
    public void setWeekDayNames(String[] weekdays)
    {
        formatter.setDayNames(weekdays);
    }

    //
    // Sets the AM PM strings used in date/time format.
    //  
    // @param am - the AM string
    // @param pm - the PM string
    //
    public void setAMPM(String am, String pm)
    {
        formatter.setAmPmNames(am, pm);
    }

    //
    // Format a number according to the number format specification.
    //
    // @param d - the number to format.
    // @param formatString - the format specification of the number.
    //
    // @return the string represents the formatted value.
    //
    public String formatValue(double d, String formatString)
    {
        // Only a string containing '{' is treated as a template; null or plain strings go straight
        // to the formatter.
        if ((formatString != null) && (formatString.indexOf('{') != -1))
        {
            //
            // The formatString contains "{...}", so it is treated as a
            // formatting template.
            //
            TextTemplate t = new TextTemplate(formatString, 4);
            String tvalue;
            // Only "value" tags are filled here; other tags are left for substitute to resolve
            // with the formatter.
            while((tvalue = t.nextValueTag()) != null)
                if (tvalue.equals("value"))
                    t.write(formatter.format(t.getTagArgument(), d));
            return t.substitute(formatter);
        }
        else
        {
            //
            // Normal formatting without the use of "{...}" templates
            //
            return formatter.format(formatString, d);
        }
    }

    //
    // Format a date according to the date/time format specification.
    //
    // @param d - the date to format.
    // @param formatString - the format specification of the date.
    //
    // @return the string represents the formatted value.
    //
    public String formatValue(Date d, String formatString)
    {
        return formatValue(Chart.CTime(d), formatString);
    }

    //
    // Layout the chart and switch to the post-layout stage.
    //
    public void layout()
    {
        // The flag is set before calling the sub-class hooks so a re-entrant call to layout from
        // them does nothing.
        if (!layoutDone)
        {
            layoutDone = true;
            layoutLegend();
            layoutPlotArea();
        }
    }

    //
    // Layout the legend box.
    //
    public LegendBox layoutLegend()
    {
        if (!legendLayoutDone)
        {
            // Set before laying out so that layoutLegendItems, which may call back into
            // layoutLegend, does not repeat the work.
            legendLayoutDone = true;
            // The background must exist before legend items are measured because layout uses the
            // draw area.
            prepareBackground();
            layoutLegendItems();
            if (legend != null)
                legend.layout(drawArea);
        }
        return legend;
    }

    //
    // Renders the chart, and writes it to the given file if a name is given.
    //
    public boolean makeChart(String outputName)
    {
        render();
        // An empty or null name only renders; true is returned without writing a file.
        return (outputName == null) || (outputName.length() == 0) || (drawArea.out(outputName));
    }

    //
    // Renders the chart into a memory buffer.
    // Format 1 is GIF, 2 is JPG, 3 is WBMP, 4 is BMP, anything else is PNG.
    //
    public byte[] makeChart(int imageFormat)
    {
        render();

        // Format 0, the default used by makeSession and makeTmpFile, falls into the PNG case.
        switch (imageFormat)
        {
            case 1:
                return drawArea.outGIF();
            case 2:
                return drawArea.outJPG();
            case 3:
                return drawArea.outWMP();
            case 4:
                return drawArea.outBMP();
            default:
                return drawArea.outPNG();
        }
    }
    public byte[] makeChart2(int imageFormat)
    {
        return makeChart(imageFormat);
    }
    public DrawArea makeChart()
    {
        render();
        return drawArea;
    }
    public DrawArea makeChart3()
    {
        return makeChart();
    }

    //
    // Renders the chart into a memory buffer and saves it as a session variable.
    //  
    // @param request - the HTTP request whose session stores the image.
    // @param variableName - the session variable name to store the image in the session.
    // @param imageFormat - the image format to use.
    //
    // @return a query string identifying the stored chart image.
    //
    public String makeSession(HttpServletRequest request, String variableName, int imageFormat)
    {
        HttpSession session = request.getSession(true);
        // Rendering happens inside this call; the session holds the encoded bytes, replacing any
        // earlier value under the same name.
        session.putValue(variableName, makeChart2(imageFormat));
        // The suffix after the session id is unique per call, so each returned query string
        // differs even for the same variable name.
        return "img=" + variableName + "&id=" + session.getId() + "_" + Chart.getUniqueId();
    }
    public String makeSession(HttpServletRequest request, String variableName)
    {
        return makeSession(request, variableName, 0);
    }

    //
    // Renders the chart into a temporary file in a directory, and returns the file name for the generated
    // file.
    //  
    // <p>Files in the directory with names starting with "chart" that are older than expirySeconds
    // are deleted first.</p>
    //
    // @param tmpDirectory - the path to a directory for which temporary files can be generated inside it.
    // @param imageFormat - the image format to use.
    // @param expirySeconds - the number of seconds since the file is generated, after which the file
    //                        can be deleted.
    //
    // @return the file name for the generated file, or an empty string on failure.
    //
    public String makeTmpFile(String tmpDirectory, int imageFormat, int expirySeconds)
    {
        String prefix = "chart";
        File d = new File(tmpDirectory);

        //
        // Erase expired chart images, only files starting with "chart"
        // and older than expirySeconds. 
        //
        if (expirySeconds > 0)
        {
            try
            {
                long now = System.currentTimeMillis();

                // listFiles returns null for a missing or unreadable directory; the resulting
                // exception is swallowed by the outer catch and rendering still proceeds.
                File[] allFiles = d.listFiles();
                for (int i = 0; i < allFiles.length; ++i)
                {
                    try
                    {
                        File f = allFiles[i];

                        // expirySeconds * 1000 is int arithmetic, so it overflows for values above
                        // about 2147483 seconds; for example 600 gives 600000 ms.
                        if (f.getName().startsWith(prefix) && (now - f.lastModified()) > expirySeconds * 1000)
                            f.delete();
                    }
                    catch (Throwable e)
                    {
                        // Ignore failures on individual files
                    }
                }
            }
            catch (Throwable e)
            {
                // Ignore failures, e.g. when the directory cannot be listed
            }
        }

        // The class start time plus a unique id keeps names distinct across calls; the "chart"
        // prefix is what the cleanup above matches, so both must change together.
        String tmpFileName = prefix + startTime + "" + Chart.getUniqueId();
        // The extension order differs from makeChart(int), but the mapping is the same: 1 GIF, 2
        // JPG, 3 WBMP, 4 BMP, otherwise PNG.
        if (imageFormat == 1)
            tmpFileName += ".gif";
        else if (imageFormat == 2)
            tmpFileName += ".jpg";
        else if (imageFormat == 4)
            tmpFileName += ".bmp";
        else if (imageFormat == 3)
            tmpFileName += ".wbmp";
        else
            tmpFileName += ".png";

        // Only the bare file name is returned, not the directory, and an empty string on write
        // failure.
        if (makeChart(new File(d, tmpFileName).getAbsolutePath()))
            return tmpFileName;
        else
            return "";
    }
    public String makeTmpFile(String tmpDirectory, int imageFormat)
    {
        return makeTmpFile(tmpDirectory, imageFormat, 600);
    }
    public String makeTmpFile(String tmpDirectory)
    {
        return makeTmpFile(tmpDirectory, 0, 600);
    }

    //
    // Renders the chart to a Java image object
    //
    public Image makeImage()
    {
        // This renders the chart as a side effect before converting it.
        return makeChart3().outImage();
    }

    //
    // Get a set of chart metrics that describes the size and position of the chart.
    //  
    // @return a string containing the chart description.
    //
    public String getChartMetrics()
    {
        StringBuffer result = new StringBuffer(1024);

        // getDrawArea prepares the background, which sizes the draw area, so the reported w and h
        // are valid even before rendering.
        DrawArea d = getDrawArea();
        result.append("w=").append(d.getWidth());
        result.append("&h=").append(d.getHeight());

        int left = (int)getMetric(0x204);
        int top = (int)getMetric(0x208);
        result.append("&vl=").append(left);
        result.append("&vt=").append(top);
        // Width is right minus left, for example 479 - 0 = 479 for a 480-pixel chart, one less
        // than the pixel count.
        result.append("&vw=").append((int)getMetric(0x206) - left);
        result.append("&vh=").append((int)getMetric(0x202) - top);

        return result.toString();
    }

    //
    // Get a HTML <MAP> entry for an image map for the chart.
    //  
    // @param filename - the filename used by the <IMG> tag for the chart.
    // @param imageMapName - the name assigned to the HTML <MAP> object.
    // @param queryParamName - the query parameter name used to identify the data point associated with
    //                         an area.
    //
    // @return a <MAP> entry for an image map for the chart.
    //
    public abstract String getHTMLImageMap(String filename, String imageMapName, String queryParamName
                             , int markLen, int marginWidth);
    public String getHTMLImageMap(String filename, String imageMapName, String queryParamName)
    {
        return getHTMLImageMap(filename, imageMapName, queryParamName, 0, 0);
    }
    public String getHTMLImageMap(String filename, String imageMapName)
    {
        return getHTMLImageMap(filename, imageMapName, null, 0, 0);
    }
    public String getHTMLImageMap(String filename)
    {
        return getHTMLImageMap(filename, null, null, 0, 0);
    }

    // ----------------------------------------------------------------------
    //
    // Methods that should be overloaded by sub-classes
    //
    // ----------------------------------------------------------------------

    // Called by layoutLegend() to layout the legend items inside the legend box.
    abstract void layoutLegendItems();

    // Called by layout() to layout the plot area.
    abstract void layoutPlotArea();

    // Called by the render method to draw the plot area.
    abstract void drawPlotArea();

    // Hooks for sub-classes to filter data; the default returns the data unchanged
    double[] filterData(double[] data)
    {
        return data;
    }
    String[] filterData(String[] data)
    {
        return data;
    }

    // ----------------------------------------------------------------------
    //
    // Layer management
    //
    // ----------------------------------------------------------------------

    //
    // Add a layer to the chart.
    //
    Layer2 addLayer(Layer2 layer)
    {
        layers.add(layer);
        return layer;
    }

    //
    // Internal method for rendering the layers up to the given z-order to the target drawarea.
    //
    void drawLayersUpTo(int zero)
    {
        // A negative index means no layer has been drawn yet; starting at 0 lets this be called
        // directly as well as from render.
        if (layerIndex < 0)
            layerIndex = 0;

        // Layers must already be sorted by z-order: the loop stops at the first layer above the
        // limit and resumes from layerIndex next time, so each layer is drawn exactly once.
        while (layerIndex < layers.size())
        {
            Layer2 layer = (Layer2)layers.elementAt(layerIndex);

            if (layer.zOrder > zero)
                break;
            
            layer.drawDefault(drawArea);
            ++layerIndex;
        }
    }

    // ----------------------------------------------------------------------
    //
    // Chart renderring
    //
    // ----------------------------------------------------------------------

    //
    // Internal method for rendering the chart into buffer
    //
    private void render()
    {
        // layerIndex stays -1 until the first render, so only the first render sorts, lays out,
        // draws the plot area, legend and frames; later calls only draw layers added since, which
        // are never sorted or framed again.
        if (layerIndex < 0)
        {
            //
            // Ensure the layers are sorted according to the z-order
            //
            Collections.sort(layers);

            //
            // Layout the chart
            //
            layout();
    
            //
            // Draw the elements (excluding those with z >= 0x1000)
            //
            drawLayersUpTo(0xfff);
            drawPlotArea();
            if (legend != null)
                legend.drawLegend(drawArea, 0, 0);
            // Layers with z-order above 0xfff are drawn after the plot area and legend, so they
            // appear on top of them; the earlier pass drew everything up to 0xfff beneath.
            drawLayersUpTo(Integer.MAX_VALUE);

            //
            // Draw the border
            //    
            drawArea.drawGradientRect(0, 0, width - 1, height - 1, frameRadius1, frameRadius2, frameRadius3, frameRadius4
                , (borderColor == 0xFFFFFFFF) ? 0xFF000000 : borderColor, 0xFF000000, bgMode);
            // The second frame pass fills the area outside the rounded corners with frameColor, so
            // it runs after the border pass.
            drawArea.drawBevelBox(0, 0, width - 1, height - 1, frameRadius1, frameRadius2, frameRadius3, frameRadius4
                , frameColor);
        }
        else
        {
            drawLayersUpTo(Integer.MAX_VALUE);
        }
    }

    //
    // Internal method to prepare the background.
    //
    private void prepareBackground()
    {
        // The background is drawn once; size or image changes made after getDrawArea, layoutLegend
        // or layout no longer affect the draw area.
        if (backgroundPrepared)
            return;
        backgroundPrepared = true;

        //
        // Set the size of the draw area
        //
        drawArea.setSize(width, height, 0xFFFF0000);

        //
        // Draw the background
        //
        if ((bgImage != null) && (bgImage.length() > 0))
        {
            //
            // Draw the wallpaper image
            //
            DrawArea img = drawArea.createBlankArea(1, 1);
            // If the image cannot be loaded the plain background color is kept and no error is
            // raised.
            if (img.load(bgImage))
            {
                // Modes 1 to 9 place the image at an alignment position; the -1 set by
                // setWallpaper, or any other value, tiles it across the whole chart.
                if (MathUtil.isBetween(1, bgImageMode, 9))
                {
                    //
                    // Align the image to the specified position
                    //
                    drawArea.merge(img, DrawArea.alignOffset(width, bgImageMode)
                        , DrawArea.alignOffsetV(height, bgImageMode), bgImageMode, 0);
                }
                else
                {
                    //
                    // Tile the background image across the chart
                    //
                    drawArea.tile(img, 0);
                }
            }        
        }
    }

}
