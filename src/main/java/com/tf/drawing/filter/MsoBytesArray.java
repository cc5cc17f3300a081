/*
 * Returns each element as a fresh copy of its raw entries.
 */
package com.tf.drawing.filter;

/**
 * This class represents an array of raw byte elements.
 */
public class MsoBytesArray extends MsoArray {

	public MsoBytesArray(int pid, int[] data) {
		super(pid, data);
	}

	public final Object getElement(int index) {
		if (isEmpty() || index < 0 || index >= size()) {
			return null;
		}

		int size = header.sizeEachElement;
		int offset = 6 + index * size;
		// For size 4 and index 2 the element is data[14..17]; an element that would run past the
		// end gives null.
		if (size < 0 || offset < 0 || offset + size > data.length) {
			return null;
		}
		int[] res = new int[size];
		System.arraycopy(data, offset, res, 0, size);
		return res;
	}

}
