/*
 * Parses A1 and R1C1 reference text into a CellRange and throws NumberFormatException on bad
 * input; in A1 style rows and columns are checked against the LimitSource's last document row and
 * column. parseRange splits the text at a colon and runs parseCellPart on each side; parseCellPart
 * reads rows itself and hands column letters to parseColumnRef. In A1 style the typeNo argument
 * picks which bounds a part writes: 0 sets first and last to one value, 1 sets the first bound and
 * stretches the last to the document edge, and 2 changes only the last bound, so the start part
 * must be parsed before the end part.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.CharWidthUtil;

/**
 * Class ReferenceParser Reference Parser for Excel The reference parser
 * receives the range in String format, then parse it and set the values to the
 * range instance.
 */
public final class ReferenceParser {
    /**
     * Reads the letters right to left as bijective base 26: 'AB' gives 2 + 1*26 = 28, stored
     * 0-based as 27, and 'Z' gives 26, stored as 25.
     */
    private static final void parseColumnRef(LimitSource limit, CellRange cellRange,
            char text[], int indexOffset, int indexLength, int type) throws NumberFormatException {
        if (text.length < indexOffset + indexLength)
            throw new NumberFormatException();
        // A leading '$' marks an absolute column and is dropped from the segment before the
        // letters are read.
        boolean bAbs = CharWidthUtil.sameHalfWidth(text[indexOffset], '$');
        if (bAbs) {
            indexOffset++;
            indexLength--;
        }
        int dVal = 0;
        int oVal = 1;
        for (int i = (indexOffset + indexLength) - 1; i >= indexOffset; i--) {
            int bVal = Character.toUpperCase(CharWidthUtil.toHalfWidthChar(text[i]));
            // Only A to Z after upper-casing count as column digits; a colon (58) ends the scan
            // early and keeps the letters to its right, and any other character is rejected.
            if (bVal < 65 || bVal > 90) {
                if (bVal == 58)
                    break;
                throw new NumberFormatException();
            }
            bVal -= 64;
            dVal += bVal * oVal;
            oVal *= 26;
        }

        // Converts to 0-based; an empty segment, or a lone '$', leaves dVal at 0 and so at -1,
        // which the check below rejects.
        dVal--;
        if (dVal < 0 || dVal > limit.getLastDocColumn()) {
            throw new NumberFormatException();
        }
        // typeNo 0 pins both column bounds to one column; typeNo 1 runs from it to the last
        // document column, as the start of a range.
        if (type == 0) {
            cellRange.setColBounds(bAbs, dVal, bAbs, dVal);
        } else if (type == 1) {
            cellRange.setColBounds(bAbs, dVal, bAbs, limit.getLastDocColumn());
        } else {
            // typeNo 2 is the end of a range: only the last column and its absolute flag change,
            // so the first column set by the start part stays.
            cellRange.setLastCol(dVal);
            cellRange.lastColAbs = bAbs;
        }
    }

