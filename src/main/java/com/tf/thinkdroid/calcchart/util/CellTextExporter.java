/*
 * Turns a cell value into the plain text the sheet would display. The sheet formats the value with
 * the given number-format index, and the resulting characters are scanned once to strip the
 * formatter's layout escapes. The result is cached until the next setCell call.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;

/**
 * The text of one cell as the sheet shows it: the value formatted with a number format of the
 * workbook, without the layout codes the formatter embeds ('\uffff' followed by '_' and a character
 * whose width is left blank, by 'c' and a two-character colour code, or by '*' and the character that
 * fills the cell), the same way SpreadsheetSheet.getFormattedText drops them.
 */
public final class CellTextExporter {

    private String text;

    /**
     * Formats the value with the number format at formatIndex of the book's style sheet (the
     * sheet's workbook). An empty cell (null or empty value) gives no text.
     */
    public void setCell(Workbook book, SpreadsheetSheet sheet, CellValue value, short formatIndex) {
        // The book argument is not read here; all formatting goes through the sheet.
        char[] formatted = sheet.formatCellValue(value, formatIndex);
        text = formatted == null ? null : dropLayoutCodes(formatted);
    }

    /**
     * The cell's text, or null for an empty cell.
     */
    public String getText() {
        return text;
    }

    private static String dropLayoutCodes(char[] chars) {
        StringBuilder sb = new StringBuilder(chars.length);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\uffff') {
                // This steps onto the code letter after the escape. The branch below advances i
                // onto the last character to skip, and the loop's own i++ then moves past it.
                i++;
                if (chars[i] == '_') {
                    i++;
                } else if (chars[i] == 'c') {
                    // This skips the letter plus the two-character code. For the sequence escape,
                    // 'c', 'x', 'y', 'A', i ends on 'y' and only 'A' is kept.
                    i += 2;
                } else if (chars[i] == '*') {
                    // An escape followed by any other letter drops just that letter; the character
                    // after it is kept.
                    i++;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
