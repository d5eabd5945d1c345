package RalriTia;

import java.util.Vector;

/// <summary>
/// Draws an axis line together with its ticks, labels, marks, zones and title.
/// </summary>
class AxisDecorator
{
    //
    // Axis parameters
    //
    private int originX;    		// offset of origin relative to the drawarea
    private int originY;    		// offset of origin relative to the drawarea

    private int edge;       		// the edge the axis is on (5 for a circular axis)
    private double angle;   		// the radial angle of the axis, in degrees

    private int boundA; 			// boundary position, Integer.MAX_VALUE if none

    // Axis line
    private boolean visible; 		// draw the axis even without ticks, marks or title
    private int lineColor;  		// the line color
    private int lineWidth;  		// the line width

    // Labels
    private ChartObject labelBox = new ChartObject();

    private int boundB;
    private int tickOffset;

    // Marks
    private Vector marks;       	// Mark objects
    private Vector zones;       	// Zone objects

    private static class Zone
    {
        Zone(double start, double end, int color)
        {
            this.start = start;
            this.end = end;
            this.color = color;
        }

        double start;
        double end;
        int color;
    }

    private static class Span // used to determine label overlaps
    {
        Span(int start, int end)
        {
            this.start = start;
            this.end = end;
        }

        int start;
        int end;
    }

    private Span span;
    private int labelGap = 3;

    //
    // Ticks
    //
    private int outerTickLength;   		// length of major tick
    private int innerTickLength;   		// length of minor tick

    private int outerTickColor;    		// color of major tick
    private int innerTickColor;    		// color of minor tick

    private int outerTickWidth;    		// width of major tick
    private int innerTickWidth;    		// width of minor tick

    //
    // Title
    //
    private ChartObject titleBox = new ChartObject();

    private void drawTick(DrawArea d, int pos, boolean isMinor) {
        drawTickLine(d, pos, isMinor ? innerTickLength : outerTickLength, isMinor ? innerTickColor :
            outerTickColor, isMinor ? innerTickWidth : outerTickWidth);
    }

    private void drawTickLine(DrawArea d, int pos, int tickLen, int tickColor, int tickWidth) {
        // A tick with colour -0x1000000, or with zero length or width, draws nothing.
        if ((tickColor == -0x1000000) || (tickLen == 0) || (tickWidth == 0))
            ;
        else if (isSideEdge())
        {
            // Side edge axis
            int sign = (edge == 4) || (edge == 8) ? -1 : 1;

            // The tick starts one pixel off the axis line on the tick's side. For example, origin
            // 100, length 4 and sign -1 give x from 96 to 99.
            int x = tickLen > 0 ? originX + sign : originX - sign;
            int x2 = originX + tickLen * sign;
            d.line(Math.min(x, x2), originY - pos, Math.max(x, x2), originY - pos, tickColor, tickWidth);
        }
        else
        {
            int sign = (edge == 4) || (edge == 8) ? -1 : 1;

            int y = tickLen > 0 ? originY + sign : originY - sign;
            int y2 = originY + tickLen * sign;
            d.line(originX + pos, Math.max(y, y2), originX + pos, Math.min(y, y2), tickColor, tickWidth);
        }
    }

    private void drawTickAt(DrawArea d, double pos, double sinValue, double cosValue, boolean isMinor) {
        drawTickSegment(d, pos, sinValue, cosValue, isMinor ? innerTickLength : outerTickLength, isMinor ?
            innerTickColor : outerTickColor, isMinor ? innerTickWidth : outerTickWidth);
    }

    private void drawTickSegment(DrawArea d, double pos, double sinValue, double cosValue, int tickLen, int tickColor,
        int tickWidth) {
        if ((tickColor == -0x1000000) || (tickLen == 0) || (tickWidth == 0))
            ;
        else
            d.line(originX + pos * sinValue, originY - pos * cosValue, originX + pos * sinValue +
                tickLen * cosValue, originY - pos * cosValue + tickLen * sinValue, tickColor, tickWidth);
    }
    
    /**
     * Only autoAligned marks get a line and text here. Marks hidden by the range check keep their
     * line.
     */
    private void drawMarkLines(DrawArea d, Axis a) {
		for (int i = 0; i < marks.size(); ++i) {
            Mark m = (Mark)marks.elementAt(i);
            if (m.autoAlign)
                drawTickLine(d, a.getPixel(m.value), outerTickLength, m.lineColor, m.lineWidth);
            if (m.autoAlign && (m.text != null) && (m.text.length() > 0) && (m.fontColor != -0x1000000))
                m.drawDefault(d);
        }
    }

    /**
     * Unlike drawMarkLines, every mark gets a line here, whatever its autoAlign.
     */
    private void drawMarkLinesOffset(DrawArea d, Axis a, double sinValue, double cosValue) {
        for (int i = 0; i < marks.size(); ++i) {
            Mark m = (Mark)marks.elementAt(i);
            drawTickSegment(d, a.getPixelExact(m.value), sinValue, cosValue, outerTickLength, m.lineColor, m.lineWidth);
            if (m.text != null && (m.text.length() > 0) && (m.fontColor != -0x1000000))
                m.drawDefault(d);
        }
    }

    private void positionBox(ChartObject t, int x, int y, int align) {
        t.posX = x - DrawArea.alignOffset(t.width, align);
        t.posY = y - DrawArea.alignOffsetV(t.height, align);
    }

    /**
     * Swaps the codes 1↔3, 4↔6 and 7↔9 and leaves the rest unchanged.
     */
    private int mirrorAlign(int align) {
        switch (align)
        {
            case 1:
                return 3;
            case 3:
                return 1;
            case 4:
                return 6;
            case 6:
                return 4;
            case 7:
                return 9;
            case 9:
                return 7;
            default:
                return align;
        }
    }

    /**
     * Swaps the codes 1↔7, 2↔8 and 3↔9 and leaves the rest unchanged.
     */
    private int rotateAlign(int align) {
        switch (align)
        {
            case 1:
                return 7;
            case 2:
                return 8;
            case 3:
                return 9;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            default:
                return align;
        }
    }

    /**
     * Buckets the angle modulo 180: v2 for 15..75, v3 for 105..165, v1 otherwise. The endpoints
     * fall to v1. For example, 200 reduces to 20 and gives v2.
     */
    private int selectByAngle(double a, int v1, int v2, int v3) {
        a = MathUtil.floatMod(a, 180);
        if ((a > 15) && (a < 75))
            return v2;
        else if ((a > 105) && (a < 165))
            return v3;
        else
            return v1;
    }

    private void drawVerticalLabel(DrawArea d, Axis axis, ChartObject t, int xLine, int yLine, boolean isRight) {
        //
        // Choose the alignment from the label angle
        //
        int align = selectByAngle(t.fontAngle, isRight ? 4 : 6, isRight ? 1 : 9, isRight ? 7 : 3);
        if (t.alignment == -1)
            t.alignment = align;
        int offsetX = t.posX;
        int offsetY = t.posY;
        // Half the font width, rounded up, moves corner-anchored labels so the text line, not the
        // box corner, meets the tick.
        int yRadius = ((int)t.getFontWidth() + 1) / 2;
        switch (align)
        {
            case 1:
            case 3:
                offsetY = offsetY + yRadius;
                break;
            case 7:
            case 9:
                offsetY = offsetY - yRadius;
                break;
        }
        t.layoutText(d);

        //
        // Labels at a boundary position are shifted by half their height
        //
        if (((yLine == boundA) || (yLine == boundB)) && ((t.alignment == 4) || (t.alignment == 6)))
            offsetY += (yLine == originY) ? (t.getHeight() / 2) : (-t.getHeight() / 2);
        // Any preset posX and posY act as offsets from the tick position and are replaced with the
        // absolute box position.
        positionBox(t, xLine + offsetX, yLine + offsetY, align);
    }

