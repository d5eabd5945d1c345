package RalriTia;

import java.util.Vector;

//
//Class PlotArea - Represents the plot area on a chart.
//

public class PlotArea
{
    //reference to the chart and draw area that the plot area belongs to.
    private XYChart chart;
    private DrawArea drawArea;
    private ValueFormatter2 context;

    //collection of Axes
    private Vector axes = new Vector();

    //swapX, swapY flags
    private boolean swapX;
    private boolean swapY;
    private boolean transposed;

    //axis Cross and Scale flags.
    private int crossFlags;
    private int scaleFlags;
    private int tickMode;

    //collection of layers
    private Vector layers = new Vector();

    //the plot area location
    private int plotX;
    private int plotY;
    private int plotWidth;
    private int plotHeight;
    private int offsetX;
    private int offsetY;

    //global plot area visual attributes
    private int clipMargin;
    private int fillColor;
    private int altBgColor1;
    private int altBgColor2;
    private boolean altBgEnabled = false;
    private String bgImage;
    private int bgImageMode;
    private int gridColor;
    private int gridColorPrimary;
    private int gridColorSecondary;
    private int gridColorTertiary;
    private int gridWidth;
    private int gridWidthPrimary;
    private int gridWidthSecondary;
    private int gridWidthTertiary;

    
    //
    //Constructor - create an empty PlotArea within a XYChart. Being package protected,
    //this can only be called internally within the package
    //
    PlotArea(XYChart chart, DrawArea drawArea, ValueFormatter2 context)
    {
        //save a reference to the chart and drawArea
        this.chart = chart;
        this.drawArea = drawArea;
        this.context = context;

        //have four built in axes: Y-Left, Y-Right, X-Bottom and X-Top
        addAxis();
        addAxis();
        addAxis();
        addAxis();

        //create default settings
        swapX = false;
        swapY = false;
        transposed = false;
        crossFlags = 0;
        scaleFlags = 0;
        tickMode = 0;

        //default plot area location
        plotX = 0;
        plotY = 0;
        plotWidth = 0;
        plotHeight = 0;
        offsetX = 0;
        offsetY = 0;

        //global plot area visual attributes
        clipMargin = Integer.MAX_VALUE;
        fillColor = -1;
        altBgColor1 = (int)0xff000000;
        altBgColor2 = (int)0xff000000;
        bgImageMode = 5;
        gridColor = (int)0xe0e0e0;
        gridColorPrimary = (int)0xffffffff;
        gridColorSecondary = (int)0xffffffff;
        gridColorTertiary = (int)0xffffffff;
        gridWidth = 1;
        gridWidthPrimary = -1;
        gridWidthSecondary = -1;
        gridWidthTertiary = -1;
    }

    
    //
    //getEdge() - get the coordinate of a plot area edge. The high bits select the edge
    //mode (0x200), the low byte selects the side (2, 4, 6 or 8).
    //
    double getEdge(int side)
    {
        switch (side & ~0xff)
        {
        case 0x200:
            switch (side & 0xff)
            {
            case 4:
                return plotX;
            case 6:
                return plotX + plotWidth;
            case 8:
                return plotY;
            case 2:
                return plotY + plotHeight;
            }
            break;
        }
        return 0;
    }

    //
    //addAxis() - add a new axis to the end of the axis list
    //return reference to the new axis
    //
    Axis addAxis()
    {
        Axis axis = new Axis(chart, drawArea, context);
        axes.addElement(axis);
        return axis;
    }


    //
    //getAxis() - return the axis at index
    //param index the index of the axis
    //return reference to the axis
    //
    private Axis getAxis(int index)
    {
        if (index >= axes.size()) return null;
        Axis axis = (Axis) axes.elementAt(index);
        return axis;
    }


    // set tick mode
    void setTickMode(int mode)
    {
       tickMode = mode;
    }

    //
    //getLeftSideAxis() - get the left side axis taking swapXY and transposed into considerations
    //
    private Axis getLeftSideAxis()
    {
        return transposed ? (swapY ? getRightAxis() : getLeftAxis()) :
            (swapX ? getTopAxis() : getBottomAxis());
    }


    //
    //getBottomSideAxis() - get the bottom side axis taking swapXY and transposed into considerations
    //
    private Axis getBottomSideAxis()
    {
        return transposed ? (swapY ? getLeftAxis() : getRightAxis()) :
            (swapX ? getBottomAxis() : getTopAxis());
    }


    //
    //getRightSideAxis() - get the right side axis taking swapXY and transposed into considerations
    //
    private Axis getRightSideAxis()
    {
        return transposed ? (swapX ? getBottomAxis() : getTopAxis()) :
            (swapY ? getLeftAxis() : getRightAxis());
    }


    //
    //getTopSideAxis() - get the top side axis taking swapXY and transposed into considerations
    //
    private Axis getTopSideAxis()
    {
        return transposed ? (swapX ? getTopAxis() : getBottomAxis()) :
            (swapY ? getRightAxis() : getLeftAxis());
    }


    //
    //drawHorizontalGrid - draw a horizontal grid line at a given ycoord
    //
    private void drawHorizontalGrid(int y, int color, int width)
    {
        // 0xff000000 is the "no colour" value used throughout; such lines are skipped, as are
        // lines with non-positive width.
        if ((color == 0xff000000) || (width <= 0)) return;

        drawArea.line(plotX + offsetX, y - offsetY, plotX + offsetX + plotWidth, y - offsetY, color, width);
        // With a 3D offset, a connector is also drawn from the front edge back to the rear wall.
        if ((offsetX > 0) || (offsetY > 0))
            drawArea.line(plotX, y, plotX + offsetX, y - offsetY, color, width);
    }


    //
    //drawVerticalGrid - draw a vertical grid line at a given xcoord
    //
    private void drawVerticalGrid(int x, int color, int width)
    {
        if ((color == 0xff000000) || (width <= 0)) return;

        drawArea.line(x + offsetX, plotY + plotHeight - offsetY, x + offsetX, plotY - offsetY, color, width);
        if ((offsetX > 0) || (offsetY > 0))
            drawArea.line(x, plotY + plotHeight, x + offsetX, plotY + plotHeight - offsetY, color, width);
    }


