/*
 * Three faces: shading 2, the 0.8 shade, for the first two; shading 3, the 0.6 shade, for the
 * third.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The rolled parts of a vertical scroll (shape type 97), darkened.
 */
final class VerticalScrollFillRenderer extends ShadedFacesFillRenderer {

    VerticalScrollFillRenderer() {
        super(new int[] {2, 2, 3}, "m@5,0qx@6@2@5@1@4@3@5@2l@6@2xe", "m@2,21600qx@1@7l@1@0xe", "m@2@0qx@3@8@2@7l@1@7xe");
    }
}
