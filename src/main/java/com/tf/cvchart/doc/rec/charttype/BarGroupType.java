/*
 * Holds a bar group's flag word, and each getter tests one bit; flags 0x0005 is stacked and has
 * markers but is not smooth.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Bar-family chart type (type codes 0/1): flag bits 0 stacked, 1 smooth, 2 markers.
 */
public class BarGroupType extends ChartGroupType {
	public short flags;

	public final boolean isStacked() {
		return (flags & 0x0001) != 0;
	}

	public final boolean isSmooth() {
		return (flags & 0x0002) != 0;
	}

	public final boolean hasMarkers() {
		return (flags & 0x0004) != 0;
	}
}
