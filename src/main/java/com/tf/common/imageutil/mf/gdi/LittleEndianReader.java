/*
 * Reads 16- and 32-bit little-endian integers from a byte array at an offset, lowest byte first,
 * so the offset must leave room for 2 or 4 bytes.
 */
package com.tf.common.imageutil.mf.gdi;


public final class LittleEndianReader {

    public static short readShort(byte[] buf, int index) {
        return (short) ((buf[index + 1] & 0xFF) << 8 | (buf[index + 0] & 0xFF));
    }

    public static int readInt(byte[] buf, int index) {
        return (buf[index + 3] & 0xFF) << 8 * 3 |
               (buf[index + 2] & 0xFF) << 8 * 2 |
               (buf[index + 1] & 0xFF) << 8 * 1 |
               (buf[index + 0] & 0xFF);
    }
}
