package com.tf.awt;

import com.tf.awt.geom.AffineTransform;
import com.tf.awt.geom.PathIterator;
import com.tf.awt.geom.Rectangle2D;

/**
 * A geometric shape (the port's java.awt.Shape): d() bounds, c() bounds in double precision,
 * a(x, y, w, h) and a(r) intersection tests, b(t) and a(t, flatness) path iteration. i is the
 * same contract under its short name; the standard names that some callers use hand on to the
 * short ones.
 */
public interface Shape {

	Rectangle d();

	Rectangle2D c();

	boolean a(double x, double y, double w, double h);

	boolean a(Rectangle2D rect);

	PathIterator b(AffineTransform t);

	PathIterator a(AffineTransform t, double flatness);

	default Rectangle getBounds() {
		return d();
	}

	default Rectangle2D getBounds2D() {
		return c();
	}

	default PathIterator getPathIterator(AffineTransform t) {
		return b(t);
	}

	default PathIterator getPathIterator(AffineTransform t, double flatness) {
		return a(t, flatness);
	}

	default boolean intersects(double x, double y, double w, double h) {
		return a(x, y, w, h);
	}

	default boolean intersects(Rectangle2D rect) {
		return a(rect);
	}
}
