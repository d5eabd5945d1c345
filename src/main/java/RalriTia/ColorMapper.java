package RalriTia;

//
//A 2D ColorMapper is a class that maps a pixel location to a color.
//
abstract class ColorMapper
{
    //
    //Get the ARGB color at a given pixel location.
    //
    //@param x - pixel coordinate in the projected 2D space
    //@param y - pixel coordinate in the projected 2D space
    //@return the ARGB color
    //
    abstract int colorAt(int x, int y);
}
