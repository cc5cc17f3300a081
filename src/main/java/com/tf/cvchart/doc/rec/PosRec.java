/*
 * Holds where a chart element sits and how big it is. The two-argument constructor sets only style
 * and object and leaves the offsets and size at zero.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The position and size of a chart element (BIFF Pos).
 */
public class PosRec extends ChartDocument {
	public int height;
	public short horAlign;
	public int horOffset;
	public short object;
	public int style;
	public int verOffset;
	public int width;

	public PosRec() {
	}

	public PosRec(short style, short object) {
		this.style = style;
		this.object = object;
	}
}
