/*
 * Ties the shared ICU-backed prober to UTF-32LE, passing no language.
 */
package com.tf.common.i18n;

/** Recognizer of UTF-32LE, answered by ICU4J. */
final class Utf32LeProber extends IcuCharsetProber {
    Utf32LeProber() {
        super("UTF-32LE", null);
    }
}
