package RalriTia;

/**
 * The PNG Adam7 interlace tables: for each pass, the first column and row and the
 * column and row step.
 */
class BitMasks
{
    static final int startX[] = new int[] {
        0, 4, 0, 2, 0, 1, 0
    };
    static final int startY[] = new int[] {
        0, 0, 4, 0, 2, 0, 1
    };
    static final int stepX[] = new int[] {
        8, 8, 4, 4, 2, 2, 1, 1
    };
    static final int stepY[] = new int[] {
        8, 8, 8, 4, 4, 2, 2, 1
    };
}
