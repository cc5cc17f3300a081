/*
 * Shared state for the sequences over sheet cells: the range being read, its sheet, and a flag
 * that selects whether cells are read as CellValue objects.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

/**
 * Base of the sequences read from sheet cells; with the flag set the cells are read as
 * CellValue, otherwise as plain objects.
 */
abstract class SheetCells implements FlagHolder {
    final ValueRange range;
    final SpreadsheetSheet sheet;
    /**
     * False until setFlag is called, so plain objects are read by default.
     */
    boolean flag;

    SheetCells(ValueRange valueRange, SpreadsheetSheet sheet) {
        this.range = valueRange;
        this.sheet = sheet;
    }

    @Override
    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlagged() {
        return this.flag;
    }
}
