/*
 * Holds the error bar settings of one series as plain fields: direction, end style, kinds, amount
 * and limit.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The error bars of a series (BIFF SerAuxErrBar).
 */
public class SerAuxErrBarRec extends ChartDocument {
	public double amount;
	public int direction;
	public short endStyle;
	public byte errorKind;
	public int kind;
	public short limit;
	public boolean plus;
	public short type;
	public int valueType;
}