    private void drawHorizontalLabel(DrawArea d, Axis axis, ChartObject t, int xLine, int yLine, boolean isRight) {
        //
        // Choose the alignment from the label angle
        //
        int align = selectByAngle(t.fontAngle, isRight ? 8 : 2, isRight ? 9 : 1, isRight ? 7 : 3);
        if (t.alignment == -1)
            t.alignment = align;
        int offsetX = t.posX;
        int offsetY = t.posY;
        int xRadius = ((int)t.getFontWidth() + 1) / 2;
        switch (align)
        {
            case 1:
            case 7:
                offsetX = offsetX - xRadius;
                break;
            case 3:
            case 9:
                offsetX = offsetX + xRadius;
                break;
        }
        t.layoutText(d);

        //
        // Labels at a boundary position are shifted by half their width
        //
        if (((xLine == boundA) || (xLine == boundB)) && ((t.alignment == 8) || (t.alignment == 2)))
            offsetX += (xLine == (originX + axis.getAxisLength())) ? (-t.getWidth() / 2) : (t.getWidth() / 2);
        positionBox(t, xLine + offsetX, yLine + offsetY, align);
    }

    private void drawAngledLabel(DrawArea d, Axis axis, ChartObject t, int xLine, int yLine, int lineStyle) {
        if (lineStyle == 0)
        {
            if (t.alignment == -1)
                t.alignment = 5;
            int offsetX = t.posX;
            int offsetY = t.posY;
            t.layoutText(d);
            positionBox(t, xLine + offsetX, yLine + offsetY, 5);
        }
        else
        {
            // Axes within 45° of 0 or 180 are labelled like a vertical axis. The others are
            // labelled like a horizontal one.
            boolean hasYAxis = (angle >= 315) || (angle <= 45);
            boolean has7thAxis = (angle >= 135) && (angle <= 225);

            if (hasYAxis || has7thAxis)
                drawVerticalLabel(d, axis, t, xLine, yLine, (lineStyle > 0) ^ has7thAxis);
            else
                drawHorizontalLabel(d, axis, t, xLine, yLine, (lineStyle > 0) ^ ((angle > 225) && (angle <
                    315)));
        }
    }

    private void drawAxisLine(DrawArea d, Axis a, boolean isHorizontal) {
        if (isHorizontal)
            d.line(originX, originY, originX + a.getAxisLength(), originY, lineColor, lineWidth);
        else
            d.line(originX, originY, originX, originY - a.getAxisLength(), lineColor, lineWidth);
    }

    /**
     * Draws the title outside the label extent, which runs from firstOffset to lastOffset past the
     * origin.
     */
    private void drawAxisLineOffset(DrawArea d, Axis a, int firstOffset, int lastOffset, boolean isHorizontal) {
        if (isHorizontal)
            drawHorizontalTitle(d, a, firstOffset + originY, lastOffset + originY);
        else
            drawVerticalTitle(d, a, firstOffset + originX, lastOffset + originX);
    }

    private void drawSidedLabel(DrawArea d, Axis axis, ChartObject t, int pos, int posOffset, boolean isRight,
        boolean isHorizontal) {
        if (isHorizontal)
            drawHorizontalLabel(d, axis, t, originX + pos, originY + posOffset, isRight);
        else
            drawVerticalLabel(d, axis, t, originX + posOffset, originY - pos, isRight);
    }

    /**
     * Grows span to cover the label, measured from the origin across the axis: y for a horizontal
     * axis, x otherwise.
     */
    private void expandSpan(Span span, ChartObject b, boolean isHorizontal) {
        span.start = Math.min(span.start, isHorizontal ? (b.posY - originY) : (b.posX - originX));
        span.end = Math.max(span.end, isHorizontal ? (b.posY + b.height - originY) : (b.posX + b.width -
            originX));
    }

    private Span labelSpan(ChartObject b, boolean isHorizontal) {
        return isHorizontal ? horizontalSpan(b) : verticalSpan(b);
    }

    /**
     * Draws a straight axis: line, marks, major ticks, tick labels, mark lines and finally the
     * title. The title goes last because its position comes from span, which the marks and labels
     * grow. buildLabels also reads span for non-circular axes, so this has to run before it.
     */
    private void drawVerticalAxis(Axis a, DrawArea d, ValueFormatter2 defaultLabel, boolean isHorizontal) {
        double[] majorTicks = a.getTicks();

        //
        // Ignore if there is nothing to draw
        //
        if (!isDrawable() && !((majorTicks != null) && (majorTicks.length > 0)))
            return;

        //
        // Draw the axis line
        //
        drawAxisLine(d, a, isHorizontal);

        //
        // Calculate the offset from the main axis line
        //
        int s = ((edge == 4) || (edge == 8)) ? -1 : 1;
        // isAboveX is the sign of s * (2 * tickOffset + 1), so a tickOffset of 0 counts as the
        // positive side. For example, s = -1 with tickOffset = 0 gives -1, which is false.
        boolean isAboveX = s * tickOffset * 2 + s > 0;
        int baseOffset = tickOffset;
        // The major tick length is added only when it points the same way as tickOffset, with 0
        // counting as non-negative. For example, tickOffset 1 with length 4 gives 5, but with
        // length -4 it stays 1.
        if ((tickOffset >= 0 && outerTickLength >= 0) || (tickOffset < 0 && outerTickLength < 0))
            baseOffset += outerTickLength;
        int xLabel = baseOffset * s;
        double labelOffset = a.getLabelOffset();
        double tickValueOffset = a.getTickOffset();
        boolean separateLabelOffset = (tickValueOffset != labelOffset);
        // When the tick value offset and the label offset differ, labels sit just past tickOffset
        // rather than past the ticks.
        int xTitle = separateLabelOffset ? (tickOffset * s) : xLabel;

        //
        // The extent of the tick labels and marks
        //
        span = new Span(Math.min(s * outerTickLength, s * innerTickLength),
            Math.max(s * outerTickLength, s * innerTickLength));

        //
        // Process the marks on the axis
        //
        for (int i = 0; i < marks.size(); ++i)
        {
            Mark m = (Mark)marks.elementAt(i);

            // hide marks outside the axis range
            if (!MathUtil.isWithinMargin(a.getMinValue(), m.value, a.getMaxValue(), 0.0001))
                m.fontColor = -0x1000000;

            if (m.autoAlign && !MathUtil.isEmpty(m.text) && (m.fontColor != -0x1000000))
            {
                // Mark labels are placed and added to span before any tick label. This lets the
                // overlap test below reject tick labels that collide with a mark.
                drawSidedLabel(d, a, m, a.getPixel(m.value), xLabel, isAboveX, isHorizontal);
                expandSpan(span, m, isHorizontal);
            }
        }

        //
        // Extent of the previous label, used to detect overlapping labels.
        //
        Span prevSpan = new Span(-0x7fffffff, -0x7fffffff);

        //
        // Tick value that also gets a tick at the opposite offset
        //
        double xLabelPos = 1.7E308;
        // xLabelPos is 1.7E308 unless the indent is 1 and the tick offset is exactly ±0.5. Then
        // the tick at the smaller (or larger) end value gets a second tick on the other side. With
        // min 0 and offset 0.5, the tick at 0 is drawn at pixel(-0.5) as well as pixel(0.5).
        if (a.getIndent() == 1 && tickValueOffset == 0.5)
            xLabelPos = Math.min(a.getMaxValue(), a.getMinValue());
        else if ((a.getIndent() == 1) && (tickValueOffset == -0.5))
            xLabelPos = Math.max(a.getMaxValue(), a.getMinValue());

        //
        // Process the major ticks on the axis
        //
        if (labelBox.fontColor != -0x1000000)
            for (int tickIndex = 0; tickIndex < majorTicks.length; ++tickIndex)
            {
                LabelFormat tickLabel = a.findTick(majorTicks[tickIndex]);
                if (!tickLabel.hasFlag(2))
                {
                    //
                    // Draw the tick
                    //
                    if (majorTicks[tickIndex] == xLabelPos)
                        drawTick(d, a.getPixel(xLabelPos - tickValueOffset), false);
                    // Ticks whose pixel falls outside 0..axis length are not drawn.
                    int tickPos = a.getPixel(majorTicks[tickIndex] + tickValueOffset);
                    if ((tickPos >= 0) && (tickPos <= a.getAxisLength()))
                        drawTick(d, tickPos, tickLabel.hasFlag(1));
                }

                //
                // Draw the label
                //
                if (!tickLabel.hasFlag(4) && !MathUtil.isEmpty(tickLabel.getText()))
                {
                    int labelPos = a.getPixel(majorTicks[tickIndex] + labelOffset);
                    if ((labelPos >= 0) && (labelPos <= a.getAxisLength()))
                    {
                        // skip a zero label at a boundary position
                        int tooltip0 = isHorizontal ? originX + labelPos : originY - labelPos;
                        // A label is dropped only when all of these hold: its value is 0, it has
                        // flag 8, its screen position equals a bound, and it is on a vertical axis
                        // or at either end of a horizontal one.
                        if (!((((tooltip0 == boundA) || (tooltip0 == boundB)) && (majorTicks[tickIndex] == 0)) &&
                            (tickLabel.hasFlag(8)) && (!isHorizontal || (labelPos == 0) ||
                            (labelPos == a.getAxisLength()))))
                        {
                            // Each label works on a clone of labelBox, so the layout written by
                            // drawSidedLabel never changes the shared template.
                            ChartObject solidLabel = (ChartObject)labelBox.clone();
                            solidLabel.text = tickLabel.getText();
                            drawSidedLabel(d, a, solidLabel, labelPos, xTitle, isAboveX, isHorizontal);

                            // skip labels overlapping the previous label or a mark
                            Span labelSpan = labelSpan(solidLabel, isHorizontal);
                            // The previous-label test applies only to horizontal axes with flag 8.
                            // The ±1 slack ignores spans that merely touch. For example, 10..20
                            // followed by 20..30 is not an overlap, because 20 > 21 is false.
                            // prevSpan starts near Integer.MIN_VALUE, so the first label always
                            // passes.
                            boolean abort = isHorizontal && (tickLabel.hasFlag(8)) &&
                                (prevSpan.start < (labelSpan.end - 1)) && (prevSpan.end > (labelSpan.start +
                                1));
                            if (!abort) {
                                for (int mi = 0; mi < marks.size(); ++mi) {
                                    Mark m = (Mark)marks.elementAt(mi);
                                    if (!m.autoAlign || MathUtil.isEmpty(m.text) || (m.fontColor == -0x1000000))
                                        continue;
                                    Span markSpan = labelSpan(m, isHorizontal);
                                    if ((markSpan.start < (labelSpan.end - 1)) && (markSpan.end > (labelSpan.start +
                                        1))) {
                                        abort = true;
                                        break;
                                    }
                                }
                            }
                            // prevSpan and span are updated only for labels actually drawn, so a
                            // skipped label never blocks the next one.
                            if (!abort) {
                                solidLabel.drawDefault(d);
                                prevSpan.start = labelSpan.start;
                                prevSpan.end = labelSpan.end;
                                expandSpan(span, solidLabel, isHorizontal);
                            }
                        }
                    }
                }
            }

        drawMarkLines(d, a);

        //
        // Draw the axis title (if any)
        //
        drawAxisLineOffset(d, a, span.start, span.end, isHorizontal);
    }

