/*
 * A single face with shading index 2, which ShadedFacesFillRenderer maps to the 0.8 shade.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The back of a curved down arrow (shape type 105), darkened.
 */
final class CurvedDownArrowFillRenderer extends ShadedFacesFillRenderer {

    CurvedDownArrowFillRenderer() {
        super(new int[] {2}, "wr,0@3@23@4,0@17@26xe");
    }
}
