package com.tf.common.i18n;

/** Recognizer of ISO-8859-8 (he), answered by ICU4J. */
final class av extends IcuCharsetProber {
    av() {
        super("ISO-8859-8", "he");
    }
}
