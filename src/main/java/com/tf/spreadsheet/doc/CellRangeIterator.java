package com.tf.spreadsheet.doc;

/**
 * Iterates over the entries of a CellBlockTable within a range, either
 * cell by cell (mode bit 1 set) or over the populated entries only.
 */
public final class CellRangeIterator {
    
    /**
     * The table being traversed
     */
    final CellBlockTable    table;
    
    /**
     * Current block position
     */
    private short           startBlock;
    
    /**
     * Current cell position
     */
    private short           startOffset;
    
    /**
     * Last block position
     */
    private short           endBlock;
    
    /**
     * Last cell position within the last block
     */
    private short           endOffset;
    
    /**
     * Current cell reference
     */
    public CellIterator     cursor;
    
    /**
     * Iteration mode flags.
     */
    private byte            rangeFlags;
    
    
    /**
     * Set to 'true' to prevent hidden entries from appearing in the iterator.
     */
    public boolean          skipHidden;
    
    /**
     * Column bounds and last row of the range.
     */
    private short           minColumn, maxColumn;
    private int             endRow;

    /**
     * Create an iterator for the particular table.  To generate an instance, use
     * CellBlockTable#createIterator().
     *
     * @param table the table to traverse
     */
    protected CellRangeIterator(CellBlockTable table, byte mode, int startRow, short startColumn, int endRow, short endColumn) {
        // initialize
        this.table  = table;
        startBlock  = -1;
        startOffset = -1;
        cursor      = null;
        setBounds(mode, startRow, startColumn, endRow, endColumn);
    }
    
