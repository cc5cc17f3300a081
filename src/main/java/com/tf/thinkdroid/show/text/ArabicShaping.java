/*
 * Thin wrapper around ICU4J's ArabicShaping. It keeps the option bits and shapes a char range into
 * a destination buffer, turning ICU's checked exception into an unchecked one.
 */
package com.tf.thinkdroid.show.text;

import com.ibm.icu.text.ArabicShapingException;

/**
 * Arabic shaping of a paragraph's text before it is measured (ICU4J's ArabicShaping): options holds
 * the shaping options (ICU's option bits, e.g. 9 = LETTERS_SHAPE | LAMALEF_NEAR: letters shaped, the
 * space a Lam-Alef ligature frees kept next to it, text in logical order), shape(...) shapes source
 * into dest.
 */
final class ArabicShaping {

    /** The shaping options. */
    final int options;

    ArabicShaping(int options) {
        this.options = options;
    }

    /**
     * Shapes source[sourceStart, sourceStart + sourceLength) into dest from destStart, at most
     * destSize characters; returns the number of characters written.
     */
    int shape(char[] source, int sourceStart, int sourceLength, char[] dest, int destStart, int destSize) {
        try {
            // A new ICU shaper is built on every call from the stored options; this wrapper keeps
            // no other state.
            return new com.ibm.icu.text.ArabicShaping(options).shape(source, sourceStart, sourceLength, dest, destStart, destSize);
        } catch (ArabicShapingException e) {
            // The checked exception becomes an IllegalArgumentException that keeps the message and
            // the cause, so callers need no catch clause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
