/*
 * Ties the shared ICU-backed prober to UTF-32BE, passing no language.
 */
package com.tf.common.i18n;

/** Recognizer of UTF-32BE, answered by ICU4J. */
final class Utf32BeProber extends IcuCharsetProber {
    Utf32BeProber() {
        super("UTF-32BE", null);
    }
}
