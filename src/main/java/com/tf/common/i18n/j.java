package com.tf.common.i18n;

/** Recognizer of UTF-16BE, answered by ICU4J. */
final class j extends IcuCharsetProber {
    j() {
        super("UTF-16BE", null);
    }
}
