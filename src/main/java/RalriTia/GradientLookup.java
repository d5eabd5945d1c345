package RalriTia;

//
// This class maps a pixel to a colour
//
class GradientLookup extends GradientColorMap 
{
    private DrawArea area;
    private boolean initialized;
    private int shift;
    //
    // Constructor
    //
    GradientLookup(DrawArea area, int[] colorArray, double angle, double gradient, double startPos) {
        // The map is built with the angle turned by 180 degrees.
        super(colorArray, angle + 180, gradient, 0, 0, false);
        this.area = area;
        // startPos is a fraction of one 256-entry cycle of the lookup table: 0.5 shifts it by 128
        // entries.
        shift = (int)Math.round(startPos * 256);
    }

    //
    // Convert a pixel to a color
    //
    int colorAt(int x, int y) {
        if (!initialized) {
            initialized = true;
            // Scale according to the size of the drawing area
            dx = dx * 256 / area.getWidth();
            dy = dy * 256 / area.getHeight();
        }
        // '+' binds before '&', so the index is wrapped by 255 after the shift and the gradient
        // repeats.
        return lut[((x * dx + y * dy) >> 12) + shift & 255];
    }
}
