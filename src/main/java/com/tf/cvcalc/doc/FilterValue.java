/*
 * An immutable pairing of a display string with the cell value it represents, both kept as given.
 */
package com.tf.cvcalc.doc;

/**
 * A value of an auto filter list: the text shown and the cell value it stands for (a Number, a
 * Boolean, an error value or the text).
 */
public final class FilterValue {
	public final String text;
	public final Object value;

	public FilterValue(String text, Object value) {
		this.text = text;
		this.value = value;
	}
}
