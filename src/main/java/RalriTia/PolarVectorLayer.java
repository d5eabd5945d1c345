package RalriTia;

/// <summary>
/// The PolarVectorLayer class represents the vector layer in a polar chart.
/// </summary>
public class PolarVectorLayer extends PolarLayer
{
    private double[] directions;        // Direction in degrees, 0 = north, positive clock wise
    private double[] lengths;           // Length of vector arrow (pixels or data units)
    private int lengthMode;             // 0 = lengths in pixels, otherwise lengths in data units

    // 2 = vector starts at the data point, 8 = vector ends at the data point, 5 = centered
    private int arrowAlignment = 2;
    private Bar3DShape arrow = new Bar3DShape();

    /// <summary>
    /// Sets the vector settings.
    /// </summary>
    /// <param name="lengths">An array of lengths. The lengths can be in pixels or in data unit,
    /// depending on the lengthMode parameter.</param>
    /// <param name="directions">An array of directions in degrees. 0 is north, and positive
    /// values represent clockwise angles.</param>
    /// <param name="lengthMode">If this parameter is 0, lengths are taken as pixel lengths and
    /// the axis scaling is not affected. Otherwise, the lengths are taken in data unit and are
    /// measured in the polar coordinates.
    /// </param>
    public void setVector(double[] lengths, double[] directions, int lengthMode) throws CloneNotSupportedException
    {
        // Both arrays are cloned so later changes to the caller's arrays do not alter the chart; a
        // null array stays null and every item is then treated as missing.
        this.directions = directions == null ? directions : (double[])directions.clone();

        this.lengths = lengths == null ? lengths : (double[])lengths.clone();

        // Only zero means pixel lengths; any other value, not just 1, switches to data units,
        // which also makes computeExtents include the vectors in the radial scaling.
        this.lengthMode = lengthMode;
    }

    /// <summary>
    /// Sets the vector settings, with lengths in pixels.
    /// </summary>
    /// <param name="lengths">An array of lengths in pixels.</param>
    /// <param name="directions">An array of directions in degrees. 0 is north, and positive
    /// values represent clockwise angles.</param>
    public void setVector(double[] lengths, double[] directions) throws CloneNotSupportedException
    {
        // Mode 0 keeps lengths in pixels, so the vectors leave the radial axis scaling untouched.
        setVector(lengths, directions, 0);
    }

    /// <summary>
    /// Sets the arrow head shape.
    /// </summary>
    /// <param name="shape">An array of x and y coordinates.</param>
    public void setArrowHead(int[] shape) throws CloneNotSupportedException
    {
        arrow.setTopShape(shape);
    }

    /// <summary>
    /// Sets the arrow head shape.
    /// </summary>
    /// <param name="shape">An array of x and y coordinates.</param>
    public void setArrowHead2(int[] shape) throws CloneNotSupportedException
    {
        setArrowHead(shape);
    }

    /// <summary>
    /// Sets the arrow head size.
    /// </summary>
    /// <param name="width">The arrow width.</param>
    /// <param name="length">The arrow length.</param>
    public void setArrowHead(int width, int length)
    {
        arrow.setSize(width, length);
    }

    /// <summary>
    /// Sets the arrow head size.
    /// </summary>
    /// <param name="size">The arrow size.</param>
    public void setArrowHead(int size)
    {
        // A second size of 0 is passed on to the arrow as is; what 0 means there is decided by
        // Bar3DShape.
        setArrowHead(size, 0);
    }

    /// <summary>
    /// Sets the arrow stem shape.
    /// </summary>
    /// <param name="shape">An array of x and y coordinates.</param>
    public void setArrowStem(int[] shape) throws CloneNotSupportedException
    {
        arrow.setSideShape(shape);
    }

    /// <summary>
    /// Sets the alignment of the arrow relative to the vector position.
    /// </summary>
    /// <param name="alignment">The alignment of the vector relative to the vector position:
    /// - 2 (start of the vector, the default)
    /// - 8 (pointed end of the vector)
    /// - 5 (middle of the vector)
    /// </param>
    public void setArrowAlignment(int alignment)
    {
        arrowAlignment = alignment;
    }

