/*
 * Read access to a decoded property array: emptiness, count, indexed elements, iteration and
 * copying.
 */
package com.tf.drawing.filter;

import java.util.Iterator;

public interface MsoElementArray {
	
	boolean isEmpty();

	int size();

	Iterator<MsoElementArray> iterator();

	Object getElement(int index);
	
	Object clone();
}
