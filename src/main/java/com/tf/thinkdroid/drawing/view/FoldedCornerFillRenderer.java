/*
 * A single face with shading index 2, the fill colour shaded to 0.8.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The folded corner of a note (shape type 65), darkened.
 */
final class FoldedCornerFillRenderer extends ShadedFacesFillRenderer {

    FoldedCornerFillRenderer() {
        super(new int[] {2}, "m@0,21600l@3@5c@7@9@11@13,21600@0xe");
    }
}
