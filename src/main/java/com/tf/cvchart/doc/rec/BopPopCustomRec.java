/*
 * Holds the custom split of a bar-of-pie or pie-of-pie chart as plain public fields that a reader
 * fills in.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The custom split of a bar-of-pie or pie-of-pie chart (BIFF BopPopCustom).
 */
public class BopPopCustomRec extends ChartDocument {
	public byte[] bits;
	public int count;
	public byte[] idOrder;
	public byte order;
}
