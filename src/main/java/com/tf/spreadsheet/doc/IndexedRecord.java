/*
 * Exposes a row or column record's format index and hidden flag, for reading and change.
 */
package com.tf.spreadsheet.doc;

/**
 * A row or column record: its format index and whether it is hidden.
 */
public interface IndexedRecord {

    short getFormatIndex();

    void setFormatIndex(short formatIndex);

    boolean isHidden();

    void setHidden(boolean hidden);
}
