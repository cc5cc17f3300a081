/*
 * A mutable holder; the range covers start to start + length - 1, and a length of 0 means an empty
 * range.
 */
package com.tf.thinkdroid.pdf.fofi;

/** A range of the font data: its offset and length. */
final class Span {
    int start;
    int length;

    /** The argument is not used (the callers pass 0). */
    Span(byte unused) {
    }
}
