package com.tf.common.i18n;

/** Recognizer of Big5 (zh), answered by ICU4J. */
final class p extends IcuCharsetProber {
    p() {
        super("Big5", "zh");
    }
}
