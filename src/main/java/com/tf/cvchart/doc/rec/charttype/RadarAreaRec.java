/*
 * Holds the filled radar flag word; flags 0x0001 shows category labels with no shadow, and 0x0003
 * adds the shadow.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * The BIFF RadarArea (filled radar) chart-type record: flags fRdrAxLab (bit 0, category labels
 * shown) and fHasShadow (bit 1).
 */
public class RadarAreaRec extends ChartGroupType {
	public short flags;

	public final boolean hasAxisLabels() {
		return (flags & 0x0001) != 0;
	}

	public final boolean hasShadow() {
		return (flags & 0x0002) != 0;
	}
}
