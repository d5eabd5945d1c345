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
      // For range 100, offset 20 and y 10, t is 0.9 and scaleX about 1.11. A t of zero is handled
      // separately to avoid dividing by it; a negative t only sets result.x to -1.
      double t = (range > 0) ? ((range - this.offset + y) / range) : ((range + y) / range);
      if (t < 0)
         result.x = -1;
      else if (t == 0) {
         result.x = size / 2;
         result.scaleX = size;
      } else {
         result.scaleX = 1 / t;
         result.x = (x - size * (1 - t) / 2) * result.scaleX;
      }
      result.y = y;
      result.scaleY = 1;
      return result;
   }
}
