/*
 * Keeps per-column widths as a sorted list of non-overlapping spans, found by binary search; every
 * column outside a span takes the default width. Widths are stored in pixels at zoom 1 and scaled
 * on demand, and a hidden span reports width 0 whatever its stored value. Spans must be inserted
 * through addRange to keep the order that findRange relies on.
 */
package com.tf.spreadsheet.doc;

import java.util.ArrayList;

import com.tf.spreadsheet.doc.format.FontDescriptor;

/**
 * The column widths and column formats of a sheet: spans of columns (OutlineRange, value = width in
 * pixels at zoom 1, sorted by first column, not overlapping) and the default width of the others.
 * unit is the width in pixels of one character of the sheet's default font.
 */
public class ColumnSizes implements Cloneable {

	protected final Workbook workbook;
	protected final SpreadsheetSheet sheet;
	public short unit;
	public short defaultWidth;
	protected ArrayList<OutlineRange> ranges = new ArrayList<OutlineRange>();

	public ColumnSizes(Workbook workbook, SpreadsheetSheet sheet, FontDescriptor font) {
		this.workbook = workbook;
		this.sheet = sheet;
		// Half the font's pixel size at zoom 1, rounded and at least 1; a null font counts as 11
		// points. With a unit of 7, the default width below is 8.43 * 7 + 5 = 64.01, cast to 64.
		this.unit = (short) Math.max(1, Math.round(FontDescriptor.toPixels(font == null ? 11f : font.size, 1f) / 2f));
		// 8.43 characters plus the cell padding, as a new sheet's columns are.
		this.defaultWidth = (short) (8.43 * unit + 5);
	}

	protected ColumnSizes(ColumnSizes source) {
		this.workbook = source.workbook;
		this.sheet = source.sheet;
		this.unit = source.unit;
		this.defaultWidth = source.defaultWidth;
		// Each span is cloned so that edits on the copy never reach the source's spans.
		for (OutlineRange r : source.ranges) {
			this.ranges.add((OutlineRange) r.clone());
		}
	}

	@Override
	public Object clone() {
		return new ColumnSizes(this);
	}

	public Workbook getWorkbook() {
		return workbook;
	}

	public SpreadsheetSheet getSheet() {
		return sheet;
	}

	public short getDefaultWidth() {
		return defaultWidth;
	}

	public void setDefaultWidth(short width) {
		this.defaultWidth = width;
	}

	/** The default column width in pixels at the zoom. */
	public short getPixelWidth(float zoom) {
		// Adds 0.5 before the cast so the result rounds: a width of 64 at zoom 1.3 gives 83.2,
		// plus 0.5, cast to 83.
		return (short) (defaultWidth * zoom + 0.5);
	}

	/** The index of the first range, -1 when there is none. */
	public int getLookupIndex() {
		return ranges.isEmpty() ? -1 : 0;
	}

	/** The first column of the first range. */
	public int getBaseIndex() {
		// Unlike getFirstColumn, gives 0 rather than -1 when there are no spans.
		return ranges.isEmpty() ? 0 : ranges.get(0).getFirst();
	}

	public int getFirstColumn() {
		return ranges.isEmpty() ? -1 : ranges.get(0).getFirst();
	}

	public int getLastColumn() {
		return ranges.isEmpty() ? -1 : ranges.get(ranges.size() - 1).getLast();
	}

	public int getRangeCount() {
		return ranges.size();
	}

	/** The range holding the column, null when the column has the default width and format. */
	public OutlineRange findRange(int col) {
		int low = 0, high = ranges.size() - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			OutlineRange r = ranges.get(mid);
			// The spans are sorted and disjoint, so a span ending before the column means the
			// answer lies to the right, and one starting after it means the answer lies to the
			// left.
			if (r.getLast() < col) {
				low = mid + 1;
			} else if (r.getFirst() > col) {
				high = mid - 1;
			} else {
				return r;
			}
		}
		return null;
	}

	public OutlineRange getColumn(int col) {
		return findRange(col);
	}

	/** Inserts the range in column order. */
	public void addRange(OutlineRange r) {
		int i = 0;
		// Stops at the first span starting at or after the new one, so a span with an equal first
		// column goes before it; overlap is not checked.
		while (i < ranges.size() && ranges.get(i).getFirst() < r.getFirst()) {
			i++;
		}
		ranges.add(i, r);
	}

	protected short getRangeWidth(OutlineRange r) {
		return r.getValue();
	}

	/** The width of the column at zoom 1 (0 when hidden). */
	public short getSizeAt(int col) {
		OutlineRange r = findRange(col);
		return r == null ? defaultWidth : (r.isHidden() ? 0 : getRangeWidth(r));
	}

	public short getColumnPixelWidth(int col, float scale) {
		OutlineRange r = findRange(col);
		if (r == null) {
			return getPixelWidth(scale);
		}
		return r.isHidden() ? 0 : (short) (getRangeWidth(r) * scale + 0.5);
	}

	public double getColumnWidthExact(int col, float scale) {
		OutlineRange r = findRange(col);
		if (r == null) {
			return defaultWidth * scale;
		}
		// No rounding here, so summing these values over many columns can differ from summing
		// getColumnPixelWidth.
		return r.isHidden() ? 0 : getRangeWidth(r) * scale;
	}

	/** The pixel width of the columns first..last at zoom 1. */
	public int getSpanWidth(int first, int last) {
		int width = 0;
		// Rounds each column separately; a first column greater than the last gives 0.
		for (int col = first; col <= last; col++) {
			width += getColumnPixelWidth(col, 1f);
		}
		return width;
	}
}
