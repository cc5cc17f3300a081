/*
 * Reads and writes 32-bit and 64-bit integers in big-endian byte order at a given offset in a byte
 * array, relying on Java array indexing for bounds.
 */
package com.tf.common.filter.crypto;

public final class BigEndianUtil {

	public static int readIntBigEndian(byte[] data, int offset) {
		// The first byte is left unmasked because shifting it by 24 drops its sign-extended bits;
		// bytes 80 00 00 01 yield 0x80000001.
		return (data[offset++] << 24) | ((data[offset++] & 0xff) << 16)
				| ((data[offset++] & 0xff) << 8) | (data[offset++] & 0xff);
	}

	public static void writeIntBigEndian(int value, byte[] data, int offset) {
		data[offset++] = (byte) (value >>> 24);
		data[offset++] = (byte) (value >>> 16);
		data[offset++] = (byte) (value >>> 8);
		data[offset++] = (byte) (value >>> 0);
	}

	public static void writeLongBigEndian(long value, byte[] data, int offset) {
		writeIntBigEndian((int) (value >>> 32), data, offset);
		// Writes the high word first, so the value 1L becomes 00 00 00 00 00 00 00 01.
		writeIntBigEndian((int) (value & 0xFFFFFFFFL), data, offset + 4);
	}
}
