package com.tf.common.i18n;

/** Recognizer of IBM420_ltr (ar), answered by ICU4J. */
final class az extends IcuCharsetProber {
    az() {
        super("IBM420_ltr", "ar");
    }
}
