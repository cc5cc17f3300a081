/*
 * Callback for DrawableChangeEvent, whose type and index say which slide changed.
 */
package com.tf.thinkdroid.show.widget.adapter;

/**
 * Told when the drawable (bitmap) of a slide changes, e.g. when a slide's bitmap finished loading.
 */
public interface DrawableChangeListener {

	void onDrawableChanged(DrawableChangeEvent event);
}
