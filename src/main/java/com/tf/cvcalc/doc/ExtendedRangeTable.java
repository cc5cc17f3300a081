package com.tf.cvcalc.doc;

/**
 * The extended ranges of a sheet (SpreadsheetSheet.extendedRange).
 */
public final class ExtendedRangeTable {
}
