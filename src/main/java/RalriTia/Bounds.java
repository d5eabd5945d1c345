package RalriTia;

/**
 * Holds a curve point: x, y and a flag that marks a gap after the point.
 */
class Bounds {
    double x;
    double y;
    boolean gap;

    //
    // Constructor
    //
    Bounds(double x, double y, boolean gap) {
        this.x = x;
        this.y = y;
        this.gap = gap;
    }
}