    /**
     * Draws an axis at the given angle around the origin. Positions along the axis are (sin, -cos)
     * times the pixel. Ticks run perpendicular, along (cos, sin). Unlike the straight axis, the
     * line is drawn before the nothing-to-draw check.
     */
    private void drawRadialAxis(Axis axis, DrawArea d, ValueFormatter2 defaultFormat) {
        //
        // Get sin/cos values
        //
        double rad = Math.toRadians(angle);
        double cosValue = Math.cos(rad);
        double sinValue = Math.sin(rad);

        //
        // Draw the axis line
        //
        d.line(originX, originY, originX + axis.getAxisLength() * sinValue, originY - axis.getAxisLength()
            * cosValue, lineColor, lineWidth);

        //
        // Major tick positions
        //
        double[] majorTicks = axis.getTicks();

        //
        // Ignore if there are no ticks and no marks
        //
        if (!((majorTicks != null) && (majorTicks.length != 0)) && marks.size() == 0)
            return;

        //
        // Calculate the offset from the main axis line
        //
        int baseMargin = tickOffset;
        // Here tickOffset must be strictly positive to add a non-negative tick length. A
        // tickOffset of 0 never adds the tick length, unlike the straight axis.
        if ((tickOffset > 0 && outerTickLength >= 0) || (tickOffset < 0 && outerTickLength < 0))
            baseMargin += outerTickLength;
        // The label anchor is pushed off the axis by baseMargin along the tick direction. For
        // example, baseMargin 5 at angle 90 shifts it by (0, 5).
        double shiftX = baseMargin * cosValue;
        double shiftY = baseMargin * sinValue;

        //
        // Process the marks on the axis
        //
        for (int i = 0; i < marks.size(); ++i)
        {
            Mark m = (Mark)marks.elementAt(i);

            // hide marks outside the axis range
            if (!MathUtil.isWithinMargin(axis.getMinValue(), m.value, axis.getMaxValue(), 0.0001))
                m.fontColor = -0x1000000;

            if (m.autoAlign && !MathUtil.isEmpty(m.text) && (m.fontColor != -0x1000000))
            {
                double p1 = axis.getPixelExact(m.value);
                // tickOffset doubles as the label style: 0 centres the label on its anchor, and
                // its sign picks the side.
                drawAngledLabel(d, axis, m, (int)(originX + p1 * sinValue + shiftX), (int)(originY - p1 *
                    cosValue + shiftY), tickOffset);
            }
        }

        //
        // Process the ticks on the axis
        //
        if (labelBox.fontColor != -0x1000000)
            for (int tickIndex = 0; tickIndex < majorTicks.length; ++tickIndex)
            {
                LabelFormat tickLabel = axis.findTick(majorTicks[tickIndex]);
                double tickPos = axis.getPixelExact(majorTicks[tickIndex]);

                //
                // Draw the tick
                //
                if (!tickLabel.hasFlag(2))
                    drawTickAt(d, tickPos, sinValue, cosValue, tickLabel.hasFlag(1));

                //
                // Draw the label
                //
                if (!tickLabel.hasFlag(4) && !MathUtil.isEmpty(tickLabel.getText()))
                {
                    ChartObject solidLabel = (ChartObject)labelBox.clone();
                    solidLabel.text = tickLabel.getText();
                    drawAngledLabel(d, axis, solidLabel, (int)(originX + tickPos * sinValue + shiftX), (int)(originY -
                        tickPos * cosValue + shiftY), tickOffset);
                    Span span = angledSpan(solidLabel);

                    //
                    // Skip the label if it overlaps a mark
                    //
                    boolean overdense = false;
                    for (int mi = 0; mi < marks.size(); ++mi)
                    {
                        Mark m = (Mark)marks.elementAt(mi);
                        if (!m.autoAlign || MathUtil.isEmpty(m.text) || (m.fontColor == -0x1000000))
                            continue;

                        Span markSpan = angledSpan(m);
                        // On the angled axis, spans that touch count as overlapping, because there
                        // is no ±1 slack here.
                        if ((markSpan.start < span.end) && (markSpan.end > span.start))
                        {
                            overdense = true;
                            break;
                        }
                    }
                    if (!overdense)
                        solidLabel.drawDefault(d);
                }
            }

        drawMarkLinesOffset(d, axis, sinValue, cosValue);
    }

