package com.tf.show.filter.binary.importer;

/**
 * Instances are built only through of(), since the constructor is private.
 */
public class BinaryField$ByteArray extends BinaryField<byte[]> {
	private BinaryField$ByteArray(byte[] value) {
		super(value);
	}

	public static BinaryField$ByteArray of(byte[] value) {
		return new BinaryField$ByteArray(value);
	}
}
