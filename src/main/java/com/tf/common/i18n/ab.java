package com.tf.common.i18n;

/** Recognizer of ISO-8859-1 (es), answered by ICU4J. */
final class ab extends IcuCharsetProber {
    ab() {
        super("ISO-8859-1", "es");
    }
}
