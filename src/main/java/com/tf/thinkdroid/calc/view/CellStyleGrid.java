/*
 * Collects per-cell style and border values for a rectangular cell range into parallel byte and
 * boolean tables, indexed relative to the range origin. reset fixes the range, reuses or grows the
 * tables, recycles pooled entries and drops any override tables. Every table starts null, so reset
 * must run before anything else. applyFormat, setStyle, setBorder and the clear methods then write
 * values, ignoring cells that isInRange rejects. Competing writes keep whichever type
 * NameUtil.hasHigherPriority prefers, and -1 marks a cell as denied. Override tables are created
 * lazily and filled with -2, meaning no override; the getters prefer an override value whenever
 * one is set.
 */
package com.tf.thinkdroid.calc.view;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.NameUtil;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Byte matrices of CellFormat style and border values for a cell range.
 */
public final class CellStyleGrid {
    /**
     * Absolute row and column that map to index 0 of every table; the public methods subtract them
     * before indexing.
     */
    int originRow;
    int originCol;
    byte[][] styleTypes;
    byte[][] styleIndices;
    byte[][] borderTypes;
    byte[][] borderIndices;
    byte[][] extras; // diagonal borders, pattern type
    byte[][] extraIndices; // diagonal border index, pattern index
    /**
     * Set from the bits of CellFormat.protection in applyFormat: flagsOne from bit value 1,
     * flagsTwo from bit value 2.
     */
    boolean[][] flagsOne;
    boolean[][] flagsTwo;

    /**
     * Created lazily by initOverrideTypes; null means there are no overrides at all, and inside
     * the table -2 means that cell has no override.
     */
    private byte[][] overrideTypes;
    private byte[][] overrideIndices;
    private byte[][] overrideBorderTypes;
    private byte[][] overrideBorderIndices;

    /** pooled style entries, recycled on reset. */
    List<PooledCellStyle> entries;
    /**
     * Inclusive last row and column of the range; isInRange also accepts one past each.
     */
    private int endRow;
    private int endCol;

    public CellStyleGrid() {
    }

    /**
     * Both end bounds are inclusive. For startRow 5 and endRow 9 the range has 5 rows, the tables
     * need 6 rows (indices 0 to 5), and isInRange accepts rows 5 through 10.
     */
    public final void reset(int startRow, int endRow, int startCol, int endCol) {
        originRow = startRow;
        this.endRow = endRow;
        originCol = startCol;
        this.endCol = endCol;

        // style and border tables keep one extra row and column.
        final int rowCount = 1 + endRow - startRow;
        final int colCount = 1 + endCol - startCol;
        // Tables are reallocated only when they are too small, so after a smaller range they keep
        // their larger size and are zeroed instead. The size check reads styleTypes[0], which
        // relies on every table having at least one row.
        if (styleTypes == null || rowCount + 1 > styleTypes.length || colCount + 1 > styleTypes[0].length) {
            styleTypes = new byte[rowCount + 1][colCount + 1];
            styleIndices = new byte[rowCount + 1][colCount + 1];
            borderTypes = new byte[rowCount + 1][colCount + 1];
            borderIndices = new byte[rowCount + 1][colCount + 1];
            // The extra and flag tables keep the same spare row and column as the style and border
            // tables.
            extras = new byte[rowCount + 1][colCount + 1];
            extraIndices = new byte[rowCount + 1][colCount + 1];
            flagsTwo = new boolean[rowCount + 1][colCount + 1];
            flagsOne = new boolean[rowCount + 1][colCount + 1];
        } else {
            clearBytes(styleTypes);
            clearBytes(styleIndices);
            clearBytes(borderTypes);
            clearBytes(borderIndices);
            clearBytes(extras);
            clearBytes(extraIndices);
            clearFlags(flagsTwo);
            clearFlags(flagsOne);
        }

        if (entries == null) {
            entries = new ArrayList<PooledCellStyle>();
        } else {
            // Each entry goes back to the shared PooledCellStyle pool before the list is emptied,
            // so references kept elsewhere may be handed out again by later obtain calls.
            for (PooledCellStyle styledCell : entries) {
                PooledCellStyle.recycle(styledCell);
            }
            entries.clear();
        }

        // override style tables
        overrideTypes = null;
        // With the overrides dropped, the next setOverride call rebuilds them at the size of the
        // new range.
        overrideIndices = null;
        overrideBorderTypes = null;
        overrideBorderIndices = null;
    }

    private static void clearBytes(byte[][] table) {
        for (int r = 0; r < table.length; r++) {
            for (int c = 0; c < table[r].length; c++) {
                table[r][c] = 0;
            }
        }
    }

