/*
 * Keeps a table of string entries, some of which may still be unread. A PartialParser fills a slot
 * the first time it is asked for. get and getText call loadItem for a null slot, while parseAll
 * fills every empty slot and then drops the parser. Once the parser is gone or has no data, a slot
 * that is still empty stays null.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ArrayElement;
import com.tf.spreadsheet.doc.util.ExpandableArray;

public final class LazyStringTable
extends ExpandableArray {
    public PartialParser parser;

    /**
     * Afterwards the parser field is null, so later gets never parse again.
     */
    public final void parseAll() {
        if (this.parser != null && this.parser.hasData()) {
            int n = this.size();
            for (int i = 0; i < n; ++i) {
                if (super.get(i) != null) continue;
                this.parser.parsePartly(i);
            }
        }
        this.parser = null;
    }

    @Override
    public final ArrayElement get(int n) {
        // -1 means no entry and returns null without parsing.
        if (n == -1) {
            return null;
        }
        ArrayElement element = (ArrayElement) super.get(n);
        if (element == null) {
            return this.loadItem(n);
        }
        return element;
    }

    private ArrayElement loadItem(int n) {
        if (this.parser != null && this.parser.hasData()) {
            this.parser.parsePartly(n);
            return (ArrayElement) super.get(n);
        }
        return null;
    }

    @Override
    public final int indexOrAdd(com.tf.spreadsheet.doc.util.Element2 element) {
        if (this.parser != null && this.parser.hasData()) {
            for (int i = 0; i < this.size; ++i) {
                if (this.items[i] == null || !this.items[i].equals(element)) continue;
                return i;
            }
            return this.append(element);
        }
        return super.indexOrAdd(element);
    }

    /**
     * -1 gives "". The result is null only when the slot is empty and cannot be parsed.
     */
    public final String getText(int n) {
        if (n == -1) {
            return "";
        }
        StringEntry stringEntry = (StringEntry)this.get(n);
        if (stringEntry == null) {
            stringEntry = (StringEntry)this.loadItem(n);
            if (stringEntry == null) {
                return null;
            }
        }
        return stringEntry.text;
    }
}
