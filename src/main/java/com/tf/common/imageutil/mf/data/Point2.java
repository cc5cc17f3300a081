/*
 * Holds a point with int coordinates, compared by value.
 */
package com.tf.common.imageutil.mf.data;

public final class Point2 {
	public int x, y;

	public Point2() {
	}

	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Point2) {
            final Point2 p = (Point2)o;
            return x == p.x && y == p.y;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Each int coordinate is widened to float and its bits mixed with 31, so equal points hash
        // alike.
        int hash = Float.floatToIntBits(x) + 31;
        hash = hash * 31 + Float.floatToIntBits(y);
        return hash;
    }

	@Override
	public final String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}
