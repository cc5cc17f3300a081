package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ArrayElement;

public final class ExternSheetEntry
extends ArrayElement {
    public int supBookIndex;
    public int firstSheet;
    public int lastSheet;

    public ExternSheetEntry(int n, int n2, int n3) {
        this.supBookIndex = n;
        // 65535 in either sheet field is stored as -1, meaning no sheet.
        this.firstSheet = n2 == 65535 ? -1 : n2;
        this.lastSheet = n3 == 65535 ? -1 : n3;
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
        ExternSheetEntry externSheetEntry = (ExternSheetEntry)object;
        return externSheetEntry.supBookIndex == this.supBookIndex && externSheetEntry.firstSheet == this.firstSheet && externSheetEntry.lastSheet == this.lastSheet;
    }
}
