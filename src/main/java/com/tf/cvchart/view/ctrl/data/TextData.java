/*
 * Keeps the fill color index apart from the border. The line color and weight go into a new
 * PaintOptions, and the two-argument constructor uses weight 0.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic look of a boxed element (a text area, a frame): its fill color index, used when
 * the area format is invisible (57 means no fill), and the automatic border stroke.
 */
public class TextData {

	public int colorIndex;

	public PaintOptions paintOptions;

	public TextData(int lineColorIndex, int fillColorIndex) {
		this((short) 0, lineColorIndex, fillColorIndex);
	}

	public TextData(short weight, int lineColorIndex, int fillColorIndex) {
		paintOptions = new PaintOptions(weight, lineColorIndex);
		colorIndex = fillColorIndex;
	}
}
