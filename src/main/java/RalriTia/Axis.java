package RalriTia;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

//
// An Axis object represents an axis on a chart.
//
public class Axis {
    //
    // Auxiliary class encapsulating an axis label format
    // 
    private static class AxisFormat {
        boolean conditional;	// whether the format range is conditional
        String pattern;		// format for the range/label
        int start;		// start index of the range
        int step;

        // these members are for range matching only
        double threshold;	// the criterion value for the condition

        // constructor for range matching
        AxisFormat(String pattern, double threshold) {
            this.pattern = pattern;
            this.start = 0;
            this.step = 1;
            conditional = true;
            this.threshold = threshold;
        }

        // constructor for position based formats
        AxisFormat(String pattern, int start, int step, boolean conditional) {
            this.pattern = pattern;
            this.start = start;
            this.step = step;
            this.conditional = conditional;
            this.threshold = 1.7E308;
        }
    }
    //
    // Vector of axis label formats. If no formats are specified, the default
    // formatting is used.
    //
    private Vector formats = new Vector();
    private boolean multiFormat = false;

    // reference to base chart and the draw area
    private BaseChart chart;
    private DrawArea drawArea;
    private ValueFormatter2 renderer;

    // the positioning of the ticks
    private int axisLength;
    private int marginStart;
    private int marginEnd;
    private int indent;
    private double tickOffset;
    private double labelOffset;
    private boolean reversed;

    // boundaries for the axis scaling
    private ScaleRange bounds = new ScaleRange();
    private double userMin;
    private double userMax;
    private int scaleType;
    private boolean layoutDone;    // whether the ticks have been synchronized

    // sets the automatic scale parameters
    private AxisScale autoScaler = new AxisScale();
    private int tickDensity;
    private int tickSubDensity;

    // synchronization parameters
    private Axis syncSource;
    private double syncScale;
    private double syncOffset;
    private boolean syncing;

    // mapping from ticks (values) to labels
    private TreeMap labels = new TreeMap();

    // draws the axis and holds its styles
    private AxisDecorator axisDecorator = new AxisDecorator();


    //
    // Apply a user defined axis range. If the bounds are inverted, they are swapped
    // and the axis direction is reversed.
    //
    private void applyRange(double minLimit, double maxLimit) {
        // Only a complete, inverted pair is swapped. Each swap toggles reversed, so applying an
        // inverted range twice cancels the flip.
        if ((minLimit != 1.7E308) && (maxLimit != 1.7E308) && (minLimit > maxLimit)) {
            double drop = minLimit;
            minLimit = maxLimit;
            maxLimit = drop;

            reversed = !reversed;
        }

        userMin = minLimit;
        userMax = maxLimit;

        // A given bound gets 0.0, so the scaler adds no extension on that side. An open bound
        // passes 1.7E308 through. The third argument is always 1.7E308.
        autoScaler.setMargins((userMin == 1.7E308) ? 1.7E308 : 0.0, (userMax == 1.7E308) ? 1.7E308 : 0.0, 1.7E308);
    }

    //
    // Establishes a computed scale which will display all the given data values
    // within the range of the axis.
    //
    private void computeAutoScale(double minX, double maxX) {
        // apply user defined range if given
        if (userMax != 1.7E308)
            maxX = userMax;
        if (userMin != 1.7E308)
            minX = userMin;

        // if the range is invalid, bail out
        if ((minX > maxX) || (maxX == 1.7E308) || (minX == 1.7E308))
            return;

        // if no scale type specified, use date scale for date values and linear scale otherwise
        if (autoScaler.getScaleType() == 0)
            autoScaler.setScaleType(ImageMapUtils.isDateInRange(minX) && ImageMapUtils.isDateInRange(maxX) ? 2 : 1);

        // establish the tick density
        int d = tickDensity > 0 ? tickDensity : axisDecorator.labelSpacing();
        // d1 is the number of major ticks that fit in the usable pixel length, with at least 1.
        // For example, a usable length of 300 with density 50 gives 6.
        int d1 = Math.max(1, (axisLength - marginStart - marginEnd) / d);
        int d2 = tickSubDensity > 0 ? tickSubDensity : 1;
        // Without a minor density, d2 is 1, meaning no subdivision. Otherwise it is the usable
        // length divided by d1, then by the minor spacing. For example, (300/6)/10 gives 5.
        d2 = tickSubDensity > 0 ? Math.max(1, (axisLength - marginStart - marginEnd) / d1 / d2) : 1;

        // compute the axis range
        AxisScale.Range range = autoScaler.computeRange(minX, maxX, d1, d2);
        double minXNew = range.min;
        double maxXNew = range.max;

        // update the axis range
        switch (autoScaler.getScaleType()) {
            case 2 : bounds.setLinearRange(minXNew, maxXNew); scaleType = 5; break;
            case 3 : bounds.setLogRange(minXNew, maxXNew); scaleType = 4; break;
            case 1 : bounds.setLinearRange(minXNew, maxXNew); scaleType = 3; break;
        }

        // add the ticks
        addTicks(autoScaler.getMajorTicks(), autoScaler.getMinorTicks());
    }


    //
    // Helper method to add the major and minor ticks of a computed scale to the axis
    //
    private void addTicks(double[] major, double[] minor) {
        // add the ticks
        for (int i = 0; i < major.length; ++i)
            addTickAt(major[i], major[i], 8);
        for (int i = 0; i < minor.length; ++i)
            addTickAt(minor[i], minor[i], 13);
    }


    //
    // Creates an Axis object
    //
    Axis(BaseChart c, DrawArea d, ValueFormatter2 f) {
        chart = c;
        drawArea = d;
        renderer = f;

        // various flags
        scaleType = 0;
        layoutDone = false;

        // synchronization parameters
        syncSource = null;
        syncScale = 0.0;
        syncOffset = 0.0;
        syncing = false;

        userMax = 1.7E308;
        userMin = 1.7E308;
        reversed = false;

        tickDensity = -1;
        tickSubDensity = -1;

        // the axis starts off as 100 pixels long
        axisLength = 100;
        marginEnd = 0;
        marginStart = 0;

        indent = -1;
    }

