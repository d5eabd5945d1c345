package RalriTia;

import java.util.Vector;

///
/// <summary>
/// The trend layer that represents trend data or trend lines (linear regression lines).
/// </summary>
//
public class TrendLayer extends Layer
{
    //
    // Bands (confidence/prediction)
    //
    private LinearRegression bandRegression = new LinearRegression();
    //the objects used for drawing confidence/prediction band
    private static class Band
    {
        Band(boolean confidence, double level, int lowerColor, int lowerFillColor, int lowerBorderColor,
            int upperColor, int upperFillColor, int upperBorderColor)
        {
            this.confidence = confidence;
            // Level is clamped to 1E-5 through 99.99999; e.g. 0 becomes 1E-5 and 120 becomes
            // 99.99999.
            this.level = MathUtil.clampDouble(1E-5, level, 99.99999);
            this.lowerColor = lowerColor;
            this.lowerFillColor = lowerFillColor;
            this.lowerBorderColor = lowerBorderColor;
            this.upperColor = upperColor;
            this.upperFillColor = upperFillColor;
            this.upperBorderColor = upperBorderColor;
        }

        boolean confidence;
        double level;
        int lowerColor;
        int lowerFillColor;
        int lowerBorderColor;
        int upperColor;
        int upperFillColor;
        int upperBorderColor;
    }

