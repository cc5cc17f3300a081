/*
 * Holds a chart group's format values. Only varyColors has a getter; the other fields are read
 * directly.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocument;

/**
 * The format of a chart group: type, gap and depth (BIFF ChartFormat).
 */
public class ChartFormatRec2 extends ChartDocument {
	public int depthPercent;
	public int gapPercent;
	public int type;
	/** each point (or series, where a group has one) takes its own colour (CHARTFORMAT fVaried, c:varyColors) */
	public boolean varyColors;

	public boolean isVaryColors() {
		return varyColors;
	}
}
