/*
 * Reads the height straight from the shape's coordinate space. The three-argument form ignores
 * both the flag and the passed box, so the result never depends on the drawn size.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the height of the coordinate space of the shape ("height").
 */
public class Argument$Height extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		return shape.getCoordinateSpace().space.height;
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		return evaluate(shape);
	}

	@Override
	public String toString() {
		return prefixes[3];
	}
}
