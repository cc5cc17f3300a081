/*
 * Holds an integer rectangle as an origin plus width and height, with the right and bottom edges
 * at x + width and y + height. Both edges count as inside for the containment and intersection
 * tests. The static intersects test reads two rects; set, translate, intersect and union change
 * this instance in place; toRect and toRectF build new Android rectangles.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Rect;
import android.graphics.RectF;

public class XYRect {
	public int x, y;
	public int width, height;

	public XYRect() {
		// Empty constructor
	}
	
	public XYRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public XYRect(XYRect r) {
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
	}

	/**
	 * Check whether two rects intersect.
	 */
	public static boolean intersects(XYRect r1, XYRect r2) {
		// Edges are inclusive, so rects that only touch still intersect: r1 (0,0,10,10) and r2
		// (10,0,5,5) return true.
		if (r2.x > r1.x + r1.width)
            return false;
        if (r2.y > r1.y + r1.height)
            return false;
        if (r2.x + r2.width < r1.x)
            return false;
        if (r2.y + r2.height < r1.y)
            return false;
		return true;
	}
	
	public final Rect toRect() {
		Rect rr = new Rect();
		rr.left = x;
		rr.top = y;
		rr.right = x + width;
		rr.bottom = y + height;
		return rr;
	}
	
	public final void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public final boolean containsPoint(int x, int y) {
		return (x >= this.x && x <= this.x + this.width && y >= this.y && y <= this.y + this.height);
	}
	
	public final boolean containsRect(XYRect r) {
		return (r.x >= this.x && r.y >= this.y
				&& r.x + r.width <= this.x + this.width
				&& r.y + r.height <= this.y + this.height);
	}

	public final RectF toRectF() {
		RectF rr = new RectF();
		rr.left = x;
		rr.top = y;
		rr.right = x + width;
		rr.bottom = y + height;
		return rr;
	}

	/**
	 * Translate the rect by (dx, dy).
	 */
	public final void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Set the intersection of this rect with another one.
	 */
	public final void intersect(XYRect other) {
		// Each side is trimmed only when the other rect's edge lies inside this one. Example: this
		// (0,0,10,10) with other (4,2,20,3) gives x=4, width=6, then y=2, height=8, then height=3
		// because the bottom edge 5 is inside, so the result is (4,2,6,3).
		int minx, miny, maxx, maxy;
		
		if (other.x >= x) {
			maxx = x + width;
			minx = other.x;
			x = Math.min(minx, maxx);
			width = maxx - x;
		}
		if (other.y >= y) {
			maxy = y + height;
			miny = other.y;
			y = Math.min(miny, maxy);
			height = maxy - y;
		}
		// Clamping at zero keeps width from going negative when the other rect ends left of this
		// one.
		if (other.x + other.width <= x + width) {
			width = Math.max(0, other.x + other.width - x);
		}
		if (other.y + other.height <= y + height) {
			height = Math.max(0, other.y + other.height - y);
		}
	}

	/**
	 * Set the union of two rects.
	 */
	public final void union(XYRect other) {
		// A zero-sized rect still widens the result to include its origin.
		int minx = Math.min(x, other.x);
		int miny = Math.min(y, other.y);
		int maxx = Math.max(x + width, other.x + other.width);
		int maxy = Math.max(y + height, other.y + other.height);

		x = minx;
		y = miny;
		width = maxx - minx;
		height = maxy - miny;
	}

	/**
	 * Create a string representation of this object.
	 */
	@Override
	public final String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("XYRect(");
		sb.append(x);
		sb.append(", ");
		sb.append(y);
		sb.append(", ");
		sb.append(width);
		sb.append(", ");
		sb.append(height);
		sb.append(")");
		return sb.toString();
	}
}
