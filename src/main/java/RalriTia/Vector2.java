package RalriTia;

//
//A mapped source point and the filter scales in x and y.
//
class Vector2
{
    //Constructor
    Vector2() { x = y = scaleX = scaleY = 0; }

    //The source point and the filter scales
    double x;
    /**
     * Fields are set directly; a point outside the source image, such as a negative x or y, is
     * not sampled.
     */
    double y;
    double scaleX;
    double scaleY;
}
