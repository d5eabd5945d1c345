package RalriTia;

//
// A chart placed at a position
//
class ChartSlot
{
    /**
     * Position of the chart within the container that holds this slot.
     */
    public int x;					// The x, y position of the slot
    public int y;
    public BaseChart chart;			// The chart in the slot

    //
    // Constructor
    //
    ChartSlot(int xx, int yy, BaseChart cc) { x = xx; y = yy; chart = cc; }
}
