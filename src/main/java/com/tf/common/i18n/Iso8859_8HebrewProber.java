/*
 * Reports ICU's confidence only for a match named ISO-8859-8 in language he.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-8 (he), answered by ICU4J. */
final class Iso8859_8HebrewProber extends IcuCharsetProber {
    Iso8859_8HebrewProber() {
        super("ISO-8859-8", "he");
    }
}
