package com.tf.common.i18n;

/** Recognizer of UTF-32BE, answered by ICU4J. */
final class m extends IcuCharsetProber {
    m() {
        super("UTF-32BE", null);
    }
}
