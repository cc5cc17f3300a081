/*
 * Reports ICU's confidence only for a match named ISO-8859-9 in language tr.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-9 (tr), answered by ICU4J. */
final class Iso8859_9TurkishProber extends IcuCharsetProber {
    Iso8859_9TurkishProber() {
        super("ISO-8859-9", "tr");
    }
}
