package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$String extends BinaryField<java.lang.String> {
	private BinaryField$String(java.lang.String value) {
		super(value);
	}

	public static BinaryField$String of(java.lang.String value) {
		return new BinaryField$String(value);
	}
}