    //
    //drawBackground() - draw the background
    //
    void drawBackground()
    {
        //
        // draw the alt bg color
        //  
        if ((altBgColor2 == 0xffffffff) || (altBgColor2 == altBgColor1))
        {
            if (altBgColor1 != 0xff000000)
            {
                // solid
                drawArea.rect(plotX + offsetX, plotY + plotHeight - offsetY,
                    plotX + offsetX + plotWidth, plotY - offsetY,
                    0xff000000, altBgColor1);
                    
                drawArea.surface(plotX, plotY + plotHeight, plotX, plotY, offsetX, offsetY,
                    0xff000000, altBgColor1);
                drawArea.surface(plotX, plotY + plotHeight, plotX + plotWidth, plotY + plotHeight, offsetX, offsetY,
                    0xff000000, altBgColor1);
            }
        }
        else
        {
            // stripes     
            Axis axis = altBgEnabled ? getLeftAxis() : getBottomAxis();
            // Tick positions are offsets along the axis in pixels. If the chosen axis has none,
            // the opposite axis is tried. With no ticks at all, nothing is striped.
            int[] tickPositions = axis.getTickPixels(false);
            if ((tickPositions == null) || (tickPositions.length == 0))
            {
                axis = altBgEnabled ? getRightAxis() : getTopAxis();
                tickPositions = axis.getTickPixels(false);
            }
            boolean isOdd = true;
            boolean isInverted = axis.isInvertedRange();
            // An inverted axis runs its stripes from the full length down to 0, otherwise from 0
            // up to the full length. The loop goes one step past the last tick to close the final
            // stripe at the far end.
            int prevPos = isInverted ? axis.getAxisLength() : 0;
            for(int i = 0; (tickPositions != null) && (i <= tickPositions.length); ++i)
            {
                int p1 = prevPos;
                int p2 = i < tickPositions.length ? tickPositions[i] : (isInverted ? 0 : axis.getAxisLength());
                // Ticks that coincide produce no stripe and do not flip the colour, so equal
                // positions never make two stripes of the same colour.
                if (p2 != p1)
                {
                    isOdd = !isOdd;
                    int c = isOdd ? altBgColor2 : altBgColor1;
                    if ((c != 0xff000000))
                    {
                        // The stripes are vertical bands when exactly one of transposed and
                        // altBgEnabled is set, otherwise horizontal bands.
                        if (transposed ^ altBgEnabled)
                        {
                            drawArea.rect(plotX + offsetX + p2, plotY + plotHeight - offsetY,
                                plotX + offsetX + p1, plotY - offsetY,
                                0xff000000, c);
                            // Simulate perspective offset.
                            if ((offsetX != 0) || (offsetY != 0))
                            {
                                drawArea.surface(plotX + p1, plotY + plotHeight,
                                    plotX + p2, plotY + plotHeight, offsetX, offsetY,
                                    0xff000000, c);
                            }
                        }
                        else
                        {
                            drawArea.rect(plotX + offsetX, plotY + plotHeight - p2 - offsetY,
                                plotX + offsetX + plotWidth, plotY + plotHeight - offsetY - p1,
                                0xff000000, c);
                            // Simulate perspective offset.
                            if ((offsetX != 0) || (offsetY != 0))
                            {
                                drawArea.surface(plotX, plotY + plotHeight - p1, plotX, plotY + plotHeight - p2, offsetX, offsetY,
                                    0xff000000, c);
                            }
                        }
                    }
                    prevPos = p2;
                }
            }

            // Simulate perspective offset.
            if ((altBgColor1 != 0xff000000) && ((offsetX != 0) || (offsetY != 0)))
            {
               if (transposed ^ altBgEnabled)
                  drawArea.surface(plotX, plotY + plotHeight, plotX, plotY, offsetX, offsetY,
                      0xff000000, altBgColor1);
               else
                  drawArea.surface(plotX, plotY + plotHeight, plotX + plotWidth, plotY + plotHeight, offsetX, offsetY,
                      0xff000000, altBgColor1);
            }
        }
        
        //
        // draw the bg image
        //
        if (!MathUtil.isEmpty(bgImage))
        {
           DrawArea tile = drawArea.createBlankArea(1, 1);
           if (tile.load(bgImage))
           {
              // Image modes outside the range tested by MathUtil.isBetween are tiled across the back plane with
              // clipping; other modes place one copy at the alignment given by the mode.
              if (!MathUtil.isBetween(1, bgImageMode, 9))
              {
                 drawArea.setClipRect(plotX + offsetX, plotY - offsetY, plotX + plotWidth + offsetX,
                     plotY + plotHeight - offsetY);
                     
                 for(int yy = 0; yy < plotHeight; yy += tile.getHeight())
                    for(int xx = 0; xx < plotWidth; xx += tile.getWidth())
                       drawArea.merge(tile, plotX + offsetX + xx, plotY - offsetY + yy, 7, 0);
                       
                 // Clipping is reset to unlimited afterwards; any clip rectangle set before this
                 // call is not restored.
                 drawArea.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
              }
              else
              {
                 drawArea.merge(tile, plotX + offsetX + DrawArea.alignOffset(plotWidth + 1, bgImageMode),
                     plotY - offsetY + DrawArea.alignOffsetV(plotHeight + 1, bgImageMode), bgImageMode,
                     0);
              }
           }
        }

        //
        // draw labels on external axes
        //

        for(int i = axes.size() - 1; i >= 4; --i)
            drawAxisLabels(getAxis(i));

        drawAxisLabels(getBottomSideAxis());
        drawAxisLabels(getLeftSideAxis());
        drawAxisLabels(getRightSideAxis());
        drawAxisLabels(getTopSideAxis());
    }


