package com.tf.common.i18n;

/** Recognizer of EUC-JP (ja), answered by ICU4J. */
final class r extends IcuCharsetProber {
    r() {
        super("EUC-JP", "ja");
    }
}