    /**
     * When the range crosses zero, this is true if the zero pixel lies in the last fifth of the
     * axis. That is capped at 20 pixels from the end for horizontal axes and 50 for vertical ones.
     * For example, length 300 gives 280 or 250. Otherwise it is true when |min| >= |max|, as in
     * -100..-10.
     */
    private boolean isLargeRange(Axis axis) {
        double minV = axis.getMinValue();
        double maxV = axis.getMaxValue();
        if (minV * maxV < 0)
        {
            int zeroPos = axis.getPixel(0);
            if (zeroPos >= Math.max(axis.getAxisLength() * 4 / 5, axis.getAxisLength() - (axis.isHorizontal()
                ? 20 : 50)))
                return true;
            else
                return false;
        }
        else if (Math.abs(minV) >= Math.abs(maxV))
            return true;
        else
            return false;
    }

    private void drawVerticalTitle(DrawArea d, Axis axis, int left, int right) {
        if (MathUtil.isEmpty(titleBox.text))
            return;

        //
        // Without boundaries the title follows the edge; otherwise the side depends on the axis
        // range.
        //
        if (titleBox.alignment == -1)
        {
            // With a bound set, the title side follows isLargeRange instead of the edge.
            if ((boundA == 0x7fffffff) && (boundB == 0x7fffffff))
                titleBox.alignment = edge;
            else
                titleBox.alignment = isLargeRange(axis) ? 2 : 8;
        }

        if (titleBox.fontAngle == 1.7E308)
        {
            //
            // Default angle depends on the alignment
            //
            switch (titleBox.alignment)
            {
                case 2:
                case 8:
                case 10:
                case 11:
                case 12:
                case 13:
                    titleBox.fontAngle = 0;
                    break;
                default:
                    titleBox.fontAngle = 90;
                    break;
            }
        }

        //
        // Vertical position of the title
        //
        switch (titleBox.alignment)
        {
            case 1:
            case 3:
                titleBox.posY += originY;
                break;

            case 2:
            case 12:
            case 13:
                // The title clears the labels by labelGap plus three quarters of the label font
                // width. For example, gap 3 and width 12 give 12.
                titleBox.posY += originY + labelGap + (int)(labelBox.getFontWidth() * 3.0 / 4.0);
                break;

            case 4:
            case 5:
            case 6:
                titleBox.posY += originY - (axis.getAxisLength() / 2);
                break;

            case 7:
            case 9:
                titleBox.posY += originY - axis.getAxisLength();
                break;

            case 8:
            case 10:
            case 11:
                titleBox.posY += originY - axis.getAxisLength() - labelGap - (int)(labelBox.getFontWidth()
                    * 3.0 / 4.0);
                break;
        }

        //
        // Horizontal position of the title
        //
        switch (titleBox.alignment)
        {
            case 1:
            case 4:
            case 7:
                titleBox.posX += left - labelGap;
                break;

            case 2:
            case 5:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                titleBox.posX += originX;
                break;

            case 3:
            case 6:
            case 9:
                titleBox.posX += right + labelGap;
                break;
        }

        //
        // Convert to the alignment of the text box relative to its position
        //
        switch (titleBox.alignment)
        {
            // This maps the placement code to the anchor the text box uses at posX, posY. Codes 10
            // to 13 reuse the corner anchors.
            case 1:
            case 10:
                titleBox.alignment = 3;
                break;
            case 2:
                titleBox.alignment = 8;
                break;
            case 3:
            case 11:
                titleBox.alignment = 1;
                break;
            case 4:
                titleBox.alignment = 6;
                break;
            case 5:
                titleBox.alignment = 5;
                break;
            case 6:
                titleBox.alignment = 4;
                break;
            case 7:
            case 12:
                titleBox.alignment = 9;
                break;
            case 8:
                titleBox.alignment = 2;
                break;
            case 9:
            case 13:
                titleBox.alignment = 7;
                break;
        }

        titleBox.drawDefault(d);
    }

    private void drawHorizontalTitle(DrawArea d, Axis a, int top, int bottom) {
        if (MathUtil.isEmpty(titleBox.text))
            return;

        //
        // Without boundaries the title follows the edge; otherwise the side depends on the axis
        // range.
        //
        if (titleBox.alignment == -1)
        {
            // Here the default alignment is 1 or 3, where the vertical title uses 2 or 8.
            if ((boundA == 0x7fffffff) && (boundB == 0x7fffffff))
                titleBox.alignment = edge;
            else
                titleBox.alignment = isLargeRange(a) ? 1 : 3;
        }

        if (titleBox.fontAngle == 1.7E308)
            // Always use horizontal label
            titleBox.fontAngle = 0;

        //
        // Vertical position of the title
        //
        switch (titleBox.alignment)
        {
            case 1:
            case 2:
            case 3:
                titleBox.posY += bottom + labelGap;
                break;

            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 13:
                titleBox.posY += originY;
                break;

            case 7:
            case 8:
            case 9:
                titleBox.posY += top - labelGap;
                break;
        }

        //
        // Horizontal position of the title
        //
        switch (titleBox.alignment)
        {
            case 1:
            case 7:
                titleBox.posX += originX;
                break;

            case 2:
            case 5:
            case 8:
                titleBox.posX += originX + (a.getAxisLength() / 2);
                break;

            case 3:
            case 9:
                titleBox.posX += originX + a.getAxisLength();
                break;

            case 4:
            case 10:
            case 12:
                titleBox.posX += originX - labelGap;
                break;

            case 6:
            case 11:
            case 13:
                titleBox.posX += originX + a.getAxisLength() + labelGap;
                break;
        }

        //
        // Convert to the alignment of the text box relative to its position
        //
        switch (titleBox.alignment)
        {
            case 1:
            case 13:
                titleBox.alignment = 7;
                break;
            case 2:
                titleBox.alignment = 8;
                break;
            case 3:
            case 12:
                titleBox.alignment = 9;
                break;
            case 4:
                titleBox.alignment = 6;
                break;
            case 5:
                titleBox.alignment = 5;
                break;
            case 6:
                titleBox.alignment = 4;
                break;
            case 7:
            case 11:
                titleBox.alignment = 1;
                break;
            case 8:
                titleBox.alignment = 2;
                break;
            case 9:
            case 10:
                titleBox.alignment = 3;
                break;
        }

        titleBox.drawDefault(d);
    }

    /**
     * This is approximate. Labels anchored at 1 or 3 count only the last font-width pixels, and
     * those at 7 or 9 only the first. end is never below start.
     */
    private Span verticalSpan(ChartObject b) {
        //
        // Get the approximate vertical extent of the label
        //
        int start0, end0;
        switch (b.alignment)
        {
            case 1:
            case 3:
                end0 = b.posY + b.height - 1;
                start0 = end0 - (int)b.getFontWidth();
                break;
            case 7:
            case 9:
                start0 = b.posY;
                end0 = start0 + (int)b.getFontWidth();
                break;
            default:
                start0 = b.posY;
                end0 = start0 + b.height - 1;
                break;
        }

        if (end0 < start0)
            end0 = start0;

        return new Span(start0, end0);
    }

    private Span horizontalSpan(ChartObject b) {
        //
        // Get the approximate horizontal extent of the label
        //
        int start0, end0;
        switch (b.alignment)
        {
            case 1:
            case 7:
                start0 = b.posX;
                end0 = start0 + (int)b.getFontHeight();
                break;
            case 3:
            case 9:
                end0 = b.posX + b.width - 1;
                start0 = end0 - (int)b.getFontHeight();
                break;
            default:
                start0 = b.posX;
                end0 = start0 + b.width - 1;
                break;
        }

        if (end0 < start0)
            end0 = start0;

        return new Span(start0, end0);
    }

