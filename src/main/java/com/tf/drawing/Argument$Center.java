/*
 * Evaluates to a midpoint of the shape's coordinate space. The plain form averages the top and
 * bottom edges, and the bounded form adds half the width or height to the origin, depending on
 * widthFirst.
 */
package com.tf.drawing;

import com.tf.awt.Rectangle;

/**
 * center point of a shape.
 */
public class Argument$Center extends Argument {
	
	@Override
	public final double evaluate(IShape shape) {
		CoordinateSpace convspace = shape.getCoordinateSpace();
		return (convspace.space.y + convspace.getBottom()) / 2d; 
	}

	@Override
	public final double evaluate(IShape shape, boolean widthFirst, Rectangle boundingBox) {
		CoordinateSpace convspace = shape.getCoordinateSpace();
		if (widthFirst) {
			return convspace.space.x + convspace.space.width / 2d; 
		} else {
			return convspace.space.y + convspace.space.height / 2d;
		}
	}

	@Override
	public String toString() {
		return prefixes[6];
	}
}
