package RalriTia;

//
//A rectangular region given by its corner coordinates.
//
class Vector2
{
    //Constructor
    Vector2() { xMin = yMin = xMax = yMax = 0; }

    //The four corners
    double xMin;
    /**
     * Fields are set directly; nothing keeps xMin ≤ xMax or yMin ≤ yMax.
     */
    double yMin;
    double xMax;
    double yMax;
}
