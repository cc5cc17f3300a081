package com.tf.show.filter.binary.importer;

import java.io.Serializable;

/** Data field of binary format utilized by the slide. */
public abstract class BinaryField<T> implements Serializable {
	private static final long serialVersionUID = 5753512357648759398L;

	/**
	 * Set once at construction; for array types the array itself is shared, so changing its
	 * elements changes the field.
	 */
	protected final T value;

	protected BinaryField(T value) {
		this.value = value;
	}

	public final T getValue() {
		return value;
	}
}
