/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language no.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (no), answered by ICU4J. */
final class Iso8859_1NorwegianProber extends IcuCharsetProber {
    Iso8859_1NorwegianProber() {
        super("ISO-8859-1", "no");
    }
}
