/*
 * Registers a provider whose "MessageDigest.MD4" entry names the nested class, so MessageDigest
 * lookups can build it. The digest collects bytes into a 64-byte block and runs the compression
 * step each time a block fills. engineDigest pads and appends the length through the same update
 * path, writes the four state words out low byte first, then resets for reuse.
 */
package com.tf.common.util.algo;

import java.security.MessageDigestSpi;
import java.security.Provider;

/**
 * Security provider that serves the MD4 message digest (RFC 1320), which the platform lacks.
 * RoBinary registers it to fingerprint binaries.
 */
public final class MD4Provider extends Provider {

    public MD4Provider() {
        super("TFMD4", 1.0, "MD4 message digest");
        put("MessageDigest.MD4", MD4.class.getName());
    }

    /** RFC 1320 MD4. */
    public static final class MD4 extends MessageDigestSpi implements Cloneable {
        /**
         * a to d carry the running state; count is the number of bytes fed so far, padding
         * included; buffer holds the partial block; x holds the current block as 16 words.
         */
        private int a, b, c, d;
        private long count;
        private byte[] buffer = new byte[64];
        private final int[] x = new int[16];

        public MD4() {
            engineReset();
        }

        @Override
        protected void engineReset() {
            a = 0x67452301;
            b = 0xefcdab89;
            c = 0x98badcfe;
            d = 0x10325476;
            count = 0;
        }

        @Override
        protected int engineGetDigestLength() {
            return 16;
        }

        @Override
        protected void engineUpdate(byte input) {
            // count mod 64 is the slot in the block; when count reaches a multiple of 64, the
            // block is full and is compressed.
            buffer[(int) (count & 63)] = input;
            count++;
            if ((count & 63) == 0) {
                transform(buffer, 0);
            }
        }

        @Override
        protected void engineUpdate(byte[] input, int offset, int len) {
            for (int i = 0; i < len; i++) {
                engineUpdate(input[offset + i]);
            }
        }

        @Override
        protected byte[] engineDigest() {
            // The bit length is taken before padding, because padding also runs through
            // engineUpdate and raises count. A 3-byte input gives 24: 0x80 goes in slot 3, zeros
            // follow up to slot 56, and eight length bytes, low first, fill the block and trigger
            // the last transform.
            long bits = count << 3;
            engineUpdate((byte) 0x80);
            while ((count & 63) != 56) {
                engineUpdate((byte) 0);
            }
            for (int i = 0; i < 8; i++) {
                engineUpdate((byte) (bits >>> (8 * i)));
            }
            byte[] out = new byte[16];
            int[] s = {a, b, c, d};
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    // Each state word goes out low byte first, a then b, c and d, 16 bytes in all.
                    out[i * 4 + j] = (byte) (s[i] >>> (8 * j));
                }
            }
            // Reset after output, so the same instance starts a new digest.
            engineReset();
            return out;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            MD4 copy = (MD4) super.clone();
            // The pending block is copied, so bytes fed to the clone don't change the original's
            // partial block.
            copy.buffer = buffer.clone();
            return copy;
        }

        private static int rot(int v, int s) {
            // A 32-bit left rotation; the unsigned right shift brings the high bits round to the
            // low end.
            return (v << s) | (v >>> (32 - s));
        }

        private void transform(byte[] block, int off) {
            for (int i = 0; i < 16; i++) {
                // Four bytes per word, low byte first.
                x[i] = (block[off + i * 4] & 0xff) | ((block[off + i * 4 + 1] & 0xff) << 8)
                        | ((block[off + i * 4 + 2] & 0xff) << 16) | ((block[off + i * 4 + 3] & 0xff) << 24);
            }
            // Working copies; each step below shifts the roles one place so the newest value
            // becomes bb, instead of naming a different register each step.
            int aa = a, bb = b, cc = c, dd = d;
            int[] r1 = {3, 7, 11, 19};
            // Round one takes the words in order with the shift cycle r1.
            for (int i = 0; i < 16; i++) {
                int f = (bb & cc) | (~bb & dd);
                int t = rot(aa + f + x[i], r1[i % 4]);
                aa = dd; dd = cc; cc = bb; bb = t;
            }
            int[] r2 = {3, 5, 9, 13};
            // Round two reads the words in the order o2, with the shift cycle r2.
            int[] o2 = {0, 4, 8, 12, 1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15};
            for (int i = 0; i < 16; i++) {
                int g = (bb & cc) | (bb & dd) | (cc & dd);
                int t = rot(aa + g + x[o2[i]] + 0x5a827999, r2[i % 4]);
                aa = dd; dd = cc; cc = bb; bb = t;
            }
            int[] r3 = {3, 9, 11, 15};
            // Round three reads the words in the order o3, with the shift cycle r3.
            int[] o3 = {0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15};
            for (int i = 0; i < 16; i++) {
                int h = bb ^ cc ^ dd;
                int t = rot(aa + h + x[o3[i]] + 0x6ed9eba1, r3[i % 4]);
                aa = dd; dd = cc; cc = bb; bb = t;
            }
            // The block's result is added to the state; int overflow wraps mod 2^32, which the
            // arithmetic relies on.
            a += aa;
            b += bb;
            c += cc;
            d += dd;
        }
    }
}
