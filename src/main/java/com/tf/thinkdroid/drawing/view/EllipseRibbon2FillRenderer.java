/*
 * Two faces, both with shading index 2 (shaded to 0.8); each order entry pairs with the path at
 * its position.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The two folds of a curved ribbon bent up (shape type 108), darkened.
 */
final class EllipseRibbon2FillRenderer extends ShadedFacesFillRenderer {

    EllipseRibbon2FillRenderer() {
        super(new int[] {2, 2}, "ar@9@1@8@33@17@28@0@29l@17@30xe", "wr@9@1@8@33@18@28@19@29l@18@30xe");
    }
}
