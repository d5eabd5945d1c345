package RalriTia;

import java.util.Date;

/// <summary>The FinanceChart class is derived from MultiChart. It is a subclass of MultiChart 
/// optimized for plotting financial charts with dates on its x-axis.</summary>
public class FinanceChart extends MultiChart
{
    //
    // Constructor
    //
    
    /// <summary>Creates a FinanceChart object.</summary>
    /// <param name="width">Width of the chart in pixels.</param>
    /// <returns>A FinanceChart object</returns>
    public FinanceChart(int width)
    {
        // The chart starts one pixel tall. Each addIndicator call grows it with setSize as charts
        // are stacked.
        super(width, 1);
        chartWidth = width;
    }
    
    //
    // Main chart configuration parameters
    //
    
    int chartWidth = 0;
    /**
     * Running total of stacked chart heights, each plus one pixel; it sets each new chart's y
     * position.
     */
    int stackedHeight = 0;
    boolean antiAlias = true;
    boolean logScale = false;
    boolean axisOnRight = true;
    
    //
    // Global plot area parameters
    //
    
    int marginLeft = 40;
    int marginRight = 40;
    int marginTop = 30;
    int marginBottom = 30;
    
    int plotAreaColor = 0xfffff0;
    int gridColorA = 0xdddddd;
    int gridColorC = 0xdddddd;
    int gridColorB = 0xdddddd;
    int gridColorD = 0xdddddd;
    
    String legendFontName = "normal";
    double legendFontSize = 8;
    int legendFontColor = 0xffff0002;
    int legendBackColor = 0x80ccccff;
    
    String yAxisFontName = "normal";
    double yAxisFontSize = 8;
    int yAxisFontColor = 0xffff0002;
    int yAxisMargin = 13;
    
    String xAxisFontName = "normal";
    double xAxisFontSize = 8;
    int xAxisFontColor = 0xffff0002;
    double xAxisLabelAngle = 0;
    
    //
    // Date-axis parameters
    //
    
    double[] timeStamps = null;
    double[] highData = null;
    double[] lowData = null;
    double[] openData = null;
    double[] closeData = null;
    double[] volumeData = null;
    String volumeUnit = "";
    int dataStart = 0;
    
    String yearFormat = "{value|yyyy}";
    String monthYearFormat = "<*font=bold*>{value|mmm yy}";
    String monthFormat = "{value|mmm}";
    String dayMonthFormat = "<*font=bold*>{value|d mmm}";
    String dayFormat = "{value|d}";
    String dayTimeFormat = "<*font=bold*>{value|d mmm\nh:nna}";
    String timeFormat = "{value|h:nna}";
    
    int labelSpacing = 50;
    
    String numberFormat = "G";
    String tipMonthFormat = "[{xLabel|mmm yyyy}]";
    String tipDayFormat = "[{xLabel|mmm d, yyyy}]";
    String tipTimeFormat = "[{xLabel|mmm d, yyyy hh:nn:ss}]";
    
    //
    // Indicator chart parameters
    //
    
    XYChart mainChart2 = null;
    /**
     * The most recently added chart; the next one copies its x-axis.
     */
    XYChart lastChart = null;
    
    //
    // Formatting
    //
    
    /// <summary>Enable or disable anti-aliasing.</summary>
    /// <param name="antiAlias">true to enable anti-aliasing, false to disable.</param>
    public void enableAntiAlias(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
    }
    
