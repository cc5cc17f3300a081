package com.tf.cvcalc.doc;

/**
 * The column model of a sheet (SpreadsheetSheet.colModel).
 */
public final class ColumnModel {
}