    /**
     * Parses one side of a reference. In A1 style the result is 0 for a
     * column, 1 for a row and 2 for a cell; R1C1 style always gives 2.
     */
    private static int parseCellPart(LimitSource limit, CellRange cellRange,
            int row, int col, char text[], int indexOffset, int indexLength,
            int type, boolean bR1C1, int typeNo) throws NumberFormatException {
        // Only the R1C1 path uses these, to tell row-only, column-only and full references apart.
        boolean hasRow = false;
        boolean hasCol = false;
        if (text.length < indexOffset + indexLength)
            throw new NumberFormatException();
        int curPos;
        if (!bR1C1) {
            // A1 text is read from the right: trailing digits are the row and whatever precedes
            // them is the column.
            curPos = (indexOffset + indexLength) - 1;
            char inChar = text[curPos];
            // Ending in a letter means a column-only reference such as 'C' or '$C', which a lone
            // reference (type 0) refuses.
            if (!CharWidthUtil.isDigit(inChar)) {
                if (CharWidthUtil.isLetter(inChar)) {
                    if (type == 0)
                        throw new NumberFormatException();
                    parseColumnRef(limit, cellRange, text, indexOffset,
                            indexLength, typeNo);
                    // A column-only part in a range covers every row, from 0 to the last document
                    // row.
                    if (type == 1)
                        cellRange.setRowBounds(true, 0, true, limit.getLastDocRow());
                    return 0;
                } else {
                    throw new NumberFormatException();
                }
            }
            if (text.length < curPos) {
                throw new NumberFormatException();
            } else {
                int lastPos = curPos;
                curPos = CharWidthUtil.skipDigitsBackward(text, curPos);
                // The digits from curPos + 1 through lastPos are the 1-based row: for 'B12' the
                // row text is '12', giving row 11.
                int rnPart = CharWidthUtil.parseIntAt(text, curPos + 1, lastPos - curPos) - 1;
                // Row text '0' and rows past the document's last row are rejected.
                if (rnPart < 0 || rnPart > limit.getLastDocRow()) {
                    throw new NumberFormatException();
                }
                boolean bAbs = false;
                // A '$' just before the digits makes the row absolute; curPos steps past it so the
                // remaining prefix holds only column text.
                if (curPos >= 0) {
                    char tmp = text[curPos];
                    if (CharWidthUtil.sameHalfWidth(tmp, '$')) {
                        bAbs = true;
                        curPos--;
                    }
                }
                // Row bounds follow the same typeNo rule as parseColumnRef: a single row, this row
                // through the last document row, or the last row only.
                if (typeNo == 0)
                    cellRange.setRowBounds(bAbs, rnPart, bAbs, rnPart);
                else if (typeNo == 1)
                    cellRange.setRowBounds(bAbs, rnPart, bAbs, limit
                            .getLastDocRow());
                else {
                    cellRange.setLastRow(rnPart);
                    cellRange.firstColAbs = bAbs;
                }
                // Nothing left of the row means a row-only reference such as '3' or '$3'; in a
                // range it spans every column and the part reports 1.
                if (curPos < indexOffset) {
                    if (type == 0)
                        throw new NumberFormatException();
                    if (type == 1)
                        cellRange.setColBounds(true, 0, true, limit.getLastDocColumn());
                    return 1;
                }
                // The column text is the prefix from indexOffset through curPos, of length curPos
                // - indexOffset + 1.
                parseColumnRef(limit, cellRange, text, indexOffset, curPos
                        - indexOffset + 1, typeNo);
                return 2;
            }
        }
        // R1C1 text is read left to right: an optional R part, then an optional C part, each bare
        // (current row or column), bracketed (an offset from it) or a plain 1-based number
        // (absolute).
        curPos = indexOffset;
        if (CharWidthUtil.sameHalfWidthIgnoreCase(text[curPos], 'R')) {
            hasRow = true;
            curPos++;
            // R[n] and R[-n] are stored as relative rows measured from the row argument: with row
            // 5, 'R[-2]' gives 3 and 'R[2]' gives 7; a missing ']' is rejected.
            if (CharWidthUtil.sameHalfWidth(text[curPos], '[')) {
                curPos++;
                boolean bOfst = false;
                if (text[curPos] == '-') {
                    bOfst = true;
                    curPos++;
                }
                int tmpPos = curPos;
                curPos = CharWidthUtil.skipDigits(text, tmpPos);
                int rnVal;
                if (bOfst)
                    rnVal = row - CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos);
                else
                    rnVal = row + CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos);
                if (text[curPos] != ']')
                    throw new NumberFormatException();
                cellRange.setRowBounds(false, rnVal, false, rnVal);
                curPos++;
            } else if (CharWidthUtil.sameHalfWidthIgnoreCase(text[curPos], 'C'))
                cellRange.setRowBounds(false, row, false, row);
            else {
                // Digits after R give an absolute row converted from 1-based, so 'R3' gives row 2.
                int tmpPos = curPos;
                curPos = CharWidthUtil.skipDigits(text, tmpPos);
                tmpPos = CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos) - 1;
                cellRange.setRowBounds(true, tmpPos, true, tmpPos);
            }
        }
        // Any text left after the row part must start with C.
        if (curPos < indexOffset + indexLength) {
            if (!CharWidthUtil.sameHalfWidthIgnoreCase(text[curPos], 'C'))
                throw new NumberFormatException();
            hasCol = true;
            // A C at the very end is a bare C, meaning the current column, stored as relative.
            if (curPos == (indexOffset + indexLength) - 1)
                cellRange.setColBounds(false, col, false, col);
            else {
                curPos++;
                // C[n] and C[-n] offset the col argument the same way R[n] offsets the row.
                if (CharWidthUtil.sameHalfWidth(text[curPos], '[')) {
                    curPos++;
                    boolean bOfst = false;
                    if (text[curPos] == '-') {
                        bOfst = true;
                        curPos++;
                    }
                    int tmpPos = curPos;
                    curPos = CharWidthUtil.skipDigits(text, tmpPos);
                    int cnVal;
                    if (bOfst)
                        cnVal = col - CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos);
                    else
                        cnVal = col + CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos);
                    if (text[curPos] != ']')
                        throw new NumberFormatException();
                    cellRange.setColBounds(false, cnVal, false, cnVal);
                } else {
                    // Plain digits after C give an absolute column, so 'C4' gives column 3.
                    int tmpPos = curPos;
                    curPos = CharWidthUtil.skipDigits(text, tmpPos);
                    tmpPos = CharWidthUtil.parseIntAt(text, tmpPos, curPos - tmpPos) - 1;
                    cellRange.setColBounds(true, tmpPos, true, tmpPos);
                }
            }
        }
        // A lone row part or lone column part is refused for a single reference (type 0) and, in a
        // range, widened to all columns or all rows.
        if (hasRow) {
            if (!hasCol) {
                if (type == 0)
                    throw new NumberFormatException();
                if (type == 1)
                    cellRange.setColBounds(true, 0, true, limit.getLastDocColumn());
            }
        } else if (hasCol) {
            if (type == 0)
                throw new NumberFormatException();
            if (type == 1)
                cellRange.setRowBounds(true, 0, true, limit.getLastDocRow());
        } else {
            throw new NumberFormatException();
        }
        // R1C1 parts always report 2, so both sides of an R1C1 range pass the kind check in
        // parseRange.
        return 2;
    }

    /**
     * Parses a single reference into the given range.
     * 
     * @param cellRange
     *                The CellRange instance to receive the parsed reference.
     * @param s
     *                The range text
     * @param bR1C1
     *                Indicates whether internal ref string of R1C1 style or
     *                not.
     * @exception NumberFormatException
     *                    Thrown when the given range text has a wrong format.
     */
    public static void parseReference(LimitSource limit, CellRange cellRange,
            int row, int col, String s, boolean bR1C1) {
        char cAry[] = s.toCharArray();
        // The whole string is one part with type 1, so unlike parseRange without a colon, a whole
        // row or column such as '3' or 'C' is accepted.
        parseCellPart(limit, cellRange, row, col, cAry, 0, cAry.length, 1,
                bR1C1, 0);
    }

    public static void parseRangeSpan(LimitSource limit, CellRange cellRange,
            char text[], int indexOffset, int indexLength) {
        // Always A1 style; the A1 path never reads the row and column arguments, so 0 is passed
        // for both.
        parseRange(limit, cellRange, 0, 0, text, indexOffset, indexLength,
                false);
    }

    public static void parseReferenceText(LimitSource limit, CellRange cellRange,
            int row, int col, String s, boolean bR1C1) {
        char cAry[] = s.toCharArray();
        parseRange(limit, cellRange, 0, 0, cAry, 0, cAry.length, bR1C1);
    }

    public static void parseRange(LimitSource limit, CellRange cellRange,
            int row, int col, char text[], int indexOffset, int indexLength,
            boolean bR1C1) {
        if (text.length < indexOffset + indexLength) {
            throw new NumberFormatException();
        }
        // ncolDiv indexes the whole array rather than the segment, which is why the lengths below
        // subtract indexOffset.
        int ncolDiv = CharWidthUtil.indexOfColon(text, indexOffset, ':');
        // Without a colon the text is one part with type 0, so row-only and column-only text
        // throws.
        if (ncolDiv == -1) {
            parseCellPart(limit, cellRange, row, col, text, indexOffset,
                    indexLength, 0, bR1C1, 0);
        } else {
            // For 'A1:B2' at offset 0 with length 5 the colon is at 2: the start part is 'A1'
            // (length 2) and the end part starts at 3 with length 5 - 2 - 1 = 2. The start part
            // runs first and stretches the range to the document edge; the end part then sets the
            // last bounds.
            int     startType   = parseCellPart(limit, cellRange, 
                                                row, col, text, indexOffset, ncolDiv - indexOffset, 
                                                1, bR1C1, 1);
            int     endType     = parseCellPart(limit, cellRange, row, col, text, ncolDiv + 1, 
                                                indexLength - (ncolDiv - indexOffset) - 1, 
                                                1, bR1C1, 2);
            // Both sides must be the same kind: 'A:C', '1:10' and 'A1:B2' pass, while 'A:3' (kinds
            // 0 and 1) throws.
            boolean bType       = false;
            bType |= startType == 0 && endType == 0;
            bType |= startType == 1 && endType == 1;
            bType |= startType == 2 && endType == 2;
            if (!bType) {
                throw new NumberFormatException();
            }
            // The bounds and relative flags left by the two parts are read back and handed to
            // setRange in one call, each flag passed negated.
            int firstRow = cellRange.firstRow;
            short firstCol = cellRange.firstCol;
            int lastRow = cellRange.lastRow;
            short lastCol = cellRange.lastCol;
            boolean b = cellRange.isFirstRowRel();
            cellRange.setRange(!b, firstRow, !cellRange.isLastRowRel(), firstCol,
                    !cellRange.isFirstColRel(), lastRow, !cellRange.isLastColRel(),
                    lastCol);
        }
    }
}
