/*
 * Computes just as Argument$EmuHeight does: the passed box's height, or the shape's resolved
 * bounds when the box is null. It differs only in the prefix it prints.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the height of the shape as drawn ("pixelheight"): the height of its bounding box.
 */
public class Argument$PixelHeight extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		Rectangle r = shape.getBounds().getBounds(shape);
		return r.height;
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		if (boundingBox == null) {
			return evaluate(shape);
		}
		return boundingBox.height;
	}

	@Override
	public String toString() {
		return prefixes[15];
	}
}
