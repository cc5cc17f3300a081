/*
 * Holds a number format index and a value as two plain short fields.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The number format of an axis or label (BIFF IFmtRecord).
 */
public class IFMTRec extends ChartDocument {
	public short numberFormat;
	public short value;
}
