package com.tf.common.i18n;

/** Recognizer of ISO-2022-KR (ko), answered by ICU4J. */
final class g extends IcuCharsetProber {
    g() {
        super("ISO-2022-KR", "ko");
    }
}
