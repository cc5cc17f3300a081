package com.tf.drawing;

/**
 * y point of center point of a shape.
 */
public class Argument$YCenter extends Argument {
	
	@Override
	public final double evaluate(IShape shape) {
		CoordinateSpace convspace = shape.getCoordinateSpace(); 
		// Midpoint of the top and bottom edges.
		return (convspace.space.y + convspace.getBottom()) / 2d;
	}

	@Override
	public String toString() {
		return prefixes[8];
	}
}
