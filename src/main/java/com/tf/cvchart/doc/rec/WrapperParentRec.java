/*
 * Holds the record type and the future-record flags, followed by four fields named as reserved.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record that marks the records after it as belonging to the enclosing object.
 */
public class WrapperParentRec extends ChartDocument {
	public short recordType;
	public short frtFlags;
	public short reserved1;
	public short reserved2;
	public short reserved3;
	public short reserved4;
}
