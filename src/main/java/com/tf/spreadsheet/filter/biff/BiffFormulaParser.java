/*
 * Rewrites the tokens of a BIFF formula into this program's internal byte layout: parseFormula,
 * parse, parseSharedFormula and parseFormulaBytes each set the read buffer and positions and then
 * run parseTokens. parseTokens copies each token byte, widens or copies its operands (rows and
 * columns become 4-byte ints with a flag in bit 31, sheet references become evaluator entry
 * indexes) and registers length fixups that applyLengthFixups patches. Trailing data for array and
 * area-list tokens is queued in deferredKinds and converted after the token stream, in the same
 * order. The name and sheet id lists are filled from outside, for example by ExternNameRecord,
 * before formulas that use them are parsed.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.PtgTypes;
import com.tf.spreadsheet.filter.RecordWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BiffFormulaParser extends RecordWriter {
    protected com.tf.spreadsheet.doc.Workbook book;
    /**
     * Set by ExternNameRecord to the reference-system index of the book whose names are parsed; in
     * the biff8 name-token branch it is compared with the token's sheet index minus one.
     */
    int currentSheet = -1;
    /**
     * Positions in book.globalNames, appended by ExternNameRecord for hidden keys; a name token's
     * 1-based name number minus one selects the element.
     */
    ArrayList sheetNameIds = new ArrayList();
    /**
     * Positions in book.localNames, appended by ExternNameRecord for deleted keys, selected the
     * same way as sheetNameIds.
     */
    ArrayList bookNameIds = new ArrayList();
    /**
     * Evaluator extern-sheet ids; addArea3d treats token indexes into this list as 1-based, so
     * index 3 reads element 2.
     */
    public ArrayList externSheetIds = new ArrayList();
    private SpreadsheetSheet sheetContext;

    private boolean sharedMode;
    /**
     * Kinds of trailing data ("array" or "region") in token order; the data after the tokens is
     * read in this order, and the list is cleared whenever parseTokens returns.
     */
    private List<String> deferredKinds;

    /**
     * Selects the operand layout: the column width in readCol, which word holds the flag bits, and
     * how many bytes the name and 3-D tokens skip.
     */
    boolean biff8;

    public BiffFormulaParser (Workbook book, boolean isBiff8) {
        this.book = book;
        this.biff8 = isBiff8;
        deferredKinds = new ArrayList<String>(3);
    }

    public BiffFormulaParser (SpreadsheetSheet sheet, boolean isBiff8) {
        this.biff8 = isBiff8;
        sheetContext = sheet;
        book = sheetContext.getWorkbook();
        deferredKinds = new ArrayList<String>(3);
    }
    
    @Override
    public int readRow () {
        // The value is returned unchanged; a negative value is only logged.
        int row = readShort();
        if (row < 0) {
            TFLog.debug(Category.CALC, "CVFormulaParser::Row is NEGATIVE "); // $NON-NLS-1$
        }
        return row;
    }
    
    @Override
    public int readCol () {
        // Columns take one byte in the biff8 layout and two bytes otherwise.
        if (biff8) {
            return readByte();
        }
        return readShort();
    }

    /**
     * Writes the row as a 4-byte int and sets bit 31 when isEqualToOne(opRow) holds: row 10 with
     * flag 1 becomes 0x8000000A.
     */
    protected final void pushRow (int uiRow, int opRow) {
        if (isEqualToOne(opRow)) {
            uiRow |= 0x80000000;
            writeInt(uiRow);
        } else {
            writeInt(uiRow);
        }
    }

    protected final void pushRowRange (int first, int opFirst, int last, int opLast) {
        pushRow(first, opFirst);
        pushRow(last, opLast);
    }

    /**
     * Same encoding as pushRow, applied to a column.
     */
    protected final void pushCol (int ui, int opCol) {
        if (isEqualToOne(opCol)) {
            ui |= 0x80000000;
            writeInt(ui);
        } else {
            writeInt(ui);
        }
    }

    protected final void pushColRange (int front, int opFront, int end, int opEnd) {
        pushCol(front, opFront);
        pushCol(end, opEnd);
    }

    /**
     * Converts a 3-D single-cell operand. In biff8 mode the extern index and sheet pair go through
     * addArea3d and the flag bits come from the row word. Otherwise the index is copied as read,
     * and the flags come from the column word, whose low byte is the column. The output is a short
     * index, then the row and column as 4-byte ints.
     */
    protected void parseRef () {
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
            xtiIndex = readShort();
            fRowAbsolute = readRow();
            fColAbsolute = readCol();
            int opFirstRow = fColAbsolute & 0x00008000;
            int opFirstCol = fColAbsolute & 0x00004000;
            rowOrCol = fColAbsolute & 0x000000FF;
            fColAbsolute = rowOrCol;
            writeShort((short) xtiIndex);
            pushRow(fRowAbsolute, opFirstRow >> 15);
            pushCol(fColAbsolute, opFirstCol >> 14);
        }
    }

    /**
     * Builds an extern-sheet entry and returns the index that book.evaluator.indexOrAdd gives it.
     * An index whose high byte is 0xFF (for example 0xFFFF) means the book's own reference entry
     * from refSystem.getIndex(), with the sheet pair as given. Otherwise externIndex and lastSheet
     * are 1-based positions in externSheetIds. Their evaluator entries supply the first sheet of
     * each and the supporting book of the last.
     */
    protected final int addArea3d (int externIndex, int firstSheet, int lastSheet) {
        ExternSheetEntry externSheet;

        if ((externIndex & 0x0000FF00) == 0x0000FF00) {
            int result = book.refSystem.getIndex();
            externSheet = new ExternSheetEntry(result, firstSheet, lastSheet);
        } else {
        	// Precondition: externIndex and lastSheet are at least 1 and no larger than the size
        	// of externSheetIds.
        	int eid = (Integer) externSheetIds.get(externIndex - 1);
            int firstSheetIndex = book.evaluator.getExternSheet(eid).firstSheet;
            eid = ((Integer) externSheetIds.get(lastSheet - 1)).intValue();
            ExternSheetEntry sheetEntry = book.evaluator.getExternSheet(eid);

            int lastSheetIndex = sheetEntry.firstSheet;

            externSheet = new ExternSheetEntry(sheetEntry.supBookIndex, firstSheetIndex, lastSheetIndex);
        }

        return book.evaluator.indexOrAdd(externSheet);
    }

    /**
     * Area form of parseRef: the same index handling, then the first and last row and the first
     * and last column, each pair written through pushRowRange and pushColRange.
     */
    protected void parseArea () {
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
            xtiIndex = readShort();
            fRowAbsolute = readRow();
            lRowAbsolute = readRow();
            fColAbsolute = readCol();
            lColAbsolute = readCol();
            int opFirstRow = fColAbsolute & 0x00008000;
            int opFirstCol = fColAbsolute & 0x00004000;
            int opLastRow = lColAbsolute & 0x00008000;
            int opLastCol = lColAbsolute & 0x00004000;
            rowOrCol = fColAbsolute & 0x000000FF;
            fColAbsolute = rowOrCol;
            // rowOrCol carries the masked last column into pushColRange.
            rowOrCol = lColAbsolute & 0x000000FF;
            writeShort((short) xtiIndex);
            pushRowRange(fRowAbsolute, opFirstRow >> 15, lRowAbsolute, opLastRow >> 15);
            pushColRange(fColAbsolute, opFirstCol >> 14, rowOrCol, opLastCol >> 14);
        }
    }

    /**
     * Reads a string operand and writes it as a short byte count followed by its UTF-16LE bytes,
     * so "AB" gives 4 and then four bytes. In biff8 mode the length byte is followed by
     * readString. Otherwise len bytes are skipped before readUnicode: 1 for array-constant strings
     * and 0 for string tokens.
     */
    private void ensureBufferCapacity (int len) {
        if (biff8) {
            int nameLen = readByte();
            String name = this.readString(nameLen);
            try {
                byte[] nameBytes = name.getBytes("UTF-16LE"); // $NON-NLS-1$
                writeShort((short) nameBytes.length);
                writeBytes(nameBytes);
            } catch (UnsupportedEncodingException e) {
                // UTF-16LE is a charset every Java platform must support, so this handler only
                // logs.
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            }
            
            // With a zero length, both the read and write positions move back one byte, so the
            // next read starts at that byte and the next write overwrites the last byte written.
            if (nameLen == 0) {
                m_nOffset--; // HACK
                writePos--; // HACK
            }
        } else {
            int nameLen = readByte();

            skip(len);

            String name = readUnicode(nameLen);
            try {
                byte[] nameBytes = name.getBytes("UTF-16LE"); // $NON-NLS-1$
                writeShort((short) nameBytes.length);
                writeBytes(nameBytes);
            } catch (UnsupportedEncodingException e) {
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            }
        }
    }

    /**
     * Widens two 2-byte operands into two 4-byte ints; used by tokens 0x01 and 0x02.
     */
    private void copyDimension () {
        int i1 = readShort();
        int i2 = readShort();
        writeInt(i1);
        writeInt(i2);
    }

    /**
     * Reads a short byte count whose target lies that far past the current read offset (offset 40
     * and count 12 give 52). It then writes a zero placeholder and registers a fixup so that the
     * placeholder is patched later.
     */
    private final void parseSharedRef () {
        int shared = readShort();
        int fixup = this.m_nOffset + shared;
        int patchPos = writePos;
        writeShort((short) 0);
        addLengthFixupDefault(fixup, writePos, patchPos);
    }

    /**
     * Converts one array constant from the data after the tokens, and only while the read offset
     * is below recordStart. Counts read in the non-biff8 layout get 1 added, and a zero count
     * writes nothing and returns false. Values are visited column by column: types 0, 1, 4 and 16
     * copy a type byte plus 8 bytes, type 2 is a string, and other types write nothing. In biff8
     * mode, 3 columns and 2 rows write 2 and 1, then 6 values.
     */
    private boolean parseArrayConst () {
        if (m_nOffset < recordStart) {
            int cols = readByte();
            int rows = readShort();
            if (biff8 == false) {
                cols += 1;
                rows += 1;
            }
            if (cols == 0 || rows == 0) {
                return false;
            }
            writeByte((byte) (cols - 1));
            writeShort((short) (rows - 1));
            for (int x = 0; x < cols; x++) {
                for (int y = 0; y < rows; y++) {
                    int type = readByte();
                    if (type == 0 || type == 1 || type == 4 || type == 16) {
                        writeByte((byte) type);
                        copyRecordBytes(8);
                    } else if (type == 2) {
                        writeByte((byte) type);
                        ensureBufferCapacity(1);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Converts the formula tokens of the record into the internal byte layout
     * and returns a copy of the written bytes, or null if parsing failed.
     */
    public final byte[] parseFormula (byte[] buf, int offset, int length) {
        /* these three members must be initialized first  */
        m_bBuf = buf;
        m_nOffset = offset;
        m_nRecordLength = length;

        // Output starts after two reserved bytes, which parseTokens fills with the token output
        // length once the tokens are done.
        writePos = 2;
        // recordStart is the record length plus 4; array constants are read only while the read
        // offset is below it.
        recordStart = m_nRecordLength + 4;
        // totalLength is the read offset just past the token bytes: offset 10 and a length of 20
        // give 32.
        int formulaLen = readShort();
        totalLength = formulaLen + offset + 2;
        sharedMode = false;
        return parseTokens();
    }

    /**
     * Parses ptgSize token bytes of bytes at offset followed by extraSize bytes of extra data (array
     * constants), kept apart from their record (a NAME record parsed once the sheets are known).
     */
    public final byte[] parse (byte[] bytes, int offset, int ptgSize, int extraSize, byte[] extraData) {
        // buf holds a two-byte little-endian token length, then the tokens, then the extra data; a
        // ptgSize of 300 stores 44 and 1.
        byte[] buf = new byte[2 + ptgSize + extraSize];
        buf[0] = (byte) ptgSize;
        buf[1] = (byte) (ptgSize >> 8);
        System.arraycopy(bytes, offset, buf, 2, ptgSize);
        System.arraycopy(extraData, 0, buf, 2 + ptgSize, extraSize);
        // parseFormula counts the record length without a 4-byte header, which buf does not have
        return parseFormula(buf, 0, buf.length - 4);
    }

    /**
     * Works like parseFormula, but no length prefix is read: reading starts at position 0 and the
     * tokens end at sharedOffset + sharedLength.
     */
    public final byte[] parseSharedFormula (byte[] buf, int offset, int length, int sharedOffset, int sharedLength) {
        /* these three members must be initialized first  */
        m_bBuf = buf;
        m_nOffset = 0;
        m_nRecordLength = length;

        writePos = 2;
        recordStart = m_nRecordLength + 4;
        totalLength = sharedOffset + m_nOffset + sharedLength;
        sharedMode = true;
        return parseTokens();
    }

    /**
     * Parses a bare token array, as cut out by FormulaRecordScanner: no length prefix is read, and
     * every byte of the array counts as token data.
     */
    public final byte[] parseFormulaBytes (byte[] bytes) {
        /* these three members must be initialized first  */
        m_bBuf = bytes;
        m_nOffset = 0;
        m_nRecordLength = bytes.length;
        
        writePos = 2;
        totalLength = m_nOffset + bytes.length;
        sharedMode = false;
        return parseTokens();
    }

    /**
     * Main loop shared by every entry point. Each pass copies one token byte (kept in lastByte),
     * handles that token's operands, then calls applyLengthFixups. Any exception logs, clears
     * deferredKinds and returns null, so callers get either complete output or null.
     */
    private final byte[] parseTokens() {
        while (isNotEOF()) {
            try {
                copyNextByte();
                boolean array = PtgTypes.isBinaryOperator(lastByte);
                array = array || PtgTypes.isUnaryOperator(lastByte);
                // Operators and tokens 0x15 and 0x16 are copied with no operand bytes.
                if (array || lastByte == 0x15 || lastByte == 0x16) {
                    // tokens without operand data
                } else if (lastByte == 0x01) {
                    copyDimension();
                } else if (lastByte == 0x02) {
                    copyDimension();
                } else if (lastByte == 0x1c || lastByte == 0x1d) {
                    copyRecordBytes(1);
                } else if (lastByte == 0x17) {
                    ensureBufferCapacity(0);
                } else if (lastByte == 0x18) {
                    copyRecordBytes(5);
                } else if (lastByte == 0x1f) {
                    copyRecordBytes(8);
                } else if (PtgTypes.isFunc(lastByte) || lastByte == 0x1e) {
                    copyRecordBytes(2);
                } else if (PtgTypes.isFuncVar(lastByte)) {
                    copyRecordBytes(3);
                } else if (lastByte == 0x19) {
                    // The flag byte is copied as is, and the operands that follow depend on it.
                    int flag = readByte();
                    writeByte((byte) flag);
                    // Flag 0x02: a short distance from the current offset becomes a placeholder
                    // patched by a fixup.
                    if (flag == 0x02) {
                        int skip = readShort();
                        int fixup = this.m_nOffset + skip;
                        int patchPos = writePos;
                        writeShort((short) 0);
                        addLengthFixupDefault(fixup, writePos, patchPos);
                    } else if (flag == 0x04) {
                        // Flag 0x04: a count, then count + 1 offsets, each measured from the
                        // offset just after the count. For example, count 2 gives 3 placeholders
                        // (6 bytes), whose fixups point at consecutive 2-byte slots starting at
                        // patchStart.
                        int count = readShort();
                        writeShort((short) count);
                        int fixupBase = m_nOffset;
                        int patchStart = writePos;
                        int entries = count + 1;
                        int fixupAddr = patchStart;
                        for (int entry = 0; entry < entries; entry++) {
                            addLengthFixupDefault(fixupBase + readShort(), patchStart, fixupAddr);
                            fixupAddr += 2;
                            writeShort((short) 0);
                        }
                    } else if (flag == 0x08) {
                        // Flag 0x08: the fixup target is one byte past the offset plus the read
                        // length, and addLengthFixup gets true instead of using the default form.
                        int len = readShort();
                        int baseOffset = this.m_nOffset + 1 + len;
                        int patchPos = writePos;
                        writeShort((short) 0);
                        addLengthFixup(baseOffset, writePos, patchPos, true);

                    } else {
                        copyRecordBytes(2);
                    }
                } else if (PtgTypes.isName(lastByte)) {
                    // Only the name index is kept; the rest of the operand is skipped, 12 bytes in
                    // biff8 mode and 2 otherwise.
                    int ui = readShort();
                    skip((biff8 ? 12 : 2));
                    writeShort((short) ui);
                } else if (PtgTypes.isNameX(lastByte)) {
                    int ixti = readShort();
                    skip((biff8 ? 8 : 0));
                    // The name number in the token is 1-based; subtracting one makes it a list
                    // position, so name 1 reads element 0.
                    int iNameId = readShort() - 1;
                    skip((biff8 ? 12 : 2));
                    if (biff8) {
                        int owner;
                        // For 0xFFFE, the owner comes from refSystem.getIndex(). Any other value
                        // is decremented: if it then equals currentSheet, the owner and name come
                        // through the deleted key and bookNameIds, otherwise through the hidden
                        // key and sheetNameIds.
                        if (ixti == 0xFFFE) {
                            owner = book.refSystem.getIndex();
                        } else {
                            ixti--;
                            if (ixti == currentSheet) {
                            	ExternalBook key = new ExternalBook(book);
                            	key.deleted = true;
                            	owner = book.refSystem.indexOf(key);
                            	iNameId = ((Integer) bookNameIds.get(iNameId)).intValue();
                            } else {
                            	ExternalBook key = new ExternalBook(book);
                            	key.hidden = true;
                            	owner = book.refSystem.indexOf(key);
                            	iNameId = ((Integer) sheetNameIds.get(iNameId)).intValue();
                            }
                        }
                        // In biff8 mode the written index is an evaluator entry owned by the
                        // chosen book, with both sheets set to 0xFFFE; in the other layout the
                        // token's own index is written.
                        ixti = book.evaluator.addEntry(owner, 0xFFFE, 0xFFFE);
                    }
                    writeShort((short) ixti);
                    writeShort((short) iNameId);
                } else if (PtgTypes.isRef(lastByte) || PtgTypes.isRefN(lastByte)
                        || PtgTypes.isRefErr(lastByte)) {
                    int row = readRow();
                    int col = readCol();
                    int opcode, opcol;
                    // Bits 15 and 14 hold the flags, in the row word for biff8 and in the column
                    // word otherwise; they are masked off and shifted to 0 or 1 for pushRow and
                    // pushCol.
                    if (biff8) {
                        opcode = row & 0x00008000;
                        opcol = row & 0x00004000;
                        row = row & 0x00003FFF;
                    } else {
                        opcode = col & 0x00008000;
                        opcol = col & 0x00004000;
                        col = col & 0x00003FFF;
                    }
                    pushRow(row, opcode >> 15);
                    pushCol(col, opcol >> 14);
                } else if (PtgTypes.isRef3d(lastByte) || PtgTypes.isRefErr3d(lastByte)) {
                    // 3-D tokens go through the overridable parseRef and parseArea, which
                    // AreaFormulaParser replaces.
                    parseRef();
                } else if (PtgTypes.isArea(lastByte) || PtgTypes.isAreaN(lastByte)
                        || PtgTypes.isAreaErr(lastByte)) {
                    int row = readRow();
                    int row2 = readRow();
                    int col = readCol();
                    int col2 = readCol();
                    int opcode, opcol, opcode2, opcol2;
                    // Same flag layout as for single-cell references, applied to both corners of
                    // the area.
                    if (biff8) {
                        opcode = row & 0x00008000;
                        opcol = row & 0x00004000;
                        opcode2 = row2 & 0x00008000;
                        opcol2 = row2 & 0x00004000;
                        row = row & 0x00003FFF;
                        row2 = row2 & 0x00003FFF;
                    } else {
                        opcode = col & 0x00008000;
                        opcol = col & 0x00004000;
                        opcode2 = col2 & 0x00008000;
                        opcol2 = col2 & 0x00004000;
                        col = col & 0x00003FFF;
                        col2 = col2 & 0x00003FFF;
                    }
                    pushRowRange(row, opcode >> 15, row2, opcode2 >> 15);
                    pushColRange(col, opcol >> 14, col2, opcol2 >> 14);
                } else if (PtgTypes.isArea3d(lastByte) || PtgTypes.isAreaErr3d(lastByte)) {
                    parseArea();
                } else if (PtgTypes.isArray(lastByte)) {
                    // The array's values follow the tokens, so only a marker is queued here and 7
                    // bytes are copied.
                    deferredKinds.add("array");
                    copyRecordBytes(7);
                } else if (PtgTypes.isMemFunc(lastByte)
                        || (lastByte == 0x2e || lastByte == 0x6e || lastByte == 0x4e)
                        || (lastByte == 0x2f || lastByte == 0x6f || lastByte == 0x4f)) {
                    // These tokens carry a byte count for the tokens that follow, handled by
                    // parseSharedRef.
                    parseSharedRef();
                } else if (PtgTypes.isMemArea(lastByte)) {
                    // Area-list tokens queue a "region" marker, drop 4 input bytes, write 4 zero
                    // bytes, then handle the byte count.
                    deferredKinds.add("region");
                    skip(4);
                    writeInt(0);
                    parseSharedRef();
                } else if (PtgTypes.isMemErr(lastByte)) {
                    copyRecordBytes(4);
                    parseSharedRef();
                } else if (PtgTypes.isMemFunc(lastByte)) {
                    parseSharedRef();
                } else if (lastByte == 0x28 || lastByte == 0x68 || lastByte == 0x48) {
                    skip(4);
                    writeInt(0);
                    parseSharedRef();
                }
                // Runs after every token, including tokens that registered no fixup.
                applyLengthFixups();
            } catch (Exception e) {
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e); // $NON-NLS-1$
                deferredKinds.clear();
                return null;
            } 
        }
        
        // The reserved first two bytes receive the output length of the tokens alone, before any
        // trailing data is appended.
        writeLowShortAt(0, writePos - 2);
        
        if (deferredKinds.size() > 0) {
            try {
                for (int z = 0; z < deferredKinds.size(); z++) {
                    // The identity comparison matches because both this literal and the one added
                    // above are interned string constants.
                    if (deferredKinds.get(z) == "region") {
                        // Area lists that start at or past recordStart are skipped rather than
                        // read.
                        if (m_nOffset >= recordStart) {
                            continue;
                        }
                        // A count, then that many areas, converted like in-formula areas.
                        int count = readShort();
                        writeShort((short) count);
                        for (int y = 0; y < count; y++) {
                            int row = readRow();
                            int row2 = readRow();
                            int col = readCol();
                            int col2 = readCol();
                            int opcode, opcol, opcode2, opcol2;
                            if (biff8) {
                                opcode = row & 0x00008000;
                                opcol = row & 0x00004000;
                                opcode2 = row2 & 0x00008000;
                                opcol2 = row2 & 0x00004000;
                                row = row & 0x00003FFF;
                                row2 = row2 & 0x00003FFF;
                            } else {
                                opcode = col & 0x00008000;
                                opcol = col & 0x00004000;
                                opcode2 = col2 & 0x00008000;
                                opcol2 = col2 & 0x00004000;
                                col = col & 0x00003FFF;
                                col2 = col2 & 0x00003FFF;
                            }
                            pushRowRange(row, opcode >> 15, row2, opcode2 >> 15);
                            pushColRange(col, opcol >> 14, col2, opcol2 >> 14);
                        }
                    } else { // array const
                        parseArrayConst();
                    }
                }
            } catch (Exception e) {
                TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e); // $NON-NLS-1$
                deferredKinds.clear();
                return null;
            }
        }

        // The result is a copy of the first writePos bytes of the write buffer.
        byte[] result = new byte[writePos];
        System.arraycopy(buffer, 0, result, 0, writePos);
        deferredKinds.clear();
        return result;
    }
}
