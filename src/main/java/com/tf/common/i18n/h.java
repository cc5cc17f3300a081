package com.tf.common.i18n;

/** Recognizer of UTF-8, answered by ICU4J. */
final class h extends IcuCharsetProber {
    h() {
        super("UTF-8", null);
    }
}
