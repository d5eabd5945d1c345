package RalriTia;

//
// A ColorMapper for a constant color with a brightness adjustment.
//
class ColorTransparency extends ColorMapper
{
    private DrawArea drawArea;
    private int color;
    private int alpha;

    //
    // Construct the ColorMapper.
    //
    ColorTransparency(DrawArea drawArea, int color, int alpha)
    {
        this.drawArea = drawArea;
        this.color = color;
        this.alpha = alpha;
    }

    //
    // Get the adjusted color at a bitmap pixel.
    //
    int colorAt(int pos1, int pos2)
    {
        return applyAlpha(drawArea.getARGBColor(color, pos1, pos2), alpha);
    }

    //
    // Darkens the color if alpha is below 1024, or lightens it towards white if above.
    //
    static int applyAlpha(int c, int alpha)
    {
        int tp = c & 0xff000000;
        // A fully set top byte is returned unchanged.
        if (tp == 0xff000000)
            return c;

        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = (c) & 0xff;

        // At or below 1024 each channel is scaled by alpha/1024; example: 200 with alpha 512 gives
        // 100.
        if (alpha <= 1024)
            return (r * alpha >> 10 << 16) | (g * alpha >> 10 << 8) |
                (b * alpha >> 10) | tp;
        else
            return ((255 - ((255 - r) << 10) / alpha) << 16) |
                ((255 - ((255 - g) << 10) / alpha) << 8) |
                (255 - ((255 - b) << 10) / alpha) | tp;
    }

    //
    // Scales the color components and blends them towards white.
    //
    // @param c is the color
    // @param c2 is the scale factor of the color components
    // @param alpha is the blend coefficient towards white (0 to 1024)
    //
    static int blendColor(int c, int c2, int alpha)
    {
        int tp = c & 0xff000000;
        if (tp == 0xff000000)
            return c;

        int r = (c >> 16) & 0xff;
        int g = (c >> 8) & 0xff;
        int b = (c) & 0xff;
        // 261120 is 255 * 1024, so after the shift by 20 a full blend gives 255 only when c2 is on
        // a 1024 scale.
        int white = 261120 * alpha;

        return tp |
            (MathUtil.clamp(0, (white + r * c2 * (1024 - alpha)) >> 20, 255) << 16) |
            (MathUtil.clamp(0, (white + g * c2 * (1024 - alpha)) >> 20, 255) << 8) |
            (MathUtil.clamp(0, (white + b * c2 * (1024 - alpha)) >> 20, 255));
    }
}
