package RalriTia;

//
// RalriTia
//
// This module supports the sector in the pie chart
public class Sector {
    // Input parameters

    // Sectors whose value is 1.7e308 are treated as unset and are not drawn.
    double unsetValue;

    // The radius of the sector
    double radius;

    // The text for the sector's label
    String text;

    // The start and end angles of the sector
    double startAngle;
    double endAngle;

    // The sector's center
    int centerX;
    int centerY;

    // The radius of the pie chart
    private int radiusX;
    private int radiusY;

    // The radius of the inner side of the sector
    private int innerRadiusX;
    private int innerRadiusY;

    // The 3D depth offset of the sector
    private int offsetX;
    private int offsetY;

    // The angle of 3D light source
    private double angle;

    //whether span the starting boundary
    private boolean spansBoundary;

    // The distance the sector may be exploded from the 3D center
    private int explodeDistance;

    // The color of the sector
    int fillColor;
    int sideColor;
    int borderColor;
    int borderWidth;

    // The label of the sector
    ChartObject label;

    // The label position
    int labelDistance;
    int labelAlignment;

    // The join line style
    int joinColor;
    int joinWidth;

    // The join point
    int joinX;
    int joinY;

    // The position angle for the label
    double labelAngle;

    int tag;

    //
    // Constructor
    //
    Sector(int sectorNo) {
        // Using default values for everything

        unsetValue = 0;
        radius = 0;
        text = null;
        startAngle = 0;
        endAngle = 0;
        centerX = 0;
        centerY = 0;
        radiusX = 0;
        radiusY = 0;
        innerRadiusX = 0;
        innerRadiusY = 0;
        offsetX = 0;
        offsetY = 0;
        angle = Math.PI;
        spansBoundary = false;
        explodeDistance = 0;
        // Each sector starts with its own palette index, so sector 3 gets Chart.DataColor + 3; setColor
        // replaces it only when given a value other than -1.
        fillColor = Chart.DataColor + sectorNo;
        sideColor = -1;
        borderColor = -1;
        borderWidth = -1;
        label = new ChartObject();
        label.fontSize = -1;
        labelDistance = -1;
        labelAlignment = -1;
        joinColor = -1;
        joinWidth = -1;
        joinX = -1;
        joinY = -1;
        labelAngle = 0;
        tag = 0;
    }

    //
    // Sets the distance the sector may be exploded from the 3D center
    //
    public void setExplode(int distance)
    {
        explodeDistance = distance;
    }

    public void setExplode()
    {
        // The -1 distance is resolved in setGeometry to a quarter of the horizontal radius.
        setExplode(-1);
    }

    public void setLabelFormat(String formatString)
    {
        label.text = formatString;
    }

    public TextBox setLabelStyle(String font, double fontSize, int fontColor)
    {
        label.fontName = font;
        label.fontSize = fontSize;
        label.fontColor = fontColor;
        return label;
    }

    public TextBox setLabelStyle(String font, double fontSize)
    {
        return setLabelStyle(font, fontSize, Chart.TextColor);
    }

    public TextBox setLabelStyle(String font)
    {
        return setLabelStyle(font, 8, Chart.TextColor);
    }

    public TextBox setLabelStyle()
    {
        return setLabelStyle(null, 8, Chart.TextColor);
    }

    public void setLabelPos(int distance, int joinLineColor)
    {
        labelDistance = distance;
        // Distances above 32767 carry a flag in the higher bits: the low 15 bits become the
        // distance and the alignment switches to the side layout (0). For example 32768 + 20 gives
        // distance 20 and alignment 0.
        if (labelDistance > 32767)
        {
            labelDistance &= 32767;
            labelAlignment = 0;
        }

        // A join color of -1 keeps whatever join color was set before.
        if (joinLineColor != -1)
            joinColor = joinLineColor;
    }

    public void setLabelPos(int distance)
    {
        setLabelPos(distance, -1);
    }

    public void setLabelLayout(int layoutPolicy, int distance)
    {
        labelAlignment = layoutPolicy;
        labelDistance = distance;
    }

