/*
 * Wraps a CellAnchor as shape bounds and converts between cell-relative positions and pixels.
 * columnsToPixels and rowsToPixels turn a cell index plus a fractional offset (1024ths of a
 * column, 256ths of a row) into a pixel distance from a start cell. locateRow and locateColumn do
 * the reverse by walking cells from a start index until the pixel offset is used up. getBounds
 * uses the forward converters from row and column 0, then UnitConverter, to give a shape on a
 * sheet a rectangle in twips; other shapes use their own coordinate space.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.UnitConverter;

import com.tf.awt.Rectangle;

public final class ShapeBounds implements com.tf.drawing.ShapeBounds, com.tf.drawing.GroupBounds
{
	private boolean dirty = false;

	public CellAnchor anchor;

	public ShapeBounds(CellAnchor anchor)
	{
		this.anchor = anchor;
	}

	@Override
	public final Object clone()
	{
		// The copy refers to the same anchor object, so changing its fields affects both.
		return new ShapeBounds(anchor);
	}

	/**
	 *  Converts the column offset from cell-based units to pixels
	 */

	public static int columnsToPixels(int start, int end, int off,
			com.tf.spreadsheet.doc.SpreadsheetSheet sheet, float zoom)
	{
		// The full columns between the two indices are measured in ascending order, and the result
		// is negated when start is after end.
		int width = sheet.getColumnsWidthPixels(Math.min(start, end), Math.max(start,
				end), zoom);

		if (start > end)
		{
			width *= -1;
		}

		// off is in 1024ths of the end column: 100 pixels of columns, a 64-pixel end column and
		// off 512 give 100 + 32 = 132.
		return (int) Math.round(width
				+ sheet.getDefaultFormatHolder().getColumnPixelWidth(end, zoom) * off
				/ 1024d);
	}

	/**
	 * Converts the row offset from cell-based units to pixels
	 */

	public static int rowsToPixels(int start, int end, int off,
			com.tf.spreadsheet.doc.SpreadsheetSheet sheet, float zoom)
	{
		int height = sheet.getRowsHeightPixels(Math.min(start, end), Math.max(start,
				end), zoom, true);

		if (start > end)
		{
			height *= -1;
		}

		// off is in 256ths of the end row: 60 pixels of rows, a 20-pixel end row and off 128 give
		// 60 + 10 = 70.
		return (int) Math.round(height
				+ sheet.getRowHeightPixels(end, zoom, true) * off / 256d);
	}

	/**
	 * Get the row from an offset
	 * @param offset The offset (in pixels)
	 * @param returns Receives the row and the offset within the row.
	 */

	public static final void locateRow(
			com.tf.spreadsheet.doc.SpreadsheetSheet sheet, float zoom, int from,
			int offset, int returns[])
	{
		// A negative offset walks upward, starting from the row above from.
		int row = offset >= 0 ? from : (from - 1);

		// Walking up from row 0 is impossible, so from is returned with a zero fraction.
		if (row < 0)
		{
			returns[0] = from;
			returns[1] = 0;

			return;
		}

		// Row heights here are measured at zoom 1, so offset is taken as unzoomed pixels.
		int pixels = sheet.getRowHeightPixels(row, 1f, true);
		int offset2 = Math.abs(offset);
		int preHeight = 0;

		// pixels is the total height covered so far; the loop moves on while the offset reaches or
		// passes the end of the current row.
		while (pixels <= offset2)
		{
			row = offset >= 0 ? (row + 1) : (row - 1);

			if (row < 0)
			{
				row = 0;

				break;
			}
			else if (row > sheet.getMaxRow())
			{
				row = sheet.getMaxRow();

				break;
			}

			com.tf.spreadsheet.doc.CellFormatRun  rowInfo = sheet.getCell(row);

			// When the offset falls exactly on a boundary and the next row is hidden, the walk
			// stops there instead of stepping over the hidden row.
			if (pixels == offset2 && rowInfo != null && rowInfo.isHidden())
			{
				preHeight = pixels;

				break;
			}
			else
			{
				preHeight = pixels;
				pixels += sheet.getRowHeightPixels(row, 1f, true);
			}
		}

		returns[0] = row;

		// rest is the distance into the final row; for an upward walk it is measured from that
		// row's top, using the total pixels covered.
		int rest = offset >= 0 ? (offset - preHeight) : (pixels + offset);

		double temp = sheet.getRowHeightPixels(row, 1f, true);

		// The distance is clamped to the row's height and scaled to 256ths with rounding: with
		// 20-pixel rows, from 2 and offset 30 give row 3 and 10 * 256 / 20 + .5, stored as 128.
		returns[1] = (short) ((rest < 0 ? 0
				: (rest > temp ? (int) temp : rest))
				* 256 / temp + .5);
	}

	/**
	 * Get the Column from offset.
	 * @param offset The offset (in pixels).
	 * @param returns Receives the column and the offset within the column.
	 */

	public final static void locateColumn(
			com.tf.spreadsheet.doc.SpreadsheetSheet sheet, float zoom, int from,
			int offset, int[] returns)
	{
		// Same walk as locateRow, but over column widths, with the fraction in 1024ths.
		int col = offset >= 0 ? from : (from - 1);

		if (col < 0)
		{
			returns[0] = from;
			returns[1] = 0;

			return;
		}

		int width = sheet.getDefaultFormatHolder().getColumnPixelWidth(col, 1f);
		int offset2 = Math.abs(offset);
		int preWidth = 0;

		while (width <= offset2)
		{
			col = offset >= 0 ? (col + 1) : (col - 1);

			if (col < 0)
			{
				col = 0;

				break;
			}
			else if (col > sheet.getMaxColumn())
			{
				col = sheet.getMaxColumn();

				break;
			}

			// Hidden state comes from the column's outline range, if one exists.
			com.tf.spreadsheet.doc.OutlineRange groupInfo = sheet.getDefaultFormatHolder().getColumn(col);

			if (width == offset2 && groupInfo != null && groupInfo.isHidden())
			{
				preWidth = width;

				break;
			}
			else
			{
				preWidth = width;
				width += sheet.getDefaultFormatHolder().getColumnPixelWidth(col, 1f);
			}
		}

		returns[0] = col;

		int rest = offset >= 0 ? (offset - preWidth) : (width + offset);

		double temp = sheet.getDefaultFormatHolder().getColumnPixelWidth(col, 1f);

		// A 10-pixel rest in a 40-pixel column gives 10 * 1024 / 40 + .5, stored as 256.
		returns[1] = (short) ((rest < 0 ? 0
				: (rest > temp ? (int) temp : rest))
				* 1024 / temp + .5);
	}

	@Override
	public final String toString()
	{
		return anchor.toString();
	}

	// GroupBounds interface impl.

	@Override
	public final Rectangle getBounds(IShape shape)
	{
		// shapes on a sheet are placed by their cell anchor
		if (shape.getContainer() instanceof SpreadsheetSheet)
		{
			SpreadsheetSheet realSheet = (SpreadsheetSheet) shape.getContainer();
			// Left and top are measured from column 0 and row 0 at zoom 1 and then converted to
			// twips.
			int left = UnitConverter.pixelsToTwips(columnsToPixels(0, anchor.firstCol, anchor.firstColOffset, realSheet, 1f));
			int top = (int) UnitConverter.pixelsToTwipsExact(rowsToPixels(0, anchor.firstRow, anchor.firstRowOffset, realSheet, 1f));
			int right = UnitConverter.pixelsToTwips(columnsToPixels(0, anchor.lastCol, anchor.lastColOffset, realSheet, 1f));
			int bottom = (int) UnitConverter.pixelsToTwipsExact(rowsToPixels(0, anchor.lastRow, anchor.lastRowOffset, realSheet, 1f));
			// Width and height are the gaps between the converted start and end corners.
			return new Rectangle(left, top, right - left, bottom - top);
		}
		else
		{
			// A shape outside a sheet uses its own coordinate-space rectangle instead of the
			// anchor.
			return shape.getCoordinateSpace().space.toRectangle();
		}
	}
}
