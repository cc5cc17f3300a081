/*
 * Exposes the cell format index an element uses.
 */
package com.tf.spreadsheet.doc.util;

/**
 * An element that carries a cell format index.
 */
public interface FormatElement {

    short getFormatIndex();
}
