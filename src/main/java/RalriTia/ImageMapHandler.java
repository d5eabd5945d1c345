package RalriTia;

//
//The base class for objects that can be transformed into an HTML imagemap entry.
//
abstract class ImageMapHandler
{
    //Get the bounding rectangle size of this image map entry
    abstract int getWidth();
    /**
     * These give the bounding rectangle of what draw places at (x, y).
     */
    abstract int getHeight();

    //Compute the image map entry for the given drawing position.
    //
    //@param d - the DrawArea to draw on
    //@param x, y - the drawing position on the DrawArea
    //
    abstract void draw(DrawArea d, int x, int y);
}
