/*
 * One face with shading index 1, the 0.2 tint of ShadedFacesFillRenderer.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The top of a can (shape type 22): the ellipse of its lid, lightened.
 */
final class CanFillRenderer extends ShadedFacesFillRenderer {

    CanFillRenderer() {
        super(new int[] {1}, "m0@1qy10800,0,21600@1,10800@0,0@1xe");
    }
}
