package RalriTia;

/**
 * Sorting puts the item with the smaller zValue first; zValues within 1E-10 count as equal, and
 * then the item with the larger zOrder comes first.
 */
abstract class DrawItem implements Comparable
{
    private int zOrder;
    private double zValue;

    DrawItem(int zOrder, double zValue)
    {
        this.zOrder = zOrder;
        this.zValue = zValue;
    }

    //
    // Draw the item.
    //
    abstract void draw(DrawArea d);

    //
    // Determine if this draw item is before another draw item in the sequence of drawing.
    //
    private boolean isBefore(DrawItem other)
    {
        if (Math.abs(zValue - other.zValue) < 1E-10)
        {
           //
           // zValues are the same. The item with the larger zOrder is before the other.
           //
           if (other.zOrder < zOrder)
               return true;
        }
        else
            //
            // zValues are different. The smaller zValue is before other with higher zValue.
            //
            if (zValue < other.zValue)
                return true;

        return false;
    }

    //
    // Determines if this object is less than, equal to, or greater than another DrawItem when sorting.
    //
    public int compareTo(Object obj)
    {
        DrawItem other = (DrawItem)obj;

        // Two items count as equal only when neither is before the other, that is, when both the
        // zValue and the zOrder match.
        if (isBefore(other))
            return -1;
        else if (other.isBefore(this))
            return 1;
        else
            return 0;
    }
}
