/*
 * Holds an area group's flag word, and each getter tests one bit; flags 0x0003 is smooth and has
 * markers.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Area-family chart type (type codes 6/7): flag bits 0 smooth, 1 markers.
 */
public class AreaGroupType extends ChartGroupType {
	public short flags;

	public final boolean isSmooth() {
		return (flags & 0x0001) != 0;
	}

	public final boolean hasMarkers() {
		return (flags & 0x0002) != 0;
	}
}