    //
    //drawGrid() - draw the grid lines for the axes
    //
    void drawGrid()
    {
        //draw the grid for each axis
        int gridColorP = gridColor;
        // A value of -1 for the primary, secondary or tertiary setting means inherit: primary and
        // secondary fall back to gridColor or gridWidth, and tertiary falls back to the secondary
        // value.
        int gridColorB = (gridColorPrimary == -1) ? gridColor : gridColorPrimary;
        int gridColorS1 = (gridColorSecondary == -1) ? gridColor : gridColorSecondary;
        int gridColorS2 = (gridColorTertiary == -1) ? gridColorS1 : gridColorTertiary;
        int gridWidthP = gridWidth;
        int gridWidthB = (gridWidthPrimary == -1) ? gridWidth : gridWidthPrimary;
        int gridWidthS1 = (gridWidthSecondary == -1) ? gridWidth : gridWidthSecondary;
        int gridWidthS2 = (gridWidthTertiary == -1) ? gridWidthS1 : gridWidthTertiary;

        // Bottom/top axes give horizontal lines unless the chart is transposed; left/right axes do
        // the reverse.
        drawGridLines(!transposed, getBottomAxis(), getTopAxis(),
                      gridColorP, gridColorB, gridWidthP, gridWidthB);
        drawGridLines(transposed, getLeftAxis(), getRightAxis(),
                      gridColorS1, gridColorS2, gridWidthS1, gridWidthS2);

        // Border color; -1 selects a default depending on the cross flags
        int c = fillColor;
        // Border colour -1 means no border when axes cross inside the plot area, otherwise a
        // default colour.
        if(c == -1) c = ((crossFlags != 0) ? 0xff000000 : (int)0xffff0001);

        // Border
        drawArea.rect(plotX + offsetX, plotY + plotHeight - offsetY,
                      plotX + offsetX + plotWidth, plotY - offsetY,
                      c, 0xff000000);

        // Simulate perspective offset.
        if ((offsetX != 0) || (offsetY != 0))
        {
            // Left
            drawArea.surface(plotX, plotY + plotHeight, plotX, plotY, offsetX, offsetY,
                c, 0xff000000);

            // Bottom
            drawArea.surface(plotX, plotY + plotHeight, plotX + plotWidth, plotY + plotHeight, offsetX, offsetY,
                c, 0xff000000);
        }

        drawAxes(false);
    }


    //
    //drawGridLines() - draw grid lines for a pair of opposite axis
    //
    void drawGridLines(boolean horizontal, Axis a1, Axis a2, int gridColorP, int gridColorS,
        int gridWidthP, int gridWidthS)
    {
        // Returns at once when neither grid style would draw anything.
        if (((gridColorP == 0xff000000) || (gridWidthP <= 0)) &&
            ((gridColorS == 0xff000000) || (gridWidthS <= 0))) return;

        // Prefer a1 ticks; fall back to a2 if a1 has none.
        int[] tickPositions = a1.getTickPixels(true);
        if ((tickPositions == null) || (tickPositions.length == 0))
        {
            // Try axis 2 - if fail, just return.
            tickPositions = a2.getTickPixels(true);
            if ((tickPositions == null) || (tickPositions.length == 0)) return;
        }

        for(int i = 0; i < tickPositions.length; ++i)
        {
            int tick = tickPositions[i];
            // Bit 31 of a tick marks it for the second style; the low 31 bits hold the pixel
            // offset.
            int p = tick & 0x7fffffff;
            // ticks with the high bit set use the second color and width
            boolean isPrimary = (tick & 0x80000000) != 0;
            int withColor = isPrimary ? gridColorS : gridColorP;
            int withWidth = isPrimary ? gridWidthS : gridWidthP;
            if (horizontal)
                drawHorizontalGrid(plotY + plotHeight - p, withColor, withWidth);
            else
                drawVerticalGrid(plotX + p, withColor, withWidth);
        }
    }


    //
    //drawLayers() - draw the layers within the plot area
    //
    void drawLayers()
    {
        // Clip to expanded plot area
        if(clipMargin < Integer.MAX_VALUE)
            drawArea.setClipRect(plotX - clipMargin, plotY - offsetY - clipMargin,
                                 plotX + plotWidth + offsetX + clipMargin, plotY + plotHeight + clipMargin);

        //draw all layers, the last added first
        for (int i = layers.size() - 1; i >= 0; --i)
            ((Layer)layers.elementAt(i)).drawData();

        if(clipMargin < Integer.MAX_VALUE)
            drawArea.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }


    //
    //drawFrame() - draw the frame of the plot area
    //
    void drawFrame()
    {
        // Border color; -1 selects a default depending on the cross flags
        int c = fillColor;
        if(c == -1) c = ((crossFlags != 0) ? 0xff000000 : (int)0xffff0001);

        // Border
        if((offsetX != 0) || (offsetY != 0))
        {
            drawArea.line(plotX + offsetX + plotWidth, plotY + plotHeight - offsetY,
                      plotX + offsetX + plotWidth, plotY - offsetY, c);
            drawArea.line(plotX, plotY + plotHeight, plotX, plotY, c);
            drawArea.line(plotX, plotY + plotHeight, plotX + plotWidth, plotY + plotHeight, c);
            drawArea.line(plotX + plotWidth, plotY + plotHeight,
                      plotX + offsetX + plotWidth, plotY - offsetY + plotHeight, c);
        }
        else
            drawArea.rect(plotX + offsetX, plotY + plotHeight - offsetY,
                          plotX + offsetX + plotWidth, plotY - offsetY,
                          c, 0xff000000);

        //draw the axes
        for(int i = axes.size() - 1; i >= 0; --i)
            getAxis(i).drawAxis();

        //draw the extra axes objects that belong to the plot area
        drawAxes(true);
    }


