/*
 * Reads length cells of one sheet column, starting at startRow, as a sequence. When the inherited
 * flag is set, values come from getCellValue instead of getValue.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class VerticalCells extends SheetCells implements CellSequence {
    final ValueRange owner;
    int column;
    int startRow;
    int length;

    VerticalCells(ValueRange valueRange, SpreadsheetSheet spreadsheetSheet, int column, int startRow, int length) {
        super(valueRange, spreadsheetSheet);
        this.owner = valueRange;
        this.column = column;
        this.startRow = startRow;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        if (this.flag) {
            // Index i maps to row startRow + i in the fixed column.
            return this.sheet.getCellValue(this.startRow + i, this.column);
        }
        return this.sheet.getValue(this.startRow + i, this.column);
    }
}
