/*
 * Evaluates to 1 when the shape's fill format has its filled flag set, and to 0 otherwise.
 */
package com.tf.drawing;

public class Argument$HasFill extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		FillFormat fillFormat = shape.getFillFormat();
		if (fillFormat == null) { return 0; }
		return fillFormat.getBooleanProperty(FillFormat.filled) ? 1 : 0;
	}

	@Override
	public String toString() {
		return prefixes[12];
	}
}
