/*
 * Reads length cells of one sheet row, starting at startCol, as a sequence. When the inherited
 * flag is set, values come from getCellValue instead of getValue.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

final class HorizontalCells extends SheetCells implements CellSequence {
    final ValueRange owner;
    int row;
    int startCol;
    int length;

    HorizontalCells(ValueRange valueRange, SpreadsheetSheet spreadsheetSheet, int row, int startCol, int length) {
        super(valueRange, spreadsheetSheet);
        this.owner = valueRange;
        this.row = row;
        this.startCol = startCol;
        this.length = length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        if (this.flag) {
            // Index i maps to column startCol + i in the fixed row.
            return this.sheet.getCellValue(this.row, this.startCol + i);
        }
        return this.sheet.getValue(this.row, this.startCol + i);
    }
}
