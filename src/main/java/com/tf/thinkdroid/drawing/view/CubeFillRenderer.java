/*
 * Faces pair with shadings by position: the first takes 1, the 0.2 tint; the second takes 2, the
 * 0.8 shade.
 */
package com.tf.thinkdroid.drawing.view;

/**
 * The faces of a cube (shape type 16): the top lightened, the right side darkened.
 */
final class CubeFillRenderer extends ShadedFacesFillRenderer {

    CubeFillRenderer() {
        super(new int[] {1, 2}, "m@0,0l21600,0l@1@0l0@0xe", "m21600,0l21600@2l@1,21600l@1@0xe");
    }
}