    /// <summary>
    /// Sets the icon size for the vectors (in pixels).
    /// </summary>
    /// <param name="width">The width of the icon size in pixels.</param>
    /// <param name="height">The height of the icon size in pixels.</param>
    public void setIconSize(int width, int height)
    {
        arrow.setScaleHeight(width, height);
    }

    /// <summary>
    /// Sets the icon size for the vectors (in pixels).
    /// </summary>
    /// <param name="size">The icon size in pixels.</param>
    public void setIconSize(int size)
    {
        // A height of 0 is passed on to the arrow as is, as with setArrowHead(int).
        setIconSize(size, 0);
    }

    //
    // Additional custom fields
    //
    void expandTag(TextTemplate tt, int i, String tag)
    {
        if (tag.equals("dir"))
        {
            // Current direction in degrees
            double newValue = 1.7E308;
            // An index past the end of directions, or a null array, formats as the 1.7E308
            // missing-value marker rather than throwing.
            if ((directions != null) && (directions.length > i))
                newValue = directions[i];
            tt.write(labelFormat.format(tt.getTagArgument(), newValue));
        }
        else if (tag.equals("len"))
        {
            // Current length
            double newValue = 1.7E308;
            if ((lengths != null) && (lengths.length > i))
                newValue = lengths[i];
            tt.write(labelFormat.format(tt.getTagArgument(), newValue));
        }
        else
            super.expandTag(tt, i, tag);
    }

    /**
     * Adds the vector fields {dir} and {len} to the standard fields, so image map links can carry
     * them; expandTag fills them in.
     */
    String defaultLabelFormat() { return "x={x}&label={label}&name={name}&value={value}&dir={dir}&len={len}"; }

    /**
     * The direction is formatted with the |0 argument to ValueFormatter, while the length uses the
     * default format.
     */
    String defaultValueFormat() { return "({len},{dir|0})"; }

    double maxAbs()
    {
        // computeExtents runs at most once per layer while it finds valid data, because it returns
        // early once maxExtent >= minExtent.
        computeExtents();
        return maxExtent;
    }

    double minAbs()
    {
        computeExtents();
        return minExtent;
    }


    /**
     * Must run before drawPolygon, because the border color the arrow is drawn with is resolved
     * here.
     */
    void prepareLegend()
    {
        //
        // Set default edge color if not defined
        //
        if (borderColor == -1)
            borderColor = fillColor;

        //
        // Prepare the data symbol on the draw area
        //
        dataSymbol.createGeneratedImage(area);

        //
        // If legend is enabled, add legend entry
        //
        if ((chart.getLegend() != null) && (dataSetName != null) && (dataSetName.length() > 0))
            addLegendEntry();
    }

    //
    // Add legend entry
    //
    private void addLegendEntry()
    {
        //
        // Icon reflects the arrow
        //
        ImageMapHandler symbol = arrow.createShape(lineWidth, fillColor, borderColor, fillColor, borderColor);
        // The legend icon is built from the same arrow shape and colors that drawPolygon uses, so
        // it matches the plotted vectors.
        chart.getLegend().addEntry(legendId(), new PolarLegend(this), fillColor, 0,
            symbol);
    }

    //
    // Render vector layer
    //
    void drawPolygon()
    {
        //
        // Find the number of data items in the vector
        //
        int items = 0;
        // The item count is the shorter of radii and angles; a null or empty angles array leaves
        // it at radii.length, because computeVectorPoint then uses the index as the angle.
        if (values != null)
            items = values.length;

        if ((angles != null) && (angles.length > 0))
        {
            // Angles are defined
            if (items > angles.length)
                items = angles.length;
        }

        //
        // Draw each vector
        //
        for(int i = 0; i < items; ++i)
        {
            // Points with any missing coordinate, direction or length are skipped, so gaps in the
            // data draw nothing.
            if (computeVectorPoint(i))
                arrow.drawBarWithScale(area, xPos, yPos, angle, length, lineWidth, fillColor, borderColor,
                    fillColor, borderColor);
        }
    }

