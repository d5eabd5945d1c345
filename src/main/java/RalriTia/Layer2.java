package RalriTia;

//
// Layer2 - The base class for drawable objects ordered by their z-order
//
abstract class Layer2 implements Comparable
{
    //
    // zOrder - controls the order of the object relative to other objects.
    //
    int zOrder;

    //
    // Constructor 
    //
    Layer2()
    {
        // Objects with no explicit z-order share 65535 and sort after any lower value.
        zOrder = 65535;
    }

    //
    // Set the zOrder
    //
    public void setZOrder(int z)
    {
        zOrder = z;
    }

    //
    // draw - paint the object
    //
    abstract void drawDefault(DrawArea draw);

    //
    // Implement "int compareTo(Object o)" in java.lang.Comparable
    // @param o - a Layer2 object
    // @return a negative int, zero or a positive int as this object is 
    // less than, equal to or greater than o.
    //
    public int compareTo(Object o)
    {
        int oZOrder = ((Layer2)o).zOrder;
        // Ascending z-order; equal values compare as 0, so their relative order rests on the sort
        // used.
        return zOrder < oZOrder ? -1 : (zOrder > oZOrder) ? 1 : 0;
    }

}
