/*
 * Gives half a width as a double, taken from the passed bounding box or, when none is passed, from
 * the shape's resolved bounds. widthFirst plays no part. Example: a width of 301 gives 150.5,
 * because the division is done in double.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * half the width of the shape ("emuwidth2"), in the units of its bounding box.
 */
public class Argument$EmuWidth2 extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		Rectangle r = shape.getBounds().getBounds(shape);
		return r.width / 2d;
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		if (boundingBox == null) {
			return evaluate(shape);
		}
		return boundingBox.width / 2d;
	}

	@Override
	public String toString() {
		return prefixes[18];
	}
}