    public void setLabelLayout(int layoutPolicy)
    {
        setLabelLayout(layoutPolicy, -1);
    }

    public void setJoinLine(int lineColor, int lineWidth)
    {
        joinColor = lineColor;
        joinWidth = lineWidth;
    }

    public void setJoinLine(int lineColor)
    {
        setJoinLine(lineColor, 1);
    }

    public void setColor(int topFaceColor, int sideColor, int labelLineColor)
    {
        // A value of -1 in any argument leaves that color unchanged.
        if (topFaceColor != -1)
            fillColor = topFaceColor;
        if (sideColor != -1)
            this.sideColor = sideColor;
        if (labelLineColor != -1)
            joinColor = labelLineColor;
    }

    public void setColor(int topFaceColor, int sideColor)
    {
        setColor(topFaceColor, sideColor, -1);
    }

    public void setColor(int topFaceColor)
    {
        setColor(topFaceColor, -1, -1);
    }

    public String getImageCoor(int dx, int dy)
    {
        // Sectors whose value is exactly 1.7e308 are treated as unset and give no image map area.
        if (1.7E308 == unsetValue) return null;

        // Arc points are computed around the origin and shifted by the sector center plus the
        // caller's offset, so the exploded center set by setGeometry is used.
        return ImageMapUtils.coordsToString(ImageMapUtils.computeArcPoints(radiusX, radiusY,
            0, 0, startAngle, endAngle), centerX + dx, centerY + dy);
    }

    public String getImageCoor()
    {
        return getImageCoor(0, 0);
    }

    public String getLabelCoor(int dx, int dy)
    {
        if (1.7E308 == unsetValue) return null;

        // A label counts as hidden when its format is empty or a single space, or its font color
        // is 0xff000000; those cases return null here, just as layoutLabel and drawLabel skip
        // them.
        return ((label.text.length() == 0) || (label.fontColor == 0xff000000) ||
            label.text.equals(" ")) ? null : label.getImageCoor(dx, dy);
    }

    public String getLabelCoor()
    {
        return getLabelCoor(0, 0);
    }

    //
    // Sets the geometry of the sector and applies the explosion offset
    //
    void setGeometry(int xCenter, int yCenter, int xRadius, int yRadius,
        int xInnerRadius, int yInnerRadius, double startAngle, double endAngle, int offsetX, int offsetY,
        double angle, boolean spansBoundary)
    {
        centerX = xCenter;
        centerY = yCenter;
        radiusX = xRadius;
        radiusY = yRadius;
        innerRadiusX = xInnerRadius;
        innerRadiusY = yInnerRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.angle = angle;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        // The label angle is the middle of the sector, and setGeometry also uses it as the
        // explosion direction.
        labelAngle = ImageMapUtils.midAngle(startAngle, endAngle);
        this.spansBoundary = spansBoundary;

        // Do 3D explosion layout
        int exp = (explodeDistance == -1) ? xRadius / 4 : explodeDistance;
        if (exp > 0) {
            centerX = centerX + (int)Math.round(exp * Math.sin(labelAngle));
            // The vertical shift is scaled by yRadius / xRadius so the sector moves along the
            // flattened ellipse. With exp 25 and a 100 by 50 ellipse, the shift straight up is 13
            // pixels after rounding. Angles start at the top and go clockwise, so y is subtracted.
            centerY = centerY - (int)Math.round(exp * Math.cos(labelAngle) * yRadius / xRadius);
        } 
    }

