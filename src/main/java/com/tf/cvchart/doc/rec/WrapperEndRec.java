/*
 * Holds the fields of a future record that closes a block; the three reserved fields are not read
 * by any code here.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record that closes a block opened by WrapperBeginRec (record type, flags, the object's kind).
 */
public class WrapperEndRec extends ChartDocument {
	public short recordType;
	public short frtFlags;
	public short objectKind;
	public short reserved1;
	public short reserved2;
	public short reserved3;
}
