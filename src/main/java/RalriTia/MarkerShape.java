/*
 * Draws a marker in a width-by-height box at a given corner, as an ellipse when fewer than six
 * point values exist or as a scaled polygon otherwise.
 */
package RalriTia;

class MarkerShape extends ImageMapHandler
{
   private int[] points;
   private int width, height;
   private int edgeColor;
   private int fillColor;

   MarkerShape(int[] points, int width, int height, int edgeColor, int fillColor)
   {
      this.points = points;
      this.width = width;
      this.height = height;
      this.edgeColor = edgeColor;
      this.fillColor = fillColor;
   }
    
   int getWidth()
   {
      return width;
   }

   int getHeight()
   {
      return height;
   }

   void draw(DrawArea d, int x, int y)
   {
      // With width 9, the ellipse call gets x + 4 and 4, and the polygon call gets a horizontal
      // scale of 0.008.
      if ((points == null) || (points.length < 6))
         d.circle(x + (width - 1) / 2, y + (height - 1) / 2, (width - 1) / 2, (height - 1) / 2,
             fillColor, edgeColor);
      else
         d.drawIntPolygon(points, x + (width - 1) * 0.5, y + height - 1, 0,
             (width - 1) / 1000.0, (height - 1) / 1000.0, fillColor, edgeColor);
   }
}
