/*
 * Three faces: the first two use shading 2 (the 0.8 shade), the third uses shading 3 (the 0.6
 * shade).
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The rolled parts of a horizontal scroll (shape type 98), darkened.
 */
final class HorizontalScrollFillRenderer extends ShadedFacesFillRenderer {

    HorizontalScrollFillRenderer() {
        super(new int[] {2, 2, 3}, "m0@5qy@2@6@1@5@3@4@2@5l@2@6xe", "m21600@2qy@7@1l@0@1xe", "m@0@2qy@8@3@7@2l@7@1xe");
    }
}
