/*
 * A mutable break record. clone builds a new PageBreak from the three ints instead of using
 * Object.clone, so a break (10, 0, 255) copies as (10, 0, 255).
 */
package com.tf.cvcalc.doc;

/**
 * A manual page break: the row (or column) it comes before and the columns (or rows) it spans.
 */
public final class PageBreak implements Cloneable {
	/** the row (column) the break comes before */
	public int index;
	/** the first column (row) the break spans */
	public int start;
	/** the last column (row) the break spans */
	public int end;

	public PageBreak(int index, int start, int end) {
		this.index = index;
		this.start = start;
		this.end = end;
	}

	@Override
	public Object clone() {
		return new PageBreak(index, start, end);
	}
}
