/*
 * One face drawn with shading 2, the fill colour shaded to 0.8.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The back of a curved up arrow (shape type 104), darkened.
 */
final class CurvedUpArrowFillRenderer extends ShadedFacesFillRenderer {

    CurvedUpArrowFillRenderer() {
        super(new int[] {2}, "wr@14@22@1@21@7@21@16@24xe");
    }
}
