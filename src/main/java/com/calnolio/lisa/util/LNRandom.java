/*
 * Produces pseudo-random values from a 48-bit linear congruential generator that uses the same
 * seed scrambling, multiplier, addend and bit extraction as java.util.Random, so equal seeds give
 * equal sequences. Every public method draws from next, which advances the one stored seed.
 */
package com.calnolio.lisa.util;

public class LNRandom {
    private long seed;

    public LNRandom(long seed) {
        this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    }

    public int nextInt() {
        return next(32);
    }

    public byte nextByte() {
        return (byte) next(32);
    }

    public void nextBytes(byte[] buffer) {
        int len = buffer.length;
        for (int i = 0, rnd = 0; i < len; ) {
            // Each 32-bit draw fills up to four bytes, lowest byte first, and the unused bytes of
            // a final partial draw are dropped.
            for (int n = 0; n < 4; n++, rnd >>= 8) {
                if (i == len) {
                    break;
                }
                if (n == 0) {
                    rnd = next(32);
                }
                buffer[i++] = (byte) rnd;
            }
        }
    }

    public long nextLong() {
        return ((long) next(32) << 32) + next(32);
    }

    public double nextDouble() {
        // Joins 26 and 27 high bits into a 53-bit integer and divides by 2^53, giving a double in
        // [0, 1).
        return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
    }

    private int next(int bits) {
        long nextseed = this.seed * 25214903917L + 0xB;
        nextseed &= (1L << 48) - 1;
        this.seed = nextseed;
        return (int) (nextseed >>> (48 - bits));
    }
}
