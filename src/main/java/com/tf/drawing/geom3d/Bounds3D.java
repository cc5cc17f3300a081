/*
 * Holds a mutable 3D box as six public floats, with a test for a box that has no area.
 */
package com.tf.drawing.geom3d;

/**
 * The box a 3D model takes up: its corner (x, y, z) and its width, height and depth, in twips.
 * For an extruded shape z is the distance the extrusion is pushed forward (negative towards the
 * viewer) and depth covers front bevel, extrusion and back bevel.
 */
public final class Bounds3D {
    public float x;
    public float y;
    public float z;
    public float width;
    public float height;
    public float depth;

    public Bounds3D() {
    }

    public Bounds3D(float x, float y, float z, float width, float height, float depth) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public final boolean isEmpty() {
        // Only width and height are tested, so a box of zero depth but positive width and height
        // is not empty. A NaN size also counts as not empty, because both comparisons are false.
        return width <= 0f || height <= 0f;
    }

    @Override
    public String toString() {
        return "Bounds3D[" + x + ", " + y + ", " + z + ", " + width + " x " + height + " x " + depth + "]";
    }
}
