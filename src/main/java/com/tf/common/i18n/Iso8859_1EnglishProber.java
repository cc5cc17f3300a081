/*
 * Reports ICU's confidence only for a match named ISO-8859-1 in language en.
 */
package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (en), answered by ICU4J. */
final class Iso8859_1EnglishProber extends IcuCharsetProber {
    Iso8859_1EnglishProber() {
        super("ISO-8859-1", "en");
    }
}
