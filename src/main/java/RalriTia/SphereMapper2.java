/*
 * Maps each row y through an arcsine curve to halfHeight - scale * asin((halfHeight - y) /
 * halfWidth), leaving x unchanged, and caches the last row so repeated calls skip the asin.
 */
package RalriTia;

class SphereMapper2 extends CoordMapper
{
   private double halfWidth;
   private double halfHeight;

   private double scale;
   private int lastY;
   private double cachedX;

   SphereMapper2(double width, int height)
   {
      halfWidth = width / 2.0;
      halfHeight = height / 2.0;

      // Either branch makes row 0 map to 0 whenever halfWidth is at least halfHeight.
      if (halfWidth > halfHeight)
         scale = halfHeight / Math.asin(halfHeight / halfWidth);
      else
         scale = 2 * halfHeight / Math.PI;

      lastY = -1;
      result.scaleX = 1.0;
      result.scaleY = 1.0;
   }
        
   Vector2 map(int x, int y)
   {
      if (y != lastY) {
         lastY = y;
         double t = (halfHeight - y) / halfWidth;
         if ((t < -1.0) || (t > 1.0))
            cachedX = -1.0;
         else
            cachedX = halfHeight - scale * Math.asin(t);
      }

      // Rows outside the asin domain give -1, and in that case result.x keeps its previous value.
      if ((result.y = cachedX) >= 0.0)
         result.x = x;

      return result;
   }
}
