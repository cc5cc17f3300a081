/*
 * Holds the path shapes of one drawing block, in the order they were added; the list itself is
 * fixed at creation.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.PathShape;

import java.util.Vector;

/** The shapes of a drawing (a figure block of kind 3). */
public final class Chunk {
    public final Vector<PathShape> glyphs = new Vector<>();
}
