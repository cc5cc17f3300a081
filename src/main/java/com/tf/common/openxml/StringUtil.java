/*
 * Splits delimited text into fields, and tables into rows of fields, keeping empty fields.
 */
package com.tf.common.openxml;

import java.util.ArrayList;

/**
 * String helpers of the XML readers.
 */
public class StringUtil {
    protected StringUtil() {
    }

    /**
     * Splits the text at each occurrence of the separator, keeping empty fields (so "1,,3" gives
     * three fields and a missing value stays recognisable); null for null text.
     */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        ArrayList<String> fields = new ArrayList<String>();
        int start = 0;
        while (true) {
            int i = text.indexOf(separator, start);
            if (i < 0) {
                fields.add(text.substring(start));
                break;
            }
            fields.add(text.substring(start, i));
            // Resumes just past the separator: "a,,b," with "," gives "a", "", "b", then a
            // trailing "" from the last substring, and empty text gives one empty field.
            start = i + separator.length();
        }
        return fields.toArray(new String[fields.size()]);
    }

    /** Splits into rows at rowSeparator, then each row into fields at fieldSeparator. */
    public static String[][] splitTable(String text, String fieldSeparator, String rowSeparator) {
        String[] rows = split(text, rowSeparator);
        if (rows == null) {
            return null;
        }
        // For example, "a,b;c" with "," and ";" gives {{"a","b"},{"c"}}; rows may differ in
        // length.
        String[][] table = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            table[i] = split(rows[i], fieldSeparator);
        }
        return table;
    }
}
