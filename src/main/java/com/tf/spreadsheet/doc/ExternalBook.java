/*
 * Describes one supporting workbook: its list of sheet names, flags for linked (this workbook
 * itself), hidden and deleted, and a cache of sheet data keyed by sheet index. A linked book with
 * no names answers name and sheet lookups from the owning workbook. Other books use their own
 * strings and the cache that FilterRegistry.buildItem fills. The owner's text is the book's name
 * and path.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ArrayElement;
import java.util.HashMap;

public final class ExternalBook
extends ArrayElement {
    /**
     * Number of sheet names. It starts at 3 in the one-argument constructor and is reset whenever
     * the names are replaced or grown.
     */
    public int count;
    public String[] strings;
    public boolean linked = false;
    public boolean hidden = false;
    public boolean deleted = false;
    public HashMap attributes = new HashMap();
    public HashMap<Integer, SpreadsheetSheet> itemsByIndex = new HashMap<Integer, SpreadsheetSheet>();
    private ExternNameTable cache;
    private NameIndexList lazyExtra;
    public RichTextRef owner;
    private Workbook book;

    public ExternalBook(Workbook workbook) {
        this.book = workbook;
        this.count = 3;
        this.cache = new ExternNameTable(workbook.refSystem);
    }

    public ExternalBook(Workbook workbook, int count) {
        this.book = workbook;
        this.count = count;
        this.cache = new ExternNameTable(workbook.refSystem);
    }

    public ExternalBook(Workbook workbook, int count, RichTextRef owner) {
        this(workbook, count);
        this.owner = owner;
    }

    /**
     * Returns the position of an existing name, or appends the name. For example, with names A and
     * B, adding C grows the array to 3, sets count to 3 and returns 2, while asking for B returns
     * 1. A book with no names starts a one-element array and returns 0.
     */
    public final int indexOfOrAdd(String sheetName) {
        if (this.strings == null) {
            this.strings = new String[1];
            this.strings[0] = sheetName;
            this.count = 1;
        } else {
            String[] grown;
            int n;
            int length = this.strings.length;
            for (n = 0; n < length; ++n) {
                if (!this.strings[n].equals(sheetName)) continue;
                return n;
            }
            n = length + 1;
            grown = new String[n];
            System.arraycopy(this.strings, 0, grown, 0, length);
            grown[length] = sheetName;
            this.strings = grown;
            this.count = n;
        }
        return this.count - 1;
    }

    public final String getName() {
        if (this.owner != null) {
            return this.owner.text;
        }
        return null;
    }

    /** A book of another file: only those carry the link path (owner). */
    public final boolean isExternal() {
        return this.owner != null;
    }

    /**
     * True only when none of hidden, linked or deleted is set.
     */
    public final boolean isUnlinked() {
        return !this.hidden && !this.linked && !this.deleted;
    }

    /**
     * A linked book without its own names reads the name from the owning workbook's sheet at that
     * index.
     */
    public final String getString(int index) {
        if (this.strings == null && this.linked) {
            return this.book.getSheet(index).sheetName;
        }
        return this.strings[index];
    }

    /**
     * Returns -1 when the name is absent or the book has neither names nor a link.
     */
    public final int indexOfString(String sheetName) {
        int index;
        if (this.strings == null && this.linked) {
            return this.book.getSheetIndex(sheetName);
        }
        if (this.strings != null) {
            index = 0;
            while (index < this.strings.length) {
                if (this.strings[index].equals(sheetName)) {
                    return index;
                }
                ++index;
            }
        }
        return -1;
    }

    /**
     * Passing null clears the names and sets count to 0.
     */
    public final void setStrings(String[] sheetNames) {
        this.count = sheetNames != null ? sheetNames.length : 0;
        this.strings = sheetNames;
    }

    public final NameIndexList getExtra() {
        if (this.lazyExtra == null) {
            this.lazyExtra = new NameIndexList();
        }
        return this.lazyExtra;
    }

    public final void putItem(int index, SpreadsheetSheet sheet) {
        this.itemsByIndex.put(new Integer(index), sheet);
    }

    /**
     * A linked book returns the given workbook's own sheet. Other books return only what putItem
     * cached, or null.
     */
    public final SpreadsheetSheet getItem(int index, Workbook workbook) {
        if (this.linked) {
            return workbook.getSheet(index);
        }
        if (this.itemsByIndex != null) {
            return this.itemsByIndex.get(new Integer(index));
        }
        return null;
    }

    /**
     * The clone keeps the workbook, count and owner, but not the names, flags or cached sheets,
     * which start at their defaults.
     */
    @Override
    public final Object clone() {
        return new ExternalBook(this.book, this.count, this.owner);
    }

    @Override
    public final boolean equals(Object object) {
        ExternalBook externalBook = (ExternalBook)object;
        return (externalBook.owner == null && this.owner == null || externalBook.deleted && this.deleted || externalBook.owner != null && this.owner != null && externalBook.getName().equals(this.getName())) && externalBook.hidden == this.hidden && externalBook.deleted == this.deleted && externalBook.linked == this.linked;
    }
}
