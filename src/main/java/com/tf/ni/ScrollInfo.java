/*
 * Six public float fields with no behaviour, read after getScrollInfo has written them.
 */
package com.tf.ni;

/**
 * The document view's scroll state, filled in by getScrollInfo: the whole laid-out extent, the
 * visible part and where it stands.
 */
public class ScrollInfo {

	public float totalWidth;
	public float totalHeight;
	public float viewWidth;
	public float viewHeight;
	public float x;
	public float y;
}
