/*
 * A rectangular area of cells with inclusive first and last row and column bounds, four absolute
 * flags and a token type byte. Bits 0x60 of that byte hold the operand class, and the remaining
 * bits hold the base token id. Setters for single bounds, plus setRange and extendTo, call
 * normalizeRows or normalizeCols so that first never exceeds last; constructors and copyFrom store
 * bounds as given. applyTokenId fixes the base id only while typeCode is 0 and then rewrites the
 * class bits. intersect, overlaps, containsRange and extendTo build set operations on these
 * bounds.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.PtgTypes;
import com.tf.spreadsheet.doc.formula.VolatileValue;
import com.tf.spreadsheet.doc.util.Element2;

/**
 * Cell range is a continuous area of cells. */
public class CellRange extends Element2 implements ExtendedCellRange, VolatileValue {

    private boolean computed;
    
    /**
     * 0 means no token id has been applied yet; applyTokenId relies on this to set the base id
     * only once.
     */
    protected byte typeCode;

    /**
     * Flags are stored as "absolute", while the public accessors report the inverse, "relative",
     * so every copy path negates them.
     */
    private boolean firstRowAbs = false;
    public boolean firstColAbs = false;
    private boolean lastRowAbs = false;
    public boolean lastColAbs = false;
    
    public int firstRow;
    /**
     * Columns are held as short, so the int arguments are narrowed; for example, 40000 would wrap
     * to -25536.
     */
    public short firstCol;
    public int lastRow;
    public short lastCol;
    
    public Object clone() {
        return copy();
    }
    
    public CellRange() {
        super();
    }

    /**
     * All flags stay false (relative), and the bounds are not reordered.
     */
    public CellRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        super();
        
