/*
 * Reports ICU's confidence only for a match named IBM420_rtl in language ar.
 */
package com.tf.common.i18n;

/** Recognizer of IBM420_rtl (ar), answered by ICU4J. */
final class Ibm420RtlArabicProber extends IcuCharsetProber {
    Ibm420RtlArabicProber() {
        super("IBM420_rtl", "ar");
    }
}
