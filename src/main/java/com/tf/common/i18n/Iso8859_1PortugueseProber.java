/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language pt.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (pt), answered by ICU4J. */
final class Iso8859_1PortugueseProber extends IcuCharsetProber {
    Iso8859_1PortugueseProber() {
        super("ISO-8859-1", "pt");
    }
}
