/*
 * Holds the image objects of one picture block in insertion order; the final vector is never
 * replaced.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.ImageObject;

import java.util.Vector;

/** The images of a picture (a figure block of kind 2). */
public final class Cluster {
    public final Vector<ImageObject> boxes = new Vector<>();
}
