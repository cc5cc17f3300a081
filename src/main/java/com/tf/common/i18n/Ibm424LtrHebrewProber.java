/*
 * Reports ICU's confidence only for a match named IBM424_ltr in language he.
 */
package com.tf.common.i18n;

/** Recognizer of IBM424_ltr (he), answered by ICU4J. */
final class Ibm424LtrHebrewProber extends IcuCharsetProber {
    Ibm424LtrHebrewProber() {
        super("IBM424_ltr", "he");
    }
}
