/*
 * Extends HyperlinkInfo with a page index, -1 until set, and a list of Bounds. Its constructor is
 * package-private, so code outside com.tf.ni cannot call it directly.
 */
package com.tf.ni;

import java.util.ArrayList;

public class PageHyperlinkInfo extends HyperlinkInfo {
	private int pageIndex = -1;
	private ArrayList<Bounds> bounds;
	
	public static final int TYPE_GOTO_PAGE = 3;
	public static final int TYPE_EMBEDDED_FILE = 4;

	PageHyperlinkInfo() {}

	public ArrayList<Bounds> getBounds() {
		return bounds;
	}
	
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setBounds(ArrayList<Bounds> bounds) {
		this.bounds = bounds;
	}
}
