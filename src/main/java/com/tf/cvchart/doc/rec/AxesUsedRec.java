/*
 * Holds the axis group count and a plot count as plain fields, with no logic.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * How many axis groups the chart uses (BIFF AxesUsed).
 */
public class AxesUsedRec extends ChartDocument {
	public short axisCount;
	public int plotCount;
}
