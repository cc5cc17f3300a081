package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Float extends BinaryField<java.lang.Float> {
	private BinaryField$Float(java.lang.Float value) {
		super(value);
	}

	public static BinaryField$Float of(java.lang.Float value) {
		return new BinaryField$Float(value);
	}
}