    private Span angledSpan(ChartObject b) {
        boolean bVerticalSpan = (angle >= 315) || (angle <= 45) || ((angle >= 135) && (angle <= 225));
        if (bVerticalSpan)
            return verticalSpan(b);
        else
            return horizontalSpan(b);
    }

    /**
     * Zone ends are clamped into 0..axis length, so a zone beyond the range collapses onto an end.
     * The joining surface is added only when ex or ey is positive.
     */
    void drawZonesVertical(DrawArea d, Axis axis, int left, int bottom, int ww, int ex, int ey) {
        for (int n = 0; n < zones.size(); ++n)
        {
            Zone cz = (Zone)zones.elementAt(n);
            int c0y = MathUtil.clamp(0, axis.getPixel(cz.start), axis.getAxisLength());
            int c1y = MathUtil.clamp(0, axis.getPixel(cz.end), axis.getAxisLength());
            d.rect(left + ex, bottom - c1y - ey, left + ex + ww, bottom - ey - c0y, cz.color, cz.color);
            if ((ex > 0) || (ey > 0))
                d.surface(left, bottom - c0y, left, bottom - c1y, ex, ey, cz.color, cz.color);
        }
    }

    void drawZonesHorizontal(DrawArea d, Axis axis, int left, int bottom, int hh, int ex, int ey) {
        for (int n = 0; n < zones.size(); ++n)
        {
            Zone cz = (Zone)zones.elementAt(n);
            int c0y = MathUtil.clamp(0, axis.getPixel(cz.start), axis.getAxisLength());
            int c1y = MathUtil.clamp(0, axis.getPixel(cz.end), axis.getAxisLength());
            d.rect(left + ex + c0y, bottom - ey, left + ex + c1y, bottom - ey - hh, cz.color, cz.color);
            if ((ex > 0) || (ey > 0))
                d.surface(left + c0y, bottom, left + c1y, bottom, ex, ey, cz.color, cz.color);
        }
    }

    void drawRadialZones(DrawArea d, Axis a, int cx, int cy, double[] angles) {
        for (int n = 0; n < zones.size(); ++n)
        {
            Zone cz = (Zone)zones.elementAt(n);

            RadialAxis.drawRadialBand(d, cx, cy, MathUtil.clamp(0, a.getPixel(cz.start), a.getAxisLength()),
                MathUtil.clamp(0, a.getPixel(cz.end), a.getAxisLength()), angles, cz.color);
        }
    }

    /**
     * This draws only marks whose drawOnTop matches aboveLayer and whose value is within the
     * range, allowing 0.0001 of margin.
     */
    void drawRadialMarks(DrawArea d, Axis a, int cx, int cy, double[] angles, boolean aboveLayer) {
        for (int i = 0; i < marks.size(); ++i)
        {
            Mark m = (Mark)marks.elementAt(i);
            if ((m.drawOnTop != aboveLayer) || !MathUtil.isWithinMargin(a.getMinValue(), m.value,
                a.getMaxValue(), 0.0001))
                continue;

            //
            // Draw the radial line
            //
            RadialAxis.drawRadialLines(d, cx, cy, a.getPixel(m.value), angles, m.markColor, m.lineWidth);
        }
    }

    /**
     * This handles marks whose drawOnTop equals isRight. For marks that are not autoAligned, posX
     * and posY are taken as offsets and overwritten with absolute positions, and the alignment is
     * rotated. Each mark must therefore pass through here only once.
     */
    void drawMarkTicks(DrawArea d, Axis axis, int left, int bottom, int labelLen, int ex, int ey,
        boolean isRight, boolean onAxis) {
        for (int i = 0; (i < marks.size()); ++i)
        {
            Mark cz = (Mark)marks.elementAt(i);
            if (cz.drawOnTop == isRight)
            {
                // only marks within the axis range
                if (MathUtil.isWithinMargin(axis.getMinValue(), cz.value, axis.getMaxValue(),
                    0.0001))
                {
                    //
                    // Draw the mark line
                    //
                    int yPos = bottom - axis.getPixel(cz.value);
                    if ((cz.markColor != -0x1000000) && (cz.lineWidth > 0))
                        if (!isRight)
                        {
                            d.line(left + ex, yPos - ey, left + ex + labelLen, yPos - ey, cz.markColor,
                                cz.lineWidth);
                            if ((ex > 0) || (ey > 0))
                                d.line(left, yPos, left + ex, yPos - ey, cz.markColor, cz.lineWidth);
                        }
                        else if (!onAxis)
                            d.line(left, yPos, left + labelLen + ex, yPos, cz.markColor, cz.lineWidth);
                        else
                        {
                            d.line(left, yPos, left + labelLen, yPos, cz.markColor, cz.lineWidth);
                            if ((ex > 0) || (ey > 0))
                                d.line(left + labelLen, yPos, left + labelLen + ex, yPos - ey, cz.markColor,
                                    cz.lineWidth);
                        }

                    //
                    // Draw the mark label
                    //
                    if (!cz.autoAlign)
                    {
                        // The label is aligned within the labelLen - 1 pixels that start one pixel
                        // past left.
                        cz.posX += left + 1 + DrawArea.alignOffset(labelLen - 1, cz.alignment);
                        cz.posY += yPos - (cz.lineWidth / 2) + DrawArea.alignOffsetV(cz.lineWidth,
                            cz.alignment);
                        cz.alignment = rotateAlign(cz.alignment);
                        if (!isRight)
                        {
                            cz.posX += ex;
                            cz.posY -= ey;
                        }
                        cz.drawDefault(d);
                    }
                }
            }
        }
    }

    /**
     * This is the same as drawMarkTicks with the axes swapped: x comes from the pixel and the
     * lines run upward from bottom. The alignment is mirrored instead of rotated.
     */
    void drawMarkTicksReversed(DrawArea d, Axis axis, int left, int bottom, int labelLen, int ex,
        int ey, boolean isRight, boolean onAxis) {
        for (int i = 0; (i < marks.size()); ++i)
        {
            Mark cz = (Mark)marks.elementAt(i);
            if (cz.drawOnTop == isRight)
            {
                // only marks within the axis range
                if (MathUtil.isWithinMargin(axis.getMinValue(), cz.value, axis.getMaxValue(),
                    0.0001))
                {
                    //
                    // Draw the mark line
                    //
                    int xPos = left + axis.getPixel(cz.value);
                    if ((cz.markColor != -0x1000000) && (cz.lineWidth > 0))
                        if (!isRight)
                        {
                            d.line(xPos + ex, bottom - ey, xPos + ex, bottom - ey - labelLen, cz.markColor,
                                cz.lineWidth);
                            if ((ex > 0) || (ey > 0))
                                d.line(xPos, bottom, xPos + ex, bottom - ey, cz.markColor, cz.lineWidth);
                        }
                        else if (!onAxis)
                            d.line(xPos, bottom, xPos, bottom - ey - labelLen, cz.markColor, cz.lineWidth);
                        else
                        {
                            d.line(xPos, bottom, xPos, bottom - labelLen, cz.markColor, cz.lineWidth);
                            if ((ex > 0) || (ey > 0))
                                d.line(xPos, bottom - labelLen, xPos + ex, bottom - labelLen - ey, cz.markColor,
                                    cz.lineWidth);
                        }

                    //
                    // Draw the mark label
                    //
                    if (!cz.autoAlign)
                    {
                        cz.posX += xPos - cz.lineWidth / 2 + DrawArea.alignOffset(cz.lineWidth,
                            cz.alignment);
                        cz.posY += bottom - labelLen + 1 + DrawArea.alignOffsetV(labelLen - 1, cz.alignment);
                        cz.alignment = mirrorAlign(cz.alignment);
                        if (!isRight)
                        {
                            cz.posX += ex;
                            cz.posY -= ey;
                        }
                        cz.drawDefault(d);
                    }
                }
            }
        }
    }

