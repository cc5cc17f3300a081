/*
 * Adds nothing to TableElement and only gives the table element its own type.
 */
package com.tf.show.doc.table;

/**
 * The table element of a graphic frame (a:tbl): its properties, grid and rows as child elements.
 */
public class Table extends TableElement {

    public Table(String localName) {
        super(localName);
    }
}
