/*
 * Holds the six short fields that open a future-record block. WrapperEndRec has its own
 * recordType, frtFlags and objectKind for the block it closes.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record that opens a block of records about one object (record type, future-record flags,
 * the object's kind, its context and two instance numbers).
 */
public class WrapperBeginRec extends ChartDocument {
	public short recordType;
	public short frtFlags;
	public short objectKind;
	public short objectContext;
	public short objectInstance1;
	public short objectInstance2;
}
