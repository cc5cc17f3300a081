/*
 * Holds the zoom as a fraction; the default 1/1 means no zoom, and 3/4 would mean 75 percent.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * BIFF Scl: the chart's zoom as a fraction.
 */
public class SclRec extends ChartDocument {
	public short numerator = 1;
	public short denominator = 1;
}