        this.firstRow = firstRow;
        this.firstCol = (short)firstCol;
        this.lastRow = lastRow;
        this.lastCol = (short)lastCol;
    }
    
    public CellRange(boolean firstRowAbs, int firstRow, boolean lastRowAbs,
            int firstCol, boolean firstColAbs,
            int lastRow, boolean lastColAbs, int lastCol) {
        super();
        
        this.firstRow = firstRow;
        this.firstCol = (short)firstCol;
        this.lastRow = lastRow;
        this.lastCol = (short)lastCol;
        
        this.firstRowAbs = firstRowAbs;
        this.firstColAbs = firstColAbs;
        this.lastRowAbs = lastRowAbs;
        this.lastColAbs = lastColAbs;
    }
    
    public CellRange(boolean firstRowAbs, int firstRow, boolean firstColAbs, int firstCol) {
        // Builds a single-cell range by using the same row, column and flags for both corners.
        this(firstRowAbs, firstRow, firstColAbs, firstCol, firstRowAbs, firstRow, firstColAbs, firstCol);
    }

    public final int getFirstRow() {
        return this.firstRow;
    }

    public final void setFirstRow(int first) {
        this.firstRow = first;
        // Example: with lastRow 5, setFirstRow(10) leaves firstRow 5 and lastRow 10 after the
        // swap.
        normalizeRows();
    }

    public final int getFirstCol() {
        return this.firstCol;
    }
    
    public final void setFirstCol(int first) {
        this.firstCol = (short)first;
        normalizeCols();
    }

    public final int getLastRow() {
        return this.lastRow;
    }
    
    public final void setLastRow(int last) {
        this.lastRow = last;
        normalizeRows();
    }

    public final int getLastCol() {
        return this.lastCol;
    }
    
    public final void setLastCol(int last) {
        this.lastCol = (short)last;
        normalizeCols();
    }

    /**
     * Collapses the range to the single cell at row and column.
     */
    public final void setFirstCorner(boolean rowAbs, int row, boolean columnAbs, int column) {
        this.firstRow = row;
        this.firstCol = (short)column;
        this.lastRow = row;
        this.lastCol = this.firstCol;
        
        this.firstRowAbs = rowAbs;
        this.firstColAbs = rowAbs;
        this.lastRowAbs = columnAbs;
        this.lastColAbs = columnAbs;
    }
    
    public final void setRange(boolean firstRowAbs, int firstRow, boolean lastRowAbs,
            int firstCol, boolean firstColAbs,
            int lastRow, boolean lastColAbs, int lastCol) {
        this.firstRow = firstRow;
        this.firstCol = (short)firstCol;
        this.lastRow = lastRow;
        this.lastCol = (short)lastCol;
        
        this.firstRowAbs = firstRowAbs;
        this.firstColAbs = firstColAbs;
        this.lastRowAbs = lastRowAbs;
        this.lastColAbs = lastColAbs;
        
        // The bounds are reordered only after all eight values are stored, so corners may be
        // passed in either order.
        normalizeRows();
        normalizeCols();
    }

    /**
     * Only the bounds and flags are copied, with no reordering; typeCode and the computed mark are
     * left as they were.
     */
    public final void copyFrom(ExtendedCellRange cr) {
        this.firstRow = cr.getFirstRow();
        this.firstCol = (short)cr.getFirstCol();
        this.lastRow = cr.getLastRow();
        this.lastCol = (short)cr.getLastCol();
        this.firstRowAbs = !cr.isFirstRowRel();
        this.firstColAbs = !cr.isFirstColRel();
        this.lastRowAbs = !cr.isLastRowRel();
        this.lastColAbs = !cr.isLastColRel();
    }

    public final void setBounds(int first_row, int first_col, int last_row, int last_col) {
        // Every flag is set relative, and the bounds are normalized through setRange.
        setRange(false, first_row, false, first_col, false, last_row, false, last_col);
    }

    public final void setSingleCell(int row, int col) {
        setRange(false, row, false, col, false, row, false, col);
    }

    public final void setRowBounds(boolean first_row_abs, int first_row, boolean last_row_abs, int last_row) {
        this.firstRow = first_row;
        this.lastRow = last_row;
        this.firstRowAbs = first_row_abs;
        this.firstColAbs = last_row_abs;
        normalizeRows();
    }

    public final void setRowsTo(int first_row, int last_row) {
        setRowBounds(false, 0, false, last_row);
    }

    public final void setColBounds(boolean first_col_abs, int first_col, boolean last_col_abs, int last_col) {
        this.firstCol = (short)first_col;
        this.lastCol = (short)last_col;
        this.lastRowAbs = first_col_abs;
        this.lastColAbs = last_col_abs;
        normalizeCols();
    }

    public final void setColsTo(int first_col, int last_col) {
        setColBounds(false, first_col, false, last_col);
    }

    public final void setSingleRow(int row) {
        this.firstRow = row;
        this.lastRow = row;
        this.firstRowAbs = false;
        this.firstColAbs = false;
    }

    public final void setSingleCol(int col) {
        this.firstCol = (short)col;
        this.lastCol = (short)col;
        this.lastRowAbs = false;
        this.lastColAbs = false;
    }

    public final boolean isFirstRowRel() {
        return !this.firstRowAbs;
    }

    public final boolean isLastRowRel() {
        return !this.lastRowAbs;
    }

    public final boolean isFirstColRel() {
        return !this.firstColAbs;
    }

    public final boolean isLastColRel() {
        return !this.lastColAbs;
    }

    public final int getRowCount() {
        // Both counts are inclusive: rows 2 to 4 give 4 - 2 + 1 = 3. The result is only meaningful
        // while the range is normalized.
        return lastRow - firstRow + 1;
    }

    public final int getColCount() {
        return lastCol - firstCol + 1;
    }
    
    public final boolean spansAllRows(LimitSource source) {
        // True for a range running from row 0 to the limit source's last row, as in a whole-column
        // reference.
        return this.firstRow == 0 && this.lastRow == source.getMaxRow();
    }

    public final boolean spansAllCols(LimitSource source) {
        return this.firstCol == 0 && this.lastCol == source.getMaxCol();
    }
    
    public final boolean spansAll(LimitSource source) {
        return spansAllRows(source) && spansAllCols(source);
    }

    public final boolean isSingleRow() {
        return firstRow == lastRow;
    }

    public final boolean isSingleCol() {
        return firstCol == lastCol;
    }
    
    public boolean isSingleCell() {
        return isSingleRow() && isSingleCol();
    }

    /** Sets this range to the intersection of the two ranges. */
    public final void intersect(CellRange ref1, CellRange ref2) {
        // Each first bound takes the larger value and each last bound the smaller one, and a flag
        // stays absolute only when it is absolute in both inputs. Example: rows 1 to 5 and 3 to 8
        // give 3 to 5. Disjoint inputs leave first greater than last, and this is not normalized;
        // overlaps depends on that.
        firstCol = ref1.firstCol <= ref2.firstCol ? ref2.firstCol : ref1.firstCol;
        lastRowAbs = !ref1.isLastRowRel() && !ref2.isLastRowRel();
        lastCol = ref1.lastCol >= ref2.lastCol ? ref2.lastCol : ref1.lastCol;
        lastColAbs = !ref1.isLastColRel() && !ref2.isLastColRel();
        firstRow = ref1.firstRow <= ref2.firstRow ? ref2.firstRow : ref1.firstRow;
        firstRowAbs = !ref1.isFirstRowRel() && !ref2.isFirstRowRel();
        lastRow = ref1.lastRow >= ref2.lastRow ? ref2.lastRow : ref1.lastRow;
        firstColAbs = !ref1.isFirstColRel() && !ref2.isFirstColRel();
    }

    public CellRange copy() {
        // The copy gets the bounds and flags but not typeCode or the computed mark.
        return new CellRange(!isFirstRowRel(), firstRow, !isLastRowRel(), firstCol, !isFirstColRel(), lastRow, !isLastColRel(), lastCol);
    }
    
    /**
     * Two ranges should cover same area each other.
     * Relativity will not be considered.
     * */
    public boolean equals(Object obj) {
        if (obj instanceof CellRange) {
            CellRange anotherRange = (CellRange)obj;
            // Only the four bounds are compared; flags, typeCode and the computed mark do not
            // matter.
            boolean result = (this.firstRow == anotherRange.firstRow && this.lastRow == anotherRange.lastRow) &&
                (this.firstCol == anotherRange.firstCol && this.lastCol == anotherRange.lastCol);
            return result;
        } else {
            return false;
        }
    }

    /** Extends this range to meet another range. */
    public final void extendTo(CellRange ref2) {
        // Each setter normalizes, but min and max already keep first no greater than last, so no
        // swap happens.
        this.setFirstRow(Math.min(firstRow, ref2.firstRow));
        this.setFirstCol(Math.min(firstCol, ref2.firstCol));
        this.setLastRow(Math.max(lastRow, ref2.lastRow));
        this.setLastCol(Math.max(lastCol, ref2.lastCol));
    }

    public String toString() {
        return "[Range]"+ReferenceFormatter.formatRangeArea(ReferenceContext.DEFAULT, this, false, 0, 0);
    }

    public final void applyTokenId(byte id) {
        // Only the first call records the base id; later calls change only the class bits.
        if (typeCode==0) setTypeByte(id);

        // Ids of 96 or more select the array class, 64 to 95 the value class, and lower ids the
        // reference class. For example, id 68 selects the value class.
        if (id - 96 >= 0) {
            this.setArrayClass();
        } else if (id - 64 >= 0) {
            this.setValueClass();
        } else {
            this.setReferenceClass();
        }
    }

    /**
     * Subclasses override this to accept their own token families and default ids.
     */
    protected void setTypeByte(byte id) {
        if (PtgTypes.isRefToken(id) || PtgTypes.isAreaToken(id) || PtgTypes.isRefNToken(id) 
                || PtgTypes.isAreaNToken(id)) {
            // Reference and area ids, including the N variants, are kept as given; any other id
            // becomes 36 for a single cell or 37 for a larger area.
            typeCode = id;
        } else {
            if (isSingleCell()) typeCode = 36;
            else typeCode = 37;
        }
    }

    public final void setArrayClass() {
        // Clears bits 0x60 and then sets the wanted class. Example: with typeCode 36 (0x24),
        // setValueClass gives 0x44, which is 68.
        this.typeCode = (byte)((this.typeCode & ~ 0x60) | 0x60);
    }

    public final void setValueClass() {
        this.typeCode = (byte)((this.typeCode & ~ 0x60) | 0x40);
    }

    public final void setReferenceClass() {
        this.typeCode = (byte)((this.typeCode & ~ 0x60) | 0x20);
    }

    public final boolean isReferenceClass() {
        return (this.typeCode & 0x60) == 32;
    }

    public final boolean isValueClass() {
        return (this.typeCode & 0x60) == 64;
    }

    public final boolean isArrayClass() {
        return (this.typeCode & 0x60) == 96;
    }

    public final byte getTokenId() {
        return this.typeCode;
    }

    /** Determine whether the specified row index is in this range. */
    public final boolean containsRow(int rowIndex) {
        return this.firstRow <= rowIndex && this.lastRow >= rowIndex;
    }

    /** Determine whether the specified column index is in this range. */
    public final boolean containsCol(int colIndex) {
        return this.firstCol <= colIndex && this.lastCol >= colIndex;
    }

    /** Determine whether a cell of specified position is in this range.
     *
     * @param rowIndex row index of the cell
     * @param colIndex column index of the cell
     * @return true if and only if a cell of the specified position is covered by this range. */
    public final boolean contains(int rowIndex, int colIndex) {
        return containsRow(rowIndex) && containsCol(colIndex);
    }
    
    /** Determine whether this range overlaps with given range.
     *
     * @param ref
     * @return true if and only if the specified cell range overlaps with this range. */
    public final boolean overlaps(CellRange ref) {
        // The intersection is built in a new scratch range, so neither input changes. An inverted
        // dimension in the result means there is no shared cell.
        CellRange ref_int = new CellRange(0, 0, 0, 0);
        ref_int.intersect(this, ref);
        if (ref_int.firstRow > ref_int.lastRow || ref_int.firstCol > ref_int.lastCol) {
            return false;
        } else {
            return true;
        }
    }
    
    /** Determine whether this range covers a given range.
     *
     * @param range CellRange to determine its conveyance to this.
     * @return true if given range is in this range. */
    public final boolean containsRange(CellRange range) {
        int firstRow = range.firstRow;
        short firstCol = range.firstCol;
        int lastRow = range.lastRow;
        short lastCol = range.lastCol;
        // Testing only the two corners is enough because this range is a rectangle, provided both
        // ranges are normalized.
        return contains(firstRow, firstCol) && contains(lastRow, lastCol);
    }
    
    /** Puts the bounds in order: first row and column not after the last ones. */
    public final void normalize() {
        normalizeRows();
        normalizeCols();
    }

    /**
     * Swaps the row bounds when they are inverted; columns follow the same rule below.
     */
    private void normalizeRows() {
        if (this.firstRow > this.lastRow) {
            int firstRow = this.firstRow;
            this.firstRow = this.lastRow;
            this.lastRow = firstRow;
        }
    }
    
    private void normalizeCols() {
        if (this.firstCol > this.lastCol) {
            short firstCol = this.firstCol;
            this.firstCol = this.lastCol;
            this.lastCol = firstCol;
        }
    }

    /**
     * Sets all four flags at once, so the whole reference becomes either fully absolute or fully
     * relative.
     */
    public final void setAbsolute(boolean isAbsolute) {
        this.firstRowAbs = isAbsolute;
        this.firstColAbs = isAbsolute;
        this.lastRowAbs = isAbsolute;
        this.lastColAbs = isAbsolute;
    }


    /** Marks a range made by a reference operator (range, intersection) rather than read from tokens. */
    public final void setComputed(boolean computed) {
        this.computed = computed;
    }

    public final boolean isComputed() {
        return this.computed;
    }
}
