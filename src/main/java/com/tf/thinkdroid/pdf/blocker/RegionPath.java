/*
 * Accumulates the outlines of a region's rectangles in the order they are appended. The
 * constructor stores the drawing options once and appends the first outline; null outlines are
 * skipped both there and in append, so outlines holds only non-null entries.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * The outline of a marked region of the page (an annotation's highlight): the outlines of its
 * rectangles, one appended after the other, with the drawing options given when it was made.
 */
public final class RegionPath {
    /** One outline (as the annotation gives it) per rectangle of the region. */
    public final Vector<Vector> outlines = new Vector<>();
    public boolean closed;
    public boolean evenOdd;
    public int flags;

    public RegionPath(Vector outline, boolean closed, boolean evenOdd, int flags) {
        this.closed = closed;
        this.evenOdd = evenOdd;
        this.flags = flags;
        append(outline);
    }

    /** Adds the outline of another rectangle of the region. */
    public void append(Vector outline) {
        if (outline != null) {
            outlines.addElement(outline);
        }
    }
}
