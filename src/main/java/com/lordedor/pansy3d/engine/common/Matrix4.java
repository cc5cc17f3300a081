/*
 * Stores a 4x4 transform as sixteen floats in column-major order, with element (row, col) at index
 * col*4+row, and changes it in place. The set methods overwrite; translate, scale and rotate
 * multiply on the right; offset and rotateAbout multiply on the left. Every mutator returns this
 * so calls can chain.
 */
package com.lordedor.pansy3d.engine.common;

/**
 * 4x4 column-major float matrix (the layout GL's uniform upload expects). Plain Java arithmetic so
 * that it runs off the GL thread and on the JVM.
 */
public final class Matrix4 {

    public final float[] values = new float[16];

    public Matrix4() {
        setIdentity();
    }

    public final Matrix4 setIdentity() {
        for (int i = 0; i < 16; i++) {
            // Indices 0, 5, 10 and 15 form the diagonal in column-major order and are the only
            // ones where i % 5 == 0.
            values[i] = (i % 5 == 0) ? 1f : 0f;
        }
        return this;
    }

    public final void set(Matrix4 other) {
        System.arraycopy(other.values, 0, values, 0, 16);
    }

    public final float[] getValues() {
        return values;
    }

    /** this = a * b (b applied first). this may be a or b. */
    public final Matrix4 multiply(Matrix4 a, Matrix4 b) {
        float[] r = new float[16];
        float[] x = a.values, y = b.values;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    // Row row of a times column col of b, each read in column-major layout.
                    s += x[k * 4 + row] * y[col * 4 + k];
                }
                r[col * 4 + row] = s;
            }
        }
        // Values are written only after every sum is finished, so a and b stay intact while they
        // are still being read.
        System.arraycopy(r, 0, values, 0, 16);
        return this;
    }

    /** this = this * m. */
    public final Matrix4 multiply(Matrix4 m) {
        return multiply(this, m);
    }

    public final Matrix4 translate(float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            // Adds the first three columns, weighted by x, y and z, to column 3, which gives this
            // * translation; from identity, translate(1, 2, 3) sets indices 12, 13 and 14 to 1, 2
            // and 3.
            values[12 + i] += values[i] * x + values[4 + i] * y + values[8 + i] * z;
        }
        return this;
    }

    public final Matrix4 scale(float x, float y, float z) {
        for (int i = 0; i < 4; i++) {
            values[i] *= x;
            values[4 + i] *= y;
            values[8 + i] *= z;
        }
        return this;
    }

    /** Sets this to a rotation of angle degrees about the axis (x, y, z). */
    public final Matrix4 setRotate(float angle, float x, float y, float z) {
        setIdentity();
        double rad = Math.toRadians(angle);
        float s = (float) Math.sin(rad);
        float c = (float) Math.cos(rad);
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        // A zero-length axis leaves the identity, so no division by zero follows.
        if (len == 0) {
            return this;
        }
        x /= len;
        y /= len;
        z /= len;
        float nc = 1f - c;
        // For 90 degrees about z, c = 0 and s = 1: index 0 becomes 0, index 1 becomes 1 and index
        // 4 becomes -1, so (1, 0, 0) maps to (0, 1, 0).
        values[0] = x * x * nc + c;
        values[1] = y * x * nc + z * s;
        values[2] = x * z * nc - y * s;
        values[4] = x * y * nc - z * s;
        values[5] = y * y * nc + c;
        values[6] = y * z * nc + x * s;
        values[8] = x * z * nc + y * s;
        values[9] = y * z * nc - x * s;
        values[10] = z * z * nc + c;
        return this;
    }

    /** this = this * rotation(angle, axis). */
    public final Matrix4 rotate(float angle, float x, float y, float z) {
        Matrix4 r = new Matrix4();
        r.setRotate(angle, x, y, z);
        return multiply(this, r);
    }

    /** Sets this to a perspective projection (fovy in degrees). */
    public final Matrix4 setPerspective(float fovy, float aspect, float near, float far) {
        setIdentity();
        float f = 1.0f / (float) Math.tan(Math.toRadians(fovy) / 2.0);
        // With fovy 90, near 1 and far 3: f = 1 and rangeReciprocal = -0.5, so index 10 = -2 and
        // index 14 = -3; z = -1 gives -1 with w 1 and z = -3 gives 3 with w 3, which become -1 and
        // 1 after division.
        float rangeReciprocal = 1.0f / (near - far);
        values[0] = f / aspect;
        values[5] = f;
        values[10] = (far + near) * rangeReciprocal;
        values[11] = -1.0f;
        values[14] = 2.0f * far * near * rangeReciprocal;
        values[15] = 0.0f;
        return this;
    }

    /** Transforms the point (x, y, z, 1) and returns x, y, z, w. */
    public final float[] transform(float x, float y, float z) {
        // The result is not divided by w, so after a projection the caller gets clip coordinates.
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) {
            r[i] = values[i] * x + values[4 + i] * y + values[8 + i] * z + values[12 + i];
        }
        return r;
    }

    /** Back to identity. */
    public final Matrix4 reset() {
        return setIdentity();
    }

    /** Post-translation: this = translation(x, y, z) * this. */
    public final Matrix4 offset(float x, float y, float z) {
        // Column 3's rows 0 to 2 each gain its w times x, y or z; on identity this just adds x, y
        // and z to indices 12 to 14.
        values[12] += x * values[15];
        values[13] += y * values[15];
        values[14] += z * values[15];
        // The other three columns change only where their row-3 entry is nonzero, which keeps the
        // result equal to translation(x, y, z) * this.
        for (int col = 0; col < 3; col++) {
            float w = values[col * 4 + 3];
            values[col * 4] += x * w;
            values[col * 4 + 1] += y * w;
            values[col * 4 + 2] += z * w;
        }
        return this;
    }

    /** Post-rotation: this = rotation(angle, axis) * this. */
    public final Matrix4 rotateAbout(float angle, float x, float y, float z) {
        Matrix4 r = new Matrix4();
        r.setRotate(angle, x, y, z);
        return multiply(r, this);
    }
}
