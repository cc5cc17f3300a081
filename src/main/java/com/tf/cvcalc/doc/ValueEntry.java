/*
 * Pairs a double with a TypedIndex format. clone duplicates the format through its copy method and
 * copies the value directly.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.util.TypedIndex;

public final class ValueEntry implements Cloneable {

	/**
	 * Value
	 */
	public double value;

    /**
     * Formatting
     */
    public TypedIndex format;
    
    /**
     * Constructor
     */
    public ValueEntry(TypedIndex format) {
        // value keeps its default of 0.0.
        this.format = format;
    }

	/**
	 * Constructor
	 */
	public ValueEntry(double value, TypedIndex format) {
        this.value = value;
        this.format = format;
	}

    /**
	 * Return a copy of this object
	 */
	@Override
	public final Object clone() {
		return new ValueEntry(value, format.copy());
	}
}