    //
    //drawAxes() - draw the ticks of all axes, the extra axes first
    //param frontPlane true for the front plane; false for the background plane
    //
    private void drawAxes(boolean frontPlane)
    {
        // Extra axes are drawn before the built-in ones, so the built-in axes paint over them.
        for(int i = axes.size() - 1; i >= 4; --i)
            drawAxisTicks(getAxis(i), frontPlane);

        drawAxisTicks(getBottomSideAxis(), frontPlane);
        drawAxisTicks(getLeftSideAxis(), frontPlane);
        drawAxisTicks(getRightSideAxis(), frontPlane);
        drawAxisTicks(getTopSideAxis(), frontPlane);
    }


    //
    //drawAxisTicks() - draw the grids and ticks of an axis depending on its side
    //
    private void drawAxisTicks(Axis axis, boolean frontPlane)
    {
        switch (axis.getLabelAlign())
        {
        case 2:
            // Only sides 6 and 8 (the back-plane sides) pass frontPlane as the last argument;
            // sides 2 and 4 always pass false.
            axis.drawGridLines(plotX, plotY + plotHeight, plotHeight, offsetX, offsetY, frontPlane, false);
            break;

        case 4:
            axis.drawTickMarks(plotX, plotY + plotHeight, plotWidth, offsetX, offsetY, frontPlane, false);
            break;

        case 6:
            axis.drawTickMarks(plotX, plotY + plotHeight, plotWidth, offsetX, offsetY, frontPlane, frontPlane);
            break;

        case 8:
            axis.drawGridLines(plotX, plotY + plotHeight, plotHeight, offsetX, offsetY, frontPlane, frontPlane);
            break;
        }
    }


    //
    //drawAxisLabels() - draw the axis labels for an axis
    //
    private void drawAxisLabels(Axis axis)
    {
        if (axis.isHorizontal())
            axis.drawAxisLabels(plotX, plotY + plotHeight, plotWidth, offsetX, offsetY);
        else
            axis.drawAxisGrid(plotX, plotY + plotHeight, plotHeight, offsetX, offsetY);
    }


    //
    //getBottomAxis() - get a reference to the bottom axis
    //
    Axis getBottomAxis()
    {
        return getAxis(2);
    }


    //
    //getTopAxis() - get a reference to the top axis
    //
    Axis getTopAxis()
    {
        return getAxis(3);
    }


    //
    //getLeftAxis() - get a reference to the left axis
    //
    Axis getLeftAxis()
    {
        return getAxis(0);
    }


    //
    //getRightAxis() - get a reference to the right axis
    //
    Axis getRightAxis()
    {
        return getAxis(1);
    }


    //
    //setSwapX() - the x axes are swapped
    //
    void setSwapX(boolean s)
    {
        swapX = s;
    }


    //
    //setSwapY() - the y axes are swapped
    //
    void setSwapY(boolean s)
    {
        swapY = s;
    }


    //
    //setTransposed() - true if x-axis is vertical and y-axis is horizontal
    //
    void setTransposed(boolean s)
    {
        transposed = s;
    }


    //
    //setAxisFlags() - set the intersection/scale flag
    //param crossFlags intersection flag
    //param scaleFlags scale flag
    //
    void setAxisFlags(int crossFlags, int scaleFlags)
    {
        this.crossFlags = crossFlags;
        this.scaleFlags = scaleFlags;
    }


    //
    //setPlotRect() - Set the plot area rect.
    //param plotX x coord of the plot rect
    //param plotY y coord of the plot rect
    //param plotWidth plot rect width
    //param plotHeight plot rect height
    //
    void setPlotRect(int plotX, int plotY, int plotWidth, int plotHeight)
    {
        this.plotX = plotX;
        this.plotY = plotY;
        this.plotWidth = plotWidth;
        this.plotHeight = plotHeight;
    }


    //
    //getXPos() - get the x-coords from the xValue
    //
    double getXPos(double x)
    {
        // In a transposed chart the x value is measured upward from the bottom of the plot area,
        // not from its left edge.
        if (!transposed)
            return plotX + getLeftAxis().getPixelExact(x);
        else
            return plotY + plotHeight - getLeftAxis().getPixelExact(x);
    }


    //
    //getYPos() - get the y-coords from the yValue
    //
    double getYPos(double y, Axis yAxis)
    {
        // A null y-axis means the bottom axis.
        if (yAxis == null) yAxis = getBottomAxis();
        if (!transposed)
            return plotY + plotHeight - yAxis.getPixelExact(y);
        else
            return plotX + yAxis.getPixelExact(y);
    }


    //
    //setAltBgColor() - set the alt color settings. It will paint the background using
    //stripes of two alternative colors aligned to the ticks of one of the axes.
    //param fillAlpha false to align the stripes to the left axis instead of the bottom axis
    //param color1 the first color for the stripes
    //param color2 the second color for the stripes
    //param fillColor the border color of the plot area; -1 for the default
    //
    public void setAltBgColor(boolean fillAlpha, int color1, int color2, int fillColor)
    {
        // The flag is stored inverted: true selects stripes aligned to the bottom axis.
        altBgEnabled = !fillAlpha;
        altBgColor1 = color1;
        altBgColor2 = color2;
        this.fillColor = fillColor;
    }

    //
    //setAltBgColor() - set the alt color settings. It will paint the background using
    //stripes of two alternative colors aligned to the ticks of one of the axes.
    //param fillAlpha false to align the stripes to the left axis instead of the bottom axis
    //param color1 the first color for the stripes
    //param color2 the second color for the stripes
    //
    public void setAltBgColor(boolean fillAlpha, int color1, int color2)
    {
        setAltBgColor(fillAlpha, color1, color2, -1);
    }

    //
    //setBackground() - set the plot area background colors
    //param color the color to fill the plot area with
    //param altColor the alternative stripe color
    //param edgeColor the border color
    //
    public void setBackground(int color, int altColor, int edgeColor)
    {
        setAltBgColor(true, color, altColor, edgeColor);
    }

    //
    //setBackground() - set the plot area background colors
    //param color the color to fill the plot area with
    //param altColor the alternative stripe color
    //
    public void setBackground(int color, int altColor)
    {
        setBackground(color, altColor, -1);
    }
    

