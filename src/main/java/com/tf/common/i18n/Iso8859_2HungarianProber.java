/*
 * Reports ICU's confidence only for a match named ISO-8859-2 in language hu.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (hu), answered by ICU4J. */
final class Iso8859_2HungarianProber extends IcuCharsetProber {
    Iso8859_2HungarianProber() {
        super("ISO-8859-2", "hu");
    }
}
