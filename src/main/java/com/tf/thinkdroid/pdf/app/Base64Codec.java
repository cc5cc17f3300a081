/*
 * Converts between bytes and Base64 text one group at a time. encode3to4 packs up to three bytes
 * into a 24-bit integer and slices it into four 6-bit alphabet indexes. decode4to3 reverses this
 * through a 128-entry lookup table. Neither method keeps state; both pick their table from the
 * options, and all four tables are built once when the class loads.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Base64 (RFC 4648) in groups: three bytes to four characters and back. Option bit 16 selects the
 * URL- and file-name-safe alphabet ('-' and '_'). Decode table entries: 0..63 for the alphabet,
 * -1 for '=', -5 for white space, -9 for anything else.
 */
final class Base64Codec {
    private static final byte EQUALS = '=';
    private static final int URL_SAFE = 16;

    private static final byte[] STANDARD = alphabet('+', '/');
    private static final byte[] URL = alphabet('-', '_');
    private static final byte[] STANDARD_DECODE = decodeTable(STANDARD);
    private static final byte[] URL_DECODE = decodeTable(URL);

    private Base64Codec() {
    }

    /**
     * Fills the 64 slots in order: A to Z as 0 to 25, a to z as 26 to 51, 0 to 9 as 52 to 61, then
     * the two given characters as 62 and 63.
     */
    private static byte[] alphabet(char c62, char c63) {
        byte[] a = new byte[64];
        int n = 0;
        for (char c = 'A'; c <= 'Z'; c++) a[n++] = (byte) c;
        for (char c = 'a'; c <= 'z'; c++) a[n++] = (byte) c;
        for (char c = '0'; c <= '9'; c++) a[n++] = (byte) c;
        a[n++] = (byte) c62;
        a[n] = (byte) c63;
        return a;
    }

    private static byte[] decodeTable(byte[] alphabet) {
        // The 128 entries cover ASCII only. decode4to3 masks each input byte with 0x7f so that the
        // index stays inside the table.
        byte[] t = new byte[128];
        java.util.Arrays.fill(t, (byte) -9);
        for (int i = 0; i < 64; i++) {
            // Inverts the alphabet: the character code is the index and its position is the value,
            // so 'T' maps to 19.
            t[alphabet[i]] = (byte) i;
        }
        // Neither alphabet contains white space or '=', so these writes replace only the -9
        // defaults.
        t[' '] = t['\t'] = t['\n'] = t['\r'] = t['\f'] = -5;
        t[EQUALS] = -1;
        return t;
    }

    static byte[] getEncodeTable(int options) {
        return (options & URL_SAFE) != 0 ? URL : STANDARD;
    }

    static byte[] getDecodeTable(int options) {
        return (options & URL_SAFE) != 0 ? URL_DECODE : STANDARD_DECODE;
    }

    /**
     * Encodes the first numSigBytes (1 to 3) of threeBytes into b4, padding with '='; returns b4.
     */
    static byte[] encode3to4(byte[] b4, byte[] threeBytes, int numSigBytes, int options) {
        byte[] a = getEncodeTable(options);
        // The & 0xff undoes Java's sign extension of bytes. Missing bytes count as zero, and bytes
        // past numSigBytes are never read. For example, "Man" is 0x4D616E, which splits into 19,
        // 22, 5 and 46 and gives "TWFu".
        int in = (numSigBytes > 0 ? (threeBytes[0] & 0xff) << 16 : 0)
                | (numSigBytes > 1 ? (threeBytes[1] & 0xff) << 8 : 0)
                | (numSigBytes > 2 ? (threeBytes[2] & 0xff) : 0);
        b4[0] = a[(in >>> 18) & 0x3f];
        b4[1] = a[(in >>> 12) & 0x3f];
        // One significant byte yields two characters plus "==", and two bytes yield three
        // characters plus "=".
        b4[2] = numSigBytes > 1 ? a[(in >>> 6) & 0x3f] : EQUALS;
        b4[3] = numSigBytes > 2 ? a[in & 0x3f] : EQUALS;
        return b4;
    }

    /**
     * Decodes four characters at src[srcOffset] into dest[destOffset]; returns the number of bytes
     * written (1 to 3, fewer when the group ends with '=').
     */
    static int decode4to3(byte[] src, int srcOffset, byte[] dest, int destOffset, int options) {
        byte[] t = getDecodeTable(options);
        int c0 = t[src[srcOffset] & 0x7f], c1 = t[src[srcOffset + 1] & 0x7f];
        // An '=' in the third place means one byte. For example, "TQ==" gives (19 << 2) | (16 >>>
        // 4) = 77, the byte 'M'.
        if (src[srcOffset + 2] == EQUALS) {
            dest[destOffset] = (byte) ((c0 << 2) | (c1 >>> 4));
            return 1;
        }
        int c2 = t[src[srcOffset + 2] & 0x7f];
        // Two data bytes: the 18 bits are assembled as in the full case, and the lowest byte is
        // never written.
        if (src[srcOffset + 3] == EQUALS) {
            int v = (c0 << 18) | (c1 << 12) | (c2 << 6);
            dest[destOffset] = (byte) (v >>> 16);
            dest[destOffset + 1] = (byte) (v >>> 8);
            return 2;
        }
        int c3 = t[src[srcOffset + 3] & 0x7f];
        // Four 6-bit values form 24 bits. Each byte cast keeps the low 8 bits of its shift.
        int v = (c0 << 18) | (c1 << 12) | (c2 << 6) | c3;
        dest[destOffset] = (byte) (v >>> 16);
        dest[destOffset + 1] = (byte) (v >>> 8);
        dest[destOffset + 2] = (byte) v;
        return 3;
    }
}
