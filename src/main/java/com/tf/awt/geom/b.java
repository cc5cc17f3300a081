package com.tf.awt.geom;

import com.tf.awt.Rectangle;
import com.tf.awt.Shape;
import com.tf.awt.i;
import java.util.NoSuchElementException;

/**
 * An area: the inside of the shape a. b caches the bounds of a; whoever replaces a clears it.
 * (ShapeCombiner and AreaOperation make the union of two areas' shapes.)
 */
public class b implements i, Cloneable {

	/** The shape whose inside this area is. */
	public i a;

	/** The bounds of a, once asked for; null until then or after a changes. */
	public Rectangle2D b;

	public b() {
	}

	public b(Shape s) {
		if (s == null) {
			throw new NullPointerException();
		}
		a = s instanceof i ? (i)s : new h(s);
	}

	@Override
	public Rectangle2D getBounds2D() {
		if (a == null) {
			return new Rectangle2D.Double();
		}
		if (b == null) {
			b = a.getBounds2D();
		}
		return (Rectangle2D)b.clone();
	}

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	/** Keeps only the part of this area that lies inside the other. */
	public void a(b other) {
		a = a == null || other.a == null ? new h() : AreaOperation.intersect(a, other.a);
		b = null;
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return a != null && a.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return a != null && a.intersects(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t) {
		return a == null ? emptyIterator() : a.getPathIterator(t);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform t, double flatness) {
		return a == null ? emptyIterator() : a.getPathIterator(t, flatness);
	}

	private static PathIterator emptyIterator() {
		return new PathIterator() {
			@Override
			public int getWindingRule() {
				return WIND_NON_ZERO;
			}

			@Override
			public boolean isDone() {
				return true;
			}

			@Override
			public void next() {
			}

			@Override
			public int currentSegment(double[] coords) {
				throw new NoSuchElementException("Iterator out of bounds");
			}

			@Override
			public int currentSegment(float[] coords) {
				throw new NoSuchElementException("Iterator out of bounds");
			}
		};
	}

	@Override
	public Object clone() {
		b area = new b();
		area.a = a;
		area.b = b;
		return area;
	}
}
