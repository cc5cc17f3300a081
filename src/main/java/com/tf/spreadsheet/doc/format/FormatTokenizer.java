/*
 * Splits a format string, after converting it to half-width characters, into a linked list of
 * FormatToken pieces that callers walk with next(). The tokens hang off an empty head node.
 * current is the append point while tokenizing and is reset to the head afterwards, so the first
 * next() yields the first real token and next() returns null after the last.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.CharWidthUtil;

public final class FormatTokenizer {
    FormatToken head;
    FormatToken current;

    public FormatTokenizer(String text) {
        this.head = new FormatToken("");
        this.current = this.head;
        this.tokenize(text);
        this.current = this.head;
    }

    // Splits the text into digit runs, separators and the text between them.
    private void tokenize(String text) {
        char[] chars = CharWidthUtil.toHalfWidth(text);
        int start = 0;
        int index = 0;

        while(index < chars.length) {
            char ch = chars[index];
            String segment;
            int next;
            // Characters other than separators, digits and '.' pile up between start and index.
            // They are flushed as one text token when a separator, a digit run or the end is
            // reached. Example: "12/3" gives "12", "/", "3".
            if (ch != '-' && ch != '/' && ch != ':' && ch != ' ') {
                if (ch >= '0' && ch <= '9') {
                    if (start < index) {
                        segment = new String(chars, start, index - start);
                        this.appendToken(new FormatToken(segment));
                    }

                    start = findDigitEnd(chars, index + 1);
                    String digits = new String(chars, index, start - index);
                    this.appendToken(new FormatToken(digits));
                    // index lands on the run's last digit, so the loop's ++index resumes right
                    // after the run.
                    index = start - 1;
                } else if (ch == '.') {
                    if (start < index) {
                        segment = new String(chars, start, index - start);
                        this.appendToken(new FormatToken(segment));
                    }

                    segment = new String(chars, index, 1);
                    this.appendToken(new FormatToken(segment));
                    start = index + 1;
                }
            } else {
                if (start < index) {
                    segment = new String(chars, start, index - start);
                    this.appendToken(new FormatToken(segment));
                }

                String separator = new String(chars, index, 1);
                this.appendToken(new FormatToken(separator));
                start = index + 1;
                if (ch == ' ') {
                    // The characters skipDigits passes over stay in the pending segment from
                    // start, so they leave with the following text rather than as a separate
                    // number. A -1 result ends the loop, and the rest becomes one token.
                    next = index + 1;
                    next = DigitChars.skipDigits(chars, next);
                    if (next == -1) {
                        index = chars.length - 1;
                    } else {
                        index = next - 1;
                    }
                }
            }

            ++index;
        }

        if (start < index) {
            String rest = new String(chars, start, index - start);
            this.appendToken(new FormatToken(rest));
        }

    }

    private static int findDigitEnd(char[] chars, int index) {
        while(index < chars.length) {
            // Uses Character.isDigit, which also accepts non-ASCII digits, while a run only starts
            // on '0'-'9'.
            if (!Character.isDigit(chars[index])) {
                return index;
            }

            ++index;
        }

        return chars.length;
    }

    private void appendToken(FormatToken token) {
        this.current.next = token;
        this.current = token;
    }

    public final FormatToken next() {
        this.current = this.current.next;
        return this.current;
    }
}
