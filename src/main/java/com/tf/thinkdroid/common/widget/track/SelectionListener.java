/*
 * Callback that receives the previous and the new selection on every change.
 */
package com.tf.thinkdroid.common.widget.track;

public interface SelectionListener<T> {
	public void onSelectionChanged2(T old, T current);
}
