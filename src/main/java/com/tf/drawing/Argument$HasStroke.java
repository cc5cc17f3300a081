/*
 * Evaluates to 1 when the shape's line format is visible, and to 0 otherwise.
 */
package com.tf.drawing;

public class Argument$HasStroke extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		LineFormat lineFormat = shape.getLineFormat();
		if (lineFormat == null) { return 0; }
		return lineFormat.getBooleanProperty(LineFormat.visible) ? 1 : 0;
	}

	@Override
	public String toString() {
		return prefixes[11];
	}
}
