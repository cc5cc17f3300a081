/*
 * Reads a block of sheet cells as one flat sequence in row-major order. The flag inherited from
 * SheetCells chooses getCellValue over getValue.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class GridRowCells extends SheetCells implements CellSequence {
    final ValueRange owner;
    int startRow;
    int rowCount;
    int startCol;
    int colCount;
    int total;

    GridRowCells(ValueRange valueRange, SpreadsheetSheet spreadsheetSheet, int startRow, int rowCount, int startCol, int colCount) {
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

    // Cells are walked row by row.
    @Override
    public final Object get(int i) {
        if (this.flag) {
            // Example: with colCount 4, index 6 maps to row startRow + 2 and column startCol + 2
            // is wrong; it maps to row startRow + 1 and column startCol + 2, since 6 / 4 is 1 and
            // 6 % 4 is 2.
            return this.sheet.getCellValue(this.startRow + (i / this.colCount), this.startCol + (i % this.colCount));
        }
        return this.sheet.getValue(this.startRow + (i / this.colCount), this.startCol + (i % this.colCount));
    }
}
