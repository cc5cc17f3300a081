package com.tf.common.i18n;

/** Recognizer of EUC-KR (ko), answered by ICU4J. */
final class s extends IcuCharsetProber {
    s() {
        super("EUC-KR", "ko");
    }
}