    //
    // Collects the shapes that make up the sector
    //
    void collectShapes(DrawArea d, java.util.Vector shapeList)
    {
        // Do not display this sector if it is not set
        if (1.7E308 == unsetValue) return;

        // True only when both the fill and the border color have a zero alpha byte. Edges facing
        // away from the light are then left out, since an opaque top face hides them.
        boolean hasNoAlpha = ((d.getARGBColor(fillColor) & 0xff000000) == 0) &&
            ((d.getARGBColor(borderColor) & 0xff000000) == 0);

        // Add side face of the sector
        addSideFaces(shapeList);

        // Checks if we need a 3D effect
        if ((offsetX != 0) || (offsetY != 0))
        {
            // Add the left and right side of the sector
            addRadialEdge(shapeList, angle, startAngle, hasNoAlpha);
            addRadialEdge(shapeList, angle + Math.PI, endAngle, hasNoAlpha);

            // Add the front and back side of the sector
            addArcEdges(shapeList, angle, radiusX, radiusY, hasNoAlpha);
            // A negative inner radius means there is no inner arc to draw.
            if ((innerRadiusX >= 0) && (innerRadiusY >= 0))
                addArcEdges(shapeList, ImageMapUtils.normalizeAngle(angle + Math.PI), innerRadiusX,
                    innerRadiusY, hasNoAlpha);
        }
    }

    private void addSideFaces(java.util.Vector shapeList)
    {
        // When spanning the boundary, the side face is split at 90 or 270 degrees.
        double midAngle = ImageMapUtils.normalizeAngle(angle + Math.PI);
        // The side face is split only when the sector holds both the light angle and its opposite.
        // Each part then gets its own lighting angle and its own tag: 2 for the first part, 1 for
        // the second, and 0 when there is no split.
        if (spansBoundary && ImageMapUtils.isAngleNearer(startAngle, midAngle, endAngle) &&
            ImageMapUtils.isAngleNearer(startAngle, angle, endAngle)) {
            double fromAngle = angle;
            double toAngle = midAngle;
            // The angles are swapped so fromAngle is the one met first going from startAngle,
            // which picks the correct split point between pi/2 and 3pi/2.
            if (!ImageMapUtils.isAngleNearer(startAngle, fromAngle, toAngle)) {
                double swap = fromAngle;
                fromAngle = toAngle;
                toAngle = swap;
            }
            double splitAngle = ImageMapUtils.isAngleNearer(fromAngle, Math.PI / 2, toAngle) ? (Math.PI /
                2) : (Math.PI * 3 / 2);
            shapeList.addElement(new SideFace(centerX, centerY, radiusX, radiusY, innerRadiusX,
                innerRadiusY, startAngle, splitAngle, fillColor, sideColor,
                edgeAngle(startAngle, splitAngle), 2));
            shapeList.addElement(new SideFace(centerX, centerY, radiusX, radiusY, innerRadiusX,
                innerRadiusY, splitAngle, endAngle, fillColor, sideColor,
                edgeAngle(splitAngle, endAngle), 1));
        }
        else
            shapeList.addElement(new SideFace(centerX, centerY, radiusX, radiusY, innerRadiusX,
                innerRadiusY, startAngle, endAngle, fillColor, sideColor,
                edgeAngle(startAngle, endAngle), 0));
    }

    //
    // Return the specified angle's lighting angle among the three edge angles
    //
    private double edgeAngle(double oriStart, double oriEnd)
    {
        double midAngle = ImageMapUtils.normalizeAngle(angle + Math.PI);
        // The 0.0001 tolerance stops an arc that only touches the opposite angle at an endpoint
        // from being treated as containing it.
        if (spansBoundary && ImageMapUtils.isAngleNearer(oriStart, midAngle, oriEnd))
            if ((Math.abs(oriStart - midAngle) > 0.0001) && (Math.abs(midAngle - oriEnd) > 0.0001))
                return angleFromMid(midAngle);
        if (ImageMapUtils.isAngleNearer(oriStart, this.angle, oriEnd)) return angleFromMid(this.angle);
        // When the arc holds neither the light angle nor its opposite, the nearer endpoint
        // decides, because the result is the smallest distance to the light.
        return Math.min(angleFromMid(oriStart), angleFromMid(oriEnd));
    }

    private double oppositeAngle()
    {
        return angleFromMid(this.angle + Math.PI);
    }

