package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (sv), answered by ICU4J. */
final class ah extends IcuCharsetProber {
    ah() {
        super("ISO-8859-1", "sv");
    }
}
