/*
 * Ties the shared ICU-backed prober to windows-1256 and the language ar.
 */
package com.tf.common.i18n;

/** Recognizer of windows-1256 (ar), answered by ICU4J. */
final class Windows1256ArabicProber extends IcuCharsetProber {
    Windows1256ArabicProber() {
        super("windows-1256", "ar");
    }
}
