package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.filter.FormulaTables;

import java.io.IOException;

/**
 * The reader of a BIFF (xls) stream as the record parsers see it: the current record's data,
 * read from the position on, and the sheet and format tables being filled.
 */
public interface BiffReader {

    int readByte();

    int readShort();

    int readInt();

    int readRow();

    int readCol();

    void skip(int count);

    int getPos();

    /** A string of count characters, 16-bit when highByte is set, with its formatting runs. */
    StringEntry readString(boolean highByte, int count) throws IOException;

    /** The sheet the records belong to. */
    SpreadsheetSheet getSheet();

    FormulaTables getFormatMgr();
}
