package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (da), answered by ICU4J. */
final class y extends IcuCharsetProber {
    y() {
        super("ISO-8859-1", "da");
    }
}
