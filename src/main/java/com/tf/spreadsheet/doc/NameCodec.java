/*
 * Converts between built-in defined name texts and their one-character stored codes, where the
 * code is the name's index in the table.
 */
package com.tf.spreadsheet.doc;

/**
 * The names of the built-in defined names: a NAME record of a built-in name (option bit 0x20)
 * stores a one-character code in place of its text (0x06 Print_Area, 0x07 Print_Titles, ...).
 */
final class NameCodec {

    private static final String[] BUILTIN_NAMES = { "Consolidate_Area", "Auto_Open", "Auto_Close",
            "Extract", "Database", "Criteria", "Print_Area", "Print_Titles", "Recorder", "Data_Form",
            "Auto_Activate", "Auto_Deactivate", "Sheet_Title", "_FilterDatabase" };

    private NameCodec() {
    }

    /** The built-in name of a stored code; text that is not a single known code is returned as is. */
    static String decode(String text) {
        // A single character of value 6 is below the table length of 14, so it decodes to
        // Print_Area; any longer text passes through unchanged.
        if (text != null && text.length() == 1 && text.charAt(0) < BUILTIN_NAMES.length) {
            return BUILTIN_NAMES[text.charAt(0)];
        }
        return text;
    }

    static boolean needsEncoding(String text) {
        return codeOf(text) >= 0;
    }

    static String encode(String text) {
        int code = codeOf(text);
        return code < 0 ? text : String.valueOf((char) code);
    }

    private static int codeOf(String text) {
        for (int i = 0; i < BUILTIN_NAMES.length; i++) {
            // The match ignores case, so "print_area" also encodes to code 6; null matches nothing
            // and gives -1.
            if (BUILTIN_NAMES[i].equalsIgnoreCase(text)) {
                return i;
            }
        }
        return -1;
    }
}