    // Draw the data labels of the vectors
    void placeLabels()
    {
        //
        // Find the number of data items in the vector
        //
        int items = 0;
        // Uses the same item count rule as drawPolygon so labels and arrows line up one to one.
        if (values != null)
            items = values.length;

        if ((angles != null) && (angles.length > 0))
        {
            // Angles are defined
            if (items > angles.length)
                items = angles.length;
        }

        //
        // Draw the label for each data point
        //
        for(int i = 0; i < items; ++i)
        {
            //
            // Draw the aligned text label for the point.
            //
            ChartObject label = labelFor(i);
            if ((label != null) && computeVectorPoint(i))
            {
                // MathUtil.floatMod maps the angle into [0, 360) before the test, so negative or
                // wrapped directions get the same alignment as their equivalent angle.
                double mod = MathUtil.floatMod(angle, 360.0);
                // Arrows pointing into the upper half (angle within 90 degrees of north) take
                // alignment 8, the others alignment 2. For example, 300 degrees gives 8 and 180
                // degrees gives 2.
                int alignment = ((mod >= 270) || (mod <= 90)) ? 8 : 2;
                placeLabel(i, label, xPos, yPos, alignment);
            }
        }
    }

    //
    // Get image coordinates for an data point
    //
    public String getImageCoor(int i, int offsetX, int offsetY)
    {
        // Returns null for a point with missing data, which has no arrow to map.
        if (! computeVectorPoint(i))
            return null;

        // The hotspot is the arrow outline, computed from the same base position, length and angle
        // that drawPolygon uses.
        return ImageMapUtils.coordsToString(arrow.computeCorners(xPos, yPos, length, angle), offsetX, offsetY);
    }

    //
    // Compute xPos, yPos, angle, length
    //
    private int xPos; // The x pixel coordinate of the vector position
    /**
     * These fields hold the result of the most recent computeVectorPoint call only; each draw or
     * map call recomputes them before reading them.
     */
    private int yPos; // The y pixel coordinate of the vector position
    private double angle; // The vector angle. 0 is north, and positive is clockwise.
    private double length; // The length of the vector.

    private boolean computeVectorPoint(int i)
    {
        // Replace missing points with 1.7E308
        double angle1 = ((angles != null) && (angles.length > i)) ? angles[i] : i;
        double radius = ((values != null) && (values.length > i)) ? values[i] : 1.7E308;
        // The angle and length fields are overwritten even when this returns false; callers only
        // read them after a true return.
        angle = ((directions != null) && (directions.length > i)) ? directions[i] : 1.7E308;
        length = ((lengths != null) && (lengths.length > i)) ? lengths[i] : 1.7E308;

        // 1.7E308 is the missing-value marker; any missing input makes the point undrawable.
        if ((angle1 == 1.7E308) || (radius == 1.7E308) || (angle == 1.7E308) || (length == 1.7E308))
            return false;

        //
        // Convert to pixel coordinates and compute the length and the direction of the arrow
        //
        yPos = chart.getYCoor(radius, angle1);
        xPos = chart.getXCoor(radius, angle1);

        // A negative length reverses the arrow. For example, -5 at 30 degrees becomes length 5 at
        // 210 degrees; the sign is dropped below in both modes.
        if (length < 0)
            angle = (180 + angle) % 360;

        if (lengthMode == 0)
        {
            //
            // The length is in pixel units
            //
            length = Math.abs(length);
        }
        else
        {
            //
            // The length is in data units
            //
            double extremeX = chart.xCoor(radius + length, angle1);
            double extremeY = chart.yCoor(radius + length, angle1);
            length = Math.sqrt((xPos - extremeX) * (xPos - extremeX) + (yPos - extremeY) * (yPos - extremeY));
        }

        //
        // Adjust the x and y coordinate of the data point so that they represent the base of the
        // arrow and not to the pointed end of the arrow.
        //
        double rAngle = Math.toRadians(angle);
        // With 0 as north and clockwise positive, the screen offset is (sin, -cos) times the
        // length; y grows downwards.
        double cosValue = Math.cos(rAngle);
        double sinValue = Math.sin(rAngle);

        // For alignment 8 the data point is the tip, so the base moves one full length backwards.
        // For example, length 10 pointing east (90 degrees) moves xPos left by 10.
        if (arrowAlignment == 8)
        {
            xPos = (int)Math.round(xPos - length * sinValue);
            yPos = (int)Math.round(yPos + length * cosValue);
        }
        else if (arrowAlignment == 5)
        {
            // For alignment 5 the base moves back by half a length, so the arrow is centred on the
            // data point.
            xPos = (int)Math.round(xPos - length * sinValue / 2);
            yPos = (int)Math.round(yPos + length * cosValue / 2);
        }

        return true;
    }

