package com.tf.awt.geom;

/**
 * Point2D under its short name; p and q extend it.
 */
public abstract class o extends Point2D {

	protected o() {
	}
}
