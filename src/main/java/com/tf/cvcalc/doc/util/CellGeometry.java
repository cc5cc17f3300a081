/*
 * Converts a shape's cell anchor into a pixel rectangle by summing column widths and row heights
 * up to the anchor's first and last cells, then adding the fractional offsets inside those cells.
 * Column offsets walk the sheet's format set range by range and fill the gaps with the default
 * width. Row offsets add each row's height in turn, or beyond row 1000 measure only the rows a
 * span reference yields and fill the gaps with the default height. Hidden rows count as zero
 * height, while hidden columns keep their width because every width lookup here passes forPrinting
 * as true.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CellAnchor;
import com.tf.cvcalc.doc.CVColumnSizes;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.ReferenceSpan;
import com.tf.spreadsheet.doc.util.UnitConverter;

import com.tf.awt.Rectangle;

/**
 * A tool for computing the geometic dimensions of the cells within a spreadsheet
 */
public final class CellGeometry {
	/**
	 * Return the bounding box on screen for an area of the spreadsheet.
	 *
	 * @param sheet the sheet containing the shape
	 * @param sb the shape
	 *
	 * @return the area of the spreadsheet on screen
	 * @see com.tf.cvcalc.doc.ShapeBounds
	 * @see com.tf.cvcalc.doc.CVSheet
	 */
	public static Rectangle getCellBounds(CVSheet sheet, ShapeBounds sb) {
		CellAnchor anchor = sb.anchor;
		int top = anchor.firstRow;
		int left = anchor.firstCol;
		int bottom = anchor.lastRow;
		int right = anchor.lastCol;
	
		int sx = columnOffset(sheet, left);
		int sy = rowOffset(sheet, top);
		// Column offsets are in 1/1024ths of the cell width and row offsets in 1/256ths: a
		// 64-pixel column with firstColOffset 512 adds 32, and a 20-pixel row with firstRowOffset
		// 128 adds 10.
		int vx = columnWidth(sheet, left, true) * anchor.firstColOffset >> 10;
		int vy = rowHeight(sheet, top) * anchor.firstRowOffset >> 8;
	
		int ex = columnOffset(sheet, right) + (columnWidth(sheet, right, true) * anchor.lastColOffset >> 10);
		int ey = rowOffset(sheet, bottom) + (rowHeight(sheet, bottom) * anchor.lastRowOffset >> 8);
	
		// Width and height are the end point minus the start point, and both points include their
		// in-cell offsets.
		return new Rectangle(sx + vx, sy + vy, ex - (sx + vx), ey - (sy + vy));
	}
	
	private static int columnOffset(CVSheet sheet, int col) {
		// Column 0 gives 0; a negative column gives a negative multiple of the default width.
		if (col <= 0) {
			return sheet.getFormatSet().defaultWidth * col;
		}
		// From here col is the last column to the left of the requested one, so the result is the
		// requested column's left edge.
		col -= 1;
		if (col < 0) {
			return 0;
		} else if (col == 0) {
			return columnWidth(sheet, 0, true);
		}
		
		int defaultColWidth = sheet.getFormatSet().defaultWidth;
		CVColumnSizes columns = sheet.getFormatSet();
		int ranges = columns.getRangeCount();
		if (col <= 0 || ranges == 0) {
			return defaultColWidth * (col - 0 + 1);
		}

		//skip first ranges without logically end
		int i = 0;
		// Ranges whose last column is negative are passed over before summing.
		for (; i < ranges; i++) {
			if (columns.getRange(i).getLast() >= 0) {
	        	break;
	        }
		}
		
		int scanColumn = 0;
		int ret = 0;
		// Example: default width 64, one range over columns 2 to 4 of width 100, and col 4 after
		// the decrement gives 2*64 for the gap plus 3*100, so 428.
		for (; i < ranges && scanColumn <= col; i++) {
			OutlineRange or = columns.getRange(i);
			int firstOryColumn = or.getFirst();
			
			if(col < firstOryColumn)
				break;

			// Columns between the scan position and the next range take the default width.
			if (firstOryColumn > scanColumn) {
				ret += (firstOryColumn - scanColumn) * defaultColWidth;
				scanColumn = firstOryColumn;
			}
	        
	        int lastOryColumn = or.getLast();
	        if (col < lastOryColumn) {
	            lastOryColumn = col;
	        }
	        ret += ((lastOryColumn - scanColumn) + 1) * widthOfColumn(sheet, or, true);
	        scanColumn = (lastOryColumn) + 1;
		}

		// Columns after the last range, up to col, take the default width.
		if (scanColumn <= col) {
			ret += ((col - scanColumn) + 1) * defaultColWidth;
		}
		return ret;
	}
	
