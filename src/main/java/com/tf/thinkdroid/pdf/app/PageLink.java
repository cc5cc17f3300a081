/*
 * Holds one page link: its destination string, its scaled hit rectangles and the renderer that
 * found it.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

public final class PageLink {
	public Vector rects;
	public String destination;
	final PdfPageRenderer owner;
	
	PageLink(PdfPageRenderer owner, String dest, Vector rects) {
		this.owner = owner;
		this.destination = dest;
		this.rects = rects;
	}
}