    /// <summary>Sets the plot area margins.</summary>
    /// <param name="left">The width of the left magin.</param>
    /// <param name="right">The width of the right magin.</param>
    /// <param name="top">The width of the top magin.</param>
    /// <param name="bottom">The width of the bottom magin.</param>
    public void setMargins(int left, int top, int right, int bottom)
    {
        // The parameters come in left, top, right, bottom order, unlike the field order. Margins
        // are read when charts and titles are created, so they must be set first.
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    /// <summary>Add a centered title to the top margin of the charts.</summary>
    /// <param name="fontColor">The color of the text.</param>
    /// <param name="text">The text of th title.</param>
    /// <returns>A TextBox object represent the title of th chart.</returns>
    public TextBox addPlotAreaTitle(int fontColor, String text)
    {
        // The title box spans the plot width plus one pixel and fills the top margin minus one
        // pixel. It uses the margins current at call time and does not move if they change later.
        TextBox textBox = addText(marginLeft, 0, text, "bold", 10, fontColor, Chart.Center);
        textBox.setSize(chartWidth - marginLeft - marginRight + 1, marginTop - 1);
        textBox.setMargin(0);
        return textBox;
    }

    /// <summary>Sets the plot area background color and the color of the grid lines.</summary>
    /// <param name="plotAreaColor">Background color of the plot area.</param>
    /// <param name="gridColorA">First grid line color.</param>
    /// <param name="gridColorB">Second grid line color.</param>
    /// <param name="gridColorC">Third grid line color.</param>
    /// <param name="gridColorD">Fourth grid line color.</param>
    public void setPlotAreaStyle(int plotAreaColor, int gridColorA, int gridColorB,
        int gridColorC, int gridColorD)
    {
        this.plotAreaColor = plotAreaColor;
        this.gridColorA = gridColorA;
        this.gridColorB = gridColorB;
        this.gridColorC = gridColorC;
        this.gridColorD = gridColorD;
    }
        
    /// <summary>Sets the legend fonts and colors.</summary>
    /// <param name="fontName">The font name of the legend text.</param>
    /// <param name="fontSize">The font size of the legend text.</param>
    /// <param name="fontColor">The font color of the legend text.</param>
    /// <param name="backColor">The background color of the legend.</param>
    public void setLegendStyle(String fontName, double fontSize, int fontColor, int backColor)
    {
        this.legendFontName = fontName;
        this.legendFontSize = fontSize;
        this.legendFontColor = fontColor;
        this.legendBackColor = backColor;
    }
    
    /// <summary>Sets the x-axis fonts and angle.</summary>
    /// <param name="fontName">The font name of the x-axis labels.</param>
    /// <param name="fontSize">The font size of the x-axis labels.</param>
    /// <param name="fontColor">The font color of the x-axis labels.</param>
    /// <param name="angle">The rotation angle of the x-axis labels.</param>
    public void setXAxisStyle(String fontName, double fontSize, int fontColor, 
        double angle)
    {
        this.xAxisFontName = fontName;
        this.xAxisFontSize = fontSize;
        this.xAxisFontColor = fontColor;
        this.xAxisLabelAngle = angle;
    }
    
    /// <summary>Sets the y-axis fonts and margins..</summary>
    /// <param name="fontName">The font name of the y-axis labels.</param>
    /// <param name="fontSize">The font size of the y-axis labels.</param>
    /// <param name="fontColor">The font color of the y-axis labels.</param>
    /// <param name="margin">The y-axis top and bottom margins.</param>
    public void setYAxisStyle(String fontName, double fontSize, int fontColor, 
        int margin)
    {
        this.yAxisFontName = fontName;
        this.yAxisFontSize = fontSize;
        this.yAxisFontColor = fontColor;
        this.yAxisMargin = margin;
    }
    
    /// <summary>Determines if the y-axis is displayed on the left or right side of the chart.</summary>
    /// <param name="onRight">True to display on the right side, false to display on the left.</param>
    public void setAxisOnRight(boolean onRight)
    {
        this.axisOnRight = onRight;
    }
    
    /// <summary>Determines if the price scale is logarithmic.</summary>
    /// <param name="logScale">True to use logarithmic scale, false to use linear scale.</param>
    public void setLogScale(boolean logScale)
    {
        this.logScale = logScale;
        // The scale is applied at once if the main chart already exists. Otherwise addMainChart
        // applies it from logScale later.
        if (mainChart2 != null)
        {
            if (this.logScale)
            {
                mainChart2.yAxis().setLogScale();
            }
            else
            {
                mainChart2.yAxis().setLinearScale();
            }
        }
    }

    /// <summary>Set the format of the date labels on the x-axis.</summary>
    /// <param name="yearFormat">Date format for the first tick on each year. If omitted or equals to NULL, the default is "yyyy".</param>
    /// <param name="monthYearFormat">Date format for the first tick on each year. If omitted or equals to NULL, the default is "&lt;*font=bold*&gt;mmm yy".</param>
    /// <param name="monthFormat">Date format for the first tick on each calendar month. If omitted or equals to NULL, the default is "mmm".</param>
    /// <param name="dayMonthFormat">Date format for the first tick on each month. If omitted or equals to NULL, the default is "&lt;*font=bold*&gt;d mmm".</param>
    /// <param name="dayFormat">Date format for the first tick on each day. If omitted or equals to NULL, the default is "d".</param>
    /// <param name="dayTimeFormat">Date format for the first tick on each day (when the axis scale is less than one day). If omitted or equals to NULL, the default is "&lt;*font=bold*&gt;d mmm\nh:nna".</param>
    /// <param name="timeFormat">Date format for other ticks. If omitted or equals to NULL, the default is "h:nna".</param>
    public void setDateLabelFormat(String yearFormat, String monthYearFormat,
        String monthFormat, String dayMonthFormat, String dayFormat,
        String dayTimeFormat, String timeFormat)
    {
        if (yearFormat != null) this.yearFormat = yearFormat;
        if (monthYearFormat != null) this.monthYearFormat = monthYearFormat;
        if (monthFormat != null) this.monthFormat = monthFormat;
        if (dayMonthFormat != null) this.dayMonthFormat = dayMonthFormat;
        if (dayFormat != null) this.dayFormat = dayFormat;
        if (dayTimeFormat != null) this.dayTimeFormat = dayTimeFormat;
        if (timeFormat != null) this.timeFormat = timeFormat;
    }

    /// <summary>Set the spacing between the date labels on the x-axis (in pixels). If the gap is too small, RalriTia will automatically draws alternate 
    /// date labels (i.e. draw one label, skip one label, draw one label, skip one label, etc.).</summary>
    /// <param name="labelSpacing">The minimum spacing between the date labels along the x-axis.</param>
    public void setDateLabelSpacing(int labelSpacing)
    {
        // Zero or negative spacing becomes 0. skipSpan is then 1 and the every-point test always
        // passes, so every point is labelled.
        if (labelSpacing > 0) this.labelSpacing = labelSpacing; else this.labelSpacing = 0;
    }

    /// <summary>Set the format of the date-time values in the tool tip on the chart.</summary>
    /// <param name="tipMonthFormat">The date-time format for data points spaced monthly 
    /// apart. If omitted or equals to NULL, the default is "[{xLabel|mmm yyyy}]".</param>
    /// <param name="tipDayFormat">The date-time format for data points spaced daily apart. 
    /// If omitted or equal to NULL, the default is "[{xLabel|mmm d, yyyy}]".</param>
    /// <param name="tipTimeFormat">The date-time format for data points spaced less than 
    /// daily apart. If omitted or equal to NULL, the default is "[{xLabel|mmm d, yyyy 
    /// hh:nn:ss}]".</param>
    public void setToolTipDateFormat(String tipMonthFormat, String tipDayFormat,
        String tipTimeFormat)
    {
        if (tipMonthFormat != null) this.tipMonthFormat = tipMonthFormat;
        if (tipDayFormat != null) this.tipDayFormat = tipDayFormat;
        if (tipTimeFormat != null) this.tipTimeFormat = tipTimeFormat;
    }

    /// <summary>Get appropriate tool tip date format for the current zoom level. </summary>
    public String getToolTipDateFormat()
    {
        // A null or empty timeStamps array, or one too short to show anything after dataStart,
        // falls back to the time-of-day format.
        if (timeStamps == null) return this.tipTimeFormat;
        if (timeStamps.length <= dataStart) return this.tipTimeFormat;

        // This is the average spacing over the whole array, including points before dataStart. For
        // example, 250 stamps over 364 days gives about 125,800 seconds, which is at least 86400
        // and below 30 days, so tipDayFormat is used.
        double interval = (timeStamps[timeStamps.length - 1] - timeStamps[0]) / timeStamps.length;
        if (interval >= 30.0 * 86400.0)
            return this.tipMonthFormat;
        if (interval >= 86400.0)
            return this.tipDayFormat;
        else
            return this.tipTimeFormat;
    }

    
    /// <summary>Set the format of the price/volume labels on the y-axis and the tool tip.</summary>
    /// <param name="numberFormat">Number format of the price labels and tool tip.</param>
    public void setNumberLabelFormat(String numberFormat)
    {
        if (numberFormat != null) this.numberFormat = numberFormat;
    }

    // Compute triangular moving average
    private double[] triangularAvg(double[] data, int periods)
        throws CloneNotSupportedException
    {
        // Two passes of a (periods / 2 + 1)-point average. periods 10 gives two 6-point passes;
        // periods 9 gives two 5-point passes.
        int periods2 = periods / 2 + 1;
        return new ArrayMath(data).movAvg(periods2).movAvg(periods2).result();
    }

    // Compute weighted moving average
    private double[] weightedAvg(double[] data, int periods)
        throws CloneNotSupportedException
    {
        // The raw data is the weight-1 term. Each loop step adds i * (mean of the last i values),
        // which puts extra weight on recent points.
        ArrayMath m = new ArrayMath(data);
        for (int i = 2; i < periods + 1; i++)
        {
            m.add(new ArrayMath(data).movAvg(i).mul(i).result());
        }

        // For periods 3: x0 + (x0 + x-1) + (x0 + x-1 + x-2) = 3x0 + 2x-1 + x-2, divided by 3 * 4 /
        // 2 = 6. The product (1 + periods) * periods is always even, so the integer division is
        // exact.
        return m.div((1 + periods) * periods / 2).result();
    }

    //
    // Data accessors
    //
    private int lastValidIndex(double[] a)
    {
        // Returns -1 for an empty array or one holding only NoValue.
        int i = a.length - 1;
        while ((i >= 0) && (a[i] == Chart.NoValue))
        {
            i--;
        }

        return i;
    }
    
    /// <summary>
    /// Specify the data to plot the financial chart. All data series must have the
    /// same number of elements as the timeStamps argument.
    /// </summary>
    /// <param name="timeStamps">The time stamps (x-values) of the data. Must be in 
    /// ascending order.</param>
    /// <param name="highData">The High values of the data.</param>
    /// <param name="lowData">The Low values of the data.</param>
    /// <param name="openData">The Open values of the data.</param>
    /// <param name="closeData">The Close values of the data.</param>
    /// <param name="volData">The Volume values of the data.</param>
    /// <param name="dataStart">The starting index in the data. The chart will be
    /// initially zoom in so it does not show data prior to this data series
    /// index.</param>
    public void setData(Date[] timeStamps, double[] highData, double[] lowData,
        double[] openData, double[] closeData, double[] volData, int dataStart)
    {
        // Dates are converted to chart time values before the numeric overload stores them.
        setData(Chart.CTime(timeStamps), highData, lowData, openData, closeData,
            volData, dataStart);
    }
    
    /// <summary>
    /// Specify the data to plot the financial chart. All data series must have the
    /// same number of elements as the timeStamps argument.
    /// </summary>
    /// <param name="timeStamps">The time stamps (x-values) of the data. Must be in 
    /// ascending order.</param>
    /// <param name="highData">The High values of the data.</param>
    /// <param name="lowData">The Low values of the data.</param>
    /// <param name="openData">The Open values of the data.</param>
    /// <param name="closeData">The Close values of the data.</param>
    /// <param name="volData">The Volume values of the data.</param>
    /// <param name="dataStart">The starting index in the data. The chart will be 
    /// initially zoom in so it does not show data prior to this data series
    /// index.</param>
    public void setData(double[] timeStamps, double[] highData, double[] lowData,
        double[] openData, double[] closeData, double[] volData, int dataStart)
    {
        // The arrays are stored by reference, not copied. Every series should have the same length
        // as timeStamps, and all of them must be set before any chart or layer is added, because
        // those methods read these fields directly.
        this.timeStamps = timeStamps;
        this.highData = highData;
        this.lowData = lowData;
        this.openData = openData;
        this.closeData = closeData;
        // A negative dataStart is treated as 0.
        if (dataStart > 0)
            this.dataStart = dataStart;
        else
            this.dataStart = 0;

        // The largest unit not exceeding the maximum volume is chosen, and volumes are divided by
        // it. For maxVolume 2,500,000: 1000^3 is too big, 1000^2 fits, so the unit is "M" and
        // 2,500,000 becomes 2.5. A maximum below 1000 keeps unit "" and divisor 1.
        double maxVolume = new ArrayMath(volData).max();
        String[] volUnits = {"", "K", "M", "B"};
        int unitIndex = volUnits.length - 1;
        while ((unitIndex > 0) && (maxVolume < Math.pow(1000, unitIndex)))
        {
            unitIndex--;
        }

        // Only volumeData holds the scaled copy. Volume-based indicators and the volume legend all
        // use these scaled values together with volumeUnit.
        this.volumeData = new ArrayMath(volData).div(Math.pow(1000, unitIndex)).
            result();
        this.volumeUnit = volUnits[unitIndex];
    }

    // Setup the axis to show date/time
    private void setupDateAxis(Axis axis)
    {
        // Use the time stamps as the axis labels
        axis.setLabels2(timeStamps);

        // With nothing at or after dataStart, no label formats are set and only the raw time
        // stamps from setLabels2 apply. Plot width is chartWidth - marginLeft - marginRight. It
        // must be positive, because skipSpan uses integer division by it.
        if (dataStart < timeStamps.length)
        {
            // Compute some statistics about the data
            int skipSpan = (timeStamps.length - dataStart) * labelSpacing /
                (chartWidth - marginLeft - marginRight) + 1;
            // Example with plot width 520, labelSpacing 50, 250 visible daily points over 364
            // days: skipSpan = 250 * 50 / 520 + 1 = 24 + 1 = 25. interval is about 364 / 520 * 50
            // = 35 days, which is the time covered by one label gap. That selects the monthly
            // branch.
            double intervalSpan = timeStamps[timeStamps.length - 1] -
                timeStamps[dataStart];
            double interval = intervalSpan / (chartWidth - marginLeft - marginRight)
                * labelSpacing;

            // This holds when every visible point has at least labelSpacing pixels, that is
            // (count) * labelSpacing <= plot width. Every point can then be labelled, and the real
            // gap between the last two stamps is used to choose the format.
            if (interval * (timeStamps.length - dataStart) <= intervalSpan)
            {
                skipSpan = 1;
                // A single time stamp has no gap to measure, so one day is assumed.
                if (timeStamps.length > 1)
                    interval = timeStamps[timeStamps.length - 1] -
                        timeStamps[timeStamps.length - 2];
                else
                    interval = 86400;
            }

            // Choose the label formats based on the label interval
            if ((interval > 360 * 86400) || ((interval > 90 * 86400) &&
                (intervalSpan >= 720 * 86400)))
            {
                // Yearly or longer interval
                axis.setMultiFormat2(Chart.StartOfYearFilter(), yearFormat,
                    skipSpan);
            }
            else if ((interval >= 30 * 86400) || ((interval > 7 * 86400) && (
                intervalSpan >= 60 * 86400)))
            {
                // Monthly or longer interval
                axis.setMultiFormat(Chart.StartOfYearFilter(), monthYearFormat,
                    Chart.StartOfMonthFilter((int)(interval / 31 / 86400) + 1),
                    monthFormat);
                // The month filter above labels every ((int)(interval / 31 days) + 1)-th month
                // start. A 35-day interval gives 1 + 1, so every second month; a 70-day interval
                // gives every third.
                axis.setMultiFormat2(Chart.StartOfMonthFilter(), "-", 1, false);
            }
            else if ((interval >= 86400) || ((interval > 6 * 3600) && (
                intervalSpan >= 1 * 86400)))
            {
                // Daily or longer interval
                axis.setMultiFormat(Chart.StartOfMonthFilter(), dayMonthFormat,
                    Chart.StartOfDayFilter(1, 0.5), dayFormat, skipSpan);
            }
            else
            {
                // Less than one day
                axis.setMultiFormat(Chart.StartOfDayFilter(1, 0.5), dayTimeFormat,
                    Chart.StartOfHourFilter(1, 0.5), timeFormat, skipSpan);
            }
        }
    }

    // Generate the tool tip
    private String render()
    {
        // This is read when a layer is added. The tooltip date and number formats must therefore
        // be set before addCandleStick or addHLOC; later changes do not reach existing layers.
        return "title='" + getToolTipDateFormat() +
            " Op:{open|" + numberFormat + "}, Hi:{high|" + numberFormat + "}, Lo:{low|" + numberFormat +
             "}, Cl:{close|" + numberFormat + "}'";
    }
    
    /// <summary>Add the main chart.</summary>
    /// <param name="height">The height of the chart in pixels.</param>
    /// <returns>A XYChart object representing the main chart created.</returns>
    public XYChart addMainChart(int height)
    {
        // This must be called before any method that adds a layer to the main chart, since they
        // all use mainChart2. Its position in the stack follows call order, like any indicator.
        mainChart2 = addIndicator(height);
        setMainChart(mainChart2);
        // The main chart uses twice the normal y-axis margin.
        mainChart2.yAxis().setMargin(2 * yAxisMargin);
        if (logScale)
        {
            mainChart2.yAxis().setLogScale();
        }
        else
        {
            mainChart2.yAxis().setLinearScale();
        }

        return mainChart2;
    }

    /// <summary>Add a Candle Stick layer to the main chart, using the current OHLC data.</summary>
    /// <param name="upColor">The candle color for up days.</param>
    /// <param name="downColor">The candle color for down days.</param>
    /// <returns>A CandleStickLayer object representing the candle stick layer just
    /// created.</returns>
    public CandleStickLayer addCandleStick(int upColor, int downColor)
        throws CloneNotSupportedException
    {
        addOhlcLegendKey(upColor, downColor, true);
        CandleStickLayer layer = mainChart2.addCandleStickLayer(highData, lowData,
            openData, closeData, upColor, downColor);
        layer.setHTMLImageMap("", "", this.render());

        // Reduce the gaps between the candles when it starts to get crowded
        if (highData.length - dataStart > 60)
        {
            layer.setDataGap(0);
        }

        // Width of the candle sticks
        if (highData.length > dataStart)
        {
            // Integer pixels per visible point. The check above keeps the divisor non-zero.
            int width = (chartWidth - marginLeft - marginRight) /
                (highData.length - dataStart);
            if (width <= 5)
            {
                // The width is forced to be odd: 4 becomes 5, 5 stays 5, 2 becomes 3, and 0
                // becomes 1. This only applies once candles are 5 pixels or narrower.
                layer.setDataWidth(width + 1 - (width % 2));
            }
        }

        return layer;
    }

    /// <summary>Add an HLOC layer to the main chart, using the current OHLC data.</summary>
    /// <param name="upColor">The HLOC Bar color for up days.</param>
    /// <param name="downColor">The HLOC Bar color for down days.</param>
    /// <returns>A HLOCLayer object representing the HLOC Bar just created.</returns>
    public HLOCLayer addHLOC(int upColor, int downColor)
        throws CloneNotSupportedException
    {
        addOhlcLegendKey(upColor, downColor, false);
        HLOCLayer layer = mainChart2.addHLOCLayer(highData, lowData, openData, closeData);
        layer.setColorMethod(2, upColor, downColor);
        layer.setHTMLImageMap("", "", this.render());
        layer.setDataGap(0);
        return layer;
    }

    // Add HLOC and Candle Stick legend keys
    private void addOhlcLegendKey(int upColor, int downColor, boolean isCandleStick)
        throws CloneNotSupportedException
    {
        // The last valid close decides which bar is shown. Open, high and low are read at that
        // same index only if their arrays are long enough; otherwise they stay NoValue and are
        // left out.
        int lastIndex = lastValidIndex(closeData);
        if (lastIndex >= 0)
        {
            double open = Chart.NoValue;
            double close = Chart.NoValue;
            double high = Chart.NoValue;
            double low = Chart.NoValue;
            if (lastIndex < openData.length)
            {
                open = openData[lastIndex];
            }

            if (lastIndex < closeData.length)
            {
                close = closeData[lastIndex];
            }

            if (lastIndex < highData.length)
            {
                high = highData[lastIndex];
            }

            if (lastIndex < lowData.length)
            {
                low = lowData[lastIndex];
            }

            // Set up the HLOC legend key
            String legendKey = "";
            String delimiter = "";
            String openKey = legendKey;
            String closeKey = legendKey;
            String highKey = legendKey;
            String lowKey = legendKey;
            // The delimiter is set only once a part has been written, so a missing open or high
            // never leaves a leading ", ". A close alone gives "Cl:...".
            if (open != Chart.NoValue)
            {
                openKey = "Op:" + formatValue(open, numberFormat);
                delimiter = ", ";
            }

            if (high != Chart.NoValue)
            {
                highKey = delimiter + "Hi:" + formatValue(high, numberFormat);
                delimiter = ", ";
            }

            if (low != Chart.NoValue)
            {
                lowKey = delimiter + "Lo:" + formatValue(low, numberFormat);
                delimiter = ", ";
            }

            if (close != Chart.NoValue)
            {
                closeKey = delimiter + "Cl:" + formatValue(close, numberFormat);
                delimiter = ", ";
            }

            legendKey = openKey + highKey + lowKey + closeKey;

            // Check if the chart is in up or down state
            boolean isUp = (close >= open);
            if (!isCandleStick)
            {
                double[] change = new ArrayMath(closeData).delta().result();
                int lastChange = lastValidIndex(change);
                // An HLOC legend uses the last valid close-to-close change instead. A zero change,
                // or no change at all, counts as up.
                isUp = ((lastChange < 0) || (change[lastChange] >= 0));
            }

            // Add the HLOC / CandleStick legend key
            int chartColor = isUp ? upColor : downColor;
            mainChart2.getLegend().addKey(legendKey, chartColor);
        }
    }

    /// <summary>Add a Close line layer to the main chart, using the Close data.</summary>
    /// <param name="color">The color of the close line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addCloseLine(int color)
    {
        return addLineIndicator2(mainChart2, closeData, color, "Closing Price");
    }

    /// <summary>Add a weighted close line to the main chart, using the High, Low and 
    /// Close data.</summary>
    /// <param name="color">The color of the weighted close line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addWeightedClose(int color)
    {
        return addLineIndicator2(mainChart2, new ArrayMath(highData).add(
            lowData).add(closeData).add(closeData).div(4).result(), color,
            "Weighted Close");
    }

    /// <summary>Add a typical price line to the main chart, using the High, Low and 
    /// Close data.</summary>
    /// <param name="color">The color of the typical price line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addTypicalPrice(int color)
    {
        return addLineIndicator2(mainChart2, new ArrayMath(highData).add(
            lowData).add(closeData).div(3).result(), color, "Typical Price");
    }

    /// <summary>Add a median price line to the main chart, using the High and Low
    ///  data.</summary>
    /// <param name="color">The color of the median price line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addMedianPrice(int color)
    {
        return addLineIndicator2(mainChart2, new ArrayMath(highData).add(lowData).
            div(2).result(), color, "Median Price");
    }

    /// <summary>Add a Simple Moving Average to the main chart, using Closing
    ///  prices.</summary>
    /// <param name="periods">The period to average.</param>
    /// <param name="color">The color of the SMA line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addSimpleMovingAvg(int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "SMA (" + periods + ")";
        return addLineIndicator2(mainChart2, new ArrayMath(closeData).movAvg(
            periods).result(), color, name);
    }

