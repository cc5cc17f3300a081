/*
 * Describes a cursor over the current BIFF record, shared by the record parsers. The plain reads
 * take values from the current position and move it past them, while readShort(int offset) and
 * getRecord give access by offset without moving it. The reader also hands out the workbook, the
 * sheet, the formula parsers and the FormulaTables that the parsers fill. A parser therefore sees
 * one reader for each stream, and each read depends on where the previous one stopped.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.common.framework.context.ContextItem;
import com.tf.spreadsheet.doc.RichTextRef;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.StringEntry;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.filter.FormulaTables;

import java.io.IOException;

/**
 * The reader of a BIFF (xls) stream as the record parsers see it: the current record's data,
 * read from the position on, and the sheet and format tables being filled.
 */
public interface BiffReader {

    /**
     * Each of these reads starts at the current position and moves it past the value, so the order
     * of calls must follow the layout of the record.
     */
    int readByte();

    int readShort();

    int readInt();

    int readRow();

    int readCol();

    /**
     * Moves the position forward over count bytes of the record without returning them.
     */
    void skip(int count);

    /**
     * The position that the next read starts from. It can be saved and later restored with setPos
     * so a field can be read again.
     */
    int getPos();

    /** A string of count characters, 16-bit when highByte is set, with its formatting runs. */
    StringEntry readString(boolean highByte, int count) throws IOException;

    /** The sheet the records belong to. */
    SpreadsheetSheet getSheet();

    FormulaTables getFormatMgr();

    /** The stream is BIFF7 (Excel 5/95): strings are 8-bit with a length byte. */
    boolean isBiff7();

    /** An 8-bit string of the length given in the next byte (BIFF7). */
    String readString();

    /** An 8-bit string of length bytes. */
    String readString(int length);

    /** A BIFF8 string whose character count is in the next byte, then its option byte and characters. */
    String readUnicode();

    /** A BIFF8 string of length characters: the option byte, then the characters. */
    String readUnicode(int length);

    /** An encoded path (external book) of bytesize characters, with its encoding marks. */
    RichTextRef readEncodedUnicode(int bytesize);

    RichTextRef readEncodedUnicode(int bytesize, int option);

    /** The buffer holding the current record (its 4-byte header first). */
    byte[] getRecord();

    int getRecordLength();

    /**
     * Sets where the next read starts, for example to go back to a position taken earlier from
     * getPos.
     */
    void setPos(int pos);

    /** The 16-bit value at offset of the record buffer, the position left as it is. */
    int readShort(int offset);

    /** The workbook being read. */
    Workbook getBook();

    /** The parser of the formulas of this workbook. */
    BiffFormulaParser getFormulaParser();

    /** The parser of the formulas of external names. */
    BiffFormulaParser getExternFormulaParser();

    /** Notes a feature of the file that is not read. */
    void setUnsupport(ContextItem item);
}
