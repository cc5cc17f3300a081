/*
 * Unchecked; since the reason travels as the message, the no-argument form gives no reason at all.
 */
package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a range can't be sorted; the message names why (e.g. NO_LIST, INVALID_MERGED_CELL).
 */
public class NonSortableException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NonSortableException() {
		super();
	}

	public NonSortableException(String message) {
		super(message);
	}
}
