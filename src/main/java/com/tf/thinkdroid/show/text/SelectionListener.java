/*
 * Callback with one method, called with the Selection whose range changed.
 */
package com.tf.thinkdroid.show.text;

/**
 * Told when the current range of a Selection changes.
 */
public interface SelectionListener {

	void onSelectionChanged(Selection selection);
}
