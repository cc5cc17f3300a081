/*
 * Unchecked like the other loader exceptions; the no-argument form leaves the message null.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown by a loader when the given password does not open the encrypted file.
 */
public class IllegalPasswordException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalPasswordException() {
		super();
	}

	public IllegalPasswordException(String message) {
		super(message);
	}
}