    //
    //setBackground() - set the plot area to have a single color background
    //param color the color to fill the plot area with
    //
    public void setBackground(int color)
    {
        // 0xffffffff for the second colour means a solid fill with no stripes.
        setBackground(color, (int)0xffffffffl, (int)0xffffffffl);
    }

    //
    // set4QBgColor - set the plot area background from four colors combined as zone colors.
    // c1, c2, c3, c4 - the four colors.
    // edgeColor - the border color.
    //
    public void set4QBgColor(int c1, int c2, int c3, int c4, int edgeColor)
    {
        // Zone colours with a boundary at 0 give the four quadrants: c3/c2 and c4/c1 split
        // vertically, then the pair is split horizontally.
        int cc1 = chart.xZoneColor(0.0, chart.yZoneColor(0.0, c3, c2), chart.yZoneColor(0.0, c4, c1));

        setBackground(cc1, (int)0xffffffffL, edgeColor);
    }

    //
    // set4QBgColor - set the plot area background from four colors combined as zone colors.
    // c1, c2, c3, c4 - the four colors.
    //
    public void set4QBgColor(int c1, int c2, int c3, int c4)
    {
        set4QBgColor(c1, c2, c3, c4, -1);
    }

    //
    //setBackground() - set the plot area to be filled with an image
    //param bgImg the image to fill the plot area with.
    //param bgImgMode the alignment of the image.
    //
    public void setBackground(String bgImg, int bgImgMode)
    {
        this.bgImage = bgImg;
        this.bgImageMode = bgImgMode;
    }

    //
    //setBackground() - set the plot area to be filled with an image, using the default
    //alignment.
    //param bgImg the image to fill the plot area with.
    //
    public void setBackground(String bgImg)
    {
        setBackground(bgImg, 5);
    }

    //
    //setBackground2() - same as setBackground().
    //

    public void setBackground2(String bgImg, int bgImgAlign)
    {
        setBackground(bgImg, bgImgAlign);
    }

    public void setBackground2(String bgImg)
    {
        setBackground(bgImg);
    }

    //
    //setGridColor() - set the grid colors for the plot area
    //param gridColorP grid color for the grid lines of the bottom/top axes
    //param gridColorS grid color for the grid lines of the left/right axes
    //param gridColorB second grid color for the bottom/top axes. If set to -1,
    //use gridColorP.
    //param gridColorT second grid color for the left/right axes. If set to -1,
    //use gridColorS.
    //
    public void setGridColor(int gridColorP, int gridColorS, int gridColorB, int gridColorT)
    {
        gridColor = gridColorP;
        gridColorSecondary = gridColorS;
        gridColorPrimary = gridColorB;
        gridColorTertiary = gridColorT;
    }
	
    //
    //setGridColor() - set the grid colors for the plot area
    //param gridColorP grid color for the grid lines of the bottom/top axes
    //param gridColorS grid color for the grid lines of the left/right axes
    //param gridColorB second grid color for the bottom/top axes. If set to -1,
    //use gridColorP.
    //
    public void setGridColor(int gridColorP, int gridColorS, int gridColorB)
    {
        setGridColor(gridColorP, gridColorS, gridColorB, -1);
    }

    //
    //setGridColor() - set the grid colors for the plot area
    //param gridColorP grid color for the grid lines of the bottom/top axes
    //param gridColorS grid color for the grid lines of the left/right axes
    //
    public void setGridColor(int gridColorP, int gridColorS)
    {
        setGridColor(gridColorP, gridColorS, -1, -1);
    }

    //
    //setGridColor() - set the grid colors for the plot area
    //param gridColorP grid color for the grid lines of the bottom/top axes
    //
    public void setGridColor(int gridColorP)
    {
        setGridColor(gridColorP, 0xff000000, -1, -1);
    }

    //
    //setGridWidth() - set the grid width for the plot area
    //param gridWidth the width of the normal grid lines
    //param gridWidthS the width of the left/right axes grid lines. If set to -1, use
    //gridWidth.
    //param gridWidthP the second width for the bottom/top axes. If set to -1, use
    //gridWidth.
    //param gridWidthT the second width for the left/right axes. If set to -1, use
    //gridWidthS.
    //
    public void setGridWidth(int gridWidth, int gridWidthS, int gridWidthP, int gridWidthT)
    {
        this.gridWidth = gridWidth;
        gridWidthSecondary = gridWidthS;
        gridWidthPrimary = gridWidthP;
        gridWidthTertiary = gridWidthT;
    }

    //
    //setGridWidth() - set the grid width for the plot area
    //param gridWidth the width of the normal grid lines
    //param gridWidthS the width of the left/right axes grid lines. If set to -1, use
    //gridWidth.
    //param gridWidthP the second width for the bottom/top axes. If set to -1, use
    //gridWidth.
    //
    public void setGridWidth(int gridWidth, int gridWidthS, int gridWidthP)
    {
        setGridWidth(gridWidth, gridWidthS, gridWidthP, -1);
    }

    //
    //setGridWidth() - set the grid width for the plot area
    //param gridWidth the width of the normal grid lines
    //param gridWidthS the width of the left/right axes grid lines. If set to -1, use
    //gridWidth.
    //
    public void setGridWidth(int gridWidth, int gridWidthS)
    {
        setGridWidth(gridWidth, gridWidthS, -1, -1);
    }

    //
    //setGridWidth() - set the grid width for the plot area
    //param gridWidth the width of the normal grid lines
    //
    public void setGridWidth(int gridWidth)
    {
        setGridWidth(gridWidth, -1, -1, -1);
    }

    //
    //setClipMargin() - set the margin around the plot area used to clip the layers
    //param m the margin
    //

    void setClipMargin(int m)
    {
        clipMargin = m;
    }


    //
    //addLayer() - add a Layer to the PlotArea object. The layer is initialized with its
    //index in the layer list.
    //param layer the layer to add
    //return the added layer
    //
    Layer addLayer(Layer layer)
    {
        layers.addElement(layer);
        // Each layer receives its index in the list, which the drawing code depends on; layers are
        // never removed here.
        layer.init(layers.size() - 1, chart, drawArea, context);
        return layer;
    }

