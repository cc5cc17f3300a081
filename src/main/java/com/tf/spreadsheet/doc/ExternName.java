/*
 * Holds one external name's text, formula tokens, flags and cached value, with copying and
 * name-based equality for lookups.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ArrayElement;

/**
 * A name defined in another book or an add-in (an external name): its text, its formula tokens,
 * its option flags and, once evaluated, its value. OLE links also keep their storage id and name.
 */
public final class ExternName extends ArrayElement {

    public String name;
    public byte[] formula;
    public short flags;
    /** The value of the name once evaluated, or null. */
    public Object value;
    public int storageId;
    public String oleName;
    public short sheetIndex;

    public ExternName(String name, byte[] formula, short flags) {
        this.name = name;
        this.formula = formula;
        this.flags = flags;
    }

    @Override
    public Object clone() {
        // The formula array is copied, but value and oleName are shared with the original.
        ExternName copy = new ExternName(this.name, this.formula == null ? null : this.formula.clone(), this.flags);
        copy.value = this.value;
        copy.storageId = this.storageId;
        copy.oleName = this.oleName;
        copy.sheetIndex = this.sheetIndex;
        return copy;
    }

    @Override
    public boolean equals(Object object) {
        // Compares names only, case-sensitively; a name of null never equals anything, not even
        // itself.
        return object instanceof ExternName && this.name != null && this.name.equals(((ExternName) object).name);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal names hash alike, and a null name hashes to 0.
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
