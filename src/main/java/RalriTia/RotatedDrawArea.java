package RalriTia;

import java.io.InputStream;

//
//Draw on a DrawArea with rotation.
//
class RotatedDrawArea extends DrawArea
{
    //
    //Set the target DrawArea and size.
    //
    RotatedDrawArea(DrawArea a, int w, int h) {
        target = a;
        setSize(w, h, 0xff000000);
    }

    /**
     * Colour conversions go to the target so that values written here match what the target would
     * produce.
     */
    public int getARGBColor(int c) {
        return target.getARGBColor(c);
    }

    public int getARGBColor(int r, int g, int b) {
        return target.getARGBColor(r, g, b);
    }

    public int halfColor(int c) {
        return target.halfColor(c);
    }

    //
    //Copy the RotatedDrawArea to the target DrawArea with a given rotation angle.
    //@param dH - destination horizontal raster coordinate
    //@param dV - destination vertical raster coordinate
    //@param angle - rotation angle (0 - 360)
    //
    public void drawRotated(int dH, int dV, double angle) {
        //Normalize angle
        angle = MathUtil.floatMod(angle, 360);

        //The four 90-degree angles are copied pixel by pixel; other angles are sampled.
        if (Math.abs(angle - 0) < 0.1) {
            // Clip to the target's right and bottom edges; with width 100, target width 80 and dH
            // 30, only 50 columns are copied.
            int maxX = Math.min(width, target.getWidth() - dH);
            int maxY = Math.min(height, target.getHeight() - dV);
            for (int y1 = 0; y1 < maxY; ++y1) {
                int row = y1 * width;
                for (int x1 = 0; x1 < maxX; ++x1)
                    target.pixel(dH + x1, dV + y1, pixels[row + x1]);
            }
        } else if (Math.abs(angle - 180) < 0.1) {
            // A source pixel (x1, y1) lands at (h0−x1, v0−y1). Limiting x1 to h0 and y1 to v0
            // keeps destination coordinates from going negative.
            int h0 = dH + width - 1;
            int v0 = dV + height - 1;
            int maxX = Math.min(width, h0 + 1);
            int maxY = Math.min(height, v0 + 1);
            for (int y1 = 0; y1 < maxY; ++y1) {
                int row = y1 * width;
                for (int x1 = 0; x1 < maxX; ++x1)
                    target.pixel(h0 - x1, v0 - y1, pixels[row + x1]);
            }
        } else if (Math.abs(angle - 90) < 0.1) {
            // Source row y1 becomes destination column dH+y1; source column x1 counts upward from
            // v0.
            int v0 = dV + width - 1;
            int maxX = Math.min(width, v0 + 1);
            int maxY = Math.min(height, target.getWidth() - dH);
            for (int y1 = 0; y1 < maxY; ++y1) {
                int row = y1 * width;
                for (int x1 = 0; x1 < maxX; ++x1)
                    target.pixel(dH + y1, v0 - x1, pixels[row + x1]);
            }
        } else if (Math.abs(angle - 270) < 0.1) {
            // Source row y1 becomes destination column h0−y1 counting leftward; source column x1
            // becomes row dV+x1.
            int h0 = dH + height - 1;
            int maxX = Math.min(width, target.getHeight() - dV);
            int maxY = Math.min(height, h0 + 1);
            for (int y1 = 0; y1 < maxY; ++y1) {
                int row = y1 * width;
                for (int x1 = 0; x1 < maxX; ++x1)
                    target.pixel(h0 - y1, dV + x1, pixels[row + x1]);
            }
        } else {
            //Convert angle to radian format
            angle = Math.toRadians(angle);

            //For rotation about an arbitrary angle, the src rectangle may be mapped to a parallelogram in
            //the dest. Some backround position info need to be initialized first.
            double cosVal = Math.cos(angle), sinVal = Math.sin(angle);
            // (x, y) is where the source origin lands in the destination; which corner that is
            // depends on the quadrant of the angle.
            double x = 0, y = 0;
            if (angle <= Math.PI / 2) {
                x = dH;
                y = dV + width * sinVal;
            } else if (angle <= Math.PI) {
                x = dH - width * cosVal;
                y = dV + width * sinVal - height * cosVal;
            } else if (angle <= Math.PI * 1.5) {
                x = dH - width * cosVal - height * sinVal;
                y = dV - height * cosVal;
            } else {
                x = dH - height * sinVal;
                y = dV;
            }

            //Compute a good choice of src/dest transform
            double a1 = cosVal, b1 = -sinVal, c1 = -x * cosVal + y * sinVal;
            double a2 = sinVal, b2 = cosVal, c2 = -x * sinVal - y * cosVal;

            //Needs transforming (some pixels will be discarded when writing to the target).
            int maxH = Math.min(dH + (int)Math.ceil(Math.abs(width * cosVal) + Math.abs(height * sinVal)), target.getWidth() - 1);
            int maxV = Math.min(dV + (int)Math.ceil(Math.abs(height * cosVal) + Math.abs(width * sinVal)), target.getHeight() - 1);
            for (int y1 = dV; y1 <= maxV; ++y1)
                for(int x1 = dH; x1 <= maxH; ++x1)
                    target.pixel(x1, y1, sampleFiltered(a1 * x1 + b1 * y1 + c1, a2 * x1 + b2 * y1 + c2, 1, 1, 1));
        }
    }

    /**
     * Resources are looked up through the target.
     */
    InputStream openResource(String r) { return target.openResource(r); }

    private DrawArea target; //Target DrawArea object.
}
