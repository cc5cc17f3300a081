/*
 * Callback with one method, which ShapeTool calls when a drag ends with both points set.
 */
package com.tf.thinkdroid.pdf.app;

public abstract interface CompletionListener {
	public abstract void onComplete();
}
