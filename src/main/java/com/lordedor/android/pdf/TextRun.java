/*
 * Pairs a piece of text with the font that draws it, and keeps the TextRunSplitter that cut it.
 */
package com.lordedor.android.pdf;

import com.itextpdf.text.pdf.BaseFont;

/**
 * A piece of text that one font can draw, as TextRunSplitter cuts a string.
 */
public final class TextRun {
	final TextRunSplitter splitter;
	public final String text;
	public final BaseFont font;

	TextRun(TextRunSplitter splitter, String text, BaseFont font) {
		this.splitter = splitter;
		this.text = text;
		this.font = font;
	}
}
