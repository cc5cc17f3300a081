package com.tf.common.i18n;

/** Recognizer of IBM424_rtl (he), answered by ICU4J. */
final class bd extends IcuCharsetProber {
    bd() {
        super("IBM424_rtl", "he");
    }
}