    void prepareLayers()
    {
        for(int i = 0; i < layers.size(); ++i)
           ((Layer)layers.elementAt(i)).prepareDataSets();
    }


    //
    // Update axes with the data ranges of the layers and finalize the axes layout.
    //
    void layoutAxes()
    {
        //data range for the left and right axes
        double xMin = 1.69E308;
        double xMax = -1.69E308;
        boolean xAxisAuto = true;

        //data ranges for the bottom and top axes
        double yMinL = 1.69E308;
        double yMaxL = -1.69E308;
        double yMinR = 1.69E308;
        double yMaxR = -1.69E308;

        boolean hasPercent1 = false;
        boolean hasPercent2 = false;

        for(int i = 0; i < layers.size(); ++i)
        {
            Layer layer = (Layer)layers.elementAt(i);
            xMin = Math.min(xMin, layer.getMin());
            xMax = Math.max(xMax, layer.getMax());
            if (!layer.isXDataAuto()) xAxisAuto = false;

            // Once a layer reports percentage mode on the bottom axis, that layer's range replaces
            // the accumulated one and later layers no longer widen it.
            if (!hasPercent1)
            {
                if (layer.isPercentStackOn(getBottomAxis()))
                {
                    hasPercent1 = true;
                    yMinL = layer.getMinForAxis(getBottomAxis());
                    yMaxL = layer.getMaxForAxis(getBottomAxis());
                }
                else
                {
                    yMinL = Math.min(yMinL, layer.getMinForAxis(getBottomAxis()));
                    yMaxL = Math.max(yMaxL, layer.getMaxForAxis(getBottomAxis()));
                }
            }

            if (!hasPercent2)
            {
               if (layer.isPercentStackOn(getTopAxis()))
               {
                    hasPercent2 = true;
                    yMinR = layer.getMinForAxis(getTopAxis());
                    yMaxR = layer.getMaxForAxis(getTopAxis());
               }
               else
               {
                    yMinR = Math.min(yMinR, layer.getMinForAxis(getTopAxis()));
                    yMaxR = Math.max(yMaxR, layer.getMaxForAxis(getTopAxis()));
               }
            }

            // Each layer is placed at the running 3D offset, then adds its own depth, so later
            // layers sit further back. offsetX/offsetY are cumulative, and the drawing methods
            // rely on this total.
            layer.setPlotArea(plotX + offsetX, plotY - offsetY, plotWidth, plotHeight, transposed);
            offsetX += layer.getOffsetX();
            offsetY += layer.getOffsetY();
        }

        // Make the data ranges symmetric about zero as requested by the scale flags.
        if ((scaleFlags & 0x10) != 0 || (scaleFlags & 0x20) != 0)
        {
            // One half-width covers the left/right range and the bottom range together, so both
            // end up symmetric about zero with the same magnitude. Example: x in [-3, 5] and
            // bottom in [-8, 2] give centre 8, so both become [-8, 8].
            double centre = Math.max(Math.abs(Math.min(xMin, yMinL)), Math.abs(Math.max(xMax, yMaxL)));

            // With flag 0x10 the range is always made symmetric; with only 0x20 it is made
            // symmetric only when it already straddles zero (min * max < 0). An empty range (min >
            // max, still at its sentinels) is left alone.
            if (yMinL <= yMaxL && ((scaleFlags & 0x10) != 0 || yMinL * yMaxL < 0))
            {
                yMaxL = centre;
                yMinL = -centre;
            }
            if (xMin <= xMax && ((scaleFlags & 0x10) != 0 || xMin * xMax < 0))
            {
                xMax = centre;
                xMin = -centre;
            }
        }

        // Same rule for the left/right range alone: flag 1 always centres it on zero, flag 2 only
        // when the range crosses zero. Example: [-2, 10] becomes [-10, 10].
        if (((scaleFlags & 1) != 0 || (scaleFlags & 2) != 0) &&
            xMin <= xMax && ((scaleFlags & 1) != 0 || xMin * xMax < 0))
        {
            double centre = Math.max(Math.abs(xMin), Math.abs(xMax));
            xMax = centre;
            xMin = -centre;
        }

        // Same rule for the bottom range: flag 4 always, flag 8 only when it crosses zero.
        if (((scaleFlags & 4) != 0 || (scaleFlags & 8) != 0) &&
            yMinL <= yMaxL && ((scaleFlags & 4) != 0 || yMinL * yMaxL < 0))
        {
            double centre = Math.max(Math.abs(yMinL), Math.abs(yMaxL));
            yMaxL = centre;
            yMinL = -centre;
        }

        // Assign the sides of the four built in axes
        getTopSideAxis().setLabelLayout(2);
        getRightSideAxis().setLabelLayout(8);
        getLeftSideAxis().setLabelLayout(4);
        getBottomSideAxis().setLabelLayout(6);

        // Axis tick mode for the two directions
        int TM_BtnLeft = (tickMode == 1) ? 0 : tickMode;
        int TM_BtnRight = (tickMode == 3) ? 0 : tickMode;

        // Crossing axes force mode 2 on the direction that crosses, except when the left direction
        // already uses mode 3.
        if ((TM_BtnLeft != 3) && ((crossFlags & 1) != 0)) TM_BtnLeft = 2;
        if ((crossFlags & 2) != 0) TM_BtnRight = 2;

        for(int i = 0; i < axes.size(); ++i)
        {
            Axis axis = getAxis(i);
            switch(axis.getLabelAlign())
            {
            case 4:
                axis.setLabelAlign(plotX, plotY + plotHeight);
                break;
            case 2:
                axis.setLabelAlign(plotX, plotY + plotHeight);
                break;
            // Sides 6 and 8 are shifted by the accumulated 3D offset, so they attach to the back
            // plane; sides 2 and 4 stay on the front corner.
            case 6:
                axis.setLabelAlign(plotX + plotWidth + offsetX, plotY + plotHeight - offsetY);
                break;
            case 8:
                axis.setLabelAlign(plotX + offsetX, plotY - offsetY);
                break;
            }

           // Set axis length and data spacing.
           axis.setLength(axis.isHorizontal() ? plotHeight : plotWidth);
            // Axes that are vertical in the final picture (isHorizontal() differs from transposed) use the
            // left/bottom tick mode, the others use the right/top mode.
            switch(axis.isHorizontal() ^ transposed ? TM_BtnLeft : TM_BtnRight)
            {
            case 1:   axis.setScaleParams(0.05, 0.05, 0.25); break;
            case 2:   axis.setScaleParams(0.05, 0.05, 0.25); break;
            case 3:   axis.setScaleParams(0.1, 0.1, 0); break;
            default:
                if (axis.isHorizontal() ^ transposed) axis.setScaleParams(0.1, 0.1, 0.8);
                else axis.setScaleParams(0, 0, 0);
            }
        }

        //propagate the indent setting between the left and right axes.
        if ((getLeftAxis().getIndent() == -1) && (getRightAxis().getIndent() != -1))
            getLeftAxis().setIndent(getRightAxis().getIndent() == 1);

        if ((getRightAxis().getIndent() == -1) && (getLeftAxis().getIndent() != -1))
            getRightAxis().setIndent(getLeftAxis().getIndent() == 1);

        int leftLayout = getLeftAxis().getScaleType();
        int rightLayout = getRightAxis().getScaleType();
        getLeftAxis().setLabelVisible(leftLayout != 0);
        getRightAxis().setLabelVisible(rightLayout != 0);

        if (leftLayout == 2)
        {
            // include the left axis scale in the data range
            xMin = Math.min(xMin, Math.min(getLeftAxis().getMinValue(), getLeftAxis().getMaxValue()));
            xMax = Math.max(xMax, Math.max(getLeftAxis().getMinValue(), getLeftAxis().getMaxValue()));
        }

        if (rightLayout == 2)
        {
            // include the right axis scale in the data range
            xMin = Math.min(xMin, Math.min(getRightAxis().getMinValue(), getRightAxis().getMaxValue()));
            xMax = Math.max(xMax, Math.max(getRightAxis().getMinValue(), getRightAxis().getMaxValue()));
        }

        if (leftLayout == 2) getLeftAxis().setScaleRange(xMin, xMax);
        if (rightLayout == 2) getRightAxis().setScaleRange(xMin, xMax);

        // Scale types 0, 6 and 7 on the right axis make the left axis the master. Otherwise the
        // right axis is scaled first and the left axis copies its range, unless both are
        // auto-scaled independently.
        if ((rightLayout != 0) && (rightLayout != 6) && (rightLayout != 7))
        {
            if ((leftLayout != 0) && (leftLayout != 6) && (leftLayout != 7))
            {
                getLeftAxis().updateLayout(xMin, xMax);
                getRightAxis().updateLayout(xMin, xMax);
            }
            else
            {
                // Set Left Axis scale from Right Axis
                getRightAxis().updateLayout(xMin, xMax);
                getLeftAxis().setLinearScale(getRightAxis().getMinValue(), getRightAxis().getMaxValue(), 1.7E308);
                getLeftAxis().updateLayout(xMin, xMax);
            }
        }
        else
        {
            // Set Right from Left
            if ((leftLayout == 0) && xAxisAuto)
            {
                getLeftAxis().setScaleRange(xMin, xMax);
            }

            getLeftAxis().updateLayout(xMin, xMax);

            // Sync Right Axis scale to Left Axis
            getRightAxis().setLinearScale(getLeftAxis().getMinValue(), getLeftAxis().getMaxValue(), 1.7E308);

            getRightAxis().updateLayout(xMin, xMax);
        }

        // Bottom axis in percentage mode
        if (hasPercent1)
        {
            // In percentage mode an unset scale is replaced by auto-scaling with zero arguments;
            // the label gets a % sign only when no format has been given.
            if (getBottomAxis().getScaleType() == 0)
            {
                // Always start with 0
                getBottomAxis().setAutoScale(0.0, 0.0, 0.0);
            }

            // If no custom format, show % signs.
            if (MathUtil.isEmpty(getBottomAxis().getFirstFormat())) getBottomAxis().setLabelFormat("{value}%");
        }

        // Top axis in percentage mode
        if (hasPercent2)
        {
            if (getTopAxis().getScaleType() == 0)
            {
               // Always start with 0
               getTopAxis().setAutoScale(0.0, 0.0, 0.0);
            }

            // If no custom format, show % signs.
            if (MathUtil.isEmpty(getTopAxis().getFirstFormat())) getTopAxis().setLabelFormat("{value}%");
        }

        // Hide labels if there is no data range.
        getBottomAxis().setLabelVisible(yMinL <= yMaxL);
        getBottomAxis().updateLayout(yMinL, yMaxL);
        getTopAxis().setLabelVisible(yMinR <= yMaxR);
        getTopAxis().updateLayout(yMinR, yMaxR);

        // Set up other Axis layout
        for(int i = 4; i < axes.size(); ++i)
        {
            Axis axis = getAxis(i);
            // Extra axes in the same orientation as the bottom axis scale themselves from the
            // layers bound to them. Those in the other orientation follow the left axis scale and
            // indent, unless they set their own.
            if (transposed ^ axis.isHorizontal())
            {
              // Independent
              double minV = 1.7E308;
              double maxV = -1.7E308;
              for(int j = 0; j < layers.size(); ++j)
              {
                 Layer layer = (Layer)layers.elementAt(j);
                 // A percentage layer sets the range from itself and stops the scan, so layers
                 // after it are ignored for this axis.
                 if (layer.isPercentStackOn(axis))
                 {
                     // percentage mode - if not custom, show % signs.
                   if (axis.getScaleType() == 0) axis.setAutoScale(0.0, 0.0, 0.0);
                   if (MathUtil.isEmpty(axis.getFirstFormat())) axis.setLabelFormat("{value}%");
                   minV = layer.getMinForAxis(axis);
                   maxV = layer.getMaxForAxis(axis);

                   break;
                }

                   // Calculate bounds
                 minV = Math.min(minV, layer.getMinForAxis(axis));
                 maxV = Math.max(maxV, layer.getMaxForAxis(axis));
            }

              axis.updateLayout(minV, maxV);
            }
            else
            {
               // Align to y-left
                if (axis.getScaleType() == 0)
                {
                    // Only set this if scale type not specified
                    axis.setLinearScale(getLeftAxis().getMinValue(), getLeftAxis().getMaxValue(), 1.7E308);
                }

                if ((getLeftAxis().getIndent() != -1) && (axis.getIndent() == -1))
                {
                    // Only set this if indent not specified
                    axis.setIndent(getLeftAxis().getIndent() == 1);
                }

                axis.updateLayout(xMin, xMax);
            }
        }

        // Synch the tick position of all axes. This can only be done after the final axes scale
        // are determined.
        for(int i = 0; i < axes.size(); ++i)
        {
            Axis axis = getAxis(i);
            axis.syncTicks();
        }

        // Set axis crossing
        if (crossFlags != 0)
        {
            Axis xintc = transposed ? getBottomAxis() : getLeftAxis();
            Axis yintc = transposed ? getLeftAxis() : getBottomAxis();

            // The crossing value is 0 when the other axis range contains 0; otherwise it is the
            // range end nearest to 0.
            double x1 = clampValue(yintc.getMinValue(), yintc.getMaxValue());
            double y1 = clampValue(xintc.getMinValue(), xintc.getMaxValue());
            int xintcY = (int)Math.round(transposed ? getXPos(x1) : getYPos(x1, getBottomAxis()));
            int yintcX = (int)Math.round(transposed ? getYPos(y1, getBottomAxis()) : getXPos(y1));

            boolean axisHIsX = (crossFlags & (transposed ? 2 : 1)) != 0;
            boolean axisVIsX = (crossFlags & (transposed ? 1 : 2)) != 0;

            if (axisHIsX)
            {
                // An axis crossing exactly at the top edge is treated as a top axis; anywhere else
                // it is treated as a bottom axis.
                xintc.setPos(plotX, xintcY, (xintcY == plotY) ? 8 : 2);

                // Axis inside the plot area - update the tick label alignment.
                if ((xintcY != plotY) && (xintcY != plotY + plotHeight))
                {
                    // Integer.MAX_VALUE means no limit; otherwise label drawing for the inner axis
                    // is bounded at the perpendicular axis position or at a plot edge.
                    int btnLeft = Integer.MAX_VALUE;
                    if (yintc.hasLabels())
                    {
                       btnLeft = axisVIsX ? yintcX : ((yintc == getLeftSideAxis()) ? plotX : plotX + plotWidth);
                    }

                    int btnRight = Integer.MAX_VALUE;
                    if (yintc == getLeftSideAxis())
                    {
                        if (getBottomSideAxis().hasLabels()) btnRight = plotX + plotWidth;
                    }
                    else
                    {
                        if (getLeftSideAxis().hasLabels()) btnRight = plotX;
                    }

                    xintc.setTickLabelAlign(btnLeft, btnRight);
                }
            }

            if (axisVIsX)
            {
                // An axis crossing exactly at the right edge is treated as a right axis; anywhere
                // else it is treated as a left axis.
                yintc.setPos(yintcX, plotY + plotHeight, (yintcX == plotX + plotWidth) ? 6 : 4);

                // Axis inside the plot area - update the tick label alignment.
                if ((yintcX != plotX) && (yintcX != plotX + plotWidth))
                {
                    int btnTop = Integer.MAX_VALUE;
                    if (xintc.hasLabels())
                    {
                        btnTop = axisHIsX ? xintcY : ((xintc == getTopSideAxis()) ? plotY + plotHeight : plotY);
                    }

                    int btnBottom = Integer.MAX_VALUE;
                    if (xintc == getTopSideAxis())
                    {
                        if (getRightSideAxis().hasLabels()) btnBottom = plotY;
                    }
                    else
                    {
                        if (getTopSideAxis().hasLabels()) btnBottom = plotY + plotHeight;
                    }

                    yintc.setTickLabelAlign(btnTop, btnBottom);
                }
            }
        }

        // Finally process each layer now that the axes are laid out.
        for(int i = 0; i < layers.size(); ++i)
            ((Layer)layers.elementAt(i)).drawDataSets();
    }

    
    //
    // Get an HTML image map for the chart.
    // param url the URL to use if the data point or data label does not define its own
    //   imagemap URL.
    // param target the target window to use if the data point or data label does not define
    //   its own target window.
    // param hint the hint to use if the data point or label does not define its own hint.
    // return imagemap HTML code
    //
    String getHTMLImageMap2(String url, String target, String hint, int xOffset, int yOffset)
    {
        // Returns null when there are no layers. With several layers the maps are joined in layer
        // order, and layers that return null are skipped.
        if (layers.size() == 0) return null;
        if (layers.size() == 1)
            return ((Layer)layers.firstElement()).getHTMLImageMap(url, target, hint, xOffset, yOffset);
        else
        {
            StringBuffer ret = new StringBuffer();
            for(int i = 0; i < layers.size(); ++i)
            {
                // Get the image map of each layer
                String s = ((Layer)layers.elementAt(i)).getHTMLImageMap(url, target, hint,
                    xOffset, yOffset);
                if (s != null) ret.append(s);
            }
            return ret.toString();
        }
    }


    //
    // Get the axis crossing value from an axis range
    //
    private double clampValue(double v, double abnormalLimit)
    {
        // Gives 0 when the range contains 0; otherwise gives the range end nearer to 0.
        if (MathUtil.isBetweenDouble(v, 0, abnormalLimit))
            return 0;
        else if (v > 0) return Math.min(v, abnormalLimit);
        else return Math.max(v, abnormalLimit);
    }
}
