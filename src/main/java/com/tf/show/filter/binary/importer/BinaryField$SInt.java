package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$SInt extends BinaryField<Integer> {
	private BinaryField$SInt(Integer value) {
		super(value);
	}

	public static BinaryField$SInt of(Integer value) {
		return new BinaryField$SInt(value);
	}
}