    //
    // Adds a vertical edge of a sector
    //
    // Parameters:
    // shapeList : the array used to collect the shapes
    // lightAngle : the angle of the light source
    // sectorAngle : the angle of the vertical edge
    // hasNoAlpha : whether the sector colors are opaque
    //
    private void addRadialEdge(java.util.Vector shapeList, double lightAngle, double sectorAngle,
        boolean hasNoAlpha)
    {
        // An edge is lit when its angle lies in the half turn after the light angle. An unlit edge
        // is added only when the colors are not opaque.
        if (ImageMapUtils.normalizeAngle(sectorAngle - lightAngle) < Math.PI)
        {
            //the edge faces the light
            double sinSectorAngle = Math.sin(sectorAngle);
            double cosSectorAngle = Math.cos(sectorAngle);
            shapeList.addElement(new RadialLine(centerX + innerRadiusX * sinSectorAngle, centerY -
                innerRadiusY * cosSectorAngle, centerX + radiusX * sinSectorAngle, centerY -
                radiusY * cosSectorAngle, offsetX, offsetY, borderColor, borderWidth,
                angleFromMid(sectorAngle)));
        }
        else if (!hasNoAlpha)
        {
            //no light on the edge
            double sinSectorAngle = Math.sin(sectorAngle);
            double cosSectorAngle = Math.cos(sectorAngle);
            shapeList.addElement(new RadialLine(centerX + innerRadiusX * sinSectorAngle, centerY -
                innerRadiusY * cosSectorAngle, centerX + radiusX * sinSectorAngle, centerY -
                radiusY * cosSectorAngle, offsetX, offsetY, borderColor, borderWidth,
                oppositeAngle()));
        }
    }

