/*
 * Rewrites the cell references in a tokenized formula byte array in place. shiftFormulaReferences
 * walks the tokens that follow a two-byte length. It steps over the operands of non-reference
 * tokens by fixed or length-prefixed sizes, and hands single-cell and area tokens to the two
 * helpers. The helpers read the operands, add offsets to the relative coordinates and write the
 * results back over the same bytes. Tokens on linked sheets are left alone. A token that lands
 * outside the workbook's row or column limits only gets a new type byte, so its length and the
 * stream's alignment stay the same.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.SheetCellRange;
import com.tf.spreadsheet.doc.Workbook;

/**
 * the class for shifting the reference in a formula.
 * */
public final class FormulaReferenceShifter {
    /**
     * shifts the reference in a formula
     * @param workbook  the workbook context
     * @param bs        the bytes to be shifted
     * @param shiftRow  the shifting row(start point)
     * @param shiftCol  the shifting column(start point)
     * @param offsetRow not used; the tokens are shifted with 0 in its place
     * @param offsetCol the offset delta number of column
     * @param ignoreOutOfBounds not used
     * */
    public static void shiftFormulaReferences(Workbook workbook, byte[] bs, int shiftRow, int shiftCol, int offsetRow, int offsetCol, boolean ignoreOutOfBounds) {
        ByteReadWriter brw = new ByteReadWriter(workbook, bs);

        // The leading short counts only the token bytes, not itself, so adding 2 turns it into an
        // end position measured from the start of bs; for example, a stored 11 means the tokens
        // end at position 13.
        int len = brw.readShort() + 2;
        try {
            // Each branch must consume exactly its token's operand bytes, because one wrong size
            // misaligns every later read of a type byte.
            while (brw.position < len) {
                byte t = brw.readByte();

                if (PtgTypes.isRef(t)) {
                    // For all four reference kinds the helpers get 0 as the row offset and false
                    // for both flags, so only offsetCol is passed through.
                    shiftRefToken(workbook.evaluator, brw, shiftRow, shiftCol, 0, offsetCol, false, false);
                } else if (PtgTypes.isArea(t)) {// area
                    shiftAreaToken(workbook.evaluator, brw, shiftRow, shiftCol, 0, offsetCol, false, false);
                } else if (PtgTypes.isRef3d(t)) {// ref3d
                    shiftRefToken(workbook.evaluator, brw, shiftRow, shiftCol, 0, offsetCol, true, false);
                } else if (PtgTypes.isArea3d(t)) {// area3d
                    shiftAreaToken(workbook.evaluator, brw, shiftRow, shiftCol, 0, offsetCol, true, false);
                } else if (PtgTypes.isMemFunc(t)) {
                    brw.skip(2);
                } else if (PtgTypes.isConstant(t)) {
                    if (t == 0x17) {// string
                        brw.skip(brw.readShort());
                    } else if (t == 0x1C || t == 0x1D) {// error or boolean
                        brw.skip(1);
                    } else if (t == 0x1E) {// number
                        brw.skip(2);
                    } else if (t == 0x1F) {// big number
                        brw.skip(8);
                    }
                } else if (t == 0x19) {// attribute
                    int type = brw.readByte();

                    if (type == 0x04) // followed by (count + 1) two-byte entries
                    {
                        // Type 0x04 stores a short count and then count + 1 two-byte entries; for
                        // example, a count of 3 skips 8 bytes, and every other attribute type
                        // skips 2.
                        brw.skip((brw.readShort() + 1) * 2);
                    } else {
                        brw.skip(2);
                    }
                } else if (PtgTypes.isFunc(t)) {
                    brw.skip(2);
                } else if (PtgTypes.isFuncVar(t)) {
                    brw.skip(3);
                } else if (PtgTypes.isArray(t)) {
                    brw.skip(7);
                } else if (PtgTypes.isName(t)) {
                    brw.skip(4);
                } else if (PtgTypes.isTwoByteOperand(t)) {
                    brw.skip(2);
                } else if (PtgTypes.isRefError(t)) {
                    // These skips of 8 and 10 bytes equal the operand lengths the helpers keep
                    // when they replace an out-of-range token's type byte.
                    brw.skip(8);
                } else if (PtgTypes.isRefError3d(t)) {
                    brw.skip(10);
                }
            }
        } catch (Exception e) {
            // Any exception ends the walk and is only logged at debug level; tokens already
            // rewritten stay changed, so bs can be left partly shifted.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e
                    .getMessage(), e);
        }
    }

    /**
     * Reads a 2D or 3D single-cell token whose type byte was just consumed. It then leaves the
     * bytes as they are, rewrites the relative coordinates, or swaps the type byte. Every path
     * returns with the position just past the operands, which the caller's loop relies on.
     */
    private static void shiftRefToken(ExternNameTable workbook, ByteReadWriter brw, int shiftRow, int shiftCol, int offsetRow, int offsetCol,
                                      boolean ptg3d, boolean ignoreOutOfBounds) {
        SheetCellRange ref = new SheetCellRange();

        if (ptg3d) {
            brw.readRef3d(ref);

            // Don't update external references.
            boolean isExternalRef = workbook.isLinked(ref.getSheetIndex());
            // A linked sheet returns right after the read, with the position already past the
            // operands and no bytes changed.
            if (isExternalRef) {
                return;
            }
        } else {
            brw.readRef(ref);
        }

        int row = ref.firstRow;
        int col = ref.firstCol;

        boolean rowRelFlag = ref.isFirstRowRel();
        boolean colRelFlag = ref.isLastRowRel();

        if (ignoreOutOfBounds == true) {
            int rowDelta = row - shiftRow;
            int colDelta = col - shiftCol;
            offsetRow = offsetRow - colDelta + rowDelta;
            offsetCol = offsetCol - rowDelta + colDelta;
        }

        if (rowRelFlag) {
            row += offsetCol;
        }
        if (colRelFlag) {
            col += offsetRow;
        }

        // Both limits are inclusive; for example, a row of 2 shifted by -3 becomes -1 and takes
        // the out-of-bounds path.
        if (row >= 0 && row <= brw.workbook.getMaxRow() && col >= 0 && col <= brw.workbook.getMaxCol()) {
            // Rewrite the two 4-byte operands in place.
            brw.skip(-8);
            // Each write or 4-byte skip advances one operand, so absolute operands keep their
            // stored bytes and the position ends after both operands.
            if (rowRelFlag) {
                brw.writeIntWithFlag(row, rowRelFlag);
            } else {
                brw.skip(4);
            }
            if (colRelFlag) {
                brw.writeIntWithFlag(col, colRelFlag);
            } else {
                brw.skip(4);
            }
            return;
        }

        // Out of bounds: replace the token type and step over its operands.
        if (ptg3d) {
            // The 3D form is one type byte plus 10 operand bytes, so -11 reaches the type byte and
            // +10 returns past the operands; the 2D form below uses 1 + 8.
            brw.skip(-11);
            brw.writeByte((byte) 0x3c);
            brw.skip(10);
            return;
        }
        brw.skip(-9);
        brw.writeByte((byte) 0x2a);
        brw.skip(8);
    }

    /**
     * Does the same as shiftRefToken for a four-operand area token. It reads the area, adds
     * offsets to the flagged bounds, checks all four against zero and the workbook maximums, and
     * then rewrites the operands in place or replaces the type byte.
     */
    private static void shiftAreaToken(ExternNameTable workbook, ByteReadWriter brw, int shiftRow, int shiftCol, int offsetRow, int offsetCol,
                                       boolean ptg3d, boolean ignoreOutOfBounds) {
        SheetCellRange ref = new SheetCellRange();

        if (ptg3d) {
            brw.readArea3d(ref);

            // Don't update external references.
            boolean isExternalRef = workbook.isLinked(ref.getSheetIndex());
            if (isExternalRef) {
                return;
            }
        } else {
            brw.readArea(ref);
        }

        int firstRow = ref.firstRow, lastRow = ref.lastRow;
        int firstCol = ref.firstCol, lastCol = ref.lastCol;

        boolean firstRowRelFlag = ref.isFirstRowRel();
        boolean firstColRelFlag = ref.isFirstColRel();
        boolean lastRowRelFlag = ref.isLastRowRel();
        boolean lastColRelFlag = ref.isLastColRel();

        int lastRowOffset;
        int lastColOffset;
        if (ignoreOutOfBounds == true) {
            int rowDelta = firstRow - shiftRow;
            int colDelta = firstCol - shiftCol;
            int rowSpan = lastRow - firstRow;
            int colSpan = lastCol - firstCol;
            offsetCol = offsetCol + colDelta - rowDelta;
            offsetRow = offsetRow + rowDelta - colDelta;
            lastRowOffset = offsetCol - rowSpan + colSpan;
            lastColOffset = offsetRow - colSpan + rowSpan;
        } else {
            // Here the last-row and last-column offsets equal those applied to the first row and
            // first column, so both ends of the range move by the same amount.
            lastColOffset = offsetRow;
            lastRowOffset = offsetCol;
        }

        if (firstRowRelFlag) {
            firstRow += offsetCol;
        }
        if (firstColRelFlag) {
            lastRow += lastRowOffset;
        }
        if (lastRowRelFlag) {
            firstCol += offsetRow;
        }
        if (lastColRelFlag) {
            lastCol += lastColOffset;
        }

        // As for single references, both negativity and the workbook maximums are checked here.
        if (firstRow >= 0 && firstCol >= 0 && lastRow >= 0 && lastCol >= 0
                && firstRow <= brw.workbook.getMaxRow() && lastRow <= brw.workbook.getMaxRow()
                && firstCol <= brw.workbook.getMaxCol() && lastCol <= brw.workbook.getMaxCol()) {
            boolean writeLastCol = true;
            boolean writeLastRow;
            boolean lastRowFlag;
            // If the rows end up inverted (for example, 10 and 4), both row slots are written and
            // their two relative flags swap places. Otherwise only the slots read as relative are
            // written, and each is marked relative again.
            if (firstRow > lastRow) {
                writeLastRow = true;
                lastRowFlag = firstRowRelFlag;
                firstRowRelFlag = true;
            } else {
                writeLastRow = firstColRelFlag;
                lastRowFlag = writeLastRow;
                firstColRelFlag = firstRowRelFlag;
            }

            boolean lastColFlag;
            // The column slots follow the same rule: on inversion both are written with their
            // flags swapped, otherwise only relative ones are rewritten.
            if (firstCol > lastCol) {
                lastColFlag = lastRowRelFlag;
                lastRowRelFlag = true;
            } else {
                writeLastCol = lastColRelFlag;
                lastColFlag = writeLastCol;
                lastColRelFlag = lastRowRelFlag;
            }

            // Rewrite the four 4-byte operands in place.
            brw.skip(-16);
            // The slots are written in the order first row, last row, first column, last column;
            // every write or 4-byte skip advances one slot, so the position ends past the
            // operands.
            if (firstRowRelFlag) {
                brw.writeIntWithFlag(firstRow, firstColRelFlag);
            } else {
                brw.skip(4);
            }
            if (writeLastRow) {
                brw.writeIntWithFlag(lastRow, lastRowFlag);
            } else {
                brw.skip(4);
            }
            if (lastRowRelFlag) {
                brw.writeIntWithFlag(firstCol, lastColRelFlag);
            } else {
                brw.skip(4);
            }
            if (writeLastCol) {
                brw.writeIntWithFlag(lastCol, lastColFlag);
            } else {
                brw.skip(4);
            }
            return;
        }

        // Out of bounds: replace the token type and step over its operands.
        if (ptg3d) {
            // The 3D area is one type byte plus 18 operand bytes, and the 2D one is 1 + 16; only
            // the type byte changes, so the later operand skips keep the stream aligned.
            brw.skip(-19);
            brw.writeByte((byte) 0x3d);
            brw.skip(18);
            return;
        }
        brw.skip(-17);
        brw.writeByte((byte) 0x2b);
        brw.skip(16);
    }
}
