package com.tf.common.i18n;

/** Recognizer of ISO-8859-5 (ru), answered by ICU4J. */
final class ao extends IcuCharsetProber {
    ao() {
        super("ISO-8859-5", "ru");
    }
}
