package com.tf.drawing.filter;

import java.util.Iterator;

/**
 * This class implements the basic Iterator for MsoArray.
 */
final class MsoArrayIterator implements Iterator {

	private MsoElementArray array;

	private int i = 0;

	public MsoArrayIterator(MsoElementArray array) {
		this.array = array;
	}

	public final boolean hasNext() {
		// A null array has no elements; next() on it still throws.
		return array == null ? false : (i < array.size());
	}

	public final Object next() {
		// The index advances even when getElement returns null for an element that does not fit
		// the data.
		return array.getElement(i++);
	}

	public final void remove() {
		// do nothing
	}

}
