package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Time extends BinaryField<java.lang.Long> {
	private BinaryField$Time(java.lang.Long value) {
		super(value);
	}

	public static BinaryField$Time of(java.lang.Long value) {
		return new BinaryField$Time(value);
	}
}
