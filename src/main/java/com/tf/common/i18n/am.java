package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (ro), answered by ICU4J. */
final class am extends IcuCharsetProber {
    am() {
        super("ISO-8859-2", "ro");
    }
}
