package RalriTia;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/// <summary>
/// The angular axis of a polar chart.
/// </summary>
public class AngularAxis {
    //
    // Private members of the class
    //

    private PolarChart polarChart;  // Parent polar chart object
    private DrawArea drawArea;  // The DrawArea used for drawing the axis
    private ValueFormatter2 formatter;  // Formatter of axis values
    private double rangeStart;  // Start value of the axis scale
    private double rangeEnd;  // End value of the axis scale
    private double angleOffset;  // Screen angle of the start of the scale, in degrees clockwise from the top
    private boolean reversed;  // If true, the value increases counter clockwise instead of clockwise.
    /**
     * Keyed by axis value and kept in ascending order, so tick arrays built from it are sorted;
     * adding at an existing value replaces its label. A label of "^" is a major tick whose text
     * comes from labelStyle.text; a leading '-' marks a minor tick, '~' a hidden one, and "~~" is
     * never a tick.
     */
    private TreeMap labels = new TreeMap();  // The label texts
    private int labelGap;  // Label radial gap
    private ChartObject labelStyle = new ChartObject();  // The label style

    // The information on an angular zone
    private static class Zone {
        /**
         * Start and end are axis values, converted to screen angles when drawn; a radius of
         * 1.7E308 means the default, 0 inside and the axis radius outside.
         */
        double startAngle;
        double endAngle;
        double innerRadius;
        double outerRadius;
        int edgeColor;
        int fillColor;

