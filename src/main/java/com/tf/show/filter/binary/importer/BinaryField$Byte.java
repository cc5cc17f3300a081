package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$Byte extends BinaryField<java.lang.Byte> {
	private BinaryField$Byte(java.lang.Byte value) {
		super(value);
	}

	public static BinaryField$Byte of(java.lang.Byte value) {
		return new BinaryField$Byte(value);
	}
}
