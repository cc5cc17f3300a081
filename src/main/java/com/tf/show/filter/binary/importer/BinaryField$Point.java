package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Point extends BinaryField<Float[]> {
	private BinaryField$Point(Float[] value) {
		super(value);
	}

	public static BinaryField$Point of(Float[] value) {
		return new BinaryField$Point(value);
	}
}
