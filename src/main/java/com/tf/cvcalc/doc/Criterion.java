/*
 * An immutable pair of the value to compare with, of any type, and a byte operator code.
 */
package com.tf.cvcalc.doc;

/**
 * A criterion of an auto filter column: the value compared with and the comparison operator.
 */
public final class Criterion {
	public final Object value;
	public final byte operator;

	public Criterion(Object value, byte operator) {
		this.value = value;
		this.operator = operator;
	}
}
