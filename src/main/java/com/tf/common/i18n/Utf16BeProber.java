/*
 * Ties the shared ICU-backed prober to UTF-16BE, passing no language.
 */
package com.tf.common.i18n;

/** Recognizer of UTF-16BE, answered by ICU4J. */
final class Utf16BeProber extends IcuCharsetProber {
    Utf16BeProber() {
        super("UTF-16BE", null);
    }
}
