/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language de.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (de), answered by ICU4J. */
final class Iso8859_1GermanProber extends IcuCharsetProber {
    Iso8859_1GermanProber() {
        super("ISO-8859-1", "de");
    }
}
