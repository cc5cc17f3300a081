/*
 * Holds a float rectangle by its four edges, copyable from another RectF2 or from a Rect2, and
 * movable by offset.
 */
package com.tf.common.imageutil.mf.data;

public final class RectF2 {
	public float left, top, right, bottom;

	public RectF2() {
	}

	public RectF2(float l, float t, float r, float b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public RectF2(RectF2 s) {
		left = s.left;
		top = s.top;
		right = s.right;
		bottom = s.bottom;
	}

	/**
	 * Int edges widen to float, so (1, 2, 3, 4) becomes (1.0, 2.0, 3.0, 4.0); magnitudes above
	 * 2^24 may lose precision.
	 */
	public RectF2(Rect2 s) {
		left = s.left;
		top = s.top;
		right = s.right;
		bottom = s.bottom;
	}

	public final float width() {
		return right - left;
	}

	public final float height() {
		return bottom - top;
	}

	/**
	 * Shifts both edges on each axis, e.g. offset(5, -1) on (0, 0, 10, 10) gives (5, -1, 15, 9)
	 * with width and height unchanged.
	 */
	public final void offset(float x, float y) {
		this.left += x;
		this.top += y;
		this.right += x;
		this.bottom += y;
	}

    @Override
    public final boolean equals(Object o) {
        final RectF2 r = (RectF2) o;
        // A null argument gives false.
        if (r != null) {
            return left == r.left && top == r.top && right == r.right && bottom == r.bottom; 
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = Float.floatToIntBits(bottom) + 31;
        hash = hash * 31 + Float.floatToIntBits(left);
        hash = hash * 31 + Float.floatToIntBits(right);
        hash = hash * 31 + Float.floatToIntBits(top);
        return hash;
    }

	@Override
	public final String toString() {
		return "Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")";
	}
}
