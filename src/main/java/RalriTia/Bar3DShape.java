package RalriTia;

//
// A pseudo 3D bar shape
//
class Bar3DShape
{
    //
    // Optional top shape and side shape for the pseudo 3D bar.
    //
    private int[] topShape = null;
    private int[] sideShape = null;

    //
    // width, depth, height and scale of the 3D bar.
    // 
    private int width = 8;
    private int depth = 8;
    private int height = 0;
    private int scale = 0;

    //
    // Default top and side shape for the pseudo 3D bar.
    //
    private static final int[] defaultSide = new int[] {
        -5, 0,
        -5, 100,
        5, 100,
        5, 0
    };

    private static final int[] defaultTop = new int[] {
        -5, -5,
        0, 0,
        5, -5,
        0, 5        
    };


    //
    // bounding area of top shape
    //
    private int maxX, minX, maxY, minY;

    //
    // bounding area of side shape
    //
    private int sideMaxX, sideMinX, sideMaxY, sideMinY;

    //
    // Default constructor
    //
    Bar3DShape() {
        computeTopBounds();
        computeSideBounds();
    }

    //
    // Set the top shape
    //
    void setTopShape(int[] shape) throws CloneNotSupportedException { 
        // A shape with fewer than 5 values is rejected, and the size is reset to the default 8.
        if ((shape != null) && (shape.length >= 5)) {
            topShape = (int[])shape.clone();
            // A custom top shape is drawn at unit size.
            setSize(1, 0);
        } else {
            topShape = null;
            setSize(8, 0);
        }
    }

    //
    // Set the 3D bar size
    //
    void setSize(int widthx, int depthx) {
        width = widthx;
        // A depth of zero or less falls back to the width, giving a square top.
        depth = (depthx <= 0) ? width : depthx;
        computeTopBounds();
    }

    //
    // Set the side shape
    //
    void setSideShape(int[] shape) throws CloneNotSupportedException {
        if ((shape != null) && (shape.length >= 5)) 
            sideShape = (int[])shape.clone();
        else
            sideShape = null;
        computeSideBounds();
    }

    //
    // Get the effective top shape - the default top shape if null
    //
    private int[] effectiveTopShape() {
        // A 5-value shape is accepted by setTopShape, but fewer than 6 values falls back to the
        // default top.
        return (topShape != null) && (topShape.length >= 6) ? topShape : defaultTop;
    }

    //
    // Compute the bounding area of the top shape
    //
    private void computeTopBounds() {
        int[] topMetrics = effectiveTopShape();
        minX = maxX = topMetrics[0];
        minY = maxY = topMetrics[1];
        // The values are x,y pairs. An odd trailing value is ignored.
        for(int i = 2; i < topMetrics.length - 1; i += 2) {
            minX = Math.min(minX, topMetrics[i]);
            maxX = Math.max(maxX, topMetrics[i]);
            minY = Math.min(minY, topMetrics[i + 1]);
            maxY = Math.max(maxY, topMetrics[i + 1]);
        }
    }

    //
    // Compute the bounding area of the side shape
    //
    private void computeSideBounds() {
        if (sideShape != null) {
            sideMinX = sideMaxX = sideShape[0];
            sideMinY = sideMaxY = sideShape[1];
            for(int i = 2; i < sideShape.length - 1; i += 2) {
                sideMinX = Math.min(sideMinX, sideShape[i]);
                sideMaxX = Math.max(sideMaxX, sideShape[i]);
                sideMinY = Math.min(sideMinY, sideShape[i + 1]);
                sideMaxY = Math.max(sideMaxY, sideShape[i + 1]);
            }
        } else {
            // With no side shape the side's bounds are a vertical line from 0 to 100.
            sideMaxX = 0;
            sideMinX = 0;
            sideMinY = 0;
            sideMaxY = 100;
        }
    }

    //
    // Set the scale and the height
    //
    void setScaleHeight(int scalex, int heightx) {
        scale = scalex;
        height = heightx;
    }

    //
    // Create a filled bar image
    //
    ImageMapHandler createShape(int outerColor, int sideColor, int fillColor,
        int edgeColor, int edgeWidth) {
        // A scale of zero or less means the width itself. depthx keeps the same depth-to-width
        // ratio.
        int scalex = (scale <= 0) ? width : scale;
        int depthx = scalex * depth / width;
        // A height of zero or less is derived from the top shape: default top (maxY-minY = 10)
        // with depthx 8 gives 20.
        int heightx = (height <= 0) ? ((maxY - minY) * depthx / 4) : height;
        // The side length is what is left after the top face's own extent. It is clamped at 0.
        int base = Math.max(0, heightx - maxY * depthx / 10);

        //
        // Find the bounding rectangle for the shape
        //
        int left = Math.min(minX * scalex, sideMinX) / 10;
        int right = Math.max(maxX * scalex, sideMaxX) / 10;
        int top = -Math.min(sideMinY * base / 100, minY * depthx / 10 + base);
        int bottom = -Math.max(sideMaxY * base / 100, maxY * depthx / 10 + base);

        return new VectorShape(this, top, -left, right - left, heightx,
            scalex, depthx, outerColor, sideColor, fillColor, edgeColor, edgeWidth);
    }

