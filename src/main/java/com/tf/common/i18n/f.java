package com.tf.common.i18n;

/** Recognizer of ISO-2022-JP (ja), answered by ICU4J. */
final class f extends IcuCharsetProber {
    f() {
        super("ISO-2022-JP", "ja");
    }
}
