/*
 * Reports ICU's confidence only for a match named ISO-8859-2 in language ro.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (ro), answered by ICU4J. */
final class Iso8859_2RomanianProber extends IcuCharsetProber {
    Iso8859_2RomanianProber() {
        super("ISO-8859-2", "ro");
    }
}
