/*
 * Holds a rectangle by its edges, with right and bottom exclusive: width is right minus left, and
 * contains(x, y) accepts x from left through right - 1. The fields are public, so callers may set
 * them directly. The set methods and the copy constructor only copy the four edges.
 */
package com.tf.ni;

/**
 * A rectangle in the engine's coordinates (whole screen pixels unless told otherwise), filled in by the
 * native side through its public fields.
 */
public class Bounds {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Bounds() {
	}

	public Bounds(int left, int top, int right, int bottom) {
		set(left, top, right, bottom);
	}

	public Bounds(Bounds src) {
		set(src);
	}

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void set(Bounds src) {
		set(src.left, src.top, src.right, src.bottom);
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public void moveBy(int dx, int dy) {
		offset(dx, dy);
	}

	public void offset(int dx, int dy) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	public boolean isEmpty() {
		// Empty when either extent is zero or negative, for example (5, 0, 5, 10).
		return left >= right || top >= bottom;
	}

	public boolean contains(int x, int y) {
		// An empty rectangle contains no point; (0, 0, 10, 10) contains (9, 9) but not (10, 10).
		return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
	}

	/** True when b lies wholly inside. */
	public boolean contains(Bounds b) {
		return left < right && top < bottom && left <= b.left && top <= b.top && right >= b.right && bottom >= b.bottom;
	}

	public boolean intersects(Bounds b) {
		// Shared edges do not count: (0, 0, 10, 10) and (10, 0, 20, 10) do not intersect.
		return left < b.right && b.left < right && top < b.bottom && b.top < bottom;
	}

	@Override
	public String toString() {
		return "Bounds(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}
}
