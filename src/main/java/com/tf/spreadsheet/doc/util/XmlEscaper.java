/*
 * Escapes a string for XML text or attribute values in one pass. Ampersand, angle brackets and
 * double quotes become entity references, carriage returns are dropped and line feeds become a
 * numeric character reference; every other character is copied unchanged.
 */
package com.tf.spreadsheet.doc.util;

/**
 * XML Escaper
 */
public class XmlEscaper {
    /**
     * Data를 encoding합니다.
     * @param toTransform   Data
     * @return  encoding result
     */
    public static final String normalizeData(String toTransform) {
        StringBuilder sb = new StringBuilder();

        // xml에서 허용되지 않는 문자를 agency coding합니다. - start
        int len = ((toTransform != null) ? toTransform.length() : 0);
        // A null input leaves len at 0, so the loop is skipped and an empty string is returned.
        for (int i = 0; i < len; i++) {
            char c = toTransform.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    continue;
                case '<':
                    sb.append("&lt;");
                    continue;
                case '>':
                    sb.append("&gt;");
                    continue;
                case '"':
                    sb.append("&quot;");
                    continue;
                // Dropping the carriage return here means a CRLF pair turns into a single
                // reference: "a\r\nb" becomes "a&#10;b".
                case '\r':
                    continue; // just skip it.
                case '\n':
                    sb.append("&#");
                    // The char widens to int, so a line feed is written as its decimal code 10.
                    sb.append(Integer.toString(c));
                    sb.append(';');
                    continue;
                default:
                    sb.append(c);
            }
        }
        // xml에서 허용되지 않는 문자를 agency coding합니다. - end

        return sb.toString();
    }
}
