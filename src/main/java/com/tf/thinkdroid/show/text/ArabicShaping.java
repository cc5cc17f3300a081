package com.tf.thinkdroid.show.text;

import com.ibm.icu.text.ArabicShapingException;

/**
 * Arabic shaping of a paragraph's text before it is measured (ICU4J's ArabicShaping): a holds the
 * shaping options (ICU's option bits, e.g. 9 = letters shaped, Lam-Alef resized, text in logical
 * order), a(...) shapes source into dest.
 */
final class ArabicShaping {

    /** The shaping options. */
    final int a;

    ArabicShaping(int options) {
        this.a = options;
    }

    /**
     * Shapes source[sourceStart, sourceStart + sourceLength) into dest from destStart, at most
     * destSize characters; returns the number of characters written.
     */
    int a(char[] source, int sourceStart, int sourceLength, char[] dest, int destStart, int destSize) {
        try {
            return new com.ibm.icu.text.ArabicShaping(a).shape(source, sourceStart, sourceLength, dest, destStart, destSize);
        } catch (ArabicShapingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
