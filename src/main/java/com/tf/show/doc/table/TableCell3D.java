/*
 * A distinct TableElement type for cell 3-D settings, built from the element's local name.
 */
package com.tf.show.doc.table;

/**
 * The 3-D settings of a table cell (a:cell3D): bevel, light rig and preset material.
 */
public class TableCell3D extends TableElement {

    public TableCell3D(String localName) {
        super(localName);
    }
}
