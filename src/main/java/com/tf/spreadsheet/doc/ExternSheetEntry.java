/*
 * One extern sheet reference: which supporting book it points to and the first and last sheet
 * index within that book. An index of 65535 is stored as -1, meaning no sheet. clone, equals and
 * toString work on the three fields alone.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ArrayElement;

public final class ExternSheetEntry
extends ArrayElement {
    public int supBookIndex;
    public int firstSheet;
    public int lastSheet;

    public ExternSheetEntry(int supBookIndex, int firstSheet, int lastSheet) {
        this.supBookIndex = supBookIndex;
        // For example, (0, 65535, 65535) becomes supBookIndex 0 with firstSheet and lastSheet both
        // -1. Callers such as CVRegion.resolveIndex then read -1 as the sheet.
        this.firstSheet = firstSheet == 65535 ? -1 : firstSheet;
        this.lastSheet = lastSheet == 65535 ? -1 : lastSheet;
    }

    @Override
    public final Object clone() {
        return new ExternSheetEntry(this.supBookIndex, this.firstSheet, this.lastSheet);
    }

    @Override
    public final String toString() {
        return "[iSUPBOOK, itabFirst, itabLast ] >> [" + this.supBookIndex + ", " + this.firstSheet + ", " + this.lastSheet + "]";
    }

    @Override
    public final boolean equals(Object object) {
        // All three fields must match. The values compared are the ones after the 65535-to--1
        // mapping.
        ExternSheetEntry externSheetEntry = (ExternSheetEntry)object;
        return externSheetEntry.supBookIndex == this.supBookIndex && externSheetEntry.firstSheet == this.firstSheet && externSheetEntry.lastSheet == this.lastSheet;
    }
}
