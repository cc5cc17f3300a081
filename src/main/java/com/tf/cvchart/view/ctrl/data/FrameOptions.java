/*
 * Passes the weight, border color and fill color to TextData unchanged, and adds no state of its
 * own.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic border weight, border color and fill color of the plot area frame.
 */
public class FrameOptions extends TextData {

	public FrameOptions(short weight, int lineColorIndex, int fillColorIndex) {
		super(weight, lineColorIndex, fillColorIndex);
	}
}
