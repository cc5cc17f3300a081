/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language it.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (it), answered by ICU4J. */
final class Iso8859_1ItalianProber extends IcuCharsetProber {
    Iso8859_1ItalianProber() {
        super("ISO-8859-1", "it");
    }
}
