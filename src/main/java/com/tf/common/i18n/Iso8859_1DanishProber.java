/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language da.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (da), answered by ICU4J. */
final class Iso8859_1DanishProber extends IcuCharsetProber {
    Iso8859_1DanishProber() {
        super("ISO-8859-1", "da");
    }
}
