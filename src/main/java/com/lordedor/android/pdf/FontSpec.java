/*
 * Holds the fixed arguments FontRegistry passes to BaseFont.createFont for one font file. Only the
 * name varies, and no font bytes are given, so the font is read from that path.
 */
package com.lordedor.android.pdf;

import com.itextpdf.text.pdf.BaseFont;

/**
 * How FontRegistry makes an iText font from a registered font file (a path, or "path,index" in a
 * TrueType collection): BaseFont.createFont's arguments, embedded and cached, with Identity-H
 * encoding so that every character of the font can be written.
 */
final class FontSpec {
	final String name;
	final String encoding = BaseFont.IDENTITY_H;
	final boolean embedded = BaseFont.EMBEDDED;
	final boolean cached = true;
	final byte[] ttfAfm = null;
	final byte[] pfb = null;

	FontSpec(String path) {
		this.name = path;
	}
}
