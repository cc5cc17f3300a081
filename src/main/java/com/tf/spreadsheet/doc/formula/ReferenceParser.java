/*
 * Turns the sheet prefix of an external reference into an index in workbook.evaluator. Quotes are
 * removed first. A bracketed prefix names a book by its 1-based number, while plain text names one
 * sheet or a "first:last" span in the book returned by refSystem.getIndex(). In both cases the
 * ExternSheetEntry is stored with indexOrAdd, and its index is returned.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.ExternalBook;
import com.tf.spreadsheet.doc.Workbook;

public final class ReferenceParser extends ExternalRefParser {

    public ReferenceParser(Workbook workbook) {
        super(workbook);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int parseExternalRef(String text) {
        text = text.replace("'", "");

        int leftIndex = text.indexOf('[');
        // has extern ref
        if (leftIndex >= 0) {
            int rightIndex = text.indexOf(']');
            int id = 0;
            try {
                // only plain decimal digits are accepted as book index
                String digits = text.substring(leftIndex + 1, rightIndex);
                if (digits == null) {
                    throw new NumberFormatException("null");
                }
                for (int pos = 0; pos < digits.length(); pos++) {
                    int digit = digits.charAt(pos) - '0';
                    if (digit < 0 || digit > 9) {
                        throw new NumberFormatException("For input string: \"" + digits + "\"");
                    }
                    id = id * 10 + digit;
                }
            } catch (NumberFormatException e) {
                // A non-digit between the brackets hands the whole text to the inherited parser.
                return super.parseExternalRef(text);
            }
            id--;
            // "[0]" and "[]" both end at -1 and are mapped to book 0.
            if (id == -1) {
                id = 0;
            }
            ExternalBook book = (ExternalBook) workbook.refSystem.get(id);
            int sheetIndex = book.indexOfString(text.substring(rightIndex + 1));
            ExternSheetEntry cach = new ExternSheetEntry(id, sheetIndex, sheetIndex);
            return workbook.evaluator.indexOrAdd(cach);
        } else {
            int id = this.workbook.refSystem.getIndex();
            // Example: "Sheet1:Sheet3" gives separate first and last sheets, while "Sheet1" uses
            // one sheet for both.
            String[] segments = text.split(":");
            int firstSheetIndex;
            int lastSheetIndex;

            ExternalBook book = (ExternalBook) this.workbook.refSystem.get(id);

            if (segments.length >= 2) {
                firstSheetIndex = book.indexOfString(segments[0]);
                lastSheetIndex = book.indexOfString(segments[1]);
            } else {
                firstSheetIndex = book.indexOfString(segments[0]);
                lastSheetIndex = firstSheetIndex;
            }
            ExternSheetEntry cach = new ExternSheetEntry(id, firstSheetIndex, lastSheetIndex);
            return workbook.evaluator.indexOrAdd(cach);
        }
    }
}
