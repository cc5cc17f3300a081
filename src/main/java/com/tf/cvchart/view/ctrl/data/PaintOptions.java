/*
 * A mutable stroke description; neither constructor sets dashStyle, so it stays 0 unless a caller
 * assigns it.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The stroke used when an element's line format is null or automatic: the renderer then draws
 * with this weight, dash style and palette color index (57 means no line).
 */
public class PaintOptions {

	public short weight;

	public short dashStyle;

	public int colorIndex;

	/**
	 * A narrow solid black line.
	 */
	public PaintOptions() {
		this((short) 0, 0);
	}

	public PaintOptions(short weight, int colorIndex) {
		this.weight = weight;
		this.colorIndex = colorIndex;
	}
}
