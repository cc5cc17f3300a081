/*
 * A checked exception that carries the formula error value, and uses its text as the message.
 */
package com.tf.cvchart.doc.exception;

import com.tf.spreadsheet.doc.formula.ErrorValue;

/**
 * Thrown when a chart's reference formula evaluates to an error value; err holds that value.
 */
public class ReferenceFunctionException extends Exception {
	private static final long serialVersionUID = 1L;

	public final ErrorValue err;

	public ReferenceFunctionException(ErrorValue err) {
		// String.valueOf makes the message "null" when err is null, and the exception is still
		// thrown.
		super(String.valueOf(err));
		this.err = err;
	}
}
