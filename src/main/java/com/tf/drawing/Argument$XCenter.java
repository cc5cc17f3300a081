package com.tf.drawing;

/**
 * x point of center point of a shape.
 */
public class Argument$XCenter extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		CoordinateSpace convspace = shape.getCoordinateSpace(); 
		// Midpoint of the left and right edges.
		return (convspace.space.x + convspace.getRight()) / 2d;
	}

	@Override
	public String toString() {
		return prefixes[7];
	}
}
