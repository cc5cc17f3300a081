package com.tf.drawing.filter;

import java.io.Serializable;

/**
 * Holds the element count, allocation count and per-element size parsed from the six-entry prefix
 * of a complex property array, and computes how many entries such an array occupies.
 */
public class ComplexHeader implements Serializable, Cloneable {
	private static final long serialVersionUID = 7051215019929554439L;

	/** number of elements */
	public int numElement;

	/** number of elements in the memory buffer */
	private int numMalloc;

	/** size of each elements */
	public int sizeEachElement;

	public ComplexHeader(int num, int p, int size) {
		numElement = num;
		numMalloc = p;
		sizeEachElement = size;
	}
	
	public Object clone() {
		return new ComplexHeader(numElement, numMalloc, sizeEachElement);
	}

	public static final int getDataSize(int[] data, int offset) {
		int res = 0;
		if (offset >= 0 && data != null && data.length >= offset + 6) {
			short num = ByteUtils.packWord(data[offset + 0], data[offset + 1]);
			short size = ByteUtils.packWord(data[offset + 4], data[offset + 5]);
			// Entries 2 and 3 are skipped; a negative count counts as 0 and a negative size as 4,
			// so count 3 with size 4 gives 3*4+6 = 18, while null or too-short data gives 0.
			res = Math.max(num, 0) * (size < 0 ? 4 : size) + 6;
		}
		return res;
	}
}
