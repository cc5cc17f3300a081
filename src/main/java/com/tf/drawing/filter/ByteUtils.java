/*
 * Reads little-endian 16- and 32-bit values stored one byte per int element, from either a plain
 * int array or an MAtom's data. It writes such values to a Writer low byte first, and maps a small
 * set of type codes.
 */
package com.tf.drawing.filter;

import com.tf.base.TFLog;

import java.io.Writer;

/**
 * This class provides some functions to read/write two/four bytes.
 */
public final class ByteUtils {

	/**
	 * d[i] is the low byte and d[i+1] the high byte; the result passes through a short, so a high
	 * byte of 0x80 or more gives a negative int.
	 */
	public static final int readWord(int[] d, int i) {
		return packWord(d[i], d[i + 1]);
	}

	public static final int readDword(int[] d, int i) {
		return packBytes4(d[i], d[i + 1], d[i + 2], d[i + 3]);
	}

	/**
	 * Unlike readDword, each byte is widened to long before shifting, so a top byte of 0x80 or
	 * more still yields a positive value up to 0xFFFFFFFF.
	 */
	public static final long readLong(int[] d, int i) {
		return ((long) d[i + 3] << 24) + ((long) d[i + 2] << 16) + ((long) d[i + 1] << 8) + ((long) d[i] << 0);
	}

	public static final int readWord(MAtom atom, int i) {
		return packWord(atom.data[i], atom.data[i + 1]);
	}

	public static final int readDword(MAtom atom, int i) {
		return packBytes4(atom.data[i], atom.data[i + 1], atom.data[i + 2], atom.data[i + 3]);
	}

	/**
	 * Adds each element shifted left by 8 times its index, so {0x10, 0x02} gives 0x210; an empty
	 * array gives 0.
	 */
	public static final int packBytesArray(int[] data) { // little endian
        int result = 0;
        for (int index = 0; index < data.length; index++) {
            result += data[index] << 8*index;
        }
        return result;
	}

	public static final short packWord(int low, int high) {
		return (short) ((high << 8) + (low << 0));
	}

	public static final int packBytes4(int v1, int v2, int v3, int v4) {
		return (v4 << 24) + (v3 << 16) + (v2 << 8) + (v1 << 0);
	}

	/**
	 * Writes the low byte and then the high byte; an I/O failure is logged rather than thrown, so
	 * the caller cannot detect a partial write.
	 */
	public static final void writeWord(Writer s, int v) {
		int v1 = v & 0xff;
		int v2 = (v >> 8) & 0xff;
		
		try {
			s.write(v1);
			s.write(v2);
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}

	public static final void writeDword(Writer s, int v) {
		int v1 = v & 0xff;
		int v2 = (v >> 8) & 0xff;
		int v3 = (v >> 16) & 0xff;
		int v4 = (v >> 24) & 0xff;
		
		try {
			s.write(v1);
			s.write(v2);
			s.write(v3);
			s.write(v4);
		} catch (Exception e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}

	/**
	 * Map escher legacy types to natives
	 */
	public static int mapLegacyType(int input) {
		// Any input not listed here yields -1.
		switch (input) {
		case 3:
			return 2;
		case 4:
			return 10;
		case 5:
			return 1;
		case 2:
			return 7;
		case 7:
			return 6;
		case 6:
			return 4; 
		}
		return -1;
	}
}
