/*
 * A checked exception carrying only a message, for a transform asked to invert when it has no
 * inverse.
 */
package com.tf.awt.geom;

/**
 * Thrown when a transform without inverse is asked to invert.
 */
public class NoninvertibleTransformException extends Exception {
	private static final long serialVersionUID = 6137225240503990466L;

	public NoninvertibleTransformException(String s) {
		super(s);
	}
}
