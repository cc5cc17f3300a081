package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaTables;
import com.tf.spreadsheet.doc.formula.PtgTypes;

/**
 * Formats cell, row, column and range references as text.
 */
public final class ReferenceFormatter implements FormulaTables{
    /**
     * R1C1 style writes the row first; A1 style writes the column letters first.
     */
    private static void appendSpan(StringBuffer stringbuffer, int i, int j, boolean  bIR1,
            boolean bJR1, boolean bR1C1, int k, int l) {
        if (bR1C1) {
            appendAxisRef(stringbuffer, i, bIR1, bR1C1, k);
            appendColumnRef(stringbuffer, j, bJR1, bR1C1, l);
        } else {
            appendColumnRef(stringbuffer, j, bJR1, bR1C1, l);
            appendAxisRef(stringbuffer, i, bIR1, bR1C1, k);
        }
    }

    public static String formatSpan(int i, int j, boolean  bIR1, boolean bJR1,
            boolean bR1C1, int k, int l) {
        StringBuffer stringbuffer = new StringBuffer(7);
        // The passed flags and bases are ignored. The result is always A1 style with both parts
        // relative, meaning no '$'.
        appendSpan(stringbuffer, i, j, false, false, false, 0, 0);
        return stringbuffer.toString();
    }

    public static String formatAxis(int eAxis, boolean bR, boolean bR1C1,
            int base) {
        StringBuffer buf = new StringBuffer(7);
        // Only the column form is written, with no '$', whatever eAxis and the flags are.
        appendColumnRef(buf, eAxis, true, false, 0);

        return buf.toString();
    }

    public static void appendAxisRef(StringBuffer b, int eAxis, boolean bR,
            boolean bR1C1, int base) {
        if (bR1C1) {
            b.append('R');
            if (!bR) {
                // if we have an absolute reference
                // just a +1 to make it 1-based
                b.append((eAxis + 1));
            } else {
                // A zero offset writes a bare "R", meaning the same row as the base.
                int delta = eAxis - base;
                if (delta != 0) {
                    b.append('[');
                    b.append(delta);
                    b.append(']');
                }
            }
        } else {

            if (!bR) {
                b.append('$');
            }

            // Rows are stored 0-based and shown 1-based, so 0 is written as "1".
            b.append(eAxis + 1);
        }

    }

    public static void appendColumnRef(StringBuffer b, int c, boolean bC,
            boolean bR1C1, int base) {
        if (bR1C1) {
            b.append('C');
            if (!bC) {
                // if we have an absolute reference
                // just a +1 than 1-based
                b.append((c + 1));
            } else {
                int delta = c - base;
                if (delta != 0) {
                    b.append('[');
                    b.append(delta);
                    b.append(']');
                }
            }
        } else {
            // add the $ sign to indicate absolute column ref
            if (!bC) {
                b.append('$');
            }

            // calculate the column letters
            int insertPos = b.length();
            while (c >= 26) {
                // The constant 1 here adjusts for letters with no zero digit.
                int inc = '\001';
                b.insert(insertPos, (char) ('A' + c % 26));

                // no only div 26 but substract the first char also
                // -> A, ..,Z,AA
                c = c / 26 - inc;
            }
            b.insert(insertPos, (char) ('A' + c));
        }

    }

    /**
     * Format the range area in A1 style.
     * 
     * @param range
     *                The CellRange to format
     * @return The range area format
     */
    public static final String formatRangeArea(LimitSource limit, CellRange range,boolean bR1C1, int row, int col) {
        StringBuffer buf = new StringBuffer(15);

        if (range != null) {
            short firstCol = range.firstCol;
            int firstRow = range.firstRow;
            short lastCol = range.lastCol;
            int lastRow = range.lastRow;
            boolean isFirstColRel = range.isFirstColRel();
            boolean isFirstRowRel = range.isFirstRowRel();
            boolean isLastColRel = range.isLastColRel();
            boolean isLastRowRel = range.isLastRowRel();
            byte defaultType = range.getTokenId();
            boolean bTryToMinimizeOutput = (defaultType == 0 && range.isSingleRow() && range
                    .isSingleCol())
                    || PtgTypes.isRefPtg(defaultType)
                    || PtgTypes.isRefNPtg(defaultType)
                    || PtgTypes.isRef3dPtg(defaultType);

            // A range covering every row is written as columns only, for example "A:C". The row
            // flags choose the '$' for the first column.
            if (firstRow == 0 && lastRow == limit.getLastDocRow()) {
                // Column wise
                // -> area only spans over the whole columns
                // -> "A:C"
                // append first column
                appendColumnRef(buf, firstCol, isLastRowRel, false, 0);
                // add the colon between the areas
                buf.append(':');
                //append lastcol ref to the string
                appendColumnRef(buf, lastCol, isLastColRel, false, 0);

            } else if (firstCol == 0 && lastCol == limit.getLastDocColumn()) {
                // Row wise
                // area only spans over the whole rows
                // ->"1:10"
                // append first row
                appendAxisRef(buf, firstRow, isFirstRowRel, false, 0);
                // add the colon between the areas
                buf.append(':');
                // append last row
                appendAxisRef(buf, lastRow, isFirstColRel, false, 0);
            } else {
                // add range to buffer
                if (bTryToMinimizeOutput && firstRow == lastRow) {
                    // A single cell is written without a colon only when its flags agree on every
                    // axis.
                    if (isFirstColRel == isFirstRowRel) {
                        if (firstCol == lastCol) {
                            if (isLastColRel == isLastRowRel) {
                                // All text is produced in A1 style; bR1C1, row and col are not
                                // used.
                                appendSpan(buf,  firstRow, firstCol, isFirstRowRel, isLastRowRel, false, 0, 0);
                                return buf.toString();
                            }
                        }
                    }
                }
                //append start part
                appendSpan(buf, firstRow, firstCol, isFirstRowRel, isLastRowRel, false, 0, 0);
                // add the colon between the two parts
                buf.append(':');
                // add end part
                appendSpan(buf, lastRow, lastCol, isFirstColRel, isLastColRel, false, 0, 0);
            }
        }
        return buf.toString();
    }
}
