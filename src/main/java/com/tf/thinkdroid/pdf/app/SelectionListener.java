/*
 * Callback taking an int id and a text string for a selection.
 */
package com.tf.thinkdroid.pdf.app;

public abstract interface SelectionListener {
	public abstract void onSelection(int id, String text);
}
