package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (no), answered by ICU4J. */
final class af extends IcuCharsetProber {
    af() {
        super("ISO-8859-1", "no");
    }
}
