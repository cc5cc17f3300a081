/*
 * One face; shading index 2 selects the 0.8 shade in ShadedFacesFillRenderer.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The back of a curved left arrow (shape type 103), darkened.
 */
final class CurvedLeftArrowFillRenderer extends ShadedFacesFillRenderer {

    CurvedLeftArrowFillRenderer() {
        super(new int[] {2}, "ar@22@14@21@1@21@7@24@16xe");
    }
}
