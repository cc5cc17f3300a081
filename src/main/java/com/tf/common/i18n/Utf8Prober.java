/*
 * Ties the shared ICU-backed prober to UTF-8, passing no language.
 */
package com.tf.common.i18n;

/** Recognizer of UTF-8, answered by ICU4J. */
final class Utf8Prober extends IcuCharsetProber {
    Utf8Prober() {
        super("UTF-8", null);
    }
}
