/*
 * Gives callers one way to change a sequence's reading mode after it is built.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A sequence whose reading mode can be switched (see SheetCells).
 */
interface FlagHolder {

    void setFlag(boolean flag);
}
