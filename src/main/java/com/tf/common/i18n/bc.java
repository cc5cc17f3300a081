package com.tf.common.i18n;

/** Recognizer of IBM424_ltr (he), answered by ICU4J. */
final class bc extends IcuCharsetProber {
    bc() {
        super("IBM424_ltr", "he");
    }
}
