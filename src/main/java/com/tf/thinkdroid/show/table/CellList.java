/*
 * Holds table cell infos and returns the first one, or null while the list is empty.
 */
package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.CellInfo;

import java.util.ArrayList;

public final class CellList<T> {
    private ArrayList<CellInfo> cells = new ArrayList<CellInfo>();
    
    public final CellInfo first() {
        if (this.cells.size() == 0)
            return null;
        return this.cells.get(0);
    }
}
