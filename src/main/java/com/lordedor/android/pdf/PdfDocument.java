/*
 * Wraps one iText Document. create fixes the page size and margins, begin opens it, endPage starts
 * the next page and end closes it. begin does nothing on a document that is already open, and end
 * does nothing on one that is already closed.
 */
package com.lordedor.android.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.tf.thinkdroid.common.dex.pdf.IPdfDocument;

/**
 * A PDF document of pages of one size, on iText's Document; PdfFactory makes it by reflection
 * and PdfWriter writes its pages.
 */
public class PdfDocument implements IPdfDocument {

	private final Document document;

	private PdfDocument(Document document) {
		this.document = document;
	}

	/** A document whose pages are width x height points, with margins top and left. */
	public static IPdfDocument create(float top, float left, float width, float height) {
		// iText takes the margins in the order left, right, top, bottom, so left serves both sides
		// and top serves top and bottom; e.g. create(36, 18, 595, 842) gives 18 at the sides and
		// 36 above and below.
		Document document = new Document(new Rectangle(width, height), left, left, top, top);
		return new PdfDocument(document);
	}

	@Override
	public Object getDocument() {
		return document;
	}

	/** Opens the document for writing, after PdfWriter.create. */
	@Override
	public void begin() {
		if (!document.isOpen()) {
			document.open();
		}
	}

	/** Ends the current page; what is drawn next goes on a new one. */
	@Override
	public void endPage() {
		document.newPage();
	}

	/** Closes the document, which writes the file out. */
	@Override
	public void end() {
		if (document.isOpen()) {
			document.close();
		}
	}
}
