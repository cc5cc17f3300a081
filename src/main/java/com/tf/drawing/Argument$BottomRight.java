/*
 * Evaluates to the bottom edge of the shape's coordinate space, or to its right edge in the
 * bounded variant when widthFirst is set.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the bottom right point of the coordinate space.
 */
public class Argument$BottomRight extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		CoordinateSpace convspace = shape.getCoordinateSpace();
		return convspace.getBottom();
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		CoordinateSpace convspace = shape.getCoordinateSpace();
		// The bounding box is ignored, and only the axis choice matters.
		if (widthFirst) {
			return convspace.getRight();
		} else {
			return convspace.getBottom();
		}
	}

	@Override
	public String toString() {

		return prefixes[5];
	}
}
