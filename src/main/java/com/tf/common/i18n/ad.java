package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (it), answered by ICU4J. */
final class ad extends IcuCharsetProber {
    ad() {
        super("ISO-8859-1", "it");
    }
}
