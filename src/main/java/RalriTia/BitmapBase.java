package RalriTia;

/**
 * Plain field holder with no methods; users read and write its fields directly.
 */
class BitmapBase
{
   double offsetX, offsetY;
   int width, height;
   int bitDepth;
   int channels;
   byte[] pixels;
}
