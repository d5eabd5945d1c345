package RalriTia;

/**
 * Every entry is zero or a single bit: 8, 4, 2 or 1.
 */
class BitMasks
{
    static final int oddIndexMask[] = new int[] {
        0, 4, 0, 2, 0, 1, 0
    };
    static final int evenIndexMask[] = new int[] {
        0, 0, 4, 0, 2, 0, 1
    };
    static final int pairMask[] = new int[] {
        8, 8, 4, 4, 2, 2, 1, 1
    };
    static final int leadingMask[] = new int[] {
        8, 8, 8, 4, 4, 2, 2, 1
    };
}
