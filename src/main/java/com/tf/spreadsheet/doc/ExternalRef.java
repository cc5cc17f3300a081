/*
 * Lets a reference expose the extern sheet entry that names its sheets, under two method names.
 */
package com.tf.spreadsheet.doc;

/**
 * A reference that names its sheets through an entry of the workbook's extern sheet table.
 */
public interface ExternalRef {

    short getSheetIndex();

    /** The index of the extern sheet entry. */
    default short getExternSheetIndex() {
        return getSheetIndex();
    }
}
