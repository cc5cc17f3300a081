/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language es.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (es), answered by ICU4J. */
final class Iso8859_1SpanishProber extends IcuCharsetProber {
    Iso8859_1SpanishProber() {
        super("ISO-8859-1", "es");
    }
}
