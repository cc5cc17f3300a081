/*
 * Holds the pie start angle, the hole size and the flag word. The flags live in sliceAmount, so
 * flags 0x0003 gives both a shadow and leader lines.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF Pie chart-type record: anStart (rotation of the first slice, degrees), pcDonut (hole size
 * in percent, 0 for a pie) and the flags fHasShadow (bit 0) and fShowLdrLines (bit 1).
 */
public class PieChartRec extends ChartGroupType {
	public short rotation;
	public short donutAmount;
	/** The record's flags */
	public short sliceAmount;

	public final boolean hasShadow() {
		return (sliceAmount & 0x0001) != 0;
	}

	public final boolean hasLeaderLines() {
		return (sliceAmount & 0x0002) != 0;
	}
}
