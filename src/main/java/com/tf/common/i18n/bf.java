package com.tf.common.i18n;

/** Recognizer of windows-1251 (ru), answered by ICU4J. */
final class bf extends IcuCharsetProber {
    bf() {
        super("windows-1251", "ru");
    }
}