    /// <summary>Add an Exponential Moving Average to the main chart, using Closing
    ///  prices.</summary>
    /// <param name="periods">The period to average.</param>
    /// <param name="color">The color of the EMA line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addExpMovingAvg(int periods, int color)
    {
        String name = "EMA (" + periods + ")";
        return addLineIndicator2(mainChart2, new ArrayMath(closeData).expAvg(
            2.0 / (periods + 1)).result(), color, name);
    }

    /// <summary>Add an Triangular Moving Average to the main chart, using Closing
    ///  prices.</summary>
    /// <param name="periods">The period to average.</param>
    /// <param name="color">The color of the TMA line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addTriMovingAvg(int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "TMA (" + periods + ")";
        return addLineIndicator2(mainChart2, new ArrayMath(triangularAvg(
            closeData, periods)).result(), color, name);
    }

    /// <summary>Add a Weighted Moving Average to the main chart, using Closing
    ///  prices.</summary>
    /// <param name="periods">The period to average.</param>
    /// <param name="color">The color of the WMA line.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addWeightedMovingAvg(int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "WMA (" + periods + ")";
        return addLineIndicator2(mainChart2, new ArrayMath(weightedAvg(closeData,
            periods)).result(), color, name);
    }

    /// <summary>A generic function to add bands to the chart. Can be used to 
    /// implement many different band indicators.</summary>
    /// <param name="highLine">The values of the upper band line.</param>
    /// <param name="lowLine">The values of the lower band line.</param>
    /// <param name="lineColor">The color of the band border lines.</param>
    /// <param name="fillColor">The background color of the band.</param>
    /// <param name="name">The name to show in the legend box.</param>
    /// <returns>A InterLineLayer object represent the inter-line layer everything
    /// between the two line layers represent the band.</returns>
    public InterLineLayer addBand(double[] highLine, double[] lowLine,
        int lineColor, int fillColor, String name)
    {
        // Add a legend entry that includes the last set of valid band values
        int lastIndex = highLine.length - 1;
        // The legend uses the last index where both lines are valid, limited to the shorter array.
        // If no such index exists, the name is shown without values.
        if (lastIndex >= lowLine.length)
        {
            lastIndex = lowLine.length - 1;
        }

        while (lastIndex >= 0)
        {
            if ((highLine[lastIndex] != Chart.NoValue) && (lowLine[lastIndex] !=
                Chart.NoValue))
            {
                // This gives, for example, "Bollinger (20, 2): 95.1 - 104.9", with the low value
                // first.
                name += ": " + formatValue(lowLine[lastIndex], numberFormat) +
                    " - " + formatValue(highLine[lastIndex], numberFormat);
                break;
            }

            lastIndex--;
        }

        // Generate the two line layers that bounds the band
        LineLayer highLayer = mainChart2.addLineLayer(highLine, lineColor, name);
        LineLayer lowLayer = mainChart2.addLineLayer(lowLine, lineColor);

        // Create an inter-line layer to represent the band
        return mainChart2.addInterLineLayer(highLayer.getLine(), lowLayer.
            getLine(), fillColor);
    }

    /// <summary>The Bollinger Band indicator which is used to implement the
    /// Bollinger Band studies using Closing prices.</summary>
    /// <param name="periods">The period to average.</param>
    /// <param name="bandWidth">The band width is j * standard deviation.</param>
    /// <param name="lineColor">The color of the band border lines.</param>
    /// <param name="fillColor">The background color of the band.</param>
    /// <returns>A InterLineLayer object represent the inter-line layer everything
    /// between the two line layers represent the band.</returns>
    public InterLineLayer addBollingerBand(int periods, double bandWidth,
        int lineColor, int fillColor)
        throws CloneNotSupportedException
    {
        // Compute the band data
        double[] stdDevLine = new ArrayMath(closeData).movStdDev(periods).mul(
            bandWidth).result();
        double[] middleLine = new ArrayMath(closeData).movAvg(periods).result();
        // The lower band passes through selectGTZ with fill 0, so values that are not above zero
        // are shown as 0 and the band never goes below the axis.
        String name = "Bollinger (" + periods + ", " + bandWidth + ")";

        // Add the band
        return addBand(new ArrayMath(middleLine).add(stdDevLine).result(),
            new ArrayMath(middleLine).sub(stdDevLine).selectGTZ(null, 0).result(),
            lineColor, fillColor, name);
    }

    /// <summary>The Donchian Channel indicator which is used to implement the
    /// Donchian Channel studies.</summary>
    /// <param name="periods">The number of periods for averaging.</param>
    /// <param name="lineColor">The color of the band border lines.</param>
    /// <param name="fillColor">The background color of the band.</param>
    /// <returns>A InterLineLayer object represent the inter-line layer everything
    /// between the two line layers represent the channel.</returns>
    public InterLineLayer addDonchianChannel(int periods, int lineColor,
        int fillColor)
        throws CloneNotSupportedException
    {
        String name = "Donchian (" + periods + ")";
        return addBand(new ArrayMath(highData).movMax(periods).result(),
            new ArrayMath(lowData).movMin(periods).result(), lineColor, fillColor,
            name);
    }

    /// <summary>The Envelop indicator which is used to implement envelop indicators
    /// that show the area within some percentage of a moving average.</summary>
    /// <param name="periods">The number of periods for averaging.</param>
    /// <param name="percent">The envelop is at +/- percent of the moving average.</param>
    /// <param name="lineColor">The color of the band border lines.</param>
    /// <param name="fillColor">The background color of the band.</param>
    /// <returns>A InterLineLayer object represent the inter-line layer everything
    /// between the two line layers represent the envelop area.</returns>
    public InterLineLayer addEnvelop(int periods, double percent, int lineColor,
        int fillColor)
        throws CloneNotSupportedException
    {
        // Compute the band data
        double[] middleLine = new ArrayMath(closeData).movAvg(periods).result();
        // The label truncates the percentage: 0.05 gives "5%", but 0.025 gives "2%".
        String name = "Envelop (SMA " + periods + " +/- " + (int)(percent * 100) +
            "%)";

        // Add the band
        return addBand(new ArrayMath(middleLine).mul(1 + percent).result(),
            new ArrayMath(middleLine).mul(1 - percent).result(), lineColor, fillColor,
            name);
    }

    /// <summary>Add volume bars to the main chart, using the volume data
    /// specified in setData.</summary>
    /// <param name="height">The height of the volume bars in pixels.</param>
    /// <param name="upColor">The color for days that close up.</param>
    /// <param name="downColor">The color for days that close down.</param>
    /// <param name="flatColor">The color for days that the close does not change.</param>
    /// <returns>A BarLayer object representing the bar layer just created.</returns>
    public BarLayer addVolBars(int height, int upColor, int downColor, int flatColor)
        throws CloneNotSupportedException
    {
        return addVolBarsTo(mainChart2, height, upColor, downColor, flatColor);
    }

    // Compute the volume bars for the main chart and technical indicator charts
    private BarLayer addVolBarsTo(XYChart c, int height, int upColor, int downColor,
        int flatColor)
        throws CloneNotSupportedException
    {
        // Compute the volume bar color based on whether the close is higher or lower
        // then the previous close
        double[] colorArray = new ArrayMath(closeData).delta().result();
        // Bars are split by the sign of the close-to-close change. Each volume goes to the up,
        // down or flat series, so the three layers together draw each bar once in its own colour.
        double[] upVolume = new ArrayMath(volumeData).selectGTZ(colorArray).result();
        double[] downVolume = new ArrayMath(volumeData).selectLTZ(colorArray).result();
        double[] flatVolume = new ArrayMath(volumeData).selectEQZ(colorArray).result();

        // Add the volume bars
        BarLayer upVolumeLayer = addBarIndicator2(c, upVolume, upColor, "");
        BarLayer downVolumeLayer = addBarIndicator2(c, downVolume, downColor, "");
        BarLayer flatVolumeLayer = addBarIndicator2(c, flatVolume, flatColor, "");

        // Set the volume axis scale
        double maxVol = new ArrayMath(volumeData).max();
        // On the main chart, volume uses the secondary y-axis. A large top margin keeps the bars
        // in the bottom `height` pixels of the price plot.
        if (c == mainChart2)
        {
            // For main chart, reserve space in the main chart for the volume bars
            setupIndicatorAxis(c.yAxis2(), height);
            // getDrawArea().getHeight() is the full chart height including margins. For a
            // 250-pixel main plot with 30/30 margins and 100-pixel bars: 310 - 30 - 30 - 100 + 13
            // = 163. A negative result is clamped to 0.
            int margin = c.getDrawArea().getHeight() - marginTop - marginBottom -
                height + yAxisMargin;
            if (margin < 0) margin = 0;
            c.yAxis2().setTopMargin(margin);

            upVolumeLayer.setUseYAxis2();
            downVolumeLayer.setUseYAxis2();
            flatVolumeLayer.setUseYAxis2();
        }

        Axis volAxis = (c == mainChart2) ? c.yAxis2() : c.yAxis();
        String volAxisFormat = "";
        // Scaled volumes below 10, such as 2.5 after division by a million, keep one fractional
        // digit on the axis.
        if (maxVol < 10)
        {
            volAxisFormat = "{value|1}" + volumeUnit;
        }
        else
        {
            volAxisFormat = "{value}" + volumeUnit;
        }

        volAxis.setLabelFormat(volAxisFormat);

        // Use the last volume bar color as the legend key color
        int lastIndex = lastValidIndex(volumeData);
        String legendKey = "Vol";
        if (lastIndex >= 0)
        {
            legendKey = "Vol: " + formatValue(volumeData[lastIndex], numberFormat) +
                volumeUnit;
        }

        BarLayer legendKeyLayer = null;
        // The legend entry goes on the layer whose colour matches the last valid bar. A zero or
        // missing change, including a missing change at the first point, uses the flat layer.
        if ((lastIndex >= 0) && (colorArray[lastIndex] != 0) && (colorArray[
            lastIndex] != Chart.NoValue))
        {
            if (colorArray[lastIndex] > 0)
            {
                legendKeyLayer = upVolumeLayer;
            }
            else
            {
                legendKeyLayer = downVolumeLayer;
            }
        }
        else
        {
            legendKeyLayer = flatVolumeLayer;
        }

        // The returned layer is the one that carries the legend name, not necessarily the up
        // layer.
        legendKeyLayer.getDataSet(0).setDataName(legendKey);
        return legendKeyLayer;
    }

    /// <summary>Add a blank indicator chart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addIndicator(int height)
    {
        // Every chart added here, the main chart included, goes below the previous one. Styling
        // fields such as margins, colours, fonts, anti-aliasing and axis side are read here, so
        // changing them afterwards does not affect charts already added. Each chart is height +
        // marginTop + marginBottom tall, so its margins overlap its neighbours' margins.
        XYChart c = new XYChart(chartWidth, height + marginTop + marginBottom, 
            Chart.Transparent);
        // Points before dataStart stay in every series, so indicators have history to warm up on,
        // but they are trimmed from display.
        c.setTrimData(dataStart);

        // Share the x-axis with the previous chart, hiding the labels of the previous chart
        if (lastChart != null)
        {
            // Only the newest chart keeps visible x-axis labels. The chart above keeps its axis
            // scale but its labels are made transparent, and the new chart copies that axis so all
            // stacked plots line up.
            lastChart.xAxis().setColors(0xffff0001, Chart.Transparent);
            c.xAxis().copyAxis(lastChart.xAxis());
        }
        else
        {
            // The date axis is set up only for the first chart added. Later charts copy it, so
            // date formats and label spacing must be set before the first chart exists.
            setupDateAxis(c.xAxis());
        }

        // lastChart has to be replaced only after the branch above has read the previous chart's
        // axis.
        lastChart = c;
        addChart(0, stackedHeight, c);
        // Only height + 1 is added, not the full chart height, so each chart's top margin sits
        // over the previous chart's bottom margin. With 30/30 margins and charts of 250 and 75,
        // the first is placed at y 0 with its plot area at 30 to 280. The second is placed at y
        // 251 with its plot area starting at 281. The total size becomes 327 + 60 = 387.
        stackedHeight += height + 1;

        setSize(chartWidth, stackedHeight + marginTop + marginBottom);
        
        // Set up the plot area and grid colors
        c.setPlotArea(marginLeft, marginTop, chartWidth - marginLeft - marginRight,
            height, plotAreaColor).setGridColor(gridColorA, gridColorB,
            gridColorC, gridColorD);
        c.setAntiAlias(antiAlias);

        // Add a legend box
        LegendBox b = c.addLegend(marginLeft, marginTop, false, legendFontName,
            legendFontSize);
        b.setBackground(legendBackColor);
        b.setFontColor(legendFontColor);
        b.setMargin2(5, 0, 2, 0);
        b.setSize(chartWidth - marginLeft - marginRight, 0);
                
        // Set x-axis label font
        Axis xAxis = c.xAxis();
        xAxis.setIndent(true);
        xAxis.setTickLength(2, 0);
        xAxis.setLabelStyle(xAxisFontName, xAxisFontSize, xAxisFontColor,
            xAxisLabelAngle);

        // Set y-axis on left or right side
        c.setYAxisOnRight(axisOnRight);
        setupIndicatorAxis(c.yAxis(), height);
        return c;
    }

    // Setup y-axis scale
    private void setupIndicatorAxis(Axis a, int height)
    {
        // Short charts under 100 pixels get a tick density of 15.
        a.setAutoScale(0, 0.05, 0);

        // Set up y-axis tick density
        if (height < 100)
        {
            a.setTickDensity(15);
        }

        // Set the axis margin and label style
        a.setMargin(yAxisMargin);
        a.setLabelStyle(yAxisFontName, yAxisFontSize, yAxisFontColor, 0);
        a.setTickLength(-4, -2);
    }

    /// <summary>Add a line layer to a technical indicator chart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="dataSeries">The data series to plot as a line layer.</param>
    /// <param name="color">The color of the line layer.</param>
    /// <param name="name">The name to use for the line layer.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addLineIndicator(int height, double[] dataSeries, int color,
        String name)
    {
        XYChart c = addIndicator(height);
        addLineIndicator2(c, dataSeries, color, name);
        return c;
    }

    /// <summary>Add a line layer to a technical indicator chart.</summary>
    /// <param name="c">The indicator chart to add the line to.</param>
    /// <param name="dataSeries">The data series to plot as a line layer.</param>
    /// <param name="color">The color of the line layer.</param>
    /// <param name="name">The name to use for the line layer.</param>
    /// <returns>A LineLayer object representing the line layer just created.</returns>
    public LineLayer addLineIndicator2(XYChart c, double[] dataSeries, int color,
        String name)
    {
        return c.addLineLayer(dataSeries, color, labelWithLastValue(name,
            dataSeries));
    }

    /// <summary>Add a bar layer to a technical indicator chart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="dataSeries">The data series to plot as a bar layer.</param>
    /// <param name="color">The color of the bar layer.</param>
    /// <param name="name">The name to use for the bar layer.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addBarIndicator(int height, double[] dataSeries, int color,
        String name)
    {
        XYChart c = addIndicator(height);
        addBarIndicator2(c, dataSeries, color, name);
        return c;
    }

    /// <summary>Add a bar layer to a technical indicator chart.</summary>
    /// <param name="c">The indicator chart to add the bar layer to.</param>
    /// <param name="dataSeries">The data series to plot as a bar layer.</param>
    /// <param name="color">The color of the bar layer.</param>
    /// <param name="name">The name to use for the bar layer.</param>
    /// <returns>A BarLayer object representing the bar layer just created.</returns>
    public BarLayer addBarIndicator2(XYChart c, double[] dataSeries, int color,
        String name)
    {
        BarLayer layer = c.addBarLayer(dataSeries, color, labelWithLastValue(
            name, dataSeries));
        layer.setBorderColor(Chart.Transparent);

        return layer;
    }

    /// <summary>Add a horizontal threshold region to a technical indicator chart.</summary>
    /// <param name="c">The indicator chart to add the horizontal threshold region to.</param>
    /// <param name="zone0">The line layer whose area beyond the thresholds is filled.</param>
    /// <param name="upperThreshold">The zone above this represents the upper
    /// threshold region.</param>
    /// <param name="upperColor">The color for the upper threshold region.</param>
    /// <param name="lowerThreshold">The zone below this represents the lower
    /// threshold region.</param>
    /// <param name="lowerColor">The color for the lower threshold region.</param>
    public void addThreshold(XYChart c, LineLayer zone0, double upperThreshold,
        int upperColor, double lowerThreshold, int lowerColor)
    {
        // Add the threshold zones from the two threshold lines
        Mark upperMark = c.yAxis().addMark(upperThreshold, upperColor, formatValue(
            upperThreshold, numberFormat));
        // Both marks are labelled with their values in numberFormat.
        Mark lowerMark = c.yAxis().addMark(lowerThreshold, lowerColor, formatValue(
            lowerThreshold, numberFormat));
        // The upper colour fills where the line is above the upper mark, and the lower colour
        // fills where it is below the lower mark. Between the marks nothing is filled.
        c.addInterLineLayer(zone0.getLine(), upperMark.getLine(), upperColor, Chart.Transparent);
        c.addInterLineLayer(zone0.getLine(), lowerMark.getLine(), Chart.Transparent, lowerColor);
    }

    // Append the last valid value of the data series to a non-empty name
   private String labelWithLastValue(String name, double[] dataSeries)
    {
        // Null names and series with no valid value are returned unchanged. Otherwise the last
        // valid value is appended, for example "SMA (20): 101.5".
        int lastIndex = lastValidIndex(dataSeries);
        if (name == null)
            return name;
        else if ((name == "") || (lastIndex < 0))
            return name;
        else
            return name + ": " + formatValue(dataSeries[lastIndex], numberFormat);
    }

    //
    // Technical Indicators
    //

    /// <summary>Add an Accumulation/Distribution indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addAccDist(int height, int color)
    {
        double[] highLowRange = new ArrayMath(highData).sub(lowData).result();
        // Money flow volume is volume * ((C - L) - (H - C)) / (H - L). The second argument of
        // financeDiv, 0 here, is used where the high-low range is zero, so flat bars add nothing.
        double[] moneyFlowVolume = new ArrayMath(closeData).mul(2).sub(lowData).
            sub(highData).mul(volumeData).financeDiv(highLowRange, 0).result();
        return addLineIndicator(height, new ArrayMath(moneyFlowVolume).acc().
            result(), color, "Accumulation/Distribution");
    }

    // Aroon Up
    private double[] aroonUp(int periods)
    {
        // Aroon Up is 100 * (how recently the highest high occurred), measured over the last
        // periods valid points before i.
        double[] result = new double[highData.length];
        for (int i = 0; i < highData.length; i++)
        {
            // Get the max high up to the i-th value
            double currentMax = highData[i];
            if (currentMax == Chart.NoValue)
            {
                result[i] = Chart.NoValue;
                continue;
            }

            // The value starts at periods, meaning the current point is the highest and gives 100.
            // Because only strictly greater highs replace it, ties favour the most recent point.
            int currentMaxIndex = periods;
            int count0 = periods;
            int j = i;
            // Missing highs are skipped and do not count toward periods. The condition j >= count0
            // stops before the start of the array and keeps j - 1 from going below 0.
            while ((count0 > 0) && (j >= count0))
            {
                j--;
                if (highData[j] != Chart.NoValue)
                {
                    count0--;
                    if (highData[j] > currentMax)
                    {
                        currentMax = highData[j];
                        currentMaxIndex = count0;
                    }
                }
            }

            // With fewer than periods valid earlier points, the result is NoValue rather than a
            // partial reading.
            if (count0 > 0)
            {
                result[i] = Chart.NoValue;
            }
            else
            {
                // With periods 5, a max one valid point back gives count0 4, so 80. Five points
                // back gives 0, so 0.
                result[i] = currentMaxIndex * 100.0 / periods;
            }
        }

        return result;
    }

    // Aroon Down
    private double[] aroonDown(int periods)
    {
        // Aroon Down mirrors aroonUp with lows and strictly smaller comparisons.
        double[] result = new double[lowData.length];
        for (int i = 0; i < lowData.length; i++)
        {
            // Get the min low up to the i-th value
            double currentMin = lowData[i];
            if (currentMin == Chart.NoValue)
            {
                result[i] = Chart.NoValue;
                continue;
            }

            // periods is the starting value here, so a current low that is the lowest gives 100.
            int currentMinIndex = periods;
            int count0 = periods;
            int j = i;
            while ((count0 > 0) && (j >= count0))
            {
                j--;
                if (lowData[j] != Chart.NoValue)
                {
                    count0--;
                    if (lowData[j] < currentMin)
                    {
                        currentMin = lowData[j];
                        currentMinIndex = count0;
                    }
                }
            }

            if (count0 > 0)
            {
                result[i] = Chart.NoValue;
            }
            else
            {
                result[i] = currentMinIndex * 100.0 / periods;
            }
        }

        return result;
    }

    /// <summary>Add an Aroon indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="upColor">The color of the Aroon Up line.</param>
    /// <param name="downColor">The color of the Aroon Down line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addAroon(int height, int periods, int upColor, int downColor)
    {
        XYChart c = addIndicator(height);

        addLineIndicator2(c, aroonUp(periods), upColor, "Aroon Up");
        addLineIndicator2(c, aroonDown(periods), downColor, "Aroon Down");
        // Both Aroon lines lie between 0 and 100, so the axis is fixed there.
        c.yAxis().setLinearScale(0, 100);
        return c;
    }
    
    /// <summary>Add an Aroon Oscillator indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addAroonOsc(int height, int periods, int color)
    {
        String name = "Aroon Oscillator (" + periods + ")";
        XYChart c = addLineIndicator(height, new ArrayMath(aroonUp(periods)).sub(
            aroonDown(periods)).result(), color, name);
        // Aroon Up minus Aroon Down always lies between -100 and 100.
        c.yAxis().setLinearScale(-100, 100);
        return c;
    }

    // For True Range, Average True Range, Average Directional Index
    private double[] prepareBackground()
        throws CloneNotSupportedException
    {
        // True Range is defined as max of the following three values:
        //    High - Low
        //    High - previous Close
        //    Previous Close - Low
        double[] previousClose = new ArrayMath(closeData).shift().result();
        // True range starts as High - Low.
        double[] range1 = new ArrayMath(highData).sub(lowData).result();
        double total = 0;

        for (int i = 0; i < highData.length; i++)
        {
            // Where either value is missing, including where there is no previous close, the range
            // stays High - Low. Otherwise it grows to the larger gap from the previous close.
            if ((range1[i] != Chart.NoValue) && (previousClose[i] != Chart.
                NoValue))
            {
                double range2 = Math.abs(highData[i] - previousClose[i]);
                if (range2 > range1[i])
                {
                    range1[i] = range2;
                }

                double range3 = Math.abs(previousClose[i] - lowData[i]);
                if (range3 > range1[i])
                {
                    range1[i] = range3;
                }
            }
        }

        return range1;
    }

    /// <summary>Add an Average Directional Index indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="plusDIColor">The color of the +DI line.</param>
    /// <param name="minusDIColor">The color of the -DI line.</param>
    /// <param name="adxColor">The color of the ADX line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addADX(int height, int periods, int plusDIColor, int minusDIColor,
        int adxColor)
        throws CloneNotSupportedException
    {
        // DM (up move or down move)
        ArrayMath upRange = new ArrayMath(highData).delta().selectGTZ();
        // Down moves are negated low deltas, so a falling low becomes a positive move. Both move
        // series keep only positive values.
        ArrayMath downRange = new ArrayMath(lowData).delta().mul(-1).selectGTZ();
        double[] plusDM1 = new ArrayMath(upRange.result()).sub(downRange.result()).
            result();
        // Only the larger of the two moves is kept on each bar: up moves where up - down > 0, down
        // moves where it is < 0. Equal moves count for neither.
        upRange.selectGTZ(plusDM1);
        downRange.selectLTZ(plusDM1);

        // True Range
        double[] tr = prepareBackground();

        // +DI and -DI
        double[] plusDI = upRange.financeDiv(tr, 0.25).mul(100).expAvg(2.0 /
            (periods + 1)).result();
        double[] minusDI = downRange.financeDiv(tr, 0.25).mul(100).expAvg(2.0 /
            (periods + 1)).result();

        // Directional Index
        double[] denominator = new ArrayMath(plusDI).add(minusDI).result();
        // DX is |+DI - -DI| / (+DI + -DI) * 100. A zero sum gives 0. The same smoothing then
        // produces the ADX line.
        double[] dx = new ArrayMath(plusDI).sub(minusDI).abs().financeDiv(
            denominator, 0).mul(100).expAvg(2.0 / (periods + 1)).result();

        // Plot the lines
        XYChart c = addIndicator(height);
        String plusDIName = "+DI (" + periods + ")";
        String minusDIName = "-DI (" + periods + ")";
        String adxName = "ADX (" + periods + ")";
        addLineIndicator2(c, plusDI, plusDIColor, plusDIName);
        addLineIndicator2(c, minusDI, minusDIColor, minusDIName);
        addLineIndicator2(c, dx, adxColor, adxName);

        return c;
    }

    /// <summary>Add an Average True Range indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="rangeColor">The color of the True Range line.</param>
    /// <param name="aveRangeColor">The color of the Average True Range line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addATR(int height, int periods, int rangeColor,
        int aveRangeColor)
        throws CloneNotSupportedException
    {
        double[] tr = prepareBackground();
        XYChart c = addLineIndicator(height, tr, rangeColor, "True Range");

        String name = "Average True Range (" + periods + ")";
        // periods 14 gives a smoothing factor of 2 / 15, about 0.133.
        addLineIndicator2(c, new ArrayMath(tr).expAvg(2.0 / (periods + 1)).
            result(), aveRangeColor, name);
        return c;
    }

    /// <summary>Add a Bollinger Band Width indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="bandWidth">The number of stardard deviations between the band and
    /// the moving average.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addBollingerWidth(int height, int periods, double bandWidth,
        int color)
        throws CloneNotSupportedException
    {
        // Compute the band data
        double[] stdDevLine = new ArrayMath(closeData).movStdDev(periods).mul(
            bandWidth * 2).result();

        // Add the indicator
        String name = "Bollinger Width (" + periods + ", " + bandWidth + ")";
        // The value is bandWidth * 2 standard deviations, the full distance from the lower band to
        // the upper band in price units, not divided by the middle line.
        return addLineIndicator(height, stdDevLine, color, name);
    }

    /// <summary>Add an Commodity Channel Index (CCI) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the CCI line.</param>
    /// <param name="overBought">The value where the zone of overbought starts; the oversold zone starts at its negative.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addCCI(int height, int periods, int color, double overBought,
        int upColor, int downColor)
        throws CloneNotSupportedException
    {
        // Typical price
        double[] typicalPrice = new ArrayMath(highData).add(lowData).add(closeData).
            div(3).result();

        // Moving average of typical price
        double[] typicalPriceMA = new ArrayMath(typicalPrice).movAvg(periods).result();

        // Average absolute deviation from average typical price
        double[] aveAbsDev = new double[typicalPriceMA.length];
        // For each point, absolute deviations of the current and earlier typical prices from that
        // point's moving average are summed.
        for (int i = 0; i < typicalPriceMA.length; i++)
        {
            double sum0 = 0;
            double avg = typicalPriceMA[i];
            if (avg == Chart.NoValue)
            {
                aveAbsDev[i] = Chart.NoValue;
                continue;
            }

            // The current and periods - 1 earlier valid typical prices are gathered, skipping missing
            // ones. The sum is divided by periods. Too few earlier points give NoValue.
            int count0 = periods - 1;
            sum0 += Math.abs(avg - typicalPrice[i]);
            int j = i;
            while ((count0 > 0) && (j >= count0))
            {
                j--;
                if (typicalPrice[j] != Chart.NoValue)
                {
                    count0--;
                    sum0 += Math.abs(avg - typicalPrice[j]);
                }
            }

            if (count0 > 0)
            {
                aveAbsDev[i] = Chart.NoValue;
            }
            else
            {
                aveAbsDev[i] = sum0 / periods;
            }
        }

        // The CCI is typical price minus its moving average, scaled by a factor of
        // (0.015 * average absolute deviation)
        double[] cci = new ArrayMath(typicalPrice).sub(typicalPriceMA).financeDiv(
            aveAbsDev, 0).div(0.015).result();

        XYChart c = addIndicator(height);
        String name = "CCI (" + periods + ")";
        LineLayer layer = addLineIndicator2(c, cci, color, name);
        // The oversold line is the negative of overBought, for example +100 and -100.
        addThreshold(c, layer, overBought, upColor, -overBought, downColor);
        return c;
    }

    /// <summary>Add an Chaikin Money Flow indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addChaikinMoneyFlow(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        double[] highLowRange = new ArrayMath(highData).sub(lowData).result();
        // Dividing the average money flow by the average volume over the same periods equals
        // dividing the sums, because the period counts cancel.
        double[] accVolume = new ArrayMath(volumeData).movAvg(periods).result();

        String name = "Chaikin Money Flow (" + periods + ")";
        return addBarIndicator(height, new ArrayMath(closeData).mul(2).sub(lowData).
            sub(highData).mul(volumeData).financeDiv(highLowRange, 0).
            movAvg(periods).financeDiv(accVolume, 0).result(), color, name);
    }

    /// <summary>Add an Chaikin Oscillator indicator chart to the FinanceChart.
    /// Chaikin Oscillator is simply Moving Average Convergence/Divergence (MACD) of
    /// Accumulation/Distribution.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addChaikinOscillator(int height, int color)
    {
        // The Accumulation/Distribution line is the baseline
        double[] highLowRange = new ArrayMath(highData).sub(lowData).result();
        // This is the same accumulation/distribution line as addAccDist, rebuilt here. Here the
        // volume multiply happens before the division by range.
        double[] accDist = new ArrayMath(
            new ArrayMath(closeData).mul(2).sub(lowData).sub(highData).mul(volumeData).
            result()).financeDiv(highLowRange, 0).acc().result();

        double[] ema5 = new ArrayMath(accDist).expAvg(0.18181818181818182).
            result();
        double[] ema10 = new ArrayMath(accDist).expAvg(0.5).result();
        return addLineIndicator(height, new ArrayMath(ema10).sub(ema5).result(), color, "Chaikin Oscillator");
    }

    /// <summary>Add an Chaikin Volatility indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="rocPeriods">Rate of change in periods.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addChaikinVolatility(int height, int periods, int rocPeriods,
        int color)
        throws CloneNotSupportedException
    {
        String name = "Chaikin Volatility (" + periods + ", " + rocPeriods + ")";
        // This is the percent change of the smoothed high-low range over rocPeriods. A range going
        // from 2.0 to 2.5 reads 25.
        return addLineIndicator(height, new ArrayMath(highData).sub(lowData).
            expAvg(2.0 / (periods + 1)).rate(rocPeriods).sub(1).mul(100).result(), color, name);
    }

    /// <summary>Add an Close Location Value indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addCLV(int height, int color)
    {
        double[] highLowRange = new ArrayMath(highData).sub(lowData).result();
        // CLV is ((C - L) - (H - C)) / (H - L). It runs from -1 at the low to +1 at the high and
        // is 0 when the range is zero.
        return addLineIndicator(height, new ArrayMath(closeData).mul(2).sub(lowData)
            .sub(highData).financeDiv(highLowRange, 0).result(), color,
            "Close Location Value");
    }

    /// <summary>Add an Detrended Price Oscillator (DPO) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addDPO(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "DPO (" + periods + ")";
        // The result is close minus an SMA shifted forward by periods / 2 + 1 points. periods 20
        // shifts by 11.
        return addLineIndicator(height, new ArrayMath(closeData).movAvg(periods).
            shift((periods / 2) + 1).sub(closeData).mul(-1).result(), color, name);
    }

    /// <summary>Add an Donchian Channel Width indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addDonchianWidth(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "Donchian Width (" + periods + ")";
        // This is the distance between the Donchian upper and lower lines over the same periods.
        return addLineIndicator(height, new ArrayMath(highData).movMax(periods).
            sub(new ArrayMath(lowData).movMin(periods).result()).result(), color, name);
    }

    /// <summary>Add an Ease of Movement (EMV) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the smoothed 
    ///(arithmetic moving average) of Ease of Movement (EMV) indicator.</param>
    /// <param name="emvColor">The color of the indicator.</param>
    /// <param name="movAvgColor">The color of the smoothed EMV indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addEaseOfMovement(int height, int periods, int emvColor,
        int movAvgColor)
        throws CloneNotSupportedException
    {
        // This is the high-low range divided by volume; zero volume gives 0.
        double[] volPerPriceRange = new ArrayMath(highData).sub(lowData).
            financeDiv(volumeData, 0).result();
        // EMV is the change in the midpoint (H + L) / 2 times that ratio.
        double[] emv = new ArrayMath(highData).add(lowData).div(2).delta().mul(
            volPerPriceRange).result();

        // EMV
        XYChart c = addLineIndicator(height, emv, emvColor, "EMV");

        // EMV moving average
        String name = "EMV EMA (" + periods + ")";
        addLineIndicator2(c, new ArrayMath(emv).movAvg(periods).result(), movAvgColor,
            name);
        return c;
    }

    /// <summary>Add an Fast Stochastic indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The %K period.</param>
    /// <param name="periods2">The %D period.</param>
    /// <param name="K_Color">The color of the %K line.</param>
    /// <param name="D_Color">The color of the %D line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addFastStochastic(int height, int periods, int periods2,
        int K_Color, int D_Color)
        throws CloneNotSupportedException
    {
        // %K = (Close - Lowest Low) / (Highest High - Lowest Low) * 100
        double[] lowestLow = new ArrayMath(lowData).movMin(periods).result();
        double[] highestHigh = new ArrayMath(highData).movMax(periods).result();
        double[] highLowDiff = new ArrayMath(highestHigh).sub(lowestLow).result();
        // A zero high-low spread gives 0.5, so %K reads 50 there instead of being undefined.
        double[] percentK = new ArrayMath(closeData).sub(lowestLow).financeDiv(
            highLowDiff, 0.5).mul(100).result();

        // %K
        String name = "Fast Stochastic %K (" + periods + ")";
        XYChart c = addLineIndicator(height, percentK, K_Color, name);

        // %D = Moving average of %K
        name = "%D (" + periods2 + ")";
        addLineIndicator2(c, new ArrayMath(percentK).movAvg(periods2).result(),
            D_Color, name);

        // Set y-axis scale to 0 - 100
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an Moving Average Convergence/Divergence (MACD) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="fastPeriods">The fast moving average period.</param>
    /// <param name="slowPeriods">The slow moving average period.</param>
    /// <param name="signalPeriods">The signal moving average period.</param>
    /// <param name="macdColor">The color of the MACD line.</param>
    /// <param name="signalColor">The color of the signal line.</param>
    /// <param name="divColor">The color of the divergence bars.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addMACD(int height, int fastPeriods, int slowPeriods,
        int signalPeriods, int macdColor, int signalColor, int divColor)
    {
        // Add the line layers
        XYChart c = addIndicator(height);

        // Compute MACD
        double[] ema1 = new ArrayMath(closeData).expAvg(2.0 / (fastPeriods + 1)).
            result();
        // Both averages use 2 / (n + 1). For example, 12 gives 0.1538 and 26 gives 0.0741.
        double[] macd = new ArrayMath(closeData).expAvg(2.0 / (slowPeriods + 1)).
            sub(ema1).mul(-1).result();

        // MACD line
        String name = "MACD (" + fastPeriods + ", " + slowPeriods + ")";
        addLineIndicator2(c, macd, macdColor, name);

        // Compute MACD signal line
        double[] macdSignal = new ArrayMath(macd).expAvg(2.0 / (signalPeriods +
            1)).result();
        name = "EXP (" + signalPeriods + ")";
        addLineIndicator2(c, macdSignal, signalColor, name);

        // Compute divergence
        double[] macdDiff = new ArrayMath(macd).sub(macdSignal).result();
        name = "Divergence";
        addBarIndicator2(c, macdDiff, divColor, name);
        return c;
    }

    /// <summary>Add an Mass Index indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <param name="massDown">The color of the mark at 27.</param>
    /// <param name="massUp">The color of the mark at 26.5.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addMassIndex(int height, int color, int massDown, int massUp)
        throws CloneNotSupportedException
    {
        int emaPeriod = 9;
        // This is 2 / (9 + 1) = 0.2.
        double smoothingConstant = (double)2 / (emaPeriod + 1);

        // Single EMA
        double[] hl = new ArrayMath(highData).sub(lowData).result();
        double[] ema1 = new ArrayMath(hl).expAvg(smoothingConstant).result();

        // Double EMA
        double[] ema2 = new ArrayMath(ema1).expAvg(smoothingConstant).result();

        // Mass Index
        double[] massIndex = new ArrayMath(ema1).financeDiv(ema2, 1).movAvg(25).mul(
            25).result();

        // Add the indicator
        XYChart c = addLineIndicator(height, massIndex, color, "Mass Index");
        // Marks are added at 27 and 26.5.
        c.yAxis().addMark(27, massDown);
        c.yAxis().addMark(26.5, massUp);
        return c;
    }

    /// <summary>Add an Money Flow Index (MFI) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <param name="overBought">The distance from 50 where the overbought and oversold zones start.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addMFI(int height, int periods, int color, double overBought,
        int upColor, int downColor)
        throws CloneNotSupportedException
    {
        double[] typicalPrice = new ArrayMath(highData).add(lowData).add(closeData).
            div(3).result();
        double[] moneyFlow = new ArrayMath(typicalPrice).mul(volumeData).result();
        double[] delta = new ArrayMath(typicalPrice).delta().result();

        // Money flow counts as positive when the typical price rose from the previous point and
        // negative when it fell.
        double[] posMoneyFlow = new ArrayMath(moneyFlow).selectGTZ(delta).movAvg(
            periods).result();
        // This is the total of negative and positive averages. Both use the same periods, so their
        // ratio equals the ratio of sums.
        double[] totalMoneyFlow = new ArrayMath(moneyFlow).selectLTZ(delta).movAvg(
            periods).add(posMoneyFlow).result();
        // With no money flow in either direction, the ratio falls back to 0.5, which is 50.
        double[] moneyFlowRatio = new ArrayMath(posMoneyFlow).financeDiv(
            totalMoneyFlow, 0.5).mul(100).result();

        XYChart c = addIndicator(height);
        String name = "Money Flow Index (" + periods + ")";
        LineLayer mfiLayer = addLineIndicator2(c, moneyFlowRatio, color, name);
        // Zones are placed symmetrically around 50, for example 80 and 20 when overBought is 30.
        addThreshold(c, mfiLayer, 50 + overBought, upColor, 50 - overBought,
            downColor);

        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an Momentum (MOM) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addMomentum(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        // Add the line layer
        String name = "Momentum (" + periods + ")";
        // This is the close minus the close periods points earlier.
        return addLineIndicator(height, new ArrayMath(closeData).delta(periods).
            result(), color, name);
    }

    /// <summary>Add a Negative Volume Index (NVI) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">
    ///     The period to compute the moving average of the Negative Volume Index.
    ///     The moving average is only shown if there are more data points than this.
    /// </param>
    /// <param name="color">The color of the Negative Volume Index.</param>
    /// <param name="smaColor">The color of the moving average of the Negative Volume Index.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addNVI(int height, int periods, int color, int smaColor)
        throws CloneNotSupportedException
    {
        // The starting NVI value is set to 100
        double initialNVI = 100;

        // Compute the Negative Volume Index
        double[] nvi = new double[volumeData.length];
        // NVI starts at 100 and changes only on points whose volume is lower than the previous
        // valid volume.
        double previousNVI = initialNVI;
        double previousVol = Chart.NoValue;
        double previousClose = Chart.NoValue;

        for (int i = 0; i < volumeData.length; i++)
        {
            // A missing volume gives NoValue and leaves the previous volume, close and NVI
            // untouched for the next point.
            if (volumeData[i] == Chart.NoValue)
            {
                nvi[i] = Chart.NoValue;
                continue;
            }

            if ((previousVol != Chart.NoValue) && (volumeData[i] <
                previousVol) && (previousClose != Chart.NoValue) &&
                (closeData[i] != Chart.NoValue))
            {
                // The index moves by the close's percent change. Close 50 to 51 on lower volume
                // takes 100 to 102.
                nvi[i] = previousNVI + previousNVI * (closeData[i] - previousClose) /
                    previousClose;
            }
            else
            {
                nvi[i] = previousNVI;
            }

            // A missing close is still stored as previousClose, so the next point just carries the
            // index forward.
            previousNVI = nvi[i];
            previousVol = volumeData[i];
            previousClose = closeData[i];
        }

        // The moving average is added only when there are more values than periods.
        XYChart c = addLineIndicator(height, nvi, color, "NVI");

        // Add Moving Average of the Negative Volume Index
        if (nvi.length > periods)
        {
            String name = "NVI SMA (" + periods + ")";
            addLineIndicator2(c, new ArrayMath(nvi).movAvg(periods).result(), smaColor,
                name);
        }

        return c;
    }

    /// <summary>Add an On Balance Volume (OBV) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addOBV(int height, int color)
        throws CloneNotSupportedException
    {
        // Classify the volume into up volume and down volume
        double[] colorArray = new ArrayMath(closeData).delta().result();
        // This is volume on up closes minus volume on down closes, accumulated into a running
        // total.
        double[] upVolume = new ArrayMath(volumeData).selectGTZ(colorArray).result();
        double[] downVolume = new ArrayMath(volumeData).selectLTZ(colorArray).result();

        // OBV is up volume minus down volume
        return addLineIndicator(height, new ArrayMath(upVolume).sub(downVolume).acc().
            result(), color, "OBV");
    }

    /// <summary>Add an Performance indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addPerformance(int height, int color)
    {
        // Find the first valid non-zero value starting from dataStart
        int startIndex = dataStart;
        // The first valid non-zero close from dataStart is the base. Zero is skipped because it is
        // used as a divisor.
        while ((startIndex < closeData.length) && ((closeData[startIndex] ==
            Chart.NoValue) || (closeData[startIndex] == 0)))
        {
            startIndex++;
        }

        // With base 50, a close of 55 reads 10 (percent). With no usable base, an empty chart is
        // still added so the stack stays in order.
        if (startIndex < closeData.length)
        {
            // The performance is computed relative to this earliest value
            return addLineIndicator(height, new ArrayMath(closeData).div(
                closeData[startIndex]).sub(1).mul(100).result(), color, "Performance");
        }
        else
        {
            // There are no valid data
            return addIndicator(height);
        }
    }

    /// <summary>Add an Percentage Price Oscillator (PPO) indicator chart to the 
    /// FinanceChart. It is essentially Moving Average Convergence/Divergence (MACD) expressed in percentage.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="fastPeriods">The fast moving average period.</param>
    /// <param name="slowPeriods">The slow moving average period.</param>
    /// <param name="signalPeriods">The signal moving average period.</param>
    /// <param name="macdColor">The color of the MACD line.</param>
    /// <param name="signalColor">The color of the signal line.</param>
    /// <param name="divColor">The color of the divergence bars.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addPPO(int height, int fastPeriods, int slowPeriods,
        int signalPeriods, int macdColor, int signalColor, int divColor)
    {
        // Add the line layers
        double[] ema1 = new ArrayMath(closeData).expAvg(2.0 / (fastPeriods + 1)).
            result();
        double[] ema2 = new ArrayMath(closeData).expAvg(2.0 / (slowPeriods + 1)).
            result();

        // The EMA difference is divided by the slow EMA, so the result is in percent of price; a
        // zero slow EMA gives 0. The ppo object is reused for the signal input, the line and then
        // the divergence bars, in that order.
        ArrayMath ppo = new ArrayMath(ema1).sub(ema2).financeDiv(ema2, 0).mul(100);
        double[] signal = new ArrayMath(ppo.result()).expAvg(2.0 / (signalPeriods +
            1)).result();

        String name = "PPO (" + fastPeriods + ", " + slowPeriods + ")";
        String name2 = "EMA (" + signalPeriods + ")";
        XYChart c = addLineIndicator(height, ppo.result(), macdColor, name);
        addLineIndicator2(c, signal, signalColor, name2);
        // sub changes ppo itself. It must come after ppo.result() has already been passed to the
        // PPO line above.
        addBarIndicator2(c, ppo.sub(signal).result(), divColor, "Divergence");
        return c;
    }

    /// <summary>Add an Positive Volume Index (PVI) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">
    ///     The period to compute the moving average of the Positive Volume Index.
    ///     The moving average is only shown if there are more data points than this.
    /// </param>
    /// <param name="color">The color of the Positive Volume Index.</param>
    /// <param name="smaColor">The color of the moving average of the Positive Volume Index.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addPVI(int height, int periods, int color, int smaColor)
        throws CloneNotSupportedException
    {
        // The starting PVI value is set to 100
        double initialPVI = 100;

        // Compute the Positive Volume Index
        double[] pvi = new double[volumeData.length];
        double previousPVI = initialPVI;
        double previousVol = Chart.NoValue;
        double previousClose = Chart.NoValue;

        for (int i = 0; i < volumeData.length; i++)
        {
            if (volumeData[i] == Chart.NoValue)
            {
                pvi[i] = Chart.NoValue;
                continue;
            }

            // PVI mirrors addNVI but changes only on points with higher volume than the previous
            // valid volume.
            if ((previousVol != Chart.NoValue) && (volumeData[i] >
                previousVol) && (previousClose != Chart.NoValue) &&
                (closeData[i] != Chart.NoValue))
            {
                pvi[i] = previousPVI + previousPVI * (closeData[i] - previousClose) /
                    previousClose;
            }
            else
            {
                pvi[i] = previousPVI;
            }

            previousPVI = pvi[i];
            previousVol = volumeData[i];
            previousClose = closeData[i];
        }

        XYChart c = addLineIndicator(height, pvi, color, "PVI");

        // Add Moving Average of the Positive Volume Index
        if (pvi.length > periods)
        {
            String name = "PVI SMA (" + periods + ")";
            addLineIndicator2(c, new ArrayMath(pvi).movAvg(periods).result(), smaColor,
                name);
        }

        return c;
    }

    /// <summary>Add an Percentage Volume Oscillator (PVO) indicator chart to the 
    /// FinanceChart. It is essentially Moving Average Convergence/Divergence (MACD) on 
    /// volume.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="fastPeriods">The fast moving average period.</param>
    /// <param name="slowPeriods">The slow moving average period.</param>
    /// <param name="signalPeriods">The signal moving average period.</param>
    /// <param name="macdColor">The color of the MACD line.</param>
    /// <param name="signalColor">The color of the signal line.</param>
    /// <param name="divColor">The color of the divergence bars.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addPVO(int height, int fastPeriods, int slowPeriods,
        int signalPeriods, int macdColor, int signalColor, int divColor)
    {
        // Add the line layers
        double[] ema1 = new ArrayMath(volumeData).expAvg(2.0 / (fastPeriods + 1)).
            result();
        double[] ema2 = new ArrayMath(volumeData).expAvg(2.0 / (slowPeriods + 1)).
            result();

        // This is the same construction as addPPO, applied to volume instead of price. The
        // divergence subtraction again changes pvo after its line has been added.
        ArrayMath pvo = new ArrayMath(ema1).sub(ema2).financeDiv(ema2, 0).mul(100);
        double[] signal = new ArrayMath(pvo.result()).expAvg(2.0 / (signalPeriods +
            1)).result();

        String name = "PVO (" + fastPeriods + ", " + slowPeriods + ")";
        String name2 = "EMA (" + signalPeriods + ")";
        XYChart c = addLineIndicator(height, pvo.result(), macdColor, name);
        addLineIndicator2(c, signal, signalColor, name2);
        addBarIndicator2(c, pvo.sub(signal).result(), divColor, "Divergence");
        return c;
    }

    /// <summary>Add an Price Volume Trend (PVT) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addPVT(int height, int color)
        throws CloneNotSupportedException
    {
        // Each close's fractional change from the previous close, times volume, is accumulated.
        // For example, 100 to 102 on 1000 adds 20.
        double[] price = new ArrayMath(closeData).rate().sub(1).mul(volumeData).acc().
            result();
        return addLineIndicator(height, price, color, "PVT");
    }

    /// <summary>Add an Price Rate of Change (ROC) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addROC(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        // Add the line layer
        String name = "ROC (" + periods + ")";
        // Close 110 against close 100 periods earlier reads 10.
        return addLineIndicator(height, new ArrayMath(closeData).rate(periods).sub(1)
            .mul(100).result(), color, name);
    }

    // The internal function to compute RSI values
    private double[] rsi(int periods)
        throws CloneNotSupportedException
    {
        // Used by both the Relative Strength Index (RSI) and the Stochastic RSI indicators.

        // Average absolute price change
        double[] avgGain = new ArrayMath(closeData).delta().abs().movAvg(periods).
            result();

        // Average positive price change as a percentage of the average absolute change
        double[] avgLoss = new ArrayMath(closeData).delta().selectGTZ().movAvg(
            periods).financeDiv(avgGain, 0.5).mul(100).result();

        // This is the average positive change divided by the average absolute change, times 100.
        // Flat prices fall back to 0.5, which is 50.
        return avgLoss;
    }

    /// <summary>Add an Relative Strength Index (RSI) indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <param name="overBought">The distance from 50 where the overbought and oversold zones start.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addRSI(int height, int periods, int color, double overBought,
        int upColor, int downColor)
        throws CloneNotSupportedException
    {
        XYChart c = addIndicator(height);

        String name = "RSI (" + periods + ")";
        LineLayer rsiLayer = addLineIndicator2(c, rsi(periods), color, name);
        // Zones are drawn only when overBought is between 0 and 50 exclusive, so both marks stay
        // inside the fixed 0 to 100 axis.
        if ((overBought > 0) && (overBought < 50))
        {
            addThreshold(c, rsiLayer, 50 + overBought, upColor, 50 - overBought,
                downColor);
        }

        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an slow Stochastic indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The %K period.</param>
    /// <param name="periods2">The %D period.</param>
    /// <param name="K_Color">The color of the %K line.</param>
    /// <param name="D_Color">The color of the %D line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addSlowStochastic(int height, int periods, int periods2,
        int K_Color, int D_Color)
        throws CloneNotSupportedException
    {
        // Slow %K is the 3-period moving average of
        // (Close - Lowest Low) / (Highest High - Lowest Low) * 100
        double[] lowestLow = new ArrayMath(lowData).movMin(periods).result();
        double[] highestHigh = new ArrayMath(highData).movMax(periods).result();
        double[] highLowDiff = new ArrayMath(highestHigh).sub(lowestLow).result();
        // Unlike the fast stochastic, %K here is smoothed by a 3-point average before %D is taken
        // from it.
        double[] percentK = new ArrayMath(closeData).sub(lowestLow).financeDiv(
            highLowDiff, 0.5).mul(100).movAvg(3).result();

        // The %K Line
        String name = "Slow Stochastic %K (" + periods + ")";
        String stochName = "%D (" + periods2 + ")";
        XYChart c = addLineIndicator(height, percentK, K_Color, name);
        addLineIndicator2(c, new ArrayMath(percentK).movAvg(periods2).result(),
            D_Color, stochName);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an standard deviation (StdDev) indicator chart to the 
    /// FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addStdDev(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        String name = "Moving StdDev (" + periods + ")";
        return addLineIndicator(height, new ArrayMath(closeData).movStdDev(periods).
            result(), color, name);
    }

    /// <summary>Add an Stochastic RSI indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <param name="overBought">The distance from 50 where the overbought and oversold zones start.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addStochRSI(int height, int periods, int color, double overBought,
        int upColor, int downColor)
        throws CloneNotSupportedException
    {
        // RSI
        double[] rsiData = rsi(periods);

        // %K = (RSI - Lowest Low RSI) / (Highest High RSI - Lowest Low RSI)
        double[] lowestLowRSI = new ArrayMath(rsiData).movMin(periods).result();
        double[] highestHighRSI = new ArrayMath(rsiData).movMax(periods).result();
        double[] highLowRSIDiff = new ArrayMath(highestHighRSI).sub(lowestLowRSI).
            result();
        // The stochastic formula is applied to RSI values instead of prices. A flat RSI range
        // reads 50.
        double[] percentK = new ArrayMath(rsiData).sub(lowestLowRSI).financeDiv(
            highLowRSIDiff, 0.5).mul(100).result();

        // Add the indicator for %K
        XYChart c = addIndicator(height);
        String name = "StochRSI (" + periods + ")";
        LineLayer percentKLayer = addLineIndicator2(c, percentK, color, name);
        if ((overBought > 0) && (overBought < 50))
        {
            addThreshold(c, percentKLayer, 50 + overBought, upColor, 50 - overBought,
                downColor);
        }

        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an TRIX indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addTRIX(int height, int periods, int color)
        throws CloneNotSupportedException
    {
        // The Triple-smoothed Exponential Moving Average
        double p = 2.0 / (periods + 1);
        String name = "TRIX (" + periods + ")";
        // This is the change of each triple-smoothed EMA value from the previous one, in percent.
        return addLineIndicator(height, new ArrayMath(closeData).expAvg(p).expAvg(
            p).expAvg(p).rate().sub(1).mul(100).result(), color, name);
    }

    // Get the true low
    private double[] trueLow()
        throws CloneNotSupportedException
    {
        // The close of the previous day
        double[] previousClose = new ArrayMath(closeData).shift().result();
        // The lower of the low and the previous close. It is NoValue where either is missing,
        // including the first point.
        double[] trueLow = new double[lowData.length];
        for (int i = 0; i < lowData.length; i++)
        {
            if ((lowData[i] != Chart.NoValue) && (previousClose[i] !=
                Chart.NoValue))
            {
                if (lowData[i] < previousClose[i])
                {
                    trueLow[i] = lowData[i];
                }
                else
                {
                    trueLow[i] = previousClose[i];
                }
            }
            else
            {
                trueLow[i] = Chart.NoValue;
            }
        }

        return trueLow;
    }


    /// <summary>Add an Ultiamte Oscillator indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="shortPeriods">The first short period for computing the indicator.</param>
    /// <param name="secondPeriods">The second short period for computing the indicator.</param>
    /// <param name="longPeriods">The long period for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <param name="overBought">The distance from 50 where the overbought and oversold zones start.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addUltimateOscillator(int height, int shortPeriods,
        int secondPeriods, int longPeriods, int color, double overBought,
        int upColor, int downColor)
        throws CloneNotSupportedException
    {
        // True Low is the lower of the low and the previous close

        double[] trueLow = trueLow();
        // Buying Pressure (BP) is the close less the True Low
        double[] bp = new ArrayMath(closeData).sub(trueLow).result();
        // True range is shared with ADX and ATR.
        double[] tr = prepareBackground();
        // UO
        double[] uoLow1 = new ArrayMath(bp).movAvg(shortPeriods).financeDiv(
            new ArrayMath(tr).movAvg(shortPeriods).result(), 0.5).mul(4).result();
        double[] uoLow2 = new ArrayMath(bp).movAvg(secondPeriods).financeDiv(
            new ArrayMath(tr).movAvg(secondPeriods).result(), 0.5).mul(2).result();
        double[] uoLow3 = new ArrayMath(bp).movAvg(longPeriods).financeDiv(
            new ArrayMath(tr).movAvg(longPeriods).result(), 0.5).mul(1).result();
        // The three ratios are weighted 4, 2 and 1 and scaled to 0 to 100. If all three ratios are
        // 1, (4 + 2 + 1) * 100 / 7 = 100. A zero range gives a ratio of 0.5.
        double[] uo = new ArrayMath(uoLow1).add(uoLow2).add(uoLow3).mul(100.0 /
            (4 + 2 + 1)).result();
        // Add the indicator
        XYChart c = addIndicator(height);
        String name = "Ultimate Oscillator (" + shortPeriods + ", " +
            secondPeriods + ", " + longPeriods + ")";
        LineLayer UOLayer = addLineIndicator2(c, uo, color, name);
        // Unlike RSI, thresholds are always added here, whatever overBought is.
        addThreshold(c, UOLayer, 50 + overBought, upColor, 50 - overBought, downColor);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /// <summary>Add an Volume indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="upColor">The color of the up volume bars.</param>
    /// <param name="downColor">The vorlor of the down volume bars.</param>
    /// <param name="flatColor">The color of the unchanged volume bars.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addVolIndicator(int height, int upColor, int downColor,
        int flatColor)
        throws CloneNotSupportedException
    {
        XYChart c = addIndicator(height);
        // On an indicator chart the volume uses its own primary y-axis, so height matters only for
        // the main-chart branch.
        addVolBarsTo(c, height, upColor, downColor, flatColor);
        return c;
    }

    /// <summary>Add an William %R indicator chart to the FinanceChart.</summary>
    /// <param name="height">The height of the indicator chart in pixels.</param>
    /// <param name="periods">The number of periods for computing the indicator.</param>
    /// <param name="color">The color of the indicator line.</param>
    /// <param name="overBought">The distance from -50 where the overbought and oversold zones start.</param>
    /// <param name="upColor">The color for the overbought zone.</param>
    /// <param name="downColor">The color for the oversold zone.</param>
    /// <returns>A XYChart object representing the technical indicator chart.</returns>
    public XYChart addWilliamR(int height, int periods, int color,
        double overBought, int upColor, int downColor)
        throws CloneNotSupportedException
    {
        // Lowest Low
        double[] lowestLow = new ArrayMath(lowData).movMin(periods).result();
        // Highest High
        double[] highestHigh = new ArrayMath(highData).movMax(periods).result();
        // High-Low Difference
        double[] highLowDiff = new ArrayMath(highestHigh).sub(lowestLow).result();
        // %R
        double[] percentR = new ArrayMath(highestHigh).sub(closeData).financeDiv(
            highLowDiff,0.5).mul(-100).result();

        // Add the indicator
        XYChart c = addIndicator(height);
        String name = "William %R";
        LineLayer WilliamRLayer = addLineIndicator2(c, percentR, color, name);
        // %R runs from -100 to 0 and reads -50 on a flat range. Zones sit at -50 + overBought and
        // -50 - overBought.
        addThreshold(c, WilliamRLayer, -50 + overBought, upColor, -50 - overBought, downColor);
        c.yAxis().setLinearScale( -100, 0);
        return c;
    }
}
