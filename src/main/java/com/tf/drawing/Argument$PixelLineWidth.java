/*
 * Converts the line width property from points to pixels after narrowing it to float, and
 * evaluates to 0 when there is no line format.
 */
package com.tf.drawing;

import com.tf.drawing.util.UnitConverter;

public class Argument$PixelLineWidth extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		LineFormat lineFormat = shape.getLineFormat();
		if (lineFormat == null) { return 0; }
		return UnitConverter.pointsToPixels((float)lineFormat.getDoubleProperty(LineFormat.lineWidth));
	}

	@Override
	public String toString() {
		return prefixes[13];
	}
}
