/*
 * Holds a PDF integer as a long and writes it in decimal. It also carries static helpers that
 * write text strings and date strings in PDF syntax to a DataOutput.
 */
package com.tf.thinkdroid.pdf.annotation;

import java.io.DataOutput;
import java.io.IOException;

final public class IntegerObject extends PdfObject {

    long value4;

    IntegerObject(long value) {
        super(null);
        value4 = value;
    }

    /**
     * Integer and Long sources are widened to long; any other source leaves the value at 0.
     */
    IntegerObject(Object obj) {
        super(obj);
        if (obj instanceof Integer)
            value4 = ((Integer)obj).longValue();
        else if (obj instanceof Long)
            value4 = ((Long)obj).longValue();
    }

    @Override
    final public void write(DataOutput os, PdfStringWriter enc) throws IOException {
        os.writeBytes(Long.toString(value4));
    }

    @Override
    final public String toString() {
        return Long.toString(value4);
    }

    /**
     * Writes a text string: a literal string when every character is in Latin-1, else UTF-16BE
     * with its byte order mark as a hex string.
     */
    static void writeText(String text, DataOutput os) throws IOException {
        boolean latin = true;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) > 0xff) { latin = false; break; }
        // DataOutput.writeBytes keeps only the low byte of each char, which loses nothing here
        // because every char is at most 0xff.
        if (latin) {
            StringBuilder sb = new StringBuilder("(");
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Parentheses and backslashes get a backslash before them, so "a(b" becomes
                // "(a\(b)". CR and LF are replaced by the two-character escapes \r and \n.
                if (c == '(' || c == ')' || c == '\\') sb.append('\\');
                if (c == '\r') { sb.append("\\r"); continue; }
                if (c == '\n') { sb.append("\\n"); continue; }
                sb.append(c);
            }
            os.writeBytes(sb.append(')').toString());
        } else {
            StringBuilder sb = new StringBuilder("<FEFF");
            for (int i = 0; i < text.length(); i++) {
                // Setting bit 16 forces exactly five hex digits, so dropping the first one leaves
                // a zero-padded four-digit unit. For example, 0x4E2D becomes "14e2d", then "4E2D".
                String h = Integer.toHexString(text.charAt(i) | 0x10000);
                sb.append(h.substring(1).toUpperCase());
            }
            os.writeBytes(sb.append('>').toString());
        }
    }

    /** Writes a date (milliseconds since 1970) as a PDF date string in UTC. */
    static void writeDate(long time, DataOutput os) throws IOException {
        // The pattern yields fourteen digits from year down to second. Locale.US keeps them ASCII,
        // and the Z00'00' suffix marks the time as UTC to match the formatter's zone.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        os.writeBytes("(D:" + f.format(new java.util.Date(time)) + "Z00'00')");
    }
}
