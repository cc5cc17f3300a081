package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (fr), answered by ICU4J. */
final class ac extends IcuCharsetProber {
    ac() {
        super("ISO-8859-1", "fr");
    }
}
