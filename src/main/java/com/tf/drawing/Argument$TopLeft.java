/*
 * Evaluates to the top edge of the shape's coordinate space, or to its left edge in the bounded
 * variant when widthFirst is set; the bounding box is ignored.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * the top left point of the coordinate space.
 */
public class Argument$TopLeft extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		CoordinateSpace convspace = shape.getCoordinateSpace();

		return convspace.space.y; 
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {

		CoordinateSpace convspace = shape.getCoordinateSpace();
		if (widthFirst) {
			return convspace.space.x;
		} else {
			return convspace.space.y;
		}
	}

	@Override
	public String toString() {
		return prefixes[4];
	}
}