    /**
     * Builds the image-map areas for the major ticks, relative to sx, sy plus the axis origin. It
     * returns null when hrefFormat is "{disable}" and an empty string when there is nothing to
     * map.
     */
    String buildLabels(Axis axis, String hrefFormat, String hrefQuery, String toolTipFormat, int sx,
        int sy) {
        sx += originX;
        sy += originY;

        //
        // "{disable}" turns the areas off
        //
        if ((hrefFormat != null) && hrefFormat.equals("{disable}"))
            return null;
        else
            hrefFormat = ImageMapUtils.appendQuery(hrefFormat, ImageMapUtils.replaceDefault(hrefQuery,
                defaultFormat()));

        //
        // Local variables for performance
        //
        double yMin = axis.getMinValue();
        double yMax = axis.getMaxValue();
        int length = axis.getAxisLength();
        // labelMargin is the rounded label font width. It pads the end areas and sets the
        // half-width of circular-axis areas, which is never below 2.
        int labelMargin = (int)Math.round(labelBox.getFontWidth());

        //
        // Parameters for the areas of the major ticks
        //
        int boundX0 = 0;
        int boundX1 = 0;
        double textOffsetSTPosition = 0;
        double textOffsetSTNegative = 0;
        double scaleP = 0;

        if (edge == 5) // Circular axis
        {
            boundX0 = -Math.max(2, labelMargin);
            boundX1 = -boundX0;
        }
        else
        {
            // span is only meaningful after drawVerticalAxis has run. Until then it is the (0, 0)
            // set by the constructor.
            boundX0 = span.start;
            boundX1 = span.end;

            textOffsetSTPosition = axis.getLabelOffset();

            int sign = ((edge == 4) || (edge == 8)) ? -1 : 1;
            boolean isAboveX = sign * tickOffset * 2 + sign > 0;
            // Only labels angled more than 15° away from the horizontal or vertical, modulo 180,
            // get the slanted area shape.
            if (selectByAngle(labelBox.fontAngle, 5, 4, 6) != 5)
            {
                //
                // Angled labels: reduce the area along the label angle
                //
                scaleP = Math.tan(Math.toRadians(labelBox.fontAngle));
                int xRadius = (labelMargin + 1) / 2;
                double destX0 = isAboveX ? Math.max(1, boundX0) : Math.min(-1, boundX1);
                // destX1 extends the reach by half the label width times (1/tan + tan + 1). For
                // example, labelMargin 10 at 45° gives xRadius 5 and a reach of 15. With destX0 1
                // and tickOffset 1, textOffsetSTNegative is 17.
                double destX1 = destX0 + MathUtil.sign(destX0) * Math.abs(xRadius * (1.0 / scaleP + scaleP +
                    1.0));
                textOffsetSTNegative = destX1 + MathUtil.sign(destX1) * Math.abs(tickOffset);
            }
            // The area starts at the axis line on the labelled side instead of at the tick tips.
            if (isAboveX)
                boundX0 = 0;
            else
                boundX1 = 0;
        }

        //
        // Build the areas
        //
        StringBuffer result = new StringBuffer();
        if (axis.getScaleType() == 2)
        {
            //
            // One area per integer value; values are grouped when there are more values than
            // pixels.
            //
            if (yMin > yMax)
            {
                double temp = yMin;
                yMin = yMax;
                yMax = temp;
            }
            // Values are grouped when there are more integers than pixels. For example, 0..999 on
            // 200 pixels gives groups of 5, each 1 pixel wide. 0..9 on 200 pixels gives groups of
            // 1, each 20 pixels wide.
            int tickGroupSize = Math.max(1, (int)((yMax - yMin + 1.0) / length));
            int tickWidth = Math.max(1, (int)Math.ceil(length / (yMax - yMin + 1.0)));
            for (int tick = (int)yMin; tick <= (int)yMax; tick += tickGroupSize)
            {
                //
                // Within a group, use the first value with a label, else the last value with a
                // tick.
                //
                int majorTick = tick;
                // Within a group, the first value with text wins. Otherwise the last value whose
                // tick has a value other than 1.7E308 is used. Null ticks are skipped.
                if (tickGroupSize > 1)
                    for (int t = majorTick; t < tick + tickGroupSize; ++t)
                    {
                        LabelFormat tickLabel = axis.findTick(t);
                        if (tickLabel == null)
                            continue;
                        else if (!MathUtil.isEmpty(tickLabel.getText()))
                        {
                            majorTick = t;
                            break;
                        }
                        else if (tickLabel.getValue() != 1.7E308)
                            majorTick = t;
                    }

                // The area is centred on the chosen value's pixel, but the link and tooltip use
                // the group's first value, tick.
                int left = axis.getPixel(majorTick + textOffsetSTPosition);
                if (MathUtil.isBetween(0, left, length))
                    ImageMapUtils.appendAreaStart(result, ImageMapUtils.coordsToString(computeTickPoints(axis,
                        left - tickWidth / 2, left - tickWidth / 2 + tickWidth, boundX0, boundX1, textOffsetSTNegative,
                        scaleP), sx, sy), axis.formatWithTemplate(hrefFormat, tick, 2),
                        axis.formatWithTemplate(toolTipFormat, tick, 1));
            }
        }
        else
        {
            // The area of the most recent tick - used for avoiding duplicated areas.
            int currentX0 = -1;
            int currentX1 = -1;

            double[] majorTicks = axis.getTicks();
            for (int i = 0; (i < majorTicks.length); ++i)
            {
                //
                // Tick position
                //
                int xLabel = axis.getPixel(majorTicks[i] + textOffsetSTPosition);

                //
                // The area extends halfway to the neighbouring ticks
                //
                int left = (i > 0) ? ((xLabel + axis.getPixel(majorTicks[i - 1] + textOffsetSTPosition)) / 2) :
                    (axis.getPixel(Math.min(yMin, yMax)) + (axis.isInvertedRange() ? labelMargin : -labelMargin));
                // Each area reaches halfway to its neighbours. For example, ticks at pixels 40 and
                // 80 meet at 60. The first and last areas reach labelMargin past the range ends
                // instead, with the direction flipped on an inverted range.
                int right = (i < majorTicks.length - 1) ? ((xLabel + axis.getPixel(majorTicks[i + 1] +
                    textOffsetSTPosition)) / 2) : (axis.getPixel(Math.max(yMin, yMax)) +
                    (axis.isInvertedRange() ? -labelMargin : labelMargin));
                // Areas lying wholly before 0 or wholly after the axis length are skipped. The
                // rest are clamped to -labelMargin..length + labelMargin.
                if ((left >= 0) || (right >= 0))
                    if ((left <= length) || (right <= length))
                    {
                        left = MathUtil.clamp(-labelMargin, left, length + labelMargin);
                        right = MathUtil.clamp(-labelMargin, right, length + labelMargin);

                        // Avoid duplicated areas
                        if ((left != currentX0) || (right != currentX1))
                        {
                            // Only the immediately previous area is compared, so a repeat is
                            // suppressed only when it follows directly.
                            currentX0 = left;
                            currentX1 = right;

                            ImageMapUtils.appendAreaStart(result, ImageMapUtils.coordsToString(computeTickPoints(axis,
                                left, right, boundX0, boundX1, textOffsetSTNegative, scaleP), sx, sy),
                                axis.formatWithTemplate(hrefFormat, majorTicks[i], 2),
                                axis.formatWithTemplate(toolTipFormat, majorTicks[i], 1));
                        }
                    }
            }
        }
        return result.toString();
    }

