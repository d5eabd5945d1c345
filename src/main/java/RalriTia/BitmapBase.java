/*
 * Holds a bitmap's size, offset, advance and pixel bytes, without behaviour.
 */
package RalriTia;

class BitmapBase
{
   double advanceX, advanceY;
   int left, top;
   int width;
   int height;
   byte[] pixels;
}
