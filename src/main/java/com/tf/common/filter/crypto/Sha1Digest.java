/*
 * Computes a SHA-1 digest on top of GeneralDigest. Big-endian 32-bit words arrive one at a time
 * through absorbWord, which fills the first 16 slots of words and compresses the block with
 * processBlock once all 16 are present. addLength puts the 64-bit length into words 14 and 15 of
 * the final block. doFinal calls finish, writes the five chaining values h0..h4 as 20 bytes and
 * resets the object for reuse. wordCount and words are the block state these methods share, and
 * processBlock clears them after each block.
 */
package com.tf.common.filter.crypto;

public final class Sha1Digest extends GeneralDigest {

    private int h0, h1, h2, h3, h4;
    /**
     * Number of words absorbed into the current block, from 0 to 16; reaching 16 triggers
     * compression.
     */
    private int wordCount;
    /**
     * Message schedule: slots 0-15 hold the current block, and slots 16-79 are recomputed from
     * them in every processBlock call.
     */
    private int[] words = new int[80];

    public Sha1Digest() {
        reset();
    }

    @Override
    protected final void absorbWord(byte[] in, int inOffset) {

        // Assembles four bytes big-endian. The first byte needs no mask because its sign-extended
        // bits shift past bit 31. Example: 0x61 0x62 0x63 0x80 gives 0x61626380.
        words[wordCount] = in[inOffset] << 24 | ((in[inOffset + 1] & 0xff) << 16) | ((in[inOffset + 2] & 0xff) << 8) |
                (in[inOffset + 3] & 0xff);

        if (++wordCount == 16) { // full 64 bytes processed
            processBlock();
        }
    }

    @Override
    protected final void addLength(long bitlen) {
        // Words 14 and 15 must be free for the length. With 15 words already present, the block is
        // compressed first so the length goes into a fresh block that processBlock has zeroed.
        if (wordCount > 14) {
            processBlock();
        }

        // High 32 bits first, then low: bitlen 0x100000008 stores 1 in word 14 and 8 in word 15.
        words[14] = (int) (bitlen >>> 32);
        words[15] = (int) (bitlen & ~0L);
    }

    @Override
    public final int doFinal(byte[] out, int outOffset) {
        finish();

        BigEndianUtil.writeIntBigEndian(h0, out, 0);
        BigEndianUtil.writeIntBigEndian(h1, out, 4);
        BigEndianUtil.writeIntBigEndian(h2, out, 8);
        BigEndianUtil.writeIntBigEndian(h3, out, 12);
        BigEndianUtil.writeIntBigEndian(h4, out, 16);
        // Resetting after output leaves the instance ready for a new message.
        reset();

        return 20;
    }

    @Override
    public final void reset() {
        super.reset();

        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;

        wordCount = 0;
        // Clears all 80 slots, not just the 16 block words.
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    @Override
    protected final void processBlock() {
        int a, b, c, d, e;

        // Expands the 16 block words to 80. Each new word is the XOR of the words 3, 8, 14 and 16
        // places back, rotated left by one bit.
        for (int t = 16; t < 80; t++) {
            int tmp = words[t - 3] ^ words[t - 8] ^
                    words[t - 14] ^ words[t - 16];
            words[t] = tmp << 1 | tmp >>> 31;
        }

        a = h0;
        b = h1;
        c = h2;
        d = h3;
        e = h4;

        int idx = 0;
        // Each stage is 20 rounds, unrolled as 4 passes of 5. Instead of shifting a..e after every
        // round, the roles of the variables rotate through the five statements, so after five
        // rounds they are back in their starting order. idx walks words 0 to 79 across the four
        // stages.
        for (int j = 0; j < 4; j++) {
            e += ((a << 5) | (a >>> 27)) + choose(b, c, d) + words[idx++] + 0x5a827999;
            // Rotate left by 30, which equals rotate right by 2.
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + choose(a, b, c) + words[idx++] + 0x5a827999;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + choose(e, a, b) + words[idx++] + 0x5a827999;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + choose(d, e, a) + words[idx++] + 0x5a827999;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + choose(c, d, e) + words[idx++] + 0x5a827999;
            c = (c << 30) | (c >>> 2);
        }

        for (int j = 0; j < 4; j++) {
            e += ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + words[idx++] + 0x6ed9eba1;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + (a ^ b ^ c) + words[idx++] + 0x6ed9eba1;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + (e ^ a ^ b) + words[idx++] + 0x6ed9eba1;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + (d ^ e ^ a) + words[idx++] + 0x6ed9eba1;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + (c ^ d ^ e) + words[idx++] + 0x6ed9eba1;
            c = (c << 30) | (c >>> 2);
        }

        for (int j = 0; j < 4; j++) {
            e += ((a << 5) | (a >>> 27)) + majority(b, c, d) + words[idx++] + 0x8f1bbcdc;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + majority(a, b, c) + words[idx++] + 0x8f1bbcdc;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + majority(e, a, b) + words[idx++] + 0x8f1bbcdc;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + majority(d, e, a) + words[idx++] + 0x8f1bbcdc;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + majority(c, d, e) + words[idx++] + 0x8f1bbcdc;
            c = (c << 30) | (c >>> 2);
        }

        for (int j = 0; j <= 3; j++) {
            e += ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + words[idx++] + 0xca62c1d6;
            b = (b << 30) | (b >>> 2);
            d += ((e << 5) | (e >>> 27)) + (a ^ b ^ c) + words[idx++] + 0xca62c1d6;
            a = (a << 30) | (a >>> 2);
            c += ((d << 5) | (d >>> 27)) + (e ^ a ^ b) + words[idx++] + 0xca62c1d6;
            e = (e << 30) | (e >>> 2);
            b += ((c << 5) | (c >>> 27)) + (d ^ e ^ a) + words[idx++] + 0xca62c1d6;
            d = (d << 30) | (d >>> 2);
            a += ((b << 5) | (b >>> 27)) + (c ^ d ^ e) + words[idx++] + 0xca62c1d6;
            c = (c << 30) | (c >>> 2);
        }

        // Adds the block result into the chaining values; int addition wraps modulo 2^32.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        // reset start of the buffer.
        wordCount = 0;
        // Only words 0-15 need clearing, since 16-79 are rewritten for the next block. The zeros
        // let a partly filled final block read zero in the words not yet absorbed.
        for (int i = 0; i < 16; i++) {
            words[i] = 0;
        }
    }

    private static int choose(int x, int y, int z) {
        // Bitwise select: where x has a 1 the bit comes from y, otherwise from z.
        return (x & y) | (~x & z);
    }

    private static int majority(int x, int y, int z) {
        // Each result bit is the value held by at least two of the three inputs.
        return (x & y) | (x & z) | (y & z);
    }

    @Override
    public final int getDigestSize() {
        return 20;
    }

}
