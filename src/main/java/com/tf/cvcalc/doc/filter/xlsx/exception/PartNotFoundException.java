/*
 * Checked, unlike the other exceptions here, so callers of an importer must catch or declare it.
 */
package com.tf.cvcalc.doc.filter.xlsx.exception;

/**
 * Thrown when a part that an xlsx importer needs is not in the package.
 */
public class PartNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public PartNotFoundException() {
		super();
	}

	public PartNotFoundException(String message) {
		super(message);
	}
}
