/*
 * Reports ICU's confidence only for a match named ISO-8859-6 in language ar.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-6 (ar), answered by ICU4J. */
final class Iso8859_6ArabicProber extends IcuCharsetProber {
    Iso8859_6ArabicProber() {
        super("ISO-8859-6", "ar");
    }
}
