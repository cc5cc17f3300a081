package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Long extends BinaryField<java.lang.Long> {
	private BinaryField$Long(java.lang.Long value) {
		super(value);
	}

	public static BinaryField$Long of(java.lang.Long value) {
		return new BinaryField$Long(value);
	}
}
