/*
 * Holds immutable start or end data with a nesting depth. The constructor passes its bounds to
 * RenderNode with 0 and three nulls.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * A node the content interpreter puts into the display list around a form XObject: one where the
 * form starts (start = true) and one where it ends, each with the form nesting depth. It draws nothing.
 */
public final class GroupMarker extends RenderNode {
    public final boolean start;
    public final int depth;

    public GroupMarker(XYRect bounds, boolean start, int depth) {
        super(bounds, 0, null, null, null);
        this.start = start;
        this.depth = depth;
    }
}
