package com.tf.spreadsheet.doc;

/**
 * 병합된 셀들을 관리하기 위한 클래스. */
public final class MergedCells implements Cloneable {
    
    public int count;
    public CellRange[] cells;
    private CellRange scratch;
    
    private MergedCells(int size) {
        this.count = 0;
        this.cells = new CellRange[0];
        this.scratch = new CellRange();
    }
    
    private MergedCells(CellRange[] cellSets) {
        this.count = cellSets.length;
        this.cells = cellSets;
        this.scratch = new CellRange();
    }
    
    public MergedCells() {
        this(0);
    }
    
    /**
     * Grows the array by addCount and raises count to match, so the new tail slots stay null until
     * filled.
     */
    public final void expand(int addCount) {
        // For example, count 2 and addCount 3 gives an array of 5 with count 5 and three null
        // slots.
        int newCount = this.count + addCount;
        CellRange[] newCells = new CellRange[newCount];
        System.arraycopy(cells, 0, newCells, 0, this.count);
        this.cells = newCells;
        this.count = newCount;
    }

    /** Returns the non-null entries, or null if there are none. */
    public final CellRange[] getCells() {
        int count = 0;
        for (int i = 0; i < this.cells.length; i++) {
            if (this.cells[i] != null) {
                count++;
            }
        }
        
        if (count > 0) {
            CellRange[] result = new CellRange[count];
            count = 0;
            for (int i = 0; i < this.cells.length; i++) {
                try {
                    if (this.cells[i] != null) {
                        result[count++] = this.cells[i];
                    }
                } catch(ArrayIndexOutOfBoundsException e) {
                    return result;
                }
            }
            return result;
        } else {
            return null;
        }
    }
    
    /** Obtain CellRange object of a given cell.
     * @see #indexOf(int, int)
     * @return a CellRange object that is null if there's not. */
    public final CellRange getCell(int rowIndex, int columnIndex) {
        int index = indexOf(rowIndex, columnIndex);
        if (index == -1) {
            return null;
        } else {
            return this.cells[index];
        }
    }
    
    /** Obtain index of the MergedCell containing a given cell.
     * @see #getCell(int, int)
     * @return index of the MerdedCell. -1 if not found. */
    public final int indexOf(int rowIndex, int columnIndex) {
        for (int i=0; i<count; i++) {
            if (cells[i].contains(rowIndex, columnIndex)) {
                return i;
            }
        }
        
        return -1;
    }
    
    /** Find the first MergedCell that overlaps the specified range.
     * @param cellRange a CellRange that might overlap a MergedCell.
     * @return null if no overlapping cell. otherwise, return it. */
    public final CellRange findCovering(CellRange cellRange) {
        if (cellRange == null || cells == null) return null;
        for (int i=0; i<count; i++) {
            if (cells[i] != null && cells[i].overlaps(cellRange)) {
                return cells[i];
            }
        }
        return null;
    }
    
    /** Ensure the CellRange is not overlapping with any of existing MergedCells.
     * If the CellRange overlaps with some of existing MergedCells,
     * enlarge the CellRange to meet those ranges.
     * @param cellRange
     * @return the given CellRange object, extended in place to the union range if needed. */
    public final CellRange mergeInto(CellRange cellRange) {
        // With no merged blocks the range is returned untouched.
        if (count == 0) return cellRange;  // optimization
        // look around and find any intersection
        
        while (true) {
            // The scratch copy holds the range as it was at the start of this pass for the change
            // check below.
            scratch.copyFrom(cellRange);            // store previous range
            
            for (int i=0; i<count; i++) {           // look around
                if (cells[i].overlaps(cellRange)) { // check
                    cellRange.extendTo(cells[i]);   // merge if needed
                }
            }
            // Equality here compares bounds only, so a pass that changes nothing ends the loop.
            if (cellRange.equals(scratch)) return cellRange;  // done
        }

    }
    
    /**
     * Copies every array slot, so a null slot would throw; the copy's count becomes the array
     * length.
     */
    public final Object clone() {
        CellRange[] newCellSets = new CellRange[this.cells.length];
        for (int i = 0; i < this.cells.length; i++) {
            newCellSets[i] = this.cells[i].copy();
        }
        return new MergedCells(newCellSets);
    }

    public final String toString() {
        String lineSeparator = System.getProperty("line.separator");
        
        StringBuffer buf = new StringBuffer("[CVMergedCells] Count : ");
        buf.append(count).append(lineSeparator);
        
        for (int i=0; i<count; i++) {
            buf.append('[').append(i).append("] ").append(cells[i]);
        }
        
        return buf.toString();
    }
}
