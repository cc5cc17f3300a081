/*
 * Models a user's cell selection: the region's ranges, an active cell, and the index of the
 * current range. Each constructor and each add moves the active cell to the given top-left cell.
 * The overridden addRange and addCell reset rangeIndex to 0. All copy paths end in copySelection,
 * so copies keep the selection state, and equality compares that state on top of the region.
 */
package com.tf.spreadsheet.doc;

import java.util.Iterator;

public final class CellSelection
extends CVRegion
implements Cloneable {
    /**
     * Only firstRow and firstCol are read as the active row and column.
     */
    public CellRange activeCell = new CellRange();
    /**
     * Position of the current range within tokens. getCurrentRange returns null when it is out of
     * bounds.
     */
    public int rangeIndex;

    /**
     * clone, copy and copyRegion all return a CellSelection, so code holding a CVRegion still gets
     * a full selection back.
     */
    @Override
    public final Object clone() {
        return this.copySelection();
    }

    @Override
    public final TokenList copy() {
        return this.copySelection();
    }

    @Override
    public final CVRegion copyRegion() {
        return this.copySelection();
    }

    public CellSelection() {
    }

    public CellSelection(int row, int col) {
        this.selectCell(row, col);
    }

    public CellSelection(int firstRow, int firstCol, int lastRow, int lastCol) {
        this.setRange(firstRow, firstCol, lastRow, lastCol);
    }

    public CellSelection(int sheetIndex, CellRange cellRange) {
        super(sheetIndex, cellRange);
    }

    public CellSelection(CellRange cellRange) {
        this.setRange(cellRange.firstRow, cellRange.firstCol, cellRange.lastRow, cellRange.lastCol);
    }

    public final void setActiveFrom(CellRange cellRange) {
        this.setRange(cellRange.firstRow, cellRange.firstCol, cellRange.lastRow, cellRange.lastCol);
    }

    /**
     * The active cell becomes the range's top-left corner. For example, a range of 3,2 to 8,5
     * makes 3,2 active.
     */
    private void setRange(int firstRow, int firstCol, int lastRow, int lastCol) {
        this.activeCell.setSingleCell(firstRow, firstCol);
        this.addRange(firstRow, firstCol, lastRow, lastCol);
    }

    public final void selectCell(int row, int col) {
        this.activeCell.setSingleCell(row, col);
        this.addCell(row, col);
    }

    /**
     * Built through the row/column constructor, then given the sheet index, the ranges via copyTo,
     * the whole active cell range and the range index.
     */
    public final CellSelection copySelection() {
        CellSelection selection = new CellSelection(this.activeCell.firstRow, this.activeCell.firstCol);
        selection.sheetIndex = this.sheetIndex;
        super.copyTo(selection);
        selection.activeCell.copyFrom((ExtendedCellRange)this.activeCell);
        selection.rangeIndex = this.rangeIndex;
        return selection;
    }

    /** The selection becomes this one range. */
    public final void setRange(boolean firstRowAbs, int firstRow, boolean lastRowAbs, int firstCol, boolean firstColAbs, int lastRow, boolean lastColAbs, int lastCol) {
        this.setAll(new CellRange[] { new CellRange(firstRowAbs, firstRow, lastRowAbs, firstCol, firstColAbs, lastRow, lastColAbs, lastCol) });
        this.activeCell.setSingleCell(firstRow, firstCol);
    }

    @Override
    public final void addRange(int sr, int sc, int er, int ec) {
        super.addRange(sr, sc, er, ec);
        this.rangeIndex = 0;
    }

    @Override
    public final void addCell(int row, int col) {
        super.addCell(row, col);
        this.rangeIndex = 0;
    }

    public final CellRange getCurrentRange() {
        if (this.rangeIndex >= 0 && this.rangeIndex < this.tokens.size()) {
            return this.getVisible(this.rangeIndex);
        }
        return null;
    }

    /**
     * Every range must be a single cell. With no ranges at all the loop never runs, and the result
     * is true.
     */
    @Override
    public final boolean isAllPlain() {
        for (CellRange cellRange : this.tokens) {
            if (!cellRange.isSingleCell()) {
                return false;
            }
        }
        return true;
    }

    public final int getActiveRow() {
        return this.activeCell.firstRow;
    }

    public final int getActiveCol() {
        return this.activeCell.firstCol;
    }

    public final void setActiveCell(int row, int col) {
        this.activeCell.setSingleCell(row, col);
    }

    /**
     * True only if some range covers every row and contains the column.
     */
    public final boolean isSpanningColumn(LimitSource limitSource, int column) {
        Iterator iterator = this.tokens.iterator();
        do {
            if (!iterator.hasNext()) return false;
            CellRange cellRange = (CellRange)iterator.next();
            if (!cellRange.spansAllRows(limitSource) || cellRange.firstCol > column || cellRange.lastCol < column) continue;
            return true;
        } while (true);
    }

    /**
     * Exactly one visible range, and that range must cover the whole sheet as judged by the given
     * limits.
     */
    public final boolean isSingleSpan(LimitSource limitSource) {
        return this.countVisible() == 1 && this.getVisible(0).spansAll(limitSource);
    }

    @Override
    public final String toString() {
        int index = 0;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[SELECTION INTERNAL STATE START]-------------------\n");
        stringBuffer.append("Sheet Index : " + this.sheetIndex + "\n");
        stringBuffer.append("Current Range Index : " + this.rangeIndex + "\n");
        stringBuffer.append("Active Row Index : " + this.getActiveRow() + "\n");
        stringBuffer.append("Active Col Index : " + this.getActiveCol() + "\n");
        Iterator iterator = this.tokens.iterator();
        while (iterator.hasNext()) {
            CellRange cellRange = (CellRange)iterator.next();
            stringBuffer.append(index + " : ");
            stringBuffer.append(cellRange.toString());
            stringBuffer.append('\n');
            ++index;
        }
        stringBuffer.append("[SELECTION INTERNAL STATE END]---------------------\n");
        return stringBuffer.toString();
    }

    /**
     * Needs the region to be equal (same sheet and ranges), the same active row and column, and
     * the same rangeIndex. The active cell's far corner is not compared.
     */
    @Override
    public final boolean equals(Object object) {
        boolean regionsEqual = super.equals(object);
        boolean equal = false;
        if (object instanceof CellSelection) {
            CellSelection selection = (CellSelection)object;
            return regionsEqual && this.activeCell.firstRow == selection.getActiveRow() && this.activeCell.firstCol == selection.getActiveCol() && this.rangeIndex == selection.rangeIndex ? true : equal;
        }
        return false;
    }
}
