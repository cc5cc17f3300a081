/*
 * Holds four mutable border widths, compared field by field and hashed by nesting a pairing
 * formula.
 */
package com.tf.awt;

import java.io.Serializable;

/**
 * The borders of a container: top, left, bottom, right.
 */
public class Insets implements Cloneable, Serializable {
	private static final long serialVersionUID = -2272572637695466749L;

	public int top;
	public int left;
	public int bottom;
	public int right;

	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public int hashCode() {
		int hash1 = left + bottom;
		int hash2 = right + top;
		int val1 = hash1 * (hash1 + 1) / 2 + left;
		int val2 = hash2 * (hash2 + 1) / 2 + top;
		int val3 = val1 + val2;
		// Pairs (left, bottom) and (right, top), then pairs those results. Example: top 1, left 2,
		// bottom 3, right 4 give val1 17, val2 16, val3 33 and 561 + 16 = 577.
		return val3 * (val3 + 1) / 2 + val2;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof Insets) {
			Insets i = (Insets)o;
			return top == i.top && left == i.left && bottom == i.bottom && right == i.right;
		}
		return false;
	}

	@Override
	public Object clone() {
		// Builds a new Insets from the four fields instead of calling super.clone.
		return new Insets(top, left, bottom, right);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
	}
}
