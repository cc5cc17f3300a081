/*
 * Serves a rectangular window of a sheet as an AreaSource, holding a start row, a start column and
 * counts. Cell reads, line views and whole-area views add the start offsets and read live from the
 * sheet. slice makes a narrower window, and getSource turns the window back into a SheetCellRange.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.TextUtil;

final class SheetRange implements AreaSource {
    final ArrayValue owner;
    private SpreadsheetSheet document;
    private int startRow;
    private int rowCount;
    private int startCol;
    private int colCount;

    private SheetRange(ArrayValue arrayValue) {
        this.owner = arrayValue;
    }

    SheetRange(ArrayValue arrayValue, SpreadsheetSheet spreadsheetSheet, CellRange cellRange) {
        this.owner = arrayValue;
        this.document = spreadsheetSheet;
        this.startRow = cellRange.firstRow;
        this.rowCount = cellRange.getRowCount();
        this.startCol = cellRange.firstCol;
        this.colCount = cellRange.getColCount();
    }

    @Override
    public final Object getValue(int row, int col) {
        return this.document.getValue(row + this.startRow, col + this.startCol);
    }

    @Override
    public final int getRowCount() {
        return this.rowCount;
    }

    @Override
    public final int getColCount() {
        return this.colCount;
    }

    @Override
    public final ValueRange getLine(int index, boolean byRow) {
        if (byRow) {
            // A row line is row startRow + index across colCount columns; a column line is column
            // startCol + index down rowCount rows.
            return new ValueRange(this.document, this.startRow + index, this.startCol, this.colCount, byRow);
        }
        return new ValueRange(this.document, this.startCol + index, this.startRow, this.rowCount, byRow);
    }

    @Override
    public final ValueRange getAll(boolean byRow) {
        return new ValueRange(this.document, this.startRow, this.rowCount, this.startCol, this.colCount, byRow);
    }

    /**
     * Always returns a new window, even when the slice covers the whole area.
     */
    @Override
    public final AreaSource slice(int start, int count, boolean byRow) {
        // Example: a window at startRow 5 sliced with (2, 3, true) covers rows 7, 8 and 9.
        SheetRange sheetRange = new SheetRange(this.owner);
        sheetRange.document = this.document;
        if (byRow) {
            sheetRange.startRow = this.startRow + start;
            sheetRange.rowCount = count;
            sheetRange.startCol = this.startCol;
            sheetRange.colCount = this.colCount;
        } else {
            sheetRange.startRow = this.startRow;
            sheetRange.rowCount = this.rowCount;
            sheetRange.startCol = this.startCol + start;
            sheetRange.colCount = count;
        }
        return sheetRange;
    }

    @Override
    public final Object getSource() {
        SheetCellRange sheetCellRange = new SheetCellRange();
        // The sheet index is the value TextUtil.measureWidth returns for this sheet.
        sheetCellRange.setSheetIndex(TextUtil.measureWidth(this.document));
        // Bounds are inclusive: startRow 2 with rowCount 3 gives last row 4.
        sheetCellRange.setBounds(this.startRow, this.startCol, (this.startRow + this.rowCount) - 1, (this.startCol + this.colCount) - 1);
        return sheetCellRange;
    }
}
