/*
 * Reports ICU's confidence only for a match named IBM420_ltr in language ar.
 */
package com.tf.common.i18n;

/** Recognizer of IBM420_ltr (ar), answered by ICU4J. */
final class Ibm420LtrArabicProber extends IcuCharsetProber {
    Ibm420LtrArabicProber() {
        super("IBM420_ltr", "ar");
    }
}
