/*
 * toString gives an empty string, so an omitted argument adds no text wherever it is turned into a
 * string.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Stands for an argument left empty in a function call, e.g. the second one of =IF(A1,,2).
 */
public final class MissingArgument {

    @Override
    public String toString() {
        return "";
    }
}
