package RalriTia;

/**
 * Holds a start, end and closed flag; start may exceed end.
 */
class Bounds {
    double start;
    double end;
    boolean closed;

    //
    // Constructor
    //
    Bounds(double start, double end, boolean closed) {
        this.start = start;
        this.end = end;
        this.closed = closed;
    }
}
