/*
 * A distinct TableElement type for table style backgrounds; it adds no behaviour and is built from
 * the element's local name.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.TableElement;

/**
 * The background of a table style: the fill and effect behind the whole table (CT_TableBackgroundStyle).
 */
public class TableBackgroundStyle extends TableElement {

    public TableBackgroundStyle(String localName) {
        super(localName);
    }
}
