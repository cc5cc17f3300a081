/*
 * Computes where a sheet's page content falls on the paper, in pixels, from the owner's
 * PageSetup2. refresh turns paper size and margins into pixel sizes and offsets; layout then fits
 * rows and columns from the start indexes into the printable area, adds any repeated title rows or
 * columns, and centers the result when the setup asks. refresh must run before layout, because
 * layout reads the sizes and offsets it sets.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.util.UnitConverter;

public final class PageLayout {
	private CVSheet owner = null;
	private PageSetup2 pageSetup = null;
	private int paperWidth = 0;
	private int paperHeight = 0;
	public int widthPx = 0;
	public int heightPx = 0;
	int offsetX = 0;
	int offsetY = 0;
	public int marginLeftPx = 0;
	public int marginRightPx = 0;
	public int innerWidth = 0;
	public int innerHeight = 0;
	public int left = 0;
	public int top = 0;
	private int shiftX = 0;
	private int shiftY = 0;
	private double cellWidth = 0;
	private double cellHeight = 0;
	double extraWidth = 0;
	double extraHeight = 0;
	private float remainderX = 0;
	private float remainderY = 0;
	public int startCol = 0;
	private int colSpan = 0;
	public int startRow = 0;
	private int rowSpan = 0;
	private int colPixels = 0;
	private int rowPixels = 0;
	private float zoomX;
	private float zoomY;
	private int maxCol;
	private int maxRow;

	public PageLayout(CVSheet owner) {
		this.owner = owner;
		this.pageSetup = owner.layoutInfo;
		// maxCol receives the row limit and maxRow the column limit; computeSpan uses maxCol to
		// bound the vertical walk and maxRow the horizontal one.
		this.maxCol = owner.getMaxRow();
		this.maxRow = owner.getMaxColumn();
	}

	public final void setMaxBounds(int maxCol, int maxRow) {
		this.maxCol = maxCol;
		this.maxRow = maxRow;
	}

	public final void layout() {
		// A zoom set by setZoom is kept; the setup's scale factors are used only while either zoom
		// is still zero.
		if (zoomY == 0f || zoomX == 0f) {
			if (owner != null) {
				float[] scaleFactors = pageSetup.scaleFactors;
				zoomX = scaleFactors[0];
				zoomY = scaleFactors[1];
			}
		}

		CellRange headerRange = null;
		PageSetup2 pageSetup2 = pageSetup;
		if (pageSetup2.header != null) {
			Object value = pageSetup2.header.cachedValue;
			if (value instanceof CVRegion) {
				headerRange = ((CVRegion) value).getRange(0);
			}
		}
		// Title rows count only when the page's first row index, startCol, lies beyond their last
		// row, so the page that already shows them does not repeat them.
		boolean hasHeader = headerRange != null && startCol > headerRange.lastRow;
		CellRange footerRange = null;
		if (pageSetup2.footer != null) {
			Object value = pageSetup2.footer.cachedValue;
			if (value instanceof CVRegion) {
				footerRange = ((CVRegion) value).getRange(0);
			}
		}
		boolean hasFooter = footerRange != null && startRow > footerRange.lastCol;

		PageSetup2 pageSetup3 = pageSetup;
		boolean isCenteredH = (pageSetup3.flags & 0x0004) == 0x0004;
		boolean isCenteredV = (pageSetup3.flags & 0x0008) == 0x0008;

		if (!hasHeader) {
			rowPixels = 0;
		} else {
			int end = Math.min(owner.getMaxRow(), headerRange.lastRow + 1);
			rowPixels = owner.computeOffset(headerRange.firstRow, end, zoomY);
		}

		if (!hasFooter) {
			colPixels = 0;
		} else {
			int end = Math.min(owner.getMaxColumn(),footerRange.lastCol + 1);
			colPixels = owner.getColumnsWidthPixels(footerRange.firstCol, end, zoomX);
		}

		cellWidth = computeSpan(colPixels, false, true);
		cellHeight = computeSpan(rowPixels, true, true);
		// Centering splits the leftover space: innerWidth 600, cellWidth 500 and offsetX 72 give a
		// shift of 50 + 72 = 122.
		shiftX = !isCenteredH ? offsetX
				: ((innerWidth - (int) cellWidth) >> 1) + offsetX;
		shiftY = !isCenteredV ? offsetY
				: ((innerHeight - (int) cellHeight) >> 1) + offsetY;
		int integerX = shiftX + colPixels;
		left = integerX;
		int integerY = shiftY + rowPixels;
		top = integerY;
		// Since integerX is shiftX + colPixels, extraWidth works out to cellWidth - colPixels, the
		// width of the body cells without titles.
		extraWidth = shiftX + cellWidth - integerX;
		extraHeight = shiftY + cellHeight - integerY;

		// This second pass is bounded by the owner's own limits instead of those from
		// setMaxBounds. It also overwrites colSpan and rowSpan, and its shifts are local, so left
		// and top keep the first pass's values.
		float spanWidth = (float) computeSpan(colPixels, false, false);
		float spanHeight = (float) computeSpan(rowPixels, true, false);
		int shiftX = !isCenteredH ? offsetX : ((innerWidth - (int) spanWidth) >> 1) + offsetX;
		int shiftY = !isCenteredV ? offsetY : ((innerHeight - (int) spanHeight) >> 1) + offsetY;
		int floorX = colPixels + shiftX;
		int floorY = rowPixels + shiftY;
		remainderX = shiftX + spanWidth - floorX;
		remainderY = shiftY + spanHeight - floorY;
	}

	public final PageLayout refresh() {
		pageSetup = owner.layoutInfo;
		if (pageSetup != null) {
			int paperCode = pageSetup.paperCode;
			// paperCode indexes PAPER_SIZES directly, so it must lie in 0..6.
			PaperSize paper = com.tf.cvcalc.doc.PageSetup2.PAPER_SIZES[paperCode];
			// Landscape swaps the paper's width and height.
			paperWidth = (int) (pageSetup.isLandscape() ? paper.height : paper.width);
			paperHeight = (int) (pageSetup.isLandscape() ? paper.width : paper.height);
			widthPx = UnitConverter.pointsToPixels(paperWidth, false);
			heightPx = UnitConverter.pointsToPixels(paperHeight, true);
			innerWidth = UnitConverter.pointsToPixels(paperWidth - pageSetup.leftMargin - pageSetup.rightMargin, false);
			offsetX = UnitConverter.pointsToPixels(pageSetup.leftMargin, false);
			marginLeftPx = UnitConverter.pointsToPixels(pageSetup.rightMargin, false);
			marginRightPx = UnitConverter.pointsToPixels(pageSetup.bottomMargin, true);
			innerHeight = UnitConverter.pointsToPixels(paperHeight - pageSetup.topMargin - pageSetup.bottomMargin, true);
			offsetY = UnitConverter.pointsToPixels(pageSetup.topMargin, true);
		}
		return this;
	}

	// Adds up row heights or column widths from the start index until the
	// available space is used; returns the filled extent plus the given size.
	private double computeSpan(int size, boolean vertical, boolean limit) {
		int available = (vertical ? innerHeight : innerWidth) - size;
		double span = 0;
		float total = 0f;
		int startIndex = vertical ? startCol : startRow;
		int max = vertical ? (limit ? maxCol : owner.getMaxRow()) : (limit ? maxRow : (int) owner.getMaxColumn());
		int endIndex = startIndex;
		// The walk stops once the floored total exceeds available or the index passes max + 1.
		// span is the total before the last unit, or available when that unit overflows: with
		// available 100 and heights 40, 40, 40, span goes 0, 40, then 100.
		while (Math.floor(total) <= available && endIndex <= max + 1) {
			double previous = total;
			double unit = vertical ? owner.computeRowHeight(endIndex, zoomY, false) : owner.getDefaultFormatHolder().getColumnWidthExact(endIndex, zoomX);
			total = (float) (previous + unit);
			span = total > available ? available : previous;
			endIndex++;
		}

		if (vertical) {
			colSpan = endIndex - startCol;
		} else {
			rowSpan = endIndex - startRow;
		}

		return span + size;
	}

	public final void setZoom(float zoom) {
        float[] scaleFactors = pageSetup.scaleFactors;
		zoomX = scaleFactors[0] * zoom;
		zoomY = scaleFactors[1] * zoom;
	}
}
