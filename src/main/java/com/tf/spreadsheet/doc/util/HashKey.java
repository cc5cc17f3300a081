/*
 * Wraps one int as a map key; hashCode and equals both use only value.
 */
package com.tf.spreadsheet.doc.util;

/**
 * A map key made of one int (e.g. the hash of a cell position).
 */
public final class HashKey {

	/**
	 * Value is mutable: changing it while the key sits in a hash map leaves the key stranded under
	 * its old hash.
	 */
	public int value;

	public HashKey(int value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof HashKey && ((HashKey) other).value == value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
