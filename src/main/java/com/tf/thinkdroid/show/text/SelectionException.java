/*
 * Unchecked exception that carries a message and a cause.
 */
package com.tf.thinkdroid.show.text;

/**
 * Thrown by Selection when it is given a range it cannot hold (null).
 */
public class SelectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SelectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
