/*
 * An edit that names the text element it changes, so DocumentEvent can index it.
 */
package com.tf.show.doc.text.event;

import com.tf.show.doc.text.TextElement;

public abstract interface ElementChange  {
	public abstract TextElement getElement();
}
