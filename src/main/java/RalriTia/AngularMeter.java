package RalriTia;

/// <summary>
/// Represents an AngularMeter.
/// </summary>
public class AngularMeter extends BaseMeter
{
    private int centerX;
    private int centerY;
    private int radius;
    private double startAngle = -90;
    private double endAngle = 90;
    private int capRadius = 3;
    private int capFillColor = 0xdddddd;
    private int capBorderColor = 0;

    /// <summary>
    /// Creates an angular meter.
    /// </summary>
    ///
    /// <param name="width">The width of the meter in pixels.</param>
    ///
    /// <param name="height">The height of the meter in pixels.</param>
    ///
    /// <param name="bgColor">The background color.</param>
    ///
    /// <param name="edgeColor">The edge color.</param>
    ///
    /// <param name="raisedEffect">The raised effect, passed on to setBackground.</param>
    public AngularMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect)
    {
        super(width, height, bgColor, edgeColor, raisedEffect);
        // Use a bold 10pt font as the default value label style
        TextBox labelBox = setLabelStyle("bold", 10.0);
        labelBox.setMargin(0);
        labelBox.setAlignment(5);
    }

    /// <summary>
    /// Creates an angular meter.
    /// </summary>
    ///
    /// <param name="width">The width of the meter in pixels.</param>
    ///
    /// <param name="height">The height of the meter in pixels.</param>
    ///
    /// <param name="bgColor">The background color.</param>
    ///
    /// <param name="edgeColor">The edge color.</param>
    public AngularMeter(int width, int height, int bgColor, int edgeColor)
    {
        this(width, height, bgColor, edgeColor, 0);
    }

    /// <summary>
    /// Creates an angular meter.
    /// </summary>
    ///
    /// <param name="width">The width of the meter in pixels.</param>
    ///
    /// <param name="height">The height of the meter in pixels.</param>
    ///
    /// <param name="bgColor">The background color.</param>
    public AngularMeter(int width, int height, int bgColor)
    {
        this(width, height, bgColor, 0xff000000, 0);
    }

    /// <summary>
    /// Creates an angular meter.
    /// </summary>
    ///
    /// <param name="width">The width of the meter in pixels.</param>
    ///
    /// <param name="height">The height of the meter in pixels.</param>
    public AngularMeter(int width, int height)
    {
        this(width, height, 0xffff0000, 0xff000000, 0);
    }

    // Whether the meter is a full circle (for internal use only)
    boolean render()
    {
        // Treats the sweep as a full circle when its span is within 0.1 degree of 360, so rounding
        // in the angles still counts; either direction works because of the outer absolute value.
        return Math.abs(Math.abs(endAngle - startAngle) - 360) < 0.1;
    }

    /// <summary>
    /// Add a ring around the meter that spans the complete 360 degrees.
    /// </summary>
    ///
    /// <param name="innerRadius">The inner radius of the ring.</param>
    ///
    /// <param name="outerRadius">The outer radius of the ring.</param>
    ///
    /// <param name="fillColor">The fill color of the ring.</param>
    ///
    /// <param name="edgeColor">The edge color. Use Transparent for no edge color.</param>
    public void addRing(int innerRadius, int outerRadius, int fillColor, int edgeColor)
    {
        // Use the fill color as edge color if edge color is not specified
        if (edgeColor == -1)
            edgeColor = fillColor;

        // The ring is added to the meter as a layer
        addLayer(new MeterRing(this, innerRadius, outerRadius, fillColor, edgeColor)).setZOrder(
            4095);
    }

    /// <summary>
    /// Add a ring around the meter that spans the complete 360 degrees.
    /// </summary>
    ///
    /// <param name="innerRadius">The inner radius of the ring.</param>
    ///
    /// <param name="outerRadius">The outer radius of the ring.</param>
    ///
    /// <param name="fillColor">The fill color of the ring.</param>
    public void addRing(int innerRadius, int outerRadius, int fillColor)
    {
        addRing(innerRadius, outerRadius, fillColor, -1);
    }

    /// <summary>
    /// Add a ring sector around the meter.
    /// </summary>
    ///
    /// <param name="innerRadius">The inner radius of the ring sector.</param>
    ///
    /// <param name="outerRadius">The outer radius of the ring sector.</param>
    ///
    /// <param name="startAngle">The starting angle of the ring sector.</param>
    ///
    /// <param name="endAngle">The ending angle of the ring sector.</param>
    ///
    /// <param name="fillColor">The fill color of the ring sector.</param>
    ///
    /// <param name="edgeColor">The edge color. Use Transparent for no edge color.
    /// </param>
    public void addRingSector(
        int innerRadius, int outerRadius, double startAngle, double endAngle,
        int fillColor, int edgeColor)
    {
        // Use the fill color as edge color if edge color is not specified
        if (edgeColor == -1)
            edgeColor = fillColor;

        // The ring sector is added to the meter as a layer
        addLayer(new MeterRingSector(this, innerRadius, outerRadius, startAngle, endAngle,
            fillColor, edgeColor)).setZOrder(4095);
    }

    /// <summary>
    /// Add a ring sector around the meter.
    /// </summary>
    ///
    /// <param name="innerRadius">The inner radius of the ring sector.</param>
    ///
    /// <param name="outerRadius">The outer radius of the ring sector.</param>
    ///
    /// <param name="startAngle">The starting angle of the ring sector.</param>
    ///
    /// <param name="endAngle">The ending angle of the ring sector.</param>
    ///
    /// <param name="fillColor">The fill color of the ring sector.</param>
    public void addRingSector(int innerRadius, int outerRadius, double startAngle, double endAngle,
        int fillColor)
    {
        addRingSector(innerRadius, outerRadius, startAngle, endAngle, fillColor, -1);
    }

    /// <summary>
    /// Set the style of a cap that covers the hub of the pointers.
    /// </summary>
    ///
    /// <param name="radius">The radius of the cap.</param>
    ///
    /// <param name="fillColor">The fill color of the cap.</param>
    ///
    /// <param name="edgeColor">The edge color. Use Transparent for no edge color.
    /// </param>
    public void setCap(int radius, int fillColor, int edgeColor)
    {
        this.capRadius = radius;
        this.capFillColor = fillColor;
        this.capBorderColor = edgeColor;
    }

    /// <summary>
    /// Set the style of a cap that covers the hub of the pointers.
    /// </summary>
    ///
    /// <param name="radius">The radius of the cap.</param>
    ///
    /// <param name="fillColor">The fill color of the cap.</param>
    public void setCap(int radius, int fillColor)
    {
        // Use the default edge color for the cap
        setCap(radius, fillColor, Chart.LineColor);
    }

    /// <summary>
    /// Sets the location and radius of the meter.
    /// </summary>
    ///
    /// <param name="centerX">The x-coordinate of the meter center.</param>
    ///
    /// <param name="centerY">The y-coordinate of the meter center.</param>
    ///
    /// <param name="radius">The radius of the meter.</param>
    ///
    /// <param name="startAngle">The starting angle of the meter.</param>
    ///
    /// <param name="endAngle">The ending angle of the meter.</param>
    ///
    /// <remarks>
    /// 	<para>The angles should be specified in degrees. Zero degree is in the north
    /// direction, and the angle increases in the clockwise direction.
    /// </para>
    /// </remarks>
    public void setMeter(int centerX, int centerY, int radius, double startAngle, double endAngle)
    {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    /// <summary>
    /// Add a color zone to the meter.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="innerRadius">The inner radius of the color zone.</param>
    ///
    /// <param name="outerRadius">The outer radius of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    ///
    /// <param name="edgeColor">The edge color of the color zone. Use Transparent
    /// for no edge color.</param>
    public void addZone(double startValue, double endValue, int innerRadius, int outerRadius,
        int fillColor, int edgeColor)
    {
        // Use the fill color as edge color if edge color is not specified
        if (edgeColor == -1)
            edgeColor = fillColor;

        // Zones are added as layers
        addLayer(new MeterZone(this, startValue, endValue, innerRadius, outerRadius, fillColor,
            edgeColor)).setZOrder(4095);
    }

    /// <summary>
    /// Add a color zone to the meter.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="innerRadius">The inner radius of the color zone.</param>
    ///
    /// <param name="outerRadius">The outer radius of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    public void addZone(double startValue, double endValue, int innerRadius, int outerRadius,
        int fillColor)
    {
        addZone(startValue, endValue, innerRadius, outerRadius, fillColor, -1);
    }

    /// <summary>
    /// Add a color zone that spans from the meter radius outwards by the zone width.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    ///
    /// <param name="edgeColor">The edge color of the color zone. Use Transparent
    /// for no edge color.</param>
    public void addZone(double startValue, double endValue, int fillColor, int edgeColor)
    {
        addZone(startValue, endValue,
            // The start and end radius of the zone depends on the meter radius and major tick length
            // settings
            radius, radius + tickLength, fillColor, edgeColor);
    }

    /// <summary>
    /// Add a color zone that spans from the meter radius outwards by the zone width.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    public void addZone(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue,
            // The start and end radius of the zone depends on the meter radius and major tick length
            // settings
            radius, radius + tickLength, fillColor, -1);
    }

    /// <summary>
    /// Add a color zone that spans from the meter radius outwards by the zone width.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    ///
    /// <param name="edgeColor">The edge color of the color zone. Use Transparent
    /// for no edge color.</param>
    ///
    /// <remarks>This method is the same as the four argument addZone method.</remarks>
    public void addZone2(double startValue, double endValue, int fillColor, int edgeColor)
    {
        addZone(startValue, endValue, radius, radius + tickLength, fillColor, edgeColor);
    }

    /// <summary>
    /// Add a color zone that spans from the meter radius outwards by the zone width.
    /// </summary>
    ///
    /// <param name="startValue">The starting value of the color zone.</param>
    ///
    /// <param name="endValue">The ending value of the color zone.</param>
    ///
    /// <param name="fillColor">The color of the color zone.</param>
    ///
    /// <remarks>This method is the same as the three argument addZone method.</remarks>
    public void addZone2(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue, radius, radius + tickLength, fillColor, -1);
    }

    MeterPointer createPointer(double pos, int fillColor, int edgeColor)
    {
        // Create an angular pointer at the given value
        return new AngularPointer(this, pos, fillColor, edgeColor);
    }

    double toCoor(double value)
    {
        // Map the value to angle
        double distanceRatio = (value - minValue) / (maxValue - minValue);
        // Linear map from the value range onto the angle range, e.g. min 0, max 100, angles -90 to
        // 90: value 25 gives ratio 0.25 and angle -45. When maxValue equals minValue the ratio
        // divides by zero.
        return startAngle + distanceRatio * (endAngle - startAngle);
    }

    void drawAxisLine(DrawArea d, int color, int radius)
    {
        // The color 0xff000000 is used throughout this class as the "no color" marker, so a border
        // in that color or with no thickness draws nothing.
        if ((color == 0xff000000) || (radius <= 0))
            return;
        // Uses a looser 359.9 threshold than render(), so a span from 359.9 to 359.9999 counts
        // as full here but not there.
        if (Math.abs(endAngle - startAngle) > 359.9)
        {
            // Full circle
            if (radius == 1)
                d.circle(centerX, centerY, this.radius, this.radius, color, 0xff000000);
            else
                d.drawEllipse(centerX, centerY, this.radius, this.radius, this.radius - radius + 1,
                    this.radius - radius + 1, color, color);
        }
        else
        {
            // Not full circle
            double endAngle2 = Math.min(startAngle, endAngle);
            // The sector calls take the smaller angle first, so a meter set with startAngle
            // greater than endAngle still draws the same arc.
            double startAngle2 = Math.max(startAngle, endAngle);
            if (radius == 1)
                d.arc(centerX, centerY, this.radius, this.radius, endAngle2, startAngle2, color);
            else
                d.drawSector(centerX, centerY, this.radius, this.radius, this.radius - radius +
                    1, this.radius - radius + 1, endAngle2, startAngle2, color, color);
        }
    }

    void drawTick(DrawArea d, double value, int tickLen, int tickWidth, int tickColor)
    {
        // Only draw the tick if it has a length, a width and a non-transparent color
        if ((tickLen == 0) || (tickWidth <= 0) || (tickColor == 0xff000000))
            return;

        // The start point of the line segment is on the meter circumference, and
        // the end point is on a point outside the meter.
        double angle = toCoor(value);
        double angleInRad = Math.toRadians(angle);
        double sinAngle = Math.sin(angleInRad);
        double cosAngle = Math.cos(angleInRad);
        // Zero degrees is north and angles go clockwise, so x uses sine and y subtracts cosine
        // because screen y grows downward. At 90 degrees the point is (centerX + radius, centerY).
        double x0 = centerX + radius * sinAngle;
        double y0 = centerY - radius * cosAngle;
        if (tickWidth == 1)
            d.line(x0, y0, centerX + (radius + tickLen) * sinAngle,
                centerY - (radius + tickLen) * cosAngle, tickColor, tickWidth);
        else
        {
            int wOff = tickWidth - 1;
            // Wide ticks are drawn as a rectangle rotated to the tick angle, 2 * wOff units wide
            // and tickLen * 2 long, drawn at scale 0.5 so it spans tickLen pixels; e.g. tickWidth
            // 3 gives wOff 2 and a width of 4 units, or 2 pixels.
            d.drawIntPolygon(new int[] {-wOff, 0, wOff, 0, wOff, tickLen * 2, -wOff, tickLen * 2}, x0,
                y0, angle, 0.5, 0.5, tickColor, tickColor);
        }
    }

    void drawLabel(DrawArea d, ChartObject textObject, double value)
    {
        // Compute the radius of the centerpoint of the label
        int labelCenterRadius;
        if (labelPosEnabled)
        {
            // A negative major tick length puts the ticks and zones inside the meter radius, so
            // inside labels move inward past them; a positive one puts them outside, so outside
            // labels move out past them.
            if (tickLength < 0)
                labelCenterRadius = radius + tickLength - labelPos;
            else
                labelCenterRadius = radius - labelPos;
        }
        else
        {
            if (tickLength > 0)
                labelCenterRadius = radius + tickLength + labelPos;
            else
                labelCenterRadius = radius + labelPos;
        }

        // Compute the angle from the centerpoint to the label
        double angle = MathUtil.floatMod(toCoor(value), 360.0);

        // Compute the position of the label
        double htLen = Math.max(labelStyle.width, labelStyle.height);
        // Inside labels are pulled toward the center by that clearance and outside labels are
        // pushed outward by it.
        int datumRadius = (int)(labelCenterRadius + (labelPosEnabled ? -htLen : htLen));

        double angleInRad = Math.toRadians(angle);
        double sinAngle = Math.sin(angleInRad);
        double cosAngle = Math.cos(angleInRad);

        int tx = (int)Math.round(centerX + datumRadius * sinAngle);
        int ty = (int)Math.round(centerY - datumRadius * cosAngle);

        // The text object's own offsets are added after the position on the circle is found.
        textObject.setPos(tx + textObject.posX, ty + textObject.posY);
        textObject.drawDefault(d);
    }

    void drawPlotArea()
    {
        // The cap is added only when its radius is not negative and its fill color differs from
        // the no-color marker. It is added as a new layer each time this runs.
        if ((capRadius >= 0) && (capFillColor != 0xff000000))
            addLayer(new MeterRing(this, 0, capRadius, capFillColor, capBorderColor));

        // The base class draws the layers, the cap among them, after the ring layer is added.
        super.drawPlotArea();
    }

    //
    // Stores the zone.
    //
    private static class MeterZone extends Layer2
    {
        private AngularMeter meter;
        private double startValue;
        private double endValue;
        private int innerRadius;
        private int outerRadius;
        private int fillColor;
        private int borderColor;

        //
        // Constructs the zone.
        //
        MeterZone(AngularMeter meter, double startValue, double endValue, int innerRadius,
            int outerRadius, int fillColor, int borderColor)
        {
            this.meter = meter;
            this.startValue = startValue;
            this.endValue = endValue;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.fillColor = fillColor;
            // When the border is the no-color marker or -1 the zone is outlined in its fill color,
            // so it has no visible separate edge.
            this.borderColor = (borderColor == 0xff000000) || (borderColor == -1) ? fillColor :
                borderColor;
        }

        //
        // Draws the zone onto the meter.
        //
        void drawDefault(DrawArea d)
        {
            // Convert value to angle
            double startAngle = meter.toCoor(startValue);
            double endAngle = meter.toCoor(endValue);
            // Values may be given in either order, or the meter may run counterclockwise, so the
            // angles are swapped to put the smaller first for the sector call.
            if (startAngle > endAngle)
            {
                double t = startAngle;
                startAngle = endAngle;
                endAngle = t;
            }

            // Unlike the other draw calls, the edge color is passed before the fill color here.
            d.drawSector(meter.centerX, meter.centerY, innerRadius, innerRadius, outerRadius,
                outerRadius, startAngle, endAngle, borderColor, fillColor);
        }
    }

    //
    // Draws a full ring (used for rings and the cap).
    //
    private static class MeterRing extends Layer2
    {
        private AngularMeter meter;
        private int innerRadius;
        private int outerRadius;
        private int fillColor;
        private int borderColor;

        //
        // Constructs the ring.
        //
        MeterRing(AngularMeter meter, int innerRadius, int outerRadius, int fillColor,
            int borderColor)
        {
            this.meter = meter;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
        }

        //
        // Draws the ring onto the meter.
        //
        void drawDefault(DrawArea d)
        {
            d.drawEllipse(meter.centerX, meter.centerY, innerRadius, innerRadius, outerRadius,
                outerRadius, borderColor, fillColor);
        }
    }

    //
    // Draws the ring sector.
    //
    private static class MeterRingSector extends Layer2
    {
        private AngularMeter meter;
        private int innerRadius;
        private int outerRadius;
        private double startAngle;
        private double endAngle;
        private int fillColor;
        private int borderColor;

        //
        // Constructs the ring sector.
        //
        MeterRingSector(AngularMeter meter, int innerRadius, int outerRadius, double startAngle,
            double endAngle, int fillColor, int borderColor)
        {
            this.meter = meter;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
        }

        //
        // Draws the ring sector onto the meter.
        //
        void drawDefault(DrawArea d)
        {
            d.drawSector(meter.centerX, meter.centerY, innerRadius, innerRadius, outerRadius,
                outerRadius, startAngle, endAngle, borderColor, fillColor);
        }
    }

    //
    // Stores the angular pointer.
    //
    private static class AngularPointer extends MeterPointer
    {
        AngularMeter meter;

        //
        // Constructs the angular pointer.
        //
        AngularPointer(AngularMeter meter, double pos, int fillColor, int edgeColor)
        {
            this.meter = meter;

            // Set the pointer position
            setPos(pos);

            setColor(fillColor, edgeColor);
            // Shape 0 falls to the default case of the switch in draw.
            setShape(0);
        }

        //
        // Draws the pointer onto the meter.
        //
        void drawDefault(DrawArea d)
        {
            // Use the custom shape if set, otherwise a predefined shape
            int[] shapePoints = shapeCoords;
            // A custom shape takes priority over shapeType; any index outside 1 to 5 uses the
            // default shape.
            if (shapePoints == null)
            {
                switch (shapeType)
                {
                    case 1:
                        shapePoints = shape1Points;
                        break;
                    case 2:
                        shapePoints = shape2Points;
                        break;
                    case 3:
                        shapePoints = shape3Points;
                        break;
                    case 4:
                        shapePoints = shape4Points;
                        break;
                    case 5:
                        shapePoints = shape5Points;
                        break;
                    default:
                        shapePoints = defaultShapePoints;
                        break;
                }
            }

            // Shape points use 1000 as the pointer length. As in LinearMeter, widthScale scales
            // the length and heightScale the breadth, per thousand of the meter radius; e.g.
            // scale 1 on a radius of 100 gives 0.1, so the tip reaches the radius.
            d.drawIntPolygon(shapePoints, meter.centerX, meter.centerY, meter.toCoor(position),
                heightScale * meter.radius / 1000.0, widthScale * meter.radius / 1000.0, color,
                borderColor);
        }

        // Predefined pointer shapes as x, y pairs, where 1000 is the pointer length
        private static final int[] shape1Points = {
            -50, -50, 50, -50, 0, 1000
        };

        /**
         * Points are x, y pairs, so every table must have an even count; y 1000 is the tip and
         * negative y values form the tail behind the hub.
         */
        private static final int[] defaultShapePoints = {
            0, -100, -50, -50, 0, 1000, 50, -50
        };

        private static final int[] shape2Points = {
            -20, -150, 20, -150, 20, 800, 64, 800, 0, 1000, -64, 800, -20, 800
        };

        private static final int[] shape3Points = {
            -75, -250, 0, -100, 75, -250, 20, 750, 75, 650, 0, 1000, -75, 650, -20, 750
        };

        private static final int[] shape4Points = {
            -5, -50, 5, -50, 5, 1000, -5, 1000
        };

        private static final int[] shape5Points = {
            0, -100, -35, -50, -20, 800, 0, 1000, 20, 800, 35, -50
        };
    }
}