    //
    // Compute the max and min radius covered by the data
    //
    private double maxExtent = 0;        // Maximum radial extent
    /**
     * Starting with min above max marks the extents as not yet computed; see the early return in
     * computeExtents.
     */
    private double minExtent = 1E304;    // Minimum radial extent

    private void computeExtents()
    {
        // Once a valid point has made max >= min the result is cached. If there are no radii or no
        // valid points, it is recomputed on every call.
        if (maxExtent >= minExtent)
            return;

        //
        // Find the max/min extents of the data
        // The extents will be the max (min) of the arithmetic sum or vector sum of the radial
        // distance of the vector + the radial distance of the add data.
        //
        double radius = 0;
        double angle1 = 0;

        if (values == null)
            return;

        for(int i = 0; i < values.length; ++i)
        {
            // Replace missing points with 1.7E308
            radius = ((values != null) && (values.length > i)) ? values[i] : 1.7E308;
            angle1 = ((angles != null) && (angles.length > i)) ? angles[i] : i;
            double direction = ((directions != null) && (directions.length > i)) ? directions[i] : 1.7E308;
            double len = ((lengths != null) && (lengths.length > i)) ? lengths[i] : 1.7E308;

            if ((angle1 == 1.7E308) || (radius == 1.7E308) || (direction == 1.7E308) || (len == 1.7E308))
                continue;

            //
            // By arithmetic sum
            //
            maxExtent = Math.max(maxExtent, Math.abs(radius));
            minExtent = Math.min(minExtent, Math.abs(radius));

            //
            // By vector sum
            //
            if (lengthMode != 0)
            {
                //
                // The vector is absolute (has length in data units)
                //
                double angleInRad = chart.angularAxis().valueToAngle(angle1);

                // Handle inverted axes
                if (radius < 0 ^ chart.radialAxis().isInvertedRange())
                    angleInRad = 360 - angleInRad;

                radius = Math.abs(radius);
                // A reversed arrow, or one ending at the data point, points the other way
                // radially, so the direction is reflected. Both together cancel out.
                if (len < 0 ^ arrowAlignment == 8)
                    direction = 360 - direction;

                // The radial component is the length projected onto the radial direction. For
                // example, len 4 with a 60 degree difference gives 4 * 0.5 = 2.
                double radius2 = Math.abs(len) * Math.cos(Math.toRadians(angleInRad - direction));

                if (arrowAlignment == 5)
                {
                    // A centred arrow extends half its radial component on each side of the point.
                    maxExtent = Math.max(maxExtent, radius + Math.abs(radius2) / 2);
                    minExtent = Math.min(minExtent, radius - Math.abs(radius2) / 2);
                }
                else
                {
                    maxExtent = Math.max(maxExtent, Math.abs(radius + radius2));
                    minExtent = Math.min(minExtent, radius + radius2);
                }
            }
        }

        // A radius of 0 is the lowest extent reported, even when an arrow reaches past the centre.
        minExtent = Math.max(0, minExtent);
    }
}
