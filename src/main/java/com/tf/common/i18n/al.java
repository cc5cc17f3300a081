package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (pl), answered by ICU4J. */
final class al extends IcuCharsetProber {
    al() {
        super("ISO-8859-2", "pl");
    }
}
