package com.tf.common.i18n;

/** Recognizer of GB18030 (zh), answered by ICU4J. */
final class t extends IcuCharsetProber {
    t() {
        super("GB18030", "zh");
    }
}
