/*
 * Defers patching a 16-bit length field in a RecordWriter's output until the input has been read
 * far enough for the length to be known. It records where the length goes, where counting starts
 * and the read position that triggers it. RecordWriter.applyLengthFixups calls applyIfReached with
 * the current read offset and drops the fixup once it returns true.
 */
package com.tf.spreadsheet.filter;

/**
 * This class apply length fixup.
 *
 */
public final class LengthFixup {
    
    /** writer instance */
    final RecordWriter writer;
    
    /** read position from which the fixup is applied */
    private int position;
    
    /**
     * This is the write position from which the patched length is counted.
     */
    private int baseOffset;
    
    /**
     * This is the output index where the two-byte little-endian length is written.
     */
    private int targetOffset;
    
    /**
     * When set, the stored length is one less than the bytes counted.
     */
    private boolean adjustByOne;

    /**
     * constructor.
     * @param writer    instance of record writer
     * @param start     read position from which the fixup is applied
     * @param endOffset write position the length is counted from
     * @param lengthOffset   fixup position
     * @param isFixup   fixup length - 1
     */
    protected LengthFixup(RecordWriter writer, int start, int endOffset, int lengthOffset, boolean isFixup) {
        this.writer = writer;
        this.position = start;
        this.baseOffset = endOffset;
        this.targetOffset = lengthOffset;
        this.adjustByOne = isFixup;
    }

    /**
     * apply fixup if the position is reached
     * @param aOffset current index
     * 
     * @return true if the fixup was applied
     */
    protected final boolean applyIfReached(int aOffset) {
        if (aOffset >= this.position) {
            // The length is the number of bytes written since baseOffset. For example, baseOffset
            // 10 and writePos 25 give 15, or 14 with adjustByOne.
            int len = this.writer.writePos - this.baseOffset;
            if (this.adjustByOne) {
                len--;
            }

            this.writer.writeShortAt(this.targetOffset, (short) len);
            return true;
        }
        return false;
    }
    
}
