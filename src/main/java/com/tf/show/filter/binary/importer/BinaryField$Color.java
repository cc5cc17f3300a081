package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Color extends BinaryField<Integer[]> {
	private BinaryField$Color(Integer[] value) {
		super(value);
	}

	public static BinaryField$Color of(Integer[] value) {
		return new BinaryField$Color(value);
	}
}
