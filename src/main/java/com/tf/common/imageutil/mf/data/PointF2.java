/*
 * Holds a point with float coordinates, compared with == on each coordinate and hashed from their
 * float bits.
 */
package com.tf.common.imageutil.mf.data;

public final class PointF2 {
	public float x, y;

	public PointF2() {
	}

	public PointF2(float x, float y) {
		this.x = x;
		this.y = y;
	}

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PointF2) {
            final PointF2 p = (PointF2)o;
            return x == p.x && y == p.y;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // E.g. (1, 2) hashes to the bits of 1.0f plus 31, times 31, plus the bits of 2.0f, with
        // int overflow wrapping.
        int hash = Float.floatToIntBits(x) + 31;
        hash = hash * 31 + Float.floatToIntBits(y);
        return hash;
    }

	@Override
	public final String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
