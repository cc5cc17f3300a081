/*
 * Decodes each element as a Point; the first half of the element's entries forms x and the second
 * half forms y, each little-endian.
 */
package com.tf.drawing.filter;

import com.tf.awt.Point;

/**
 * This class represents an array of point values
 */
public class MsoPointArray extends MsoArray {
	
	public MsoPointArray(int pid, int[] data) {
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
		// With an element size of 8, x comes from entries offset..offset+3 and y from
		// offset+4..offset+7; an odd size leaves its last entry unused.
		size /= 2;
        int[] x = new int[size];
        int[] y = new int[size];
        
        System.arraycopy(data, offset, x, 0, size);
        System.arraycopy(data, offset + size, y, 0, size);

        return new Point(ByteUtils.packBytesArray(x), ByteUtils.packBytesArray(y));
	}

}
