/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language nl.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (nl), answered by ICU4J. */
final class Iso8859_1DutchProber extends IcuCharsetProber {
    Iso8859_1DutchProber() {
        super("ISO-8859-1", "nl");
    }
}
