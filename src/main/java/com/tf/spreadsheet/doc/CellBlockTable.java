package com.tf.spreadsheet.doc;

/**
 * A sparse table of blocks, ordered by position. Each block covers 128
 * consecutive indices; blocks that hold no data may be null.
 */
public class CellBlockTable {

    /**
     * Block number of blocks[0]. Block b is stored at blocks[b - firstBlockIndex].
     */
    public short                firstBlockIndex;
    public CellFormatRunMap []  blocks;
    
    /**
     * Put a cell.  If the cell exists, modify it's contents.
     * 
     * @param index the grid position
     * @param run the run to store, or null to clear the position
     */
    public final void setCell(int index, CellFormatRun run) {
        // initialize
        short   blockIndex  = (short)(index / 128);
        // First index held by the block. For example, index 300 falls in block 2, which starts at
        // 256, at offset 44.
        int     blockSub    = blockIndex * 128;
        if (run == null) {
            // zeroing the value; ensure we can perform this operation
            if ( (blocks == null) || 
                 (blockIndex < firstBlockIndex) || 
                 (blockIndex > lastBlockIndex()) ||
                 (blocks[(blockIndex - firstBlockIndex)] == null) ) {
                // Clearing a position that has no block does nothing and never allocates one.
                return;
            }
        } else {
            // non-zero value:  ensure it is possible
            int     lastIndex   = lastBlockIndex();
            if ( (blocks == null) ||
                 (blockIndex < firstBlockIndex) ||
                 (blockIndex > lastIndex) ) {
                // expand capacity
                expandTo(blockIndex);
            } // if
            if (blocks[(blockIndex - firstBlockIndex)] == null) {
                // fill missing block
                blocks[(blockIndex - firstBlockIndex)] = createBlock();
            } // if
        }
        // set (or zero) the value
        blocks[(blockIndex - firstBlockIndex)].putRun((index - blockSub), run);
    }
    
    /**
     * @return the default block to create in the table
     */
    public CellFormatRunMap createBlock() {
        return new CellFormatRunMap();
    }
    
    /**
     * @return create a placeholder block for the table
     */
    public CellFormatRunMap createSparseBlock() {
        return new CellFormatRunMap(true);
    }
    
    /**
     * @return the index of the lat block within the table
     */
    public final short lastBlockIndex() {
        // -1 means the table is empty, including the case of a single null block.
        short   index   = -1;
        if ( (blocks != null) &&
             ( (blocks.length != 1) || 
               (blocks[0] != null) ) ) {
            index = (short)(firstBlockIndex + blocks.length - 1);
        }
        return index;
    }

    /**
     * Return the index of the first cell within the table
     */
    public final int firstCellIndex() {
        int     index   = 0;
        if ((blocks != null) && 
            ((blocks.length != 1) || 
             (blocks[0] != null))) {
            final CellFormatRunMap map = blocks[0];
            // The block maps offsets to table indices using the block's base index.
            index = map.toIndex(firstBlockIndex * 128);
        } // if
        return index;
    }

    /**
     * Return the last cell in the table
     */
    public final int lastCellIndex() {
        int     index   = -1;
        if ((blocks != null) && 
            ((blocks.length != 1) || 
             (blocks[0] != null))) {
            final CellFormatRunMap map = blocks[blocks.length - 1];
            index = map.getLastIndex(((firstBlockIndex + blocks.length - 1) * 128));
        } // if
        return index;
    }

    /**
     * Get the cell values at a particular position within the grid.
     * @param index the cell position
     * @return the array of values (if available)
     */
    public CellFormatRun getCell(int index) {
        CellFormatRun res   = null;
        // initialize
        short   blockIndex  = (short)(index / 128);
        // A negative index truncates toward zero and may fall in block 0.
        if ( (blockIndex >= firstBlockIndex) &&
             (blockIndex <= lastBlockIndex()) &&
             (blocks[(blockIndex - firstBlockIndex)] != null) ) {
            // retrieve the runs
            res = blocks[(blockIndex - firstBlockIndex)].getRun((index - blockIndex * 128));
        }
        return res;
    }

    /**
     * Get the cell values at a particular position within the grid.
     * @param index the cell position
     * @return the array of values (if available)
     */
    public final CellValue getCellValue(int index, int type) {
        final CellFormatRun run = getCell(index);
        return run == null ? CellFormatRun.defaultFormat : run.getEntry(type);

    }
    
    /**
     * Obtain a block within the table.
     * @param index the block index
     * @return the block, or null if the index is outside the table
     */
    public CellFormatRunMap getBlock(int index) {
        CellFormatRunMap map = null;
        // initialize
        if ( (index >= firstBlockIndex) &&
             (index <= lastBlockIndex()) ) {
            map = blocks[(index - firstBlockIndex)];
        }
        return map;
    }
    
    /**
     * Ensure that the table can reference the particular block index.
     * 
     * @param index the block index to attain
     */
    protected final void expandTo(short index) {
        if (blocks == null) {
            // first row
            blocks = new CellFormatRunMap[1];
            // The first block placed fixes the starting block number.
            firstBlockIndex = index;
        } else if (index < firstBlockIndex) {
            // adding a few at the top
            CellFormatRunMap []     temp        = new CellFormatRunMap[lastBlockIndex() - index + 1];
            // Existing blocks shift down by the number of blocks added in front.
            System.arraycopy(blocks, 0, temp, (firstBlockIndex - index), blocks.length);
            blocks = temp;
            firstBlockIndex = index;
        } else if (index > lastBlockIndex()) {
            // adding a few at the bottom
            CellFormatRunMap []     temp        = new CellFormatRunMap[index - firstBlockIndex + 1];
            System.arraycopy(blocks, 0, temp, 0, blocks.length);
            blocks = temp;
        }
    }
    
    /**
     * Re-initialize an existing iterator with new bounds.
     */
    public static CellRangeIterator initIterator(CellRangeIterator iter, byte mode, int startIndex, int startColumn, 
                                                 int endIndex, int endColumn) {
        iter.setBounds(mode, startIndex, (short)startColumn, endIndex, (short)endColumn);
        return iter;
    }

    /**
     * Get an iterator instance.
     */
    public final CellRangeIterator createIterator(byte mode, int startIndex, int startColumn, int endIndex, int endColumn) {
        // Columns are narrowed to short, so values beyond the short range wrap.
        return new CellRangeIterator(this, mode, startIndex, (short)startColumn, endIndex, (short)endColumn);
    }

    /**
     * Create a new ReferenceSpan for the particular table.
     */
    public final ReferenceSpan createReference(int row, int column) {
        return new ReferenceSpan(this, row, column);
    }

    /**
     * Create a new ReferenceSpan for the particular table.
     */
    public final ReferenceSpan createSpanReference(int startRow, int startColumn, int endRow, int endColumn) {
        return new ReferenceSpan(this, startRow, (short)startColumn, endRow, (short)endColumn);
    }
}
