/*
 * A mutable pair of indices into the page text and its character table; nothing checks that start
 * is not after end.
 */
package com.tf.thinkdroid.pdf.blocker;

/** A range of the page text, from the index of its first to that of its last character. */
public final class AnnotationRef {
    public int start;
    public int end;

    public AnnotationRef(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
