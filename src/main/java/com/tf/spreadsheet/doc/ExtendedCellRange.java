/*
 * Describes a rectangular cell reference by its corner rows and columns and whether each
 * coordinate is relative.
 */
package com.tf.spreadsheet.doc;

/**
 * A rectangular reference: its corners and whether each corner coordinate is relative.
 */
public interface ExtendedCellRange {

    int getFirstRow();

    int getFirstCol();

    int getLastRow();

    int getLastCol();

    boolean isFirstRowRel();

    boolean isFirstColRel();

    boolean isLastRowRel();

    boolean isLastColRel();
}
