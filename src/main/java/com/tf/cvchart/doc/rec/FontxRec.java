/*
 * Holds a chart text's font settings. The one-argument constructor sets only fontIndex and leaves
 * every other field zero or false.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The font of a chart text (BIFF FontX).
 */
public class FontxRec extends ChartDocument {
	public boolean autoScale;
	public short fontIndex;
	public int fontSize;
	public short index;
	public int size;
	public boolean visible;

	public FontxRec() {
	}

	public FontxRec(short fontIndex) {
		this.fontIndex = fontIndex;
	}
}
