/*
 * Holds one short index that is read and set directly, with no range check.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The series a trend line or error bar belongs to (BIFF SerParent).
 */
public class SerParentRec extends ChartDocument {
	public short parentIndex;
}
