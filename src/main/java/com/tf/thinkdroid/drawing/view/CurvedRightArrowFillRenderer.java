/*
 * Single face with shading index 2: the fill colour shaded to 0.8.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The back of a curved right arrow (shape type 102), darkened.
 */
final class CurvedRightArrowFillRenderer extends ShadedFacesFillRenderer {

    CurvedRightArrowFillRenderer() {
        super(new int[] {2}, "ar,0@23@3,0@4@26@17xe");
    }
}
