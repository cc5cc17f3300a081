package com.tf.cvcalc.doc;

/**
 * Value cache
 */
public final class ValueItem implements Cloneable {

	/**
	 * Value ref
	 */
	public ValueSnapshot ref;
    
	/**
	 * Hidden flag
	 */
	public boolean hidden;

	/**
	 * Constructor
	 */
	public ValueItem(ValueSnapshot index, boolean flag) {
        ref = index;
        hidden = flag;
	}

    /**
	 * Return a copy of this object
	 */
	@Override
	public final Object clone() {
		return new ValueItem(ref.copy(), hidden);
	}
}
