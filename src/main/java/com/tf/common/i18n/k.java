package com.tf.common.i18n;

/** Recognizer of UTF-16LE, answered by ICU4J. */
final class k extends IcuCharsetProber {
    k() {
        super("UTF-16LE", null);
    }
}
