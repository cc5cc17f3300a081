/*
 * Ties the shared ICU-backed prober to UTF-16LE, passing no language.
 */
package com.tf.common.i18n;

/** Recognizer of UTF-16LE, answered by ICU4J. */
final class Utf16LeProber extends IcuCharsetProber {
    Utf16LeProber() {
        super("UTF-16LE", null);
    }
}