    //
    // Compute the corners of the shape
    //
    int[] computeCorners(int x, int y, double height, double angle) {
        // Unlike drawBar, base is not clamped here, so it can be negative.
        double base = height - maxY * depth / 10.0;

        //
        // Find the bounding rectangle for the shape
        //
        double left = Math.min(minX * width, sideMinX) / 10.0;
        double right = Math.max(maxX * width, sideMaxX) / 10.0;
        double top = Math.min(sideMinY * base / 100.0, minY * depth / 10.0 + base);
        double bottom = Math.max(sideMaxY * base / 100.0, maxY * depth / 10.0 + base);

        double radian = Math.toRadians(angle);
        double dx1 = Math.cos(radian);
        double dy1 = Math.sin(radian);

        // Four corners in order: (left,top), (left,bottom), (right,bottom), (right,top), rotated
        // by angle about (x,y).
        return new int[] {
            (int)Math.round(x + dx1 * left + dy1 * top), (int)Math.round(y + dy1 * left - dx1 * top),
            (int)Math.round(x + dx1 * left + dy1 * bottom), (int)Math.round(y + dy1 * left - dx1 * bottom),
            (int)Math.round(x + dx1 * right + dy1 * bottom), (int)Math.round(y + dy1 * right - dx1 * bottom),
            (int)Math.round(x + dx1 * right + dy1 * top), (int)Math.round(y + dy1 * right - dx1 * top)
        };
    }

    //
    // Draw a bar in the DrawArea at the specified position and height
    //
    void drawBarWithScale(DrawArea area, int centerx, int centery, double angle, double height,
        int outerColor, int sideColor, int fillColor, int edgeColor, int edgeWidth) {
        drawBar(area, centerx, centery, angle, height, width, depth, 
                outerColor, sideColor, fillColor, edgeColor, edgeWidth);
    }

    //
    // Draw a bar in the DrawArea at the specified position and height
    //
    private void drawBar(DrawArea area, int centerx, int centery, double angle, double height, int widthx, int depthx,
            int outerColor, int sideColor, int fillColor, int edgeColor, int edgeWidth) {
        double base = Math.max(0, height - maxY * depthx / 10.0);

        // Find the top face position
        double radian = Math.toRadians(angle);
        // Rounded to a whole pixel so that the top face joins the side exactly.
        double ex = (int)Math.round(centerx + base * Math.sin(radian));
        double ey = (int)Math.round(centery - base * Math.cos(radian));

        // Draw the side
        if (base > 0) {

            if (sideShape == null) {
                // If sideShape is not defined, use a line or the defaultSide.
                if (outerColor == 1)
                    area.line(centerx, centery, ex, ey, edgeColor);
                else {
                    // Side shape values are percent of base, so they are scaled by base*0.01.
                    area.drawIntPolygon(defaultSide, centerx, centery, angle, outerColor * 0.1, base * 0.01, edgeWidth, edgeColor);
                }
            } else {
                // Draw the sideShape
                area.drawIntPolygon(sideShape, centerx, centery, angle, 0.1, base * 0.01, edgeWidth, edgeColor);
            }
        }

        // Draw the top face
        if ((widthx > 0) && (depthx > 0))
            area.drawIntPolygon(effectiveTopShape(), ex, ey, angle, widthx * 0.1, depthx * 0.1, fillColor, sideColor);
    }

    //
    // indirect method to draw a Bar3DShape
    //
    static void drawBarStatic(Bar3DShape bar, DrawArea area, int centerx, int centery, double angle, double height, int widthx, int depthx,
            int outerColor, int sideColor, int fillColor, int edgeColor, int edgeWidth) {
        bar.drawBar(area, centerx, centery, angle, height, widthx, depthx, 
                outerColor, sideColor, fillColor, edgeColor, edgeWidth);
    }

    /**
     * Image-map handler that redraws the bar at an offset with a fixed angle of 90 degrees.
     */
    private static class VectorShape extends ImageMapHandler {
        Bar3DShape owner;
        int offsetX;
        int offsetY;
        int rowSpan;
        int colSpan;
        int barWidth;
        int barHeight;
        int outerColor;
        int sideColor;
        int fillColor;
        int edgeColor;
        int edgeWidth;

        VectorShape(Bar3DShape owner, int offsetX, int offsetY, int span1, int span2, int barWidth, int barHeight,
                int outerColor, int sideColor, int fillColor, int edgeColor, int edgeWidth) {
            this.owner = owner;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.rowSpan = span1;
            this.colSpan = span2;
            this.barWidth = barWidth;
            this.barHeight = barHeight;
            this.outerColor = outerColor;
            this.sideColor = sideColor;
            this.fillColor = fillColor;
            this.edgeColor = edgeColor;
            this.edgeWidth = edgeWidth;
        }

        int getWidth() {
            return colSpan + 1;
        }

        int getHeight() {
            return rowSpan + 1;
        }

        void draw(DrawArea d, int originX, int originY) {
            // colSpan, which is the heightx from createShape, is passed as the bar height.
            Bar3DShape.drawBarStatic(owner, d, originX + offsetX, originY + offsetY, 90, colSpan,
                barWidth, barHeight, outerColor, sideColor, fillColor, edgeColor, edgeWidth);
        }
    }
}
