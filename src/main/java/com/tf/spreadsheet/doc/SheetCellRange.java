package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.FormulaTables;
import com.tf.spreadsheet.doc.formula.PtgTypes;

/**
 * Cell range with sheet indexes.
 */
public class SheetCellRange extends CellRange implements ExternalRef, FormulaTables {

	public int baseIndex;
	public int cellIndex;
	protected short sheetIndex = -1;
	
	public Object clone() {
		return copySheetRange();
	}
	
    public CellRange copy() {
    	return copySheetRange();
    }
    
    /** Simple trivial constructor. */
    public SheetCellRange() {
    	super(0, 0, 0, 0);
    	baseIndex = 0;
        cellIndex = 0;
	}

	public SheetCellRange(int sheetIndex, int firstRow, int firstCol, int lastRow, int lastCol) {
		super(firstRow, firstCol, lastRow, lastCol);
		baseIndex = sheetIndex;
        cellIndex = sheetIndex;
	}
	
	public SheetCellRange(int sheetIndex, boolean firstRowAbs, int firstRow, boolean firstColAbs, int firstCol) {
		super(firstRowAbs, firstRow, firstColAbs, firstCol, firstRowAbs, firstRow, firstColAbs, firstCol);
        cellIndex = sheetIndex;
        baseIndex = sheetIndex;
	}
	
	/**
	 * sheetIndex becomes cellIndex and columnIndex becomes baseIndex.
	 */
	public SheetCellRange(int sheetIndex, boolean firstRowAbs, int firstRow, boolean lastRowAbs,
										  int firstCol, int columnIndex, boolean firstColAbs, int lastRow, 
										  boolean lastColAbs, int lastCol) {
	    super(firstRowAbs, firstRow, lastRowAbs, firstCol, firstColAbs, lastRow, lastColAbs, lastCol);
	    cellIndex = sheetIndex;
	    baseIndex = columnIndex;
	}

	/**
	 * cellIndex and baseIndex stay 0 here; only sheetIndex is set.
	 */
	public SheetCellRange(short sheetIdx, CellRange r) {
        super(!r.isFirstRowRel(), r.firstRow, !r.isLastRowRel(), r.firstCol, !r.isFirstColRel(), r.lastRow, !r.isLastColRel(), r.lastCol);
        sheetIndex = sheetIdx;
    }

    /** Sets both reference sheet indexes of this SheetCellRange. */
	public final void setCellIndex(int sheetIndex) {
		cellIndex = sheetIndex;
		baseIndex = sheetIndex;
	}

	/**
	 * A range spanning two reference sheets is never a single cell, even if its area is one cell.
	 */
	public final boolean isSingleCell() {
        return cellIndex==baseIndex && super.isSingleCell();
	}

    public final short getSheetIndex() {
        return sheetIndex;
    }
    
    /** Sets the sheet index of this SheetCellRange.
     * This method will set only index of sheet but not sheet index of reference.
     * If you want to change it use {@link #setCellIndex(int)}. */
    public final void setSheetIndex(int sheetIndex) {
        this.sheetIndex = (short)sheetIndex;
    }
	
    public boolean equals(Object obj) {
        if (obj instanceof SheetCellRange) {
            SheetCellRange anotherRange = (SheetCellRange)obj;
            // Same set sheet index or same pair of reference sheets is enough, together with equal
            // bounds.
            return ((sheetIndex != -1 && sheetIndex == anotherRange.sheetIndex) || 
                    (cellIndex == anotherRange.cellIndex && baseIndex == anotherRange.baseIndex)) &&
                super.equals(obj);
        } else if (obj instanceof CellRange) {
            return super.equals(obj);
        } else {
            return false;
        }
    }

    /** Provides a new SheetCellRange copy. */
    public SheetCellRange copySheetRange() {
    	// cellIndex and baseIndex are passed in this constructor's order so the pair is kept as
    	// is.
    	SheetCellRange src = new SheetCellRange(cellIndex, !isFirstRowRel(), firstRow, !isLastRowRel(), firstCol, baseIndex, !isFirstColRel(), lastRow, !isLastColRel(), lastCol);
        src.sheetIndex = sheetIndex;
    	return src;
    }
    
    /** Provides a new typed range object equivalent to this. */
    public final Object toTypedRange() {
        SheetCellRange range = new ArrayCellRange(cellIndex, !isFirstRowRel(), firstRow, !isLastRowRel(), firstCol, baseIndex, !isFirstColRel(), lastRow, !isLastColRel(), lastCol);
        range.sheetIndex = sheetIndex;
        range.applyTokenId(getTokenId());
        return range;
    }

    protected void setTypeByte(byte id) {
        if (PtgTypes.isRef3dToken(id) || PtgTypes.isArea3dToken(id)){
            typeCode = id;
        } else {
            // Non-3D ids fall back to 58 for a single cell, 59 otherwise.
            if (isSingleCell()) typeCode = 58;
            else typeCode = 59;
        }
    }

    public String toString() {
        return "" + cellIndex + " [Range]"+ReferenceFormatter.formatRangeArea(ReferenceContext.DEFAULT, this, false, 0, 0);
    }

    /** A plain range with the same corners, without the sheet. */
    public final CellRange toCellRange() {
        CellRange range = new CellRange();
        range.copyFrom(this);
        return range;
    }
}