    private Vector bands = new Vector();

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor, int lowerFillColor,
        int lowerBorderColor, int upperColor, int upperFillColor, int upperBorderColor)
    {
        // If upper band colors are -1, use the lower band colors for those
        // parameters not specified.
        if (upperColor == -1)
            upperColor = lowerColor; 
        if (upperFillColor == -1)
            upperFillColor = lowerFillColor; 
        if (upperBorderColor == -1)
            upperBorderColor = lowerBorderColor; 

        // true marks a confidence band; drawData uses getConfidenceInterval for these and
        // getPredictionInterval for bands added with false.
        bands.add(new Band(true, level, lowerColor, lowerFillColor, lowerBorderColor,
            upperColor, upperFillColor, upperBorderColor));

    }

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor,
        int upperColor, int upperFillColor)
    { addConfidenceBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        upperColor, upperFillColor, -1); }

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor,
        int upperColor)
    { addConfidenceBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        upperColor, -1, -1); }

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor)
    { addConfidenceBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        -1, -1, -1); }

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor, int lowerFillColor)
    { addConfidenceBand(level, lowerColor, lowerFillColor, 1, -1, -1,
        -1); }

    /// <summary>
    /// Add a confidence band.
    /// </summary>
    ///
    public void addConfidenceBand(double level, int lowerColor)
    { addConfidenceBand(level, lowerColor, Chart.Transparent, 1, -1,
        -1, -1); }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor, int lowerFillColor, 
        int lowerBorderColor, int upperColor, int upperFillColor, int upperBorderColor)
    {
        // If upper band colors are -1, use the lower band colors for those
        // parameters not specified.
        if (upperColor == -1)
            upperColor = lowerColor; 
        if (upperFillColor == -1)
            upperFillColor = lowerFillColor; 
        if (upperBorderColor == -1)
            upperBorderColor = lowerBorderColor; 

        bands.add(new Band(false, level, lowerColor, lowerFillColor, lowerBorderColor,
            upperColor, upperFillColor, upperBorderColor));
    }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor,
        int upperColor, int upperFillColor)
    { addPredictionBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        upperColor, upperFillColor, -1); }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor,
        int upperColor)
    { addPredictionBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        upperColor, -1, -1); }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor, int lowerFillColor, int lowerBorderColor)
    { addPredictionBand(level, lowerColor, lowerFillColor, lowerBorderColor,
        -1, -1, -1); }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor, int lowerFillColor)
    { addPredictionBand(level, lowerColor, lowerFillColor, 1, -1, -1,
        -1); }

    /// <summary>
    /// Add a prediction band.
    /// </summary>
    ///
    public void addPredictionBand(double level, int lowerColor)
    { addPredictionBand(level, lowerColor, Chart.Transparent, 1, -1,
        -1, -1); }

    //
    // The statistical properties of the trend line
    //
    private LinearRegression regression = new LinearRegression();
    /**
     * Once true, computeStatistics adds nothing more to regression, so the statistics reflect the
     * data at the first getter call.
     */
    private boolean statsComputed;

    /// <summary>
    /// Get the slope of the trend line.
    /// </summary>
    ///
    /// <returns>The slope of the trend line. Can be 1.7E+308 if it is a vertical line of infinite
    /// slope.</returns>
    //
    public double getSlope()
    {
        // The getters report the fit in data units, with log-scale axes taken as logarithms, while
        // drawing uses bandRegression fitted in pixels; the two sets of numbers differ.
        computeStatistics();
        return regression.getSlope();
    }

    /// <summary>
    /// Get the intercept of the trend line.
    /// </summary>
    ///
    /// <returns>The intercept of the trend line.</returns>
    //
    public double getIntercept()
    {
        computeStatistics();
        return regression.getIntercept();
    }

    /// <summary>
    /// Get the correlation of the trend line.
    /// </summary>
    ///
    /// <returns>The correlation of the trend line.</returns>
    //
    public double getCorrelation()
    {
        computeStatistics();
        return regression.getCorrelation();
    }

    /// <summary>
    /// Get the std error of the trend line.
    /// </summary>
    ///
    /// <returns>The std error of the trend line.</returns>
    //
    public double getStdError()
    {
        computeStatistics();
        return regression.getStdError();
    }

    /**
     * Pixel end points of the trend segment clipped to the plot area.
     */
    private static class Line
    {
        int startX, startY, endX, endY;

        Line(int startX, int startY, int endX, int endY)
        {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }

    /**
     * Pixels the image map strip reaches on each side of the line, so 10 pixels across by default.
     */
    private int imageMapWidth = 5;

    /// <summary>
    /// Include image map for the trend line.
    /// </summary>
    ///
    /// <param name="width">The width of the image map spot on the trend line. If set to 0, no
    /// image map will be included for the trend line.</param>
    //
    public void setImageMapWidth(int width)
    { imageMapWidth = Math.max(0, width); }


    TrendLayer()
    {
        combineMethod = Chart.Overlay;
        // Statistics are computed lazily on the first getter call.
        statsComputed = false;
    }

    /// <summary>
    /// Get the line drawing the trend line so that you can customize its color, width, and style.
    /// </summary>
    ///
    /// <returns>
    /// A RalriTia.LineObj object that you can use to customize the color, width and style.
    /// </returns>
    //
    public LineObj getLine()
    {
        // In fact this function returns a TrendLine object, which is derived from LineObj.
        return trendLine;
    }

    //
    // The LineObj that draws the trend line
    //
    private TrendLine trendLine = new TrendLine();
    private static class TrendLine extends LineObj
    {
        /**
         * Rebases the line so valueAt takes x relative to x and returns y relative to y. Example:
         * slope 2, intercept 10, x 50 and y 20 give intercept 90, so valueAt(0) is 90, the same as
         * 2 * 50 + 10 - 20.
         */
        void setSlopeIntercept(int x, int y, double slope, double intercept)
        {
            // A NoValue slope marks a vertical line; the intercept is left unchanged and valueAt
            // then returns NoValue for every x.
            if (slope != Chart.NoValue)
                intercept += slope * x - y;
            this.slope = slope;
            this.intercept = intercept;
        }

        double valueAt(double x)
        {
            return (slope == Chart.NoValue) ? Chart.NoValue : (slope * x + intercept);
        }

        private double slope = 0;
        private double intercept = 0;
    }

    //
    // The LineObj that draws error band
    //
    private static class ErrBand extends LineObj
    {
        ErrBand(double[] values)
        {
            try {
                // The copy gives each ErrBand its own values, since drawData refills the same
                // lowerBand and upperBand arrays for every band.
                this.values = (double[])values.clone();
            } catch (Throwable e) {
                // Rethrows whatever clone raises without wrapping it or declaring a checked
                // exception; a null array ends here as a NullPointerException.
                throw sneakyThrow( e );
            }
        }

        double valueAt(double x)
        {
            // x is truncated to an array index, so only columns 0 to plotWidth - 1 are valid.
            return values[(int)x];
        }

        private double[] values;

        /**
         * T is inferred as an unchecked type at the call site, so the cast lets any Throwable
         * escape without a throws clause; the RuntimeException return type only lets callers write
         * throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            throw (T) thrown;
        }
    }

    void drawDataSets()
    {
        //
        // Draw the data set graphics objects (if any)
        //
        super.drawDataSets();

        //
        // Accumulate a LinearRegression computing object so we can draw the trend line in
        // drawData.
        //

        for (int i = 0; i < dataSets.size(); ++i)
        {
            DataSet dataSet = getDataSet(i);
            // All data sets are pooled into one pixel-space fit; they share the x value at index
            // j, and points where either value is NoValue are skipped.
            for (int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j)
            {
                double xValue = getXValue(j);
                double yValue = dataSet.data[j];
                if ((xValue != Chart.NoValue) && (yValue != Chart.NoValue))
                    bandRegression.addPoint(xToPixel(xValue), yToPixel(yValue, dataSet.yAxis));
            }
        }

        // set the direction of the trend line
        trendLine.setSlopeIntercept(plotLeft, plotTop, bandRegression.getSlope(),
            bandRegression.getIntercept());
    }

    void drawData()
    {
        //
        // Draw the trend line
        //

        if (pointCount <= 0)
            return;

        // Get the line position and slope
        Line line = getTrendSegment();
        if (line == null)
            return;
        int startX = line.startX;
        int startY = line.startY;
        int endX = line.endX;
        int endY = line.endY;

        // The trend line and its bands use only the first data set's colors and line width.
        DataSet dataSet = getDataSet(0);
        drawArea.setColorTable(new int[]{dataSet.color}, Chart.SameAsMainColor);
        Layer.LayerPainter painter = createPainter(depthX, depthY);
        // 3D depth shifts the drawing origin, in the opposite direction when reversed. Example:
        // plotLeft 50, plotTop 20, depthX 4 and depthY 3 give imgX 54 and imgY 17, or 46 and 23
        // when reversed.
        int imgX = plotLeft + (reversed ? (-depthX) : depthX);
        int imgY = plotTop + (reversed ? depthY : (-depthY));

        //
        // Plot the confidence/prediction band
        //

        // The slope and intercept of the trend line, taken from the bandRegression object
        // (computed in pixel coordinates) so that they match the error bands.
        double slope = bandRegression.getSlope();
        double intercept = bandRegression.getIntercept();

        // One entry per pixel column of the plot area.
        double[] lowerBand = new double[plotWidth];
        double[] upperBand = new double[plotWidth];
        // Bands are drawn last-added first, so a band added earlier is painted over those added
        // after it.
        for(int k = bands.size() - 1; k >= 0; --k)
        {
            // The band to plot
            Band band = (Band)bands.elementAt(k);

            // tValue is the value of t required for the confidence/prediction limit of level.
            double tValue = MathUtil.inverseStudentT((1 + band.level / 100) / 2,
                bandRegression.getCount() - 2);
            // The t value above uses the pooled point count minus 2 degrees of freedom, one for
            // each fitted parameter.
            for(int x = 0; x < plotWidth; ++x)
            {
                // The y value on the trend line
                double yCenter = slope * (x + plotLeft) + intercept;

                if (band.confidence)
                {
                    // Confidence band
                    double interval = bandRegression.getConfidenceInterval(x + plotLeft) * tValue;
                    // Values are stored relative to imgY, the drawing origin that includes the 3D
                    // depth offset.
                    lowerBand[x] = yCenter - interval - imgY;
                    upperBand[x] = yCenter + interval - imgY;
                }
                else
                {
                    // Prediction band
                    double interval = bandRegression.getPredictionInterval(x + plotLeft) * tValue;
                    lowerBand[x] = yCenter - interval - imgY;
                    upperBand[x] = yCenter + interval - imgY;
                }
            }

            // A smaller pixel y lies higher in the image, so the lower band values form the top
            // edge of the band.
            LineObj errTop = new ErrBand(lowerBand);
            // Each half is filled between its edge and the trend line, then its edge is drawn with
            // the fill and border colors.
            LineObj.drawFilledBand(painter, errTop, getLine(), band.lowerColor,
                band.lowerColor, imgX, imgY, plotWidth, plotHeight);
            LineObj.drawSegments(painter, errTop, band.lowerFillColor, band.lowerBorderColor, imgX, imgY,
                plotWidth, plotHeight);
            LineObj errBottom = new ErrBand(upperBand);
            LineObj.drawFilledBand(painter, errBottom, getLine(), band.upperColor,
                band.upperColor, imgX, imgY, plotWidth, plotHeight);
            LineObj.drawSegments(painter, errBottom, band.upperFillColor, band.upperBorderColor, imgX, imgY,
                plotWidth, plotHeight);
        }

        // Without 3D depth a plain line is drawn; otherwise a surface using fillColor and color.
        if ((depthX == 0) && (depthY == 0))
            painter.smoothLine(startX, startY, endX, endY, dataSet.color, dataSet.lineWidth);
        else
            painter.surface(startX, startY, endX, endY, dataSet.color3, dataSet.color);
    }

    void applyFormatTag(TextTemplate label, String tag, int dataSetIndex, int index, double value)
    {
        // Statistic tags are formatted from the data-unit fit; any other tag goes to the base
        // layer.
        if (tag.equals("slope"))
            label.write(formatter.format(label.getTagArgument(),
                getSlope()));
        else if (tag.equals("intercept"))
            label.write(formatter.format(label.getTagArgument(),
                getIntercept()));
        else if (tag.equals("corr"))
            label.write(formatter.format(label.getTagArgument(),
                getCorrelation()));
        else if (tag.equals("stderr"))
            label.write(formatter.format(label.getTagArgument(),
                getStdError()));
        else
            super.applyFormatTag(label, tag, dataSetIndex, index, value);
    }

    void addLegendEntry(int dataSetIndex)
    {
        DataSet dataSet = getDataSet(dataSetIndex);
        chart.getLegend().addEntry(legendKey(dataSetIndex),
            new Layer.LayerLegend(this, dataSetIndex),
            dataSet.color, dataSet.lineWidth);
    }

    String getDefaultHtmlFormat()
    {
        return "dataSetName={dataSetName}";
    }

    boolean acceptsFormat(String format)
    {
        return false;
    }

    /**
     * Returns the four corners of a strip around the visible trend line as x, y pairs; only the
     * layer-wide request (negative dataSetIndex, index 0) gets one, and none when imageMapWidth is
     * 0.
     */
    int[] getShapeCoords(int dataSetIndex, int index)
    {
        //
        // Return the image map of the trend line. Only available if imageMapWidth > 0.
        //

        if ((imageMapWidth == 0) || (dataSetIndex >= 0) || (index != 0))
            return null;

        // Get the line position and slope
        Line line = getTrendSegment();
        if (line == null)
            return null;
        int startX = line.startX;
        int startY = line.startY;
        int endX = line.endX;
        int endY = line.endY;
        int[] ret = new int[8];

        // Steep lines get a strip widened in x, others in y, width pixels to either side. Example:
        // start (50, 20), end (150, 70) and width 5 give (50, 15), (150, 65), (150, 75), (50, 25).
        if (Math.abs(startY - endY) > Math.abs(startX - endX))
        {
            // For a line with more vertical than horizontal component, the image map is a strip
            // widened horizontally.
            ret[0] = Math.max(0, startX - imageMapWidth);
            ret[1] = startY;
            ret[2] = Math.max(0, endX - imageMapWidth);
            ret[3] = endY;
            ret[4] = endX + imageMapWidth;
            ret[5] = endY;
            ret[6] = startX + imageMapWidth;
            ret[7] = startY;
        }
        else
        {
            // For a line with more horizontal than vertical component, the image map is a strip
            // widened vertically.
            ret[0] = startX;
            // Only the edges toward 0 are clamped to stay non-negative; the far edges are not
            // limited.
            ret[1] = Math.max(0, startY - imageMapWidth);
            ret[2] = endX;
            ret[3] = Math.max(0, endY - imageMapWidth);
            ret[4] = endX;
            ret[5] = endY + imageMapWidth;
            ret[6] = startX;
            ret[7] = startY + imageMapWidth;
        }

        // In a reversed chart the x and y of each pair are swapped.
        if (reversed)
        {
            for(int k = 0; k < ret.length; k += 2)
            {
                int t = ret[k];
                ret[k] = ret[k + 1];
                ret[k + 1] = t;
            }
        }
        return ret;
    }

    Line getTrendSegment()
    {
        //
        // Get the trend line segment within the data area
        //

        // Get the line position and slope from the bandRegression object, so that the trend
        // line matches the error bands.
        double slope = bandRegression.getSlope();
        double intercept = bandRegression.getIntercept();

        //
        // Calculate the trend line
        //
        if (slope == Chart.NoValue)
        {
            //
            // Vertical line
            //

            if (!((intercept >= plotLeft) && (intercept < plotLeft + plotWidth)))
                return null;
            // For a vertical line the intercept holds its pixel x position; the segment spans the
            // full plot height.
            int startX = (int)Math.round(intercept);
            int startY = plotTop;
            int endX = startX;
            int endY = plotTop + plotHeight;
            return new Line(startX, startY, endX, endY);
        }
        else
        {
            //
            // Normal line
            //

            int startX = plotLeft;
            // End points are first taken at the left and right plot edges in pixels, then moved
            // along the line onto the top or bottom edge if they fall outside.
            int startY = (int)Math.round(startX * slope + intercept);
            int endX = plotLeft + plotWidth;
            int endY = (int)Math.round(endX * slope + intercept);

            // trims the line if its end points are outside the plot area
            if ((startY < plotTop) && (endY < plotTop))
                return null;
            if ((startY >= plotTop + plotHeight) && (endY >= plotTop + plotHeight))
                return null;

            if (startY < plotTop)
            {
                startY = plotTop;
                // Division by slope is never by zero here: a zero slope makes startY equal endY,
                // so such a line was either rejected above or never enters these clipping
                // branches.
                startX = (int)Math.round((startY - intercept) / slope);
            }

            if (startY > plotTop + plotHeight)
            {
                startY = plotTop + plotHeight;
                startX = (int)Math.round((startY - intercept) / slope);
            }

            if (endY < plotTop)
            {
                endY = plotTop;
                endX = (int)Math.round((endY - intercept) / slope);
            }

            if (endY > plotTop + plotHeight)
            {
                endY = plotTop + plotHeight;
                endX = (int)Math.round((endY - intercept) / slope);
            }

            return new Line(startX, startY, endX, endY);
        }
    }

    void computeStatistics()
    {
        // Points come from all data sets in data units; on a log axis the log of the absolute
        // value is used, so negative values are accepted.
        if (!statsComputed)
        {
            //
            // Accumulate the data and put them into regression. We accumulate the data from all
            // data sets.
            //

            // Scale type 4 is a log scale
            boolean logXAxis = chart.xAxis().getScaleType() == 4;
            boolean logYAxis = chart.yAxis().getScaleType() == 4;

            for(int i = 0; i < dataSets.size(); ++i)
            {
                DataSet dataSet = getDataSet(i);
                for(int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j)
                {
                    double xValue = getXValue(j);
                    double yValue = dataSet.data[j];

                    // Ignore null points
                    if ((xValue != Chart.NoValue) && (yValue != Chart.NoValue))
                    {
                        if (logXAxis)
                            xValue = Math.log(Math.abs(xValue));

                        if (logYAxis)
                            yValue = Math.log(Math.abs(yValue));

                        // Add the point to the LinearRegression object
                        regression.addPoint(xValue, yValue);
                    }
                }
            }
        }
        statsComputed = true;
    }
}
