package com.tf.cvchart.doc.rec.charttype;

/**
 * Bubble chart type (type code 14): bit 0 of flags is "up-down bars" (ChartGroup2.hasUpDownBars).
 */
public class BubbleGroupType extends ChartGroupType {
	public short flags;
}
