package com.tf.common.i18n;

/** Recognizer of ISO-8859-8-I (he), answered by ICU4J. */
final class au extends IcuCharsetProber {
    au() {
        super("ISO-8859-8-I", "he");
    }
}