    private static void clearFlags(boolean[][] table) {
        for (int r = 0; r < table.length; r++) {
            for (int c = 0; c < table[r].length; c++) {
                table[r][c] = false;
            }
        }
    }

    /**
     * Example with origin row 5 and endRow 9: rows 5 to 10 pass, while rows 4 and 11 fail. The
     * extra row and column map to the spare table slots.
     */
    public final boolean isInRange(int row, int col) {
        // the range includes one extra row and column past the end.
        return row >= originRow && row <= endRow + 1 && col >= originCol && col <= endCol + 1;
    }

    /**
     * Row and col are absolute. A zero horizontal or borderLeft leaves the cell as it is, unless
     * hasWriteProtection is set and nothing is stored yet; then the cell becomes -1. A nonzero
     * value replaces the stored one only when hasHigherPriority prefers it.
     */
    public final void applyFormat(int row, int col, CellFormat copiable, boolean hasWriteProtection) {
        if (!isInRange(row, col)) {
            return;
        }
        row -= originRow;
        col -= originCol;

        // alignment styles
        byte hAlign = copiable.horizontal;
        if (hAlign == 0) {
            if (hasWriteProtection && styleTypes[row][col] == 0) {
                styleTypes[row][col] = -1; // mark for denied
            }
        } else if (NameUtil.hasHigherPriority(hAlign, styleTypes[row][col])) {
            styleTypes[row][col] = hAlign;
            styleIndices[row][col] = copiable.vertical;
        }
        byte lBorder = copiable.borderLeft;
        if (lBorder == 0) {
            if (hasWriteProtection && borderTypes[row][col] == 0) {
                borderTypes[row][col] = -1; // mark for denied
            }
        } else if (NameUtil.hasHigherPriority(lBorder, borderTypes[row][col])) {
            borderTypes[row][col] = lBorder;
            borderIndices[row][col] = copiable.borderRight;
        }
        byte indent = copiable.rotation;
        // rotation is written to the row below, with indent as its index, and overwrites without a
        // priority check. The isInRange test uses the absolute row below, so a cell on the last
        // accepted row skips this write.
        if (indent != 0 && isInRange(originRow + row + 1, originCol + col)) {
            styleTypes[row + 1][col] = indent;
            styleIndices[row + 1][col] = copiable.indent;
        }
        byte topBorder = copiable.borderTop;
        // borderTop is stored one column to the right, with borderBottom as its index, also
        // without a priority check; clearBorders clears that same col + 1 slot for its bottom
        // flag.
        if (topBorder != 0 && isInRange(originRow + row, originCol + col + 1)) {
            borderTypes[row][col + 1] = topBorder;
            borderIndices[row][col + 1] = copiable.borderBottom;
        }
        // extra styles
        byte protect = copiable.protection;
        // The extra tables have the spare row and column, so this write stays in bounds for every
        // cell that isInRange accepts.
        if (protect != 0 && !hasWriteProtection) {
            // Example: protect 3 sets both flags, while protect 2 sets only flagsTwo. All four
            // writes are skipped under write protection.
            flagsTwo[row][col] = (protect & 2) == 2;
            flagsOne[row][col] = (protect & 1) == 1;
            extras[row][col] = copiable.borderDiagonal;
            extraIndices[row][col] = copiable.pattern;
        }
    }

    /**
     * Takes absolute coordinates and follows the same priority rule as applyFormat, without the -1
     * marking. Whether a denied cell can be overwritten depends on how hasHigherPriority ranks -1.
     */
    public final void setStyle(int row, int col, byte type, byte index) {
        if (!isInRange(row, col)) {
            return;
        }
        if (NameUtil.hasHigherPriority(type, styleTypes[row - originRow][col - originCol])) {
            styleTypes[row - originRow][col - originCol] = type;
            styleIndices[row - originRow][col - originCol] = index;
        }
    }

    public final void setBorder(int row, int col, byte type, byte index) {
        if (!isInRange(row, col)) {
            return;
        }
        if (NameUtil.hasHigherPriority(type, borderTypes[row - originRow][col - originCol])) {
            borderTypes[row - originRow][col - originCol] = type;
            borderIndices[row - originRow][col - originCol] = index;
        }
    }

    /**
     * Marks the cell denied in the base table and, if present, in the override table, so getStyle
     * returns -1 whichever table it reads; the index byte is left unchanged.
     */
    public final void clearStyle(int row, int col) {
        if (!isInRange(row, col)) {
            return;
        }
        row -= originRow;
        col -= originCol;
        styleTypes[row][col] = -1; // mark as deny
        if (this.overrideTypes != null) {
            this.overrideTypes[row][col] = -1;
        }
    }