    /**
     * Set the bounds of the iteration and locate the first and last blocks containing data.
     * @param startRow
     * @param startColumn
     * @param endRow
     * @param endColumn
     */
    protected final void setBounds(byte mode, int startRow, short startColumn, int endRow, short endColumn) {
        // A negative end row or end column gives an empty iterator, with startBlock set to -1.
        if ( (endRow < 0) ||
             (endColumn < 0) ) {
            startBlock = -1;
            return;
        }
        // After this swap, endRow holds the smaller row and startRow the larger. The code below
        // uses them in that reversed sense.
        if (startRow <= endRow) {
            // order the rows so that startRow holds the larger one
            int     tempRow = endRow;
                    endRow = startRow;
                    startRow =tempRow;
        }
        if (startColumn > endColumn) {
            // ensure a valid range
            short   tempCol = endColumn;
                    endColumn = startColumn;
                    startColumn = tempCol;
        }
        rangeFlags = mode;
        minColumn = startColumn;
        maxColumn = endColumn;
        // The field endRow stores the larger (inclusive) row.
        this.endRow = startRow;
        startBlock = (short)(endRow / 128);
        endBlock = (short)(startRow / 128);
        if ( (mode & 1) == 1 ) {
            // cell-by-cell mode; just set the offsets
            startOffset = (short)(endRow - startBlock * 128 - 1);
            endOffset   = (short)(startRow - endBlock * 128);
        } else {
            // set offsets to m1
            startOffset = -2;
            endOffset   = -1;
            // initialize
            short   end   = table.lastBlockIndex();
            if (end == -1) {
                // stop early:  nothing in the table
                startBlock = -1;
                return;
            }
            if ( (table.blocks == null) ||
                 (endBlock < table.firstBlockIndex) ||
                 (startBlock > end) ) {
                // range is entirely outside the grid
                startBlock = -1;
                return;
            }
            // initialize
            int start = startRow - endBlock * 128;
            // The range starts in the last block, beyond that block's data.
            if ( (startBlock == end) &&
                 (table.getBlock(end).getOffset() > start) ) {
                // range is entirely outside the grid
                startBlock = -1;
                return;
            }
            // initialize
            int first = endRow - startBlock * 128;
            // The range ends in the first block, before that block's data.
            if ( (endBlock == table.firstBlockIndex) &&
                 (table.getBlock(table.firstBlockIndex).getEnd() < first) ) {
                startBlock = -1;
                return;
            }
            if (endBlock > end) {
                // range extends beyond the end of the table
                endBlock = end;
                endOffset = (short)table.blocks[(end - table.firstBlockIndex)].getEnd();
            }
            if (startBlock < table.firstBlockIndex) {
                // range extends above the start of the table
                startBlock = table.firstBlockIndex;
                // The offset is set one before the block's first entry, so the next increment
                // lands on it.
                startOffset = (short)(table.blocks[0].getOffset() - 1);
            } else if (startOffset == -2) {
                for (int i = startBlock; i <= endBlock; i++) {
                    // locate the first block containing data
                    CellFormatRunMap cur = table.blocks[(i - table.firstBlockIndex)];
                    if (cur == null) {
                        continue;
                    }
                    if (i != startBlock) {
                        // if not the top-most block, seek entirely
                        startBlock = (short)i;
                        startOffset = (short)(table.blocks[(i - table.firstBlockIndex)].getOffset() - 1);
                        break;
                    } else if (table.blocks[(i - table.firstBlockIndex)].getEnd() >= first) {
                        // if it's the top-most, then confirm that it is within the row range
                        startBlock = (short)i;
                        // Starts at the later of the block's first entry and the range start,
                        // minus one for the pre-increment.
                        startOffset = (short)(Math.max(table.blocks[(i - table.firstBlockIndex)].getOffset(), first) - 1);
                        break;
                    }
                }
                if (startOffset == -2) {
                    // if still not set, then the range does not contain data
                    startBlock = -1;
                    return;
                }
            }
            if (endOffset == -1) {
                for (int i = endBlock; i >= startBlock; i--) {
                    // locate the final block containing column data
                    CellFormatRunMap cur = table.blocks[(i - table.firstBlockIndex)];
                    if (cur == null) {
                        continue;
                    }
                    if (i != endBlock) {
                        // if not the first block iterated, just seek to the last entry
                        // iterated
                        endBlock = (short)i;
                        endOffset = (short)table.blocks[(i - table.firstBlockIndex)].getEnd();
                        break;
                    } else if (table.blocks[(i - table.firstBlockIndex)].getOffset() <= start) {
                        // if it's the first, then confirm that it is within the row range
                        endBlock = (short)i;
                        // Clips the end to whichever comes first, the block's data or the range.
                        endOffset = (short)Math.min(table.blocks[(i - table.firstBlockIndex)].getEnd(), start);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Seek to the next non-empty block at or after the given block.
     * 
     * @param block the new block position
     */
    private boolean seekBlock(short block) {
        // Skips null blocks. startOffset -1 makes advance reposition to the block's first entry.
        if (block <= table.lastBlockIndex()) {
            for (int i = block; i <= endBlock; i++) {
                if (table.blocks[(i - table.firstBlockIndex)] != null) {
                    startBlock = (short)i;
                    startOffset = -1;
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Advance within the block and then index to find a cell that matches the specification
     * for this iterator.
     */
    private boolean advanceCell() {
        while (true) {
            if ( (cursor == null) ||
                 !cursor.advance() ) {
                startOffset++;
                // In middle blocks, offsets up to 128 are visited, which is one more than the last
                // in-block offset.
                int     blockEnd = (startBlock < endBlock ? 128 : endOffset);
                if (startOffset > blockEnd) {
                    // we've scanned to the end of the block; advance to the next
                    startOffset = 0;
                    startBlock++;
                    if (startBlock > endBlock) {
                        // we've scanned to the end of the overall table
                        return false;
                    }
                }
                // locate if necessary 
                CellFormatRun run = null;
                {
                    short end = table.lastBlockIndex();
                    if ( (end >= 0) && 
                         (startBlock <= end) ) {
                        CellFormatRunMap map = table.blocks[(startBlock - table.firstBlockIndex)];
                        if ( (map != null) &&
                             (startOffset >= map.getOffset()) &&
                             (startOffset <= map.getEnd()) ) {
                            // retrieve
                            run = map.getRun(startOffset);
                            // A hidden run is skipped without creating a cursor. This assumes
                            // getRun returns non-null inside the block's offset range.
                            if ( (skipHidden) && (run.isHidden()) ) {
                                // blocked column
                                continue;
                            }
                        }
                    }
                }
                if (cursor == null) {
                    // the cursor has not been initialized yet
                    cursor = new CellIterator(run, rangeFlags, minColumn, maxColumn);
                } else {
                    // configure the old one
                    cursor.init(run, rangeFlags, minColumn, maxColumn);
                }
                // advance the cursor
                return cursor.advance();
            } // if
            // the cursor still has entries
            break;
        }
        return true;
    }
    
    /**
     * Advance within the table.
     */
    public final boolean advance() {
        // Mode bit 1 visits every position. Otherwise only the stored entries are visited.
        if ( (rangeFlags & 1) == 1 ) {
            // perform cell-by-cell enumeration
            return advanceCell();
        } else if ( (cursor == null) ||
                    !cursor.advance() ) {
            // initialize internal variables
            short   end;
            // When setBounds found no data, startBlock is -1, which is below firstBlockIndex, so
            // iteration ends at once.
            if (startBlock < table.firstBlockIndex) {
                // trivially out of range
                return false;
            } // if
            for (;;) {
                // obtain the data table
                CellFormatRunMap map = table.blocks[(startBlock - table.firstBlockIndex)];
                if (map == null) {
                    if (!seekBlock((short)(startBlock + 1))) {
                        // we've scanned to the end of the block without finding another block
                        // containing data
                        return false;
                    }
                    // scanned; search again
                    continue;
                } // if
                if (startBlock == endBlock) {
                    // if it within the boundary block, use the end value as the uppermost
                    if ((end = endOffset) == -1) {
                        // we're done
                        return false;
                    }                    
                } else {
                    // if it's not the upper-most block, always search the end values
                    end = (short)map.getEnd();
                    // For an empty block, startOffset is unchanged, so this loops back to the same
                    // block.
                    if (end == -1) {
                        // empty block
                        continue;
                    }                    
                } // if
                if (startOffset == end) {
                    // scanned to end of block; seek to the next block
                    if (!seekBlock((short)(startBlock + 1))) {
                        // scanned-out beyond the bottom of the table
                        return false;
                    } // if
                    // must re-locate the new values to support return future iterations
                    continue;
                } else if (startOffset < 0) {
                    // The first visit to a block starts at its first stored entry.
                    startOffset = (short)map.getOffset();
                } else {
                    startOffset++;
                }
                CellFormatRun nodes = map.getRun(startOffset);
                if ( (nodes != null) &&
                     (!skipHidden || !nodes.isHidden()) ) {
                    // found a match
                    if (cursor != null) {
                        // redefine the current cursor
                        cursor.init(nodes, rangeFlags, minColumn, maxColumn);
                    } else {
                        // define the new cursor
                        cursor = new CellIterator(nodes, rangeFlags, minColumn, maxColumn);
                    }
                    // advance the cursor
                    if (cursor.advance()) {
                        // elements will be read subsequently
                        break;
                    } // if
                } // if
            } // for
        }
        return true;
    }
    
    /**
     * @return the current position within the table, in the given direction
     */
    public final int getPosition() {
        // Flat table index, for example block 2 at offset 5 gives 261.
        return startBlock * 128 + startOffset;
    }
    
    /**
     * @return the column of the current entry
     */
    public final short getColumn() {
        // Returns the cursor's position as the column. It needs a successful advance first,
        // otherwise cursor may be null.
        return (short)cursor.index;
    }
}
