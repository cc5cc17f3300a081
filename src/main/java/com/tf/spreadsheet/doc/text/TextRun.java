/*
 * Marks where a font change begins in rich text; a run is equal to another when both its start and
 * font match.
 */
package com.tf.spreadsheet.doc.text;

/**
 * One run of a rich text string: from the character start on, the text takes the font fontIndex.
 */
public final class TextRun {

    public short start;

    public short fontIndex;

    public TextRun(short start, short fontIndex) {
        this.start = start;
        this.fontIndex = fontIndex;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextRun && ((TextRun) other).start == this.start
            && ((TextRun) other).fontIndex == this.fontIndex;
    }

    @Override
    public int hashCode() {
        // Start goes in the high 16 bits and the font in the low 16; e.g. start 3 and font 5 give
        // 0x30005 = 196613.
        return this.start << 16 | (this.fontIndex & 0xFFFF);
    }

    @Override
    public String toString() {
        return "[" + this.start + ":" + this.fontIndex + "]";
    }
}
