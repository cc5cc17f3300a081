/*
 * Holds the fields of a future record that closes a block; its last three fields are named as
 * reserved.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * A future record that closes a block opened by SecondBeginRec.
 */
public class SecondEndRec extends ChartDocument {
	public short recordType;
	public short frtFlags;
	public short objectKind;
	public short reserved1;
	public short reserved2;
	public short reserved3;
}
