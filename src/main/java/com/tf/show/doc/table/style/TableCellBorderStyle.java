/*
 * A distinct TableElement type for a style part's cell borders, adding no behaviour beyond
 * TableElement.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.TableElement;

/**
 * The cell borders of a table style part: one line style for each border (CT_TableCellBorderStyle).
 */
public class TableCellBorderStyle extends TableElement {

    public TableCellBorderStyle(String localName) {
        super(localName);
    }
}
