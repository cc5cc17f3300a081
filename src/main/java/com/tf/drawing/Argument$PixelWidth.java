/*
 * Computes just as Argument$EmuWidth does: the passed box's width, or the shape's resolved bounds
 * when the box is null. It differs only in the prefix it prints.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the width of the shape as drawn ("pixelwidth"): the width of its bounding box.
 */
public class Argument$PixelWidth extends Argument {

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
		return prefixes[14];
	}
}
