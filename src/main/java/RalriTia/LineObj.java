package RalriTia;

/// Base class of a line that can be queried for its y-coordinate at each
/// x-coordinate.
public abstract class LineObj
{
    boolean gapFlag;

    abstract double valueAt(double xCoor);

    //
    // This utility function provides generic line drawing implementation for a 
    // LineObj
    //
    static void drawSegments(Layer.LayerPainter painter, LineObj line, int color, 
        int lineWidth, int xOffset, int yOffset, int xTotal, int yTotal) {
        drawSegments(painter, line, color, color, lineWidth, xOffset, yOffset,
            xTotal, yTotal);
    }

    static void drawSegments(Layer.LayerPainter painter, LineObj line, int color, 
        int gapColor, int lineWidth, int xOffset, int yOffset, int xTotal, int yTotal) {

        // A lineWidth of 0 still draws; only a negative width, or both colors 0xff000000, skips
        // the whole line.
        if ((lineWidth < 0) || ((color == 0xff000000) && (gapColor == 0xff000000)))
            return;

        // The line is sampled at each pixel column and neighbouring columns are joined, so xTotal
        // - 1 segments are drawn.
        for (int x = 0; x < xTotal - 1; ++x) {
            double y1 = line.valueAt(x);
            // gapFlag must be read before the next valueAt call, which resets it.
            boolean gapAfter = line.gapFlag;
            double y2 = line.valueAt(x + 1);

            int c = gapAfter ? gapColor : color;		
            if (c == 0xff000000)
                continue;
            if ((y1 == Chart.NoValue) || (y2 == Chart.NoValue))
                continue;
            if (MathUtil.isBetweenDouble(1, y1, yTotal - 1) ||
                MathUtil.isBetweenDouble(1, y2, yTotal - 1))
                painter.smoothLine(x + xOffset, y1 + yOffset, x + xOffset + 1, 
                    y2 + yOffset, c, lineWidth);
        }
    }

    /**
     * For prev 10, curr 20 and next 30 the result is 20 - 10 = 10.
     */
    private static double lowEdgeOffset(double prevY, double currY, 
        double nextY) {
        if (prevY == Chart.NoValue)
            prevY = currY;
        if (nextY == Chart.NoValue)
            nextY = currY;

        // no offset at a local maximum
        if ((currY >= prevY) && (currY >= nextY))
            return 0;
        else if (prevY <= nextY)
            return currY - prevY;
        else
            return nextY - currY;
    }

    // high edge offset
    private static double highEdgeOffset(double prevY, double currY, 
        double nextY) {
        if (prevY == Chart.NoValue)
            prevY = currY;

        if (nextY == Chart.NoValue)
            nextY = currY;

        // no offset at a local minimum
        if ((currY <= prevY) && (currY <= nextY))
            return 0;
        else if (prevY >= nextY)
            return currY - prevY;
        else
            return nextY - currY;
    }

    static void drawFilledBand(Layer.LayerPainter painter, LineObj upper, 
        LineObj lower, int upperBand, int lowerBand, int xOffset, int yOffset,
        int xTotal, int yTotal) {
        drawFilledBand(painter, upper, lower, upperBand, lowerBand,
            upperBand, lowerBand, xOffset, yOffset, xTotal, yTotal);
    }
    
    //
    // Draws the band between two LineObj column by column. Columns where either
    // line has no value are skipped, and each column is widened by the offsets
    // to the neighbouring columns so that steep bands have no holes.
    //
    static void drawFilledBand(Layer.LayerPainter painter, LineObj upper, 
        LineObj lower, int upperBand, int lowerBand, int upperGapBand, 
        int lowerGapBand, int xOffset, int yOffset, int xTotal, int yTotal) {
        //
        // y2/y3 are the "current" values for uppper/lower lines.
        // 
        double y2 = upper.valueAt(0);
        double y3 = lower.valueAt(0);
        // A column counts as a gap if either line reports one.
        boolean gap2 = upper.gapFlag || lower.gapFlag;
        // y1/y4 are the "previous" values for uppper/lower lines.
        double y1 = 0;
        double y4 = 0;
        // y5/y6 are the "next" values for uppper/lower lines.
        double y5 = upper.valueAt(1);
        double y6 = lower.valueAt(1);
        boolean gap5 = upper.gapFlag || lower.gapFlag;
        // A sliding window over three columns. Column 0 is only ever the previous column, and
        // y1/y4 are overwritten before use.
        for (int x = 1; x < xTotal; ++x) {
            y1 = y2;
            y4 = y3;
            y2 = y5;
            y3 = y6;
            boolean gap1 = gap2;
            gap2 = gap5;
            // At the last column the next values become NoValue, which the edge offsets treat as
            // equal to the current value.
            if (x == xTotal - 1) {
                // Ignore y5/y6
                y5 = Chart.NoValue;
                y6 = Chart.NoValue;
                gap5 = false;
            } else {
                y5 = upper.valueAt(x + 1);
                y6 = lower.valueAt(x + 1);    
                gap5 = upper.gapFlag || lower.gapFlag;
            }

            if ((y2 == Chart.NoValue) || (y3 == Chart.NoValue))
                // Do not draw if any end-point is NoValue
                continue;

            // Get colors
            int color;
            // y grows downwards, so y3 >= y2 means the lower line is below the upper one;
            // otherwise the lines have crossed and the lower band colors apply.
            if (y3 >= y2)
                color = gap2 ? upperGapBand : upperBand;
            else
                color = gap2 ? lowerGapBand : lowerBand;

            if (color == 0xff000000)
                continue;

            // Calculate the offsets
            double upperOffset;
            double lowerOffset;
            if (y2 <= y3) {
                upperOffset = lowEdgeOffset(y1, y2, y5);
                lowerOffset = highEdgeOffset(y4, y3, y6);
            } else {
                upperOffset = highEdgeOffset(y1, y2, y5);
                lowerOffset = lowEdgeOffset(y4, y3, y6);
            }

            // Values outside the range are clamped half a pixel inside and lose their offset.
            if (!MathUtil.isBetweenDouble(1, y2, yTotal - 1)) {
                y2 = MathUtil.clampDouble(0.5, y2, yTotal - 0.5);
                upperOffset = 0;
            }

            if (!MathUtil.isBetweenDouble(1, y3, yTotal - 1)) {
                y3 = MathUtil.clampDouble(0.5, y3, yTotal - 0.5);
                lowerOffset = 0;
            }

            // Draw the band for this x
            if (y3 != y2)
                painter.smoothVline(x + xOffset, y2 + yOffset, y3 + yOffset, upperOffset, lowerOffset, color);
        }
    }
}
