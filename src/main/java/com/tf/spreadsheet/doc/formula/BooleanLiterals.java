/*
 * Hands out two fixed English texts through many aliases, with no locale involved. toLiteral
 * chooses between them, and the Boolean overloads unbox their argument before calling it. The
 * private constructor leaves only static use.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * The texts of the logical values in formulas and cells: TRUE and FALSE.
 */
public final class BooleanLiterals {

    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

    private BooleanLiterals() {
    }

    public static String trueLiteral() {
        return TRUE;
    }

    public static String falseLiteral() {
        return FALSE;
    }

    public static String getTrueLiteral() {
        return TRUE;
    }

    public static String getFalseLiteral() {
        return FALSE;
    }

    /** The literal of TRUE. */
    public static String getLiteral() {
        return TRUE;
    }

    public static String trueText() {
        return TRUE;
    }

    public static String falseText() {
        return FALSE;
    }

    public static String getTrueText() {
        return TRUE;
    }

    public static String getFalseText() {
        return FALSE;
    }

    public static String trueString() {
        return TRUE;
    }

    public static String falseString() {
        return FALSE;
    }

    public static String toLiteral(boolean value) {
        return value ? TRUE : FALSE;
    }

    public static String format(Boolean value) {
        // Because of the unboxing, a null Boolean throws NullPointerException here, as it does in
        // toText and getText.
        return toLiteral(value.booleanValue());
    }

    public static String toText(Boolean value) {
        return toLiteral(value.booleanValue());
    }

    public static String getText(Boolean value) {
        return toLiteral(value.booleanValue());
    }
}
