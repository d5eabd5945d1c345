/*
 * Abstract base for meter charts that keeps a scale range and a sorted map from scale values to
 * label strings, then draws the axis line, ticks and labels through abstract hooks that subclasses
 * supply. Each setScale variant rebuilds the map, and the first character of each stored string
 * selects the tick kind: "-" and ":" pick the two smaller tick styles, "~" draws no tick, "^" and
 * any other text draw an ordinary tick. drawPlotArea paints layers, then the axis line and labels,
 * then more layers. Because "^" labels take the label format only when drawn, setLabelFormat and
 * setLabelStyle can be called before or after setScale.
 */
package RalriTia;

import java.util.Iterator;
import java.util.TreeMap;

//
// Base class for meters
//
abstract public class BaseMeter extends BaseChart
{
    int meterColor = Chart.LineColor;
    int lineWidth = 1;
    double minValue = 0;
    double maxValue = 100;
    /**
     * Keys are Double scale values kept in ascending order, and values are tick-and-label strings;
     * a second label at the same value replaces the first.
     */
    TreeMap labels = new TreeMap();
    int labelPos = 0;
    boolean labelPosEnabled = true;
    ChartObject labelStyle = new ChartObject();
    /**
     * The tick lengths default to -10, -6 and -3, which is the split setTickLength(-10) would
     * produce.
     */
    int tickLength = -10;
    int majorTickLength = -6;
    int minorTickLength = -3;
    int tickWidth = 1;
    int majorTickWidth = 1;
    int minorTickWidth = 1;
    int tickColor = Chart.LineColor;
    int majorTickColor = Chart.LineColor;
    int minorTickColor = Chart.LineColor;

