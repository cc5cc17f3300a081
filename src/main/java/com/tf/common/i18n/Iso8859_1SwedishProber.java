/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language sv.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (sv), answered by ICU4J. */
final class Iso8859_1SwedishProber extends IcuCharsetProber {
    Iso8859_1SwedishProber() {
        super("ISO-8859-1", "sv");
    }
}
