/*
 * Computes SHA-512 style digests. Bytes collect into big-endian 64-bit words, sixteen words make a
 * block, and each full block is expanded to 80 words and folded into h0..h7. update and finish
 * both feed processWord, which runs processBlock at the sixteenth word. finish pads and appends
 * the bit length, after which h0..h7 hold the result for the subclass to write out. The round
 * constants are computed once, when the class loads.
 */
package com.tf.common.filter.crypto;

import java.math.BigInteger;

/**
 * The SHA-512 engine (1024-bit blocks, 64-bit words) that SHA-384 and SHA-512 share; h0..h7 are
 * the chaining values, set by the subclass in reset().
 */
public abstract class BlockState implements Digest {

    /** The first 64 bits of the fractional parts of the cube roots of the first 80 primes. */
    private static final long[] K = roundConstants();

    protected long h0, h1, h2, h3, h4, h5, h6, h7;

    private final byte[] wordBuffer = new byte[8];
    private int wordBufferOffset;
    /**
     * Bytes fed so far; finish moves the part that would overflow the bit length into byteCount2,
     * the high word of the 128-bit length.
     */
    private long byteCount1;
    private long byteCount2;
    /**
     * Message schedule: w[0..15] hold the block's words, and processBlock fills w[16..79] from
     * them.
     */
    private final long[] w = new long[80];
    private int wordCount;

    /** Starts at the subclass's initial chaining values. */
    protected BlockState() {
        reset();
    }

    /**
     * Finds the first 80 primes by trial division (the last is 409). For each it takes the integer
     * cube root of p shifted left 192 bits, which is cbrt(p) scaled by 2^64.
     */
    private static long[] roundConstants() {
        long[] k = new long[80];
        int n = 0;
        for (int p = 2; n < 80; p++) {
            boolean prime = true;
            for (int d = 2; d * d <= p; d++) {
                if (p % d == 0) {
                    prime = false;
                    break;
                }
            }
            if (!prime) {
                continue;
            }
            // floor(cbrt(p) * 2^64) mod 2^64 = floor(cbrt(p * 2^192)) mod 2^64
            BigInteger x = BigInteger.valueOf(p).shiftLeft(192);
            // Newton's method starts above the root, since cbrt(409) is below 2^6 and so the root
            // is below 2^70. It falls until a step stops decreasing, and the two loops below then
            // correct any off-by-one.
            BigInteger r = BigInteger.ONE.shiftLeft(70);
            while (true) {
                BigInteger next = r.shiftLeft(1).add(x.divide(r.multiply(r))).divide(BigInteger.valueOf(3));
                if (next.compareTo(r) >= 0) {
                    break;
                }
                r = next;
            }
            while (r.pow(3).compareTo(x) > 0) {
                r = r.subtract(BigInteger.ONE);
            }
            while (r.add(BigInteger.ONE).pow(3).compareTo(x) <= 0) {
                r = r.add(BigInteger.ONE);
            }
            // longValue keeps the low 64 bits, dropping the integer part of cbrt(p). For p = 2 the
            // root is about 1.26 times 2^64, and the leading 1 is lost.
            k[n++] = r.longValue();
        }
        return k;
    }

    public void update(byte in) {
        wordBuffer[wordBufferOffset++] = in;
        if (wordBufferOffset == wordBuffer.length) {
            processWord(wordBuffer, 0);
            wordBufferOffset = 0;
        }
        byteCount1++;
    }

    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    /** Pads the message (0x80, zeros, 128-bit length) and processes the last block. */
    public void finish() {
        // Moves the top three bits of the byte count into the high word, so the shift by 3 below
        // loses nothing.
        if (byteCount1 > 0x1fffffffffffffffL) {
            byteCount2 += byteCount1 >>> 61;
            byteCount1 &= 0x1fffffffffffffffL;
        }
        // The length is taken before padding, because the padding bytes pass through update and
        // would be counted too.
        long lowBitLength = byteCount1 << 3;
        long highBitLength = byteCount2;
        update((byte) 128);
        while (wordBufferOffset != 0) {
            update((byte) 0);
        }
        // With 15 words used there is no room for the two length words, so this block goes out
        // padded with zeros and the length goes into a fresh block. For example, a 112-byte
        // message reaches here with wordCount 15.
        if (wordCount > 14) {
            processBlock();
        }
        w[14] = highBitLength;
        w[15] = lowBitLength;
        processBlock();
    }

    public void reset() {
        byteCount1 = 0;
        byteCount2 = 0;
        wordBufferOffset = 0;
        for (int i = 0; i < wordBuffer.length; i++) {
            wordBuffer[i] = 0;
        }
        wordCount = 0;
        for (int i = 0; i < w.length; i++) {
            w[i] = 0;
        }
    }

    private void processWord(byte[] in, int off) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            // Big-endian: bytes 01 02 .. 08 give 0x0102030405060708.
            v = (v << 8) | (in[off + i] & 0xff);
        }
        // Words past wordCount are zero because processBlock and reset clear them, and finish
        // relies on that for its padding block.
        w[wordCount] = v;
        if (++wordCount == 16) {
            processBlock();
        }
    }

    private void processBlock() {
        for (int t = 16; t < 80; t++) {
            long s1 = Long.rotateRight(w[t - 2], 19) ^ Long.rotateRight(w[t - 2], 61) ^ (w[t - 2] >>> 6);
            long s0 = Long.rotateRight(w[t - 15], 1) ^ Long.rotateRight(w[t - 15], 8) ^ (w[t - 15] >>> 7);
            w[t] = s1 + w[t - 7] + s0 + w[t - 16];
        }
        long a = h0, b = h1, c = h2, d = h3, e = h4, f = h5, g = h6, h = h7;
        for (int t = 0; t < 80; t++) {
            long sum1 = Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41);
            long ch = (e & f) ^ (~e & g);
            long t1 = h + sum1 + ch + K[t] + w[t];
            long sum0 = Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39);
            long maj = (a & b) ^ (a & c) ^ (b & c);
            long t2 = sum0 + maj;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;
        h5 += f;
        h6 += g;
        h7 += h;
        wordCount = 0;
        for (int i = 0; i < 16; i++) {
            w[i] = 0;
        }
    }
}
