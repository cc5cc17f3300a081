/*
 * Growable byte buffer: sized up front from the container's declared size, appended to with each
 * record's piece, and trimmed to the bytes written when read.
 */
package com.tf.cvcalc.filter.biff;

import java.util.Arrays;

/**
 * Collects the drawing data (an OfficeArt drawing container) of a sheet from its MSODRAWING
 * records, which are split by the OBJ and TXO records in between.
 */
public final class MsoDrawing {
	private byte[] data;
	private int count;

	/**
	 * @param size the size the container declares (header included)
	 */
	public MsoDrawing(int size) {
		data = new byte[Math.max(size, 0)];
	}

	/**
	 * Appends len bytes of buf from off.
	 */
	public void addByte(byte[] buf, int off, int len) {
		if (count + len > data.length) {
			// Grows to at least double the size, so a declared size that is too small costs few
			// copies.
			data = Arrays.copyOf(data, Math.max(count + len, data.length * 2));
		}
		System.arraycopy(buf, off, data, count, len);
		count += len;
	}

	/**
	 * @return the data collected
	 */
	public byte[] getByte() {
		// Returns the internal array itself when full, so changes to it show in later calls.
		return count == data.length ? data : Arrays.copyOf(data, count);
	}
}
