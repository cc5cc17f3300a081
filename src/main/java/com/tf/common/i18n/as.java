package com.tf.common.i18n;

/** Recognizer of ISO-8859-7 (el), answered by ICU4J. */
final class as extends IcuCharsetProber {
    as() {
        super("ISO-8859-7", "el");
    }
}