	private static int rowOffset(CVSheet sheet, int row) {
		if (row <= 0) {
			return UnitConverter.twipsToPixels(sheet.getDefaultRowHeight()) * row;
		}
		row -= 1;
		if (row < 0) {
			return 0;
		} else if (row == 0) {
			return rowHeight(sheet, 0);
		}
		int defaultRowHeight = UnitConverter.twipsToPixels(sheet.getDefaultRowHeight());
		int prev = 0;
		if ( row <= 0 ) {
			return defaultRowHeight * (row - 0 + 1);
		} else if ( row > 1000 ) {
			ReferenceSpan rs = sheet.createSpanReference(0, 0, row, sheet.getMaxColumn());
			int lastMentionedRow = -1;
			int result = 0;

			while (rs.hasNext()) {
				int rn = rs.nextRow();
				if (rn > row) {
					break;
				}

				int gap = rn - lastMentionedRow - 1;
				if (gap > 0) {
					result += gap * defaultRowHeight;
				}
				result += rowHeight(sheet, rn);
				// Stops lastMentionedRow from moving backwards if the span yields a lower row.
				if (rn > lastMentionedRow) {
					lastMentionedRow = rn;
				}
			}

			if (lastMentionedRow < row) {
				result += (row - lastMentionedRow) * defaultRowHeight;
			}
			return result;
		} else {
			int result = 0;
			// Up to row 1000, every row from 0 through row is looked up and added.
			for ( ; prev <= row; ++prev) {
				result += rowHeightOf(sheet.findRow(prev), defaultRowHeight);
			}
			return result;
		}
	}

	private static int columnWidth(CVSheet sheet, int col, boolean forPrinting) {
		OutlineRange or = sheet.getFormatSet().findRange(col);
		return widthOfColumn(sheet, or, forPrinting);
	}
	
	/**
	 * @return the column's width; zero for a hidden column unless forPrinting is set,
	 *         doubled when the sheet uses doubled units.
	 */
	private static int widthOfColumn(CVSheet sheet, OutlineRange column, boolean forPrinting) {
		int w = 0;
		// A column with no range record takes the default width, which is still doubled below when
		// formulas are shown.
		if (column == null) {
			w = sheet.getFormatSet().defaultWidth;
		} else if (column.isHidden() && (!forPrinting)) {
			w = 0;
		} else {
			w = column.getRawValue();
		}

		// double column width if corresponding property is true
		if( sheet.isShowFormulas() ) {
			return w<<1;
		}
		return w;
	}

	private static int rowHeight(CVSheet sheet, int row) {
		int defaultRowHeight = UnitConverter.twipsToPixels(sheet.getDefaultRowHeight());
		return rowHeightOf(sheet.findRow(row), defaultRowHeight);
	}
	
	/**
	 * A missing row record gives the default height and a hidden row gives 0; otherwise the
	 * record's getType value is converted from twips to pixels.
	 */
	private static int rowHeightOf(RowInfo info, int defaultRowHeight) {
		if (info != null) {
			if (!(info.isHidden())) {
				return UnitConverter.twipsToPixels(info.getType());
			}
		} else {
			return defaultRowHeight;
		}
		return 0;
	}
}