    //
    // Constructor
    //
    BaseMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect)
    {
        setSize(width, height);
        setBackground(bgColor, edgeColor, raisedEffect);
    }

    //
    // Various layout methods
    //
    public MeterPointer addPointer(double value, int fillColor, int edgeColor)
    {
        // An edge color of -1 means the edge takes the fill color; the pointer comes from the
        // subclass's createPointer and is registered as a layer before being returned for further
        // setup.
        if (edgeColor == -1) edgeColor = fillColor;
        MeterPointer ret = createPointer(value, fillColor, edgeColor);
        addLayer(ret);
        return ret;
    }

    public MeterPointer addPointer(double value, int fillColor)
    {
        return addPointer(value, fillColor, -1);
    }

    public MeterPointer addPointer(double value)
    {
        return addPointer(value, Chart.LineColor);
    }

    public void setScale(double minValue, double maxValue, double majorTickStep, double minorTickStep, double
        microTickStep)
    {
        // If the minValue == maxValue, the scale will become undefined.
        if (minValue == maxValue) return;

        // The range is stored before the step check, so a major step of 0 or 1.7E308 changes only
        // the range and leaves the existing labels untouched.
        this.minValue = minValue;
        this.maxValue = maxValue;

        if ((0 == majorTickStep) || (majorTickStep == 1.7E308))
            return;

        // create the labels
        labels.clear();

        double scaleLowerLimit;
        double scaleUpperLimit;

        // Ordering the limits lets a reversed scale, such as 100 to 0, get the same ticks as 0 to
        // 100.
        if (minValue <= maxValue)
        {
            scaleLowerLimit = minValue;
            scaleUpperLimit = maxValue;
        }
        else
        {
            scaleLowerLimit = maxValue;
            scaleUpperLimit = minValue;
        }

        // to makes sure there are no rounding errors resulting in minor percentage of ticks
        // occuring outside the scale range,  we use some buffer space for checking the the
        // scaleUpperLimit and scaleLowerLimit (i.e. allow it to be outside the scale range
        // if there is only a small percentage).
        // do this by using a scale range that is slightly larger.

        double majorTickWidth = majorTickStep;
        // The step is taken as an absolute value and capped at one 2000th of the range, so 0..100
        // with step 0.01 becomes 0.05, which bounds the number of ticks.
        majorTickWidth = Math.max((scaleUpperLimit - scaleLowerLimit) / 2000, Math.abs(majorTickWidth));

        double minorTickWidth = minorTickStep;
        if ((0 != minorTickWidth) && (minorTickWidth != 1.7E308))
            minorTickWidth = Math.max((scaleUpperLimit - scaleLowerLimit) / 10000, Math.abs(minorTickWidth));

        double microTickWidth = microTickStep;
        if ((0 != microTickWidth) && (microTickWidth != 1.7E308))
            microTickWidth = Math.max((scaleUpperLimit - scaleLowerLimit) / 50000, Math.abs(microTickWidth));

        // The buffer is one ten-thousandth of a major step, enough to absorb rounding drift from
        // repeated addition. With render() false the end tick is kept: on 0..100 with step 10,
        // ticks run to 100 because the limit is 100.001.
        double buffer = majorTickWidth * 0.0001;
        double majorTickEndPos;
        if (render()) majorTickEndPos = scaleUpperLimit - buffer;
        else majorTickEndPos = scaleUpperLimit + buffer;
        for (double majorTickPos = scaleLowerLimit; majorTickPos <= majorTickEndPos; majorTickPos += majorTickWidth)
        {
            // major
            String majorTickLabel = "^";
            addLabel(majorTickPos, majorTickLabel);

            // minor
            if ((0 != minorTickWidth) && (minorTickWidth != 1.7E308))
            {
                // Minor ticks stop short of the next major tick and the scale end. On 0..100 with
                // major 10 and minor 5, minors land on 5, 15 and so on up to 95; at major 100 the
                // limit is 99.999, so none are added there.
                double minorTickEndPos = Math.min(scaleUpperLimit, majorTickPos + majorTickWidth) - buffer;
                for (double minorTickPos = majorTickPos; minorTickPos < minorTickEndPos; minorTickPos +=
                                                                                         minorTickWidth)
                {
                    // The first minor position equals the major position and is skipped so the "-"
                    // label does not replace the "^" label.
                    if (minorTickPos != majorTickPos)
                    {
                        String minorTickLabel = "-";
                        addLabel(minorTickPos, minorTickLabel);
                    }

                    // micro
                    if ((0 != microTickWidth) && (microTickWidth != 1.7E308))
                    {
                        double microTickEndPos = Math.min(scaleUpperLimit, minorTickPos + minorTickWidth) -
                                                 buffer;
                        // Micro ticks start one step past the minor position, so they never
                        // overwrite a minor or major label.
                        for (double microTickPos = minorTickPos + microTickWidth; microTickPos <
                             microTickEndPos; microTickPos += microTickWidth)
                        {
                            String microTickLabel = ":";
                            addLabel(microTickPos, microTickLabel);
                        }
                    }
                }
            }
        }
    }

    public void setScale(double minValue, double maxValue, double majorTickStep, double minorTickStep)
    {
        setScale(minValue, maxValue, majorTickStep, minorTickStep, 0);
    }

    public void setScale(double minValue, double maxValue, double majorTickStep)
    {
        setScale(minValue, maxValue, majorTickStep, 0, 0);
    }

    public void setScale(double minValue, double maxValue)
    {
        setScale(minValue, maxValue, 0, 0, 0);
    }

    public void setScale(double minValue, double maxValue, String[] labels)
    {
        // If the minValue == maxValue, the scale will become undefined.
        if (minValue == maxValue) return;

        this.minValue = minValue;
        this.maxValue = maxValue;

        // create the labels
        this.labels.clear();
        if (labels != null)
        {
            // With render() false the labels span both ends: 0..100 with five labels gives 25
            // spacing at 0, 25, 50, 75 and 100. A single label gives spacing equal to the range
            // and sits at minValue. Empty label strings leave their position blank because
            // addLabel removes them.
            double tickSpacing = (maxValue - minValue) / Math.max((double)1.0, render() ? (labels.length) :
                                                                  (labels.length - 1));
            for (int i = 0; i < labels.length; ++i) {
                double labelPos = minValue + tickSpacing * i;
                addLabel(labelPos, labels[i]);
            }
        }
    }

    public void setScale(double minValue, double maxValue, double[] labels, String labelFormat)
    {
        // If the minValue == maxValue, the scale will become undefined.
        if (minValue == maxValue) return;

        this.minValue = minValue;
        this.maxValue = maxValue;

        // create the labels
        this.labels.clear();
        if (labels != null)
        {
            // Default label format template
            if (MathUtil.isEmpty(labelFormat)) labelFormat = "{value}";

            double tickSpacing = (maxValue - minValue) / Math.max((double)1.0, render() ? (labels.length) :
                                                                  (labels.length - 1));
            for (int i = 0; i < labels.length; ++i) {
                // -1.7E308 adds a "-" tick, -1.6E308 adds a ":" tick and 1.7E308 leaves the position
                // empty
                if (labels[i] == -1.7E308)
                    addLabel(minValue + tickSpacing * i, "-");

                else if (labels[i] == -1.6E308)
                    addLabel(minValue + tickSpacing * i, ":");

                else if (labels[i] != 1.7E308) {
                    // The stored text is already formatted and is run through formatLabel again
                    // when drawn.
                    double labelPos = minValue + tickSpacing * i;
                    String labelText = formatLabel(labelFormat, labels[i]);
                    // Formatted text starting with "-", such as -5, would be read as a "-" tick
                    // marker, so it is stored as "\-5". That draws an ordinary tick and shows
                    // "-5". A format that itself starts with "-" is left unescaped.
                    if ((labelText.length() > 0) && (labelText.charAt(0) == '-') && (labelFormat.charAt(0) != '-'))
                        labelText = "\\" + labelText;
                    addLabel(labelPos, labelText);
                }
            }
        }
    }

    public void setScale(double minValue, double maxValue, double[] labels)
    {
        setScale(minValue, maxValue, labels, null);
    }

    //
    // Alternative names for the setScale methods
    //
    public void setScale2(double minValue, double maxValue, String[] labels) {
        setScale(minValue, maxValue, labels);
    }

    public void setScale3(double minValue, double maxValue, double[] labels, String labelFormat) {
        setScale(minValue, maxValue, labels, labelFormat);
    }

    public void setScale3(double minValue, double maxValue, double[] labels) {
        setScale(minValue, maxValue, labels, null);
    }

    //
    // Called by the setScale methods; when true, the end of the scale gets no tick of its own.
    //
    boolean render() { return false; }

    //
    // method related to labels
    //
    public void addLabel(double value, String label)
    {
        // A null or empty label deletes any entry at that value instead of storing it.
        if (MathUtil.isEmpty(label))
            labels.remove(new Double(value));
        else
            labels.put(new Double(value), label);
    }

    /**
     * The lookup uses exact Double equality, so the value must match the stored key exactly.
     */
    public String getLabel(double value) { return (String)labels.get(new Double(value)); }

    public double[] getTicks()
    {
        // Ticks come out in ascending order because the map is sorted by key.
        double[] ret = new double[labels.size()];
        int j = 0;
        for(Iterator i = labels.keySet().iterator(); i.hasNext(); )
            ret[j++] = ((Double)i.next()).doubleValue();
        return ret;
    }

    //
    // method related to label styles and positions
    //
    public TextBox setLabelStyle(String font, double fontSize, int fontColor, double fontAngle)
    {
        labelStyle.fontName = font;
        // A negative font size keeps the current size, which is why the shorter overloads pass -1.
        if (fontSize >= 0) labelStyle.fontSize = fontSize;
        labelStyle.fontColor = fontColor;
        labelStyle.fontAngle = fontAngle;
        return labelStyle;
    }

    public TextBox setLabelStyle(String font, double fontSize, int fontColor)
    {
        return setLabelStyle(font, fontSize, fontColor, 0);
    }

    public TextBox setLabelStyle(String font, double fontSize)
    {
        return setLabelStyle(font, fontSize, Chart.TextColor, 0);
    }

    public TextBox setLabelStyle(String font)
    {
        return setLabelStyle(font, -1, Chart.TextColor, 0);
    }

    public TextBox setLabelStyle()
    {
        return setLabelStyle("bold", -1, Chart.TextColor, 0);
    }

    public void setLabelPos(boolean horizontal, int policy)
    {
        this.labelPosEnabled = horizontal;
        this.labelPos = policy;
    }

    public void setLabelPos(boolean horizontal)
    {
        setLabelPos(horizontal, 0);
    }

    public void setLabelFormat(String format)
    {
        // The format is kept as the style's text and is used by formatLabel for every "^" label,
        // falling back to "{value}" when empty.
        labelStyle.text = format;
    }

    //
    // methods related to tick sizes and positions
    //
    public void setTickLength(int majorTickLength, int minorTickLength, int microTickLength)
    {
        // tickLength is used for ordinary ticks, majorTickLength for "-" ticks and minorTickLength
        // for ":" ticks, as drawLabels selects them.
        tickLength = majorTickLength;
        this.majorTickLength = minorTickLength;
        this.minorTickLength = microTickLength;
    }

    public void setTickLength(int majorTickLength, int minorTickLength)
    {
        // The third length is half the second, rounded half up: setTickLength(-10, -5) gives -2,
        // because Math.round(-2.5) is -2.
        setTickLength(majorTickLength, minorTickLength, (int)Math.round(minorTickLength * 0.5));
    }

    public void setTickLength(int majorTickLength)
    {
        // Defaults follow a 1 : 0.6 : 0.3 ratio, so -10 gives -6 and -3.
        setTickLength(majorTickLength, (int)Math.round(majorTickLength * 0.6), (int)Math.round(majorTickLength *
                                                                                               0.3));
    }

    //
    // methods related to line widths
    //
    public void setLineWidth(int axisWidth, int majorTickWidth, int minorTickWidth, int microTickWidth)
    {
        // The widths map the same way as the lengths: tickWidth for ordinary ticks, majorTickWidth
        // for "-" ticks and minorTickWidth for ":" ticks.
        lineWidth = axisWidth;
        tickWidth = majorTickWidth;
        this.majorTickWidth = minorTickWidth;
        this.minorTickWidth = microTickWidth;
    }

    public void setLineWidth(int axisWidth, int majorTickWidth, int minorTickWidth)
    {
        setLineWidth(axisWidth, majorTickWidth, minorTickWidth, 1);
    }

    public void setLineWidth(int axisWidth, int majorTickWidth)
    {
        setLineWidth(axisWidth, majorTickWidth, 1, 1);
    }

    public void setLineWidth(int axisWidth)
    {
        setLineWidth(axisWidth, 1, 1, 1);
    }

    //
    // methods related to colors
    //
    public void setMeterColors(int axisColor, int labelColor, int tickColor)
    {
        meterColor = axisColor;
        // A value of -1 leaves the label or tick colors unchanged. One tick color is applied to
        // all three tick kinds, while the axis color is always replaced.
        if (labelColor != -1) labelStyle.fontColor = labelColor;
        if (tickColor != -1)
        {
            minorTickColor = tickColor;
            majorTickColor = tickColor;
            this.tickColor = tickColor;
        }
    }

    public void setMeterColors(int axisColor, int labelColor)
    {
        setMeterColors(axisColor, labelColor, -1);
    }

    public void setMeterColors(int axisColor)
    {
        setMeterColors(axisColor, -1, -1);
    }

    //
    // abstract method to convert scale to pixel coord
    //
    abstract double toCoor(double value);

    //
    // simple utility to convert scale to pixel coord as integers
    //
    public int getCoor(double value)
    {
        // toCoor is rounded half up to the nearest pixel.
        return (int)Math.round(toCoor(value));
    }

    //
    // create instance of relevant pointer class
    //
    abstract MeterPointer createPointer(double value, int fillColor, int edgeColor);

    //
    // private utility to format labels
    //
    private String formatLabel(String format, double value)
    {
        // Default label format template
        if (format.equals("^")) {
            // "^" stands for the label format set through setLabelFormat, or "{value}" when none
            // is set.
            format = labelStyle.text;
            if (MathUtil.isEmpty(format)) format = "{value}";
        }

        // Initialize the Label Format object
        TextTemplate f = new TextTemplate(format, 0);

        // Process the format tags
        String tag;
        // Each "value" tag is written with the tag's argument applied to the tick value; any
        // remaining tags are left to substitute.
        while (null != (tag = f.nextValueTag())) {
            if (tag.equals("value"))
                // value tag
                f.write(formatter.format(f.getTagArgument(), value));
        }

        // Substitute the tags
        return f.substitute(formatter);
    }

    //
    // Draw axis labels
    //
    private void drawLabels(DrawArea d)
    {
        double[] ticks = getTicks();
        for (int i = 0; i < ticks.length; ++i)
        {
            String label = getLabel(ticks[i]);
            if (!MathUtil.isEmpty(label))
            {
                char tickType = label.charAt(0);

                // A "~" label draws only its text with no tick. Any other first character draws a
                // tick in one of three styles chosen below.
                if (tickType != '~')
                {
                    int tickColor = 0;
                    int tickLen = 0;
                    int tickWidth = 0;
                    // The leading character is read before any stripping, so an escaped label such
                    // as "\-5" reaches the default case and draws an ordinary tick.
                    switch (tickType)
                    {
                        case '-':
                            // '-' tick
                            tickColor = majorTickColor;
                            tickLen = majorTickLength;
                            tickWidth = majorTickWidth;
                            break;
                        case ':':
                            // ':' tick
                            tickColor = minorTickColor;
                            tickLen = minorTickLength;
                            tickWidth = minorTickWidth;
                            break;
                        default:
                            // Others are assumed to be normal ticks
                            tickColor = this.tickColor;
                            tickLen = tickLength;
                            tickWidth = this.tickWidth;
                            break;
                    }

                    // Draw the tick
                    drawTick(d, ticks[i], tickLen, tickWidth, tickColor);
                }

                // If the tick symbol is '\', it should be escaped as '\\' or '\-'
                if (tickType == '\\' && label.length() >= 2)
                    tickType = label.charAt(1);

                // For '-', ':'  and '~', the symbol should be stripped off
                if (tickType == '-' || tickType == '~' || tickType == ':')
                    label = label.substring(1);

                // Create the label text box
                ChartObject tb = (ChartObject)labelStyle.clone();
                // After stripping, a "-" or ":" tick from setScale carries empty text, while "^"
                // is expanded to the label format with the tick value. The style is cloned so each
                // label gets its own text without changing labelStyle.
                tb.text = formatLabel(label, ticks[i]);

                // Draw the label
                drawLabel(d, tb, ticks[i]);
            }
        }
    }

    //
    // abstract methods to draw axis labels and line
    //
    abstract void drawAxisLine(DrawArea d, int axisColor, int lineWidth);

    abstract void drawTick(DrawArea d, double value, int tickLength, int tickWidth, int tickColor);

    abstract void drawLabel(DrawArea d, ChartObject label, double value);

    //
    // nothing to do in layoutPlotArea and layoutLegendItems
    //
    void layoutPlotArea() {}

    void layoutLegendItems() {}

    //
    // override drawPlotArea in BaseChart
    //
    void drawPlotArea()
    {
        // Layers drawn by the first call are painted before the axis line and labels, and those
        // drawn by the second call are painted after them.
        drawLayersUpTo(8191);
        drawAxisLine(drawArea, meterColor, lineWidth);
        drawLabels(drawArea);
        drawLayersUpTo(65534);
    }

    //
    // Meters have no image map
    //
    public String getHTMLImageMap(String fpath, String filename, String queryString, int id1, int id2)
    {
        // Callers receive null rather than an empty map string.
        return null;
    }
}
