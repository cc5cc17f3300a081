/*
 * Holds six immutable clipping planes and derives from them the extent of the volume along each
 * axis.
 */
package com.tf.drawing.geom3d;

/**
 * The view volume of a projection: the planes left, right, bottom, top, near and far, as handed
 * to an orthographic or perspective matrix.
 */
public final class Frustum {
    public final float left;
    public final float right;
    public final float bottom;
    public final float top;
    public final float near;
    public final float far;

    public Frustum(float left, float right, float bottom, float top, float near, float far) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.near = near;
        this.far = far;
    }

    public final float getWidth() {
        // No order of the planes is enforced, so right below left gives a negative width; left -1
        // and right 1 give 2.
        return right - left;
    }

    public final float getHeight() {
        return top - bottom;
    }

    public final float getDepth() {
        // Measured from near to far; for example, near 1 and far 100 give 99.
        return far - near;
    }

    @Override
    public String toString() {
        return "Frustum[" + left + ", " + right + ", " + bottom + ", " + top + ", " + near + ", " + far + "]";
    }
}
