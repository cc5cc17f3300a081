/*
 * Converts little-endian bytes in an array to and from Java numbers. The readers build an unsigned
 * value in a long, and readInt and readShort cast that value, so their results are signed. The
 * writers store the low byte first. Only the array's own bounds are checked.
 */
package com.tf.io;

/**
 * Reads and writes little-endian numbers in byte arrays.
 */
public final class LittleEndianUtils {
    private LittleEndianUtils() {
    }

    /** Reads size bytes (at most 8) at offset as an unsigned little-endian number. */
    public static long readLittleEndian(byte[] data, int offset, int size) {
        long value = 0;
        // Starting from the last byte puts it highest; for example, bytes 0x34, 0x12 with size 2
        // give 0x1234.
        for (int i = size - 1; i >= 0; i--) {
            // Masking with 0xFF keeps a negative byte from spreading sign bits into the value.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static long readUInt32(byte[] data, int offset) {
        return readLittleEndian(data, offset, 4);
    }

    public static int readInt(byte[] data, int offset) {
        // Keeps the low 32 bits, so the bytes FF FF FF FF read as -1 here but as 4294967295
        // through readUInt32.
        return (int) readLittleEndian(data, offset, 4);
    }

    public static short readShort(byte[] data, int offset) {
        return (short) readLittleEndian(data, offset, 2);
    }

    public static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >>> 8);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >>> 8);
        data[offset + 2] = (byte) (value >>> 16);
        data[offset + 3] = (byte) (value >>> 24);
    }
}
