package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CellEntries;
import com.tf.cvcalc.doc.CVSheet;

/**
 * Computes where one printed page ends, starting from the row and column set through setStartIndex
 * and setEndIndex. Rows are measured against the page height and columns against the page width.
 */
public final class PageBreakCalculator {
	final SheetExportTask owner;

	public PageBreakCalculator(SheetExportTask owner, int scaleIndex) {
		this.owner = owner;
		this.scaleIndex = scaleIndex;
	}

	/**
	 * row index the page starts from
	 */
	int startIndex;
	/**
	 * column index the page starts from
	 */
	int endIndex;
	/**
	 * row index where page is broken
	 */
	int breakIndex;

	public final void setStartIndex(int startIndex, CVSheet sheet) {
		this.startIndex = startIndex;
		sheet.printHelper.startRow = startIndex;
	}

	public final void setEndIndex(int endIndex, CVSheet sheet) {
		this.endIndex = endIndex;
		sheet.printHelper.startCol = endIndex;
	}

	/**
	 * column index where page is broken
	 */
	int pageIndex;

	/**
	 * offset of the last row that fits on the page
	 */
	private float lastOffset;
	/**
	 * offset of the last column that fits on the page
	 */
	private float pageOffset;
	private int scaleIndex;

	/**
	 * finds the row and the column where this page is broken
	 */
	public final void computePageBreaks(CVSheet sheet) {
		// check horizontal
		horizontal: {
			// Rows are accumulated until the page height is exceeded or the row past the data
			// range's last row is reached.
			breakIndex = startIndex;
			lastOffset = 0;
			float width = 0;
			float maxWidth = sheet.layoutInfo.getPageHeight();
			int lastRow = sheet.getLastRowIndex();

			while (width <= maxWidth && breakIndex <= lastRow + 1) {
				// Holds the height before the current row is added, so after the loop it is the
				// offset of the last row that fit.
				lastOffset = width;

				int v = sheet.ensureRow(breakIndex);
				breakIndex++;

				// breakIndex is already incremented here, so the entry test looks at the row after
				// the one whose height is being added.
				if (!CellEntries.containsEntry(sheet, breakIndex, true)) {
					width += v * ((float) owner.sheetScales[scaleIndex] * sheet.layoutInfo.scaleFactors[1]);
				} else {
					int h1 = (int) (width + (float) (v * (owner.sheetScales[scaleIndex]
							* sheet.layoutInfo.scaleFactors[1]) + 0.5));
					// Both sides are rounded to whole units before comparing, so a fractional
					// overflow under half a unit still counts as fitting.
					int h2 = (int) (maxWidth + 0.5);
					if (h1 > h2) {
						breakIndex--;
					}
					break horizontal;
				}
			}
			// The loop leaves breakIndex one past the last row that fit. The increment back keeps
			// at least one row per page when a single row is taller than the page.
			breakIndex--;
			if (startIndex == breakIndex) {
				breakIndex++;
			}
		}

		// check vertical
		{
			pageIndex = endIndex;
			pageOffset = 0;
			float height = 0;
			float maxHeight = sheet.layoutInfo.getPageWidth();
			short lastCol = (short) sheet.getLastColumnIndex();

			// Same measuring as for rows, using scale[0] and the column widths from the format
			// set.
			while (height <= maxHeight && pageIndex <= lastCol + 1) {
				pageOffset = height;

				short v = sheet.getFormatSet().getColumnWidth(pageIndex++);

				boolean contains = CellEntries.containsEntry(sheet, pageIndex, false);
				if (!contains) {
					height += (v * (owner.sheetScales[scaleIndex] * sheet.layoutInfo.scaleFactors[0]));
				} else {
					int h1 = (int) (height + (float) (v * (owner.sheetScales[scaleIndex]
							* sheet.layoutInfo.scaleFactors[0])) + 0.5);
					int h2 = (int) (maxHeight + 0.5);
					if (h1 > h2) {
						pageIndex--;
					}
					// Returns directly, so the adjustment below applies only when the loop ran out
					// normally.
					return;
				}
			}
			// If the very first column already overflowed, pageIndex stays one past endIndex, so
			// the page still holds one column.
			if (pageIndex != endIndex + 1) {
				pageIndex--;
			}
		}
	}
}
