package RalriTia;

class LinearMapper extends CoordMapper
{
   private double range;
   private int size;
   private int offset;

   LinearMapper(double range, int size, int offset)
   {
      this.range = range;
      this.offset = offset;
      this.size = size;
   }
    
   Vector2 map(int x, int y)
   {
      // For range 100, offset 20 and y 10, t is 0.9 and xMax about 1.11. A t of zero is handled
      // separately to avoid dividing by it; a negative t only sets xMin to -1.
      double t = (range > 0) ? ((range - this.offset + y) / range) : ((range + y) / range);
      if (t < 0)
         result.xMin = -1;
      else if (t == 0) {
         result.xMin = size / 2;
         result.xMax = size;
      } else {
         result.xMax = 1 / t;
         result.xMin = (x - size * (1 - t) / 2) * result.xMax;
      }
      result.yMin = y;
      result.yMax = 1;
      return result;
   }
}
