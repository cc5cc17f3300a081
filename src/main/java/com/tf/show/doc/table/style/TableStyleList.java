/*
 * Adds no behaviour to TableElement; its own type lets code tell the style list element apart.
 */
package com.tf.show.doc.table.style;

import com.tf.show.doc.table.TableElement;

/**
 * The table styles of a presentation (a:tblStyleLst): one TableStyle child a style.
 */
public class TableStyleList extends TableElement {

    public TableStyleList(String localName) {
        super(localName);
    }
}
