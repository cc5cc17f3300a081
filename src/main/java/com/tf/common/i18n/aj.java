package com.tf.common.i18n;

/** Recognizer of ISO-8859-2 (cs), answered by ICU4J. */
final class aj extends IcuCharsetProber {
    aj() {
        super("ISO-8859-2", "cs");
    }
}
