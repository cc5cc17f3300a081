/*
 * Immutable; no range check is made on column, so a negative index is kept as given.
 */
package com.tf.cvcalc.doc.util;

/**
 * One key of a sort: the column (or row) sorted by and the direction.
 */
public final class SortLevel {
	public final int column;
	public final boolean ascending;

	public SortLevel(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}
}
