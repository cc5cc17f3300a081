/*
 * Reports ICU's confidence only for a match named ISO-8859-7 in language el.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-7 (el), answered by ICU4J. */
final class Iso8859_7GreekProber extends IcuCharsetProber {
    Iso8859_7GreekProber() {
        super("ISO-8859-7", "el");
    }
}
