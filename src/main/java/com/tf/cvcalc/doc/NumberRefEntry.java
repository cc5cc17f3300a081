package com.tf.cvcalc.doc;

/**
 * A cached value with its reference
 */
public final class NumberRefEntry implements Cloneable{

	/**
	 * Value ref
	 */
	public ValueSnapshot ref;
    
	/**
	 * Value
	 */
	public double value;
	
	/**
	 * Constructor
	 */
	public NumberRefEntry(ValueSnapshot ref, double value) {
		// The reference is stored as given; clone copies it instead.
		this.ref = ref;
        this.value = value;
	}

    /**
	 * Return a copy of this object
	 */
	@Override
	public final Object clone() {
		// Throws if ref is null.
		return new NumberRefEntry(ref.copy(), value);
	}
}
