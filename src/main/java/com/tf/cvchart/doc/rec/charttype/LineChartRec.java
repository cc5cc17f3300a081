/*
 * Holds the line chart flag word, and each getter tests one bit; flags 0x0005 reads as stacked
 * with a shadow.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF Line chart-type record: flags fStacked (bit 0), f100 (bit 1, percent stacked) and
 * fHasShadow (bit 2).
 */
public class LineChartRec extends ChartGroupType {
	public short flags;

	public final boolean isStacked() {
		return (flags & 0x0001) != 0;
	}

	public final boolean isPercentStacked() {
		return (flags & 0x0002) != 0;
	}

	public final boolean hasShadow() {
		return (flags & 0x0004) != 0;
	}
}
