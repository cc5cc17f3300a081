/*
 * Unchecked, so it passes up through loader methods that declare no exceptions; the message may be
 * null.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown by a loader when the file is encrypted and a password must be asked for.
 */
public class CVPasswordCheckException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CVPasswordCheckException() {
		super();
	}

	public CVPasswordCheckException(String message) {
		super(message);
	}
}
