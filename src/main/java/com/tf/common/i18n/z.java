package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (de), answered by ICU4J. */
final class z extends IcuCharsetProber {
    z() {
        super("ISO-8859-1", "de");
    }
}
