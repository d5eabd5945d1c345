/*
 * Produces pseudo-random 32-bit ints from a 16-slot memory. The constructor copies the seed into
 * every results slot, and initialize mixes it into memory and then calls generate, which refills
 * all 16 results at once. nextInt hands these out from the last slot down and calls generate again
 * once all 16 are spent.
 */
package RalriTia;

import java.util.Arrays;

//
// RandomSource - Used by random number generator.
//
class RandomSource
{
    private int remaining;

    private static final int width = 16;
    /**
     * Equals 60: masking with it and shifting right by 2 picks a memory index 0..15, so 44 gives
     * 11.
     */
    private static final int mask = (width - 1) << 2;
    private int[] results;
    private int[] memory = new int[width];
    private int mixA;
    private int mixB;
    private int counter;

    RandomSource(int seed)
    {
        this.results = new int[width];
        Arrays.fill(results, seed);
        initialize(true);
    }

    final void generate()
    {
        // The counter rises on every call and feeds mixB, so each batch starts from a different
        // addend.
        mixB += ++counter;
        for (int i = 0; i < width; ++i)
        {
            int mem = memory[i];
            // The shift applied to mixA cycles every four slots: left 13, right 6, left 2, right
            // 16.
            switch (i & 3)
            {
            case 0:
                mixA ^= mixA << 13;
                break;
            case 1:
                mixA ^= (int)(mixA >>> 6);
                break;
            case 2:
                mixA ^= mixA << 2;
                break;
            case 3:
                mixA ^= (int)(mixA >>> 16);
                break;
            }
            // Adds the slot half the width away, so slot 3 reads slot 11; the & (width - 1) wrap
            // needs width to be a power of two.
            mixA += memory[(i + (width >> 1)) & (width - 1)];

            memory[i] = mixB = memory[(mem & mask) >> 2] + mixA + mixB;

            // Each result is the memory slot picked by bits 6..9 of the new mixB, plus slot i's
            // old value.
            results[i] = mixB = memory[((mixB >> 4) & mask) >> 2] + mem;

        }
    }

    final void initialize(boolean flag)
    {
        int A = -0x61c88647;
        int B = -0x61c88647;
        int C = -0x61c88647;
        int D = -0x61c88647;
        int E = -0x61c88647;
        int F = -0x61c88647;
        int G = -0x61c88647;
        int H = -0x61c88647;

        // All eight accumulators start equal, so four mixing rounds spread them apart before any
        // seed is added.
        for (int i = 0; i < 4; ++i)  // scramble it
        {
            A ^= B << 11; D += A;
            B += C; B ^= C >>> 2; E += B;
            C += D; C ^= D << 8; F += C;
            D += E; D ^= E >>> 16; G += D;
            E += F; E ^= F << 10; H += E;
            F += G; F ^= G >>> 4; A += F;
            G += H; G ^= H << 8; B += G;
            H += A; H ^= A >>> 9; C += H;
            A += B;

        }

        // Works in groups of eight slots, so width must be a multiple of eight.
        for (int i = 0; i < width; i += 8)
        {

            if (flag)
            {   // use all the information in the seed
                A += results[i];
                B += results[i + 1];
                C += results[i + 2];
                D += results[i + 3];
                E += results[i + 4];
                F += results[i + 5];
                G += results[i + 6];
                H += results[i + 7];
            }
            A ^= B << 11; D += A;
            B += C; B ^= C >>> 2; E += B;
            C += D; C ^= D << 8; F += C;
            D += E; D ^= E >>> 16; G += D;
            E += F; E ^= F << 10; H += E;
            F += G; F ^= G >>> 4; A += F;
            G += H; G ^= H << 8; B += G;
            H += A; H ^= A >>> 9; C += H;
            A += B;
            memory[i] = A;
            memory[i + 1] = B;
            memory[i + 2] = C;
            memory[i + 3] = D;
            memory[i + 4] = E;
            memory[i + 5] = F;
            memory[i + 6] = G;
            memory[i + 7] = H;
        }

        if (flag)
        {   // do a second pass to make all of the seed affect all of the memory
            for (int i = 0; i < width; i += 8)
            {
                A += memory[i];
                B += memory[i + 1];
                C += memory[i + 2];
                D += memory[i + 3];
                E += memory[i + 4];
                F += memory[i + 5];
                G += memory[i + 6];
                H += memory[i + 7];
                A ^= B << 11; D += A;
                B += C; B ^= C >>> 2; E += B;
                C += D; C ^= D << 8; F += C;
                D += E; D ^= E >>> 16; G += D;
                E += F; E ^= F << 10; H += E;
                F += G; F ^= G >>> 4; A += F;
                G += H; G ^= H << 8; B += G;
                H += A; H ^= A >>> 9; C += H;
                A += B;
                memory[i] = A;
                memory[i + 1] = B;
                memory[i + 2] = C;
                memory[i + 3] = D;
                memory[i + 4] = E;
                memory[i + 5] = F;
                memory[i + 6] = G;
                memory[i + 7] = H;
            }
        }

        // Fills results with the first batch; setting remaining to width lets the next 16 nextInt
        // calls use it.
        generate();
        remaining = width;
    }

    //
    // nextInt - return a random integer
    //
    final int nextInt()
    {
        // regenerate when all results have been used
        if (remaining-- == 0)
        {
            // Reached when remaining was 0; the post-decrement left it at -1, so it is reset to 15
            // and results[15] is returned.
            generate();
            remaining = width - 1;
        }
        return results[remaining];
    }

    //
    // nextDouble - return a random double in the range 0 <= r <= scale.
    //
    double nextDouble(double scale)
    {
        // Masking gives an unsigned value divided by 2^32 - 1, so -1 maps exactly to scale and 0
        // to 0.
        return ((long)nextInt() & 0xffffffffL) / (double)(0xffffffffL) * scale;
    }
}
