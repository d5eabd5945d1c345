package RalriTia;

//
// A subclass of LightingShader that shades by the linear position plus a fixed offset.
//
class OffsetTexture extends LightingShader
{
    //
    // Constructor
    //
    OffsetTexture(DrawArea a, int[] p1, int[] p2, int col, double ox, double oy, double f) {
        super(a, p1, p2, col, ox, oy, 0, 0);
        // f becomes a fixed-point offset in 256ths; 0.5 gives 128. The level is masked with 0xff,
        // so it wraps around.
        offset = (int)Math.round(f * 256.0);
    }

    int colorAt(int x, int y) {
        //prepare on demand
        if (!initialized) {
            // The flag is set before scaling so the integer scaling by the area size happens only
            // once.
            initialized = true;

            //scale to texture
            sinScaled = (sinScaled * 256) / area.getWidth();
            cosScaled = (cosScaled * 256) / area.getHeight();
        }

        //just use linear position to decide texture
        return shadeWithLevel(x, y, (((x * sinScaled + y * cosScaled) >> 12) + offset) & 0xff);
    }

    private boolean initialized;    // true if sinScaled/cosScaled have been scaled to the texture
    private int offset;
}
