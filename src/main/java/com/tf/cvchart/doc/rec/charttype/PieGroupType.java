/*
 * Holds a pie group's flag word, and each getter tests one bit; flags 0x0002 has markers but is
 * not smooth.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Pie-family chart type (type codes 2/3): flag bits 0 smooth (also read as "has leader lines"), 1 markers.
 */
public class PieGroupType extends ChartGroupType {
	public short flags;

	public final boolean isSmooth() {
		return (flags & 0x0001) != 0;
	}

	public final boolean hasMarkers() {
		return (flags & 0x0002) != 0;
	}
}
