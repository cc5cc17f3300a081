/*
 * Adds fit-to-shape and autofit queries to the frame settings inherited from TextFormat.
 */
package com.tf.show.doc.text;

/**
 * A shape that holds a text document: it gives the frame settings of its text (anchor, flow,
 * wrap) and how the text fits the shape.
 */
public interface VirtualDocHolder extends TextFormat {

    public boolean fitToShape();

    public int getAutofit();
}
