/*
 * Base for the extra data of conditional formats. Subclasses supply create for a blank record of
 * their kind and clone for a full copy, which copy returns after a cast.
 */
package com.tf.cvcalc.doc;

/**
 * The extra data of a conditional format item (e.g. the options of a top/bottom or an
 * above/below-average rule).
 */
public abstract class FormatRecord implements Cloneable {
	/**
	 * Creates an empty record of the same kind.
	 */
	public abstract FormatRecord create();

	@Override
	public abstract Object clone();

	/**
	 * @return a copy of this record
	 */
	public FormatRecord copy() {
		return (FormatRecord) clone();
	}
}
