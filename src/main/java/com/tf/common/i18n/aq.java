package com.tf.common.i18n;

/** Recognizer of ISO-8859-6 (ar), answered by ICU4J. */
final class aq extends IcuCharsetProber {
    aq() {
        super("ISO-8859-6", "ar");
    }
}
