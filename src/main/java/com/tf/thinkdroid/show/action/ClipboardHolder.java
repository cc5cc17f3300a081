package com.tf.thinkdroid.show.action;

import android.util.SparseArray;

/**
 * Internal clipboard contents shared through ApplicationListener.clipboard.
 */
public final class ClipboardHolder {
	
	/**
	 * Clipboard data items, keyed by 0 for shapes, 1 for text and 2 for a slide
	 */
	SparseArray<Object> items = new SparseArray<Object>(4);
}