    /**
     * Builds count equal-width areas across the axis, bound pixels thick and split around the axis
     * line. For example, bound 7 gives -3..4. A count below 1 is treated as 1.
     */
    String buildDividedLabels(Axis a, int count, int bound, String hrefFormat, String hrefQuery,
        String toolTipFormat, int sx, int sy) {
        count = Math.max(1, count);
        sx += originX;
        sy += originY;

        //
        // "{disable}" turns the areas off
        //
        if ((hrefFormat != null) && hrefFormat.equals("{disable}"))
            return null;
        else
            hrefFormat = ImageMapUtils.appendQuery(hrefFormat, ImageMapUtils.replaceDefault(hrefQuery,
                defaultFormat()));

        double tickStep = 0;
        // tickStep is set only for scale type 2: the range over count * 100. For example, 0..50
        // with 5 divisions gives 0.1.
        if (a.getScaleType() == 2)
            tickStep = Math.abs(a.getMaxValue() - a.getMinValue()) / (count * 100);

        //
        // Build one area per division
        //
        StringBuffer result = new StringBuffer();
        double axisLen = a.getAxisLength();
        for (int i = 0; i < count; ++i)
        {
            // For example, axisLen 200 and count 4 give divisions 0-50, 50-100, and so on. The
            // value shown is taken at each division's middle pixel.
            double x0 = axisLen * i / count;
            double x1 = axisLen * (i + 1) / count;

            //
            // The area text uses the value at the middle of the division
            //
            double tickValue = MathUtil.snapToInteger(a.pixelToValue((x0 + x1) / 2.0), tickStep);

            ImageMapUtils.appendAreaStart(result, ImageMapUtils.coordsToString(computeTickPoints(a, (int)Math.round(x0),
                (int)Math.round(x1), -bound / 2, bound - bound / 2, 0.0, 0.0), sx, sy),
                a.formatWithTemplate(hrefFormat, tickValue, 2),
                a.formatWithTemplate(toolTipFormat, tickValue, 1));
        }
        return result.toString();
    }

    /**
     * Returns area coordinates relative to the origin. Four ints mean a rectangle and more mean a
     * polygon. On a side edge, y is negated because the pixel positions grow upward from the
     * origin.
     */
    private int[] computeTickPoints(Axis a, int x0, int x1, int boundX0, int boundX1, double textOffsetSTNegative,
        double scaleP) {
        if (isCircular())
        {
            //
            // Circle
            //
            int xRadius = Math.abs(boundX1);
            double absAngle = MathUtil.floatMod(angle, 360);
            // At exact multiples of 90° the area is an axis-parallel rectangle. Any other angle
            // gives a rotated four-point polygon.
            if (absAngle == 0)
            {
                return new int[] {-xRadius, -x0, xRadius, -x1};
            }
            else if (absAngle == 180)
            {
                return new int[] {-xRadius, x0, xRadius, x1};
            }
            else if (absAngle == 90)
            {
                return new int[] {x0, -xRadius, x1, xRadius};
            }
            else if (absAngle == 270)
            {
                return new int[] {-x0, -xRadius, -x1, xRadius};
            }
            else
            {
                double rad = Math.toRadians(absAngle);
                double cosValue = Math.cos(rad);
                double sinValue = Math.sin(rad);

                int cx0 = (int)Math.round(x0 * sinValue);
                int cy0 = (int)Math.round(-x0 * cosValue);
                int cx1 = (int)Math.round(x1 * sinValue);
                int cy1 = (int)Math.round(-x1 * cosValue);
                int offsetX = (int)Math.round(xRadius * cosValue);
                int offsetY = (int)Math.round(xRadius * sinValue);
                return new int[] {cx0 - offsetX, cy0 - offsetY, cx0 + offsetX, cy0 + offsetY, cx1 + offsetX,
                    cy1 + offsetY, cx1 - offsetX, cy1 - offsetY};
            }
        }
        else
        {
            if (scaleP != 0)
            {
                //
                // The label is angled
                //
                int textOffsetX = (int)Math.round(textOffsetSTNegative - MathUtil.sign(textOffsetSTNegative) *
                    Math.abs((x1 - x0) * scaleP / 2.0));
                // If subtracting half the slanted width flips the sign, textOffsetX is pinned to
                // ±1 on the original side.
                if ((textOffsetX * textOffsetSTNegative) < 0)
                    textOffsetX = MathUtil.sign(textOffsetSTNegative);

                int destX = (textOffsetSTNegative >= 0) ? boundX1 : boundX0;
                // The slanted six-point shape is used only while the text offset stays inside the
                // bound. Otherwise this falls through to the plain rectangle.
                if (Math.abs(textOffsetX) < Math.abs(destX))
                {
                    int textOffsetY = (int)Math.round((destX - textOffsetX) / scaleP);
                    if (isSideEdge())
                        //
                        // Side edge axis
                        //
                        return new int[] {0, -x0, 0, -x1, textOffsetX, -x1, destX, -x1 - textOffsetY,
                            destX, -x0 - textOffsetY, textOffsetX, -x0};
                    else
                        return new int[] {x0, 0, x1, 0, x1, textOffsetX, x1 - textOffsetY, destX,
                            x0 - textOffsetY, destX, x0, textOffsetX};
                }
            }

            if (isSideEdge())
                //
                // Side edge axis
                //
                return new int[] {boundX0, -x0, boundX1, -x1};
            else
                return new int[] {x0, boundX0, x1, boundX1};
        }
    }

    private String defaultFormat() {
        return "value={value}&label={label}";
    }

    /// <summary>
    /// Creates an axis decorator.
    /// </summary>
    AxisDecorator() {
        originX = 0;
        originY = 0;
        // With edge 5, isCircular() holds until setEdge is called.
        edge = 5;
        angle = 0;
        visible = false;
        lineColor = -0xffff;
        lineWidth = 1;
        // 0x7fffffff means no bound. With both bounds unset, the title alignment defaults to the
        // edge.
        boundA = 0x7fffffff;
        boundB = 0x7fffffff;
        tickOffset = 1;
        labelBox.alignment = -1;

        //
        // Ticks
        //
        outerTickLength = 4;
        innerTickLength = 3;

        outerTickColor = -0xffff;
        // -1 is replaced by the major tick colour when drawAxis runs. Because the field is
        // overwritten, later colour changes don't reach the minor ticks. The width at -1 works the
        // same way.
        innerTickColor = -1;  // same as major tick color

        outerTickWidth = 1;
        innerTickWidth = -1;  // same as major tick width

        // Marks and zones
        marks = new Vector();
        zones = new Vector();

        // Label overlap
        span = new Span(0, 0);

        //
        // Title
        //
        titleBox.fontName = "bold";
        titleBox.fontSize = 8;
        titleBox.alignment = -1;
        // 1.7E308 means the angle is chosen when the title is drawn. This is 0, or 90 for some
        // vertical-axis title alignments.
        titleBox.fontAngle = 1.7E308; // chosen when the title is drawn
    }

    /// <summary>
    /// Show or hide the axis.
    /// </summary>
    /// <param name="visible">A boolean value.</param>
    void setVisible(boolean visible) { this.visible = visible; }

    /**
     * Marks or a title make the axis drawable. A straight axis with ticks is drawn even when this
     * is false.
     */
    boolean isDrawable() {
        return (visible || (marks.size() > 0) || !MathUtil.isEmpty(titleBox.text));
    }

    /// <summary>
    /// For internal use only. Sets the origin of the axis.
    /// </summary>
    /// <param name="x">An integer value.</param>
    /// <param name="y">An integer value.</param>
    void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    /// <summary>
    /// For internal use only. Shifts the axis origin by the given offset.
    /// </summary>
    /// <param name="offsetX">The offset in the X direction.</param>
    /// <param name="offsetY">The offset in the Y direction.</param>
    void shiftOrigin(int offsetX, int offsetY) {
        originX += offsetX;
        originY += offsetY;
    }

    void setEdge(int edge) { this.edge = edge; }

    int getEdge() { return edge; }

    private boolean isOutside() { return !isSideEdge() && !isCircular(); }

    private boolean isSideEdge() { return (edge == 4) || (edge == 6); }

    private boolean isCircular() { return edge == 5; }

