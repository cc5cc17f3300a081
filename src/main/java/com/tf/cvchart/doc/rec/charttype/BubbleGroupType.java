/*
 * Holds a bubble group's flag word and size settings. The defaults size bubbles by area at 100
 * percent and hide negative bubbles.
 */
package com.tf.cvchart.doc.rec.charttype;

/**
 * Bubble chart type (type code 14): bit 0 of flags is "up-down bars" (ChartGroup2.hasUpDownBars).
 */
public class BubbleGroupType extends ChartGroupType {
	public short flags;
	/** 1: the size value gives the bubble's area, 2: its width (BIFF wBubbleSize) */
	public short sizeType = 1;
	/** bubbles with negative sizes are shown (BIFF fShowNegBubbles) */
	public boolean showNegative;
	/** the bubbles' scale in percent of the default size (BIFF pcBubbleSizeRatio) */
	public short sizeRatio = 100;
}
