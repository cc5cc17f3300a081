/*
 * Holds an integer rectangle by its four edges; width and height are differences of edges, so a
 * reversed rectangle gives negative sizes.
 */
package com.tf.common.imageutil.mf.data;

public final class Rect2 {
	public int left, top, right, bottom;

	public Rect2() {
	}

	public Rect2(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public final int width() {
		// E.g. left 10 and right 4 give -6; no normalising is done.
		return right - left;
	}

	public final int height() {
		return bottom - top;
	}

    @Override
    public final boolean equals(Object o) {
        final Rect2 r = (Rect2) o;
        // A null argument gives false.
        if (r != null) {
            return left == r.left && top == r.top && right == r.right && bottom == r.bottom; 
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = bottom + 31;
        hash = hash * 31 + left;
        hash = hash * 31 + right;
        hash = hash * 31 + top;
        return hash;
    }

	@Override
	public final String toString() {
		return "Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")";
	}
}
