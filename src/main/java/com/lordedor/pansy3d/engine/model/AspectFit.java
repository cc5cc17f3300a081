/*
 * Fits an image into a viewport by their height/width ratios, setting a width factor scale and a
 * height factor size; a zero ratio changes nothing.
 */
package com.lordedor.pansy3d.engine.model;

public final class AspectFit {
    final AnimatedModel owner;
    public float scale, size;

    public AspectFit(AnimatedModel animatedModel) {
        owner = animatedModel;
    }

    public final void fit(float viewportAspect, float imageAspect) {

        if (imageAspect == 0 || viewportAspect == 0) {
            return;
        }
        if (viewportAspect > imageAspect) {
            scale = 1;
            size = imageAspect;

        } else {
            // Viewport 0.5 and image 2 give scale 0.25 and size 0.5.
            scale = viewportAspect / imageAspect;
            size = viewportAspect;
        }

    }
}
