/*
 * Keeps the camera used for drawing. Callers store the size and the eye, then updateMatrices
 * (called directly, through resize or through apply) rebuilds view, projection and their product.
 * setSize, setEyePosition and translate only store values, so the matrices stay stale until one of
 * the rebuilding calls runs. All three matrices are final instances that are overwritten in place,
 * so references to them held elsewhere stay current.
 */
package com.lordedor.pansy3d.engine.scene;

import com.lordedor.pansy3d.engine.common.Matrix4;
import com.lordedor.pansy3d.engine.common.Vector3;

/**
 * The camera state a frame is drawn with: the surface size, the view matrix (eye looking down -Z)
 * and the projection. Models read width/height for their clip bounds and multiply their transform
 * by view and projection (ShaderProgram.applyTransform).
 */
public class Scene {
    public int width;
    public int height;
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 viewProjection = new Matrix4();
    /**
     * The default eye sits one unit along +Z. Because view is translated by the negated eye, the
     * origin ends up one unit in front of the camera.
     */
    public final Vector3 eye = new Vector3(0.0f, 0.0f, 1.0f);
    public float fieldOfView = 45.0f;
    public float near = 0.1f;
    public float far = 1000.0f;

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void resize(int width, int height) {
        setSize(width, height);
        updateMatrices();
    }

    public final void setEyePosition(float x, float y, float z) {
        eye.x = x;
        eye.y = y;
        eye.z = z;
    }

    /** Rebuilds view (eye translation) and projection (perspective of the surface aspect). */
    public final void updateMatrices() {
        view.setIdentity();
        view.translate(-eye.x, -eye.y, -eye.z);
        // A zero height, such as a surface that has not been sized yet, falls back to aspect 1
        // instead of dividing by zero. A 1080x1920 surface gives 0.5625.
        float aspect = height != 0 ? ((float) width) / height : 1.0f;
        projection.setPerspective(fieldOfView, aspect, near, far);
        viewProjection.multiply(projection, view);
    }

    /** Moves the eye by (x, y, z); apply() rebuilds the matrices from it. */
    public final void translate(float x, float y, float z) {
        eye.x += x;
        eye.y += y;
        eye.z += z;
    }

    public final void apply() {
        updateMatrices();
    }
}
