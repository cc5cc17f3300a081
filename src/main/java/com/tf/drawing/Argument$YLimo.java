/*
 * Always evaluates to -1, whatever the shape.
 */
package com.tf.drawing;

public class Argument$YLimo extends Argument {

	@Override
	public final double evaluate(IShape shape) {
		return -1;
	}

	@Override
	public String toString() {
		return prefixes[10];
	}
}
