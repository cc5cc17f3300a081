/*
 * Unchecked, so range operations can throw it without declaring it; the no-argument form leaves
 * the message null.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown when an operation on a range meets a circular reference.
 */
public class CircularRefException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CircularRefException() {
		super();
	}

	public CircularRefException(String message) {
		super(message);
	}
}
