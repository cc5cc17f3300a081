package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Bool extends BinaryField<Boolean> {
	private BinaryField$Bool(Boolean value) {
		super(value);
	}

	public static BinaryField$Bool of(Boolean value) {
		return new BinaryField$Bool(value);
	}
}
