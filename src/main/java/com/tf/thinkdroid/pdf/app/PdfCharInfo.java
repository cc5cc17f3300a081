/*
 * Stores one character of a PDF page with its page number, offset and its own copy of the
 * character's bounding rectangle.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Rect;

public final class PdfCharInfo {
	final PDFLib lib;
	private int pageNo;
	private int offset;
	private char ch;
	/* Copy of the character's rect */
	private Rect bounds;

	PdfCharInfo(PDFLib lib, int pageNo, int offset, char character,
			Rect bounds) {
		this.lib = lib;
		this.pageNo = pageNo;
		this.offset = offset;
		this.ch = character;
		if (bounds != null) this.bounds = new Rect(bounds);
	}
}
