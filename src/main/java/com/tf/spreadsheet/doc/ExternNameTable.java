/*
 * Maps formula sheet references to extern sheet entries, each a book index plus a sheet span,
 * stored in an expandable array. Lookups by book and span reuse an existing entry or append one.
 * Entries for the workbook itself use the registry's own book index. When a file is loaded,
 * setEntryCount sizes the table before setEntry fills each slot.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ExternalRefFormatter;
import com.tf.spreadsheet.doc.formula.ExternalRefParser;
import com.tf.spreadsheet.doc.util.ExpandableArray;

/**
 * The workbook's table of extern sheets: each entry (ExternSheetEntry) names a book of refSystem
 * and a span of its sheets, and formulas refer to sheets by the entry's index. It also holds the
 * parser and formatter of external references.
 */
public final class ExternNameTable extends ExpandableArray {

    public final FilterRegistry refSystem;
    public final ExternalRefParser refParser;
    public final ExternalRefFormatter refFormatter;

    public ExternNameTable(FilterRegistry refSystem) {
        this.refSystem = refSystem;
        this.refParser = new ExternalRefParser(refSystem.book);
        this.refFormatter = new ExternalRefFormatter(refSystem.book);
    }

    public int getCount() {
        return size();
    }

    /** The table has an entry at index. */
    public boolean contains(int index) {
        // Bounds are checked first, so a negative or too large index gives false rather than
        // failing.
        return index >= 0 && index < size() && get(index) != null;
    }

    public ExternSheetEntry getExternSheet(int index) {
        return (ExternSheetEntry) get(index);
    }

    /** The entry refers to another book than this workbook. */
    public boolean isLinked(int index) {
        // Compares the entry's book index with the workbook's own index in the registry; a
        // different index means another book.
        return getExternSheet(index).supBookIndex != this.refSystem.getIndex();
    }

    /** The index of the entry for the sheets first..last of the book, added when missing. */
    public int addEntry(int supBookIndex, int firstSheet, int lastSheet) {
        return indexOrAdd(new ExternSheetEntry(supBookIndex, firstSheet, lastSheet));
    }

    /** The index of the entry for the sheets first..last of this workbook, added when missing. */
    public int mapIndex(int firstSheet, int lastSheet) {
        return addEntry(this.refSystem.getIndex(), firstSheet, lastSheet);
    }

    public int lookupIndex(int firstSheet, int lastSheet) {
        // Same as mapIndex, so a missing entry is appended rather than reported.
        return mapIndex(firstSheet, lastSheet);
    }

    /** Makes room for count entries read from a file, set next with setEntry. */
    public void setEntryCount(int count) {
        resize(count);
    }

    public void setEntry(int index, ExternSheetEntry entry) {
        // Writes the slot directly; index must be below the count given to setEntryCount.
        this.items[index] = entry;
    }
}
