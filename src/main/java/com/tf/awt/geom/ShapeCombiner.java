/*
 * Combines two shapes by handing both to a new AreaOperation and returning the shape it
 * calculates.
 */
package com.tf.awt.geom;

import com.tf.awt.Shape;

/**
 * Joins two shapes into one whose inside is the inside of either (see AreaOperation).
 */
public class ShapeCombiner {

	public ShapeCombiner() {
	}

	public Shape combine(Shape s1, Shape s2) {
		return new AreaOperation().calculate(s1, s2);
	}
}
