/*
 * An immutable value that gives a shape's two corners as a cell plus an offset into it. equals and
 * hashCode cover all eight fields, so two anchors are equal only when every cell and offset
 * matches, and anchors can serve as hash keys.
 */
package com.tf.cvcalc.doc;

/**
 * Where a shape sits on a sheet: the cell of its top-left corner and the cell of its bottom-right
 * corner, each with an offset into that cell. Column offsets are in 1/1024 of the cell's width,
 * row offsets in 1/256 of the cell's height.
 */
public final class CellAnchor {
	public final int firstRow;
	public final int firstRowOffset;
	public final int firstCol;
	public final int firstColOffset;
	public final int lastRow;
	public final int lastRowOffset;
	public final int lastCol;
	public final int lastColOffset;

	public CellAnchor(int firstRow, int firstRowOffset, int firstCol, int firstColOffset,
			int lastRow, int lastRowOffset, int lastCol, int lastColOffset) {
		this.firstRow = firstRow;
		this.firstRowOffset = firstRowOffset;
		this.firstCol = firstCol;
		this.firstColOffset = firstColOffset;
		this.lastRow = lastRow;
		this.lastRowOffset = lastRowOffset;
		this.lastCol = lastCol;
		this.lastColOffset = lastColOffset;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CellAnchor)) {
			return false;
		}
		CellAnchor a = (CellAnchor) obj;
		return firstRow == a.firstRow && firstRowOffset == a.firstRowOffset
				&& firstCol == a.firstCol && firstColOffset == a.firstColOffset
				&& lastRow == a.lastRow && lastRowOffset == a.lastRowOffset
				&& lastCol == a.lastCol && lastColOffset == a.lastColOffset;
	}

	@Override
	public int hashCode() {
		// Polynomial hash over the eight fields in declaration order; int overflow just wraps.
		// E.g. with every field 0 except lastColOffset 5, the hash is 5.
		int h = firstRow;
		h = h * 31 + firstRowOffset;
		h = h * 31 + firstCol;
		h = h * 31 + firstColOffset;
		h = h * 31 + lastRow;
		h = h * 31 + lastRowOffset;
		h = h * 31 + lastCol;
		h = h * 31 + lastColOffset;
		return h;
	}

	@Override
	public String toString() {
		// Prints each corner as row(offset),col(offset), e.g. CellAnchor[1(0),2(512) -
		// 3(128),4(0)].
		return "CellAnchor[" + firstRow + "(" + firstRowOffset + ")," + firstCol + "(" + firstColOffset + ") - "
				+ lastRow + "(" + lastRowOffset + ")," + lastCol + "(" + lastColOffset + ")]";
	}
}
