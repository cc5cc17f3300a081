package com.tf.common.i18n;

/** Recognizer of UTF-32LE, answered by ICU4J. */
final class n extends IcuCharsetProber {
    n() {
        super("UTF-32LE", null);
    }
}
