package com.tf.common.i18n;

/** Recognizer of ISO-2022-CN (zh), answered by ICU4J. */
final class e extends IcuCharsetProber {
    e() {
        super("ISO-2022-CN", "zh");
    }
}
