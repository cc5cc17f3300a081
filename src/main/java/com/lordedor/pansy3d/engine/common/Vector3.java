/*
 * Mutable three-float vector whose static helpers write their result into the first argument
 * instead of returning a new object, so callers can reuse instances. PyramidMesh chains subtract,
 * cross and normalize to get a unit face normal.
 */
package com.lordedor.pansy3d.engine.common;

public final class Vector3
{
    public float x, y, z;


    public Vector3()
    {
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void normalize()
    {
        // a zero-length vector is left unchanged
        if (x * x + y * y + z * z == 0.0f) {
            return;
        }
        // Each component is scaled by the reciprocal length: (3,4,0) has length 5, so k=0.2 and
        // the vector becomes (0.6,0.8,0).
        float k = 1.0f / (float)Math.sqrt(x * x + y * y + z * z);
        x *= k;
        y *= k;
        z *= k;
    }

    public static void subtract(Vector3 vec, Vector3 vec1, Vector3 vec2)
    {
        vec.x = vec1.x-vec2.x;
        vec.y = vec1.y-vec2.y;
        vec.z = vec1.z-vec2.z;
    }

    public static void cross(Vector3 vec, Vector3 vec1, Vector3 vec2)
    {
        // vec must be a separate object from vec1 and vec2, because x is overwritten before the y
        // and z lines read vec1.x and vec2.x.
        vec.x = vec1.y * vec2.z - vec1.z * vec2.y;
        vec.y = vec1.z * vec2.x - vec1.x * vec2.z;
        vec.z = vec1.x * vec2.y - vec1.y * vec2.x;
    }
}
