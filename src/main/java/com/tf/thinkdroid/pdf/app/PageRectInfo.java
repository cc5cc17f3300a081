package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

import java.util.Vector;

/** A collection of rectangle, with a specified index */
public final class PageRectInfo {
	/**
	 * Rectangles of one page, tagged with a page index and a level.
	 */
	int pageIndex;
	Vector<Rect> rects;
	int level;
}
