/*
 * Steps through the cell positions of one CellFormatRun and stops only on those whose cell type
 * matches a flag mask. init fixes the index bounds and puts the cursor just outside them. Each
 * advance call moves forward until it reaches a matching position or passes lastIndex. currentCell
 * then reads the cell at the cursor. The iterator holds the cursor itself, so init can reset it
 * for another run.
 */
package com.tf.spreadsheet.doc;

public final class CellIterator {
    int index;
    private byte flags;
    private CellFormatRun sheet;
    private short firstIndex;
    private short lastIndex;

    CellIterator(CellFormatRun cellFormatRun, byte flags, short firstIndex, short lastIndex) {
        this.init(cellFormatRun, flags, firstIndex, lastIndex);
    }

    final void init(CellFormatRun cellFormatRun, byte flags, short firstIndex, short lastIndex) {
        this.flags = flags;
        this.sheet = cellFormatRun;
        // When bit 1 (empty cells accepted) is set, the requested bounds are kept, because
        // positions outside the run's stored entries still count as empty. Otherwise the bounds
        // are clipped to the run. For example, a run of 5..10 with a request of 0..20 gives 5..10.
        if ((flags & 1) == 1) {
            this.firstIndex = firstIndex;
            this.lastIndex = lastIndex;
        } else {
            this.firstIndex = (short)Math.max(cellFormatRun.getFirstIndex(), firstIndex);
            this.lastIndex = (short)Math.min(cellFormatRun.getLastIndex(), lastIndex);
        }
        // A negative flags byte (top bit set) puts the cursor one past lastIndex. Otherwise it
        // sits one before firstIndex, so the first advance lands on firstIndex.
        if (flags < 0) {
            this.index = this.lastIndex + 1;
            return;
        }
        this.index = this.firstIndex - 1;
    }

    public final boolean advance() {
        while (++this.index <= this.lastIndex) {
            // Bit layout: 1 empty, 2 blank, 4 number, 8 text, 16 logical, 32 error, 64 formula;
            // 127 accepts every cell without reading it.
            if ((this.flags & 127) == 127) {
                return true;
            }
            if (this.flags == 0) {
                return false;
            }
            // Without a run, every position counts as empty. It is accepted only when bit 1 is
            // set; otherwise an IllegalStateException is thrown.
            if (this.sheet == null) {
                if ((this.flags & 1) != 1) throw new IllegalStateException();
                return true;
            }
            CellValue cellValue = this.sheet.getEntry(this.index);
            if (cellValue.isEmpty()) {
                if ((this.flags & 1) != 1) continue;
                return true;
            }
            // 126 accepts every type except empty, and 124 also excludes blank. These shortcuts
            // skip the per-type tests once the earlier checks have passed.
            if ((this.flags & 126) == 126) {
                return true;
            }
            if (cellValue.isBlank()) {
                if ((this.flags & 2) != 2) continue;
                return true;
            }
            if ((this.flags & 124) == 124) {
                return true;
            }
            if ((this.flags & 4) == 4 && cellValue.isNumber()) {
                return true;
            }
            if ((this.flags & 16) == 16 && cellValue.isBoolean()) {
                return true;
            }
            if ((this.flags & 32) == 32 && cellValue.isError()) {
                return true;
            }
            if ((this.flags & 8) == 8 && cellValue.isText()) {
                return true;
            }
            if ((this.flags & 64) != 64 || !cellValue.isFormula()) continue;
            return true;
        }
        return false;
    }

    /**
     * Without a run there is no stored cell, so the shared default entry stands in for every
     * position.
     */
    public final CellValue currentCell() {
        if (this.sheet != null) {
            return this.sheet.getEntry(this.index);
        }
        return CellFormatRun.defaultFormat;
    }
}