    //
    // Set the axis label style. 
    // fontName - the font name
    // fontSize - font size in points
    // fontColor - font color
    // fontAngle - text angle
    // return the TextBox object controlling the label style
    //
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor, double fontAngle) {
        return axisDecorator.configureLabel(fontName, fontSize, fontColor, fontAngle);
    }
    //
    // Set the axis label style. 
    // fontName - the font name
    // fontSize - font size in points
    // fontColor - font color
    // return the TextBox object controlling the label style
    //
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor) {
        return setLabelStyle(fontName, fontSize, fontColor, 0);
    }
    //
    // Set the axis label style. 
    // fontName - the font name
    // fontSize - font size in points
    // return the TextBox object controlling the label style
    //
    public TextBox setLabelStyle(String fontName, double fontSize) {
        return setLabelStyle(fontName, fontSize, 0xffff0002, 0);
    }
    //
    // Set the axis label style. 
    // fontName - the font name
    // return the TextBox object controlling the label style
    //
    public TextBox setLabelStyle(String fontName) {
        return setLabelStyle(fontName, 8, 0xffff0002, 0);
    }
    //
    // Set the axis label style. 
    // return the TextBox object controlling the label style
    //
    public TextBox setLabelStyle() {
        return setLabelStyle(null, 8, 0xffff0002, 0);
    }

    //
    // Set the axis label format.
    // format - the format string.
    //
    public void setLabelFormat(String format) {
        // keep the formats added by setMultiFormat or setFormatCondition
        if (!multiFormat)
            formats.clear();

        formats.addElement(new AxisFormat(format, 0, 1, false));
    }

    //
    // Get the first axis label format.
    //
    String getFirstFormat() {
        if (formats.size() > 0)
            return ((AxisFormat)formats.firstElement()).pattern;
        else
            return null;
    }

    //
    // Adds two axis label format ranges.
    // start - the start position of the first range specified as a tick index.
    // startFormat - the format for the first range
    // end - the start position of the second range specified as a tick index
    // endFormat - the format for the second range
    // step - the frequency of the ticks that match the ranges
    // conditional - whether the format ranges are conditional
    //
    public void setMultiFormat(int start, String startFormat, int end, String endFormat
        , int step, boolean conditional) {
        setMultiFormat(start, startFormat, step, conditional);
        setMultiFormat(end, endFormat, step, conditional);
    }
    //
    // Adds two axis label format ranges.
    // start - the start position of the first range specified as a tick index.
    // startFormat - the format for the first range
    // end - the start position of the second range specified as a tick index
    // endFormat - the format for the second range
    // step - the frequency of the ticks that match the ranges
    //
    public void setMultiFormat(int start, String startFormat, int end, String endFormat
        , int step) {
        setMultiFormat(start, startFormat, end, endFormat, step, true);
    }
    //
    // Adds two axis label format ranges.
    // start - the start position of the first range specified as a tick index.
    // startFormat - the format for the first range
    // end - the start position of the second range specified as a tick index
    // endFormat - the format for the second range
    //
    public void setMultiFormat(int start, String startFormat, int end, String endFormat) {
        setMultiFormat(start, startFormat, end, endFormat, 1, true);
    }
    //
    // Adds an axis label format range.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    // step - the frequency of the ticks that match the range (at least 1).
    // conditional - whether the format range is conditional
    //
    public void setMultiFormat(int start, String format, int step, boolean conditional) {
        multiFormat = true;
        // A step below 1 is forced to 1.
        formats.addElement(new AxisFormat(format, start, (step > 0) ? step
            : 1, conditional));
    }
    //
    // Adds an axis label format range.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    // step - the frequency of the ticks that match the range.
    //
    public void setMultiFormat(int start, String format, int step) {
        setMultiFormat(start, format, step, true);
    }
    //
    // Adds an axis label format range.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    //
    public void setMultiFormat(int start, String format) {
        setMultiFormat(start, format, 1, true);
    }
    //
    // Same as setMultiFormat.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    // step - the frequency of the ticks that match the range.
    // conditional - whether the format range is conditional
    //
    public void setMultiFormat2(int start, String format, int step, boolean conditional) {
        setMultiFormat(start, format, step, conditional);
    }
    //
    // Same as setMultiFormat.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    // step - the frequency of the ticks that match the range.
    //
    public void setMultiFormat2(int start, String format, int step) {
        setMultiFormat(start, format, step, true);
    }
    //
    // Same as setMultiFormat.
    // start - the start position specified as a tick index.
    // format - the format for the format range
    //
    public void setMultiFormat2(int start, String format) {
        setMultiFormat(start, format, 1, true);
    }
    //
    // Adds a condition that controls whether the following format ranges apply.
    // condition - the condition ("align", "else", "true", "false" or a comparison operator).
    // trigger - the value the condition is tested against.
    //
    public void setFormatCondition(String condition, double trigger) {
        multiFormat = true;
        // Conditions that are empty or have a 1.7E308 trigger are ignored, but multiFormat is
        // still turned on.
        if (!MathUtil.isEmpty(condition) && (trigger != 1.7E308))
            formats.add(new AxisFormat(condition.trim(), trigger));
    }
    //
    // Adds a condition that controls whether the following format ranges apply.
    // condition - the condition.
    //
    public void setFormatCondition(String condition) {
        setFormatCondition(condition, 0);
    }

    //
    // Set the gap between the axis label and the axis.
    // labelGap - gap in pixels
    //
    public void setLabelGap(int labelGap) {
        axisDecorator.setTickOffset(labelGap);
    }

    //
    // Sets the axis title.
    // title - the title text. 
    // fontName - the font name
    // fontSize - font size in points
    // fontColor - font color
    // return the TextBox object controlling the title style
    //
    public TextBox setTitle(String title, String fontName, double fontSize, int fontColor) {
        return axisDecorator.configureTitle(title, fontName, fontSize, fontColor);
    }
    //
    // Sets the axis title.
    // title - the title text. 
    // fontName - the font name
    // fontSize - font size in points
    // return the TextBox object controlling the title style
    //
    public TextBox setTitle(String title, String fontName, double fontSize) {
        return setTitle(title, fontName, fontSize, 0xffff0002);
    }
    //
    // Sets the axis title.
    // title - the title text. 
    // fontName - the font name
    // return the TextBox object controlling the title style
    //
    public TextBox setTitle(String title, String fontName) {
        return setTitle(title, fontName, 8, 0xffff0002);
    }
    //
    // Sets the axis title.
    // title - the title text. 
    // return the TextBox object controlling the title style
    //
    public TextBox setTitle(String title) {
        return setTitle(title, null, 8, 0xffff0002);
    }

    //
    // Set the axis title position.
    // alignment - the alignment of the axis title.
    // offset - position of the axis title relative to the axis.
    //
    public void setTitlePos(int alignment, int offset) {
        axisDecorator.setTitleAlign(alignment, offset);
    }
    //
    // Set the axis title position.
    // alignment - the alignment of the axis title.
    //
    public void setTitlePos(int alignment) {
        setTitlePos(alignment, 3);
    }

    //
    // Set the colors to be used when drawing the axis.
    // axisColor - color of the axis.
    // labelColor - color of the axis label
    // tickColor - color of the ticks.
    // gridColor - color of the grid lines.
    //
    public void setColors(int axisColor, int labelColor, int tickColor, int gridColor) {
        axisDecorator.setColors(axisColor, labelColor, tickColor, gridColor);
    }
    //
    // Set the colors to be used when drawing the axis.
    // axisColor - color of the axis.
    // labelColor - color of the axis label
    // tickColor - color of the ticks.
    //
    public void setColors(int axisColor, int labelColor, int tickColor) {
        setColors(axisColor, labelColor, tickColor, 0xffffffff);
    }
    //
    // Set the colors to be used when drawing the axis.
    // axisColor - color of the axis.
    // labelColor - color of the axis label
    //
    public void setColors(int axisColor, int labelColor) {
        setColors(axisColor, labelColor, 0xffffffff, 0xffffffff);
    }
    //
    // Set the colors to be used when drawing the axis.
    // axisColor - color of the axis.
    //
    public void setColors(int axisColor) {
        setColors(axisColor, 0xffff0002, 0xffffffff, 0xffffffff);
    }

    //
    // Sets the length of the ticks.
    // tickLength - the tick length.
    //
    public void setTickLength(int tickLength) {
        axisDecorator.setOuterTickLength(tickLength);
    }
    //
    // Sets the length of the major and minor ticks.
    // majorTickLen - the length of the major ticks.
    // minorTickLen - the length of the minor ticks.
    //
    public void setTickLength(int majorTickLen, int minorTickLen) {
        axisDecorator.setTickLengths(majorTickLen, minorTickLen);
    }
    //
    // Sets the length of the major and minor ticks.
    // majorTickLen - the length of the major ticks.
    // minorTickLen - the length of the minor ticks.
    //
    public void setTickLength2(int majorTickLen, int minorTickLen) {
        setTickLength(majorTickLen, minorTickLen);
    }
    //
    // Sets the tick width.
    // majorTickWidth - Major tick width
    // minorTickWidth - Minor tick width
    //
    public void setTickWidth(int majorTickWidth, int minorTickWidth) {
        axisDecorator.setTickWidths(majorTickWidth, minorTickWidth);
    }
    //
    // Sets the tick width.
    // tickWidth - tick width
    //
    public void setTickWidth(int tickWidth) {
        setTickWidth(tickWidth, -1);
    }
    //
    // Sets the color of the tick.
    // majorTickColor - Major tick color
    // minorTickColor - Minor tick color
    //
    public void setTickColor(int majorTickColor, int minorTickColor) {
        axisDecorator.setTickColors(majorTickColor, minorTickColor);
    }
    //
    // Sets the color of the tick.
    // tickColor - tick color
    //
    public void setTickColor(int tickColor) {
        setTickColor(tickColor, -1);
    }

    //
    // Set the width of the line representing the axis body
    // width - axis width in pixels
    //
    public void setWidth(int width) {
        axisDecorator.setLineWidth(width);
    }

    //
    // Set the length of the axis.
    // length - Axis length in pixels
    //
    public void setLength(int length) {
        axisLength = length;
    }

    //
    // Set the location of the axis.
    // x - x coordinate origin (in pixels)
    // y - y coordinate origin(in pixels)
    // alignment - the alignment of the axis.
    //
    public void setPos(int x, int y, int alignment) {
        axisDecorator.setOrigin(x, y);
        axisDecorator.setEdge(alignment);
    }
    //
    // Set the location of the axis.
    // x - x coordinate origin (in pixels)
    // y - y coordinate origin(in pixels)
    //
    public void setPos(int x, int y) {
        setPos(x, y, 5);
    }

    //
    // Set the alignment for the axis labels.
    //
    void setLabelAlign(int alignment, int axisAlignment) {
        axisDecorator.shiftOrigin(alignment, axisAlignment);
    }

    //
    // Set the layout of the axis labels.
    //
    void setLabelLayout(int labelLayout) {
        axisDecorator.setEdge(labelLayout);
    }

    //
    // Get the label alignment.
    //
    int getLabelAlign() {
        return axisDecorator.getEdge();
    }

    //
    // Whether the label alignment is Left (4) or Right (6).
    //
    boolean isHorizontal() {
        int alignment = getLabelAlign();
        return (alignment == 4) || (alignment == 6);
    }


    //
    // Set the alignment of the tick label.
    //
    void setTickLabelAlign(int alignment, int axisAlignment) {
        axisDecorator.setBounds(alignment, axisAlignment);
    }

    //
    // Set the angle of the axis label.
    //
    public void setAngle(double angle) {
        axisDecorator.setAngle(angle);
    }

    //
    // Set the end margin and optional start margin for the axis.
    // endMargin - distance between the end of the axis and the end of the plot area (in pixels).
    // startMargin - distance between the start of the axis and the start of the plot area (in pixels).
    //
    public void setMargin(int endMargin, int startMargin) {
        marginEnd = endMargin;
        marginStart = startMargin;
    }
    //
    // Set the end margin for the axis.
    // endMargin - distance between the end of the axis and the end of the plot area (in pixels).
    //
    public void setMargin(int endMargin) {
        setMargin(endMargin, 0);
    }
    //
    // Same as setMargin.
    // endMargin - distance between the end of the axis and the end of the plot area (in pixels).
    //
    public void setTopMargin(int endMargin) {
        setMargin(endMargin);
    }

    //
    // Set whether the ticks are indented.
    // indent - True to indent the ticks. False not to indent the ticks
    //
    public void setIndent(boolean indent) {
        this.indent = (indent) ? 1 : 0;
    }

    //
    // Get the indent parameter (-1 if not set, 1 for indented, 0 for not indented).
    //
    int getIndent() {
        return indent;
    }

    //
    // Sets the offset of the ticks.
    // tickOffset - the tick offset in axis values.
    //
    public void setTickOffset(double tickOffset) {
        this.tickOffset = tickOffset;
    }

    //
    // Get the actual tick offset, which may be related to a synchronized axis.
    //
    double getTickOffset() {
        // The syncing flag breaks cycles between axes that are synced to each other. A re-entrant
        // call returns 0 instead of recursing forever. The same guard protects the other
        // sync-forwarding getters.
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            // Offsets are in axis units, so only syncScale is applied here; syncOffset shifts
            // values, not distances.
            double ret = syncSource.getTickOffset() * syncScale;
            syncing = false;
            return ret;
        } else
            return tickOffset;
    }

    //
    // Sets the offset of the tick labels.
    // labelOffset - the label offset in axis values.
    //
    public void setLabelOffset(double labelOffset) {
        this.labelOffset = labelOffset;
    }

    //
    // Get the actual label offset, which may be related to a synchronized axis.
    //
    double getLabelOffset() {
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            double ret = syncSource.getLabelOffset() * syncScale;
            syncing = false;
            return ret;
        } else
            return labelOffset;
    }

    //
    // Sets the axis to automatic scaling. In this mode, RalriTia will decide
    // the upper and lower bounds for the axis using the data range.
    // topExtension - the extension above the maximum data point.
    // bottomExtension - the extension below the minimum data point.
    // zeroAffinity - the tendency of the scale to snap to zero.
    //
    public void setAutoScale(double topExtension, double bottomExtension, double zeroAffinity) {
        autoScaler.setMargins(topExtension, bottomExtension, zeroAffinity);
        scaleType = 1;
    }
    //
    // Sets the axis to automatic scaling.
    // topExtension - the extension above the maximum data point.
    // bottomExtension - the extension below the minimum data point.
    //
    public void setAutoScale(double topExtension, double bottomExtension) {
        setAutoScale(topExtension, bottomExtension, 0.8);
    }
    //
    // Sets the axis to automatic scaling.
    // topExtension - the extension above the maximum data point.
    //
    public void setAutoScale(double topExtension) {
        setAutoScale(topExtension, 0.1, 0.8);
    }
    //
    // Sets the axis to automatic scaling.
    //
    public void setAutoScale() {
        setAutoScale(0.1, 0.1, 0.8);
    }

    //
    // Sets whether the axis bounds should be rounded.
    // extendMin - whether to round the lower bound
    // extendMax - whether to round the upper bound
    //
    public void setRounding(boolean extendMin, boolean extendMax) {
        autoScaler.setRounding(extendMin, extendMax);
    }

    //
    // Sets the automatic scaling parameters.
    // topExtension - the extension above the maximum data point.
    // bottomExtension - the extension below the minimum data point.
    // zeroAffinity - the tendency of the scale to snap to zero.
    //
    void setScaleParams(double topExtension, double bottomExtension, double zeroAffinity) {
        autoScaler.setDefaultMargins(topExtension, bottomExtension, zeroAffinity);
    }

    //
    // Set whether the labels of the axis should be displayed.
    //
    void setLabelVisible(boolean visible) {
        axisDecorator.setVisible(visible);
    }

    //
    // Determines whether the axis has any labels or not.
    //
    boolean hasLabels() {
        return axisDecorator.isDrawable() || (labels.size() > 0);
    }

    //
    // Sets the density of the ticks.
    // majorTickDensity - the spacing between major ticks in pixels.
    // minorTickDensity - the spacing between minor ticks in pixels.
    //
    public void setTickDensity(int majorTickDensity, int minorTickDensity) {
        tickDensity = majorTickDensity;
        tickSubDensity = minorTickDensity;
    }
    //
    // Sets the density of the ticks.
    // majorTickDensity - the spacing between major ticks in pixels.
    //
    public void setTickDensity(int majorTickDensity) {
        setTickDensity(majorTickDensity, -1);
    }

    //
    // Sets a lower limit to the automatically chosen major tick interval.
    // interval - the minimum tick interval
    //
    public void setMinTickInc(double interval) {
        autoScaler.setMinInterval(interval);
    }

    //
    // Set whether the axis direction is reversed.
    //
    public void setReverse(boolean reversed) {
        this.reversed = reversed;
    }
    //
    // Reverses the axis direction.
    //
    public void setReverse() {
        setReverse(true);
    }

    //
    // Whether the minimum value of the axis is greater than the maximum value.
    //
    boolean isInvertedRange() {
        return getMinValue() > getMaxValue();
    }

    //
    // Set the frequency of the axis labels. Labels not on the step are turned into
    // minor ticks or hidden.
    // majorTickStep - the frequency of the labels.
    // minorTickStep - the frequency of the minor ticks among the other labels. Use 0 for no minor ticks.
    // labelStep - the offset of the first label.
    // majorTickOffset - the offset of the first minor tick.
    //
    public void setLabelStep(int majorTickStep, int minorTickStep, int labelStep, int majorTickOffset) {
        // -2147483647 marks an omitted offset, which then defaults to labelStep.
        if (majorTickOffset == -2147483647)
            majorTickOffset = labelStep;

        majorTickStep = Math.max(1, majorTickStep);
        labelStep = MathUtil.intMod(labelStep, majorTickStep);

        if (minorTickStep > 0) {
            if (majorTickOffset < 0)
                majorTickOffset = labelStep;

            // The offset is reduced modulo minorTickStep, so it stays within one minor cycle.
            majorTickOffset %= minorTickStep;
        }

        int labelPos = -1;
        // labelPos counts labels in ascending key order, not by value. The labels that fall on the
        // step keep their existing flags.
        for (Map.Entry e : (Set<Map.Entry>) labels.entrySet()) {
            ++labelPos;

            // labels on the step are kept as they are
            if ((labelPos - labelStep) % majorTickStep == 0)
                continue;
            int tickType;

            // Off-step labels that land on the minor cycle become flag 5, and all the others
            // become flag 6.
            if ((minorTickStep > 0) && ((labelPos - majorTickOffset) % minorTickStep
                == 0))
                tickType = 5;
            else
                tickType = 6;

            ((LabelFormat)e.getValue()).addFlags(tickType);
        }
    }
    //
    // Set the frequency of the axis labels.
    // majorTickStep - the frequency of the labels.
    // minorTickStep - the frequency of the minor ticks among the other labels. Use 0 for no minor ticks.
    // labelStep - the offset of the first label.
    //
    public void setLabelStep(int majorTickStep, int minorTickStep, int labelStep) {
        setLabelStep(majorTickStep, minorTickStep, labelStep, -2147483647);
    }
    //
    // Set the frequency of the axis labels.
    // majorTickStep - the frequency of the labels.
    // minorTickStep - the frequency of the minor ticks among the other labels. Use 0 for no minor ticks.
    //
    public void setLabelStep(int majorTickStep, int minorTickStep) {
        setLabelStep(majorTickStep, minorTickStep, 0, -2147483647);
    }
    //
    // Set the frequency of the axis labels.
    // majorTickStep - the frequency of the labels.
    //
    public void setLabelStep(int majorTickStep) {
        setLabelStep(majorTickStep, 0, 0, -2147483647);
    }

    //
    // Sets the axis to a text axis and specifies the labels for the ticks.
    // labels - the labels for the ticks.
    // return the TextBox object controlling the label style
    //
    public TextBox setLabels(String[] labels) {
        labels = chart.filterData(labels);

        if ((labels != null) && (labels.length > 0)) {
            // Text labels sit at the integer positions 0 to n-1. An empty entry removes its tick
            // instead of adding one.
            setScaleRange(0, labels.length - 1);

            for (int i = 0; i < labels.length; ++i)
                putLabelText(i, labels[i]);
        }

        return axisDecorator.getLabelBox();
    }

    //
    // Sets the labels for the ticks from numeric values.
    // labels - the values for the ticks.
    // format - the format used for the values.
    // return the TextBox object controlling the label style
    //
    public TextBox setLabels(double[] labels, String format) {
        labels = chart.filterData(labels);

        if ((labels != null) && (labels.length > 0)) {
            setScaleRange(0, labels.length - 1);

            for (int i = 0; i < labels.length; ++i) {
                // addTickAt returns null when the value is 1.7E308. Those positions get no tick
                // and no formatted text.
                LabelFormat label = addTickAt(i, labels[i], 0);
                if ((label != null) && !MathUtil.isEmpty(format))
                    label.parseText(formatValue(labels[i], format));
            }
        }

        return axisDecorator.getLabelBox();
    }
    //
    // Sets the labels for the ticks from numeric values.
    // labels - the values for the ticks.
    // return the TextBox object controlling the label style
    //
    public TextBox setLabels(double[] labels) {
        return setLabels(labels, null);
    }
    //
    // Same as setLabels.
    // labels - the values for the ticks.
    // format - the format used for the values.
    // return the TextBox object controlling the label style
    //
    public TextBox setLabels2(double[] labels, String format) {
        return setLabels(labels, format);
    }
    //
    // Same as setLabels.
    // labels - the values for the ticks.
    // return the TextBox object controlling the label style
    //
    public TextBox setLabels2(double[] labels) {
        return setLabels(labels);
    }
    //
    // Sets the labels for the ticks from dates.
    // labels - the dates for the ticks.
    // format - the format used for the dates.
    //
    public void setLabels(Date[] labels, String format) {
        setLabels(Chart.CTime(labels), format);
    }
    //
    // Sets the labels for the ticks from dates.
    // labels - the dates for the ticks.
    //
    public void setLabels(Date[] labels) {
        setLabels(labels, null);
    }
    //
    // Same as setLabels.
    // labels - the dates for the ticks.
    // format - the format used for the dates.
    //
    public void setLabels2(Date[] labels, String format) {
        setLabels(labels, format);
    }
    //
    // Same as setLabels.
    // labels - the dates for the ticks.
    //
    public void setLabels2(Date[] labels) {
        setLabels(labels);
    }

    //
    // Sets the range of the axis.
    // min - the minimum value of the axis
    // max - the maximum value of the axis
    //
    void setScaleRange(double min, double max) {
        bounds.setLinearRange(min, max);
        scaleType = 2;
    }

    //
    // Sets the axis to an automatic linear axis.
    // labelFormat - the default format for the ticks.
    //
    public void setLinearScale(String labelFormat) {
        autoScaler.setScaleType(1);
        if (!MathUtil.isEmpty(labelFormat))
            setLabelFormat(labelFormat);
    }
    //
    // Sets the axis to an automatic linear axis.
    //
    public void setLinearScale() {
        setLinearScale(null);
    }
    //
    // Same as setLinearScale.
    // labelFormat - the default format for the ticks.
    //
    public void setLinearScale3(String labelFormat) {
        setLinearScale(labelFormat);
    }
    //
    // Same as setLinearScale.
    //
    public void setLinearScale3() {
        setLinearScale();
    }

    //
    // Sets the axis to a linear axis with evenly spaced text labels.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setLinearScale(double minValue, double maxValue, String[] tickPos) {
        bounds.setLinearRange(minValue, maxValue);
        scaleType = 3;
        clearLabels();

        if (tickPos != null) {
            // Labels are spaced evenly over the range. Math.max avoids dividing by zero when there
            // is one label. For example, min 0, max 10 and 3 labels give an interval of 5.
            double interval = (maxValue - minValue) / Math.max(1, tickPos.length - 1);
            for (int i = 0; i < tickPos.length; ++i)
                putLabelText(minValue + i * interval, tickPos[i]);
        }
    }
    //
    // Same as setLinearScale.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setLinearScale2(double minValue, double maxValue, String[] tickPos) {
        setLinearScale(minValue, maxValue, tickPos);
    }

    //
    // Sets the axis to a fixed linear axis. If a bound is NoValue or majorInterval is 0,
    // the axis falls back to automatic scaling.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    // minorInterval - interval for the minor ticks.
    //
    public void setLinearScale(double minValue, double maxValue, double majorInterval, double minorInterval) {
        // A complete range with a non-zero interval fixes the scale. Anything else falls back to
        // auto scaling, where the given bounds are kept exact and the missing side is extended.
        if ((minValue != 1.7E308) && (maxValue != 1.7E308) && (majorInterval != 0)) {
            bounds.setLinearRange(minValue, maxValue);
            scaleType = 3;
            if (majorInterval != 1.7E308) {
                TickGenerator t = new ScaleMath();
                if (t.generateTicks(minValue, maxValue, minValue, majorInterval, minorInterval))
                    addTicks(t.getMajorTicks(), t.getMinorTicks());
            }
        } else {
            // Fall back to auto-scale
            applyRange(minValue, maxValue);
            scaleType = 1;
            autoScaler.setScaleType(1);
            if ((minValue != 1.7E308) && (maxValue != 1.7E308))
                // exact axis
                autoScaler.setMargins(0.0, 0.0, 0.0);
            else if (minValue != 1.7E308)
                autoScaler.setMargins(0.0, 1.7E308, (minValue >= 0.0) ? 0.0 : 1.7E308);
            else if (maxValue != 1.7E308)
                autoScaler.setMargins(1.7E308, 0.0, (maxValue <= 0.0) ? 0.0 : 1.7E308);
        }
    }
    //
    // Sets the axis to a fixed linear axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    //
    public void setLinearScale(double minValue, double maxValue, double majorInterval) {
        setLinearScale(minValue, maxValue, majorInterval, 0);
    }
    //
    // Sets the axis to a fixed linear axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    //
    public void setLinearScale(double minValue, double maxValue) {
        setLinearScale(minValue, maxValue, 0, 0);
    }

    //
    // Sets the axis to an automatic logarithmic axis.
    // labelFormat - the default format for the ticks.
    //
    public void setLogScale(String labelFormat) {
        autoScaler.setScaleType(3);
        if (!MathUtil.isEmpty(labelFormat))
            setLabelFormat(labelFormat);
    }
    //
    // Sets the axis to an automatic logarithmic axis.
    //
    public void setLogScale() {
        setLogScale(null);
    }
    //
    // Same as setLogScale.
    // labelFormat - the default format for the ticks.
    //
    public void setLogScale3(String labelFormat) {
        setLogScale(labelFormat);
    }
    //
    // Same as setLogScale.
    //
    public void setLogScale3() {
        setLogScale();
    }

    //
    // Sets the axis to a logarithmic axis with evenly spaced text labels.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly in log scale from minValue to maxValue.
    //
    public void setLogScale(double minValue, double maxValue, String[] tickPos) {
        // A product of zero or less means a bound is zero or the signs differ, and no log scale
        // exists for those.
        if (minValue * maxValue <= 0)
            // the bounds must have the same sign and be non-zero
            return;

        bounds.setLogRange(minValue, maxValue);
        scaleType = 4;
        clearLabels();

        if (tickPos != null) {
            // logRatio is the log step between neighbouring labels. For example, from 1 to 1000
            // with 4 labels, the positions are 1, 10, 100 and 1000.
            double logRatio = Math.log(maxValue / minValue) / Math.max(1, tickPos.length
                - 1);
            for (int i = 0; i < tickPos.length; ++i)
                putLabelText(minValue * Math.exp(logRatio * i), tickPos[i]);
        }
    }
    //
    // Same as setLogScale.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly in log scale from minValue to maxValue.
    //
    public void setLogScale2(double minValue, double maxValue, String[] tickPos) {
        setLogScale(minValue, maxValue, tickPos);
    }

    //
    // Sets the axis to a fixed logarithmic axis. If a bound is NoValue or majorInterval
    // is 0, the axis falls back to automatic scaling.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - the multiplier between major ticks.
    // minorInterval - the multiplier between minor ticks.
    //
    public void setLogScale(double minValue, double maxValue, double majorInterval, double minorInterval) {
        if ((minValue != 1.7E308) && (maxValue != 1.7E308) && (majorInterval != 0)) {
            if (minValue * maxValue <= 0)
                // the bounds must have the same sign and be non-zero
                return;

            bounds.setLogRange(minValue, maxValue);
            scaleType = 4;

            if ((majorInterval > 0) && (majorInterval != 1.7E308)) {
                // detect negative axis
                boolean axisIsNegative = (minValue < 0) && (maxValue < 0);
                // Negative log axes are handled as their positive mirror, and the sign is restored
                // on the ticks after computing.
                if (axisIsNegative) {
                    minValue = -minValue;
                    maxValue = -maxValue;
                }

                // convert log axis to a linear problem
                if (minorInterval <= 0)
                    minorInterval = 0;
                else if (minorInterval != 1.6E308)
                    minorInterval = Math.log(minorInterval) * LogConstants.INV_LN10;

                if (majorInterval != 1.6E308)
                    majorInterval = Math.log(majorInterval) * LogConstants.INV_LN10;

                // Sign flipping applies only to the 1.6E308 marker, not to real intervals.
                if (minValue > maxValue) {
                    if (majorInterval == 1.6E308)
                        majorInterval = -majorInterval;

                    if (minorInterval == 1.6E308)
                        minorInterval = -minorInterval;
                }

                // work out the ticks in linear space
                TickGenerator t = new LogSolver();
                if (t.generateTicks(Math.log(minValue) * LogConstants.INV_LN10, Math.log(maxValue) * LogConstants.INV_LN10, Math.log(minValue) * LogConstants.INV_LN10
                    , majorInterval, minorInterval)) {
                    // convert the solution in linear space to log space
                    double[] majorTicks = t.getMajorTicks();
                    double[] minorTicks = t.getMinorTicks();

                    // Ticks are brought back from log10 space by powers of ten, assuming LogConstants.INV_LN10
                    // converts natural logs to base 10.
                    for (int i = 0; i < majorTicks.length; ++i)
                        majorTicks[i] = Math.pow(10, majorTicks[i]);

                    for (int i = 0; i < minorTicks.length; ++i)
                        minorTicks[i] = Math.pow(10, minorTicks[i]);

                    // restore the ticks to negative direction if axis was negative
                    if (axisIsNegative) {
                        for (int i = 0; i < majorTicks.length; ++i)
                            majorTicks[i] = -majorTicks[i];

                        for (int i = 0; i < minorTicks.length; ++i)
                            minorTicks[i] = -minorTicks[i];
                    }

                    // add the ticks
                    addTicks(majorTicks, minorTicks);
                }
            }
        } else {
            // Fall back to auto-scale
            applyRange(minValue, maxValue);
            scaleType = 1;
            autoScaler.setScaleType(3);
            autoScaler.setMargins((minValue == 1.7E308) ? 1.7E308
                : 0, (maxValue == 1.7E308) ? 1.7E308 : 0, 0);
        }
    }
    //
    // Sets the axis to a fixed logarithmic axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - the multiplier between major ticks.
    //
    public void setLogScale(double minValue, double maxValue, double majorInterval) {
        setLogScale(minValue, maxValue, majorInterval, 0);
    }
    //
    // Sets the axis to a fixed logarithmic axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    //
    public void setLogScale(double minValue, double maxValue) {
        setLogScale(minValue, maxValue, 0, 0);
    }

    //
    // Sets the axis to an automatic date/time axis.
    // labelFormat - the default format for the ticks.
    //
    public void setDateScale(String labelFormat) {
        autoScaler.setScaleType(2);
        if (!MathUtil.isEmpty(labelFormat))
            setLabelFormat(labelFormat);
    }
    //
    // Sets the axis to an automatic date/time axis.
    //
    public void setDateScale() {
        setDateScale(null);
    }
    //
    // Same as setDateScale.
    // labelFormat - the default format for the ticks.
    //
    public void setDateScale3(String labelFormat) {
        setDateScale(labelFormat);
    }
    //
    // Same as setDateScale.
    //
    public void setDateScale3() {
        setDateScale();
    }

    //
    // Sets the axis to a date/time axis with evenly spaced text labels.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setDateScale(double minValue, double maxValue, String[] tickPos) {
        setLinearScale(minValue, maxValue, tickPos);
        scaleType = 5;
    }
    //
    // Same as setDateScale.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setDateScale2(double minValue, double maxValue, String[] tickPos) {
        setDateScale(minValue, maxValue, tickPos);
    }
    //
    // Sets the axis to a date/time axis with evenly spaced text labels.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setDateScale(Date minValue, Date maxValue, String[] tickPos) {
        setDateScale(Chart.CTime(minValue), Chart.CTime(maxValue), tickPos);
    }
    //
    // Same as setDateScale.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // tickPos - the labels, spread evenly from minValue to maxValue.
    //
    public void setDateScale2(Date minValue, Date maxValue, String[] tickPos) {
        setDateScale(minValue, maxValue, tickPos);
    }

    //
    // Sets the axis to a fixed date/time axis. If a bound is NoValue or majorInterval
    // is 0, the axis falls back to automatic scaling.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    // minorInterval - interval for the minor ticks.
    //
    public void setDateScale(double minValue, double maxValue, double majorInterval, double minorInterval) {
        if ((minValue != 1.7E308) && (maxValue != 1.7E308) && (majorInterval != 0)) {
            bounds.setLinearRange(minValue, maxValue);
            scaleType = 5;
            if (majorInterval != 1.7E308) {
                TickGenerator t = new DelegatingFunction();
                if (t.generateTicks(minValue, maxValue, minValue, majorInterval, minorInterval))
                    addTicks(t.getMajorTicks(), t.getMinorTicks());
            }
        } else {
            // Fall back to auto-scale
            applyRange(minValue, maxValue);
            scaleType = 1;
            autoScaler.setScaleType(2);
        }
    }
    //
    // Sets the axis to a fixed date/time axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    //
    public void setDateScale(double minValue, double maxValue, double majorInterval) {
        setDateScale(minValue, maxValue, majorInterval, 0);
    }
    //
    // Sets the axis to a fixed date/time axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    //
    public void setDateScale(double minValue, double maxValue) {
        setDateScale(minValue, maxValue, 0, 0);
    }
    //
    // Sets the axis to a fixed date/time axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    // minorInterval - interval for the minor ticks.
    //
    public void setDateScale(Date minValue, Date maxValue, double majorInterval, double minorInterval) {
        setDateScale(Chart.CTime(minValue), Chart.CTime(maxValue), majorInterval, minorInterval);
    }
    //
    // Sets the axis to a fixed date/time axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    // majorInterval - interval for the major (labeled) ticks.
    //
    public void setDateScale(Date minValue, Date maxValue, double majorInterval) {
        setDateScale(minValue, maxValue, majorInterval, 0);
    }
    //
    // Sets the axis to a fixed date/time axis.
    // minValue - the minimum value of the axis
    // maxValue - the maximum value of the axis
    //
    public void setDateScale(Date minValue, Date maxValue) {
        setDateScale(minValue, maxValue, 0, 0);
    }

    //
    // Synchronizes the scale of this axis to another axis
    // ("this axis' value" = "sourceAxis' value" x byScale + bySlope).
    // sourceAxis - the source axis this axis synchronizes with.
    // byScale - multiplier applied to the sourceAxis' values
    // bySlope - offset added to the sourceAxis' values after the multiplication
    //
    public void syncAxis(Axis sourceAxis, double byScale, double bySlope) {
        // An axis synced to itself would only ever hit the recursion guard, so that request is
        // ignored.
        if (sourceAxis == this)
            return;

        syncSource = sourceAxis;
        syncScale = byScale;
        syncOffset = bySlope;
        scaleType = 6;
    }
    //
    // Synchronizes the scale of this axis to another axis.
    // sourceAxis - the source axis this axis synchronizes with.
    // byScale - multiplier applied to the sourceAxis' values
    //
    public void syncAxis(Axis sourceAxis, double byScale) {
        syncAxis(sourceAxis, byScale, 0);
    }
    //
    // Synchronizes the scale of this axis to another axis.
    // sourceAxis - the source axis this axis synchronizes with.
    //
    public void syncAxis(Axis sourceAxis) {
        syncAxis(sourceAxis, 1.0, 0);
    }

    //
    // Set this axis to use the same labels and ticks as the source axis.
    // sourceAxis - the source axis
    //
    public void copyAxis(Axis sourceAxis) {
        if (sourceAxis == this)
            return;
        syncSource = sourceAxis;
        syncScale = 1.0;
        syncOffset = 0;
        scaleType = 7;
    }

    //
    // Adds a mark to the axis.
    // value - position of the mark
    // color - the mark color
    // label - the mark text label
    // fontName - the mark text label font name
    // fontSize - the mark text label font size in points
    // return a Mark object that gives access to its various properties.
    //
    public Mark addMark(double value, int color, String label, String fontName, double fontSize) {
        return axisDecorator.addMark(value, color, label, fontName, fontSize);
    }
    //
    // Adds a mark to the axis.
    // value - position of the mark
    // color - the mark color
    // label - the mark text label
    // fontName - the mark text label font name
    // return a Mark object that gives access to its various properties.
    //
    public Mark addMark(double value, int color, String label, String fontName) {
        return addMark(value, color, label, fontName, 8);
    }
    //
    // Adds a mark to the axis.
    // value - position of the mark
    // color - the mark color
    // label - the mark text label
    // return a Mark object that gives access to its various properties.
    //
    public Mark addMark(double value, int color, String label) {
        return addMark(value, color, label, null, 8);
    }
    //
    // Adds a mark to the axis.
    // value - position of the mark
    // color - the mark color
    // return a Mark object that gives access to its various properties.
    //
    public Mark addMark(double value, int color) {
        return addMark(value, color, null, null, 8);
    }

    //
    // Adds a zone band along the axis.
    // startValue - the starting coordinate of the zone.
    // endValue - the ending coordinate of the zone.
    // color - the background color of the zone.
    //
    public void addZone(double startValue, double endValue, int color) {
        axisDecorator.addZone(startValue, endValue, color);
    }


    //
    // Get the pixel coordinate of an axis value, rounded to an integer
    //
    int getPixel(double dataX) {
        return (int)Math.round(getPixelExact(dataX));
    }

    //
    // Get the pixel coordinate of an axis value
    //
    double getPixelExact(double dataX) {
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            // This is the inverse of value = source * syncScale + syncOffset. A syncScale of 0
            // divides by zero.
            double ret = syncSource.getPixelExact((dataX - syncOffset) / syncScale);
            syncing = false;
            return ret;
        }

        // proportion is 0 at the lower bound and 1 at the upper. The reversed flag flips it before
        // indenting and margins are applied.
        double proportion = bounds.valueToPos(dataX);

        // reverse the axis
        if (reversed)
            proportion = 1 - proportion;

        // indented axis: leave half a unit at both ends
        if (indent == 1) {
            double positiveRange = Math.abs(getMaxValue() - getMinValue());
            // Indenting maps a range of R units onto R+1 units, leaving half a unit at each end.
            // For example, with R = 4 and proportion 0, the result is 0.5/5 = 0.1.
            proportion = (0.5 + proportion * positiveRange) / (1 + positiveRange);
        }

        // The usable length excludes both margins, and the result is shifted by marginStart. For
        // example, with length 100, start margin 10, end margin 20 and proportion 0.5, the result
        // is 45.
        return proportion * (axisLength - marginEnd - marginStart) + marginStart;
    }

    //
    // Convert a pixel coordinate to an axis value.
    //
    double pixelToValue(double pixelX) {
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            double ret = syncSource.pixelToValue(pixelX) * syncScale + syncOffset;
            syncing = false;
            return ret;
        }

        // This reverses getPixelExact in the opposite order: margins first, then indent, then
        // reversal. A zero usable length divides by zero.
        double proportion = (pixelX - marginStart) / (axisLength -
            marginEnd - marginStart);
        if (indent == 1) {
            double positiveRange = Math.abs(getMaxValue() - getMinValue());
            // This is the inverse of the indent mapping in getPixelExact. A zero range (min ==
            // max) divides by zero.
            proportion = (proportion * (1 + positiveRange) - 0.5) / positiveRange;
        }
        if (reversed)
            proportion = 1 - proportion;
        return bounds.posToValue(proportion);
    }

    //
    // Get the length of the axis
    //
    int getAxisLength() {
        return axisLength;
    }

    //
    // Gets the value at the start of the axis.
    //
    public double getMinValue() {
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            double ret = syncSource.getMinValue() * syncScale + syncOffset;
            syncing = false;
            return ret;
        }

        // reversed swaps which stored bound counts as the start of the axis.
        return reversed ? bounds.getMax() : bounds.getMin();
    }

    //
    // Gets the value at the end of the axis.
    //
    public double getMaxValue() {
        if (syncSource != null) {
            if (syncing)
                return 0;
            syncing = true;
            double ret = syncSource.getMaxValue() * syncScale + syncOffset;
            syncing = false;
            return ret;
        }

        return reversed ? bounds.getMin() : bounds.getMax();
    }

    //
    // Gets the scale type of the axis
    //
    public int getScaleType() {
        return scaleType;
    }

    //
    // Gets the positions of the axis ticks.
    //
    public double[] getTicks() {
        return collectTicks(false);
    }
    //
    // Collects the tick positions. Unless includeNonMajor is set, only ticks within
    // the axis range that are not both hidden and flagged 4 are included.
    //
    private double[] collectTicks(boolean includeNonMajor) {
        double maxValue = getMaxValue();
        double minValue = getMinValue();

        double[] ticks = new double[labels.size()];
        int i = 0;
        for (Map.Entry e : (Set<Map.Entry>) labels.entrySet()) {
            double tick = ((Double)e.getKey()).doubleValue();
            LabelFormat label = (LabelFormat)e.getValue();

            // Unless includeNonMajor is set, ticks outside the range (with a tolerance of 0.0001)
            // are dropped, as are ticks flagged with both 2 and 4.
            if (includeNonMajor || ((MathUtil.isWithinMargin(minValue, tick, maxValue, 0.0001))
                && !(label.hasFlag(2) && label.hasFlag(4))))
                ticks[i++] = tick;
        }

        if (i == ticks.length)
            return ticks;
        else {
            double[] result = new double[i];
            System.arraycopy(ticks, 0, result, 0, i);
            return result;
        }
    }
    //
    // Gets the pixel positions of the visible ticks. Ticks flagged 1 are only included
    // if includeAxis is set, and are then marked with the sign bit.
    //
    int[] getTickPixels(boolean includeAxis) {
        //
        // With indented ticks offset by half a unit, the tick at one end of the axis
        // gets an extra tick on the other side.
        //
        double edgeValue = 1.7E308;
        // With indent on and a tick offset of ±0.5, the tick at one end gets an extra tick on the
        // other side. The array reserves one extra slot for it.
        if (indent == 1 && tickOffset == 0.5) {
            edgeValue = Math.min(getMaxValue(), getMinValue());
        } else if (indent == 1 && tickOffset == -0.5) {
            edgeValue = Math.max(getMaxValue(), getMinValue());
        }

        int[] ticks = new int[labels.size() + ((edgeValue != 1.7E308) ? 1 : 0)];
        int index = 0;
        for (Map.Entry e : (Set<Map.Entry>) labels.entrySet()) {
            LabelFormat label = (LabelFormat)e.getValue();

            if (!label.hasFlag(2)) {
                double v = ((Double)e.getKey()).doubleValue();

                if (v == edgeValue && tickOffset > 0)
                    ticks[index++] = getPixel(edgeValue - tickOffset);

                //
                // Find the pixel position for the tick.
                //
                int tickPos = getPixel(v + tickOffset);
                // Ticks that fall outside the pixel range 0 to axisLength are dropped.
                if ((tickPos >= 0) && (tickPos <= getAxisLength())) {
                    if (!label.hasFlag(1))
                        ticks[index++] = tickPos;
                    else if (includeAxis)
                        // mark it with the sign bit
                        ticks[index++] = tickPos | 0x80000000;
                }

                if (v == edgeValue && tickOffset < 0)
                    ticks[index++] = getPixel(edgeValue - tickOffset);
            }
        }

        if (index == ticks.length)
            return ticks;
        else {
            int[] result = new int[index];
            System.arraycopy(ticks, 0, result, 0, index);
            return result;
        }
    }

    //
    // Gets the vector of visible labels that have values
    //
    private Vector getVisibleLabels() {
        Vector ret = new Vector();
        double maxValue = getMaxValue();
        double minValue = getMinValue();

        for (Map.Entry e : (Set<Map.Entry>) labels.entrySet()) {
            double tick = ((Double)e.getKey()).doubleValue();
            LabelFormat t = (LabelFormat)e.getValue();

            if (MathUtil.isWithinMargin(minValue, tick, maxValue, 0.0001) && !t.hasFlag(4) && !t.hasFlag(16)
                && (t.getValue() != 1.7E308))
                ret.addElement(t);
        }

        return ret;
    }

    //
    // Put a tick at the position. An empty hidden tick without a value removes the
    // tick at that position.
    //
    private LabelFormat putTick(double format, LabelFormat label) {
        // An empty, hidden (flag 2) tick without a value removes the position rather than being
        // stored.
        if (MathUtil.isEmpty(label.getText()) && (label.getValue() == 1.7E308)
            && label.hasFlag(2)) {
            // Keys are Double values, so a lookup matches only an exactly equal position.
            labels.remove(new Double(format));
            return null;
        } else
            labels.put(new Double(format), label);
        return label;
    }

    //
    // Add a tick at the position. If the value is NoValue, remove the tick at that position.
    //
    private LabelFormat addTickAt(double format, double value, int flags) {
        if (value == 1.7E308) {
            labels.remove(new Double(format));
            return null;
        } else
            return putTick(format, new LabelFormat(value, flags));
    }

    //
    // Add a label at the position. If the text is empty, remove the tick at that position.
    //
    private LabelFormat putLabelText(double format, String text) {
        if (MathUtil.isEmpty(text)) {
            labels.remove(new Double(format));
            return null;
        } else {
            LabelFormat label = new LabelFormat(1.7E308, 0);
            label.parseText(text);
            return putTick(format, label);
        }
    }



    //
    // Get the axis label at a given position
    //
    public String getLabel(double format) {
        LabelFormat b = findTick(format);
        return (b == null) ? null : b.getText();
    }

    //
    // Add a label at the position. If there is already a label at the position, replace it.
    //
    public void addLabel(double format, String value) {
        putLabelText(format, value);
    }


    //
    // Gets the image map for the axis labels.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // target - the target window.
    // labelHeight - the height of the axis label area, in pixels.
    // markHeight - the height of the mark area, in pixels.
    // return the image map
    //
    public String getHTMLImageMap(String tag, String url, String target, int labelHeight, int markHeight) {
        return axisDecorator.buildLabels(this, tag, url, target, labelHeight, markHeight);
    }
    //
    // Gets the image map for the axis labels.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // target - the target window.
    // return the image map
    //
    public String getHTMLImageMap(String tag, String url, String target) {
        return getHTMLImageMap(tag, url, target, 0, 0);
    }
    //
    // Gets the image map for the axis labels.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // return the image map
    //
    public String getHTMLImageMap(String tag, String url) {
        return getHTMLImageMap(tag, url, null, 0, 0);
    }
    //
    // Gets the image map for the axis labels.
    // tag - the text tag for the axis labels.
    // return the image map
    //
    public String getHTMLImageMap(String tag) {
        return getHTMLImageMap(tag, null, null, 0, 0);
    }


    //
    // Gets the image map for the axis.
    // x - x offset.
    // y - y offset.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // target - the target window.
    // labelHeight - the height of the axis label area, in pixels.
    // markHeight - the height of the mark area, in pixels.
    // return the image map
    //
    public String getAxisImageMap(int x, int y, String tag, String url, String target, int labelHeight, int markHeight) {
        return axisDecorator.buildDividedLabels(this, x, y, tag, url, target, labelHeight, markHeight);
    }
    //
    // Gets the image map for the axis.
    // x - x offset.
    // y - y offset.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // target - the target window.
    // return the image map
    //
    public String getAxisImageMap(int x, int y, String tag, String url, String target) {
        return getAxisImageMap(x, y, tag, url, target, 0, 0);
    }
    //
    // Gets the image map for the axis.
    // x - x offset.
    // y - y offset.
    // tag - the text tag for the axis labels.
    // url - the target URL.
    // return the image map
    //
    public String getAxisImageMap(int x, int y, String tag, String url) {
        return getAxisImageMap(x, y, tag, url, null, 0, 0);
    }
    //
    // Gets the image map for the axis.
    // x - x offset.
    // y - y offset.
    // tag - the text tag for the axis labels.
    // return the image map
    //
    public String getAxisImageMap(int x, int y, String tag) {
        return getAxisImageMap(x, y, tag, null, null, 0, 0);
    }

    //
    // Find the tick at the given position.
    //
    LabelFormat findTick(double tickPos) {
        return (LabelFormat)labels.get(new Double(tickPos));
    }

    //
    // Remove all ticks.
    //
    private void clearLabels() {
        labels.clear();
    }

    //
    // Format a value using the label format specification.
    //
    private String formatValue(double v, String fmt) {
        // 1.7E308 is the no-value marker and gives a null label, while -1.7E308 is shown as "-".
        if (v == 1.7E308)
            return null;
        else if (v == -1.7E308)
            return "-";
        else if (MathUtil.isEmpty(fmt) || fmt.equals("{value}")) {
            // avoid potential confusion with negative sign by
            // using \ to force this as the value
            String ret = renderer.format(null, v);
            // A leading '-' gets a backslash prefix, so the label reads as a literal value rather
            // than a minus sign. This assumes the renderer returns a non-empty string.
            return (ret.charAt(0) == '-') ? ("\\" + ret) : ret;
        } else {
            TextTemplate sub = new TextTemplate(fmt, 4);
            String currentTag;
            while ((currentTag = sub.nextValueTag()) != null) {
                if (currentTag.equals("value"))
                    sub.write(renderer.format(sub.getTagArgument(), v));
            }

            String s = sub.substitute(renderer);
            // The backslash is added only when the minus came from the value. If the format itself
            // starts with '-', it is left as it is.
            if ((s.length() > 0) && (s.charAt(0) == '-') && (fmt.charAt(0) != '-'))
                s = "\\" + s;
            return s;
        }
    }

    //
    // Fill in a template with the value and label at the given tick position
    //
    String formatWithTemplate(String tm, double tickPos, int tickStartOfDay) {
        TextTemplate sub = new TextTemplate(tm, tickStartOfDay);
        String currentTag;
        while ((currentTag = sub.nextValueTag()) != null) {
            if (currentTag.equals("value")) {
                // tag is {value}
                sub.write(renderer.format(sub.getTagArgument(), tickPos));
            } else if (currentTag.equals("label")) {
                // tag is {label}
                sub.write(formatLabelAt(sub.getTagArgument(), tickPos));
            } else {
                // other tags are handled by the chart
                chart.applyTemplate(sub, renderer, 0, (int)Math.round(tickPos), currentTag);
            }
        }
        return sub.substitute(renderer);
    }
    String formatLabelAt(String fmt, double tickPos) {
        LabelFormat t = findTick(tickPos);
        if (t == null)
            return null;

        String ret;
        // Without a format, explicit label text wins, and the numeric value is formatted only when
        // the text is empty. With a format, the numeric value wins, and the text is used only when
        // there is no value.
        if (MathUtil.isEmpty(fmt)) {
            ret = t.getText();
            if (MathUtil.isEmpty(ret)) {
                double v = t.getValue();
                if (v != 1.7E308) {
                    // default formatting
                    if (ImageMapUtils.isDateInRange(v))
                        ret = renderer.format((v % 86400.0
                            == 0.0) ? "mmm dd, yyyy" : "mmm dd, yyyy hh:nn:ss", v);
                    else
                        ret = renderer.format(null, v);
                }
            }
        } else {
            // apply the format to the numeric value
            double v = t.getValue();
            if (v != 1.7E308)
                ret = renderer.format(fmt, v);
            else
                ret = t.getText();
        }
        return ret;
    }


    //
    // Test if a value falls on the given interval (months and years are tested by date)
    //
    private boolean isAligned(double value, double inc) {
        if (value == 1.7E308)
            return true;
        else if (inc == 86400 * 30)
            return new DateTime((long)value).getDay() == 1;
        else if (inc == 86400 * 30 * 12) {
            DateTime date = new DateTime((long)value);
            return date.getMonth() == 1 && date.getDay() == 1;
        }
        else
            return value % inc == 0;
    }

    //
    // Test if all values fall on the given interval
    //
    private boolean allAligned(double[] values, double inc) {
        for (int i = 0; i < values.length; ++i)
            if (!isAligned(values[i], inc))
                return false;

        return true;
    }


    //
    // Compare the value with 0 according to the condition
    //
    private boolean compareCondition(String condition, double value) {
        if (condition != null) {
            if (condition.equals(">"))
                return value > 0;
            else if (condition.equals("<"))
                return value < 0;
            else if (condition.equals(">="))
                return value >= 0;
            else if (condition.equals("<="))
                return value <= 0;
            else if (condition.equals("=") || condition.equals("=="))
                return value == 0;
            else if (condition.equals("<>") || condition.equals("!="))
                return value != 0;
        }

        // no condition, default to true
        return true;
    }


    // Method for finding the format to use for each element
    private int[] matchFormats(double[] values) {
        // Index of each element for the format to use. -1 represents no format.
        int[] ret = new int[values.length];

        // Whether a value is already covered by a format range.
        boolean[] hasFormat = new boolean[values.length];

        // Whether a certain format index is activated.
        boolean[] accept = new boolean[formats.size()];

        // Initialize the array as not using any style
        Arrays.fill(ret, -1);

        // Start as if the condition is true
        boolean okay = true;

        // Repeat for all the styles
        for (int n = 0; n < formats.size(); ++n) {
            // Entries with a threshold other than 1.7E308 are conditions, built by the
            // range-matching constructor. Position formats always carry 1.7E308, so this test
            // alone separates the two kinds. A condition sets okay for every position format that
            // follows it, until the next condition.
            AxisFormat style = (AxisFormat)formats.elementAt(n);

            if (style.threshold != 1.7E308) {
                //
                // A condition
                //

                // Initialize as false
                accept[n] = false;

                if (style.pattern.equals("align")) {
                    // check if all values are aligned to the threshold
                    okay = allAligned(values, style.threshold);
                } else if (style.pattern.equals("else")) {
                    // use for opposite condition
                    okay = !okay;
                } else if (style.pattern.equals("true")) {
                    okay = true;
                } else if (style.pattern.equals("false")) {
                    okay = false;
                } else {
                    // compare the largest absolute value with the threshold
                    double maxAbs = new ArrayMath(values).abs().max() - style.threshold;
                    okay = compareCondition(style.pattern, maxAbs);
                }
            } else {
                //
                // A position-based format
                //
                accept[n] = okay;
                if (okay && !MathUtil.isEmpty(style.pattern)) {
                    // Chart.applyFilter picks the values from tick index style.start onward. A null result
                    // means the whole array is used, and the loop stops after this format, so
                    // later position formats are never reached.
                    double[] round = Chart.applyFilter(style.start, values);

                    // If no data is returned, use original data
                    if (round == null)
                        round = values;

                    // 0x7fffffff marks a label skipped because of an overlap. Such labels may
                    // still be claimed by a later format, but labels already given a real format
                    // index are left alone.
                    for (int i = 0; i < round.length; ++i)
                        if ((round[i] != 1.7E308) && ((ret[i] == -1) || (ret[i]
                            == 0x7fffffff))) {
                            // First scan to see if all points in the range are free
                            int i1 = Math.max(0, i - style.step + 1);
                            int i2 = Math.min(i + style.step, round.length);

                            int noOverlap = i1;
                            // Once a label lies inside another format's window, the overlap scan
                            // is skipped. noOverlap then stays at i1 < i2, and the label is marked
                            // skipped.
                            if (!hasFormat[i]) {
                                for (noOverlap = i1; noOverlap < i2; ++noOverlap) {
                                    if ((ret[noOverlap] != -1) && (ret[noOverlap]
                                        != 0x7fffffff))
                                        break;
                                }
                            }

                            // With step 1 the window is just i itself. A skip then happens only
                            // when the label already carries a real format.
                            if (noOverlap < i2)
                                // overlap with existing points, mark it as skipped
                                ret[i] = 0x7fffffff;
                            else {
                                // no overlap, attach the format to the points
                                ret[i] = n;
                                // The whole window is reserved, so a later format cannot place a
                                // label within step positions of this one.
                                Arrays.fill(hasFormat, i1, i2, true);
                            }
                        }

                    // If the original data was used, stop here
                    if (round == values)
                        break;
                }
            }
        }

        //
        // For the first element using a conditional format, step back to an accepted
        // non-conditional format, and then forward to the first accepted format.
        //
        for (int i = 0; i < ret.length; ++i) {
            // Only the first label that uses a conditional format is remapped, because of the
            // break below. All other labels keep the index found above.
            int oi = ret[i];

            if ((oi >= 0) && (oi < formats.size()) && ((AxisFormat)formats.elementAt(oi)).conditional) {
                // This walks back to the nearest format that is both accepted and not conditional,
                // stopping at index 0. The next loop then walks forward, but never past the
                // original index.
                for (; (oi > 0) && (!accept[oi] || ((AxisFormat)formats.elementAt(oi)).conditional); --oi) {
                }

                for (; (oi < ret[i]) && !accept[oi]; ++oi) {
                }

                // Update the style
                ret[i] = oi;
                break;
            }
        }

        return ret;
    }


    //
    //  Format the labels. This is done by applying the formatting to all visible 
    //  labels.
    //
    private void formatLabels() {
        //
        // No formatting applied if there are no labels
        //
        Vector list = getVisibleLabels();
        if (list.size() == 0)
            return;

        //
        // The values associated with the labels
        //
        double[] values = new double[list.size()];
        for (int i = 0; i < values.length; ++i)
            values[i] = ((LabelFormat)list.elementAt(i)).getValue();

        //
        // Is the default format applied ?
        //
        if (this.formats.size() == 0) {
            // no explicit format specified - use the default format
            String fmt = detectFormat(values);
            for (int i = 0; i < values.length; ++i)
                ((LabelFormat)list.elementAt(i)).parseText(formatValue(values[i], fmt));
            return;
        }

        //
        // Apply the matched format to each label.
        //
        int[] styleIndex = matchFormats(values);
        for (int i = 0; i < styleIndex.length; ++i) {
            int styleUsed = styleIndex[i];
            LabelFormat f = (LabelFormat)list.elementAt(i);
            // -1 means no format matched and the label gets "~~". An index at or past
            // formats.size() (0x7fffffff) means skipped, and the label gets "-".
            if (styleUsed < 0)
                // no format is applied
                f.parseText("~~");
            else if (styleUsed >= this.formats.size())
                // the label was skipped
                f.parseText("-");
            else
                f.parseText(formatValue(values[i], ((AxisFormat)this.formats.elementAt(styleIndex[i])).pattern));
        }
    }


    //
    // Update the layout of the axis for the given data range.
    //
    void updateLayout(double layoutMin, double layoutMax) {
        // compute the scale for automatically scaled axes
        if ((getScaleType() == 0) || (getScaleType() == 1))
            computeAutoScale(layoutMin, layoutMax);

        // generate the labels
        formatLabels();

        axisDecorator.layoutMarks(this);
    }

    //
    // Synchronize ticks with the source axis.
    //
    void syncTicks() {
        // If the ticks were already synced, don't do it again.
        if (layoutDone)
            return;
        layoutDone = true;

        // Not a synced axis - there is nothing to do
        if (syncSource == null)
            return;

        // Ensure the source axis is synced
        syncSource.syncTicks();

        if (scaleType != 7) {
            // Get all the ticks from the source axis
            double[] ticks = syncSource.getTicks();
            // Ticks are copied only from source ticks flagged 8, with flag 0x10 cleared. Existing
            // ticks at the same mapped position are kept.
            if (ticks == null)
                return;

            // Match all ticks to this axis
            for (int i = 0; i < ticks.length; ++i) {
                double x = ticks[i] * syncScale + syncOffset;
                if (findTick(x) == null) {
                    LabelFormat p = syncSource.findTick(ticks[i]);
                    // p is not null, since each tick came from the source's own label map.
                    if (p.hasFlag(8))
                        addTickAt(x, x, p.getFlags() & ~0x10);
                }
            }
            formatLabels();
        } else {
            //
            // For copy axis, all ticks are copied exactly
            //
            double[] ticks = syncSource.collectTicks(true);
            if (ticks == null)
                return;
            for (int i = 0; i < ticks.length; ++i) {
                Double tick = new Double(ticks[i]);
                if (!labels.containsKey(tick))
                    labels.put(tick, syncSource.findTick(ticks[i]));
            }
        }
    }

    //
    // Draw the axis.
    //
    void drawAxis() {
        axisDecorator.drawAxis(this, drawArea, renderer);
    }

    // Draw the tick marks
    void drawTickMarks(int color, int startX, int startY, int endX,
        int endY, boolean isX, boolean isInner) {
        axisDecorator.drawMarkTicks(drawArea, this, color, startX, startY, endX, endY
            , isX, isInner);
    }
    // Draw gridlines
    void drawGridLines(int color, int startX, int startY, int endX, int
        endY, boolean isX, boolean isInner) {
        axisDecorator.drawMarkTicksReversed(drawArea, this, color, startX, startY, endX, endY
            , isX, isInner);
    }
    void drawValueLabels(int startX, int startY, double[] values, boolean
        isCircular) {
        axisDecorator.drawRadialMarks(drawArea, this, startX, startY, values, isCircular
            );
    }
    void drawAxisLabels(int color, int startX, int startY, int endX, int
        endY) {
        axisDecorator.drawZonesVertical(drawArea, this, color, startX, startY, endX, endY
            );
    }
    void drawAxisGrid(int color, int startX, int startY, int endX,
        int endY) {
        axisDecorator.drawZonesHorizontal(drawArea, this, color, startX, startY, endX, endY);
    }
    void drawAxisMarks(int startX, int startY, double[] values) {
        axisDecorator.drawRadialZones(drawArea, this, startX, startY, values);
    }

    // Detect the best format if not explicitly given by the user.
    private String detectFormat(double[] values) {
        //
        // Date formats are used if the whole range of values are dates.
        //
        double maxValue = -1.7E308;
        // minValue starts at 1.7E308, so with no real values both extremes stay at sentinels. The
        // date check then decides on those.
        double minValue = 1.7E308;
        for (int i = 0; i < values.length; ++i) {
            double v = values[i];
            if (v != 1.7E308) {
                maxValue = Math.max(maxValue, v);
                minValue = Math.min(minValue, v);
            }
        }

        if (ImageMapUtils.isDateInRange(minValue) && ImageMapUtils.isDateInRange(maxValue))
            return dateFormatFor(values);
        else
            return "{value}";
    }

    //
    // Determine a suitable date format according to the values.
    //
    private String dateFormatFor(double[] values) {
        boolean minorTickOnly = true;	// all values have hour 0
        boolean dayOnly = true;		// all values are on the first day of a month
        boolean monthOnly = true;		// all values are in the first month of a year

        for (int i = 0; i < values.length; ++i) {
            double v = values[i];
            if (v != 1.7E308) {
                DateTime d = new DateTime((long)v);
                // Any value with a non-zero time-of-day part switches to a format with the time
                // and stops the scan.
                if (d.getHour() != 0) {
                    minorTickOnly = false;
                    break;
                }

                if (d.getDay() != 1) dayOnly = false;
                if (d.getMonth() != 1) monthOnly = false;
            }
        }

        // if some value has a time part, include the time as well
        if (!minorTickOnly)
            return (axisDecorator.labelSpacing() > 20) ? "{value|mm/dd/yy\nhh:nn:ss}" : "{value|m" +
                "m/dd/yy hh:nn:ss}";

        if (!dayOnly)
            return "{value|mm/dd/yyyy}";

        if (!monthOnly)
            return "{value|mm/yyyy}";

        return "{value|yyyy}";
    }
}
