/*
 * Iterates rows stored in 128-row blocks, skipping whole missing blocks at once. hasNext looks
 * ahead and parks the row it finds in pending, so repeated calls do not advance. nextRow then
 * hands that row over and clears pending.
 */
package com.tf.spreadsheet.doc;

/**
 * Walks the stored rows (CellFormatRun) of a CellBlockTable from a first to a last row, in row
 * order, skipping the rows that were never created and, when columns are given, the rows holding
 * nothing in those columns. After nextRow() the row is in current and its index in row.
 */
public final class ReferenceSpan {

	private final CellBlockTable table;
	private final int lastRow;
	private final int firstCol;
	private final int lastCol;
	private int nextRow;
	private CellFormatRun pending;
	private int pendingRow = -1;

	public CellFormatRun current;
	public int row = -1;

	public ReferenceSpan(CellBlockTable table, int firstRow, int lastRow) {
		// Covers columns 0 to Short.MAX_VALUE, so any stored row in range is returned.
		this(table, firstRow, (short) 0, lastRow, Short.MAX_VALUE);
	}

	public ReferenceSpan(CellBlockTable table, int firstRow, short firstCol, int lastRow, short lastCol) {
		this.table = table;
		// A negative first row starts at row 0.
		this.nextRow = Math.max(0, firstRow);
		this.lastRow = lastRow;
		this.firstCol = firstCol;
		this.lastCol = lastCol;
	}

	/** Finds the next stored row, without moving past it. */
	public boolean hasNext() {
		if (pending != null) {
			return true;
		}
		while (nextRow <= lastRow && table.blocks != null) {
			// Row 300 lies in block 2, at offset 300 - 256 = 44 within it.
			int block = nextRow / 128;
			if (block < table.firstBlockIndex) {
				nextRow = table.firstBlockIndex * 128;
				continue;
			}
			if (block > table.lastBlockIndex()) {
				return false;
			}
			CellFormatRunMap map = table.getBlock(block);
			if (map == null) {
				// A missing block skips to the first row of the next block.
				nextRow = (block + 1) * 128;
				continue;
			}
			CellFormatRun run = map.getRun(nextRow - block * 128);
			// Advances past the row even when it is skipped, so no row is checked twice.
			int r = nextRow++;
			if (run != null && run.overlaps(firstCol, lastCol)) {
				pending = run;
				pendingRow = r;
				return true;
			}
		}
		return false;
	}

	/** Moves to the next stored row and returns its index, -1 when there is none. */
	public int nextRow() {
		if (!hasNext()) {
			current = null;
			return row = -1;
		}
		current = pending;
		row = pendingRow;
		pending = null;
		return row;
	}

	public int next() {
		return nextRow();
	}
}
