/*
 * A mutable pair of index and offset, with public fields that a caller fills in and reads
 * directly.
 */
package com.tf.cvcalc.filter.util;

/**
 * A position along a sheet's columns or rows, as CVFilterUtility works it out from a pixel
 * coordinate: the column (or row) index and the offset into that column (or row).
 */
public final class CVCoordinate {
	public int index;
	public int offset;
}
