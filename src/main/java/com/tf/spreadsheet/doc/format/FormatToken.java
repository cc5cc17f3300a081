/*
 * Singly linked token holding a text piece and, when the text parses as a short, its number;
 * Short.MAX_VALUE marks "not numeric".
 */
package com.tf.spreadsheet.doc.format;

public final class FormatToken {
    FormatToken next;
    short numericValue;
    String text;

    public FormatToken(String text) {
        this.numericValue = Short.MAX_VALUE;
        this.text = text;

        try {
            this.numericValue = Short.parseShort(text);
        } catch (Exception e) {
            this.numericValue = Short.MAX_VALUE;
        }

    }

    public final boolean isNumeric() {
        // So "32767" reads as non-numeric, and so does text outside the short range such as
        // "40000".
        return this.numericValue != 32767;
    }
}
