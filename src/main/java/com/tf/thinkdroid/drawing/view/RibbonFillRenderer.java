/*
 * Both faces take shading index 2, the 0.8 shade; the nth order entry belongs to the nth path.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The two folds of a ribbon (shape type 53), darkened.
 */
final class RibbonFillRenderer extends ShadedFacesFillRenderer {

    RibbonFillRenderer() {
        super(new int[] {2, 2}, "m@4@11qy@3@12l@1@12qx@0@13@1@10l@4@10xe", "m@5@11qy@6@12l@8@12qx@9@13@8@10l@5@10xe");
    }
}
