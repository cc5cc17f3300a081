/*
 * Holds a single type code. The no-argument constructor leaves it at 0, the value-label case, and
 * the other constructor sets it.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF DefaultText: which texts the following Text record is the default for (0 value labels,
 * 1 category labels, 2 all texts of the chart, 3 all texts when fonts scale).
 */
public class DefaultTextRec extends ChartDocument {
	public short type;

	public DefaultTextRec() {
	}

	public DefaultTextRec(short type) {
		this.type = type;
	}
}
