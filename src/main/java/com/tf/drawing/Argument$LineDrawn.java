/*
 * Applies the same visible-line test as HasStroke, but under the lineDrawn prefix.
 */
package com.tf.drawing;

public class Argument$LineDrawn extends Argument {
	@Override
	public final double evaluate(IShape shape) {
		LineFormat lineFormat = shape.getLineFormat();
		if (lineFormat == null) { return 0; }
		return lineFormat.getBooleanProperty(LineFormat.visible) ? 1 : 0;
	}

	@Override
	public String toString() {
		return prefixes[20];
	}
}
