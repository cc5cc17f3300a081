/*
 * Holds the fields of a category axis future record, one short each, with no logic of its own.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record of a category axis: label offset, alignment and flags.
 */
public class CategoryAxisAutoRec extends ChartDocument {
	public short recordType;
	public short frtFlags;
	public short offset;
	public short alignment;
	public short flags;
	public short reserved;
}
