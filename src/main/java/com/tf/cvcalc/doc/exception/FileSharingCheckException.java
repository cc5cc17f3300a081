/*
 * Unchecked, so it reaches the caller of a loader without being declared on the way; the message
 * may be null.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown by a loader when the file asks for a write-reservation password.
 */
public class FileSharingCheckException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FileSharingCheckException() {
		super();
	}

	public FileSharingCheckException(String message) {
		super(message);
	}
}
