/*
 * Evaluates to a width in one of two ways: from the bounding box the caller passes, or, when that
 * box is null, from the shape's own resolved bounds. widthFirst is never used.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the width of the shape ("emuwidth"), in the units of its bounding box; the preset formulas use it only in ratios with emuheight.
 */
public class Argument$EmuWidth extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		Rectangle r = shape.getBounds().getBounds(shape);
		return r.width;
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		if (boundingBox == null) {
			return evaluate(shape);
		}
		return boundingBox.width;
	}

	@Override
	public String toString() {
		return prefixes[16];
	}
}