        Zone(double startAngle, double endAngle, double innerRadius, double outerRadius, int edgeColor, int fillColor) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.edgeColor = edgeColor;
            this.fillColor = fillColor;
        }
    }

    private Vector zones = new Vector();  // The collection of zones

    //
    // Constructor
    //
    AngularAxis(PolarChart polarChart, DrawArea drawArea, ValueFormatter2 formatter) {
        // Set the parent polar chart and the Draw Area that this axis will use
        this.polarChart = polarChart;
        this.drawArea = drawArea;
        this.formatter = formatter;

        // Default settings
        rangeStart = 0;
        rangeEnd = 360;
        angleOffset = 0;
        reversed = false;
        labelGap = 10;

        labelStyle.setFontStyle("bold");
        // This is the template expanded for "^" major tick labels in applyLabelEscapes.
        labelStyle.text = "{value}";
        labelStyle.setFontSize(10.0);
    }

    //
    // Set the axis label style
    //
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor, double fontAngle) {
        labelStyle.fontName = fontName;
        labelStyle.fontSize = fontSize;
        labelStyle.fontColor = fontColor;
        labelStyle.fontAngle = fontAngle;
        return labelStyle;
    }

    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor) {
        return setLabelStyle(fontName, fontSize, fontColor, 0);
    }

    public TextBox setLabelStyle(String fontName, double fontSize) {
        return setLabelStyle(fontName, fontSize, -(0x10000 - 2), 0);
    }

    public TextBox setLabelStyle(String fontName) {
        return setLabelStyle(fontName, 10, -(0x10000 - 2), 0);
    }

    public TextBox setLabelStyle() {
        return setLabelStyle("bold", 10, -(0x10000 - 2), 0);
    }

    //
    // Set the label gap
    //
    public void setLabelGap(int d) {
        labelGap = d;
    }


    //
    // Set the angle for axis scale origin
    //
    public void setAngle(double a) {
        angleOffset = a;
    }

    //
    // Reverse the axis scale so that the value increases counter clockwise instead of clockwise.
    //
    public void setReverse(boolean b) {
        reversed = b;
    }

    public void setReverse() {
        setReverse(true);
    }

    //
    // Set labels
    //
    public TextBox setLabels(String[] t) {
        // Set the scale to 0 to n
        if ((null != t) && (0 < t.length)) {
            // Label i sits at value i with the range ending at n, so n labels are evenly spread
            // without the last meeting the first: 4 labels give 0, 90, 180 and 270 degrees. A null
            // or empty array leaves range and labels unchanged.
            rangeStart = 0;
            rangeEnd = t.length;

            labels.clear();
            for (int i = 0; i < t.length; ++i)
                addLabel(i, t[i]);
        }
        return labelStyle;
    }

    public TextBox setLabels(double[] v, String f) {
        // Set the scale to 0 to n
        if ((null != v) && (0 < v.length)) {
            rangeStart = 0;
            rangeEnd = v.length;

            if (MathUtil.isEmpty(f))
                f = "{value}";

            labels.clear();
            // Entries of 1.7E308 get an empty label, which getTickValues skips. noMinus escapes a
            // leading minus so a negative number is not read as a minor tick.
            for (int i = 0; i < v.length; ++i)
                if (v[i] != 1.7E308)
                    addLabel(i, formatTemplateValue(f, v[i], true));
                else
                    addLabel(i, "");
        }
        return labelStyle;
    }

    public TextBox setLabels(double[] v) {
        return setLabels(v, null);
    }

    public TextBox setLabels2(double[] v, String f) {
        return setLabels(v, f);
    }

    public TextBox setLabels2(double[] v) {
        return setLabels(v);
    }


    //
    // Add a label at the specified axis value
    //
    public void addLabel(double val, String t) {
        // A null label is stored as "", which never becomes a tick.
        if (null == t)
            t = "";
        labels.put(new Double(val), t);
    }


    //
    // Set the axis to a liner scale with given labels
    //
    public void setLinearScale(double startAngle, double endAngle, String[] labels) {
        // Set the ends
        rangeStart = startAngle;
        rangeEnd = endAngle;

        // Set the labels
        this.labels.clear();
        // The range is set even when there are no labels, leaving the axis without ticks.
        if ((null != labels) && (0 < labels.length)) {
            // Dividing by the count rather than count - 1 stops the last label before endAngle; 0
            // to 360 with 4 labels gives 0, 90, 180, 270.
            double step = (endAngle - startAngle) / labels.length;
            for (int i = 0; i < labels.length; ++i)
                addLabel(startAngle + step * i, labels[i]);
        }
    }

    public void setLinearScale2(double startAngle, double endAngle, String[] labels) {
        setLinearScale(startAngle, endAngle, labels);
    }


    //
    // Set the axis to a linear scale
    //
    public void setLinearScale(double startAngle, double endAngle, double majorTickInc, double minorTickInc) {
        // Set the ends
        rangeStart = startAngle;
        rangeEnd = endAngle;
        // With no usable major step only the range changes and existing labels are kept.
        if ((majorTickInc == 0) || (majorTickInc == 1.7E308))
            return;

        this.labels.clear();

        // Ensure the scale is always from minimum to maximum, even with inverted axes
        if (startAngle > endAngle) {
            double t = startAngle;
            startAngle = endAngle;
            endAngle = t;
        }

        // Adjust the major tick and minor tick increments to avoid too many ticks.
        majorTickInc = Math.max((endAngle - startAngle) / 2000, Math.abs(majorTickInc));
        if (minorTickInc != 0)
            minorTickInc = Math.max((endAngle - startAngle) / 10000, Math.abs(minorTickInc));
        // The tolerance keeps rounding drift from adding a tick at endAngle, which on a full
        // circle coincides with startAngle: 0 to 360 by 30 gives 0 through 330.
        double epsilon = majorTickInc * 1E-4;

        for (double val = startAngle; val < (endAngle - epsilon); val += majorTickInc) {
            // Add major tick
            addLabel(val, "^");

            if (minorTickInc != 0)
                // Add the minor ticks
                for (double val2 = val + minorTickInc; val2 < (val + majorTickInc - epsilon); val2 += minorTickInc)
                    addLabel(val2, "-");
        }
    }

    public void setLinearScale(double startAngle, double endAngle, double majorTickInc) {
        setLinearScale(startAngle, endAngle, majorTickInc, 0);
    }

    public void setLinearScale(double startAngle, double endAngle) {
        setLinearScale(startAngle, endAngle, 0, 0);
    }


    //
    // Translate an axis value to a screen angle. Screen angle is in degrees clockwise from the top.
    //
    int angleToPixel(double angle) {
        return (int) Math.round(valueToAngle(angle));
    }

    double valueToAngle(double val) {
        // Fraction of the range times 360, then offset: with range 0 to 8 and no offset, value 2
        // is 90 degrees.
        double angle = (val - rangeStart) / (rangeEnd - rangeStart) * 360;
        if (reversed)
            return MathUtil.floatMod(angleOffset - angle, 360);
        else
            return MathUtil.floatMod(angleOffset + angle, 360);
    }

    /**
     * Inverse of valueToAngle, for the same offset and direction.
     */
    double angleToValue(double a) {
        if (reversed)
            a = MathUtil.floatMod(angleOffset - a, 360);
        else
            a = MathUtil.floatMod(a - angleOffset, 360);
        return a / 360 * (rangeEnd - rangeStart) + rangeStart;
    }


    //
    // Determine if this axis is used in an inverted manner
    //
    boolean isInverted() {
        // Exactly one of reversal and a descending range inverts; both together cancel.
        return reversed ^ (rangeStart > rangeEnd);
    }

    private String getLabel(double val) {
        return (String) labels.get(new Double(val));
    }

    String formatTick(double val) {
        String label = getLabel(val);
        return applyLabelEscapes(label, val, true);
    }

    /**
     * '-' and '~' prefixes are stripped for display; "-~" and "~~" labels appear only in image
     * maps. A backslash before '-' or '~' keeps that character as literal text, so "\-5" shows as
     * "-5".
     */
    private String applyLabelEscapes(String label, double val, boolean forImageMap) {
        if (MathUtil.isEmpty(label))
            return null;

        if (label.equals("^"))
            return formatTemplateValue(labelStyle.text, val, false);

        char ch = label.charAt(0);
        char ch2 = (label.length() > 1) ? label.charAt(1) : 0;
        if ((ch != '-') && (ch != '~')) {
            if ((ch == '\\') && ((ch2 == '-') || (ch2 == '~')))
                return label.substring(1);
            else
                return label;
        } else if (ch2 == '~')
            return forImageMap ? label.substring(2) : null;
        else if ((ch2 == '\\') && (label.length() > 2) && (label.charAt(2) == '~'))
            return label.substring(2);
        else
            return label.substring(1);
    }

    //
    // Get the axis tick positions
    //
    public double[] getTicks() {
        return getTickValues(true, true);
    }

    double[] getTickValues(boolean includeMinor, boolean includeHidden) {
        // Allocate an array on the maximum number of ticks
        double[] result = new double[labels.size()];

        // Place the ticks into the array
        int numTicks = 0;
        for (Iterator it = labels.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String label = (String) e.getValue();
            // includeMinor and includeHidden let '-' and '~' labels through; ascending order is
            // kept.
            if (!MathUtil.isEmpty(label) && !label.startsWith("~~")) {
                char ch = label.charAt(0);
                if ((includeMinor || (ch != '-')) && (includeHidden || (ch != '~')))
                    result[numTicks++] = ((Double) e.getKey()).doubleValue();
            }
        }

        // Compact the tick array to remove unused entries
        if (numTicks == result.length)
            return result;
        else {
            double[] result2 = new double[numTicks];
            System.arraycopy(result, 0, result2, 0, numTicks);
            return result2;
        }
    }

    //
    // Add a zone
    //
    public void addZone(double startAngle, double endAngle, int edgeColor, int fillColor) {
        // 1.7E308 depths select the default radii used in drawZones.
        addZone(startAngle, endAngle, 1.7E308, 1.7E308, edgeColor, fillColor);
    }

    public void addZone(double startAngle, double endAngle, int color) {
        addZone(startAngle, endAngle, 1.7E308, 1.7E308, color, -1);
    }

    public void addZone2(double startAngle, double endAngle, int edgeColor, int fillColor) {
        addZone(startAngle, endAngle, 1.7E308, 1.7E308, edgeColor, fillColor);
    }

    public void addZone2(double startAngle, double endAngle, int color) {
        addZone(startAngle, endAngle, 1.7E308, 1.7E308, color, -1);
    }

    public void addZone(double startAngle, double endAngle, double depth1, double depth2, int color) {
        addZone(startAngle, endAngle, depth1, depth2, color, -1);
    }

    public void addZone(double startAngle, double endAngle, double depth1, double depth2, int edgeColor,
                        int fillColor) {
        // -1 fill means the fill takes the edge colour.
        if (fillColor == -1)
            fillColor = edgeColor;
        zones.addElement(new Zone(startAngle, endAngle, depth1, depth2, edgeColor, fillColor));
    }


    //
    // Get the HTML image map of the axis labels
    //
    public String getHTMLImageMap(String url, String queryFormat, String hotSpotTitleFormat, int xOffset, int yOffset) {
        xOffset += polarChart.getCenterX();
        yOffset += polarChart.getCenterY();

        // The "{disable}" url turns off the image map.
        if ((url != null) && url.equals("{disable}"))
            return null;

        queryFormat = ImageMapUtils.appendQuery(url, ImageMapUtils.replaceDefault(queryFormat, defaultTemplate()));
        int fontWidth = (int) Math.round(labelStyle.getFontWidth());

        // The hot spot strip runs from the axis circle outward past the label gap by two font
        // widths.
        int outerRadius = polarChart.getRadius() + labelGap + fontWidth * 2;
        int innerRadius = polarChart.getRadius();
        StringBuffer buffer = new StringBuffer();

        // One area per tick
        double[] ticks = getTicks();
        for (int i = 0; i < ticks.length; ++i) {
            double a = Math.toRadians(valueToAngle(ticks[i]));
            // Neighbours wrap around: the first tick's previous is the last; with a single tick
            // both neighbours are itself.
            double prevAngle = Math.toRadians(valueToAngle(ticks[(i > 0) ? (i - 1) : (ticks.length - 1)]));
            double nextAngle = Math.toRadians(valueToAngle(ticks[(i < ticks.length - 1) ? (i + 1) : 0]));
            // When inverted, the tick before on screen is the next value, so the neighbours swap.
            if (isInverted()) {
                double t = prevAngle;
                prevAngle = nextAngle;
                nextAngle = t;
            }

            double gapStart = ImageMapUtils.midAngle(prevAngle, a);
            double gapEnd = ImageMapUtils.midAngle(a, nextAngle);

            int[] points;
            if (polarChart.isPolygonGrid()) {
                double sinA = Math.sin(a);
                double cosA = Math.cos(a);
                double sinStart = Math.sin(gapStart);
                double cosStart = Math.cos(gapStart);
                double sinEnd = Math.sin(gapEnd);
                double cosEnd = Math.cos(gapEnd);

                // Outer edge from gap start to gap end, then the inner edge back, giving a closed
                // band. Y is negated because screen y grows downward and angle 0 is at the top.
                points = new int[]{
                    (int) Math.round(outerRadius * sinStart), -(int) Math.round(outerRadius * cosStart),
                    (int) Math.round(outerRadius * sinA), -(int) Math.round(outerRadius * cosA),
                    (int) Math.round(outerRadius * sinEnd), -(int) Math.round(outerRadius * cosEnd),
                    (int) Math.round(innerRadius * sinEnd), -(int) Math.round(innerRadius * cosEnd),
                    (int) Math.round(innerRadius * sinA), -(int) Math.round(innerRadius * cosA),
                    (int) Math.round(innerRadius * sinStart), -(int) Math.round(innerRadius * cosStart)
                };
            } else
                points = ImageMapUtils.computeArcPoints(outerRadius, outerRadius, innerRadius, innerRadius,
                                                        gapStart, gapEnd);

            ImageMapUtils.appendAreaStart(buffer, ImageMapUtils.coordsToString(points, xOffset, yOffset),
                                          expandLabelTemplate(queryFormat, ticks[i], 2),
                                          expandLabelTemplate(hotSpotTitleFormat, ticks[i], 1));
        }

        return buffer.toString();
    }

    public String getHTMLImageMap(String url, String queryFormat, String hotSpotTitleFormat) {
        return getHTMLImageMap(url, queryFormat, hotSpotTitleFormat, 0, 0);
    }

    public String getHTMLImageMap(String url, String queryFormat) {
        return getHTMLImageMap(url, queryFormat, null, 0, 0);
    }

    public String getHTMLImageMap(String url) {
        return getHTMLImageMap(url, null, null, 0, 0);
    }

    //
    // Get the HTML image map of the axis itself (as a strip radially inside and outside the axis circle).
    //
    public String getAxisImageMap(int slices, int thickness, String url, String queryFormat,
                                  String hotSpotTitleFormat, int xOffset, int yOffset) {
        // At least two slices are used.
        slices = Math.max(2, slices);
        xOffset += polarChart.getCenterX();
        yOffset += polarChart.getCenterY();

        if ((url != null) && url.equals("{disable}"))
            return null;

        queryFormat = ImageMapUtils.appendQuery(url, ImageMapUtils.replaceDefault(queryFormat, defaultTemplate()));
        // The strip is centred on the axis circle: radius 100 and thickness 10 give 105 and 95.
        int r = polarChart.getRadius() + thickness / 2;
        int r2 = r - thickness;
        StringBuffer buffer = new StringBuffer();

        double epsilon = Math.abs(rangeEnd - rangeStart) / (slices * 10000);
        for (int i = 0; i < slices; ++i) {
            // 360 / slices uses integer division, so 8 slices step by 45 degrees and 7 slices by
            // 51.
            double a1 = angleOffset + 360 * i / slices;
            double a2 = MathUtil.floatMod(a1 + 360 / slices, 360);
            // Middle of the slice, taken before wrapping so the last slice is not averaged across 0 degrees
            double rawValue = angleToValue(a1 + (360 / slices) / 2.0);
            double v = MathUtil.snapToInteger(rawValue, epsilon);
            ImageMapUtils.appendAreaStart(buffer,
                                          ImageMapUtils.coordsToString(ImageMapUtils.computeArcPoints(r, r, r2, r2,
                                                                                                      Math.toRadians(
                                                                                                          a1),
                                                                                                      Math.toRadians(
                                                                                                          a2)),
                                                                       xOffset, yOffset),
                                          expandLabelTemplate(queryFormat, v, 2),
                                          expandLabelTemplate(hotSpotTitleFormat, v, 1));
        }

        return buffer.toString();
    }

    public String getAxisImageMap(int slices, int thickness, String url, String queryFormat,
                                  String hotSpotTitleFormat) {
        return getAxisImageMap(slices, thickness, url, queryFormat, hotSpotTitleFormat, 0, 0);
    }

    public String getAxisImageMap(int slices, int thickness, String url, String queryFormat) {
        return getAxisImageMap(slices, thickness, url, queryFormat, null, 0, 0);
    }

    public String getAxisImageMap(int slices, int thickness, String url) {
        return getAxisImageMap(slices, thickness, url, null, null, 0, 0);
    }


    //
    // Draw the tick labels
    //
    void drawLabels(int x, int y, int r) {
        double[] ticks = getTicks();
        if (labelStyle.fontColor == -(0x1000000)) {
            // Is hidden
            return;
        }
        for (int i = 0; i < ticks.length; ++i) {
            // Get the tick label text
            String rawLabel = getLabel(ticks[i]);
            if (MathUtil.isEmpty(rawLabel))
                continue;
            String label = applyLabelEscapes(rawLabel, ticks[i], false);
            if (MathUtil.isEmpty(label))
                continue;

            // Clone the label style
            ChartObject o = (ChartObject) labelStyle.clone();
            o.text = label;

            // The angular pixel position for the label
            double a = angleToPixel(ticks[i]);

            // Adjust the label alignment according to the angle.
            int alignment = 2;
            if (a < 5) {
                alignment = 2;
            } else if (a < 60) {
                alignment = 1;
            } else if (a < 120) {
                alignment = 4;
            } else if (a < 175) {
                alignment = 7;
            } else if (a < 185) {
                alignment = 8;
            } else if (a < 240) {
                alignment = 9;
            } else if (a < 300) {
                alignment = 6;
            } else if (a < 355) {
                alignment = 3;
            } else {
                alignment = 2;
            }

            double angle = Math.toRadians(a);
            // Angle 0 is at the top and y grows downward: 90 degrees gives (x + r + labelGap, y).
            double tickX = (x + (r + labelGap) * Math.sin(angle));
            double tickY = (y - (r + labelGap) * Math.cos(angle));

            o.alignment = alignment;
            o.setPos((int) (tickX), (int) (tickY));
            o.drawDefault(drawArea);
        }
    }

    //
    // Draw the zones, as sectors or as polygons following the ticks
    //
    void drawZones(int x, int y, int r, boolean polygonGrid) {
        if (!polygonGrid)
            for (int i = 0; i < zones.size(); ++i) {
                Zone z = (Zone) zones.elementAt(i);

                // Draw the normal sector
                int r1 = (z.innerRadius == 1.7E308) ? 0 : polarChart.radialAxis().getPixel(z.innerRadius);
                int r2 = (z.outerRadius == 1.7E308) ? r : polarChart.radialAxis().getPixel(z.outerRadius);
                // When inverted, the end value lies before the start in clockwise order on screen,
                // so the angles are passed swapped.
                if (isInverted())
                    drawArea.drawSector(x, y, r1, r1, r2, r2, valueToAngle(z.endAngle), valueToAngle(z.startAngle),
                                        z.fillColor, z.edgeColor);
                else
                    drawArea.drawSector(x, y, r1, r1, r2, r2, valueToAngle(z.startAngle), valueToAngle(z.endAngle),
                                        z.fillColor, z.edgeColor);
            }
        else {
            // Get the tick values
            double[] ticks = getTickValues(false, false);

            for (int i = 0; i < zones.size(); ++i) {
                Zone z = (Zone) zones.elementAt(i);
                // Zone ends are brought into the axis range so they can be located among the
                // ticks.
                double startAngle = normalizeValue(z.startAngle);
                double endAngle = normalizeValue(z.endAngle);

                // Unit vectors from the center to each vertex of the zone
                int pos = 0;
                // Room for every tick plus the two partial edge points.
                double[] vectorX = new double[ticks.length + 2];
                double[] vectorY = new double[ticks.length + 2];

                // handle the first partial slot
                int start = Arrays.binarySearch(ticks, startAngle);
                if (start < 0) {
                    start = (-start - 1) % ticks.length;
                    pos = addZoneEdgePoint(valueToAngle(ticks[(start + ticks.length - 1) % ticks.length]),
                                           valueToAngle(startAngle), valueToAngle(ticks[start]), vectorX, vectorY, pos);
                }

                int end = Arrays.binarySearch(ticks, endAngle);
                boolean partialLast = false;
                if (end < 0) {
                    end = (-end - 1) % ticks.length;
                    partialLast = true;
                }

                // Both ends in the same slot with end before start: the zone covers almost the
                // whole circle, so it starts at that tick and goes all the way round.
                if ((start == end) && (endAngle < startAngle)) {
                    // the zone wraps around the start/end of the axis
                    double a = Math.toRadians(valueToAngle(ticks[start]));
                    vectorX[pos] = Math.sin(a);
                    vectorY[pos++] = -Math.cos(a);

                    start = (start + 1) % ticks.length;
                }

                // add the tick vertices between start and end
                while (start != end) {
                    double a = Math.toRadians(valueToAngle(ticks[start]));
                    vectorX[pos] = Math.sin(a);
                    vectorY[pos++] = -Math.cos(a);
                    start = (start + 1) % ticks.length;
                }

                // handle the last partial slot
                if (partialLast)
                    pos = addZoneEdgePoint(valueToAngle(ticks[(start + ticks.length - 1) % ticks.length]),
                                           valueToAngle(endAngle), valueToAngle(ticks[start]), vectorX, vectorY, pos);
                else {
                    double a = Math.toRadians(valueToAngle(ticks[end]));
                    vectorX[pos] = Math.sin(a);
                    vectorY[pos++] = -Math.cos(a);
                }

                // The inner and outer radius of the zone
                int r1 = (z.innerRadius == 1.7E308) ? 0 : polarChart.radialAxis().getPixel(z.innerRadius);
                int r2 = (z.outerRadius == 1.7E308) ? r : polarChart.radialAxis().getPixel(z.outerRadius);

                // The points in r1 and r2 are converted to arrays of coordinates for the polygon
                double[] points;
                double[] points2;
                // With no inner radius the polygon is a fan closed at the centre; otherwise outer
                // vertices run forward and inner ones backward. 3 vertices give outer points 0 to
                // 2 and inner points 5, 4, 3.
                if (r1 == 0) {
                    points = new double[pos + 1];
                    points2 = new double[pos + 1];
                    for (int j = 0; j < pos; ++j) {
                        points[j] = x + vectorX[j] * r2;
                        points2[j] = y + vectorY[j] * r2;
                    }
                    points[pos] = x;
                    points2[pos] = y;
                } else {
                    points = new double[pos * 2];
                    points2 = new double[pos * 2];
                    for (int j = 0; j < pos; ++j) {
                        // Outer vertex
                        points[j] = x + vectorX[j] * r2;
                        points2[j] = y + vectorY[j] * r2;

                        // Inner vertex
                        points[(points.length - j - 1)] = x + vectorX[j] * r1;
                        points2[(points.length - j - 1)] = y + vectorY[j] * r1;
                    }
                }

                drawArea.polygon(points, points2, z.fillColor, z.edgeColor);
            }

        }
    }

    private double normalizeValue(double v) {
        // Values outside the range are mapped using the lower end and the range width, so zones
        // may be given past either end.
        if (MathUtil.isBetweenDouble(rangeStart, v, rangeEnd))
            return v;
        else {
            double minValue = Math.min(rangeStart, rangeEnd);
            return MathUtil.floatMod(v - minValue, Math.abs(rangeEnd - rangeStart)) + minValue;
        }
    }

    private int addZoneEdgePoint(double tickAngle1, double zoneAngle, double tickAngle2, double[] vectorX,
                                 double[] vectorY, int pos) {
        // The polygon side between two ticks is a chord, so the zone edge point is pulled in onto
        // it. The scale is cos(half gap) / cos(half gap - distance): a 90 degree gap with the edge
        // midway gives 0.707, and an edge at a tick gives 1.
        double tickGap = MathUtil.floatMod(isInverted() ? (zoneAngle - tickAngle2) : (tickAngle2 - zoneAngle), 360);
        double tickGap1 = MathUtil.floatMod(isInverted() ? (tickAngle1 - tickAngle2) : (tickAngle2 - tickAngle1), 360);
        // Gaps over 180 degrees add no edge point.
        if (tickGap1 <= 180) {
            // Adjust the zone edge distance
            double mod = Math.cos(Math.toRadians(tickGap1 / 2)) / Math.cos(Math.toRadians((tickGap1 / 2) - tickGap));
            vectorX[pos] = mod * Math.sin(Math.toRadians(zoneAngle));
            vectorY[pos++] = -mod * Math.cos(Math.toRadians(zoneAngle));
        }
        return pos;
    }

    //
    // Format a value using the axis' formatter
    //
    private String formatTemplateValue(String format, double v, boolean noMinus) {
        if (MathUtil.isEmpty(format))
            return null;

        TextTemplate tt = new TextTemplate(format, 0);

        // Substitute all {value} tags
        for (String value; (value = tt.nextValueTag()) != null;)
            if (value.equals("value"))
                tt.write(formatter.format(tt.getTagArgument(), v));

        // Perform the substitution and return the result
        String result = tt.substitute(formatter);

        // Prepend a back slash if the label starts with a '-' sign, otherwise the label may be taken by
        // getTickValues as a minor tick.
        if (noMinus && (result.length() > 0) && (result.charAt(0) == '-') && (format.charAt(0) != '-'))
            result = "\\" + result;

        return result;
    }

    //
    // Used by getHTMLImageMap to expand templates
    //
    private String expandLabelTemplate(String s, double v, int templateFlags) {
        // {value} and {label} are expanded here; any other tag goes to the polar chart with the
        // value rounded to an int.
        TextTemplate tt = new TextTemplate(s, templateFlags);

        // Substitute all {...} tags
        for (String value; (value = tt.nextValueTag()) != null;)
            if (value.equals("value"))
                tt.write(formatter.format(tt.getTagArgument(), v));
            else if (value.equals("label"))
                tt.write(formatTick(v));
            else
                polarChart.applyTemplate(tt, formatter, 0, (int) Math.round(v), value);

        // Perform the substitution and return the result
        return tt.substitute(formatter);
    }

    //
    // The default template for image maps
    //
    private String defaultTemplate() {
        // Query used when none is given, carrying the tick value and its label.
        return "value={value}&label={label}";
    }
}
