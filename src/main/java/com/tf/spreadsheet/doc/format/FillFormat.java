/*
 * Stores a cell fill's pattern and colour indexes, with value equality and a matching hash.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.Element2;

/**
 * The fill of a cell format: pattern and its foreground and background colour indexes.
 */
public abstract class FillFormat extends Element2 {

    public byte fillForeground;
    public byte fillPattern;
    public byte fillBackground;

    protected FillFormat(byte fillForeground, byte fillPattern, byte fillBackground) {
        this.fillForeground = fillForeground;
        this.fillPattern = fillPattern;
        this.fillBackground = fillBackground;
    }

    @Override
    public boolean equals(Object other) {
        // Any subclass counts, so two fills of different subclasses with equal bytes are equal.
        if (!(other instanceof FillFormat)) {
            return false;
        }
        FillFormat that = (FillFormat) other;
        return this.fillForeground == that.fillForeground && this.fillPattern == that.fillPattern
            && this.fillBackground == that.fillBackground;
    }

    @Override
    public int hashCode() {
        // Packs the three bytes into 24 bits, masked so that negative bytes do not spread:
        // foreground 8, pattern 1, background 9 gives 0x080109.
        return (this.fillForeground & 0xFF) << 16 | (this.fillPattern & 0xFF) << 8 | (this.fillBackground & 0xFF);
    }
}