    //
    // Adds a horizontal edge of a sector to a pie
    //
    // Parameters:
    // shapeList : the array used to collect the shapes
    // lightAngle : the angle of the light source
    // edgeRadiusX, edgeRadiusY : the radius of the edge
    // hasNoAlpha : whether the sector colors are opaque
    //
    private void addArcEdges(java.util.Vector shapeList, double lightAngle, int edgeRadiusX,
        int edgeRadiusY, boolean hasNoAlpha)
    {
        double lightStart = lightAngle - Math.PI / 2;
        double lightEnd = lightAngle + Math.PI / 2;

        // This tests whether the middle of the sector lies on the lit half, from lightAngle - pi/2
        // to lightAngle + pi/2. Each branch then splits off the part of the arc on the other half.
        if (ImageMapUtils.normalizeAngle(ImageMapUtils.midAngle(startAngle, endAngle) -
            ImageMapUtils.normalizeAngle(lightAngle - Math.PI / 2)) < Math.PI)
        {
            //if  light, has to check how many light and how many has no light.
            double lightStartAngle = startAngle;
            double lightEndAngle = endAngle;
            if (ImageMapUtils.normalizeAngle(
                ImageMapUtils.normalizeAngle(lightEnd) - startAngle) > Math.PI)
            { //no light part at the start
                lightStartAngle = ImageMapUtils.normalizeAngle(lightAngle - Math.PI / 2);
                if (!hasNoAlpha)
                    shapeList.addElement(
                        new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY, startAngle,
                            lightStartAngle, offsetX, offsetY, borderColor, borderWidth,
                            oppositeAngle()));
            }
            if (ImageMapUtils.normalizeAngle(endAngle -
                ImageMapUtils.normalizeAngle(lightAngle - Math.PI / 2)) > Math.PI)
            { //no light  part at the end
                lightEndAngle = ImageMapUtils.normalizeAngle(lightAngle + Math.PI / 2);
                if (!hasNoAlpha)
                    shapeList.addElement(
                        new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY, lightEndAngle,
                            endAngle, offsetX, offsetY, borderColor, borderWidth, oppositeAngle()));
            }
            shapeList.addElement(new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY,
                 lightStartAngle, lightEndAngle, offsetX, offsetY, borderColor, borderWidth,
                 edgeAngle(lightStartAngle, lightEndAngle)));
        }
        else
        {// no light, check if have light
            double lightStartAngle = startAngle;
            double lightEndAngle = endAngle;

            if (ImageMapUtils.normalizeAngle(
                ImageMapUtils.normalizeAngle(lightEnd) - startAngle) < Math.PI)
            { //something light
                lightStartAngle = lightEnd;
                shapeList.addElement(new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY,
                    startAngle, lightStartAngle, offsetX, offsetY, borderColor, borderWidth,
                    edgeAngle(startAngle, lightEndAngle)));
            }
            if (ImageMapUtils.normalizeAngle(endAngle -
                ImageMapUtils.normalizeAngle(lightAngle - Math.PI / 2)) < Math.PI)
            {
                lightEndAngle = lightStart;
                shapeList.addElement(new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY,
                    lightEndAngle, endAngle, offsetX, offsetY, borderColor, borderWidth,
                    edgeAngle(lightStartAngle, endAngle)));
            }
            // The unlit middle part is added only when the colors are not opaque, because opaque
            // faces hide it.
            if (!hasNoAlpha)
                shapeList.addElement(
                 new ArcEdge(centerX, centerY, edgeRadiusX, edgeRadiusY, lightStartAngle,
                     lightEndAngle, offsetX, offsetY, borderColor, borderWidth, oppositeAngle()));
        }
    }

    //
    // Calculates the position and alignment of the sector label
    //
    // Parameters:
    // d : the layout engine
    //
    void layoutLabel(DrawArea d)
    {
        // Do not display this sector if it is not set
        if (1.7E308 == unsetValue) return;

        // Do not display this label if it is not set
        if ((label.text.length() == 0) || (label.fontColor == 0xff000000) || label.text.equals(
            " ")) return;

        // The vector from the pie center to the middle of the slice
        double vecX = Math.sin(labelAngle);
        double vecY = Math.cos(labelAngle);

        // Adjust label position angles for 3D explosion
        int extraX = 0;
        int extraY = 0;
        // Labels on the lit half are shifted by the 3D depth offset so they clear the extruded
        // side. drawLabel repeats this test and must stay in step with it.
        if (ImageMapUtils.normalizeAngle(labelAngle -
            ImageMapUtils.normalizeAngle(angle - Math.PI / 2)) < Math.PI)
        {
            extraX = offsetX;
            extraY = -offsetY ;
        }

        // Location of the label text
        int gap = labelDistance;
        // In the side layout the distance is divided by 10 for the radial gap; drawLabel uses the
        // same /10 rule.
        if (labelAlignment == 0)
            gap = gap / 10;
        label.posX = centerX + extraX + (int)Math.round((radiusX + gap) * vecX);
        // The gap is scaled by radiusY / radiusX so the label keeps to the ellipse. A zero radiusX
        // fails here with an integer divide.
        label.posY = centerY + extraY - (int)Math.round((radiusY + gap * radiusY / radiusX)
            * vecY);
        // A negative distance places the label on the slice itself, centered (alignment 5), with
        // no join point.
        if (labelDistance < 0)
        {
            // Label is to be centered on the slice
            label.alignment = 5;
        }
        else
        {
            // The joint point
            joinX = centerX + extraX + (int)Math.round(radiusX * vecX);
            joinY = centerY + extraY - (int)Math.round(radiusY * vecY);

            // The alignment depends on the side or the octant the label angle falls in
            if (labelAlignment == 0)
            {
                // In the side layout, labels on the left half (angle above pi) use alignment 6 and
                // those on the right use 4. Otherwise one of the octant alignment codes is chosen.
                label.alignment = (labelAngle > Math.PI) ? 6 : 4;
            }
            else if (labelAngle <= Math.PI / 4)
            {
                label.alignment = 1;
            }
            else if (labelAngle > Math.PI / 4 && labelAngle <= Math.PI * 3 / 4)
            {
                label.alignment = 4;
            }
            else if (labelAngle > Math.PI * 3 / 4 && labelAngle <= Math.PI)
            {
                label.alignment = 7;
            }
            else if (labelAngle > Math.PI && labelAngle <= Math.PI * 5 / 4)
            {
                label.alignment = 9;
            }
            else if (labelAngle > Math.PI * 5 / 4 && labelAngle <= Math.PI * 7 / 4)
            {
                label.alignment = 6;
            }
            else
            {
                label.alignment = 3;
            }
        }

        // Lay out the text
        label.layoutText(d);
    }

    //
    // Draw the label around the sector
    //
    // Parameters:
    // d : the layout engine
    //
    void drawLabel(DrawArea d)
    {
        // Do not display this sector if it is not set
        if (1.7E308 == unsetValue) return;

        // Do not display this label if it is not set
        if ((label.text.length() == 0) || (label.fontColor == 0xff000000) || label.text.equals(
            " ")) return;

        // This maps the color code Chart.SameAsMainColor to this sector's fill color, so label styles given in
        // that code take the sector color.
        d.setColorTable(new int[]{ fillColor }, Chart.SameAsMainColor);

        // Draw the link line between the slice and the label text
        if (labelDistance >= 0 && joinColor != 0xff000000)
        {
            int x2 = label.posX + DrawArea.alignOffset(label.width, label.alignment);
            int y2 = label.posY + DrawArea.alignOffsetV(label.height, label.alignment);

            if (labelAlignment == 1)
                d.line(x2, y2, joinX, joinY, joinColor, joinWidth);
            else
            {
                double vecX = Math.sin(labelAngle);
                double vecY = Math.cos(labelAngle);

                // Adjust label position angles for 3D explosion
                int extraX = 0;
                int extraY = 0;
                if (ImageMapUtils.normalizeAngle(labelAngle -
                    ImageMapUtils.normalizeAngle(angle - Math.PI / 2)) < Math.PI)
                {
                    extraX = offsetX;
                    extraY = -offsetY;
                }

                int gap = labelDistance / 10;
                int x1 = centerX + extraX + (int)Math.round((radiusX + gap) * vecX);
                int y1 = centerY + extraY - (int)Math.round((radiusY + gap * radiusY / radiusX)
                    * vecY);

                // The line stops short of the label by the gap, on the side facing the pie. It is
                // clamped so it never passes x1 and doubles back.
                int xs = x2 + ((labelAngle > Math.PI) ? gap : -gap);
                int ys = y2;

                if ((labelAngle > Math.PI) && (xs > x1))
                    xs = Math.max(x2, x1);
                else if ((labelAngle <= Math.PI) && (xs < x1))
                    xs = Math.min(x2, x1);

                int deltaX = Math.abs(ys - y1);
                // A label almost level with the elbow, within a quarter of its height, is snapped
                // to the elbow's y so the last part is flat.
                if (deltaX <= label.height / 4)
                {
                    ys = y2 = y1;
                    deltaX = 0;
                }

                int xr = x1;
                int yr = y1;
                // A diagonal of run deltaX joins the two heights, and any leftover width becomes a
                // flat part. Parts of zero length are skipped below.
                if ((labelAngle > Math.PI) && (x1 - xs > deltaX))
                    xr = xs + deltaX;
                else if ((labelAngle <= Math.PI) && (xs - x1 > deltaX))
                    xr = xs - deltaX;

                d.line(joinX, joinY, x1, y1, joinColor, joinWidth);
                if (xr != x1)
                    d.line(x1, y1, xr, yr, joinColor, joinWidth);
                if (xr != xs)
                    d.line(xr, yr, xs, ys, joinColor, joinWidth);
                if (xs != x2)
                    d.line(xs, ys, x2, y2, joinColor, joinWidth);
            }
        }

        // Draw the text
        label.drawDefault(d);
    }
    // Computes the angle between the given angle and the light angle
    private double angleFromMid(double angle)
    {
        // The result is folded into 0..pi, so 3pi/2 away counts as pi/2.
        double res = ImageMapUtils.normalizeAngle(this.angle - angle);
        if (res > Math.PI) res = 2 * Math.PI - res;
        return res;
    }
}
