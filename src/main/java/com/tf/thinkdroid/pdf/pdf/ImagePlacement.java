/*
 * An immutable record built by a single constructor call. Left, top, width and height go into a
 * new IntRect, while the origin and mode are kept exactly as given; none of the fields can be
 * reassigned later.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.IntRect;

/**
 * Where an image lands on the page, as PdfDrawRecorder.computeImageMatrix works it out from the
 * image's fixed-point matrix: the device bounds of its four corners, the device position of its
 * origin corner, and the orientation mode handed to the image decoder.
 */
final class ImagePlacement {
    final IntRect bounds;
    final float originX;
    final float originY;
    final int mode;

    ImagePlacement(int left, int top, int width, int height, float originX, float originY, int mode) {
        this.bounds = new IntRect(left, top, width, height);
        this.originX = originX;
        this.originY = originY;
        this.mode = mode;
    }
}
