package com.tf.spreadsheet.doc.util;

/**
 * An element of a table that keeps its entries in order (extern sheets, external books, strings).
 */
public abstract class ArrayElement extends Element2 {
}
