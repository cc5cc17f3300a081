/*
 * Holds a scatter group's raw flag word, with no accessors.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Scatter chart type (type code 9): bit 0 of flags is "high-low lines" (ChartGroup2.hasHighLowLines).
 */
public class ScatterGroupType extends ChartGroupType {
	public short flags;
}
