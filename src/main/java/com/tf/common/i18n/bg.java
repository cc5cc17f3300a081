package com.tf.common.i18n;

/** Recognizer of windows-1256 (ar), answered by ICU4J. */
final class bg extends IcuCharsetProber {
    bg() {
        super("windows-1256", "ar");
    }
}