    void setBounds(int boundA, int boundB) {
        this.boundA = boundA;
        this.boundB = boundB;
    }

    /**
     * The angle is reduced modulo 360 here. The range tests in drawAngledLabel, angledSpan and
     * labelSpacing compare it against 0..360.
     */
    void setAngle(double angle) { this.angle = MathUtil.floatMod(angle, 360); }

    /// <summary>
    /// Set the axis color.
    /// </summary>
    /// <param name="lineColor">The color of the axis line.</param>
    /// <param name="labelColor">The color of the tick labels.</param>
    /// <param name="titleColor">The color of the axis title. If -1, it is the same as the label color.</param>
    /// <param name="tickColor">
    /// The color of the major ticks. If -1, it is the same as the line color.
    /// </param>
    void setColors(int lineColor, int labelColor, int titleColor, int tickColor) {
        if (titleColor == -1)
            titleColor = labelColor;
        if (tickColor == -1)
            tickColor = lineColor;
        this.lineColor = lineColor;
        this.labelBox.fontColor = labelColor;
        this.titleBox.fontColor = titleColor;
        this.outerTickColor = tickColor;
    }

    /// <summary>
    /// Set the width of the axis line.
    /// </summary>
    /// <param name="width">The width of the axis line, in pixels.</param>
    void setLineWidth(int width) { this.lineWidth = width; }

    /// <summary>
    /// Sets the length of the major ticks; the minor ticks get half of it.
    /// </summary>
    /// <param name="majorTickLen">The length of the major ticks, in pixels.</param>
    void setOuterTickLength(int majorTickLen) {
        outerTickLength = majorTickLen;
        // The minor length is half the major length, rounded away from zero and keeping its sign.
        // For example, 5 gives 3 and -5 gives -3.
        this.innerTickLength = (majorTickLen >= 0) ? ((majorTickLen + 1) / 2) : ((majorTickLen - 1) / 2);
    }

    /// <summary>
    /// Sets the length of the major and minor ticks.
    /// </summary>
    /// <param name="majorTickLen">The length of the major ticks, in pixels.</param>
    /// <param name="minorTickLen">The length of the minor ticks, in pixels.</param>
    void setTickLengths(int majorTickLen, int minorTickLen) {
        outerTickLength = majorTickLen;
        innerTickLength = minorTickLen;
    }

    /// <summary>
    /// Sets the width of the major and minor ticks.
    /// </summary>
    /// <param name="majorTickWidth">The width of the major ticks, in pixels.</param>
    /// <param name="minorTickWidth">The width of the minor ticks, in pixels.</param>
    void setTickWidths(int majorTickWidth, int minorTickWidth) {
        outerTickWidth = majorTickWidth;
        innerTickWidth = minorTickWidth;
    }

    void setTickColors(int majorTickColor, int minorTickColor) {
        outerTickColor = majorTickColor;
        innerTickColor = minorTickColor;
    }

    /// <summary>
    /// Sets the offset used to place the tick labels relative to the axis line.
    /// </summary>
    /// <param name="tickOffset">The offset, in pixels.</param>
    void setTickOffset(int tickOffset) { this.tickOffset = tickOffset; }

    /// <summary>
    /// Sets the axis label style.
    /// </summary>
    /// <param name="font">The font for the axis labels.</param>
    /// <param name="fontSize">The font size for the axis labels.</param>
    /// <param name="fontColor">The font color for the axis labels.</param>
    /// <param name="fontAngle">The rotation angle of the font.</param>
    TextBox configureLabel(String font, double fontSize, int fontColor, double fontAngle) {
        labelBox.fontName = font;
        labelBox.fontSize = fontSize;
        labelBox.fontColor = fontColor;
        labelBox.fontAngle = fontAngle;
        return labelBox;
    }

    /// <summary>
    /// For internal use only. Gets the reference to the label text box.
    /// </summary>
    /// <returns>The reference to the label text box.</returns>
    TextBox getLabelBox() { return labelBox; }

    /// <summary>
    /// Get the spacing between two labels.
    /// </summary>
    /// <returns>An integer.</returns>
    int labelSpacing() {
        // Returns 50 for labels running across the axis and 20 for labels running along it. For
        // example, a font angle of -90 gives 90, so 50 on a side edge and 20 otherwise.
        double effectiveAngle = Math.abs(labelBox.fontAngle) % 180;

        // A circular axis within 60° of vertical is treated like a side edge.
        if (isSideEdge() || (isCircular() && ((angle >= 300) || (angle <= 60) || ((angle >= 120) && (angle <=
            240)))))
            return MathUtil.isBetweenDouble(75.1, effectiveAngle, 104.9) ? 50 : 20;

        if (MathUtil.isBetweenDouble(15, effectiveAngle, 165))
            return 20;
        else
            return 50;
    }

    /// <summary>
    /// Sets the title label style of the text box.
    /// </summary>
    /// <param name="text">The axis text. Set it to null to remove the axis text.</param>
    /// <param name="font">The font for the axis title.</param>
    /// <param name="fontSize">The font size for the axis title.</param>
    /// <param name="fontColor">The font color for the axis title.</param>
    /// <returns>The TextBox object representing the text box.</returns>
    TextBox configureTitle(String text, String font, double fontSize, int fontColor) {
        titleBox.text = text;
        titleBox.fontName = MathUtil.isEmpty(font) ? "bold" : font;
        titleBox.fontSize = fontSize;
        titleBox.fontColor = fontColor;
        return titleBox;
    }

    /// <summary>
    /// Sets the title alignment on the axis.
    /// </summary>
    /// <param name="alignment">The alignment of the axis title.</param>
    /// <param name="gap">The gap between the axis title and the labels.</param>
    void setTitleAlign(int alignment, int gap) {
        titleBox.alignment = alignment;
        labelGap = gap;
    }

    /// <summary>
    /// Adds a mark to the mark list. Marks are extra ticks and labels added by the programs.
    /// </summary>
    /// <param name="value">The data value corresponding to the mark.</param>
    /// <param name="lineColor">The line color.</param>
    /// <param name="label">The mark text. Can be null if no text is required.</param>
    Mark addMark(double value, int lineColor, String label, String labelFont, double fontSize) {
        Mark m = new Mark();
        m.value = value;
        m.setMarkColor(lineColor);
        m.text = label;
        m.fontName = labelFont;
        m.fontSize = fontSize;
        marks.addElement(m);
        return m;
    }

    void addZone(double startValue, double endValue, int color) {
        zones.addElement(new Zone(startValue, endValue, color));
    }

    /// <summary>
    /// Computes the pixel offset of each mark on the axis.
    /// </summary>
    /// <param name="axis">The axis being laid out.</param>
    void layoutMarks(Axis axis) {
        for (int i = 0; i < marks.size(); ++i)
        {
            Mark m = (Mark)marks.elementAt(i);
            m.offset = axis.getPixel(m.value);
            // On a side edge the offset is measured from the far end. For example, length 200 and
            // pixel 50 give 150.
            if (isSideEdge())
                m.offset = axis.getAxisLength() - m.offset;
        }
    }

    /// <summary>
    /// For internal use only. Draw the axis on the drawarea.
    /// </summary>
    /// <param name="axis">The axis to draw.</param>
    /// <param name="d">The drawarea to draw on.</param>
    void drawAxis(Axis axis, DrawArea d, ValueFormatter2 defaultFormat) {
        //
        // Default minor tick color to same as major tick color
        //
        if (innerTickColor == -1)
            innerTickColor = outerTickColor;

        //
        // Default minor tick width to same as major tick width
        //
        if (innerTickWidth == -1)
            innerTickWidth = outerTickWidth;

        //
        // Draw the axis
        //
        if (isCircular()) drawRadialAxis(axis, d, defaultFormat);
        else drawVerticalAxis(axis, d, defaultFormat, isOutside());
    }
}
