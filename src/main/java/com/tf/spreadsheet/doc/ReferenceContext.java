/*
 * Holds fixed row and column limits so references can be formatted without a workbook; DEFAULT
 * carries the old format's limits.
 */
package com.tf.spreadsheet.doc;

/**
 * Grid limits for formatting a reference without a workbook at hand.
 */
public final class ReferenceContext implements LimitSource {

    /** The limits of the file format without extended limits. */
    public static final ReferenceContext DEFAULT = new ReferenceContext(0xffff, (short) 0xff);

    private final int maxRow;
    private final short maxColumn;

    /**
     * The limits are stored as given and never checked or changed.
     */
    public ReferenceContext(int maxRow, short maxColumn) {
        this.maxRow = maxRow;
        this.maxColumn = maxColumn;
    }

    @Override
    public int getMaxRow() {
        return this.maxRow;
    }

    @Override
    public short getMaxColumn() {
        return this.maxColumn;
    }
}
