/*
 * Requires table elements to supply a public clone, so a table can copy its entries.
 */
package com.tf.spreadsheet.doc.util;

/**
 * An element that the workbook's tables hold (ExpandableArray, CellFormatTable): it can be
 * copied with clone and is found again by equals.
 */
public abstract class Element2 implements Cloneable {

    @Override
    public abstract Object clone();
}
