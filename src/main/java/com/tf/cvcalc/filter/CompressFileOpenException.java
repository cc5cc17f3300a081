/*
 * Unchecked, so it can leave a loader without being declared; the no-argument form carries no
 * entry name.
 */
package com.tf.cvcalc.filter;

/**
 * Thrown when a compressed file is opened; the message names the entry.
 */
public class CompressFileOpenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CompressFileOpenException() {
		super();
	}

	public CompressFileOpenException(String message) {
		super(message);
	}
}
