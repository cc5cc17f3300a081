/*
 * Holds compile-time switches; the private constructor prevents instances.
 */
package com.lordedor.office;

/**
 * Build switches of the HWP viewer.
 */
final class Constants {
	/** Debug logging. */
	static final boolean DEBUG = false;

	private Constants() {
	}
}
