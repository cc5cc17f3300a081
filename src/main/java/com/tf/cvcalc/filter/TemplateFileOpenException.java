/*
 * Unchecked exception whose message is null when the no-argument form is used.
 */
package com.tf.cvcalc.filter;

/**
 * Thrown when the template file can't be found in its zip.
 */
public class TemplateFileOpenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TemplateFileOpenException() {
		super();
	}

	public TemplateFileOpenException(String message) {
		super(message);
	}
}
