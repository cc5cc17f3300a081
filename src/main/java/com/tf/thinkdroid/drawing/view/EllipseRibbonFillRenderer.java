/*
 * Both faces use shading index 2, the 0.8 shade; order and paths match by position.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The two folds of a curved ribbon (shape type 107), darkened.
 */
final class EllipseRibbonFillRenderer extends ShadedFacesFillRenderer {

    EllipseRibbonFillRenderer() {
        super(new int[] {2, 2}, "wr@9@36@8@1@20@31@0@32l@20@33xe", "ar@9@36@8@1@21@31@22@32l@21@33xe");
    }
}
