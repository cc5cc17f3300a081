package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.OutlineItem;

/** A holder class for outline items. */
public final class PdfFileHolder {
	/**
	 * Pairs an outline item with the PDFLib it came from.
	 */
	final PDFLib lib;
	/** The held outline item */
	OutlineItem file;

	PdfFileHolder(PDFLib lib, OutlineItem file) {
		this.lib = lib;
		this.file = file;
	}
}
