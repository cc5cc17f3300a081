/*
 * Holds a mutable float vector with length, normalization, dot and cross products, and value
 * equality.
 */
package com.tf.drawing.geom3d;

/**
 * A 3D vector of floats: the face normals handed to the GL renderers.
 */
public final class Vector3f {
    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** Scales the vector to length 1; a zero vector is left as it is. */
    public final Vector3f normalize() {
        float len = length();
        if (len > 0f) {
            x /= len;
            y /= len;
            z /= len;
        }
        // Returns this so calls can be chained; the vector itself is modified.
        return this;
    }

    public final float dot(Vector3f v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public final Vector3f cross(Vector3f v) {
        // Returns a new vector by the right-hand rule: (1, 0, 0) cross (0, 1, 0) gives (0, 0, 1).
        return new Vector3f(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector3f)) {
            return false;
        }
        Vector3f v = (Vector3f) o;
        // Float.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which agrees with the
        // floatToIntBits hash.
        return Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0 && Float.compare(z, v.z) == 0;
    }

    @Override
    public int hashCode() {
        return (Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
