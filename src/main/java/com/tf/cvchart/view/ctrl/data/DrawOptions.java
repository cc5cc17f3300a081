/*
 * Adds nothing to PaintOptions; both constructors pass straight through, so a DrawOptions is a
 * PaintOptions under another type.
 */
package com.tf.cvchart.view.ctrl.data;

/**
 * The automatic stroke of the painters that name it DrawOptions: the same weight and color index
 * as {@link PaintOptions}, which the renderer takes.
 */
public class DrawOptions extends PaintOptions {

	public DrawOptions() {
		super();
	}

	public DrawOptions(short weight, int colorIndex) {
		super(weight, colorIndex);
	}
}
