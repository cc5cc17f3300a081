package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$UInt extends BinaryField<java.lang.Long> {
	private BinaryField$UInt(java.lang.Long value) {
		super(value);
	}

	public static BinaryField$UInt of(java.lang.Long value) {
		return new BinaryField$UInt(value);
	}
}
