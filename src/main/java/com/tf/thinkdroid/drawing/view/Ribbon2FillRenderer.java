/*
 * Two faces, each with shading index 2 (shaded to 0.8), paired with the paths by position.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The two folds of a ribbon bent up (shape type 54), darkened.
 */
final class Ribbon2FillRenderer extends ShadedFacesFillRenderer {

    Ribbon2FillRenderer() {
        super(new int[] {2, 2}, "m@4@19qy@3@20l@1@20qx@0@21@1@10l@4@10xe", "m@5@19qy@6@20l@8@20qx@9@21@8@10l@5@10xe");
    }
}
