/*
 * Holds per-workbook properties in a synchronized map. Building one attaches it to the workbook as
 * its documentInfo and stores the book under "Book" and FALSE under "Active". getBook and getInt
 * read those entries back.
 */
package com.tf.spreadsheet.doc;

import java.util.Hashtable;
import java.util.Map;

public class WorkbookContext {
    public Map properties = new Hashtable();

    /**
     * A null workbook throws IllegalStateException before anything is stored.
     */
    public WorkbookContext(Workbook workbook) {
        if (workbook == null) {
            throw new IllegalStateException();
        }
        workbook.documentInfo = this;
        this.properties.put("Book", workbook);
        this.properties.put("Active", Boolean.FALSE);
    }

    public Workbook getBook() {
        return (Workbook)this.properties.get("Book");
    }

    /**
     * Returns the stored Integer. An absent or non-Integer value gives 0.
     */
    public final int getInt(Object key, int n) {
        Object value = this.properties.get(key);
        if (value instanceof Integer) {
            return (Integer)value;
        }
        return 0;
    }
}
