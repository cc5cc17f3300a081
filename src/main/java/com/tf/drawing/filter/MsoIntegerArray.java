/*
 * Decodes each element as a little-endian integer built from its entries.
 */
package com.tf.drawing.filter;

/**
 * This class represents an array of integer values.
 */
public class MsoIntegerArray extends MsoArray {

	public MsoIntegerArray(int pid, int[] data) {
		super(pid, data);
	}

	public final Object getElement(int index) {
		if (isEmpty() || index < 0 || index >= size()) {
			return null;
		}

		int size = header.sizeEachElement;
		int offset = 6 + index * size;
		if (size < 0 || offset < 0 || offset + size > data.length) {
			return null;
		}
		int[] elements = new int[size];
		System.arraycopy(data, offset, elements, 0, size);
		// Entries {0x10, 0x02} give 0x210 = 528; out-of-range indices, or elements that would run
		// past the end, give null before this point.
		return ByteUtils.packBytesArray(elements);
	}

}
