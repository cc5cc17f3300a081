package com.tf.common.i18n;

/** Recognizer of IBM420_rtl (ar), answered by ICU4J. */
final class ba extends IcuCharsetProber {
    ba() {
        super("IBM420_rtl", "ar");
    }
}
