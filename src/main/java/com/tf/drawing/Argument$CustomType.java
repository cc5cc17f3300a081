package com.tf.drawing;

/**
 * Argument computed by a named function; "ss" gives the smaller side of the
 * shape's coordinate space.
 */
public class Argument$CustomType extends Argument {

	private String type = "ss";

	public Argument$CustomType(String type) {
		this.type = type;
	}

	@Override
	public final double evaluate(IShape shape) {
		double returnValue = 0d;
		// Any type other than "ss" evaluates to 0.
		if (type.equals("ss")) {
			CoordinateSpace converter = shape.getCoordinateSpace();
			double width = converter.space.width;
			double height = converter.space.height;
			returnValue = Math.min(width, height);
		}
		return returnValue;
	}

	@Override
	public String toString() {
		return "TYPE : " + this.type;
	}
}
