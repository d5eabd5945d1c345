package RalriTia;

//
// A ColorMapper that reads another color at an affinely mapped position. The six coefficients are
// fixed point, scaled by 4096 (12 bits): (x, y) maps to ((x1 * x + y1 * y + x2) >> 12,
// (y2 * x + x3 * y + y3) >> 12), so a gradient keeps its look along the slanted side of a surface.
//
class ColorResolver extends ColorMapper
{
    private DrawArea drawArea;
    private int color;
    private int x1, y1, x2, y2, x3, y3;

    ColorResolver(DrawArea drawArea, int color, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        this.drawArea = drawArea;
        this.color = color;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    int colorAt(int x, int y)
    {
        // Example: x1 = x3 = 4096 with the other four at 0 reads (x, y) unchanged. The shift by 12
        // rounds toward negative infinity for negative sums.
        return drawArea.getARGBColor(color, (x1 * x + y1 * y + x2) >> 12, (y2 * x + x3 * y + y3) >> 12);
    }
}
