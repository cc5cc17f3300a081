/*
 * Two faces, both with shading index 3, which ShadedFacesFillRenderer maps to the fill colour
 * shaded to 0.6.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The eyes of a smiley face (shape type 96), darkened.
 */
final class SmileyFaceFillRenderer extends ShadedFacesFillRenderer {

    SmileyFaceFillRenderer() {
        super(new int[] {3, 3}, "m7340,6445qx6215,7570,7340,8695,8465,7570,7340,6445xe", "m14260,6445qx13135,7570,14260,8695,15385,7570,14260,6445xe");
    }
}
