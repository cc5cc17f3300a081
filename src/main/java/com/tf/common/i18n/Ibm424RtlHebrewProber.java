/*
 * Reports ICU's confidence only for a match named IBM424_rtl in language he.
 */
package com.tf.common.i18n;

/** Recognizer of IBM424_rtl (he), answered by ICU4J. */
final class Ibm424RtlHebrewProber extends IcuCharsetProber {
    Ibm424RtlHebrewProber() {
        super("IBM424_rtl", "he");
    }
}