    public final void clearBorder(int row, int col) {
        if (!isInRange(row, col)) {
            return;
        }
        row -= originRow;
        col -= originCol;
        borderTypes[row][col] = -1;
        if (this.overrideBorderTypes != null) {
            this.overrideBorderTypes[row][col] = -1;
        }
    }

    /**
     * top clears the given cell, and bottom clears the cell one column to the right.
     */
    public final void clearBorders(int row, int col, boolean top, boolean bottom) {
        if (top) {
            clearBorder(row, col);
        }
        if (bottom) {
            clearBorder(row, col + 1);
        }
    }

    /**
     * Unlike the setters, this does no isInRange check, so out-of-range coordinates throw
     * ArrayIndexOutOfBoundsException. out must hold at least two bytes; it receives the type, then
     * the index, and is returned.
     */
    public final byte[] getStyle(int row, int col, byte[] out) {
        row -= originRow;
        col -= originCol;
        // -2 in the override table means no override for this cell, so the base values apply; a -1
        // override still wins over the base value.
        if (this.overrideTypes != null && this.overrideTypes[row][col] != -2) {
            out[0] = this.overrideTypes[row][col];
            out[1] = this.overrideIndices[row][col];
        } else {
            out[0] = this.styleTypes[row][col];
            out[1] = this.styleIndices[row][col];
        }
        return out;
    }

    public final byte[] getBorder(int row, int col, byte[] out) {
        row -= originRow;
        col -= originCol;
        if (this.overrideBorderTypes != null && this.overrideBorderTypes[row][col] != -2) {
            out[0] = this.overrideBorderTypes[row][col];
            out[1] = this.overrideBorderIndices[row][col];
        } else {
            out[0] = this.borderTypes[row][col];
            out[1] = this.borderIndices[row][col];
        }
        return out;
    }

    /**
     * Takes coordinates already relative to the origin, unlike the public setters, and does no
     * range check.
     */
    void setOverrideStyle(int row, int col, byte type, byte index) {
        initOverrideTypes();
        this.overrideTypes[row][col] = type;
        this.overrideIndices[row][col] = index;
    }

    void setOverrideBorder(int row, int col, byte type, byte index) {
        initOverrideBorders();
        this.overrideBorderTypes[row][col] = type;
        this.overrideBorderIndices[row][col] = index;
    }

    /**
     * Uses relative coordinates and the same override-first rule as getStyle, but returns the type
     * only.
     */
    byte getEffectiveStyleType(int row, int col) {
        if (this.overrideTypes != null && this.overrideTypes[row][col] != -2) {
            return this.overrideTypes[row][col];
        } else {
            return this.styleTypes[row][col];
        }
    }

    byte getEffectiveBorderType(int row, int col) {
        if (this.overrideBorderTypes != null && this.overrideBorderTypes[row][col] != -2) {
            return this.overrideBorderTypes[row][col];
        } else {
            return this.borderTypes[row][col];
        }
    }

    /**
     * Returns -2, the no-override marker, when no override table exists yet.
     */
    byte getOverrideStyleType(int row, int col) {
        if (this.overrideTypes == null) {
            return -2;
        }
        return this.overrideTypes[row][col];
    }

    byte getOverrideBorderType(int row, int col) {
        if (this.overrideBorderTypes == null) {
            return -2;
        }
        return this.overrideBorderTypes[row][col];
    }

    /**
     * Sized from the current range plus the spare row and column, so it may be smaller than reused
     * base tables. Only the types are filled with -2; the indices stay 0.
     */
    private void initOverrideBorders() {
        if (this.overrideBorderTypes == null) {
            int rows = this.endRow - this.originRow + 1;
            int cols = this.endCol - this.originCol + 1;
            this.overrideBorderTypes = new byte[rows + 1][cols + 1];
            this.overrideBorderIndices = new byte[rows + 1][cols + 1];
            for (int r = 0; r < (rows + 1); ++r) {
                for (int c = 0; c < (cols + 1); ++c) {
                    this.overrideBorderTypes[r][c] = (byte) -2;
                }
            }
        }
    }

    private void initOverrideTypes() {
        if (this.overrideTypes == null) {
            int rows = this.endRow - this.originRow + 1;
            int cols = this.endCol - this.originCol + 1;
            this.overrideTypes = new byte[rows + 1][cols + 1];
            this.overrideIndices = new byte[rows + 1][cols + 1];
            for (int r = 0; r < (rows + 1); ++r) {
                for (int c = 0; c < (cols + 1); ++c) {
                    this.overrideTypes[r][c] = (byte) -2;
                }
            }
        }
    }
}
