/*
 * Handles the 3-D reference and 3-D area tokens for BiffFormulaParser when the formula names its
 * sheets by a first/last sheet pair. The biff8 branches match the base class. The other branches
 * read the two sheet indexes and register them through book.evaluator.addEntry, with the
 * sheetIndex field as owner, so callers set sheetIndex before parsing. The resulting entry index
 * is written as a short, then rows and columns as 4-byte ints built by pushRow and pushCol.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.Workbook;

public final class AreaFormulaParser extends BiffFormulaParser {
    /**
     * Owner index passed to book.evaluator.addEntry for every 3-D token parsed in the non-biff8
     * layout; nothing in this class assigns it.
     */
    public int sheetIndex;

    public AreaFormulaParser (Workbook book, boolean isBiff8) {
        super(book, isBiff8);
    }

    @Override
    protected final void parseArea () {
        int xtiIndex, externSheetIndex, firstSheetIndex, lastSheetIndex, fRowAbsolute, lRowAbsolute, fColAbsolute, lColAbsolute;

        if (biff8) {
            externSheetIndex = readShort();
            skip(8);
            firstSheetIndex = readShort();
            lastSheetIndex = readShort();
            fRowAbsolute = readRow();
            lRowAbsolute = readRow();
            fColAbsolute = readCol();
            lColAbsolute = readCol();
            // Bits 15 and 14 of each row word become the flags handed to pushRow and pushCol. For
            // example, 0xC00A yields 0x8000 and 0x4000, which are shifted below to 1 and 1, and
            // row 10 is kept.
            int opFirstRow = fRowAbsolute & 0x00008000;
            int opFirstCol = fRowAbsolute & 0x00004000;
            int opLastRow = lRowAbsolute & 0x00008000;
            int opLastCol = lRowAbsolute & 0x00004000;
            fRowAbsolute = fRowAbsolute & 0x00003FFF;
            lRowAbsolute = lRowAbsolute & 0x00003FFF;
            xtiIndex = addArea3d(externSheetIndex, firstSheetIndex, lastSheetIndex);

            writeShort((short) xtiIndex);
            pushRowRange(fRowAbsolute, opFirstRow >> 15, lRowAbsolute, opLastRow >> 15);
            pushColRange(fColAbsolute, opFirstCol >> 14, lColAbsolute, opLastCol >> 14);
        } else {
            int rowOrCol;
            firstSheetIndex = readShort();
            lastSheetIndex = readShort();
            fRowAbsolute = readRow();
            lRowAbsolute = readRow();
            fColAbsolute = readCol();
            lColAbsolute = readCol();
            // In this layout the two flag bits sit in the column words and only the low byte is
            // the column: 0x8105 gives a first-row flag of 1, a column flag of 0 and column 5.
            int opFirstRow = fColAbsolute & 0x00008000;
            int opFirstCol = fColAbsolute & 0x00004000;
            int opLastRow = lColAbsolute & 0x00008000;
            int opLastCol = lColAbsolute & 0x00004000;
            rowOrCol = fColAbsolute & 0x000000FF;
            fColAbsolute = rowOrCol;
            // rowOrCol is reused to hold the masked last column, which is what pushColRange
            // receives below.
            rowOrCol = lColAbsolute & 0x000000FF;

            // Unlike the base class, no index is read from the token; the sheet pair becomes an
            // evaluator entry owned by sheetIndex, and that entry's index is written.
            xtiIndex = book.evaluator.addEntry(sheetIndex, firstSheetIndex, lastSheetIndex);
            writeShort((short) xtiIndex);
            pushRowRange(fRowAbsolute, opFirstRow >> 15, lRowAbsolute, opLastRow >> 15);
            pushColRange(fColAbsolute, opFirstCol >> 14, rowOrCol, opLastCol >> 14);
        }
    }

    @Override
    protected final void parseRef () {
        int xtiIndex, externSheetIndex, firstSheetIndex, lastSheetIndex, fRowAbsolute, fColAbsolute;

        if (biff8) {
            externSheetIndex = readShort();
            skip(8);
            firstSheetIndex = readShort();
            lastSheetIndex = readShort();
            fRowAbsolute = readRow();
            fColAbsolute = readCol();
            int opFirstRow = fRowAbsolute & 0x00008000;
            int opFirstCol = fRowAbsolute & 0x00004000;
            fRowAbsolute = fRowAbsolute & 0x00003FFF;
            xtiIndex = addArea3d(externSheetIndex, firstSheetIndex, lastSheetIndex);

            writeShort((short) xtiIndex);
            pushRow(fRowAbsolute, opFirstRow >> 15);
            pushCol(fColAbsolute, opFirstCol >> 14);
        } else {
            int rowOrCol;
            firstSheetIndex = readShort();
            lastSheetIndex = readShort();
            fRowAbsolute = readRow();
            fColAbsolute = readCol();
            // Same column-word layout as in parseArea: bits 15 and 14 are flags and the low byte
            // is the column.
            int opFirstRow = fColAbsolute & 0x00008000;
            int opFirstCol = fColAbsolute & 0x00004000;
            rowOrCol = fColAbsolute & 0x000000FF;
            fColAbsolute = rowOrCol;
            xtiIndex = book.evaluator.addEntry(sheetIndex, firstSheetIndex, lastSheetIndex);
            writeShort((short) xtiIndex);
            pushRow(fRowAbsolute, opFirstRow >> 15);
            pushCol(fColAbsolute, opFirstCol >> 14);
        }
    }
}
