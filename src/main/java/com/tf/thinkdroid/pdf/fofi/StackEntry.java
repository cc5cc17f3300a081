/*
 * When isNumber is false the entry is an operator and its code is in operator; otherwise value
 * holds the number and isReal tells how it was read.
 */
package com.tf.thinkdroid.pdf.fofi;

/** An entry of the CFF operand stack: a number (integer or real) or an operator. */
final class StackEntry {
    boolean isNumber;
    boolean isReal;
    int operator;
    float value;

    /** The argument is not used (the callers pass 0). */
    StackEntry(byte unused) {
    }
}
