/*
 * Reads a block of sheet cells as one flat sequence in column-major order. The flag inherited from
 * SheetCells chooses getCellValue over getValue.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class GridColumnCells extends SheetCells implements CellSequence {
    final ValueRange owner;
    int startRow;
    int rowCount;
    int startCol;
    int colCount;
    int total;

    GridColumnCells(ValueRange valueRange, SpreadsheetSheet spreadsheetSheet, int startRow, int rowCount, int startCol, int colCount) {
        super(valueRange, spreadsheetSheet);
        this.owner = valueRange;
        this.startRow = startRow;
        this.rowCount = rowCount;
        this.startCol = startCol;
        this.colCount = colCount;
        // size is rowCount times colCount.
        this.total = rowCount * colCount;
    }

    @Override
    public final int size() {
        return this.total;
    }

    // Cells are walked column by column.
    @Override
    public final Object get(int i) {
        if (this.flag) {
            // Example: with rowCount 3, index 4 maps to row startRow + 1 and column startCol + 1.
            return this.sheet.getCellValue(this.startRow + (i % this.rowCount), this.startCol + (i / this.rowCount));
        }
        return this.sheet.getValue(this.startRow + (i % this.rowCount), this.startCol + (i / this.rowCount));
    }
}
