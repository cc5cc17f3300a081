/*
 * Holds a series text together with its length and id.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A text of a series: its name or a label (BIFF SeriesText).
 */
public class SeriesTextRec extends ChartDocument {
	public short id;
	public byte length;
	public String text;

	public void setText(String text) {
		this.text = text;
		// The cast to byte keeps only the low eight bits, so a 200-character text stores a length
		// of -56.
		this.length = (byte) (text == null ? 0 : text.length());
	}
}
