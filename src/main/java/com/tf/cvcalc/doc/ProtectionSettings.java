/*
 * A read-only view of a sheet's protection: the protected flag, plus a test for option bits.
 */
package com.tf.cvcalc.doc;

/**
 * The protection of a sheet: whether it is protected and what a user may still do on it.
 */
public interface ProtectionSettings {
	boolean isProtected();

	/**
	 * @return true when the option bit is set (0x0400 select locked cells, 0x4000 select
	 * unlocked cells, ...)
	 */
	boolean hasOption(int option);
}
