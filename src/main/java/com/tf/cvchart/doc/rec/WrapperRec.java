/*
 * Holds the length of this future record and the type of the older record it wraps.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record that wraps an older chart record (its length and the wrapped record's type).
 */
public class WrapperRec extends ChartDocument {
	public short length;
	public short recordType;
}
