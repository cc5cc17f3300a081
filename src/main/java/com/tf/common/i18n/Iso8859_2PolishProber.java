/*
 * Reports ICU's confidence only for a match named ISO-8859-2 in language pl.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (pl), answered by ICU4J. */
final class Iso8859_2PolishProber extends IcuCharsetProber {
    Iso8859_2PolishProber() {
        super("ISO-8859-2", "pl");
    }
}
